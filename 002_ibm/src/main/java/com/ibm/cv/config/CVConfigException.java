package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Checked exception thrown when any configuration error occurred.
 */
public class CVConfigException extends Exception
{
	/**
	 * Constructor
	 * 
	 * @param message
	 *            A message that describes the error.
	 */
	public CVConfigException(String message)
	{
		// Unlike its subclasses, this takes a finished message and logs nothing. Subclasses build
		// their message from an ErrorMessages key and log it themselves.
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            A message that describes the error.
	 * @param cause
	 *            A cause of the exception.
	 */
	public CVConfigException(String message, Throwable cause)
	{
		// The cause is kept for getCause(). CVConfigXML.main prints it after the main message.
		super(message, cause);
	}
	public static final String CVConfigException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigException_java_sourceCodeID = "3 76 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:47:45";

	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(CVConfigException.class.getName());
}
