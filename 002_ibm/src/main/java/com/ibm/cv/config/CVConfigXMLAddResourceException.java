package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when a resource could not be added to an xml file.
 */
public class CVConfigXMLAddResourceException extends CVConfigException {

    private static Logger logger =
            Logger.getLogger(CVConfigXMLAddResourceException.class.getName());

    /**
     * @param xmlFileName
     *            name of the xml file concerned
     * @param cause
     *            the originating cause of the exception, or null.
     */
    public CVConfigXMLAddResourceException(String xmlFileName, Throwable cause) {
        // String.valueOf turns a null cause into the text "null", so the third message argument is
        // never a null reference.
        super(ErrorMessages.getString("cvconfigxmladdresourceexception",xmlFileName,String.valueOf(cause)), cause);
        // Callers pass null when nothing was thrown, e.g. when no GlobalNamingResources node is
        // available. The log entry then has no stack trace.
        if (null == cause) {
            logger.error(this.getMessage());
        } else {
            logger.error(this.getMessage(), cause);
        }

    }
	public static final String CVConfigXMLAddResourceException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigXMLAddResourceException_java_sourceCodeID = "3 61 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigXMLAddResourceException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:49:47";

}
