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
}
