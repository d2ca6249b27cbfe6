/*
 * Wraps a trace logger for one calling class and fixes the level of each kind of call. entry,
 * exit, error and log use DEBUG_MIN, trace uses DEBUG_MID and debug uses DEBUG_MAX. Each method
 * passes the caller's class name and the given method name straight to the PDLogger.
 */
package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.log.Level;
import com.ibm.log.PDLogger;

public class TracerImpl extends AbstractTracer {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	private String loggingClassName = null;
	
	private PDLogger logger=  null;
	
	/**
	 * Only the class name is kept, so every record from this wrapper names that class as its
	 * source.
	 */
	public TracerImpl (Class callingClass, PDLogger inLogger) {
		super();
		loggingClassName = callingClass.getName();
		
		logger = inLogger;
		
	}
	
	public void entry(String callingMethod) {
	    Level level = Level.DEBUG_MIN;
	    
	    logger.entry(level, loggingClassName, callingMethod);

	}

	public void exit(String callingMethod) {
	    Level level = Level.DEBUG_MIN;
	    
	    logger.exit(level, loggingClassName, callingMethod);

	}

	/**
	 * throwable must not be null, because its message is read and passed as the record text.
	 */
	public void error(String callingMethod, Throwable throwable) {
	    Level level = Level.DEBUG_MIN; //throwables are always traced as DEBUG_MIN
	    
	    logger.exception(level, loggingClassName, 
	        callingMethod, 
	        throwable, throwable.getMessage()); 

	}

    /**
     * args are handed to the logger as inserts for the message; the two-argument overloads below
     * send the text without inserts.
     */
    public void trace(String callingMethod, String message, Object[] args) {
        Level level = Level.DEBUG_MID;
        
        logger.text(level, loggingClassName, callingMethod, message, args);

    }
    
    public void debug(String callingMethod, String message, Object[] args) {
        Level level = Level.DEBUG_MAX;
        
        logger.text(level, loggingClassName, callingMethod, message, args);

    }
    
    public void log(String callingMethod, String message, Object[] args) {
        Level level = Level.DEBUG_MIN; //this must always appear in the log, no matter what the level
        
        logger.text(level, loggingClassName, callingMethod, message, args);

    }
    
    public void trace(String callingMethod, String message) {
        Level level = Level.DEBUG_MID;
        
        logger.text(level, loggingClassName, callingMethod, message);

    }
    
    public void debug(String callingMethod, String message) {
        Level level = Level.DEBUG_MAX;
        
        logger.text(level, loggingClassName, callingMethod, message);

    }
    
    public void log(String callingMethod, String message) {
        Level level = Level.DEBUG_MIN; //this must always appear in the log, no matter what the level
        
        logger.text(level, loggingClassName, callingMethod, message);

    }

}
