/*
 * Wraps a lower-level error in a configuration exception for encryption failures. The message
 * comes from the message catalog with the cause's toString as its argument. The constructor then
 * logs the message and the cause at error level as soon as the instance is created.
 */
package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an encryption error occurs
 */
public class CVConfigEncryptionException extends CVConfigException
{
	/**
	 * Create the exception
	 * 
	 * @param cause
	 *            The underlying cause of the exception.
	 */
	public CVConfigEncryptionException(Throwable cause)
	{
		// The cause must not be null: toString is called on it before the superclass stores it, so
		// a null cause throws NullPointerException.
		super(ErrorMessages.getString("cvconfigencryptionexception",cause.toString()), cause);
		// Logging happens at construction, so each new instance gives one log entry whether or not
		// it is thrown.
		logger.error(this.getMessage(), cause);
	}

	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(CVConfigEncryptionException.class.getName());

	/**
	 * Never used.
	 */
	private String propertyName = null;
	
	/**
	 * Never used.
	 */
	private String displayPropertyValue = null;
	public static final String CVConfigEncryptionException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigEncryptionException_java_sourceCodeID = "3 35 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigEncryptionException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:48:28";

}
