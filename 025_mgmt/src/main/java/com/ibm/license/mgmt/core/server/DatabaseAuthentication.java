/*
 * Reads and replaces the password stored in the application server's JAAS authentication entry
 * named LMT_JAAS_Auth. Either constructor runs initialize, which connects to the server's
 * configuration service: in process when no credentials are given, or over a secured SOAP
 * connection to localhost when they are. It then opens one config Session and resolves the alias
 * to the ObjectName held in tlmaJ2C. getDatabasePassword and setDatabasePassword work through that
 * shared session, and setDatabasePassword's change is written only when save is called, while
 * discard drops it. A successful save or discard nulls the service, session and object, so a new
 * instance is needed for further work.
 */
package com.ibm.license.mgmt.core.server;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

public class DatabaseAuthentication {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    /**
     * Per-instance trace feeder keyed on the runtime class, so a subclass would trace under its
     * own name.
     */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
    /**
     * Set by initialize and used by every later call; nulled after a successful save or discard.
     */
    private ConfigService configService = null;
    private Session session = null;
    /**
     * The JAASAuthData config object matched by alias; non-null once construction succeeds.
     */
    private ObjectName tlmaJ2C = null;

    /**
     * When both credentials are null, initialize uses the local config service; otherwise they
     * authenticate the SOAP admin connection.
     */
    private String userName = null;
    private String userPassword = null;

    /**
     * Connects without credentials. Config and connector failures become SlmException with a
     * single message key, while an SlmException raised inside initialize, such as the alias not
     * being found, passes through unchanged.
     */
    public DatabaseAuthentication() throws SlmException {
        trace.entry("DatabaseAuthentication");
        try {
            initialize();
        }
        catch (ConfigServiceException e) {
            trace.error(e);
            throw new SlmException("CODIF8041E");
        }
        catch (ConnectorException e) {
            trace.error(e);
            throw new SlmException("CODIF8041E");
        }
        trace.exit("DatabaseAuthentication");
    }

    public DatabaseAuthentication(String userName, String userPassword) throws SlmException {
        trace.entry("DatabaseAuthentication");

        try {
            // The credentials must be stored before initialize runs, because initialize chooses
            // the connection type from them.
            this.userName = userName;
            this.userPassword = userPassword;
            initialize();
        }
        catch (ConfigServiceException e) {
            trace.error(e);
            throw new SlmException("CODIF8041E");
        }
        catch (ConnectorException e) {
            trace.error(e);
            throw new SlmException("CODIF8041E");
        }

        trace.exit("DatabaseAuthentication");
    }
    
    /**
     * Queries every JAASAuthData object in the session and returns the first whose alias matches,
     * ignoring case; for example "lmt_jaas_auth" matches "LMT_JAAS_Auth". An object with a null
     * alias never matches, because equalsIgnoreCase(null) is false. Returns null when nothing
     * matches, so the caller must check.
     */
    private ObjectName findDatabaseAuthenticationObject(String alias) throws ConfigServiceException, ConnectorException {
        trace.entry("findDatabaseAuthenticationObject");
        ObjectName pattern = ConfigServiceHelper.createObjectName(null, "JAASAuthData");
        ObjectName[] secNames = configService.queryConfigObjects(session, null, pattern, null);
        String objectAlias;
        for (ObjectName on : secNames) {
            objectAlias = (String) configService.getAttribute(session, on, "alias");
            if (alias.equalsIgnoreCase(objectAlias)) {
                trace.exit("findDatabaseAuthenticationObject");
                return on;
            }
        }
        trace.jlog("findDatabaseAuthenticationObject", "Authentication object with alias: " + alias + " was not found");
        trace.exit("findDatabaseAuthenticationObject");
        return null;
    }

    private void initialize() throws SlmException, ConfigServiceException, ConnectorException {
        trace.entry("initialize");
        if (userName == null && userPassword == null) {
            configService = ConfigServiceFactory.getConfigService();
        }
        else {
            // Default SOAP port, kept whenever the properties file cannot be read or lacks the
            // key.
            String portNumber = "8880";
            FileInputStream portDefPropsFile = null;
            // If user.install.root is unset, string concatenation yields a path starting with
            // "null", the open fails, and the default port is used.
            String portDefPropsPath = System.getProperty("user.install.root") + File.separator + "properties" + File.separator + "portdef.props";

            try {

                portDefPropsFile = new FileInputStream(portDefPropsPath);

                PropertyResourceBundle bundle = new PropertyResourceBundle(portDefPropsFile);
                // A missing key throws MissingResourceException, which the catch below handles,
                // leaving portNumber at its default.
                portNumber = bundle.getString("SOAP_CONNECTOR_ADDRESS");
                trace.jlog("initialize", "SOAP_CONNECTOR_ADDRESS=" + portNumber + " read from " + portDefPropsPath + " will be used.");
            }
            catch (Exception e) {
                trace.jerror("initialize", e);
                trace.jlog("initialize", "Default port number=" + portNumber + " will be used for SOAP connection.");
            }
            finally {
                // Closes the stream whether or not the read succeeded; a close failure is only
                // logged.
                if (portDefPropsFile != null) {
                    try {
                        portDefPropsFile.close();
                    }
                    catch (IOException e) {
                        trace.jerror("initialize", e);
                    }
                }
            }

            Properties props = new Properties();
            props.setProperty(AdminClient.CONNECTOR_HOST, "localhost");
            props.setProperty(AdminClient.CONNECTOR_PORT, portNumber);
            props.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
            props.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
            props.setProperty(AdminClient.USERNAME, userName);
            props.setProperty(AdminClient.PASSWORD, userPassword);

            // The admin client targets localhost with security enabled, so the given user name and
            // password are sent with the connection.
            AdminClient adminClient = AdminClientFactory.createAdminClient(props);

            try {
                configService = new ConfigServiceProxy(adminClient);
            }
            catch (InstanceNotFoundException infe) {
                trace.error(infe);
                throw new SlmException("CODIF8041E");
            }
        }

        // The session is created before any lookup because every query and change is tied to it
        // until save or discard.
        session = new Session();
        String aliasName = "LMT_JAAS_Auth";
        tlmaJ2C = findDatabaseAuthenticationObject(aliasName);
        // Falls back to the node-prefixed alias, e.g. node "node01" gives "node01/LMT_JAAS_Auth";
        // with no Node object the name becomes "/LMT_JAAS_Auth".
        if (tlmaJ2C == null) {
            //try to find the alias name with nodeName prefix ex.  lmtNodeCell01/LMT_JAAS_Auth
            String nodeName = getNodeName();
            String fullAliasName = nodeName + "/" + aliasName;
            tlmaJ2C = findDatabaseAuthenticationObject(fullAliasName);
            
        }
        if (tlmaJ2C == null) {
            // The error names the unprefixed alias, even when the prefixed lookup was also tried.
            throw new SlmException("CODIF8040E", new Object[] { aliasName });
        }

        trace.exit("initialize");
    }

    /**
     * Returns the name of the first Node object the query yields, or "" when there is none; with
     * several nodes the rest are ignored.
     */
    private String getNodeName() throws ConfigServiceException, ConnectorException {
        trace.entry("getNodeName");
        ObjectName srvPattern = ConfigServiceHelper.createObjectName(null, "Node");
        ObjectName[] sNames = configService.queryConfigObjects(session, null, srvPattern, null);
        String nodeName = "";
        if (sNames != null && sNames.length > 0) {
            nodeName = (String) configService.getAttribute(session, sNames[0], "name");
        }
        trace.exit("getNodeName");
        return nodeName;
    }
    
    /**
     * Reads the password attribute from the resolved entry; requires that construction succeeded
     * and that neither save nor discard has yet succeeded.
     */
    public String getDatabasePassword() throws SlmException {
        trace.entry("getDatabasePassword");
        String dbPassword = null;
        try {
            dbPassword = (String) configService.getAttribute(session, tlmaJ2C, "password");
            trace.exit("getDatabasePassword");
            return dbPassword;
        }
        catch (ConfigServiceException e) {
            trace.jerror("getDatabasePassword", e);
            throw new SlmException("CODIF8041E");
        }
        catch (ConnectorException e) {
            trace.jerror("getDatabasePassword", e);
            throw new SlmException("CODIF8041E");
        }
    }

    public void setDatabasePassword(String newPassword) throws SlmException {
        trace.entry("setDatabasePassword");
        try {
            // Reads the existing alias and userId, appends the new password, and writes all three
            // back, so the entry keeps its alias and user. The change stays in the session until
            // save.
            AttributeList list = configService.getAttributes(session, tlmaJ2C, new String[] { "alias", "userId" }, false);
            list.add(new Attribute("password", newPassword));
            configService.setAttributes(session, tlmaJ2C, list);
        }
        catch (ConfigServiceException e) {
            trace.jerror("setDatabasePassword", e);
            throw new SlmException("CODIF8041E");
        }
        catch (ConnectorException e) {
            trace.jerror("setDatabasePassword", e);
            throw new SlmException("CODIF8041E");
        }
        trace.exit("setDatabasePassword");
    }

    /**
     * Persists the session's changes. The references are cleared only on success; after a failure
     * they stay set, so the caller can still call discard.
     */
    public void save() throws SlmException {
        trace.entry("save");
        try {
            configService.save(session, false);
            tlmaJ2C = null;
            session = null;
            configService = null;
            trace.exit("save");
        }
        catch (ConfigServiceException e) {
            trace.jerror("save", e);
            throw new SlmException("CODIF8042E");
        }
        catch (ConnectorException e) {
            trace.jerror("save", e);
            throw new SlmException("CODIF8042E");
        }
    }

    /**
     * Drops unsaved session changes. Failures are only logged, and in that case the fields stay
     * set.
     */
    public void discard() {
        trace.entry("discard");
        try {
            configService.discard(session);
            tlmaJ2C = null;
            session = null;
            configService = null;
            trace.exit("discard");
        }
        catch (ConfigServiceException e) {
            trace.jerror("discard", e);
        }
        catch (ConnectorException e) {
            trace.jerror("discard", e);
        }
    }


}
