/*
 * Creates the first-failure-data-capture output directory and points the snap and file-copy
 * handler settings at it, storing them in a property store that a subclass supplies through
 * getDataStore. init does the work: it creates the directory, then writes the base directory for
 * both handlers and a list of the trace and message log files that currently exist. Each handler's
 * settings are addressed as the configuration prefix, a dot and the handler name.
 */
package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.license.mgmt.util.exceptions.LogInitializationException;

import java.io.File;

public abstract class FFDCHandler implements ILogConstants {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    protected void init(String loggingConfigurationPrefix, 
    		String traceFileLocation, 
    		String messageFileLocation, 
    		String ffdcFilesLocation, 
    		String logPropertiesFileLocation) throws LogInitializationException {

        // create ffdc files directory
        File ffdcFilesDir = new File(ffdcFilesLocation);
        // Creates the directory along with any missing parent directories; the boolean result is
        // not checked.
        ffdcFilesDir.mkdirs(); 
        
        // update snap handler and file copy handler properties
        LogPropertyDataStore datastore = getDataStore();

        datastore.setConfigProperty(loggingConfigurationPrefix + "." + ILogConstants.JLOG_SNAP_HANDLER, ILogConstants.BASE_DIR_PROPERTY, ffdcFilesLocation);
        datastore.setConfigProperty(loggingConfigurationPrefix + "." + ILogConstants.FILE_COPY_HANDLER, ILogConstants.BASE_DIR_PROPERTY, ffdcFilesLocation);
        // The file list is built when init runs, so log files created afterwards are not in it
        // until init is called again.
        datastore.setConfigProperty(loggingConfigurationPrefix + "." + ILogConstants.FILE_COPY_HANDLER, ILogConstants.FILES_TO_COPY_PROPERTY, makeListOfFilesToBeCopied(traceFileLocation, messageFileLocation));
    }

    protected abstract LogPropertyDataStore getDataStore();

    /**
     * Checks trace.log, then trace1.log through trace19.log, then msg.log, then msg1.log through
     * msg19.log, and adds each file that exists as a quoted path with backslashes changed to
     * forward slashes, separated by single spaces. For example, "C:\logs" with an existing
     * trace.log gives "\"C:/logs/trace.log\"". If no file exists the result is the empty string,
     * and if trace.log is missing the list starts with a space.
     */
    private String makeListOfFilesToBeCopied(String traceFileLocation, String messageFileLocation) {

        String listOfFiles = "";
        String filename =  traceFileLocation + File.separatorChar + TRACE_FILE_NAME + LOG_FILE_EXT;
        if (new File(filename).exists()) {
            listOfFiles = "\"" + filename.replace('\\', '/') + "\"";
        }
        // The loop stops before NUM_OF_TRACE_FILES_TO_COPY, so with 20 the last index checked is
        // 19.
        for (int ix = 1; ix < NUM_OF_TRACE_FILES_TO_COPY; ix++) {
            filename = traceFileLocation + File.separatorChar + TRACE_FILE_NAME + ix + LOG_FILE_EXT;
            if (new File(filename).exists()) {
                listOfFiles += " \"" + filename.replace('\\', '/') + "\"";
            }
        }
        filename = messageFileLocation + File.separatorChar + MESSAGE_FILE_NAME + LOG_FILE_EXT;
        if (new File(filename).exists()) {
            listOfFiles += " \"" + filename.replace('\\', '/') + "\"";
        }
        for (int ix = 1; ix < NUM_OF_TRACE_FILES_TO_COPY; ix++) {
            filename = messageFileLocation + File.separatorChar + MESSAGE_FILE_NAME + ix + LOG_FILE_EXT;
            if (new File(filename).exists()) {
                listOfFiles += " \"" + filename.replace('\\', '/') + "\"";
            }
        }
        return listOfFiles;
    }
}
