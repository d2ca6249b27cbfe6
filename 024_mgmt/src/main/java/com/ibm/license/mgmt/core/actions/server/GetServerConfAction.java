/*
 * Returns server configuration parameters as an array of ServerParameterBean. With no key name set
 * it requests every key from SystemConfigurationManagerDelegate, and otherwise it requests the
 * properties of that one key. Both cases are handled by a single copying loop. A
 * ConfigurationException is turned into an SlmException carrying the same error code and text
 * parameters.
 */
package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Provides server configuration parameters
 */
public class GetServerConfAction extends AbstractServerAction {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * A null value selects all keys; any other value selects only that key.
	 */
	private String keyName = null;
	private ServerParameterBean[] serverParametersList = null;

	@Override
	protected void doAction() throws SlmException {
		Collection<ConfigurationKeyProperties> parameters = null;
		try {
			SystemConfigurationManagerDelegate systemConfigurationManagerDelegate = new SystemConfigurationManagerDelegate();
			if(keyName == null){
				parameters = systemConfigurationManagerDelegate.getAllKeys(true);
			} else {
				ConfigurationKeyProperties parameter = systemConfigurationManagerDelegate.getParameterProperties(keyName);
				// The single result is wrapped in a list so the same loop fills the array for both
				// cases.
				parameters = new ArrayList<ConfigurationKeyProperties>();
				parameters.add(parameter);
			}

		} catch (ConfigurationException e) {
			throw new SlmException(e.getErrorCode(), e.getTextParameters());
		}
		// The array is sized to the collection, and arrayPosition advances once per element,
		// filling it in iteration order.
		serverParametersList = new ServerParameterBean[parameters.size()];
		int arrayPosition = 0;
		for(ConfigurationKeyProperties properties : parameters){
			ServerParameterBean bean = new ServerParameterBean();
			bean.setName(properties.getName());
			bean.setValue(properties.getValue());
			bean.setType(properties.getType());
			bean.setRangeMinValue(properties.getRangeMinValue());
			bean.setRangeMaxValue(properties.getRangeMaxValue());
			// When a parameter has no permitted values, the bean's permitted values are left
			// unset.
			if(properties.getPermittedValues() != null)
				bean.setPermittedValues((String[]) properties.getPermittedValues().toArray(new String[properties.getPermittedValues().size()]));
			bean.setUnits(properties.getUnits());
			serverParametersList[arrayPosition++] = bean;
		}
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public ServerParameterBean[] getServerParametersList() {
		return serverParametersList;
	}
}
