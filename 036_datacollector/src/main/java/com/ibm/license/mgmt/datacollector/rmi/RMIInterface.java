package com.ibm.license.mgmt.datacollector.rmi;

/**
 * This interface exposes the methods offered by the RMI server to clients. Each method returns a string status for the desired operation.
 */
public interface RMIInterface {
	/**
	 * Default message signaling the success of an operation.
	 */
	static final String	MESSAGE_SUCCESS	= "success";			//$NON-NLS-1$
	/**
	 * Default message signaling the lack of success in an operation.
	 */
	static final String	MESSAGE_FAILURE	= "failure";			//$NON-NLS-1$

	/**
	 * Stops the server and its scheduler.
	 * 
	 * @return the status of the operation
	 */
	public String stopService();

	/**
	 * Reloads the server's configuration without shutting it down, restarting the server controller's components.
	 * 
	 * @return this operation's result
	 */
	public String reloadConfiguration();

	/**
	 * Can this server respond to client's request?
	 * 
	 * @return a message offering details about the server's running state
	 */
	public String checkStatus();
}
