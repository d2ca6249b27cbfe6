/*
 * Carries one installed-software instance for an instance-level inventory panel and turns it into
 * a JSON-ready map. Callers fill the fields through the setters, then call toJsonReadyMap. That
 * method copies each field under a client-side key into a map created by the base class, and adds
 * fixed entries that mark the row as an instance-level leaf. Bundle rules are rendered as one
 * comma-separated string, where each rule's text is looked up in the given resource bundle and
 * falls back to its map value. updateTime must be set before toJsonReadyMap is called, because the
 * conversion to milliseconds dereferences it.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Plain mutable bean: no method validates its input. Fields that were never set stay null, except
 * nmbOfAllRows, which is a primitive and stays 0.
 */
public class SoftwareInventoryInstanceLevelPanelBean extends AbstractJsonBean {

    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";

    /**
     * 1. Software
     */
    private String softwareName;
    
    /**
     * Returns the boxed confidence value, which is null until setConfidence is called;
     * toJsonReadyMap writes it under the key confidence.
     */
    public Integer getConfidence() {
		return confidence;
	}

	public void setConfidence(Integer confidence) {
		this.confidence = confidence;
	}


	/**
	 * Holds rule keys mapped to fallback texts, stored and returned as the same map reference;
	 * toJsonReadyMap passes it through getBundleRulesTranslation rather than emitting it directly.
	 */
	public Map<String, String> getBundleRules() {
		return bundleRules;
	}

	public void setBundleRules(Map<String, String> bundleRules) {
		this.bundleRules = bundleRules;
	}


	/**
     * 2. Host
     */
    private String hostName;

    /**
     * 3. Server
     */
    private String serverName;
    
    /**
     * 4. path
     */
    private String path;
    
    
    /**
     * 5. OS type
     */
    private String osName;
    
    /**
     * 6. Os Version
     */
    private String osVersion;
    
    /**
     * 7. Scan Group
     */
    private String division;
    
    /**
     * 8. Included
     */
    private Boolean isCharged;

    
    /**     
     * 9. Included
     */
    private Boolean included;
    
    
    /**     
     * 10. Pending for aggregation     
     */
    private Boolean isAggrPending;   

    
    /**     
     * 11. Unconfirmed     
     */
    private Boolean isUnconfirmed;
        
    
    /**     
     * 12. Simple     
     */
    private Boolean isSimple;
    
    
    /**
     * 13. Exclusion Comment 
     */
    private String exclusionComment;


    /**
     * 14. Exclusion Reason 
     */
    private ExclusionReason exclusionReason;
    
        
    /**
     * 15. On Shared Disk
     */
    private Boolean isOnSharedDisk;
    
    /**
     * 16. Update Time
     */
    private Date updateTime;
    
    
    /**
     * 17. PVU Rating Per Core
     */
    private Integer pvuPerCore;

    
    /**
     * 18. Processor Type
     */
    private String processorFullName;  
    
    
    /**
     * 19. Agent Deleted
     */
    private Boolean isAgentDeleted; 
    
    
    /**     
     * 20. Bundling type     
     */
    private Integer bundlingType;   
    
    
    /**
     * Product inventory ID
     */
    private Integer prodInvId;
    
    
    /**
     * Confidence
     */
    private Integer confidence;
    
     
    /**
     * 30. Server Name For Peak
     */
    private String serverNameForPeak;
    
    
    /**
     * 31. Partition Id
     */
    private Long vmId;

     
    /**
     * 32. Partition Cores
     */
    private Double vmCores;
     
     
    /**
     * 33. Max Partition Cores 
     */
    private Double maxVmCores;
     
     
    /**
     * 34. Server System Model
     */
    private String serverSystemModel;
     
     
    /**
     * 35. Server Tier
     */
    private String serverTier;
     
     
    /**
     * 36. Server Cores
     */
    private Long serverCores;
     
     
    /**
     * 37. Server Cores Limit
     */
    private Long serverCoresLimit;
     
    /**
     * 38. Server Cores Sub
     */
    private Long serverCoresSub;
     
     
    /**
     * 39. Server PVU Limit
     */
    private Long serverPvuLimit;
     
     
    /**
     * 40. Server PVU Sub
     */
    private Long serverPvuSub;
    
    
    /**
     * List of All Bundle Rules
     */
    private Map<String, String> bundleRules;
    
    /**
     * An int value specifying the total number of all rows
     */
    private int nmbOfAllRows;
    
    /**
     * SubCapacity
     */
    private Boolean isSubCap;

    /**
     * Creates an empty bean.
     */
    public SoftwareInventoryInstanceLevelPanelBean() {
        // Leaves every field at its default, so all values must come from the setters before
        // toJsonReadyMap is used.
        super();
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The is-style accessors return the boxed Boolean, so they yield null rather than false when
     * the flag was never set; unboxing that result into a primitive boolean throws
     * NullPointerException.
     */
    public Boolean isIncluded() {
        return included;
    }

    public void setIncluded(Boolean included) {
        this.included = included;
    }

    public Boolean isAggrPending() {
        return isAggrPending;
    }

    /**
     * Writes the field isAggrPending, which toJsonReadyMap emits under the key isAggrPending.
     */
    public void setAggrPending(Boolean aggregationPending) {
        this.isAggrPending = aggregationPending;
    }

    public String getExclusionComment() {
        return exclusionComment;
    }

    public void setExclusionComment(String exclusionComment) {
        this.exclusionComment = exclusionComment;
    }

    public ExclusionReason getExclusionReason() {
        return exclusionReason;
    }

    public void setExclusionReason(ExclusionReason exclusionReason) {
        this.exclusionReason = exclusionReason;
    }

    public Boolean isOnSharedDisk() {
        return isOnSharedDisk;
    }

    public void setOnSharedDisk(Boolean onSharedDisk) {
        this.isOnSharedDisk = onSharedDisk;
    }
    
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * toJsonReadyMap reads this value through Calendar.setTime, so leaving it null makes that
     * method throw NullPointerException.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean isCharged() {
        return isCharged;
    }

    public void setCharged(Boolean isCharged) {
        this.isCharged = isCharged;
    }
    
    public Boolean isUnconfirmed() {
        return isUnconfirmed;
    }

    public void setUnconfirmed(Boolean isUnconfirmed) {
        this.isUnconfirmed = isUnconfirmed;
    }

    public Boolean isSimple() {
        return isSimple;
    }

    public void setSimple(Boolean isSimple) {
        this.isSimple = isSimple;
    }

    public Integer getPvuPerCore() {
        return pvuPerCore;
    }

    public void setPvuPerCore(Integer pvuPerCore) {
        this.pvuPerCore = pvuPerCore;
    }

    public String getProcessorFullName() {
        return processorFullName;
    }

    public void setProcessorFullName(String processorFullName) {
        this.processorFullName = processorFullName;
    }

    public Boolean isAgentDeleted() {
		return isAgentDeleted;
	}

	public void setAgentDeleted(Boolean deleted) {
		this.isAgentDeleted = deleted;
	}

	public Integer getBundlingType() {
		return bundlingType;
	}

	public void setBundlingType(Integer bundlingType) {
		this.bundlingType = bundlingType;
	}

	/**
	 * Together with vmId, this forms the composite row id in toJsonReadyMap; for example, 12 and 3
	 * give 12_3.
	 */
	public void setProdInvId(Integer prodInvId) {
		this.prodInvId = prodInvId;
	}

	public Integer getProdInvId() {
		return prodInvId;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}
	
    public String getServerNameForPeak() {
        return serverNameForPeak;
    }

    public void setServerNameForPeak(String serverNameForPeak) {
        this.serverNameForPeak = serverNameForPeak;
    }

    /**
     * vmId is emitted twice: on its own as partitionId, and as the second half of the composite
     * id.
     */
    public Long getVmId() {
        return vmId;
    }

    public void setVmId(Long vmId) {
        this.vmId = vmId;
    }

    public Double getVmCores() {
        return vmCores;
    }

    public void setVmCores(Double vmCores) {
        this.vmCores = vmCores;
    }

    public Double getMaxVmCores() {
        return maxVmCores;
    }

    public void setMaxVmCores(Double maxVmCores) {
        this.maxVmCores = maxVmCores;
    }

    public String getServerSystemModel() {
        return serverSystemModel;
    }

    public void setServerSystemModel(String serverSystemModel) {
        this.serverSystemModel = serverSystemModel;
    }

    public String getServerTier() {
        return serverTier;
    }

    public void setServerTier(String serverTier) {
        this.serverTier = serverTier;
    }

    public Long getServerCores() {
        return serverCores;
    }

    public void setServerCores(Long serverCores) {
        this.serverCores = serverCores;
    }

    public Long getServerCoresLimit() {
        return serverCoresLimit;
    }

    public void setServerCoresLimit(Long serverCoresLimit) {
        this.serverCoresLimit = serverCoresLimit;
    }

    public Long getServerCoresSub() {
        return serverCoresSub;
    }

    public void setServerCoresSub(Long serverCoresSub) {
        this.serverCoresSub = serverCoresSub;
    }

    public Long getServerPvuLimit() {
        return serverPvuLimit;
    }

    public void setServerPvuLimit(Long serverPvuLimit) {
        this.serverPvuLimit = serverPvuLimit;
    }

    public Long getServerPvuSub() {
        return serverPvuSub;
    }

    public void setServerPvuSub(Long serverPvuSub) {
        this.serverPvuSub = serverPvuSub;
    }

    public int getNmbOfAllRows() {
        return nmbOfAllRows;
    }

    /**
     * Stores a total row count on the row itself; toJsonReadyMap copies it unchanged into every
     * map this bean produces.
     */
    public void setNmbOfAllRows(int nmbOfAllRows) {
        this.nmbOfAllRows = nmbOfAllRows;
    }

    public Boolean isSubCap() {
        return isSubCap;
    }

    public void setSubCap(Boolean isSubCap) {
        this.isSubCap = isSubCap;
    }

	@Override
	public Map<String, JsonField> toJsonReadyMap(ResourceBundle bundle) {
		Map<String, JsonField> map = createEmptyJsonReadyMap();

		// String concatenation turns a null part into the text null, so prodInvId 12 with no vmId
		// gives the id 12_null, while vmId 3 gives 12_3.
		putJsonValueToMap(map, "id", prodInvId + "_" + vmId, false);
		
		putJsonValueToMap(map, "productReleaseComponent", softwareName, true);
		putJsonValueToMap(map, "hostname", hostName, true);
		putJsonValueToMap(map, "confidence", confidence, false);
		// The raw map is not emitted; its entries are first translated and joined into a single
		// string, which is an empty string when there are no rules.
		putJsonValueToMap(map, "bundleRules", getBundleRulesTranslation(bundle, bundleRules), true);
		putJsonValueToMap(map, "currentServerId", serverName, true);
		putJsonValueToMap(map, "processorType", processorFullName, true);
		putJsonValueToMap(map, "pvuPerCore", pvuPerCore, false);
		putJsonValueToMap(map, "installationPaths", path, true);
		// The operatingSystem entry is filled from osVersion.
		putJsonValueToMap(map, "operatingSystem", osVersion, true);
		putJsonValueToMap(map, "scanGroup", division, true);
		
		// The ExclusionReason object is handed to putJsonValueToMap as is, not converted to a
		// string first.
		putJsonValueToMap(map, "exclusionReason", exclusionReason, true);
		putJsonValueToMap(map, "exclusionComment", exclusionComment, true);
		
		putJsonValueToMap(map, "isOnSharedDisk", isOnSharedDisk, false);
		putJsonValueToMap(map, "isAgentDeleted", isAgentDeleted, false);
		
		putJsonValueToMap(map, "isCharged", isCharged, false);
		putJsonValueToMap(map, "isAggrPending", isAggrPending, false);
		putJsonValueToMap(map, "isSimple", isSimple, false);
		putJsonValueToMap(map, "isUnconfirmed", isUnconfirmed, false);
		
		putJsonValueToMap(map, "serverNameForPeak", serverNameForPeak, true);
		putJsonValueToMap(map, "partitionId", vmId, false);
		putJsonValueToMap(map, "partitionCores", vmCores, true);
		putJsonValueToMap(map, "maxPartitionCores", maxVmCores, true);
		putJsonValueToMap(map, "serverSystemModel", serverSystemModel, true);
		putJsonValueToMap(map, "serverTier", serverTier, true);
		putJsonValueToMap(map, "serverCores", serverCores, true);
		putJsonValueToMap(map, "serverCoresLimit", serverCoresLimit, true);
		putJsonValueToMap(map, "serverCoresSub", serverCoresSub, true);
		putJsonValueToMap(map, "serverPvuLimit", serverPvuLimit, true);
		putJsonValueToMap(map, "serverPvuSub", serverPvuSub, true);
		
		putJsonValueToMap(map, "productInventoryId", prodInvId, false);
		
		// Converts updateTime to milliseconds since the epoch. Calendar.setTime dereferences its
		// argument, so a null updateTime throws NullPointerException here and no map is returned.
		Calendar cal = Calendar.getInstance();
		cal.setTime(updateTime);
		putJsonValueToMap(map, "updateTime", cal.getTimeInMillis(), false);

		// These fixed entries mark this row as instance level with no child rows, whatever the
		// fields hold.
		putJsonValueToMap(map, "level", "instance", false);
		putJsonValueToMap(map, "children", false, false);
		
		putJsonValueToMap(map, "nmbOfAllRows", nmbOfAllRows, true);
		
		// isSubCap is boxed, so an unset value reaches the map as null rather than false.
		putJsonValueToMap(map, "isSubCap", isSubCap, false);

		return map;
	}

	/**
	 * Joins the translated rules in the map's iteration order, separated by a comma and a space.
	 * For a map iterating {A=x, B=y} and a bundle that holds RuleDescription.A=Alpha but nothing
	 * for B, the result is Alpha, y. A null or empty map yields an empty string, and a null bundle
	 * makes every rule fall back to its map value.
	 */
	public static String getBundleRulesTranslation(ResourceBundle bundle, Map<String,String> bundleRules) {

		// A single buffer collects the pieces so the separator logic below can append in place.
		StringBuffer b = new StringBuffer();
		// The guard matters because the first element is taken with it.next() without checking
		// hasNext, which would throw NoSuchElementException on an empty map.
		if (bundleRules != null && !bundleRules.isEmpty()) {
			Set<Entry<String, String>> entrySet = bundleRules.entrySet();
			Iterator<Entry<String, String>> it = entrySet.iterator();
			//first item
			b.append(getTextFromBundle(bundle, it.next()));
			
			// The separator is written before each entry after the first, so the string has
			// neither a leading nor a trailing comma; a one-entry map gives just that entry's
			// text.
			while (it.hasNext()) {
				b.append(", ");
				b.append(getTextFromBundle(bundle, it.next()));
			}
			return b.toString();		
		} else {
			// Reached for a null or empty map; the buffer is still empty, so this returns an empty
			// string.
			return b.toString();
		}
		
	}

	/**
	 * Builds the lookup key by prefixing the entry key with RuleDescription., so an entry key 7
	 * becomes RuleDescription.7. ResourceBundle.containsKey also searches parent bundles. Checking
	 * it first avoids the MissingResourceException that getString throws for an absent key.
	 */
	private static String getTextFromBundle(ResourceBundle bundle, Entry<String, String> entry) {
		String key = "RuleDescription." + entry.getKey();
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		} else {
			// Falls back to the map value. If that value is null, StringBuffer.append in the
			// caller writes it as the text null.
			return entry.getValue();
		}
	}

}
