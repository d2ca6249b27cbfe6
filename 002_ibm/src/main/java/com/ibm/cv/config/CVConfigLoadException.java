package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an internal error occurs during loading configuration.
 */
public class CVConfigLoadException extends CVConfigException
{
	/**
	 * @param cause
	 *            The underlying cause of the exception.
	 */
	public CVConfigLoadException(Throwable cause) 
	{
		// The message is the "cvconfigloadexception" text with cause.toString() as its argument. A
		// null cause fails here with NullPointerException.
		super(ErrorMessages.getString("cvconfigloadexception",cause.toString()), cause);
		// Logging happens in the constructor, so a caught instance still leaves an error entry.
		logger.error(this.getMessage(), cause);
	}

	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(CVConfigLoadException.class.getName());

	/**
	 * Never used.
	 */
	private String propertyName = null;
	
	/**
	 * Never used.
	 */
	private String displayPropertyValue = null;
	
	public static final String CVConfigLoadException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigLoadException_java_sourceCodeID = "3 78 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigLoadException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:48:05";

}
