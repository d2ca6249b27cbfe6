/*
 * Immutable holder for one named host and port of a WASServer, with the port kept as text;
 * toString joins name, host and port with bars.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

public class WASEndPoint {
	private WASServer	server;
	private String			name, host, port;
	
	public WASEndPoint(WASServer server, String name, String host, String port){
		this.server = server;
		this.name = name;
		this.host = host;
		this.port = port;
	}

	/**
	 * @return the server
	 */
	public WASServer getWASServer() {
		return server;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("end_point:" + name + "|" + host + "|" + port);
		return sb.toString();
	}
}
