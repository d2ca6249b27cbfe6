package com.ibm.license.mgmt.msgandtrace.system;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.SQLException;

/**
 * Class: SqlUtilityForExceptions
 * This class contains useful functions ( static methods) to trace SQLException and to translate SQLExceptions to
 * SlmExceptions

 */
public class SqlUtilityForExceptions {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SqlUtilityForExceptions.class);

    private static final String JDBC_NO_ROWS_SQL_STATE_ERROR_CODE = "02000";
    private static final String JDBC_BL_POOLER_EMPTY = "POOLER_EMPTY";
    private static final String JDBC_BL_POOLER_FULL = "POOLER_FULL";
    private static final String JDBC_SQL_STATE_UNIQUE_ERROR = "70001";
    private static final String JDBC_SQL_STATE_CONNECTION_LOST = "40003";
    private static final String JDBC_SQL_STATE_CANCELED_BY_INTR = "57014";

    /**
     * Receives a SQLException and traces its details. In case there are
     * linked SQLExceptions thrown, they are traced as well.
     *
     * @param sqle the SQLException being traced
     * @param message the label written to the trace with the exception details
     */
    public static void traceSQLException(SQLException sqle, String message) {
        // A null exception is ignored without any trace.
        if (sqle != null) {
            trace.jlog("traceSQLException", "SQLException -> Message       : " + message);
            trace.jlog("traceSQLException", "             -> SQL message   : " + sqle.getMessage());
            trace.jlog("traceSQLException", "             -> SQL errorcode : " + sqle.getErrorCode());
            trace.jlog("traceSQLException", "             -> SQL state     : " + sqle.getSQLState());
            trace.error(sqle);

            // Follows the getNextException chain by recursion, so stack depth grows with chain
            // length.
            if (sqle.getNextException() != null) {
                traceSQLException(sqle.getNextException(), "chained exception");
            }
        }
    }

    /**
     * Receives a SQLException and translates it to an SLMException
     *
     * @param e The SQLException to be translated
     * @return The SlmException containing the translation of e
     */
    public static SlmException sqlToSlmException(SQLException e) {
        // e must not be null. Tracing skips null, but getSQLState below would then fail.
        traceSQLException(e, "mainException");
        
        SlmException excp = null;
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();
        // Matching is on the vendor error code. The SQL state only refines some cases.
        switch (errorCode) {
        
        // -99999 maps to CODIF6007E only with state 40003. Otherwise it gets the generic
        // CODDB2001E.
        case -99999:
            if (sqlState != null && sqlState.equals(JDBC_SQL_STATE_CONNECTION_LOST)) {
                excp = new SlmException("CODIF6007E");
                return excp;
            }
            break;
        // -30081 and -1224 give CODIF6007E whatever the SQL state.
        case -30081:
        	excp = new SlmException("CODIF6007E");
        	return excp;
        case -1224:
        	excp = new SlmException("CODIF6007E");
        	return excp;
        // -952 is specific only with state 57014. Otherwise it gets the generic code.
        case -952:
            if (sqlState != null && sqlState.equals(JDBC_SQL_STATE_CANCELED_BY_INTR)) {
                excp = new SlmException("CODDB2009E");
                return excp;
            }
            break;
        case -911:
            excp = new SlmException("CODDB3021E");
            return excp;
        case -302:
            excp = new SlmException("CODDB3018E");
            return excp;
        // -803 and state 70001 (under code 0) both give CODDB2003E.
        case -803:
            excp = new SlmException("CODDB2003E");
            return excp;
        // With code 0, the pooler markers arrive in the SQL state slot instead of a real state.
        case 0:
            // a missing SQL state is treated like a full pooler
            if (sqlState == null || sqlState.equals(JDBC_BL_POOLER_FULL)) {
               excp = new SlmException("CODIF6006E");
                return excp;
            }
            if (sqlState.equals(JDBC_BL_POOLER_EMPTY)) {
               excp = new SlmException("CODIF2805E");
                return excp;
            }
            if (sqlState.equals(JDBC_NO_ROWS_SQL_STATE_ERROR_CODE)) {
                excp = new SlmException("CODDB2002E");
                return excp;
            }
            if (sqlState.equals(JDBC_SQL_STATE_UNIQUE_ERROR)) {
                excp = new SlmException("CODDB2003E");
                return excp;
            }
        // Code 0 with an unmatched state falls through here and then to the generic exception.
        default:
            break;
        }

        // The generic exception carries the message and the code. For example, code -204 gives
        // parameters {message, -204}.
        Object msgParams[] = { e.getMessage(), new Integer(e.getErrorCode()) };
        excp = new SlmException("CODDB2001E", msgParams);
        return excp;
    }

}
