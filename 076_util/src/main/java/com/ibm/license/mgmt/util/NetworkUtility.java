package com.ibm.license.mgmt.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkUtility {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Expects a full URL with a protocol, not a bare host name, and returns the textual form of
	 * one resolved address.
	 */
	public String resolveIPFromURL(String hostName)
			throws MalformedURLException, UnknownHostException {
		URL url = new URL(hostName);
		InetAddress inet = InetAddress.getByName(url.getHost());
		return inet.getHostAddress();
	}

	/**
	 * Returns the port of a full URL as text, or the default port of its protocol when the URL
	 * names none, e.g. "443" for https://host/sdk.
	 */
	public String resolvePortFromURL(String hostName) throws MalformedURLException {
		URL url = new URL(hostName);
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
		return String.valueOf(port);
	}
}
