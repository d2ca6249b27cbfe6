package com.ibm.license.metric;

/**
 * The <code>DebugLogger</code> interface defines debug logging capabilities 
 * that may be customized by the user of the {@link LicenseMetricLogger}'s API.
 * <p>
 * It is possible to customize debug logger by passing a concrete 
 * implementation of <code>DebugLogger</code> interface to the 
 * {@link LicenseMetricLogger#setDebugLogger(DebugLogger)} method.
 */
public interface DebugLogger {

	/**
	 * An implementation passed to setDebugLogger has to supply all four levels, since the
	 * interface declares no default methods. Interface fields are implicitly public, static and
	 * final, so this constant is public.
	 */
	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2013. All rights reserved.";
	
	/**
	 * Logs debug level messages.
	 * 
	 * @param message The message to be logged (e.g. debug progress information). 
	 */
	void debug(String message);
	
	/**
	 * Logs info level messages.
	 * 
	 * @param message The message to be logged (e.g. information about 
	 * 				a particular event). 
	 */
	void info(String message);
	
	/**
	 * Logs warning level messages.
	 * 
	 * @param message The message to be logged (e.g. warning about 
	 * 				a particular problem). 
	 */
	void warn(String message);
	
	/**
	 * Logs error level messages.
	 * 
	 * @param message The message to be logged (e.g. message describing 
	 * 					particular error conditions). 
	 */
	void error(String message);

}
