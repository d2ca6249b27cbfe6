/*
 * Holds the manager's name, version and description, and derives a two-part short version from the
 * version string when built, rejecting versions it cannot parse.
 */
package com.ibm.license.mgmt.vmmanager.vmware.model;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VMwareInfo extends ManagerInfo {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
    
	// Group 1 holds the first two version numbers, ex '5.0.0' -> '5.0' ; '5.0' -> '5.0'
    // Optional group 2 holds the third dot and number, ex '.0'
	private static final String VERSION_REGEX = "(\\d+\\.\\d+)(\\.\\d+)?";
	
	public VMwareInfo(String name, String version, String description) throws VmManagerException {
		managerName = name;
		this.version = version;
		this.description = description;
		
		Pattern pattern = Pattern.compile(VERSION_REGEX);
		Matcher matcher = pattern.matcher(version);

		if (!matcher.matches()) {
			trace.jlog("getShortVersion", String.format("Unable to match version string. Info retrieved from VM manager: name=%s, version=%s", managerName, version));
			throw new VmManagerException("CODVM0001E");
		}
		
		// For "5.0.0", group 1 is "5.0", which becomes shortVersion.
		shortVersion =  matcher.group(1);
	}

}
