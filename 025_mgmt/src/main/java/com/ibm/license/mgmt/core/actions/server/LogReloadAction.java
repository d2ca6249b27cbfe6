/*
 * Reloads logging configuration in three stages: the log manager, the event handler's info filter,
 * and the LogConfig data. Failures in the first two stages and general I/O errors in the third
 * only set a flag, so the later stages still run and a single CODIF8060E is thrown at the end. A
 * missing properties file in the third stage instead stops the action at once with its own error
 * code.
 */
package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.event.LogContext;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Action - LogReload.
 * This action reloads the log.properties file.
 *
 *
 */
public class LogReloadAction extends AbstractServerAction {


    /** IBM copyright. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static final String PROPERTIES_NAME = "log.properties";

    /**
     * Action's doAction( ).
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // Records a recoverable failure in any stage without cutting the remaining reloads short.
        boolean errorOnReload = false;
        try {
            try {
                ItlmLogManager.reload(true);
            } catch (InitializationException e1) {
                // A warning-level InitializationException is only logged; any other one counts as
                // a failed reload.
                if (e1.isWarning()) {
                    trace.jlog("doAction", 
                            "Warning retrieved from ItlmLogManager");
                } else {
                    errorOnReload = true;
                }
            }
            /* reload for each type of event logger. */
            int eventReloadCode = 
                LogContext.getInstance().getLogHandler().reloadInfoFilter();
            // Only a return code of 1 counts as failure; every other value is accepted.
            if (eventReloadCode == 1) {
                errorOnReload = true;
            }
        } catch (SlmException e) {
            // An SlmException raised in the first two stages is traced and deferred, so the
            // LogConfig reload below still runs.
            trace.error(e);
            errorOnReload = true;
        }
        
        try {        
            // call LogConfig.getInstance(). . . basically just reload events
            LogConfig.getInstance().getUpdatedInformations();
        
        } catch (FileNotFoundException fnf) {
            // The exception message tells the two files apart: exactly "event.log.properties"
            // means the event file is missing, and any other message is taken to mean
            // log.properties is missing.
            if (fnf.getMessage().equals("event.log.properties")) {
                // the event properties file is not found. . . throw error
                throw new SlmException("CODIF1500E");
            } else {
                // log.properties is not found. . . throw error
                Object[] args1 = new Object[1];
                // Builds the full path of the missing file as the configuration directory, the
                // platform separator, then the file name.
                args1[0] = 
                    SlmRoot.getInstance().getConfFileLocation() 
                    + File.separator + PROPERTIES_NAME;
                throw new SlmException("CODIF6003E", args1);
            }
        } catch (IOException ioe) {
            trace.error(ioe);
            // Other I/O errors are deferred to the combined failure below.
            errorOnReload = true;
        }
        if (errorOnReload) {
            // One error code stands for every deferred failure; which stage failed appears only in
            // the trace.
            throw new SlmException("CODIF8060E");
        }
        // Reached only when all stages succeeded.
        trace.exit("doAction");
    }
}
