/*
 * Reads server configuration parameters through SystemConfigurationManagerDelegate and copies each
 * one into a ServerParameterBean, which is the form callers read back. A key name set before
 * doAction() narrows the result to that one parameter; with none set, every key is returned. The
 * caller sets the key, runs the action, then reads the array from getServerParametersList().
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
 * 
 * Action - GetServerConfFile.
 * 
 */
public class GetServerConfAction extends AbstractServerAction {

    /** IBM copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // in/out parameters -------------------------------------------
    private String keyName = null;
    private ServerParameterBean[] serverParametersList = null;

    /**
     * Retrieves the server configuration parameters.
     * 
     * @throws SlmException
     */
    protected void doAction() throws SlmException {
        // Filled in one of two ways below, so the copy loop handles one parameter and many
        // parameters alike.
        Collection<ConfigurationKeyProperties> confList = null;

        try {

            SystemConfigurationManagerDelegate confManagerDelegate = 
                new SystemConfigurationManagerDelegate();

            // A null keyName means no key was requested, so all keys are fetched and the true flag
            // is passed to getAllKeys.
            if (keyName == null) {
                // throws ConfigurationException
                confList = confManagerDelegate.getAllKeys(true);
            } else {
                // throws ConfigurationException
                ConfigurationKeyProperties conf = 
                    confManagerDelegate.getParameterProperties(keyName);
                // The single result is wrapped in a one-element list so the copy loop needs no
                // separate path.
                confList = new ArrayList<ConfigurationKeyProperties>();
                confList.add(conf);
            }

            // The array length equals the collection size and is filled in iteration order, so
            // fetching three keys gives indexes 0 to 2.
            serverParametersList = new ServerParameterBean[confList.size()];
            int i = 0;

            for (ConfigurationKeyProperties cp : confList) {
                ServerParameterBean tempBean = new ServerParameterBean();

                tempBean.setName(cp.getName());
                tempBean.setValue(cp.getValue());
                tempBean.setType(cp.getType());
                tempBean.setRangeMinValue(cp.getRangeMinValue());
                tempBean.setRangeMaxValue(cp.getRangeMaxValue());

                // When a parameter has no permitted-value list, the bean's permitted values are
                // left unset rather than set to an empty array.
                if (cp.getPermittedValues() != null) {
                    tempBean.setPermittedValues(
                            (String[]) cp.getPermittedValues().toArray(
                                    new String[cp.getPermittedValues().size()])
                            );
                }

                tempBean.setUnits(cp.getUnits());

                // The counter moves forward once per parameter, so every slot is filled by the end
                // of the loop.
                serverParametersList[i++] = tempBean;
            }

        } catch (ConfigurationException ce) {
            // The configuration error is turned into an SlmException carrying the same error code
            // and text parameters.
            throw new SlmException(ce.getErrorCode(), ce.getTextParameters());
        }
    }

    /**
     * Set the name of the key to retrieve.
     * If this param is not set all the keys are returned.
     * 
     * @param keyName
     */
    public void setKeyName(String keyName) {
        // Pass null, or do not call this, to get every key.
        this.keyName = keyName;
    }

    /**
     * @return the serverParametersList
     */
    public ServerParameterBean[] getServerParametersList() {
        // Stays null until doAction() has finished without error.
        return serverParametersList;
    }
}
