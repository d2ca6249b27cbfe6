/*
 * Defines the checked configuration exception for a failed directory operation. Each constructor
 * formats its message from the message catalog key with the directory name as the argument, then
 * logs that message at error level through a class-wide logger. So creating an instance always
 * writes a log entry, even if it is never thrown.
 */
package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
* Exception thrown when an operation on a configuration directory fails.
*/
public class CVConfigDirException extends CVConfigException
{
	public static final String CVConfigDirException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
		+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	public static final String CVConfigDirException_java_sourceCodeID = "3 75 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigDirException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:47:39";

	private static Logger logger =
			Logger.getLogger(CVConfigDirException.class.getName());

	private String propertyName = null;

	private String displayPropertyValue = null;

	/**
	* @param dirname The name of the directory concerned.
	*/
	public CVConfigDirException(String dirname)
	{
		// The superclass constructor has to run first, so getMessage on the next line already
		// returns the formatted catalog text.
		super(ErrorMessages.getString("cvconfigdirexception",dirname));
		logger.error(this.getMessage());
	}

	public CVConfigDirException(String dirname, Throwable cause) {
		super(ErrorMessages.getString("cvconfigdirexception",dirname), cause);
		// Passing the cause to the logger records its stack trace along with the message.
		logger.error(this.getMessage(), cause);
	}
}
