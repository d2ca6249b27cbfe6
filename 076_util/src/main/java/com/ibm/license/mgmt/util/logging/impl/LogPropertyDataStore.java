/*
 * Loads logging settings from a property file and lets callers read or change a single property of
 * a named configuration object. It also checks candidate trace level, file count and file size
 * values as strings, against the limits in ILogConstants, before they are stored.
 */
package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.log.mgr.DataStoreConfig;
import com.ibm.log.mgr.PropertyFileDataStore;
import com.ibm.log.util.LogException;

import java.io.IOException;
import java.security.AccessControlException;

public class LogPropertyDataStore extends PropertyFileDataStore implements ILogConstants {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
    private String loggingConfigurationPrefix = null;

    public LogPropertyDataStore (String configFile, String confPrefix) throws IOException, LogException, AccessControlException {
        super(configFile);
        loggingConfigurationPrefix = confPrefix;
    }
    /**
     * The configuration is fetched, changed and then passed to updateConfig; without that last
     * step the new value would not be written back to the store.
     */
    public void setConfigProperty(String objName, String propName, String propValue) {
        DataStoreConfig objConfig = getConfig(objName);
        objConfig.setProperty(propName, propValue);
        updateConfig(objConfig);
    }

    public String getConfigProperty(String objName, String propName) {
        DataStoreConfig objConfig = getConfig(objName);
        return objConfig.getProperty(propName);
    }

    /**
     * Returns false for null, and for any value that is not an exact match; "debug_max" is
     * rejected.
     */
    public boolean traceLoggerLevelIsValid(String traceLevel) {
        boolean retVal = false;
        if (traceLevel != null &&
                (traceLevel.equals(DEBUG_MIN) ||
                traceLevel.equals(DEBUG_MID) ||
                traceLevel.equals(DEBUG_MAX))) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so all of
     * these return false; "0" returns true and "-1" returns false.
     */
    public boolean traceLoggerMaxFilesIsValid(String traceMaxNumOfFilesStr) {
        boolean retVal = false;
        long traceMaxNumOfFiles;
        try {
            traceMaxNumOfFiles = Long.parseLong(traceMaxNumOfFilesStr);
            if (traceMaxNumOfFiles >= MIN_FILES) {
                retVal = true;
            }
        } catch (NumberFormatException e) {
            // not a number, so not valid
        }
        return retVal;
    }

    /**
     * Parsing as a long means values larger than an int, such as "5000000000", are still accepted.
     */
    public boolean traceLoggerMaxFileBytesIsValid(String traceMaxFileBytesStr) {
        boolean retVal = false;
        long traceMaxFileBytes;
        try {
            traceMaxFileBytes = Long.parseLong(traceMaxFileBytesStr);
            if (traceMaxFileBytes >= MIN_FILE_BYTES) {
                retVal = true;
            }
        } catch (NumberFormatException e) {
            // not a number, so not valid
        }
        return retVal;
    }

    /**
     * Uses the same rule as the trace file count: any whole number of zero or more is valid.
     */
    public boolean messageLoggerMaxFilesIsValid(String messageMaxNumOfFilesStr) {
        boolean retVal = false;
        long messageMaxNumOfFiles;
        try {
            messageMaxNumOfFiles = Long.parseLong(messageMaxNumOfFilesStr);
            if (messageMaxNumOfFiles >= MIN_FILES) {
                retVal = true;
            }
        } catch (NumberFormatException e) {
            // not a number, so not valid
        }
        return retVal;
    }

    /**
     * Uses the same 10240-byte lower limit as the trace file size check.
     */
    public boolean messageLoggerMaxFileBytesIsValid(String messageMaxFileBytesStr) {
        boolean retVal = false;
        long messageMaxFileBytes;
        try {
            messageMaxFileBytes = Long.parseLong(messageMaxFileBytesStr);
            if (messageMaxFileBytes >= MIN_FILE_BYTES) {
                retVal = true;
            }
        } catch (NumberFormatException e) {
            // not a number, so not valid
        }
        return retVal;
    }
}
