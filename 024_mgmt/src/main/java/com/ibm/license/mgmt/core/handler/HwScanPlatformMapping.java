/*
 * Maps an agent platform name to the AbstractHwScan subclass for that platform and creates a new
 * instance of it by reflection on each request. The lookup table is filled once in a static
 * initializer and only read after that. Any reflection failure is logged and reported as a single
 * SlmException code.
 */
package com.ibm.license.mgmt.core.handler;

import com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.AixHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.HpHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.I5HwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.PLinuxHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.SolarisSparcHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.SolarisX86HwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.WindowsHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.XLinuxHwScan;
import com.ibm.license.mgmt.core.blaction.hwscan.ZLinuxHwScan;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to map type of agent to class that handles the  hardware scan request 
 */
public class HwScanPlatformMapping {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	
	/**
	 * Logger for this class
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(HwScanPlatformMapping.class);
	


	/**
	 * Keys are HashMap entries, so platform names must match exactly, including letter case;
	 * several names can share one scanner class.
	 */
	private static Map<String, Class<? extends AbstractHwScan>> platformsToClass =
			                        new HashMap<String, Class<? extends AbstractHwScan>>();
	static {
		platformsToClass.put("Windows", WindowsHwScan.class);
		platformsToClass.put("Solaris_x86", SolarisX86HwScan.class);
		// The 32-bit and 64-bit SPARC names resolve to the same scanner, as do the two HP-UX names
		// below.
		platformsToClass.put("Solaris_SPARC32", SolarisSparcHwScan.class);
		platformsToClass.put("Solaris_SPARC64", SolarisSparcHwScan.class);
		platformsToClass.put("HPUX_IA64", HpHwScan.class);
		platformsToClass.put("HPUX_PARISC", HpHwScan.class);
		platformsToClass.put("Linux_PPC", PLinuxHwScan.class);
		platformsToClass.put("Linux_390", ZLinuxHwScan.class);
		platformsToClass.put("Linux_x86", XLinuxHwScan.class);
		platformsToClass.put("AIX", AixHwScan.class);
		platformsToClass.put("i5/OS", I5HwScan.class); 
	}
	
	
	
	/**
	 * Determines the class that should handle the hardware scan
	 * @param platform the platform name of the agent
	 * @return the class instance of the appropriate handler
	 * @throws SlmException if there was a problem creating the handler
	 */
	public static AbstractHwScan getClassToHandleRequest(String platform)
			                                   throws SlmException {
		trace.entry("getClassToHandleRequest");
		
		Class<? extends AbstractHwScan> ScanClass =
               platformsToClass.get(platform);
		
		AbstractHwScan abstractHwScan = null;
		Object hwScanObject = null;
		try {
			// The scanner class needs a public no-argument constructor. If that constructor
			// throws, the error arrives as InvocationTargetException.
			hwScanObject = ScanClass.getConstructor().newInstance();
			abstractHwScan = (AbstractHwScan)hwScanObject;
			
		} catch (IllegalAccessException e) {
			// Every reflection failure is traced with its cause and rethrown with the same
			// CODDB3013E code, so callers cannot tell a missing constructor from one that threw.
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (InstantiationException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (SecurityException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (NoSuchMethodException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (IllegalArgumentException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		} catch (InvocationTargetException e) {
			trace.jerror("getClassToHandleRequest", e);
			throw new SlmException("CODDB3013E");
		}
		
		
		trace.exit("getClassToHandleRequest");
		// Each call returns a new instance, so scanners share no state between requests.
		return abstractHwScan;
	}
}
