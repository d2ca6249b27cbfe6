package com.ibm.license.mgmt.msgandtrace.access;

import com.ibm.log.Level;
import com.ibm.log.LogEvent;
import com.ibm.log.PDLogger;

/**
 * Logger ITLM dedicated.
 * This class is needed to avoid that the ITLM wrapper classes
 * and the "real" logger class remain in the call stack path. 
 */
public class ItlmPDLogger extends PDLogger {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
	/**
	 * Forwards a message to the log.
	 * This method is invoked from public interface invocations.
	 * @param level
	 * @param loggingClass
	 * @param loggingMethod
	 * @param key
	 * @param file
	 * @param inserts
	 */
	public void msg(Level level,Object loggingClass,String loggingMethod,String key,String file,Object[] inserts) {
		// The LogEvent is built only when the level is loggable, so filtered messages cost no
		// allocation.
		if (this.isLoggable(level)) {
			// The bundle file is passed explicitly instead of coming from setMessageFile, so
			// callers can choose the bundle per message.
			LogEvent event = new LogEvent(level,loggingClass,loggingMethod,key,file,inserts,getOrganization(),getProduct(),getComponent(),getClient(),getServer());
			event.setMessageId(key);
			log(event); 
		}
	}

}
