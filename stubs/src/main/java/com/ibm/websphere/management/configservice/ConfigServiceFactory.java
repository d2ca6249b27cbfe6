// Stand-in for the application server's in-process configuration service lookup. This program
// does not run inside the application server, so there is none to hand out.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.exception.ConnectorException;

public class ConfigServiceFactory {

    public static ConfigService getConfigService() throws ConnectorException {
        throw new ConnectorException("No application server configuration service in this process");
    }
}
