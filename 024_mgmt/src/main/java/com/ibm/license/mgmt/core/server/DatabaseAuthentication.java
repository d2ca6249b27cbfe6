package com.ibm.license.mgmt.core.server;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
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

import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

/**
 * Class to bind methods to change the database password
 * in the J2C registry.
 * 
 */
public class DatabaseAuthentication {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * configService, session and tlmaJ2C are set by initialize and cleared by a successful save or
	 * discard. After that, a new instance is needed.
	 */
	private ConfigService configService = null;
	private Session session = null;
	private ObjectName tlmaJ2C = null;

	private String userName = null;
	private String userPassword = null;

	public DatabaseAuthentication() throws SlmException {
		trace.entry("DatabaseAuthentication");
		try {
			initialize();
		} catch (ConfigServiceException e) {
			// Both failure types are reported as CODIF8041E, and the cause is kept only in the
			// trace.
			trace.error(e);
			throw new SlmException("CODIF8041E");
		} catch (ConnectorException e) {
			trace.error(e);
			throw new SlmException("CODIF8041E");
		}
		trace.exit("DatabaseAuthentication");
	}

	public DatabaseAuthentication(String username, String userPassword) 
		throws SlmException {
		trace.entry("DatabaseAuthentication");
		// Passing only one of the two credentials still selects the SOAP connection, because the
		// local config service is used only when both are null.
		try {
			this.userName = username;
			this.userPassword = userPassword;
			initialize();
		} catch (ConfigServiceException e) {
			trace.error(e);
			throw new SlmException("CODIF8041E");
		} catch (ConnectorException e) {
			trace.error(e);
			throw new SlmException("CODIF8041E");
		}
		trace.exit("DatabaseAuthentication");
	}

	/**
	 * This method finds an object in the WebSphere configuration model which is
	 * responsible for the jaas authentication that is used in the J2C data
	 * source connection pool, given the alias of the object.
	 * 
	 * @param alias
	 *            the alias for the database authentication.
	 * @return jaas authentication object.
	 * @throws ConfigServiceException if can't find required stuff in WebAS config model.
	 * @throws ConnectorException if something went wrong with configService object.
	 */
	private ObjectName findDatabaseAuthenticationObject(String alias) 
			throws ConfigServiceException, ConnectorException {
		trace.entry("findDatabaseAuthenticationObject");
		ObjectName jaasAuthRegistryObj = ConfigServiceHelper.createObjectName(
				null, "JAASAuthData");
		ObjectName[] authorizationObjects = configService.queryConfigObjects(
				session, null, jaasAuthRegistryObj, null);
		for (int i = 0; i < authorizationObjects.length; i++) {
			String cfgAlias = (String) configService.getAttribute(session,
					authorizationObjects[i], "alias");
			// The match ignores case and the first match wins. Entries whose alias is null never
			// match. A null result makes initialize try the node-prefixed alias.
			if (alias.equalsIgnoreCase(cfgAlias)) {
				trace.exit("findDatabaseAuthenticationObject");
				return authorizationObjects[i];
			}
		}
		trace.jlog("findDatabaseAuthenticationObject",
				"Authentication object with alias: " + alias + " was not found");
		trace.exit("findDatabaseAuthenticationObject");
		return null;
	}

	/**
	 * Initialize the private part of the class.
	 * Create the config service object and
	 * find the alias for the Database Authentication.
	 * @throws SlmException if can't find required stuff in WebAS config model.
	 * @throws ConfigServiceException if can't find required stuff in WebAS config model.
	 * @throws ConnectorException if something went wrong with configService object.
	 */
	private void initialize() 
	throws SlmException, ConfigServiceException, ConnectorException {
		trace.entry("initialize");
		
		//without credentials the local config service is used,
		//otherwise a secured SOAP connection is opened
		if (userName == null && userPassword == null) {
			configService = ConfigServiceFactory.getConfigService();
		}
		else
		{
			// AdminClient to be used for SOAP connections
			Properties props = new Properties();
			// Connects to the SOAP connector on the local host at port 8880 with security enabled,
			// using the credentials given to the constructor.
			props.setProperty(AdminClient.CONNECTOR_HOST, "localhost");
			props.setProperty(AdminClient.CONNECTOR_PORT, "8880");
			props.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
			props.setProperty("securityEnabled", "true");
			props.setProperty(AdminClient.USERNAME, userName);
			props.setProperty(AdminClient.PASSWORD, userPassword);
			AdminClient ac = AdminClientFactory.createAdminClient(props);
			try{
				configService = new ConfigServiceProxy(ac);
			} catch (InstanceNotFoundException infe){
				trace.error(infe);
				throw new SlmException("CODIF8041E");
			}
			
		}
		// This one session holds every read and change until save or discard is called.
		session = new Session();
		String alias = "LMT_JAAS_Auth";
		tlmaJ2C = findDatabaseAuthenticationObject(alias);
		//if the plain alias is not found, tries the alias prefixed with the node name
		if (tlmaJ2C == null) {
			String nodeName = getNodeName();
			tlmaJ2C = findDatabaseAuthenticationObject(nodeName + "/" + alias);			
		}
		if (tlmaJ2C == null){
			// The error names only the plain alias, even though the node-prefixed alias was tried
			// as well.
			throw new SlmException("CODIF8040E", new Object[]{alias});
		}
		trace.exit("initialize");
	}
	
	/**
	 * Returns the node name needed to get the authentication alias.
	 * @return the node name.
	 * @throws ConfigServiceException if can't find required stuff in WebAS config model.
	 * @throws ConnectorException if something went wrong with configService object.
	 */
	private String getNodeName() 
		throws ConfigServiceException, ConnectorException {
		trace.entry("getNodeName");
		ObjectName nodeConfig = ConfigServiceHelper.createObjectName(null, "Node");
		ObjectName[] nodeArray = configService.queryConfigObjects(session, null, nodeConfig, null);
		// Only the first Node object is used. With no Node objects, the name stays empty and the
		// second lookup becomes "/LMT_JAAS_Auth".
		String nodeName = "";
		if (nodeArray != null && nodeArray.length > 0){
			nodeName = (String) configService.getAttribute(session,	nodeArray[0], "name");
		}
		trace.exit("getNodeName");
		return nodeName;
	}

	/**
	 * Gets the current password from a registry
	 * under the password attribute.
	 * @return current password.
	 * @throws SlmException when can't get password attribute.
	 */
	public String getDatabasePassword() throws SlmException {
		trace.entry("getDatabasePassword");
		try {
			String password = (String) configService.getAttribute(session,
					tlmaJ2C, "password");
			trace.exit("getDatabasePassword");
			return password;
		} catch (ConfigServiceException e) {
			trace.jerror("getDatabasePassword", e);
			throw new SlmException("CODIF8041E");
		} catch (ConnectorException e) {
			trace.jerror("getDatabasePassword", e);
			throw new SlmException("CODIF8041E");
		}
	}

	/**
	 * Sets the password for a database authentication in the J2C registry.
	 * @param strNewPassword new password for database user.
	 * @throws SlmException when can't set password attribute.
	 */
	public void setDatabasePassword(String strNewPassword) 
		throws SlmException {
		trace.entry("setDatabasePassword");

		try {
			// The current alias and userId are written back together with the new password in a
			// single setAttributes call.
			AttributeList attrList = configService.getAttributes(session,
					tlmaJ2C, new String[] { "alias",
							"userId" }, false);
			
			attrList.add(new Attribute("password", strNewPassword));
			
			// The change stays in the session and reaches the configuration only when save is
			// called. Calling discard drops it.
			configService.setAttributes(session, tlmaJ2C, attrList);
		} catch (ConfigServiceException e) {
			trace.jerror("setDatabasePassword", e);
			throw new SlmException("CODIF8041E");
		} catch (ConnectorException e) {
			trace.jerror("setDatabasePassword", e);
			throw new SlmException("CODIF8041E");
		}
		trace.exit("setDatabasePassword");
	}

	/**
	 * This method saves the changed database password if everything went fine.
	 * Sets the member variables to null.
	 * @throws SlmException if save did not succeeded.
	 */
	public void save() throws SlmException {
		trace.entry("save");
		try {
			// The references are cleared only after a successful save. After a failed save the
			// session is kept, so discard can still be called.
			configService.save(session, false);
			tlmaJ2C = null;
			session = null;
			configService = null;
			trace.exit("save");
		} catch (ConfigServiceException e) {
			trace.jerror("save", e);
			throw new SlmException("CODIF8042E");
		} catch (ConnectorException e) {
			trace.jerror("save", e);
			throw new SlmException("CODIF8042E");
		}

	}

	/**
	 * Undo all changes made.
	 */
	public void discard(){
		trace.entry("discard");
		try {
			// Errors are only traced, so discard never throws. If it fails, the fields keep their
			// values.
			configService.discard(session);
			tlmaJ2C = null;
			session = null;
			configService = null;
			trace.exit("discard");} 
			catch (ConfigServiceException e) {
			trace.jerror("discard", e);
		} catch (ConnectorException e) {
			trace.jerror("discard", e);
			}
}
}
