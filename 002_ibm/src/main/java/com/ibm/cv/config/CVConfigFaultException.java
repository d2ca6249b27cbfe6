/*
 * Wraps an unexpected lower-level error in a configuration exception, using the catalog message
 * with the cause's text as its argument, and logs it with the cause at error level when created.
 * CVConfigXML uses it to wrap ParserConfigurationException when it cannot build a DOM parser for
 * the Tomcat XML files.
 */
package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an internal fault has occurred.
 */
public class CVConfigFaultException extends CVConfigException
{
	/**
	 * @param cause
	 *            The underlying cause of the exception.
	 */
	public CVConfigFaultException(Throwable cause) 
	{
		// toString is called on the cause here, so a null cause throws NullPointerException before
		// the superclass runs.
		super(ErrorMessages.getString("cvconfigfaultexception",cause.toString()), cause);
		logger.error(this.getMessage(), cause);
	}

	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(CVConfigFaultException.class.getName());

	/**
	 * Never used.
	 */
	private String propertyName = null;
	
	/**
	 * Never used.
	 */
	private String displayPropertyValue = null;
	public static final String CVConfigFaultException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigFaultException_java_sourceCodeID = "3 77 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigFaultException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:47:28";

}
