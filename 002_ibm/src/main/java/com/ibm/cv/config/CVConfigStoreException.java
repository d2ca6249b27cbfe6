package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an internal error occurs during configuration storage.
 */
public class CVConfigStoreException extends CVConfigException
{
	/**
	 * @param cause
	 *            The underlying cause of the exception.
	 */
	public CVConfigStoreException(Throwable cause) 
	{
		// The "cvconfigstoreexception" text takes cause.toString() as its argument. A null cause
		// fails here with NullPointerException.
		super(ErrorMessages.getString("cvconfigstoreexception",cause.toString()), cause);
		// Logged at error level with the cause's stack trace as soon as the instance exists.
		logger.error(this.getMessage(), cause);
	}

	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(CVConfigStoreException.class.getName());

	/**
	 * Never used.
	 */
	private String propertyName = null;
	
	/**
	 * Never used.
	 */
	private String displayPropertyValue = null;
	
	public static final String CVConfigStoreException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigStoreException_java_sourceCodeID = "3 79 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigStoreException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:47:52";

}
