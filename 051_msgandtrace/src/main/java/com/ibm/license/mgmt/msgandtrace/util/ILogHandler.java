package com.ibm.license.mgmt.msgandtrace.util;

/**
 * An event log handler (admin or runtime) as the server reaches it through LogContext.
 */
public interface ILogHandler {

    /**
     * Reloads the event log settings into the log writer.
     *
     * @return 0 when the settings were valid, 2 when a default was used, 1 on failure
     */
    int reloadInfoFilter();
}
