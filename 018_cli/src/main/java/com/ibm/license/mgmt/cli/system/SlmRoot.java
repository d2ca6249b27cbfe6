package com.ibm.license.mgmt.cli.system;

import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.tivoli.svc.commondir.MissingWin32libTCDException;

import java.io.File;
import java.util.MissingResourceException;

/**
 * Reads the system properties.
 *
 */
public final class SlmRoot {
    /**
     * Copyright notice
     */
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";
    
    /**
     * Appended to the log directory so that callers can add a file name straight after
     * getLogFileLocation().
     */
    private static final String FILE_SEPARATOR = File.separator;
    
    /**
     * Unique reference for the singleton class
     */
    private static SlmRoot uniqueInstance = null;
    
    /**
     * The path for SLM properties
     */
    private String confFileLocation;
    
    /**
     * A lock for the singleton class
     */
    private static Object semaphore = new Object();
    
    /**
     * The path for SLM log files
     */
    private String logFileLocation;

    /**
     * The path for SLM configuration files
     */
    private static final String confPath = System
            .getProperty("itlm.confPath");

    /**
     * A call to getInstance() on the unique instance of SlmRoot. If not yet
     * instantiated, an instance is created ensuring thread-safe instantiation
     *
     * @return         SlmRoot : the unique instance
     */
    public final static SlmRoot getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check under the
        // lock stops two threads that both saw null from each building one.
        if (uniqueInstance == null) {
            //thread-safe instance creation
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SlmRoot();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Constructor
     */
    private SlmRoot() {
        // Construction never throws: any failure is printed to stderr and leaves the location
        // fields not yet assigned as null, so both getters can return null.
        try {
            //Determines the file separator  for the OS
            confFileLocation = getFileSeparator(confPath);
        
            //Add admin component to the captions
            final TivoliCommonDir tcdir = TivoliCommonDir.getInstance();
            tcdir.setComponent(TivoliCommonDir.ADMIN_COMPONENT_ID);
        
            //Get the log directory
            logFileLocation = tcdir.getLogDirectory() + FILE_SEPARATOR;
                    
        } catch (MissingResourceException mre){
            System.err.println("SLM Error - Failed reading the resource bundle: " +
                "SlmRoot cannot instantiate the base path");
        } catch (MissingWin32libTCDException e) {
            System.err.println("SLM Error - Cannot get Tivoli Common Directory library");
        }
        catch(Exception exception) {
            System.err.println("SLM Error - Cannot get Tivoli Common Directory");
            exception.printStackTrace();
        }
    }
    
    /**
     * Method to determine the file separator in a portable way. 
     * @param  String filePath : the path of the file
     * @return String : the file path string
     */
    public final String getFileSeparator(String filePath) {

        // java.io.File normalizes the separators, e.g. on Windows "conf/slm" becomes "conf\slm". A
        // null path throws NullPointerException, which the constructor's generic catch reports.
        File f = new File(filePath);
        return f.getPath();
    }
    
    /**
     * Getter for the base path
     * @return         String : the base path
     */
    public final String getConfFileLocation() {
        return confFileLocation;
    }
    
    /**
     * Getter for the logs path
     * @return            String : the logs base path
     */
    public final String getLogFileLocation() {
        return logFileLocation;
    }    
}
