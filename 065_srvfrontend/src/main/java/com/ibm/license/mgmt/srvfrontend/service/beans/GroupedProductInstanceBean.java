package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Timestamp;

/**
 * This bean holds each instance of a product found on an agent for report
 * that are being grouped in one record , 
 */
public class GroupedProductInstanceBean extends AbstractCustomEqualBean {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /*	id, name, and version of the bundle */
    private String bundleName;
    private String bundleVersion;
    private String fullBundleName;
    private long bundleId;
    
    /*	id, name, and version of the product */
    private String productName;
	private String productVersion;
	private String fullProductName;
    private long productId;
    

    /*	product inventory entries, agent id and network address of the machine */
    private long[] prodInvIds;
    private Timestamp[] prodInvLastModifiedTimes;      
    private long agentId;
    private String networkAddress;
    private String osName;
    private String osVersion;
    private String fullOsName;
    private String divisionName;
    private String scopeId;
    private String executionPath;
    private boolean agentDeleted;
    private Timestamp agentDeletedTime;
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // instanceof also accepts subclasses and is false for null, so equals(null) returns false.
        if (object instanceof GroupedProductInstanceBean) { 
            GroupedProductInstanceBean o = (GroupedProductInstanceBean)object;
            // Identity is the agent, product, bundle and scope only. Names, versions, OS,
            // inventory ids and execution path are ignored, so beans that differ only in those are
            // equal and a set keeps just one of them.
            if (equal(agentId, o.agentId) &&
               equal(productId, o.productId) &&
               equal(bundleId, o.bundleId) &&
               equal(scopeId, o.scopeId)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Return a hashcode consist with the equals results.
     * 
     * @return The hashcode value.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public int hashCode() {
        // Built from the same four fields as equals, so equal beans always get equal hash codes.
        // 17 is the seed and 37 the multiplier for each field folded in.
        int result = 17;
        result = 37*result + hashCode(agentId);
        result = 37*result + hashCode(productId);
        result = 37*result + hashCode(bundleId);
        result = 37*result + hashCode(scopeId);
        return result;
    }
    
    /**
     * @return Returns the agentId.
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * @param agentId
     *            The agentId to set.
     */
    public void setAgentId(long agentId) {
        // agentId, productId, bundleId and scopeId are part of equals and hashCode. Changing one
        // on a bean that is already in a hash set, or used as a map key, leaves it in the wrong
        // bucket.
        this.agentId = agentId;
    }
    
    /**
     * @return divisionName
     */
    public String getDivisionName() {
        return divisionName;
    }
    
    /**
     * @param divisionName
     *            The divisionName to set.
     */
    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
    
    /**
     * @return Returns the networkAddress.
     */
    public String getNetworkAddress() {
        return networkAddress;
    }
    
    /**
     * @param networkAddress
     *            The networkAddress to set.
     */
    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }
    
    /**
     * @return Returns the productId.
     */
    public long getProductId() {
        return productId;
    }
    
    /**
     * @param productId
     *            The productId to set.
     */
    public void setProductId(long productId) {
        this.productId = productId;
    }
    

    /**
     * @return Returns the productName.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName
     *            The productName to set.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return Returns the productVersion.
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * @param productVersion
     *            The productVersion to set.
     */
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * @return the osName
     */
    public String getOsName() {
        return osName;
    }

	/**
     * @return the os version
     */
    public String getOsVersion() {
        return osVersion;
    }

	/**
	 * @param osVersion The OS Version to set
	 */
	public void setOsVersion(String osVersion) {
	    this.osVersion = osVersion;
	}
	
    /**
     * Returns the product name and version
     * @return the product name and version
     */
    
    public String getFullProductName() {
        // A value set through setFullProductName takes precedence over the composed name.
        if (fullProductName != null){
            return fullProductName;
        }
        // Joined with one space: productName "DB" and productVersion "9.5" give "DB 9.5". By Java
        // string concatenation, a null part appears as the text "null".
        return productName + ' ' + productVersion;
    }
    
    /**
     * Returns the OS name and version
     * @return the OS name and version
     */
    
    public String getFullOsName() {
        if (fullOsName != null){
            return fullOsName;
        }
        // The OS name is composed the same way: without setFullOsName, it is osName and osVersion
        // joined by a space.
        return osName + ' ' + osVersion;
    }

    /**
     * @return Returns the prodInvIds.
     */
    public long[] getProdInvIds() {
        return prodInvIds;
    }

    /**
     * @param prodInvIds
     *            The array of prodInvIds to set.
     */
    public void setProdInvIds(long[] prodInvIds) {
        // The array is stored by reference, not copied, so later writes to it by the caller show
        // through here. The same holds for setProdInvLastModifiedTimes.
        this.prodInvIds = prodInvIds;
    }
    
    /**
     * @return Returns the bundleId.
     */
    public long getBundleId() {
        return bundleId;
    }
    
    /**
     * @param bundleId
     *            The bundleId to set.
     */
    public void setBundleId(long bundleId) {
        this.bundleId = bundleId;
    }
    
    /**
     * @return Returns the bundleName.
     */
    public String getBundleName() {
        return bundleName;
    }
    
    /**
     * @param bundleName
     *            The bundleName to set.
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }
    
    /**
     * @return Returns the bundleVersion.
     */
    public String getBundleVersion() {
        return bundleVersion;
    }
    
    /**
     * @param bundleVersion
     *            The bundleVersion to set.
     */
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }
    
    /**
     * @return Returns the full bundle name with version.
     */
    public String getFullBundleName() {
        if (fullBundleName != null){
            return fullBundleName;
        }
        // The bundle name follows the same rule: "Suite" and "2.1" give "Suite 2.1" unless
        // setFullBundleName was called.
        return bundleName + ' ' + bundleVersion;
    }

	/**
	 * @return Returns the prodInvLastModifiedTimes.
	 */
	public Timestamp[] getProdInvLastModifiedTimes() {
		return prodInvLastModifiedTimes;
	}

	/**
	 * @param prodInvLastModifiedTimes The prodInvLastModifiedTimes to set.
	 */
	public void setProdInvLastModifiedTimes(Timestamp[] prodInvLastModifiedTimes) {
		this.prodInvLastModifiedTimes = prodInvLastModifiedTimes;
	}

	

	/**
	 * @param scopeId the scopeId to set
	 */
	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}

	/**
	 * @param fullBundleName the fullBundleName to set
	 */
	public void setFullBundleName(String fullBundleName) {
		this.fullBundleName = fullBundleName;
	}

	/**
	 * @param fullOsName the fullOsName to set
	 */
	public void setFullOsName(String fullOsName) {
		this.fullOsName = fullOsName;
	}

	/**
	 * @param fullProductName the fullProductName to set
	 */
	public void setFullProductName(String fullProductName) {
		this.fullProductName = fullProductName;
	}
    /**
     * set execution path
     * @param executionPath to be set
     */
    public void setExecutionPath(String executionPath) {
        this.executionPath = executionPath;
    }
    
    /**
     * get execution path
     * @return the executionPath
     */
    public String getExecutionPath() {
        return executionPath;
    }

    /**
     * @return true when the agent of this instance is deleted
     */
    public boolean isAgentDeleted() {
        return agentDeleted;
    }

    public void setAgentDeleted(boolean agentDeleted) {
        this.agentDeleted = agentDeleted;
    }

    /**
     * @return when the agent was deleted, or null
     */
    public Timestamp getAgentDeletedTime() {
        return agentDeletedTime;
    }

    public void setAgentDeletedTime(Timestamp agentDeletedTime) {
        this.agentDeletedTime = agentDeletedTime;
    }

}
