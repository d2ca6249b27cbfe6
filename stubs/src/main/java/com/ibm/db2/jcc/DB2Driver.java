package com.ibm.db2.jcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DB2 JDBC driver (DB2 and its driver can't be had here): it hands on to the H2
 * database in its DB2 mode. {@code jdbc:db2://host:port/NAME} reaches a database that an H2 server
 * serves at host:port under NAME (the server serves its own so, see LmtServer);
 * {@code jdbc:db2:PATH} opens the database file PATH in this program. The connections name the
 * product DB2 (with the engine behind it), and before H2 sees a statement (prepareStatement,
 * prepareCall, execute*, addBatch) the DB2-only forms that the code's statements use are
 * rewritten into H2's: CURRENT TIMEZONE and CURRENT USER, the catalog's SYSCAT.TABLES, labelled
 * durations ({@code + 1 DAYS}), DELETE FROM a subselect, LOCK TABLE, DECLARE GLOBAL TEMPORARY
 * TABLE and its indexes, materialized query tables and their REFRESH TABLE, the NOT LOGGED /
 * LOCKSIZE / VOLATILE / REVERSE SCANS clauses, TABLE(VALUES ...) and TABLE(function(...)), the
 * schema's SPLIT_QUALIFIER joined to the tables before it, DB2's scalar CHAR(e [, JIS]), a time
 * stamp's string in a range comparison (with a date too), MERGE ...
 * ELSE IGNORE, the infix CONCAT, insert columns qualified by their table, WITH elements that read
 * themselves or have a HAVING, GROUP where it names a table or alias (GROUP stays a keyword), the
 * trailing blanks of a literal compared with = and COUNT (DB2's is an INTEGER). DB2's scalar
 * functions that H2 lacks are functions of the schema (db/schema.sql). A failed login answers as
 * DB2's driver does (SQL state 28000, error code -4214, its text).
 */
public class DB2Driver implements Driver {

    /** The H2 settings of every connection: DB2's mode, null ordering and the columns named as keywords. */
    static final String SETTINGS = ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=CURRENT_TIME,KEY,MONTH,UNKNOWN,VALUE";

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Driver h2 = new org.h2.Driver();

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String rest = url.substring("jdbc:db2:".length());
        String h2Url;
        if (rest.startsWith("//")) {
            // DB2's properties after the name (":name=value;...") are not H2's
            int colon = rest.indexOf(':', rest.indexOf('/', 2));
            h2Url = "jdbc:h2:tcp:" + (colon < 0 ? rest : rest.substring(0, colon));
        } else {
            h2Url = "jdbc:h2:" + rest;
        }
        Connection connection;
        try {
            connection = h2.connect(h2Url + SETTINGS, info);
        } catch (SQLException e) {
            if (!"28000".equals(e.getSQLState())) {
                throw e;
            }
            // a failed login, as DB2's driver tells it
            throw new SQLException("[jcc][t4][2013][11249][4.0] Connection authorization failure occurred.  "
                    + "Reason: User ID or Password invalid. ERRORCODE=-4214, SQLSTATE=28000", "28000", -4214, e);
        }
        // DB2's schema of the declared temporary tables
        Statement statement = connection.createStatement();
        try {
            statement.execute("CREATE SCHEMA IF NOT EXISTS SESSION");
        } finally {
            statement.close();
        }
        return wrap(connection, Connection.class, null);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:db2:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 4;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** The methods whose first argument is a statement's text. */
    private static final List<String> SQL_METHODS = Arrays.asList("prepareStatement", "prepareCall",
            "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

    /**
     * A connection, statement or metadata of H2 behind the same interface: statement texts
     * rewritten, statements and metadata wrapped in turn (their connection is the wrapped one,
     * {@code owner}), the product named DB2.
     */
    private static <T> T wrap(final T target, final Class<T> type, final Connection owner) {
        if (target == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(name)) {
                            args[0] = rewrite((String) args[0]);
                        }
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        if (name.equals("getDatabaseProductName")) {
                            return "DB2 (" + ((DatabaseMetaData) target).getDatabaseProductName() + " in DB2 mode)";
                        }
                        Object result;
                        try {
                            result = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        Connection connection = owner != null ? owner : (Connection) proxy;
                        if (result instanceof Connection) {
                            return connection;
                        }
                        if (result instanceof CallableStatement) {
                            return wrap((CallableStatement) result, CallableStatement.class, connection);
                        }
                        if (result instanceof PreparedStatement) {
                            return wrap((PreparedStatement) result, PreparedStatement.class, connection);
                        }
                        if (result instanceof Statement) {
                            return wrap((Statement) result, Statement.class, connection);
                        }
                        if (result instanceof DatabaseMetaData) {
                            return wrap((DatabaseMetaData) result, DatabaseMetaData.class, connection);
                        }
                        return result;
                    }
                }));
    }

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    private static Pattern p(String regex) {
        return Pattern.compile(regex, FLAGS);
    }

    /** The session's offset from UTC, which DB2's CURRENT TIMEZONE is, as an interval. */
    private static final String TIMEZONE = "(EXTRACT(TIMEZONE_HOUR FROM CURRENT_TIMESTAMP) * INTERVAL '1' HOUR"
            + " + EXTRACT(TIMEZONE_MINUTE FROM CURRENT_TIMESTAMP) * INTERVAL '1' MINUTE)";

    private static final Pattern CURRENT_TIMEZONE = p("\\bCURRENT[ _]TIMEZONE\\b");
    private static final Pattern CURRENT_USER = p("\\bCURRENT\\s+USER\\b");
    private static final Pattern SYSCAT_TABLES = p("\\bSYSCAT\\s*\\.\\s*TABLES\\b");
    private static final Pattern DURATION = p("\\b(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND|MICROSECOND)S?\\b");
    private static final Pattern DELETE_FROM_SELECT = p("^\\s*DELETE\\s+FROM\\s*\\(\\s*SELECT\\b(.*?)\\bFROM\\s+([\\w.]+)");
    private static final Pattern TABLE_FUNCTION = p("\\bTABLE\\s*\\((?=\\s*[\\w.]+\\s*\\()");
    private static final Pattern LOCK_TABLE = p("^\\s*LOCK\\s+TABLE\\s+(\\S+)\\s+IN\\s+(SHARE|EXCLUSIVE)\\s+MODE\\s*$");
    private static final Pattern DECLARE_TEMP = p("^\\s*DECLARE\\s+GLOBAL\\s+TEMPORARY\\s+TABLE\\s+(\\w+(?:\\s*\\.\\s*\\w+)?)\\s*\\(");
    private static final Pattern DROP_TEMP = p("^\\s*DROP\\s+TABLE\\s+(SESSION\\s*\\.\\s*\\w+)\\s*$");
    private static final Pattern SESSION_INDEX = p("^(\\s*CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)(?=SESSION\\s*\\.)");
    private static final Pattern MQT = p("^(\\s*CREATE\\s+TABLE\\s+\\S+\\s+AS\\s*)\\(");
    private static final Pattern DEFERRED = p("^\\s*DATA\\s+INITIALLY\\s+DEFERRED\\s+REFRESH\\s+DEFERRED\\b.*$");
    private static final Pattern REFRESH_TABLE = p("^\\s*REFRESH\\s+TABLE\\s+(\\S+)\\s*$");
    private static final Pattern NOT_LOGGED_INITIALLY = p("\\)\\s*NOT\\s+LOGGED\\s+INITIALLY\\b");
    private static final Pattern ALTER_TABLE = p("^\\s*ALTER\\s+TABLE\\s+(\\S+)\\s+(?:ACTIVATE\\s+NOT\\s+LOGGED\\s+INITIALLY(\\s+WITH\\s+EMPTY\\s+TABLE)?|LOCKSIZE\\s+\\w+|VOLATILE\\s+CARDINALITY)\\s*$");
    private static final Pattern REVERSE_SCANS = p("\\b(?:DIS)?ALLOW\\s+REVERSE\\s+SCANS\\b");
    private static final Pattern TABLE_VALUES = p("\\bTABLE\\s*(?=\\(\\s*VALUES\\b)");
    private static final Pattern ELSE_IGNORE = p("\\bELSE\\s+IGNORE\\s*$");
    private static final Pattern CONCAT = p("\\bCONCAT\\b(?!\\s*\\()");
    private static final Pattern INSERT_COLUMNS = p("^(\\s*INSERT\\s+INTO\\s+[\\w.]+\\s*\\()(?!\\s*SELECT\\b)([^()]*)\\)");
    private static final Pattern QUALIFIER = p("\\b(?:\\w+\\s*\\.\\s*)+(?=\\w)");
    private static final Pattern WITH_ELEMENT = p("\\b(\\w+)\\s*(\\([\\w\\s,]+\\))?\\s*AS\\s*\\(");
    private static final Pattern HAVING = p("\\bHAVING\\b");
    private static final Pattern GROUP = p("\\bGROUP\\b(?!\\s+BY\\b)");
    private static final Pattern SPLIT_QUALIFIER = p("\\bJOIN\\s+TABLE\\s*\\(\\s*ADM\\s*\\.\\s*SPLIT_QUALIFIER\\s*\\(");
    private static final Pattern ON_TRUE = p("^\\s*(?:AS\\s+)?(\\w+)\\s+ON\\s+1\\s*=\\s*1\\b");
    private static final List<String> QUALIFIER_PARTS = Arrays.asList("VENDOR", "BRAND", "PTYPE", "MODEL");
    private static final Pattern CHAR = p("\\bCHAR\\s*\\((?!\\s*\\d+\\s*\\))");
    private static final Pattern COUNT = p("(?<![\\w.])COUNT\\s*\\(");
    private static final Pattern OVER = p("^\\s*OVER\\s*\\(");
    private static final Pattern TIME_STAMP = p("'\\d{4}-\\d{2}-\\d{2}[ -]\\d{2}[:.]\\d{2}[:.]\\d{2}(?:\\.\\d*)?'");
    private static final Pattern RANGE_BEFORE = p("(?:[<>]=?|\\bBETWEEN)\\s*$");
    private static final Pattern RANGE_AFTER = p("\\s*[<>]");

    /** A statement's text with the DB2-only forms written in H2's (see the class comment). */
    public static String rewrite(String sql) {
        // literals, quoted names and comments are set aside: the forms are looked for in the rest
        List<String> kept = new ArrayList<String>();
        Matcher quoted = p("'(?:[^']|'')*'|\"[^\"]*\"|--[^\n]*|/\\*.*?\\*/").matcher(sql);
        StringBuffer text = new StringBuffer();
        while (quoted.find()) {
            kept.add(quoted.group());
            quoted.appendReplacement(text, "\u0001" + (kept.size() - 1) + "\u0002");
        }
        quoted.appendTail(text);
        String s = text.toString();

        s = CURRENT_TIMEZONE.matcher(s).replaceAll(TIMEZONE);
        s = CURRENT_USER.matcher(s).replaceAll("CURRENT_USER");
        s = SYSCAT_TABLES.matcher(s).replaceAll(
                "(SELECT TABLE_SCHEMA AS TABSCHEMA, TABLE_NAME AS TABNAME FROM INFORMATION_SCHEMA.TABLES)");
        s = durations(s);
        s = deleteFromSelect(s);
        Matcher m = LOCK_TABLE.matcher(s);
        if (m.find()) {
            // H2 locks rows: an exclusive lock takes the rows there are, a shared one none
            s = "SELECT NULL FROM " + m.group(1)
                    + (m.group(2).equalsIgnoreCase("SHARE") ? " WHERE FALSE" : " FOR UPDATE");
        }
        s = declareTemporaryTable(s);
        s = DROP_TEMP.matcher(s).replaceAll("DELETE FROM $1");
        // an index of a declared temporary table stays with the table that is kept
        s = SESSION_INDEX.matcher(s).replaceAll("$1IF NOT EXISTS ");
        m = MQT.matcher(s);
        if (m.find() && DEFERRED.matcher(s.substring(Math.min(closing(s, m.end() - 1) + 1, s.length()))).find()) {
            // a materialized query table (H2 has none) is a table filled when it is made, which
            // its REFRESH TABLE, right after, then leaves as it is
            s = m.group(1) + s.substring(m.end(), closing(s, m.end() - 1));
        }
        s = REFRESH_TABLE.matcher(s).replaceAll("DELETE FROM $1 WHERE FALSE");
        s = NOT_LOGGED_INITIALLY.matcher(s).replaceAll(")");
        m = ALTER_TABLE.matcher(s);
        if (m.find()) {
            // H2 has no logging, lock size or volatility of a table: only an emptied table is left
            // to do
            s = m.group(2) != null ? "TRUNCATE TABLE " + m.group(1) : "DELETE FROM " + m.group(1) + " WHERE FALSE";
        }
        s = REVERSE_SCANS.matcher(s).replaceAll("");
        s = TABLE_VALUES.matcher(s).replaceAll("");
        s = splitQualifier(s);
        for (m = TABLE_FUNCTION.matcher(s); m.find(); m = TABLE_FUNCTION.matcher(s)) {
            // a table function: TABLE (f(...)) is H2's f(...)
            int end = closing(s, m.end() - 1);
            s = s.substring(0, m.start()) + s.substring(m.end(), end) + s.substring(Math.min(end + 1, s.length()));
        }
        for (m = CHAR.matcher(s); m.find(); m = CHAR.matcher(s)) {
            // DB2's CHAR(e) and CHAR(e, JIS), not the type CHAR(n): e as a string (JIS's is H2's form)
            int end = closing(s, m.end() - 1);
            String e = s.substring(m.end(), end).replaceFirst("(?i),\\s*JIS\\s*$", "");
            s = s.substring(0, m.start()) + "CAST(" + e + " AS VARCHAR)" + s.substring(Math.min(end + 1, s.length()));
        }
        s = count(s);
        s = ELSE_IGNORE.matcher(s).replaceAll("");
        s = CONCAT.matcher(s).replaceAll("||");
        m = INSERT_COLUMNS.matcher(s);
        if (m.find()) {
            s = m.group(1) + QUALIFIER.matcher(m.group(2)).replaceAll("") + ")" + s.substring(m.end());
        }
        s = withElements(s);
        s = GROUP.matcher(s).replaceAll("\"GROUP\"");

        StringBuilder out = new StringBuilder();
        m = p("((?<![<>!])=\\s*)?\u0001(\\d+)\u0002").matcher(s);
        int last = 0;
        while (m.find()) {
            String literal = kept.get(Integer.parseInt(m.group(2)));
            if (m.group(1) != null) {
                // DB2 compares strings padded with blanks: a literal compared so ends without them
                literal = m.group(1) + literal.replaceFirst("^'(.*?[^ ]) +'$", "'$1'");
            }
            if (TIME_STAMP.matcher(literal).matches() && (RANGE_BEFORE.matcher(s).region(0, m.start()).find()
                    || RANGE_AFTER.matcher(s).region(m.end(), s.length()).lookingAt())) {
                // DB2 compares a date with a time stamp's string (its date), H2 can't read it as one
                literal = "TIMESTAMP " + literal;
            }
            out.append(s, last, m.start()).append(literal);
            last = m.end();
        }
        return out.append(s.substring(last)).toString();
    }

    /**
     * DB2's labelled durations ({@code x - 1 DAYS}, {@code + CAST(? AS INTEGER) DAYS},
     * {@code - DAY(d) DAYS}): a number, parameter or parenthesized term after + or -, then the
     * unit, become the term times an H2 interval of one unit.
     */
    private static String durations(String s) {
        Matcher m = DURATION.matcher(s);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (m.find()) {
            int i = m.start() - 1;
            while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
                i--;
            }
            if (i < 0) {
                continue;
            }
            char c = s.charAt(i);
            if (c == ')') {
                i = opening(s, i);
                while (i > 0 && (Character.isLetterOrDigit(s.charAt(i - 1)) || s.charAt(i - 1) == '_'
                        || s.charAt(i - 1) == '.')) {
                    i--;
                }
            } else if (Character.isDigit(c)) {
                while (i > 0 && (Character.isDigit(s.charAt(i - 1)) || s.charAt(i - 1) == '.')) {
                    i--;
                }
            } else if (c != '?') {
                continue;
            }
            i--;
            while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
                i--;
            }
            if (i < 0 || (s.charAt(i) != '+' && s.charAt(i) != '-')) {
                continue;
            }
            String unit = m.group(1).toUpperCase();
            out.append(s, last, m.start()).append(unit.equals("MICROSECOND") ? "* INTERVAL '0.000001' SECOND"
                    : "* INTERVAL '1' " + unit);
            last = m.end();
        }
        return out.append(s.substring(last)).toString();
    }

    /** DB2's COUNT, an INTEGER (H2's is a BIGINT): each COUNT(...) [OVER (...)] cast to INTEGER. */
    private static String count(String s) {
        StringBuilder out = new StringBuilder();
        int last = 0;
        for (Matcher m = COUNT.matcher(s); m.find(last); ) {
            int end = closing(s, m.end() - 1) + 1;
            Matcher over = OVER.matcher(s.substring(Math.min(end, s.length())));
            if (over.find()) {
                end = closing(s, end + over.end() - 1) + 1;
            }
            end = Math.min(end, s.length());
            out.append(s, last, m.start()).append("CAST(").append(s, m.start(), end).append(" AS INTEGER)");
            last = end;
        }
        return last == 0 ? s : out.append(s.substring(last)).toString();
    }

    /**
     * {@code JOIN TABLE (adm.SPLIT_QUALIFIER(e, sep)) q ON 1=1}, the function of the schema given a
     * column of an earlier table, which H2 can't (it has no lateral join): the function's one row
     * is the parts of e split at sep, so the join goes and each {@code q.VENDOR}, {@code q.BRAND},
     * {@code q.PTYPE}, {@code q.MODEL} becomes its part (the first to fourth; empty or missing
     * parts null).
     */
    private static String splitQualifier(String s) {
        Matcher m = SPLIT_QUALIFIER.matcher(s);
        if (!m.find()) {
            return s;
        }
        int end = closing(s, m.end() - 1);
        int close = closing(s, s.indexOf('(', m.start()));
        Matcher on = ON_TRUE.matcher(s.substring(Math.min(close + 1, s.length())));
        String[] args = s.substring(m.end(), end).split(",");
        if (!on.find() || args.length != 2) {
            return s;
        }
        String rest = s.substring(0, m.start()) + s.substring(close + 1 + on.end());
        Matcher column = p("\\b" + on.group(1) + "\\s*\\.\\s*(\\w+)\\b").matcher(rest);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (column.find()) {
            int part = QUALIFIER_PARTS.indexOf(column.group(1).toUpperCase()) + 1;
            if (part > 0) {
                out.append(rest, last, column.start()).append("NULLIF(REGEXP_SUBSTR(" + args[0] + ", '([^' || "
                        + args[1] + " || ']*)(' || " + args[1] + " || '|$)', 1, " + part + ", '', 1), '')");
                last = column.end();
            }
        }
        return out.append(rest.substring(last)).toString();
    }

    /**
     * DELETE FROM a subselect of one table (DB2 deletes the table's rows it gives: FETCH FIRST n
     * ROWS ONLY, ROW_NUMBER() ... AS t WHERE t.nr > 1) as H2's delete of the table's rows whose
     * row ids the subselect gives.
     */
    private static String deleteFromSelect(String s) {
        Matcher m = DELETE_FROM_SELECT.matcher(s);
        if (!m.find()) {
            return s;
        }
        int open = s.indexOf('(');
        int end = closing(s, open);
        return "DELETE FROM " + m.group(2) + " WHERE _ROWID_ IN (SELECT db2_row FROM (SELECT _ROWID_ AS db2_row,"
                + m.group(1) + s.substring(m.start(1) + m.group(1).length(), end) + ")"
                + s.substring(Math.min(end + 1, s.length())) + ")";
    }

    /** The index of the parenthesis that opens the one closing at {@code close} (0 when none). */
    private static int opening(String s, int close) {
        int depth = 0;
        for (int i = close; i >= 0; i--) {
            if (s.charAt(i) == ')') {
                depth++;
            } else if (s.charAt(i) == '(' && --depth == 0) {
                return i;
            }
        }
        return 0;
    }

    /** The index of the parenthesis that closes the one opening at {@code open} (the end when none). */
    private static int closing(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                depth++;
            } else if (s.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        return s.length();
    }

    /**
     * DECLARE GLOBAL TEMPORARY TABLE as H2's local temporary table in the schema SESSION, within
     * the transaction (H2 commits at a CREATE SCHEMA or DROP TABLE, DB2 doesn't here): ON COMMIT
     * DELETE ROWS stays, WITH REPLACE empties the table an earlier declaration left, the logging
     * options go. Dropping one empties it, which it is then for the next declaration.
     */
    private static String declareTemporaryTable(String s) {
        Matcher m = DECLARE_TEMP.matcher(s);
        if (!m.find()) {
            return s;
        }
        String table = m.group(1).replaceAll("\\s", "");
        if (table.indexOf('.') < 0) {
            table = "SESSION." + table;
        }
        int end = closing(s, m.end() - 1);
        String options = s.substring(Math.min(end + 1, s.length())).toUpperCase().replaceAll("\\s+", " ");
        return "CREATE LOCAL TEMPORARY TABLE IF NOT EXISTS " + table + " " + s.substring(m.end() - 1, end + 1)
                + (options.contains("ON COMMIT DELETE ROWS") ? " ON COMMIT DELETE ROWS" : "") + " TRANSACTIONAL"
                + (options.contains("WITH REPLACE") ? "; DELETE FROM " + table : "");
    }

    /**
     * WITH elements: one whose select has a HAVING, which H2 can't name (it takes the HAVING
     * condition as one more column), is put in a derived table; one with a column list that reads
     * itself makes the WITH a WITH RECURSIVE, which DB2 doesn't write.
     */
    private static String withElements(String s) {
        Matcher m = WITH_ELEMENT.matcher(s);
        int from = 0;
        while (m.find(from)) {
            from = m.end();
            int end = closing(s, from - 1);
            String body = s.substring(from, Math.min(end, s.length()));
            if (m.group(2) != null && p("\\b" + m.group(1) + "\\b").matcher(body).find()) {
                Matcher with = p("\\bWITH\\s+(?!RECURSIVE\\b)").matcher(s.substring(0, m.start()));
                int at = -1;
                while (with.find()) {
                    at = with.end();
                }
                if (at >= 0) {
                    s = s.substring(0, at) + "RECURSIVE " + s.substring(at);
                    from += "RECURSIVE ".length();
                    end += "RECURSIVE ".length();
                }
            } else if (HAVING.matcher(body).find()) {
                s = s.substring(0, from) + "SELECT * FROM (" + body + ")" + s.substring(end);
            }
            m = WITH_ELEMENT.matcher(s);
        }
        return s;
    }
}
