/*
 * Holds a static set of current virtual machine UUIDs, loaded through the VM DAO and shared by
 * every caller in the process. initCache must run before isUUIDPresent, and cleanupCache drops the
 * set again.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.util.Set;

public class VirtualUUIDsCache {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static ITracer trace = LoggingHandler.getInstance().getTracer(VirtualUUIDsCache.class);
	private static Set<String> cache;
	
	public static void initCache() throws SlmException{
		trace.entry("initCache");
		cache = DAOFactory.getVMDAO().findAllCurrentVirtualUUIDsSet();
		trace.log("initCache", "Virtual machines UUIDs cache initalizaed sucessfully, number of uuid cached: " + cache.size());
	}
	
	public static void cleanupCache(){
		cache = null;
	}
	
	public static boolean isUUIDPresent (String UUID) {
		// Null is reported as absent; other values are lowercased, so a match needs the stored
		// UUIDs to be in lowercase.
		if (UUID == null) return false;
		
		// Calling this before initCache, or after cleanupCache, finds a null set and throws
		// NullPointerException.
		return cache.contains(UUID.toLowerCase());
	}

}
