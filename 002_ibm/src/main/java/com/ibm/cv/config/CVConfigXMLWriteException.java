package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an xml file could not be written.
 */
public class CVConfigXMLWriteException extends CVConfigException {
	private static Logger logger =
			Logger.getLogger(CVConfigXMLWriteException.class.getName());
	
	/**
	 * @param xmlFileName
	 *            name of the file that could not be written
	 * @param cause
	 *            the originating cause of the exception, or null.
	 */
	public CVConfigXMLWriteException(String xmlFileName, Throwable cause) {
		// The file named is the base path, not the .bak copy. A null cause appears as the text
		// "null".
		super(ErrorMessages.getString(
				"cvconfigxmlwriteexception",xmlFileName,String.valueOf(cause)), cause); // $NON-NLS-1$
		// Logged at error level on construction, with the stack trace only when a cause is
		// present.
		if (null == cause) {
			logger.error(this.getMessage());
		} else {
			logger.error(this.getMessage(), cause);
		}
	}
	public static final String CVConfigXMLWriteException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigXMLWriteException_java_sourceCodeID = "3 62 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigXMLWriteException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:49:39";

}
