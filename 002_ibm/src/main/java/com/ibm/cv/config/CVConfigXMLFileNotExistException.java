package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when an xml file is missing or otherwise unavailable.
 */
public class CVConfigXMLFileNotExistException extends CVConfigException {
	private static Logger logger = Logger.getLogger(CVConfigXMLFileNotExistException.class.getName());
	
	/**
	 * @param xmlFileName
	 *            name of the file that does not exist or is not accessible.
	 * @param cause
	 *            the originating cause of the exception, or null.
	 */
	public CVConfigXMLFileNotExistException(String xmlFileName, Throwable cause) {
		// A null cause becomes the text "null" in the message instead of a null argument.
		super(ErrorMessages.getString(
				"cvconfigxmlfilenotexistexception",xmlFileName,String.valueOf(cause)), cause); // $NON-NLS-1$
		// Used both for unreadable files and for files that are absent. Only a non-null cause is
		// passed to the logger.
		if (null == cause) {
			logger.error(this.getMessage());
		} else {
			logger.error(this.getMessage(), cause);
		}
	}
	public static final String CVConfigXMLFileNotExistException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
		+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigXMLFileNotExistException_java_sourceCodeID = "3 60 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigXMLFileNotExistException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:49:23";

}
