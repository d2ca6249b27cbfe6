package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.db2.jcc.DB2Diagnosable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The SQLScript class represents SQL script existing in a file.
 *
 *
 */

@SuppressWarnings("nls")
public class SQLScript {

	/**
	 * Length limit for text stored in history rows. Short query forms and stored script names are
	 * cut to their first 254 characters, because the substring end is this limit minus one,
	 * matching the varchar(255) columns.
	 */
	private static final int MAX_QUERY_LEN_IN_HIST = 255;

	private PatchLogger log;
	private DB2JDBCConnection connection;
	private String path;
	private String script;
	/**
	 * File name plus the patch header title, for example 'a.sql of Title'. History rows store it
	 * followed by ' - ' and the current user, which is why lookups match this prefix followed by '
	 * -'.
	 */
	private String scriptUniqueName;
	/**
	 * Set by getScriptFromHistory when an earlier history row for this script has a non-null rc of
	 * zero or more. run() then returns without executing anything.
	 */
	private boolean completed;
	private Date completedTime;
	/**
	 * Statements parsed by read(), in file order. run() and findQuery iterate it, so read() must
	 * be called before run().
	 */
	private Vector<Query> sqls;

	/**
	 * Pragma - for now it is the list of ignored return codes
	 */
	private static class Pragma {
		/**
		 * SQL error codes that do not stop the script when the owning statement raises them. The
		 * TreeSet keeps each code once.
		 */
		private Set<Integer> ignoreList = new TreeSet<Integer>();
		
		public void addToIgnoreList(int code) {
			ignoreList.add(code);
		}

		public boolean isIgnored(int code) {
			return ignoreList.contains(code);
		}
	}
	
	/**
	 * All about each query
	 */
	private static class Query {
		private String sql;
		/**
		 * Quote-free, length-limited form of the statement. It is used both as the text written to
		 * history and as the key that findQuery matches against history rows.
		 */
		private String sqlShort;
		private Date time;
		private int sqlCode;
		private String sqlState;
		/**
		 * True when the statement is to be skipped. It is set from history for statements that
		 * succeeded in an earlier attempt, and by closeExcution after a successful update in this
		 * run.
		 */
		private boolean excluded;
		private boolean update;
		private String message;
		private Pragma pragma;

		public Query(String sql, Pragma pragma) {
			this.sql = sql;
			this.pragma = pragma;
			this.sqlShort = sqlToShortForm(sql);
			this.excluded = false;
			this.update = true; // default is update
			// Only statements starting with 'select', ignoring case and surrounding spaces, count
			// as queries. Everything else, including DDL and grants, goes through executeUpdate
			// and is logged to history.
			if (sql.toLowerCase().trim().startsWith("select")) {
				this.update = false;
			}
		}
		
		private String sqlToShortForm(String query) {
			// Removes every single and double quote, then truncates. For example, a 300-character
			// statement becomes its first 254 characters once the quotes are stripped.
			query = query.replaceAll("\\'", "");
			query = query.replaceAll("\\\"", "");
			if (query.length() > MAX_QUERY_LEN_IN_HIST) {
				query = query.substring(0, MAX_QUERY_LEN_IN_HIST - 1);
			}
			return query;			
		}

		public Date getTime() {
			return time;
		}

		public void setTime(Date time) {
			this.time = time;
		}

		public int getSqlCode() {
			return sqlCode;
		}

		public String getSqlState() {
			return sqlState;
		}

		public String getMessage() {
			return message;
		}

		public boolean isExcluded() {
			return excluded;
		}

		public void setExcluded(boolean excluded) {
			this.excluded = excluded;
		}

		public String getSql() {
			return sql;
		}

		public String getSqlShort() {
			return sqlShort;
		}

		public boolean isUpdate() {
			return update;
		}

		/**
		 * With no exception, the code is 0, the state and message are empty, and the statement is
		 * marked excluded. Otherwise the driver's error code and SQL state are kept. The message
		 * comes from the DB2 SQLCA, falling back to getMessage() when the cast or the lookup
		 * throws.
		 */
		public void closeExcution(SQLException sqle) {
			if (sqle == null) {
				this.sqlCode = 0;
				this.sqlState = "";
				this.message = "";
				this.excluded = true;
			} else {
				sqlCode = sqle.getErrorCode();
				sqlState = sqle.getSQLState();
				try {
					DB2Diagnosable diagnosable = (DB2Diagnosable) sqle;
					message = diagnosable.getSqlca().getMessage();
				} catch (Exception e) {
					message = sqle.getMessage();
				}
			}
		}
		
		public Pragma getPragma() {
			return this.pragma;
		}
	}

	/**
	 * Constructor
	 *
	 */
	public SQLScript(PatchLogger log, DB2JDBCConnection connection,
			String path) {
		this.log = log;
		this.connection = connection;
		File fPath = new File(path);
		this.path = fPath.getAbsolutePath();
		this.script = fPath.getName();
		// Quotes are stripped from the title because the unique name is embedded in single-quoted
		// literals in the history select and insert.
		String title = PatchExecutionEnv.getInstance().getHeader().getTitle();
		title = title.replaceAll("\\'", "");
		title = title.replaceAll("\\\"", "");
		this.scriptUniqueName = fPath.getName() + " of " + title;
	}

	/**
	 * Load script to memory
	 *
	 */
	public void read() throws IOException {
		log.entering("SQLScript", "readScript", path);
		StringBuffer sbSQL = new StringBuffer();
		sqls = new Vector<Query>();
		BufferedReader in = null;

		try {
			in = new BufferedReader(new FileReader(path));

			String line;
			Pragma pragma = new Pragma();
			while ((line = in.readLine()) != null) {
				line = line.trim();
				
				// check if it is a single pragma or a single comment
				if (line.startsWith("--")) {
					if (line.contains("#pragma")) {
						readPragma(pragma, line);						
					}
					continue;
				}
				
				// discard comment within the instruction line
				int cmtIdx = line.indexOf("--");
				if (cmtIdx > 0) {
					log.finest("remove comments from line: " + line);
					line = line.substring(0, cmtIdx).trim();
					log.finest("now line=" + line);
				}

				// The trailing '%' ends the statement and is itself dropped. For example, the
				// lines 'create table T' and '(A int)%' give 'create table T (A int)'.
				if (line.endsWith("%")) {
					sbSQL.append(line.substring(0, line.length() - 1));
					
					// discard connect and disconnect
					String lcSQL = sbSQL.toString().toLowerCase().trim();
					if (lcSQL.startsWith("connect") || lcSQL.startsWith("disconnect")) {
						log.finest("ignore connect/disconnect from script: " + lcSQL);
					} else {
						log.finest("add sql: " + sbSQL.toString());
						sqls.add(new Query(sbSQL.toString(), pragma));
					}
					sbSQL = new StringBuffer();
					pragma = new Pragma();
				} else {
					sbSQL.append(line);
					sbSQL.append(" ");
				}
			}
		} catch (IOException e) {
			log.traceException(e);
			// Rethrown after logging. The finally block still closes the reader, and sqls keeps
			// the statements parsed before the failure.
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.traceException(e);
				}
			}
		}

		log.fine("Found " + sqls.size() + " SQL instructions to execute");
		log.exiting("SQLScript", "readScript");
	}
	
	/**
	 * The pragmas are added to the sql query - that way 
	 * some query that are allowed to fail can be failed
	 */
	private void readPragma(Pragma pragma, String line) {
		String ignorePragma = "#pragma ignore";
		int idx = line.indexOf(ignorePragma);
		if (idx > 0) { 			
			String list = line.substring(idx + ignorePragma.length());
			StringTokenizer tokenizer = new StringTokenizer(list, ",");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim();
				try {
					int code = Integer.valueOf(token);
					log.finest("add pragma ignore for " + code);
					pragma.addToIgnoreList(code);
				} catch (Exception e) {
					log.traceException(e);
					continue;
				}
				
			}
		}
	}

	/**
	 * The script can be executed multiple times. In each execution, some query may have
	 * already been executed - or some of them had failed. It does not make sense to execute
	 * all of them again. I will look for the executions of this script in the history table
	 * 1. If one ended OK (rc >= 0) I will not run it again
	 * I will look for queries already executed and exclude them
	 * 
	 */
	private void getScriptFromHistory() {
		log.entering("SQLScript", "getScriptFromHistory", scriptUniqueName);
		ResultSet rs = null;
		// Rows are read oldest first. The first row with a non-null rc of zero or more marks the
		// script completed and stops the scan, so only earlier attempts are collected.
		this.completed = false;
		try {
			rs = connection.executeQuery("select idx, rc, start_time from adm.mig_script where name like '" +
					scriptUniqueName + " -%' order by start_time asc with ur");
			long idx = -1;
			Integer rc = null;
			Vector<Long> prevAttempts = new Vector<Long>();
			while (rs.next()) {				
				idx = rs.getLong(1);
				rc = rs.getInt(2);
				// getInt returns 0 for a NULL rc, so wasNull is needed to keep unclosed runs,
				// whose rc stays NULL, from looking successful.
				if (!rs.wasNull() && rc >= 0) {
					this.completed = true;
					this.completedTime = rs.getTimestamp(3);
					break;
				}
				prevAttempts.add(idx);
			}
			// Instructions from every earlier attempt are consulted, so a statement that succeeded
			// in any of them is excluded.
			for (Long l : prevAttempts) {
				long scriptId = l.longValue();
				getInstructionsFromHistory(scriptId);
			}
		} catch (Exception e) {
			log.traceException(e);
		}
		log.exiting("SQLScript", "getScriptFromHistory");		
	}
	
	/**
	 * Returns the first statement whose short form equals the history text. If the script has
	 * duplicate statements, only the first one can be matched and excluded.
	 */
	private Query findQuery(String sqlShort) {
		for (Query query : sqls) {
			if (query.getSqlShort().equals(sqlShort)) {
				return query;
			}
		}
		return null;
	}
	
	private void getInstructionsFromHistory(long script_id) {
		log.entering("SQLScript", "getInstructionsFromHistory", script_id);
		ResultSet rs = null;
		try {
			rs = connection.executeQuery("select query, err_code, start_time from adm.MIG_INSTR where script_id = " +
					script_id + " with ur");
			 while (rs.next()) {
				 String sql = rs.getString(1);
				 Integer rc = rs.getInt(2);
				 Date time = rs.getTimestamp(3);
				 
				 // getInt returns 0 for a NULL err_code, so rows with NULL and rows with 0 are
				 // both treated as completed statements.
				 if (rc == null || rc.intValue() == 0) {
					 Query query = findQuery(sql);
					 if (query != null) {
					 	query.setExcluded(true);
					 	query.setTime(time);
					 	log.fine("Query already completed at " + query.getTime() + " ...exclude it: " + sql);
					 } else {
						 log.warning("Query from history not found in script: " + sql);
					 }
				 }
			 }
		} catch (Exception e) {
			log.traceException(e);
		}
		log.exiting("SQLScript", "getInstructionsFromHistory");
	}

	private long addScriptToHistory(String script) {
		log.entering("SQLScript", "addScriptToHistory", script);
		long ret = -1;

		// The stored name looks like 'a.sql of T - USER1', matching the prefix that
		// getScriptFromHistory searches for.
		script = script + " - " + connection.getCurrentUser();
		if (script.length() > MAX_QUERY_LEN_IN_HIST) {
			script = script.substring(0, MAX_QUERY_LEN_IN_HIST - 1);
		}	
		try {
			ResultSet rs = connection
					.executeQuery("select max(idx) from adm.mig_script");
			// The new idx is max(idx)+1, which gives 1 on an empty table because max is then NULL
			// and getLong returns 0. The method returns -1 if the select or the insert fails.
			long max = 0;
			if (rs.first()) {
				max = rs.getLong(1);
			}
			max++;
			// rc is inserted as NULL and set only by closeScriptInHistory, so a run that stops
			// early never counts as completed.
			connection
					.executeUpdate("insert into adm.mig_script (idx,name,start_time, rc) values ("
							+ max
							+ ","
							+ "'"
							+ script
							+ "',"
							+ "current timestamp - current timezone," + "NULL)");
			ret = max;
		} catch (Exception e) {
			log.traceException(e);
		}

		log.exiting("SQLScript", "addScriptToHistory", ret);
		return ret;

	}

	private boolean createHistoryTables() {
		log.entering("SQLScript", "createHistoryTables");
		String current_user = connection.getCurrentUser();
		boolean ret = true;

		// -- create table script
		String queryScript = "create table ADM.MIG_SCRIPT\n"
			+ "(\n"
			+ "IDX\tbigint\tnot null,\n"
			+ "NAME\tvarchar(255) not null,\n"
			+ "START_TIME\ttimestamp\tnot null,\n"
			+ "RC\tsmallint\n" + ")";
		// -- grant privileges
		String queryGrantScript = "grant all on adm.mig_script to user \""	+ current_user.toUpperCase() + "\"";
		String queryGrantScriptTlmsrv = "grant all on adm.mig_script to user tlmsrv";
		// -- add primary key
		String primaryKey = "alter table ADM.MIG_script add constraint script_pk primary key (idx)";

		// -- create table instructions
		String queryInstr = "create table ADM.MIG_INSTR\n"
			+ "(\n"
			+ "SCRIPT_ID\tbigint\tnot null,\n"
			+ "QUERY\tvarchar(255) not null,\n"
			+ "START_TIME\ttimestamp\tnot null,\n"
			+ "ERR_CODE\tsmallint,\n"
			+ "STATE\t    char(5)\n" + ")";
		// -- grant privileges
		String queryGrantInstr = "grant all on adm.mig_instr to user \""	+ current_user.toUpperCase() + "\"";
		String queryGrantInstrTlmsrv = "grant all on adm.mig_instr to user tlmsrv";
		// -- add foreign key
		String foreignKey = "alter table ADM.MIG_INSTR add constraint script_fk foreign key (SCRIPT_ID) references ADM.MIG_SCRIPT (IDX) on delete cascade";

		// All eight statements run in one batch. When the tables already exist, the create and
		// constraint statements fail, and the chained exceptions are examined below.
		String[] queries = new String[] { 
				queryScript, 
				queryGrantScript,
				queryGrantScriptTlmsrv, 
				primaryKey, 
				queryInstr,
				queryGrantInstr, 
				queryGrantInstrTlmsrv, 
				foreignKey 
		};

		boolean alreadyExist = false;
		try {
			Statement stmt = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,	ResultSet.CONCUR_READ_ONLY);
			for (String query : queries) {
				stmt.addBatch(query);				
			}
			
			int[] rets = stmt.executeBatch();	
			for (int idx = 0; idx < rets.length && idx < queries.length; idx++) {
				log.finest("Query " + idx + " RC=" + rets[idx] + " :"	+ queries[idx]);
			}
		} catch (SQLException e) {
			SQLException e1 = e;
			// The loop starts at the exception chained after the top-level one. Codes logged as an
			// existing table, an existing primary key or a failed grant are tolerated, and any
			// other code sets ret to false.
			while ((e1 = e1.getNextException()) != null) {
				if (e1.getErrorCode() == -601 && e1.getSQLState() != null && e1.getSQLState().equals("42710")) {
					log.fine("table already exists");
					alreadyExist = true;
				} else if (e1.getErrorCode() == -624 && e1.getSQLState() != null && e1.getSQLState().equals("42889")) {
					log.fine("primary key already exist");
				} else if (e1.getErrorCode() == -551) {
					log.fine("grant privileges failed");
				} else {
					log.traceException(e1);
					ret = false;
				}
			}
		}

		// ret becomes true if any chained error reported an existing table, so history is used
		// even if other batch statements failed.
		ret = ret || alreadyExist;
			
		log.exiting("SQLScript", "createHistoryTables", ret);
		return ret;
	}

	// close history record
	private int closeScriptInHistory(long scriptIdx, int rc) {
		log.entering("SQLScript", "closeScriptInHistory", scriptIdx);
		int ret = -1;
		try {
			// rc is 0 after a full run or -1 after a failed statement. The method returns the
			// update count, or -1 if the update throws.
			ret = connection.executeUpdate("update adm.mig_script set rc="	+ rc	+ " where idx="	+ scriptIdx);
		} catch (Exception e) {
			log.traceException(e);
		}
		log.exiting("SQLScript", "closeScriptInHistory", ret);
		return ret;
	}

	// add history record
	private void addInstructionToHistory(Query query, long scriptIdx) {
		log.entering("SQLScript", "addInstructionToHistory", new Object[] {query.getSqlShort(), scriptIdx });

		try {
			// state is the SQL literal NULL only when the exception carried no SQL state. A
			// successful update stores err_code 0 and an empty state.
			String state = "NULL";
			String err_code = query.getSqlCode() + "";
			if (query.getSqlState() != null) {
				state = "'" + query.getSqlState() + "'";
			}
			connection
					.executeUpdate("insert into adm.mig_instr (script_id, query,start_time,err_code,state) values ("
							+ scriptIdx
							+ ","
							+ "'"
							+ query.getSqlShort()
							+ "',"
							+ "current timestamp - current timezone,"
							+ err_code + "," + state + ")");
		} catch (Exception e) {
			log.traceException(e);
		}

		log.exiting("SQLScript", "addInstructionToHistory");
	}

	// execute migration SQL script
	public boolean run(boolean interactive) throws IOException, SQLException {
		log.entering("SQLScript", "run", interactive);
		boolean ret = true;

		// Without history tables the whole script runs, with no recording and no skipping.
		boolean keepHistory = createHistoryTables();
	
		long historyIdx = -1;
		int script_rc = 0;		
		
		if (keepHistory) {
			getScriptFromHistory();
			if (completed) {
				log.fine("Already completed");
				log.exiting("SQLScript", "run", true);
				PatchExecutionEnv.getInstance().println("script.query.excluded.all", new String[] { script, completedTime != null ? completedTime.toString() : "-" });
				return true;
			}
			// A new history row is opened only after the completed check, so a finished script
			// adds no row.
			historyIdx = addScriptToHistory(scriptUniqueName);
		}

		int completedCount = 0;
		int toRunCount = 0;		
		String lastRun = "-";
		// lastRun ends as the time of the last excluded statement in script order, and is shown to
		// the user.
		for (Query query : sqls) {
			if (query.isExcluded()) {
				lastRun = (query.getTime() != null ? query.getTime()
						.toString() : "-");
				completedCount++;
			} else {
				toRunCount++;
			}
		}
		
		if (toRunCount == 0 || completed) {		
			PatchExecutionEnv.getInstance().println("script.query.excluded.all", new String[] { script, lastRun });
			return true;
		}
		
		if (completedCount > 0) {
			PatchExecutionEnv.getInstance().println("script.query.excluded.some", new String[] { script, lastRun, completedCount + "", toRunCount + "" });				
		}
		
		int sqlIdx = 0;
		for (Query query : sqls) {			
			// sqlIdx counts every statement, excluded ones included, so the failure message gives
			// the statement's 1-based position in the script.
			sqlIdx++;		

			if (runQuery(query, keepHistory, historyIdx)) {
				continue;
			}			
			PatchExecutionEnv.getInstance().println("script.query.failed", new String[] { script, sqlIdx + "", sqls.size()+ "", query.getSql(), query.getMessage() });
			PatchExecutionEnv.getInstance().setMessageOnAbort(PatchExecutionEnv.getInstance().getMessageText("message.on.abort.sql.failed"));
			script_rc = -1;
			ret = false;
			break;		
		}

		// historyIdx stays -1 without history or when the history insert failed, and then no close
		// is attempted.
		if (historyIdx >= 0) {
			closeScriptInHistory(historyIdx, script_rc);
		}
		log.exiting("SQLScript", "runMigSQLScript", ret);
		return ret;
	}	

	/*
	 * Run a single query
	 */
	private boolean runQuery(Query query, boolean keepHistory, long historyIdx) {
		boolean ret = true;
		
		if (query.isExcluded()) {
			log.fine("Excluded query - move on: " + query.getSqlShort());
		} else {
			try {							
				if (query.isUpdate()) {
					int updRet = executeUpdate(query, keepHistory, historyIdx);
					if (updRet != 0) {
						log.warning("Update returned non-zero code");
					}
				} else {
					// Selects bypass executeUpdate, so they are never written to history and run
					// again on every attempt.
					ResultSet rs = connection.executeQuery(query.getSql());
					// assume result set will fit in memory
					String text = JDBCUtils.resultSetToString(log, rs);
					log.finest(text);
				}

			} catch (SQLException e) {				
				if (!query.isUpdate()) {
					log.traceException(e);
					log.warning("Failure running query - it is not an update, so continue");
				} else if (isObsoleteGrant(query.getSql(), e)) {
					log.warning("Failed grant - obsolete, so continue");
				} else if (isObsoleteDrop(query.getSql(), e)) {
					log.warning("Failed drop - obsolete, so continue");
				} else if (isReorgOrRunstat(query.getSql())) {
					log.warning("Failed reorg/runstat - no big deal, so continue");
				} else {
					log.fine("Query failed - evaluate pragma");
					// pragma might allow us to ignore it
					if (query.getPragma() != null && query.getPragma().isIgnored(e.getErrorCode())) {
						log.warning("code " + e.getErrorCode() + " is on ignore list - move on");
					} else {		
						ret = false;
					}
				}			
			}
		}
		return ret;
	}
	
	/*
	 * Execute update for the query
	 */
	private int executeUpdate(Query query, boolean keepHistory, long historyIdx) throws SQLException {
		// closeExcution and the history insert run in the finally block, so both successful and
		// failing updates are recorded before the exception reaches runQuery.
		int rc = -1;
		SQLException sqle = null;
		try {
			rc = connection.executeUpdate(query.getSql());
		} catch (SQLException e) {
			sqle = e;
			throw e;
		} finally {
			query.closeExcution(sqle);
			if (keepHistory) {
				addInstructionToHistory(query, historyIdx);
			}
		}
		return rc;
	}

	/*
	 * Check for failed grant (-551) mentioning the current user
	 */
	private boolean isObsoleteGrant(String sql, SQLException e) {
		boolean ret = false;
		log.entering("SQLScript", "isObsoleteGrant", new String[] { sql,
				connection.getCurrentUser() });

		sql = sql.toLowerCase().trim();

		if (sql.startsWith("grant")) {
			if (e.getErrorCode() == -551) {
				// Requires the lowercased current user name to appear somewhere after the first
				// character of the lowercased statement.
				if (sql.indexOf(connection.getCurrentUser().toLowerCase()) > 0) {
					ret = true;
				}
			}
		}

		log.exiting("SQLScript", "isObsoleteGrant", ret);
		return ret;
	}
	
	/*
	 * Check for failed attempt to drop non existing object
	 */
	private boolean isObsoleteDrop(String sql, SQLException e) {
		boolean ret = false;
		log.entering("SQLScript", "isObsoleteDrop", sql);

		sql = sql.toLowerCase().trim();

		if (sql.startsWith("drop")) {
			// Any drop failing with this code is tolerated, whatever object it names.
			if (e.getErrorCode() == -204) {
				ret = true;
			}
		}

		log.exiting("SQLScript", "isObsoleteDrop", ret);
		return ret;
	}	

	/*
	 * Check for failed attempt to reorg/runstats
	 */
	private boolean isReorgOrRunstat(String sql) {
		boolean ret = false;
		log.entering("SQLScript", "isReorgOrRunstat", sql);
	
		sql = sql.toLowerCase().trim();
	
		// Tolerated whatever the error code; only the statement's prefix is checked.
		if (sql.startsWith("reorg")) {				
			ret = true;
		}
		if (sql.startsWith("runstats")) {
			ret = true;
		}
		log.exiting("SQLScript", "isReorgOrRunstat", ret);
		return ret;
	}
}
