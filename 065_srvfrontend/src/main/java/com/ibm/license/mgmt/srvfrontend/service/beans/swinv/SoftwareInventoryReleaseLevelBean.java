package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * The release level information serialized into a JSON ready map.
 */
public class SoftwareInventoryReleaseLevelBean extends AbstractJsonBean{

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    // *************************************************************************
    // Class fields
    // *************************************************************************
    private String displayName;
    private String version;
    /**
     * Primitive, so an unset id is 0 and is still formatted into the "id" key.
     */
    private long releaseId;
    private Boolean isSubCap;
    private Boolean isUnconfirmed;
    private Boolean isAggrPending;
    private Integer confidence;
    private Boolean hasInstances;
    /**
     * A single core count, sent as "cpuCores", in place of the product level's full and sub
     * capacity values.
     */
    private Long cpuCores;
    
    private int numberOfAllInstances;
    
    private int nmbOfAllRows;

    // *************************************************************************
    // Setters and getters
    // *************************************************************************
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param releaseId the releaseId to set
	 */
	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}

	/**
	 * @return the releaseId
	 */
	public long getReleaseId() {
		return releaseId;
	}

	/**
	 * @param isSubCap the subCap to set
	 */
	public void setSubCap(Boolean isSubCap) {
		this.isSubCap = isSubCap;
	}

	/**
	 * @return the subCap
	 */
	public Boolean isSubCapacityEligable() {
		return isSubCap;
	}

	/**
	 * @param isUnconfirmed the isUnconfirmed to set
	 */
	public void setUnconfirmed(Boolean isUnconfirmed) {
		this.isUnconfirmed = isUnconfirmed;
	}

	/**
	 * @return the isUnconfirmed
	 */
	public Boolean isUnconfirmed() {
		return isUnconfirmed;
	}
	
	/**
	 * @param aggrPending the isAggrPending to set
	 */
	public void setAggrPending(Boolean aggrPending) {
		isAggrPending = aggrPending;
	}

	/**
	 * @return the isAggrPending
	 */
	public Boolean isAggrPending() {
		return isAggrPending;
	}

	/**
	 * @param confidence the confidence to set
	 */
	public void setConfidence(Integer confidence) {
		this.confidence = confidence;
	}

	/**
	 * @return the confidence
	 */
	public Integer getConfidence() {
		return confidence;
	}

	/**
	 * @return the hasInstances
	 */
	public Boolean isHasInstances() {
		return hasInstances;
	}

	/**
	 * @param hasInstances the hasInstances to set
	 */
	public void setHasInstances(Boolean hasInstances) {
		this.hasInstances = hasInstances;
	}

	/**
	 * @return the cpuCores
	 */
	public Long getCpuCores() {
		return cpuCores;
	}

	/**
	 * @param cpuCores the cpuCores to set
	 */
	public void setCpuCores(Long cpuCores) {
		this.cpuCores = cpuCores;
	}
	
	/**
	 * @return the numberOfAllInstances
	 */
	public int getNumberOfAllInstances() {
		return numberOfAllInstances;
	}

	/**
	 * @param numberOfAllInstances the numberOfAllInstances to set
	 */
	public void setNumberOfAllInstances(int numberOfAllInstances) {
		this.numberOfAllInstances = numberOfAllInstances;
	}
	
	public int getNmbOfAllRows() {
		return nmbOfAllRows;
	}

	public void setNmbOfAllRows(int nmbOfAllRows) {
		this.nmbOfAllRows = nmbOfAllRows;
	}

	// *************************************************************************
    // Implementation
    // *************************************************************************
    /*
     * @see com.ibm.license.mgmt.srvfrontend.service.beans.
     *      AbstractJsonBean#toJsonReadyMap(java.util.ResourceBundle)
     */
    @Override
    public Map<String, JsonField> toJsonReadyMap(ResourceBundle resourceBundle) {
        final Map<String, JsonField> map = createEmptyJsonReadyMap();

        // Releases pass prefix "R" to formatId; the product level bean passes "P".
        putJsonValueToMap(map, "id", formatId(releaseId, "R"), false);
        putJsonValueToMap(map, "productReleaseComponent", displayName, true);
        putJsonValueToMap(map, "isSubCap", isSubCap, false);
		putJsonValueToMap(map, "isAggrPending", isAggrPending, false);
		putJsonValueToMap(map, "isUnconfirmed", isUnconfirmed, false);
		putJsonValueToMap(map, "confidence", confidence, false);
        putJsonValueToMap(map, "cpuCores", cpuCores, true);
        // Unlike the product level bean, no "type" key is written here.
        putJsonValueToMap(map, "level", "release", false);
    	// The count is primitive, so it goes out as 0 when never set, never as null.
    	putJsonValueToMap(map, "numberOfAllInstances", Integer.valueOf(numberOfAllInstances), false);
        // The setter takes a Boolean here, so "children" may be null even after it is called.
        putJsonValueToMap(map, "children", hasInstances, false);
        putJsonValueToMap(map, "nmbOfAllRows", Integer.valueOf(nmbOfAllRows), true);
         
        return map;
    }
}
