package com.ibm.license.mgmt.core.event;

import com.ibm.license.mgmt.core.runtime.event.LogHandler;
import com.ibm.license.mgmt.core.system.SlmSystem;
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
     * The handler is chosen once, by the first successful getInstance. Later changes to
     * isMsgHandler do not affect the shared instance.
     */
    private LogContext() throws SlmException {
        // The logger is chosen according to whether the
        // application has messages handling enabled
        if (SlmSystem.getInstance().isMsgHandler()) {
            logger = LogHandler.getInstance();
        }
        else {
            logger = com.ibm.license.mgmt.core.admin.event.LogHandler.
                    getInstance();
        }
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
