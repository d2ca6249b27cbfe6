/*
 * Starts and stops an application on an application server through its JMX admin client. init must
 * run first and return 0. It connects over SOAP, confirms that an AppManagement MBean for the
 * process named in the query pattern is registered, and stores the proxy that start and stop then
 * use. Every method returns 0 on success and -1 on failure, logging the cause instead of throwing.
 */
package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JmxCommands {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    /**
     * The single constructor always overwrites these defaults.
     */
    private String host = "localhost";
    private String port = "8884";
    private boolean secure = false;
    private String username;
    private String password;
    private TraceHandler.TraceFeeder trace;

    /**
     * Null until init succeeds; start and stop dereference it, so calling them first fails.
     */
    private AppManagement proxy = null;

    public JmxCommands(String hostname, String port, boolean secure, String username, String password) {
        trace = new TraceHandler.TraceFeeder(this);
        this.host = hostname;
        this.port = port;
        this.secure = secure;
        this.username = username;
        this.password = password;
    }



    public int init() {

        Properties config = new Properties();
        config.put(AdminClient.CONNECTOR_HOST, host);
        config.put(AdminClient.CONNECTOR_PORT, port);
        config.put(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);

        // Credentials are sent only when security is enabled. Properties rejects null values, so
        // username and password must then be set.
        if (secure) {
            config.put(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
            config.put(AdminClient.USERNAME, username);
            config.put(AdminClient.PASSWORD, password);
        }

        Properties loggable = config;
        if (secure) {
            // dont want to log the password, so clone it and then modify
            loggable = (Properties) config.clone();
            loggable.setProperty(AdminClient.PASSWORD, "*********");
        }

        trace.jlog("JmxCommands()", "Config: " + loggable);
        
        AdminClient client = null;

        try {
            // The unmasked config is the one handed to the factory.
            client = AdminClientFactory.createAdminClient(config);
        } catch (ConnectorException e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }

        ObjectName on = null;
        try {
            // The trailing wildcard matches the MBean whatever its other key properties are; only
            // its existence is tested below.
            on = new ObjectName("WebSphere:type=AppManagement,process=IBM_TLCM_Solution_Server,*");
        } catch (MalformedObjectNameException e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }

        Iterator iter = null;
        try {
            iter = client.queryNames(on, null).iterator();
        } catch (ConnectorException e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }
        // If no matching MBean is registered, init fails even though the client connected.
        if (!iter.hasNext()) {
            trace.jlog("JmxCommands()", "No AppManagement MBean found for: " + on);
            return -1;
        }
        ObjectName appmgmtON = (ObjectName) iter.next();
               
        try {
            proxy = AppManagementProxy.getJMXProxyForClient(client);
        } catch (Exception e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }
        
        return 0;
    }

    /**
     * Passes empty preferences and a null session. The returned string names the servers the
     * application started on and is only logged.
     */
    public int start(String appName) {
        Hashtable prefs = new Hashtable();
        String started = null;
        try {
            started = proxy.startApplication(appName, prefs, null);
        } catch (AdminException e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }
        trace.log("Application started on following servers: " + started);
        return 0;
    }

    /**
     * Mirrors start, stopping the application on its servers.
     */
    public int stop(String appName) {
        String stopped = null;
        Hashtable prefs = new Hashtable();
        try {
            stopped = proxy.stopApplication(appName, prefs, null);
        } catch (AdminException e) {
            trace.jerror("JmxCommands()", e);
            return -1;
        }

        trace.log("Application stopped on following servers: " + stopped);
        return 0;
    }

}
