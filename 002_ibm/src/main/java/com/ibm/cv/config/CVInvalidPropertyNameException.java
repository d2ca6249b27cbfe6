/*
 * Signals that a configuration property name is not one the caller accepts. The message is built
 * from the name and the reporting method's name. Each construction writes that message to the
 * error log at once, even when a caller later catches and ignores the exception.
 */
package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception for when an invalid property name is encountered.
 */

public class CVInvalidPropertyNameException extends CVConfigException
{
    public static final String CVInvalidPropertyNameException_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2009. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final String CVInvalidPropertyNameException_java_sourceCodeID = 
        "3 81 1.3 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVInvalidPropertyNameException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:48:36";

    private static Logger logger =
        Logger.getLogger(CVInvalidPropertyNameException.class.getName());

    /**
     * The rejected name exactly as passed in, returned by getPropertyName.
     */
    private String propertyName = null;
    
    /**
     * Constructs exception.
     */
    public CVInvalidPropertyNameException(String methodName, String propertyName)
    {
        // The message arguments go in the order property name, then method name.
        super(ErrorMessages.getString("cvinvalidpropertynameexception", propertyName, methodName));
        this.propertyName = propertyName;
        logger.error(getMessage());
    }
    
    public String getPropertyName()
    { 
        return this.propertyName;
    }

}
