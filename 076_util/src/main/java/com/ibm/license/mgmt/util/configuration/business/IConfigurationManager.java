package com.ibm.license.mgmt.util.configuration.business;

import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;

import java.util.Collection;

/**
 * Defines business use cases for configuration operations
 * 
 */

public interface IConfigurationManager {
    /**
     * Implemented both by SystemConfigurationManagerDelegate, which forwards each call to a
     * service from its locator, and by SystemConfigurationManagerService, which validates and
     * calls the DAO. The test-environment flag of setParameterValue skips only the range and
     * permitted-value checks; an integer parameter must still parse as a number.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /**
     * Set new parameter value.
     * 
     * @param key identification of the parameter
     * @param value new value of the parameter
     * @param isTestEnvironmentEnabled switch to enable/disable range (integer parameter)
     *        and permitted values (enum parameter) validation
     * @throws ConfigurationException when there is an error (validation failed)
     */
    public void setParameterValue(String key, String value, boolean isTestEnvironmentEnabled) throws ConfigurationException;
    
    /**
     * Get parameter properties (type, permitted min/max for integer parameter and
     * permitted values for enum parameter).
     * 
     * @param name identification of searched parameter
     * @return the properties of the parameter with given name
     * @throws ConfigurationException when there is an error
     */
    public ConfigurationKeyProperties getParameterProperties(String name) throws ConfigurationException;

    /**
     * Get all keys supported for configuration manager.
     * 
     * @see ConfigurationKeyProperties
	 *
     * @param onlyNotHidden - only keys dedicated for customer if true;
     *               otherwise all the keys
     * @return the collection of the keys properties
     * @throws ConfigurationException when there is an error
     */
    public Collection getAllKeys(boolean onlyNotHidden) throws ConfigurationException;
}
