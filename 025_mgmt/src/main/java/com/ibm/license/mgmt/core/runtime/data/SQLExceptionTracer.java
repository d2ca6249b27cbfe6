package com.ibm.license.mgmt.core.runtime.data;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;

import java.sql.SQLException;

/**
 * <p>
 * SQLExceptionTracer is a helper class for tracing sql exceptions.
 * </p>
 */
public class SQLExceptionTracer {

    /**
     * Write all informations about an SQLException to trace file.
     * @param sqle
     *            the SQLException
     * @param trace
     *            the TraceFeeder
     */
    public static void traceSQLException(final SQLException sqle,
            final TraceHandler.TraceFeeder trace) {
        // The cast selects String.valueOf(Object), so a null source class becomes "null" instead
        // of matching the char[] overload.
        SqlUtilityForExceptions.traceSQLException(sqle, String.valueOf(trace
                .getTraceSourceClass()));
    }
}
