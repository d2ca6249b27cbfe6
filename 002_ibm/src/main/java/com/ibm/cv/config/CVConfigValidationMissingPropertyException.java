package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

/**
 * Exception thrown when a required property value is missing.
 */
public class CVConfigValidationMissingPropertyException extends
		CVConfigException
{
	/**
	 * @param propertyName The name of the property whose value is missing.
	 */
	public CVConfigValidationMissingPropertyException(String propertyName)
	{
		// The property name is the only argument of the "cvconfigmissingpropertyexception"
		// message.
		super(ErrorMessages.getString("cvconfigmissingpropertyexception",
				propertyName));
		// Stored separately so callers can find the failing property without parsing the localized
		// message.
		this.propertyName = propertyName;
		// Logged without a cause, since this exception never wraps one.
		logger.error(this.getMessage());
	}

	/**
	 * Logger
	 */
	private static Logger logger = Logger
			.getLogger(CVConfigValidationMissingPropertyException.class
					.getName());

	/**
	 * The name of the property whose value is missing.
	 */
	private String propertyName = null;

	/**
	 * @return The name of the property whose value is missing.
	 */
	public String getPropertyName()
	{
		// Returns the name exactly as it was passed to the constructor.
		return propertyName;
	}
	public static final String CVConfigValidationMissingPropertyException_java_copyright = "Licensed Materials - Property of IBM\n" + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
	+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
public static final String CVConfigValidationMissingPropertyException_java_sourceCodeID = "4 65 1.4 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigValidationMissingPropertyException.java, cv.config, cvx.cv, 201208210938 8/3/10 03:48:10";

}
