/*
 * Adds nothing to PropertyFileDataStore but a constructor taking the log properties file name.
 */
package com.ibm.license.mgmt.msgandtrace.access;

import com.ibm.log.mgr.PropertyFileDataStore;
import com.ibm.log.util.LogException;

import java.io.IOException;

/**
 * The logging configuration of the product, read from its log.properties file.
 */
public class JLogDataStore extends PropertyFileDataStore {

    /**
     * Any IOException or LogException comes from the superclass constructor.
     */
    public JLogDataStore(String logPropertiesFileName) throws IOException, LogException {
        super(logPropertiesFileName);
    }
}
