package com.ibm.license.mgmt.core.event;

import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.ILogHandler;

/**
 * Objects of this class are an abstraction of types of logHandlers and hide the
 * details about them from the developer who uses it to fill the logDB.
 */
public class LogContext {

    private ILogHandler logger; // runtime or admin LogHandler
    private static LogContext logContext = null;

    /**
     * The message handler and the administration server both log their events through the
     * administration event log handler: SlmInit starts it and the services feed it (the runtime
     * handler would make the same queue group again).
     */
    private LogContext() throws SlmException {
        logger = LogHandler.getInstance();
    }

    /**
     * Returns an instance of the class.
     * 
     * @return LogContext an instance
     * @throws SlmException
     */
    public static synchronized LogContext getInstance() throws SlmException {
        if (null == logContext) {
            logContext = new LogContext();
        }
        return logContext;
    }

    /**
     * Returns event log handler.
     * 
     * @return ILogHandler a log handler
     */
    public ILogHandler getLogHandler() {
        return logger;
    }

}
