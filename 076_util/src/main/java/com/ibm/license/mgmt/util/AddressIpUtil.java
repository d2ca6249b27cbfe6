/*
 * Turns a host name or address text into the text of its IP address, or returns the input
 * unchanged when the name cannot be resolved.
 */
package com.ibm.license.mgmt.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AddressIpUtil {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	public static String normalizeIp(String ip) {
		try {
			InetAddress address = InetAddress.getByName(ip);
			String result = address.toString();
			// InetAddress.toString gives "host/address", with nothing before the slash for literal
			// input.
			int index = result.indexOf("/");
			if (index == -1) {
				return ip;
			}
			// keep only the address part of "host/address"
			return result.substring(index + 1);
		} catch (UnknownHostException e) {
			return ip;
		}
	}
}
