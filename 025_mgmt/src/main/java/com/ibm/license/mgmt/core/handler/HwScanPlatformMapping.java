/*
 * Maps an OS platform name to a hardware scan handler. A static table links each supported name to
 * a subclass of AbstractHwScan. getClassToHandleRequest creates a new instance of the mapped class
 * on every call, through its public no-argument constructor. Some names share a class, such as
 * both SPARC Solaris names or both HP-UX names. Every reflection failure is traced and rethrown as
 * an SlmException with one common message code.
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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class HwScanPlatformMapping {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(HwScanPlatformMapping.class);
	
	/**
	 * Filled once by the static block and only read afterwards; keys are full platform names,
	 * matched exactly, case included.
	 */
	private static Map<String, Class<? extends AbstractHwScan>> platformsToClass = new HashMap<String, Class<? extends AbstractHwScan>>();
	static {
		platformsToClass.put("Windows", WindowsHwScan.class);
		platformsToClass.put("Solaris_x86", SolarisX86HwScan.class);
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
	
	
	public static AbstractHwScan getClassToHandleRequest(String platform)
			throws SlmException {
		
		trace.entry("getClassToHandleRequest");
		
		Class <? extends AbstractHwScan> clazz = platformsToClass.get(platform);
		AbstractHwScan handler = null;
		
			Constructor<? extends AbstractHwScan> constructor;
			try {
				// getConstructor finds only a public constructor with no parameters; a mapped
				// class without one raises NoSuchMethodException, converted below.
				constructor = clazz.getConstructor();
				// A new instance per request means no scan state is shared between calls.
				handler = constructor.newInstance();
			} catch (IllegalAccessException e) {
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
		
		return handler;
	}

}
