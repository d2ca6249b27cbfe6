package com.ibm.license.mgmt.core.admin.db;

import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.core.system.transaction.Transaction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Base class for data access objects. One operation at a time uses the conn, stmt and rs fields:
 * sqlBegin opens the connection, and sqlEnd closes everything in a finally block. Because the
 * fields are shared, one instance must not run two of these methods at once or nest one inside
 * another.
 */
public abstract class DbAccess
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    protected TraceHandler.TraceFeeder trace = null;

    protected Connection conn = null;

    protected PreparedStatement stmt = null;

    protected ResultSet rs = null;

    public DbAccess()
    {
        // Built from the runtime class, so trace entries name the concrete subclass rather than
        // DbAccess.
        trace = new TraceHandler.TraceFeeder(this.getClass());
    }

    protected void sqlBegin() throws SlmException
    {
        // Resetting the fields first means that if getConnection throws, conn is left null instead
        // of pointing at a connection from an earlier operation.
        conn = null;
        stmt = null;
        conn = SqlUtility.getConnection(this.getClass().getName());
    }

    /**
     * If the commit fails, the work is rolled back before the converted exception is thrown. The
     * connection stays open either way, so the caller's finally block must still call sqlEnd.
     */
    protected void sqlCommit() throws SlmException
    {
        try
        {
            conn.commit();
        }
        catch (SQLException e)
        {
            SqlUtilityForExceptions.traceSQLException(e, "Commit failed");
            sqlRollback();
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
    }

    /**
     * Never throws. A rollback failure is only logged, because this runs inside catch blocks where
     * a new exception would replace the original SQL error.
     */
    protected void sqlRollback()
    {
        trace.jtrace("sqlRollback", "ROLLBACK");
        try
        {
            conn.rollback();
        }
        catch (SQLException e)
        {
            trace.jlog("sqlRollback", "DB rollback failed");
        }
    }

    /**
     * Returns the converted exception instead of throwing it, so callers can write "throw
     * sqlRollback(e, name)" and the compiler sees that the catch block ends there. The rollback
     * happens before the conversion, so it is done even if the caller discards the result.
     */
    protected SlmException sqlRollback(SQLException e, String methodName)
    {
        SqlUtilityForExceptions.traceSQLException(e, methodName);
        sqlRollback();
        return SqlUtilityForExceptions.sqlToSlmException(e);
    }

    /**
     * Closes in reverse order of creation: result set, then statement, then connection. Nulling
     * the fields keeps the next operation from reusing closed objects.
     */
    protected void sqlEnd()
    {
        SqlUtility.closeResultSet(rs);
        SqlUtility.closeStatement(stmt);
        SqlUtility.releaseConnection(conn);
        rs = null;
        stmt = null;
        conn = null;
    }

    protected SlmException businessErrorSlmException()
    {
        return new SlmException("CODDB2102E");
    }

    /**
     * Run the requested statement, on the active connection not already
     * committed. The result of the statement is ignored.
     */
    protected void sqlExecuteStatement(String statement)
        throws SQLException
    {
        trace.data("Executing statement: " + statement);
        Statement s = null;
        try
        {
            s = conn.createStatement();
            s.execute(statement);
        }
        finally
        {
            SqlUtility.closeStatement(s);
        }
    }

    /**
     * Run the given query on the active connection. The result of the query
     * must be an integer.
     * The connection will NOT be committed.
     */
    protected int sqlExecuteQueryInt(String query) throws SQLException
    {
        trace.data("Executing statement: " + query);
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            int count = 0;
            statement = conn.createStatement();
            resultSet = statement.executeQuery(query);
            // Moves to the first row. getInt returns 0 when the value is SQL NULL, so a NULL
            // result cannot be told apart from a count of 0.
            SqlUtility.forceNextResultSet(resultSet);
            count = resultSet.getInt(1);
            return count;
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query on the active connection. The result of the query
     * must be a long integer.
     * The connection will NOT be committed.
     */
    protected long sqlExecuteQueryLong(String query) throws SQLException
    {
        trace.data("Executing statement: " + query);
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            long returnedLong = 0;
            statement = conn.createStatement();
            resultSet = statement.executeQuery(query);
            // getLong returns 0 for SQL NULL, the same way getInt does in the int variant.
            SqlUtility.forceNextResultSet(resultSet);
            returnedLong = resultSet.getLong(1);
            return returnedLong;
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query on the active connection. The result of the query
     * must be a String.
     * The connection will NOT be committed.
     */
    protected String sqlExecuteQueryString(String query) throws SQLException
    {
        trace.data("Executing statement: " + query);
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            String ret = null;
            statement = conn.createStatement();
            resultSet = statement.executeQuery(query);
            SqlUtility.forceNextResultSet(resultSet);
            // Unlike the numeric variants, SQL NULL comes back as a Java null.
            ret = resultSet.getString(1);
            return ret;
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query on the active connection. The result of the query
     * must be a timestamp. The timestamp value is set to the GMT zone.
     * The connection will NOT be committed.
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp(String query)
        throws SQLException
    {
        trace.jdata("sqlExecuteQueryGmtTimestamp",
                    "Executing statement: " + query);
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            statement = conn.createStatement();
            resultSet = statement.executeQuery(query);
            SqlUtility.forceNextResultSet(resultSet);
            return SqlUtility.getGmtTimestamp(resultSet, 1);
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query on the active connection with an OID parameter.
     * The result of the query must be a timestamp. The timestamp value is set
     * to the GMT zone.
     * The connection will NOT be committed.
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp(String query, long oid)
        throws SQLException
    {
        trace.jdata("sqlExecuteQueryGmtTimestamp",
                    "Executing statement: " + query + ", oid=" + oid);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            statement = conn.prepareStatement(query);
            statement.setLong(1, oid);
            resultSet = statement.executeQuery();
            SqlUtility.forceNextResultSet(resultSet);
            return SqlUtility.getGmtTimestamp(resultSet, 1);
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query with an OID parameter.
     * The result of the query must be a timestamp. The timestamp value is set
     * to the GMT zone.
     * The connection will NOT be committed.
     * The connection of the provided transaction is used.
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp(String query, long oid,
                                                    Transaction t)
        throws SQLException
    {
        trace.jdata("sqlExecuteQueryGmtTimestamp",
                    "Executing statement: " + query + ", oid=" + oid);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            // Uses the transaction's connection, so no sqlBegin is needed. Only the statement and
            // result set created here are closed.
            statement = t.getConnection().prepareStatement(query);
            statement.setLong(1, oid);
            resultSet = statement.executeQuery();
            SqlUtility.forceNextResultSet(resultSet);
            return SqlUtility.getGmtTimestamp(resultSet, 1);
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }

    /**
     * Run the given query.
     * The result of the query must be a timestamp. The timestamp value is set
     * to the GMT zone.
     * The connection will NOT be committed.
     * The connection of the provided transaction is used.
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp(String query, Transaction t)
        throws SQLException
    {
        trace.jdata("sqlExecuteQueryGmtTimestamp",
                    "Executing statement: " + query);
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            statement = t.getConnection().createStatement();
            resultSet = statement.executeQuery(query);
            SqlUtility.forceNextResultSet(resultSet);
            return SqlUtility.getGmtTimestamp(resultSet, 1);
        }
        finally
        {
            SqlUtility.closeResultSet(resultSet);
            SqlUtility.closeStatement(statement);
        }
    }


    /**
     * get the current timestamp from the database, using a separate direct
     * connection
     */
    protected Timestamp getCurrentTimestamp()
        throws SlmException
    {
        String query =
            "SELECT " + SqlUtility.printCurrentTimestamp()
            + " FROM " + SqlUtility.printDummyTable();
        Connection conn = null;
        Statement statement = null;
        ResultSet result = null;
        try
        {
            Timestamp timestamp = null;
            conn = SqlUtility.getDirectConnection(this.getClass().getName());
            statement = conn.createStatement();
            result = statement.executeQuery(query);
            SqlUtility.forceNextResultSet(result);
            timestamp = result.getTimestamp(1);
            // Commits even though the query only reads, so the transaction is ended before the
            // connection is released in the finally block.
            conn.commit();
            return timestamp;
        }
        catch (SQLException e)
        {
            SqlUtility.rollback(conn);
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            SqlUtility.closeResultSet(result);
            SqlUtility.closeStatement(statement);
            SqlUtility.releaseConnection(conn);
        }
    }


    /**
     * Execute a query which finds a list of OID, either by a general-purpose
     * find methods, either by a query and a set of parameters.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return a vector of Long's.
     */
    public Vector sqlFind(String query,
                          long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        Vector result = new Vector();
        sqlBegin();
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, null);
            rs = stmt.executeQuery();
            // Each row contributes the long in its first column. If no row matches, the result is
            // an empty Vector, never null.
            while (rs.next())
            {
                result.add(new Long(rs.getLong(1)));
            }
            // Closed before the commit. sqlEnd closes them again afterwards, and closing a closed
            // JDBC object has no effect.
            rs.close();
            stmt.close();
            sqlCommit();
        }
        catch (SQLException e)
        {
            // Rolls back and traces, then throws a fresh conversion of the same SQLException.
            sqlRollback(e, "sqlFind");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a query which finds a list of OID, either by a general-purpose
     * find methods, either by a query and a set of parameters.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @param smallInts an array of input parameters of type short
     * @return a vector of Long's.
     */
    public Vector sqlFind(String query, long[] oids,
                          String[] strings, Date[] dates,
                          short[] smallInts)
        throws SlmException
    {
        Vector result = new Vector();
        sqlBegin();
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, smallInts, null);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                result.add(new Long(rs.getLong(1)));
            }
            rs.close();
            stmt.close();
            sqlCommit();
        }
        catch (SQLException e)
        {
            sqlRollback(e, "sqlFind");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a query which finds a unique OID, either by a general-purpose
     * find methods, either by a query and a set of parameters.<P>
     *
     * The first row of the result is read; a row is required.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return the unique oid found.
     */
    public long sqlFindUnique(String query,
                              long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        long result = 0;
        sqlBegin();
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, null);
            rs = stmt.executeQuery();
            // Moves to the first row; a row is required. Only the first column of that row is
            // used, and any further rows are ignored.
            SqlUtility.forceNextResultSet(rs);
            result = rs.getLong(1);
            sqlCommit();
        }
        catch (SQLException e)
        {
            throw sqlRollback(e, "sqlFindUnique");
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a query which finds a unique OID, either by a general-purpose
     * find methods, either by a query and a set of parameters.<P>
     *
     * The first row of the result is read; a row is required.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @param t the transaction whose connection is used.
     * @return the unique oid found.
     */
    public long sqlFindUnique(String query,
                              long[] oids, String[] strings, Date[] dates,
                              Transaction t)
        throws SlmException
    {
        long result = 0;
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, t);
            rs = stmt.executeQuery();
            SqlUtility.forceNextResultSet(rs);
            result = rs.getLong(1);
        }
        catch (SQLException e)
        {
            SqlUtilityForExceptions.traceSQLException(e, "sqlFindUnique");
            SqlUtility.rollback(t.getConnection());
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }


    /**
     * Execute a query which finds either one optional OID, either by a
     * general-purpose find methods, either by a query and a set of parameters.
     * <P>
     *
     * Only the first row of the result, if any, is read.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return a Long containing the optional result, or null, if no
     * such object exists.
    */
    public Long sqlFindOptUnique(String query,
                                 long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        Long result = null;
        sqlBegin();
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, null);
            rs = stmt.executeQuery();
            // Only the first row is looked at. The result stays null when the query returns no
            // rows.
            if (rs.next())
            {
                result = SqlUtility.getOptLong(rs, 1);
            }
            sqlCommit();
        }
        catch (SQLException e)
        {
            throw sqlRollback(e, "sqlFindOptUnique");
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a query which finds either one optional OID, either by a
     * general-purpose find methods, either by a query and a set of parameters.
     * <P>
     *
     * Only the first row of the result, if any, is read.
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @param t the transaction whose connection is used.
     * @return a Long containing the optional result, or null, if no
     * such object exists.
     */
    public Long sqlFindOptUnique(String query,
                                 long[] oids, String[] strings, Date[] dates,
                                 Transaction t)
        throws SlmException
    {
        Long result = null;
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, t);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                result = SqlUtility.getOptLong(rs, 1);
            }
        }
        catch (SQLException e)
        {
            SqlUtilityForExceptions.traceSQLException(e, "sqlFindOptUnique");
            SqlUtility.rollback(t.getConnection());
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a general-purpose query which checks whether one or several
     * objects already exist with the same business key(s).
     * <P>
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return true if the query returns at least one row, false otherwise.
     */
    protected boolean sqlCheck(String query,
                               long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        boolean result = false;
        sqlBegin();
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, null);
            rs = stmt.executeQuery();
            // The existence of one row is enough. Row contents are never read.
            if (rs.next())
            {
                result = true;
            }
            sqlCommit();
        }
        catch (SQLException e)
        {
            throw sqlRollback(e, "sqlCheck");
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a general-purpose query which checks whether one or several
     * objects already exist with the same business key(s).
     * <P>
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @param t the transaction whose connection is used.
     * @return true if the query returns at least one row, false otherwise.
     */
    protected boolean sqlCheck(String query,
                               long[] oids, String[] strings, Date[] dates,
                               Transaction t)
        throws SlmException
    {
        boolean result = false;
        try
        {
            stmt = prepareStatement(query, oids, strings, dates, null, t);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                result = true;
            }
        }
        catch (SQLException e)
        {
            SqlUtilityForExceptions.traceSQLException(e, "sqlCheck");
            SqlUtility.rollback(t.getConnection());
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            sqlEnd();
        }
        return result;
    }

    /**
     * Execute a general-purpose query which counts the number of result whose
     * business keys matches given condition.
     * <P>
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return the number of rows which matches the given condition.
     */
    protected int sqlCount(String query,
                           long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        return sqlCount(query, Connection.TRANSACTION_READ_COMMITTED,
                        oids, strings, dates);
    }

    /**
     * Execute a general-purpose query which counts the number of result whose
     * business keys matches given condition.
     * <P>
     *
     * @param query a query containing either "?" character, either a
     *              general-purpose Sql statement and the three arrays
     *              below should be null.
     * @param isolationLevel the isolation level to apply.
     * @param oids an array of input parameters of type long
     * @param strings an array of input parameters of type String
     * @param dates an array of input parameters of type Date
     * @return the number of rows which matches the given condition.
     */
    protected int sqlCount(String query, int isolationLevel,
                           long[] oids, String[] strings, Date[] dates)
        throws SlmException
    {
        int result = 0;
        sqlBegin();
        try
        {
            // READ_COMMITTED is taken as the connection's default and is what the four-argument
            // overload passes. Only a different level costs an extra call on the connection.
            if (isolationLevel != Connection.TRANSACTION_READ_COMMITTED)
            {
                SqlUtility.setTransactionIsolation(conn, isolationLevel);
            }
            stmt = prepareStatement(query, oids, strings, dates, null, null);
            rs = stmt.executeQuery();
            SqlUtility.forceNextResultSet(rs);
            result = rs.getInt(1);
            rs.close();
            stmt.close();
            sqlCommit();
        }
        catch (SQLException e)
        {
            throw sqlRollback(e, "sqlCount");
        }
        finally
        {
            // Restores the default isolation before sqlEnd, because sqlEnd releases the connection
            // and nulls the conn field. Swapping the two calls would hand the connection back with
            // the changed level. The test matches the one above, so the level is only reset when
            // it was changed.
            if (isolationLevel != Connection.TRANSACTION_READ_COMMITTED)
            {
                SqlUtility.setDefaultTransactionIsolation(conn);
            }
            sqlEnd();
        }
        return result;
    }

    /**
     * Internal method which prepares an SQL statement and binds its
     * parameters in order: oids, strings, dates, then shorts.
     */
    private PreparedStatement prepareStatement(String query,
                                               long[] oids,
                                               String[] strings,
                                               Date[] dates,
                                               short[] smallInts,
                                               Transaction t)
        throws SQLException
    {
        trace.data("prepareStatement query=" + query);
        // This local variable hides the stmt field. Callers store the returned statement in the
        // field so that sqlEnd closes it.
        PreparedStatement stmt = null;
        // With a transaction, the statement runs on that transaction's connection and the conn
        // field is not used for it.
        if (t == null)
        {
            stmt = conn.prepareStatement(query);
        }
        else
        {
            stmt = t.getConnection().prepareStatement(query);
        }
        int pos = 1;
        if (oids != null)
        {
            for (int i = 0; i < oids.length; i++)
            {
                trace.data("prepareStatement oid=" + oids[i]);
                stmt.setLong(pos, oids[i]);
                pos++;
            }
        }
        if (strings != null)
        {
            for (int i = 0; i < strings.length; i++)
            {
                trace.data("prepareStatement string=" + strings[i]);
                SqlUtility.setOptString(stmt, pos, strings[i]);
                pos++;
            }
        }
        if (dates != null)
        {
            for (int i = 0; i < dates.length; i++)
            {
                trace.data("prepareStatement date="
                           + SqlUtility.formatDate(dates[i]));
                SqlUtility.setDateTime(stmt, pos, dates[i]);
                pos++;
            }
        }
        if (smallInts != null)
        {
            for (int i = 0; i < smallInts.length; i++)
            {
                trace.data("prepareStatement short=" + smallInts[i]);
                stmt.setShort(pos, smallInts[i]);
                pos++;
            }
        }
        return stmt;
    }

}
