package com.ibm.dsml2.logging;

/**
 * The class Logger is used for logging messages.
 * The format of the messages is <name of the class making the call><space><message>
 * Examples:
 * {@code Logger.logDebug(this, "[request]"+request);}
 */
public class Logger {

	public static final int LOG_DEBUG = 4;
	public static final int LOG_INFO = 3;
	public static final int LOG_WARNING = 2;
	public static final int LOG_ERROR = 1;

	/**
	 * Higher numbers log more. A message prints when its level is at or below logLevel. For
	 * example, at LOG_WARNING (2), errors and warnings print but info and debug do not.
	 */
	private static int logLevel = LOG_WARNING;

	public static void setLogLevel(int level) {
		// Values above LOG_DEBUG are ignored, and the previous level stays in effect.
		if( level <= LOG_DEBUG ) {
			logLevel = level;
		}
	}

	public static boolean isLevelEnabled(int level) {
		return (logLevel >= level);
	}

	public static void logDebug(Object object, Object message) {
		if( isLevelEnabled(LOG_DEBUG)) {
			// object must not be null, because its class name prefixes every line.
			System.out.println(object.getClass().getName() + " " + message);
		}
	
	}

	public static void logInfo(Object object, Object message) {
		if( isLevelEnabled(LOG_INFO)) {
			System.out.println(object.getClass().getName() + " " + message);
		}

	}

	public static void logError(Object object, Object message) {
		if( isLevelEnabled(LOG_ERROR)) {
			System.out.println(object.getClass().getName() + " " + message);
		}
	
	}

	public static void logWarning(Object object, Object message) {
		if( isLevelEnabled(LOG_WARNING)) {
			System.out.println(object.getClass().getName() + " " + message);
		}
	}

}
