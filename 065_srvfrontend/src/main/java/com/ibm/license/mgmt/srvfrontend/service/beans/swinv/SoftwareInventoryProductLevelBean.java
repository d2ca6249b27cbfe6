/*
 * Holds one product row of a software inventory tree and turns it into a JSON-ready map for the
 * front end. Callers fill the fields through the setters; toJsonReadyMap then reads every field in
 * one pass, so values set after the call are not in that map. The row is tagged with type "root"
 * and level "product", its id comes from formatId applied to productId with "P", and hasInstances
 * is exposed under "children". Part numbers are flattened into one comma-separated string, and the
 * wrapper fields are passed on unchanged, nulls included.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans.swinv;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * The product level information serialized into a JSON ready map.
 */
public class SoftwareInventoryProductLevelBean extends AbstractJsonBean {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    // *************************************************************************
    // Class fields
    // *************************************************************************
    private String displayName;
    /**
     * A primitive, so it is 0 until setProductId is called; it is the only input to the "id"
     * entry.
     */
    private long productId;
    /**
     * The flags below are Boolean wrappers, so an unset flag stays null rather than false and is
     * handed to putJsonValueToMap as null.
     */
    private Boolean isSubCap;
    private Boolean isUnconfirmed;
    private String[] partNumbers;
    private Boolean hasInstances;
    private Boolean isRemote;
    private Boolean isCharged;
    private Long cpuCoresFullCapacity;
    private Long cpuCoresSubCapacity;
    private Long pvuFullCapacity;
    private Long pvuSubCapacity;
    private Boolean isAggrPending;
    /**
     * Stored boxed, so it may be null; toJsonReadyMap passes it on as is, but getConfidence
     * unboxes it.
     */
    private Integer confidence;
    private String vendor;
    /**
     * A primitive that defaults to 0; it is boxed with Integer.valueOf when serialized.
     */
    private int nmbOfAllRows;
    
    // *************************************************************************
    // Setters and getters
    // *************************************************************************
    public void setUnconfirmed(Boolean isUnconfirmed) {
        this.isUnconfirmed = isUnconfirmed;
    }

    public Boolean isUnconfirmed() {
        return isUnconfirmed;
    }

	public void setSubCapacityEligable(Boolean isSubCap) {
        this.isSubCap = isSubCap;
    }
    
    public Boolean isSubCapacityEligible() {
        return isSubCap;
    }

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
	 * @param hasInstances the flag indicating whether the product has instances
	 */
	public void setHasInstances(boolean hasInstances) {
		// The parameter is a primitive boolean that is autoboxed here, so after this call the
		// field is never null; it stays null only if the setter is never called.
		this.hasInstances = hasInstances;

	}

	/**
	 * @return the flag indicating whether the product has instances
	 */
	public Boolean isHasInstances() {
		return hasInstances;
	}

	public void setRemote(Boolean isRemote) {
        this.isRemote = isRemote;
    }

    public Boolean isRemote() {
        return isRemote;
    }

    public void setCharged(Boolean isCharged) {
        this.isCharged = isCharged;
    }

    public Boolean isCharged() {
        return isCharged;
    }

    /**
	 * @param cpuCoresFullCapacity the cpuCoresFullCapacity to set
	 */
	public void setCpuCoresFullCapacity(Long cpuCoresFullCapacity) {
		this.cpuCoresFullCapacity = cpuCoresFullCapacity;
	}

	/**
	 * @return the cpuCoresFullCapacity
	 */
	public Long getCpuCoreFullCapacity() {
		return cpuCoresFullCapacity;
	}

	/**
	 * @param cpuCoresSubCapacity the cpuCoresSubCapacity to set
	 */
	public void setCpuCoresSubCapacity(Long cpuCoresSubCapacity) {
		this.cpuCoresSubCapacity = cpuCoresSubCapacity;
	}

	/**
	 * @return the cpuCoresSubCapacity
	 */
	public Long getCpuCoresSubCapacity() {
		return cpuCoresSubCapacity;
	}

	/**
	 * @param pvuFullCapacity the pvuFullCapacity to set
	 */
	public void setPvuFullCapacity(Long pvuFullCapacity) {
		this.pvuFullCapacity = pvuFullCapacity;
	}

	/**
	 * @return the pvuFullCapacity
	 */
	public Long getPvuFullCapacity() {
		return pvuFullCapacity;
	}

	/**
	 * @param pvuSubCapacity the pvuSubCapacity to set
	 */
	public void setPvuSubCapacity(Long pvuSubCapacity) {
		this.pvuSubCapacity = pvuSubCapacity;
	}

    public Long getPvuSubCapacity() {
		return pvuSubCapacity;
	}

    public void setPartNumbers(String[] partNumbers) {
        this.partNumbers = partNumbers;
    }

    public String[] getPartNumbers() {
        return partNumbers;
    }


	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

    public Boolean isAggrPending() {
        return isAggrPending;
    }

    public void setAggrPending(Boolean isAggrPending) {
        this.isAggrPending = isAggrPending;
    }

    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
    }

    /**
     * Needs a prior setConfidence call with a non-null value, because intValue() unboxes the
     * field; the int result is widened to long.
     */
    public long getConfidence() {
        return confidence.intValue();
    }

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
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
     * @see
     * com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean#toJsonReadyMap(java.util.ResourceBundle)
     */
    @Override
    public Map<String, JsonField> toJsonReadyMap(ResourceBundle resourceBundle) {
        // Every entry below is added to this fresh map from the base class, so nothing carries
        // over between calls.
        final Map<String, JsonField> map = createEmptyJsonReadyMap();

        // The id is derived from productId and the "P" prefix by the base class helper formatId.
        putJsonValueToMap(map, "id", formatId(productId, "P"), false);
        putJsonValueToMap(map, "productReleaseComponent", displayName, true);
        putJsonValueToMap(map, "type", "root", false);
        
        // Part numbers are joined into a single comma separated string
        String partNumbersString = null;
        // A null or empty array skips this block and leaves partNumbersString null, so a null
        // value goes into "partNumbers".
        if (partNumbers != null && partNumbers.length > 0){
        	if (partNumbers.length == 1){
        		// A single part number is used as it is, with no separator.
        		partNumbersString = partNumbers[0];
        	} else {
        		partNumbersString = "";
        		// Each element except the last is followed by ", "; for {"A","B","C"} the loop
        		// builds "A, B, " from the first two.
        		for (int i = 0; i < partNumbers.length - 1; i++){
        			partNumbersString += partNumbers[i];
        			partNumbersString += ", ";
        		}
        		// The last element is appended without a separator, so the example ends as "A, B,
        		// C" with no trailing comma.
        		partNumbersString += partNumbers[partNumbers.length - 1];
        	}
        }
        putJsonValueToMap(map, "partNumbers", partNumbersString, true);
        
        putJsonValueToMap(map, "cpuCoreFull", cpuCoresFullCapacity, true);
        putJsonValueToMap(map, "cpuCoreSub", cpuCoresSubCapacity, true);
        putJsonValueToMap(map, "pvuFull", pvuFullCapacity, true);
        putJsonValueToMap(map, "pvuSub", pvuSubCapacity, true);
        putJsonValueToMap(map, "isCharged", isCharged, false);
        putJsonValueToMap(map, "isRemote", isRemote, false);
        putJsonValueToMap(map, "isSubCap", isSubCap, false);
        putJsonValueToMap(map, "isUnconfirmed", isUnconfirmed, false);
        putJsonValueToMap(map, "isAggrPending", isAggrPending, false);
        putJsonValueToMap(map, "confidence", confidence, false);
        putJsonValueToMap(map, "manufacturer", vendor, true);
        putJsonValueToMap(map, "level", "product", false);
        // The "children" entry carries hasInstances, which is null if setHasInstances was never
        // called.
        putJsonValueToMap(map, "children", hasInstances, false);
        // The primitive count is boxed before it is put into the map.
        putJsonValueToMap(map, "nmbOfAllRows", Integer.valueOf(nmbOfAllRows), true);

        return map;
    }

}
