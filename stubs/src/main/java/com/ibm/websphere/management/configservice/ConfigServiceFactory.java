// Stand-in for the application server's in-process configuration service lookup: the service on
// the configuration of the server's instance that this process runs (ConfigServiceProxy).
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Properties;

import javax.management.InstanceNotFoundException;

public class ConfigServiceFactory {

    public static ConfigService getConfigService() throws ConnectorException {
        try {
            return new ConfigServiceProxy(AdminClientFactory.createAdminClient(new Properties()));
        } catch (InstanceNotFoundException e) {
            throw new ConnectorException(e.getMessage());
        }
    }
}
