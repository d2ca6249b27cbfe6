/*
 * Forwards each configuration use case to a service obtained from a service locator, which is
 * created once per delegate, so callers depend only on the interface. The delegate adds no
 * validation, conversion or exception handling of its own; results and ConfigurationExceptions
 * pass through unchanged.
 */
package com.ibm.license.mgmt.util.configuration.business.impl;

import com.ibm.license.mgmt.util.configuration.business.IConfigurationManager;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;

import java.util.Collection;

/**
 * Business delegate for {@link IConfigurationManager}.
 * Wraps {@link SystemConfigurationManagerService} implementation - implements service locator pattern.
 * 
 */
public class SystemConfigurationManagerDelegate implements IConfigurationManager {
    public static final String COPYRIGHT =  "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
    private SystemConfigurationManagerServiceLocator serviceLocator = null;
 
    public SystemConfigurationManagerDelegate() {
        // The locator is built in the constructor, so every delegate method can use it without a
        // null check.
        serviceLocator = new SystemConfigurationManagerServiceLocator();
    }

    /**
     * @see IConfigurationManager#setParameterValue(java.lang.String, java.lang.String, boolean)
     */
    public void setParameterValue(String key, String value, boolean isTestEnvironmentEnabled) throws ConfigurationException {
        // The service is requested from the locator on each call rather than kept in a field, and
        // the test flag is passed on as given, so all validation behaviour depends on the service.
        serviceLocator.getService().setParameterValue(key, value, isTestEnvironmentEnabled);
        
    }

    /**
     * @see IConfigurationManager#getParameterProperties(java.lang.String)
     */
    public ConfigurationKeyProperties getParameterProperties(String name) throws ConfigurationException {
        return serviceLocator.getService().getParameterProperties(name);
    }

    /**
     * @see IConfigurationManager#getAllKeys(boolean)
     */
    public Collection getAllKeys(boolean onlyNoHidden) throws ConfigurationException {
        return serviceLocator.getService().getAllKeys(onlyNoHidden);
    }

}
