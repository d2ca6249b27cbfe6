package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when invalid XML is discovered.
 */
public class CVConfigXMLInvalidFileException extends CVConfigException {
	private static Logger logger =
			Logger.getLogger(CVConfigXMLInvalidFileException.class.getName());
	
	/**
	 * @param xmlFileName
	 *            name of the file that holds invalid XML.
	 * @param cause
	 *            the originating cause of the exception, or null.
	 */
	public CVConfigXMLInvalidFileException(String xmlFileName, Throwable cause) {
		// String.valueOf turns a null cause into "null". This matters because CVConfigXML passes
		// null when the document has no root element.
		super(ErrorMessages.getString(
				"cvconfigxmlinvalidfileexception",xmlFileName,String.valueOf(cause)), cause); // $NON-NLS-1$
		// A parse failure is logged with its stack trace. A null cause is logged as the message
		// alone.
		if (null == cause) {
			logger.error(this.getMessage());
		} else {
			logger.error(this.getMessage(), cause);
		}
	}
	public static final String CVConfigXMLInvalidFileException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigXMLInvalidFileException_java_sourceCodeID = "3 63 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigXMLInvalidFileException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:49:44";

}
