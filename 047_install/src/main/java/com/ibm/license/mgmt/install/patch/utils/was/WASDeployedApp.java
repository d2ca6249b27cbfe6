/*
 * Immutable link between a WASServer and the name of one application deployed on it.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

/**
 * An application deployed on a server, named by the text of a deployedApplications entry of
 * the server index. Plain holder.
 */
public class WASDeployedApp {
	private WASServer server;
	private String application;

	public WASDeployedApp(WASServer server, String application) {
		this.server = server;
		this.application = application;
	}

	/**
	 * @return the server
	 */
	public WASServer getWASServer() {
		return server;
	}

	/**
	 * @return the application as named in the server index
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * Prints only the application name, not the server.
	 */
	public String toString() {
		return "application:" + application;
	}
}
