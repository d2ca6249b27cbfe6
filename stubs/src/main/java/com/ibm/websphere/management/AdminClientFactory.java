// Stand-in for the application server's admin client factory. The server on this machine is the
// one this process runs (the caller, its administrator, has logged in to it), so the client needs
// no connector: the configuration service on it (ConfigServiceProxy) works on the configuration of
// the server's instance.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Properties;

public class AdminClientFactory {

    /**
     * Ignores props; the real factory connects with them or throws.
     */
    public static AdminClient createAdminClient(Properties props) throws ConnectorException {
        return new AdminClient() {
        };
    }
}
