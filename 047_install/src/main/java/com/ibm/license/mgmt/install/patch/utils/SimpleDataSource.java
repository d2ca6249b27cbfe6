package com.ibm.license.mgmt.install.patch.utils;

import java.util.Vector;

/**
 * The SimpleDataSource class is a simple Data Source. It has only general
 * getters and setters
 * 
 * @see IDataSource
 * 
 */
public class SimpleDataSource implements IDataSource {

	/**
	 * Class Path
	 */
	private Vector<String> classpath = new Vector<String>();

	/**
	 * Name of the database to connect to
	 */
	private String databaseName = "";

	/**
	 * Name or IP address of the host running the server application
	 */
	private String serverName = "";

	/**
	 * Port number where the server app is listening
	 */
	private String portNumber = "";

	/**
	 * Username (User ID)
	 */
	private String dbUserName = "";

	/**
	 * Password
	 */
	private String dbUserPassword = "";

	/**
	 * Constructor
	 * 
	 * @param classpath
	 *            The class path
	 * @param serverName
	 *            Name or IP address of the host running the server application
	 * @param portNumber
	 *            Port number where the server app is listening
	 * @param databaseName
	 *            Name of the database
	 * @param dbUserName
	 *            User ID
	 * @param dbUserPassword
	 *            Password
	 */
	public SimpleDataSource(Vector<String> classpath, String serverName,
			String portNumber, String databaseName, String dbUserName,
			String dbUserPassword) {
		// The caller's Vector is kept by reference, so later changes to it are seen through
		// getClasspath.
		this.classpath = classpath;
		this.databaseName = databaseName;
		this.serverName = serverName;
		this.portNumber = portNumber;
		this.dbUserName = dbUserName;
		this.dbUserPassword = dbUserPassword;
	}

	/**
	 * Sets the class path
	 * 
	 * @param classpath
	 *            the class path
	 */
	@Override
	public void setClasspath(Vector<String> classpath) {
		this.classpath = classpath;
	}

	/**
	 * Sets the name of the database to connect to
	 * 
	 * @param databaseName
	 *            the name of the database
	 */
	@Override
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * Sets the name or IP address of the host where the server app is running
	 * on
	 * 
	 * @param serverName
	 *            a name or IP address of the host
	 */
	@Override
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Sets the port number where the server app is listening
	 * 
	 * @param portNumber
	 *            a port number as a string
	 */
	@Override
	public void setPortNumber(String portNumber) {
		// The port is kept as text and is not checked for being numeric.
		this.portNumber = portNumber;
	}

	/**
	 * Sets sets the username (User ID)
	 * 
	 * @param DbUsername
	 *            the username (User ID)
	 */
	@Override
	public void setDbUserName(String DbUsername) {
		this.dbUserName = DbUsername;
	}

	/**
	 * Sets the password
	 * 
	 * @param DbPassword
	 *            the password
	 */
	@Override
	public void setDbUserPassword(String DbPassword) {
		// Stored and returned exactly as given. The value is neither transformed nor cleared by
		// this class.
		this.dbUserPassword = DbPassword;
	}

	/**
	 * Gets the class path
	 * 
	 * @return class path
	 */
	@Override
	public Vector<String> getClasspath() {
		return classpath;
	}

	/**
	 * Gets a name of the database to connect to
	 * 
	 * @return the name of the database
	 */
	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Gets the name or IP address of the host where the server app is running
	 * on
	 * 
	 * @return a name or IP address of the host
	 */
	@Override
	public String getServerName() {
		return serverName;
	}

	/**
	 * Gets the port number where the server app is listening
	 * 
	 * @return a port number as a string
	 */
	@Override
	public String getPortNumber() {
		return portNumber;
	}

	/**
	 * Gets the username (User ID)
	 * 
	 * @return the username (User ID)
	 */
	@Override
	public String getDbUserName() {
		return dbUserName;
	}

	/**
	 * Gets the password
	 * 
	 * @return the password
	 */
	@Override
	public String getDbUserPassword() {
		return dbUserPassword;
	}

}
