// Stand-in for the application server's admin client factory. There is no application server
// admin connector in this program, so every connection attempt is refused.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Properties;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties props) throws ConnectorException {
        throw new ConnectorException("No application server admin connector at "
                + props.getProperty(AdminClient.CONNECTOR_HOST) + ":" + props.getProperty(AdminClient.CONNECTOR_PORT));
    }
}
