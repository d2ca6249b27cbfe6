// Stand-in for the application server's admin client: only the connection property names the
// project sets. The client is a handle on the server this process runs (see AdminClientFactory).
package com.ibm.websphere.management;

/**
 * Declares no operations, unlike the real AdminClient's MBean calls.
 */
public interface AdminClient {
    String CONNECTOR_HOST = "host";
    String CONNECTOR_PORT = "port";
    String CONNECTOR_TYPE = "type";
    String CONNECTOR_TYPE_SOAP = "SOAP";
    String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
    String USERNAME = "username";
    String PASSWORD = "password";
}
