/*
 * Replaces the stored list of unrecognized native software for one agent with the list supplied
 * through the setters. setAgentId and setUnknownSoftware must be called before doAction. It loads
 * the agent's current rows and builds a map from package name, vendor and version to native id.
 * Each incoming entry either matches a current row, which is then kept, or is queued for insert.
 * Whatever current rows remain are deleted, and the queued rows are inserted, all under a
 * class-wide lock.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadUnknowsSoftware extends BlActTransaction {
	
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private long agentId;
	/**
	 * Must be non-null before doAction, whose for-each would otherwise throw NullPointerException.
	 */
	private List<UnrecognizedPOJO> list;
	
	public void setUnknownSoftware(List<UnrecognizedPOJO> list) {
		this.list = list;
	}
	
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public boolean doAction() throws SlmException {
		trace.entry("doAction");
		trace.entry("The unknown software scan's result is being uploaded by the agent: " + agentId);
		synchronized (UploadUnknowsSoftware.class) {
			// Starts as every stored row for the agent; matched entries are removed, so what is
			// left at the end gets deleted.
			Set<NativeSWareOnAgentBO> currentEntries = NativeSWareOnAgentBO.loadAllForAgent(agentId);
			Map<String, Long> nativeIdMap = createNativeIdMap(currentEntries);
			Set<NativeSWareOnAgentBO> toBeInserted = new HashSet<NativeSWareOnAgentBO>();
			Set<NativeSWareOnAgentBO> existingBOs = new HashSet<NativeSWareOnAgentBO>();
			for (UnrecognizedPOJO entry : list) {
				//do not insert if values too long
				if (!validate(entry)) {
					trace.jlog("doAction", "The software will be skipped.");
					continue;
				}
				NativeSWareOnAgentBO nswAg = new NativeSWareOnAgentBO();
				nswAg.setAgentId(agentId);
				String path = entry.getInstallPath();
				// Long install paths are cut to their first 512 characters rather than rejected; a
				// 600-character path keeps characters 0 to 511.
				if (path != null && path.length() > 512) {
					path = path.substring(0, 512); 
				}
				nswAg.setInstallPath(path);
				nswAg.setPackageName(entry.getPackageName());
				nswAg.setVendor(entry.getVendor());
				nswAg.setPackageVersion(entry.getPackageVersion());
				// Skips repeated incoming entries, using the business object's equality. At this
				// point the native id is not yet set.
				if (existingBOs.contains(nswAg)) {
					continue;
				}
				String key = NativeSWareOnAgentBO.generateKey(entry.getPackageName(), entry.getVendor(), entry.getPackageVersion()); 
				// A cached key supplies the native id without a database lookup.
				if (nativeIdMap.containsKey(key)) {
					nswAg.setNativeId(nativeIdMap.get(key));
					if (!currentEntries.contains(nswAg)) {
						toBeInserted.add(nswAg);
					} else {
						//already stored for the agent - keep it by removing it from the entries to delete
						currentEntries.remove(nswAg);
					}
				} else {
					//look up native software by name, vendor and package version
					NativeSWareBO nativeSware = NativeSWareBO.findByName(entry.getPackageName(), entry.getVendor(), entry.getPackageVersion());
					if (nativeSware != null) {
						nswAg.setNativeId(nativeSware.getId());
						nativeIdMap.put(key, nativeSware.getId());
					}
					toBeInserted.add(nswAg);
				}
				existingBOs.add(nswAg);
			}
			// Deletes run before inserts.
			if (currentEntries.size() > 0) {
				NativeSWareOnAgentBO.deleteAllInstances(currentEntries);
			}
			if (toBeInserted.size() > 0) {
				NativeSWareOnAgentBO.insertAllInstances(toBeInserted);
			}
		}
		trace.exit("doAction");
		return true;
	}
	
	/**
	 * When several current rows share a key, the first one iterated supplies the native id.
	 */
	private Map<String, Long> createNativeIdMap(Set<NativeSWareOnAgentBO> currentEntries) {
		Map<String, Long> result = new HashMap<String, Long>();
		for (NativeSWareOnAgentBO entry : currentEntries) {
			String key = NativeSWareOnAgentBO.generateKey(entry.getPackageName(), entry.getVendor(), entry.getPackageVersion());
			if (!result.containsKey(key)) {
				result.put(key, entry.getNativeId());
			}
		}
		return result;
	}

	/**
	 * Checks if unknown software pojo is within length limits - if packageName, vendor or version is too long
	 * @param entry
	 * @return true if all values are within limits
	 */
	private boolean validate(UnrecognizedPOJO entry) {
		String packageName = entry.getPackageName();
		String vendor = entry.getVendor();
		String version = entry.getPackageVersion();
		boolean valid = true;
		if (packageName != null && packageName.length() > 128) {
			trace.jlog("validate", "Package name " + packageName + " is too long.");
			valid = false;
		}
		if (vendor != null && vendor.length() > 128) {
			trace.jlog("validate", "Vendor " + vendor + " is too long.");
			valid = false;
		}
		if (version != null && version.length() > 128) {
			trace.jlog("validate", "Package version " + version + " is too long.");
			valid = false;
		}
		return valid;
	}

	/**
	 * Plain holder for one unrecognized package as reported by the caller.
	 */
	public static class UnrecognizedPOJO {
		private String packageName;
		private String packageVersion;
		private String vendor;
		private String installPath; 
		
		public String getInstallPath() {
			return installPath;
		}
		public void setInstallPath(String installPath) {
			this.installPath = installPath;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public String getPackageVersion() {
			return packageVersion;
		}
		public void setPackageVersion(String packageVersion) {
			this.packageVersion = packageVersion;
		}
		public String getVendor() {
			return vendor;
		}
		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
		
	}
}
