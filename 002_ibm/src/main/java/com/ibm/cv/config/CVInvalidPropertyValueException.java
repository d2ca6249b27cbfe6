/*
 * Signals that a configuration property or setting has a value its checker refuses, carrying the
 * property name and a display form of the value; building it logs the formatted message at error
 * level right away.
 */
package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception for when an invalid property value is encountered.
 */

public class CVInvalidPropertyValueException extends CVConfigException
{
    public static final String CVInvalidPropertyValueException_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2009. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final String CVInvalidPropertyValueException_java_sourceCodeID = 
        "4 82 1.4 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVInvalidPropertyValueException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:48:24";

    private static Logger logger =
        Logger.getLogger(CVInvalidPropertyValueException.class.getName());

    private String propertyName = null;
    /**
     * Display form of the value, not always the real one: CVServerConfig passes a fixed mask for
     * password properties, so neither this field nor the message shows the secret.
     */
    private String displayPropertyValue = null;
    
    /**
     * Constructs exception.
     */
    public CVInvalidPropertyValueException(String propertyName, String displayPropertyValue)
    {
        super(ErrorMessages.getString("cvinvalidpropertyvalueexception", propertyName, displayPropertyValue));
        this.propertyName = propertyName;
        this.displayPropertyValue = displayPropertyValue;
        logger.error(getMessage());
    }
    
    public String getPropertyName()
    { 
        return this.propertyName;
    }

    /**
     * Returns the display form, so for passwords the mask rather than the value.
     */
    public String getPropertyValue()
    { 
        return this.displayPropertyValue;
    }

}
