package com.ibm.license.mgmt.migration.expmap.utility;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helper methods for database access and console logging.
 */
public class Utility
{
/**
 * TZ is the "UTC" zone despite the GMT naming. GMT_CAL is one shared, mutable Calendar instance
 * for all callers.
 */
static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

    /**
     * There is a need of a default calendar predefined with GMT time zone.
     * This is because all the external connection to other services is supposed
     * to handle time with this time zone. It is an error to use the system's
     * calendar without any reason.
     * @see TZ
     */
    public final static TimeZone TZ = TimeZone.getTimeZone("UTC");

    /**
     * Defines a calendar with the setting of the default GMT time zone.
     * This is used when timestamps have been acquired and the setting of
     * their default value is needed to be applied following the time zone
     * settings stated by the external links.
     */
    public final static Calendar GMT_CAL = Calendar.getInstance(TZ);
    
    /**
     * isAnError treats only this error code as a non-error; any other code, including 0, counts as
     * an error.
     */
    private static final int SQL_WARNING_EMPTY_CODE = 100;
    
    /**
     * A null statement is ignored and a close failure is only printed, never thrown, so this can
     * run in a finally block without hiding the original exception.
     */
    public static void close(Statement stmt)
    {
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A null result set is ignored and a close failure is only printed, never thrown.
     */
    public static void close(ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }            
        }
    }
    
    /* --------------------------------------------------------------------- */
    /* Database interaction methods utility */
    /*
     * Reads a long from the database column at the given position
     * @return the long value read from database
     */
    public static final long getLong(ResultSet rs, int pos)
                                    throws SQLException
    {
        return rs.getLong(pos);
    }

    /**
     * Reads a short from database column identified by the parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be read
     * @param pos the position of the column in the resultset
     *
     * @return a short value read from database
     *
     * @throws SQLException if any error occurs while reading from database
     */
    public static short getShort(ResultSet pstmt, int pos)
                                throws SQLException
    {
        return pstmt.getShort(pos);
    }

    /**
     * Reads a string from database column identified by the parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be read
     * @param pos the position of the column in the resultset
     *
     * @return the string read from database
     *
     * @throws SQLException if any error occurs while reading from database
     */
    public static String getString(ResultSet pstmt, int pos)
                                  throws SQLException
    {
        return pstmt.getString(pos);
    }

    /**
     * Reads a string from database column identified by the parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be read
     * @param pos the position of the column in the resultset
     *
     * @return the string read from database, or null if the column is null
     *
     * @throws SQLException if any error occurs while reading from database
     */
    public static String getOptString(ResultSet pstmt, int pos)
                                     throws SQLException
    {
        // wasNull refers to the last column read, so it must be called right after getString and
        // before reading any other column.
        String ret = pstmt.getString(pos);
        if ( pstmt.wasNull() )
            return null;
        return ret;
    }

    /**
     * Writes an string to the database associating it to a specific column
     * given as a parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be written
     * @param pos the position of the column in the resultset
     *
     * @throws SQLException if any error occurs while writing to database
     */
    public static void setOptString(PreparedStatement pstmt, int pos, String val)
                                   throws SQLException
    {
        // A null value is bound as SQL NULL of type VARCHAR instead of being passed to setString.
        if ( val != null )
            pstmt.setString(pos, val);
        else
            pstmt.setNull(pos, Types.VARCHAR);
    }

    /**
     * Writes an optional value to the database associating it to a specific
     * column given as a parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be written
     * @param pos the position of the column in the resultset
     * @param val the optional value to be written
     *
     * @throws SQLException if any error occurs while writing to database
     */
    public static final void setOptLong(PreparedStatement pstmt,
                                        int pos, Long val)
                                       throws SQLException
    {
        // A null value is bound as SQL NULL of type BIGINT; otherwise the value is unboxed and
        // bound through setLong.
        if ( val == null )
            pstmt.setNull(pos, Types.BIGINT);
        else
            setLong(pstmt, pos, val.longValue());
    }

    /**
     * Writes a long to the database associating it to a specific column
     * given as a parameter
     *
     * @param pstmt the object that provides access to a database
     * column to be written
     * @param pos the position of the column in the resultset
     * @param val the numerical value of the value to be written
     *
     * @throws SQLException if any error occurs while writing to database
     */
    public static final void setLong(PreparedStatement pstmt, int pos, long val)
                                    throws SQLException
    {
        pstmt.setLong(pos, val);
    }

    /* --------------------------------------------------------------------- */
    
    public static void log(Class c, String method, String data)
    {
        // All logging goes to standard output. Class.toString prefixes the name with "class " or
        // "interface ".
        System.out.println("<INFO " + c + "." + method + "()>: " + data);
    }
    
    public static void error(Class c, String method, String data)
    {
        // Errors go to standard output as well, not to standard error.
        System.out.println("<ERROR " + c + "." + method + "()>: " + data);
    }
    
    public static void entry(Class c, String method)
    {
        System.out.println("<ENTRY METHOD " + c + "." + method + "()>");
    }
    
    public static void exit(Class c, String method)
    {
        System.out.println("<EXIT METHOD " + c + "." + method + "()>");
    }

    
    /**
     * Defines if it is an error the exception passed along
     * as a paramter. If the exception is a warning with a SQLCODE
     * value istead, then false is returned
     * 
     * @return <code>true</code> if the exception passed along is an error,
     * <code>false</code> otherwise
     */
    public static boolean isAnError(SQLException exc)
    {
        // Walks the whole getNextException chain: one code other than SQL_WARNING_EMPTY_CODE makes
        // the result true, and false requires every link to carry that code. Example: codes [100,
        // 100] give false; [100, 5] give true. A null argument throws NullPointerException.
        do {
            if ( exc.getErrorCode() != SQL_WARNING_EMPTY_CODE ) 
                return true;
            else {
                exc = exc.getNextException();
            }
        } while ( exc != null );
        return false;
    }
    
    /**
     * Executes a batch statement and avoids the interruption if the exception
     * raised is just a warning without any error. This method returns upon execution
     * of a batched statement to perform the check for an error value: if the error is
     * a warning an exception is not being raised.
     * 
     * @param stmt the batched statement to be run
     * 
     * @throws SQLException is raised only if a DB2 exception with an error value
     * is raised.
     */
    public static void executeBatchAndTrace(Statement stmt)
    throws SQLException
    {
        try {
            // Update counts from executeBatch are discarded. When every exception in the chain
            // carries SQL_WARNING_EMPTY_CODE, it is only logged and the method returns normally.
            stmt.executeBatch();
        }
        catch (SQLException sqle){
            if ( isAnError(sqle) )
                throw sqle;
            else
            {
                Utility.log(Utility.class,"executeBatchAndTrace","An exception raised from DB2 but it was a warning: "+sqle);
            }
        }
    }
}
