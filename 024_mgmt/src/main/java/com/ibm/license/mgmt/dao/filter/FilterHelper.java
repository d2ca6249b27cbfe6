/*
 * Turns frontend filter objects into a SQL condition fragment and builds JDBC prepared statements
 * from it. The container and array overloads of getFilteringStmt turn their input into a List and
 * pass it on. The List version checks each column name, renders each filter by operator kind (LIKE
 * pattern, IS NULL test, IN list, fixed date or plain comparison), joins the results with AND and
 * puts the caller's keyword in front. The createPrepared* methods join the caller's base clause,
 * this fragment and, for non-count queries, the sort fragment from SortedColumnHelper. When there
 * are no filters a single space comes back, so callers can always concatenate the result.
 */
package com.ibm.license.mgmt.dao.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.FixDateFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class FilterHelper {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * One backslash character, used both to escape wildcards in getLikeEscapedString and as the
     * ESCAPE character in the LIKE clause; the two uses must stay the same character.
     */
    private static final String ESCAPE_LIKE = "\\";

    /**
     * Logs any rejected column name just before the exception is thrown.
     */
    static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FilterHelper.class);

    private FilterHelper() {
    }

    /**
     * A null container gives " ", so the caller can concatenate without a check; otherwise the
     * container's filters go to the array overload.
     */
    public static String getFilteringStmt(String toAppend, FiltersContainer cont) throws SlmException {
        if (cont == null) {
            return " ";
        }
        else {
            return getFilteringStmt(toAppend, cont.getFilters());
        }
    }

    /**
     * Arrays.asList wraps the array in a fixed-size List view, which is then handed to the List
     * overload.
     */
    public static String getFilteringStmt(String toAppend, AbstractFilter[] filters) throws SlmException {
        if (filters == null) {
            return " ";
        }
        else {
            return getFilteringStmt(toAppend, Arrays.asList(filters));
        }
    }

    /**
     * A null list gives " ". An empty list also gives " ", because the keyword is added only when
     * there is at least one filter and only the final space is appended.
     */
    public static String getFilteringStmt(String toAppend, List<AbstractFilter> filtList) throws SlmException {
        if (filtList == null) {
            return " ";
        }

        StringBuffer stmtPart = new StringBuffer();

        if (filtList.size() > 0) {
            // The keyword is padded with spaces, e.g. "WHERE" becomes " WHERE ", so it can sit
            // right after the caller's base clause.
            stmtPart.append(' ' + toAppend + ' ');
        }

        ListIterator<AbstractFilter> it = filtList.listIterator();

        com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter filter;

        while (it.hasNext()) {
            filter = it.next();
            // Column names go into the SQL text verbatim, so each one is checked first. The first
            // invalid name stops the whole build with CODIF8101E, and no partial fragment is
            // returned.
            if (isColumnNameValid(filter.getColumnName()) == false) {
                trace.jlog("getFilteringStmt", "Invalid column name was found: " + filter.getColumnName());
                throw new SlmException("CODIF8101E");
            }
            if (filter.getOperator() == "strContains" || filter.getOperator() == "strEndsWith"
                    || filter.getOperator() == "strStartsWith" || filter.getOperator() == "strEquals"
                    || filter.getOperator() == "strNotContains") {

                // LIKE wildcards are escaped by backslash manually
                // case-insensitive filters use UCASE on both parts of the "like" clause
                boolean currentFilterCaseSensitive;
                String highlandFilterStmt = null;
                String likePattern = null;
                // Each string operator gets its own wildcard layout around the escaped value. For
                // example, strContains on 50%_off gives '%50\%\_off%', so the literal % and _ are
                // not read as wildcards.
                if (filter.getOperator() == "strContains" || filter.getOperator() == "strNotContains") {
                    // special case: "contains" and "not contains"
                    likePattern = "'%" + getLikeEscapedString(filter.getEscapedValue()) + "%'";
                }
                else {
                    if (filter.getOperator() == "strStartsWith") {
                        likePattern = "'" + getLikeEscapedString(filter.getEscapedValue()) + "%'";
                    }
                    else {
                        if (filter.getOperator() == "strEndsWith") {
                            likePattern = "'%" + getLikeEscapedString(filter.getEscapedValue()) + "'";
                        }
                        else {
                            // strEquals uses LIKE with no wildcards, so it needs an exact match
                            // against the right-trimmed column text.
                            if (filter.getOperator() == "strEquals") {
                                likePattern = "'" + getLikeEscapedString(filter.getEscapedValue()) + "'";
                            }
                        }
                    }
                }
                // Every string-operator filter must be a Filter instance, because it is cast here
                // to read its case flag.
                currentFilterCaseSensitive = ((Filter) filter).isCaseSensitive();
                // The column is cast to text and right-trimmed so that padded CHAR values still
                // match patterns that end at the value. Columns named in useVarChar are cast with
                // VARCHAR, all others with CHAR.
                if (currentFilterCaseSensitive) {
                    if (useVarChar(filter.getColumnName())) {
                        highlandFilterStmt = "RTRIM(VARCHAR(" + filter.getColumnName() + ")) ";
                    }
                    else {
                        highlandFilterStmt = "RTRIM(CHAR(" + filter.getColumnName() + ")) ";
                    }
                }
                else {
                    // For a case-insensitive filter both sides are upper-cased. For example,
                    // column name with strStartsWith abc gives UCASE(RTRIM(CHAR(name))) LIKE
                    // UCASE('abc%') ESCAPE '\'.
                    if (useVarChar(filter.getColumnName())) {
                        highlandFilterStmt = "UCASE(RTRIM(VARCHAR(" + filter.getColumnName() + "))) ";
                    }
                    else {
                        highlandFilterStmt = "UCASE(RTRIM(CHAR(" + filter.getColumnName() + "))) ";
                    }
                    likePattern = "UCASE(" + likePattern + ')';
                }
                stmtPart.append(' ');
                stmtPart.append(highlandFilterStmt);
                // strNotContains uses the same contains pattern, with NOT placed before LIKE.
                if (filter.getOperator() == "strNotContains") {
                    stmtPart.append(" NOT ");
                    stmtPart.append(' ');
                }
                stmtPart.append(" LIKE ");
                stmtPart.append(likePattern);
                // The ESCAPE clause tells the database that a backslash marks the next % or _ as a
                // literal.
                stmtPart.append(" ESCAPE '");
                stmtPart.append(ESCAPE_LIKE);
                stmtPart.append("' ");
            }
            else {
                // These operators take no value, so only the column and the operator are written.
                if (filter.getOperator() == "IS NULL" || filter.getOperator() == "IS NOT NULL") {
                    stmtPart.append(' ');
                    stmtPart.append(filter.getColumnName());
                    stmtPart.append(' ');
                    stmtPart.append(filter.getOperator());
                }
                else {
                    // The IN list text from getSQLQuotedValue follows the operator directly. The
                    // whole term is wrapped in parentheses so an added OR IS NULL stays bound to
                    // this term and not to its AND neighbours.
                    if (filter.getOperator() == "IN") {
                        stmtPart.append(" (");
                        stmtPart.append(filter.getColumnName());
                        stmtPart.append(' ');
                        stmtPart.append(filter.getOperator());
                        stmtPart.append(filter.getSQLQuotedValue());

                        // An IN filter must be an ArrayFilter, because its null-inclusion flag is
                        // read through this cast.
                        if (((ArrayFilter) filter).isNullIncluded()) {
                            // if 'null' must be included into the list of values
                            stmtPart.append(" OR ");
                            stmtPart.append(filter.getColumnName());
                            stmtPart.append(" IS NULL");
                        }
                        stmtPart.append(") ");
                    }
                    else {
                        // A FixDateFilter uses the same parenthesised shape as IN, with an
                        // optional OR column IS NULL.
                        if (filter instanceof FixDateFilter) {
                            stmtPart.append(" (");
                            stmtPart.append(filter.getColumnName());
                            stmtPart.append(' ');
                            stmtPart.append(filter.getOperator());
                            stmtPart.append(filter.getSQLQuotedValue());

                            if (((FixDateFilter) filter).isNullIncluded()) {
                                // if 'null' must be included into the list of values
                                stmtPart.append(" OR ");
                                stmtPart.append(filter.getColumnName());
                                stmtPart.append(" IS NULL");
                            }
                            stmtPart.append(") ");
                        }
                        else {
                            // Any other operator becomes column, operator and quoted value,
                            // without parentheses.
                            stmtPart.append(' ');
                            stmtPart.append(filter.getColumnName());
                            stmtPart.append(' ');
                            stmtPart.append(filter.getOperator());
                            stmtPart.append(filter.getSQLQuotedValue());
                        }
                    }
                }
            }

            // AND goes only between terms, never after the last one.
            if (it.hasNext()) {
                stmtPart.append(" AND ");
            }
        }
        // The final space lets the caller append ORDER BY or more clauses straight away.
        stmtPart.append(' ');

        return stmtPart.toString();
    }

    /**
     * Removes, in place, every filter whose column name matches exactly (case-sensitive), and
     * returns true if at least one was removed. The list must allow removal, so a fixed-size list
     * such as one from Arrays.asList cannot be passed.
     */
    public static boolean removeAllFilters(List<AbstractFilter> filtList, String columnName) {
        boolean retVal = false;
        for (int i = 0; i < filtList.size(); i++) {
            if ((filtList.get(i)).getColumnName().equals(columnName)) {
                filtList.remove(i);
                // the next element has shifted into position i
                i--;
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The statement gets a scroll-insensitive, read-only result set. Holdability is set on the
     * connection itself, so it also applies to other statements on that connection.
     */
    public static PreparedStatement createPreparedStatement(Connection conn, String sqlStmt) throws SQLException {

        PreparedStatement pst = conn.prepareStatement(sqlStmt, ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

        // cursors are closed when the transaction is committed
        conn.setHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);

        return pst;
    }

    /**
     * With a null container the base clause is prepared unchanged, with the driver's default
     * cursor type. Otherwise the statement is base + " <initialFilter> <terms> " + " ORDER BY
     * <columns> ".
     */
    public static PreparedStatement createPreparedStatement(Connection conn, String initialClause, String initialFilter,
            FiltersContainer filtContainer) throws SQLException, com.ibm.license.mgmt.msgandtrace.system.SlmException {

        PreparedStatement pst = null;

        if (filtContainer == null) {
            pst = conn.prepareStatement(initialClause);
        }
        else {
            String filter = getFilteringStmt(initialFilter, filtContainer);
            String sort = SortedColumnHelper.getSortOrderStmt("ORDER BY", filtContainer);

            pst = FilterHelper.createPreparedStatement(conn, initialClause + filter + sort);
        }

        return pst;
    }

    /**
     * Same as createPreparedStatement but with no ORDER BY, since sorting cannot change a count.
     */
    public static PreparedStatement createPreparedCountStatement(Connection conn, String initialClause,
            String initialFilter, FiltersContainer filtContainer) throws SQLException,
            com.ibm.license.mgmt.msgandtrace.system.SlmException {

        PreparedStatement pst = null;

        if (filtContainer == null) {
            pst = conn.prepareStatement(initialClause);
        }
        else {
            String filter = getFilteringStmt(initialFilter, filtContainer);

            pst = FilterHelper.createPreparedStatement(conn, initialClause + filter);
        }

        return pst;
    }

    /**
     * Backslashes must be doubled first; if they were doubled later, the backslashes added before
     * % and _ would be doubled too. For example, a_b\c becomes a\_b\\c.
     */
    private static String getLikeEscapedString(String str) {
        String retval = null;
        retval = str.replace(ESCAPE_LIKE, ESCAPE_LIKE + ESCAPE_LIKE);
        retval = retval.replace("%", ESCAPE_LIKE + '%');
        retval = retval.replace("_", ESCAPE_LIKE + '_');
        return retval;
    }

    /**
     * This method checks whether given column name is valid: contains only letters, digits, '.' and '_'
     * characters. NB: To be used for validating column names only. 
     * 
     * @param colName Given column name
     * @return true if column name is valid
     */
    public static boolean isColumnNameValid(String colName) {
        if (colName == null) {
            return false;
        }
        // Only the trimmed copy is checked, so spaces around the name pass the check while the
        // untrimmed name is what goes into the SQL. A name such as x;y fails, because the ; is
        // left after all allowed characters are removed.
        String adjustedColName = colName.trim();
        if (adjustedColName.length() == 0) {
            return false;
        }
        if (adjustedColName.replaceAll("[a-zA-Z\\.0-9_]", "").length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The match is case-insensitive and on the whole name, including any table prefix, so scope
     * and prod_inv.scope are listed separately.
     */
    private static boolean useVarChar(String columnName) {
        return (columnName.equalsIgnoreCase("sware.install_path")
                || columnName.equalsIgnoreCase("product_name_full")
                || columnName.equalsIgnoreCase("shared.exported_directory")
                || columnName.equalsIgnoreCase("exported_directory") || columnName.equalsIgnoreCase("mount_point")
                || columnName.equalsIgnoreCase("scope") || columnName.equalsIgnoreCase("prod_inv.scope")
                || columnName.equalsIgnoreCase("scope") || columnName.equalsIgnoreCase("swproduct_name_full") || columnName
                .equalsIgnoreCase("component.component_name_full"));
    }
}
