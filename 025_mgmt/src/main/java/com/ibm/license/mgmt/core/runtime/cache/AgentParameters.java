package com.ibm.license.mgmt.core.runtime.cache;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Provides parameters for a single agent. Related to configuration parameters
 * that override default parameters.
 * 
 * 
 */
public class AgentParameters {

    /**
     * last update time of sw scan configuration parameterr
     */
    private Date controlSwScanConfigTime;

    /**
     * last update time of remote sw scan configuration parameter
     */
    private Date controlRemoteSwScanConfigTime;
    /**
     * last update time of hw scan configuration parameter
     */
    private Date controlHwScanConfigTime;
    /**
     * last update time of full hw scan configuration parameter
     */
    private Date controlFullHwScanConfigTime;
    /**
     * last update time of useScan configuration parameter
     */
    private Date controlUseScanConfigTime;
    /**
     * last catalog major version
     */
    private long catalogMajorVersion;
    /**
     * last catalog minor version
     */
    private long catalogMinorVersion;

    /**
     * last use signature configuration parameters
     */
    private Date useSignaturesTime;
    /**
     * last sw scan remote configuration parameters
     */
    private Date remoteSwScanConfigTime;
    /**
     * last sw scan configuration parameters
     */
    private Date swScanConfigTime;
    /**
     * Provides the indication whether full hw scan has been disabled.
     */
    private boolean disableFullHwScan;
    /**
     * contains the list of all shared disks from the agent path.
     */
    private List<AgentsParametersCache.SharedFileSystems> sharedDisks;
    /**
     * contains all the properties for license awareness calculator
     */
    private Map<String, String> licProperties;
    /**
     * last division specific swscan configuration parameters
     */
    private Date divisionSwScanConfigTime;
    /**
     * last division specific remote swscan configuration parameters
     */
    private Date divisionRemoteSwScanConfigTime;
    /**
     * last platform configuration time
     */
    private Date confCitPlatformTime;
    /**
     * Last update time for the catalog configuration parameters.
     */
    private Long catalogUpdateTime;

    /**
     * The stored list itself is returned, not a copy, so changes made through it change this
     * object. It is null until setSharedDisks is called.
     */
    public List<AgentsParametersCache.SharedFileSystems> getSharedDisks() {
        return sharedDisks;
    }

    /**
     * Keeps a reference to the caller's list, so later edits by the caller show up here too. Null
     * is accepted and stored as is.
     */
    public void setSharedDisks(final List<AgentsParametersCache.SharedFileSystems> sharedDisks) {
        this.sharedDisks = sharedDisks;
    }

    public Date getControlSwScanConfigTime() {
        return controlSwScanConfigTime;
    }

    public void setControlSwScanConfigTime(final Date controlSwScanConfigTime) {
        this.controlSwScanConfigTime = controlSwScanConfigTime;
    }

    public Date getControlRemoteSwScanConfigTime() {
        return controlRemoteSwScanConfigTime;
    }

    public void setControlRemoteSwScanConfigTime(final Date controlRemoteSwScanConfigTime) {
        this.controlRemoteSwScanConfigTime = controlRemoteSwScanConfigTime;
    }

    /**
     * Returns the stored map itself, or null if it was never set, so callers must check for null
     * before calling get on it.
     */
    public Map<String, String> getLicProperties() {
        return licProperties;
    }

    public void setLicProperties(final Map<String, String> licProperties) {
        this.licProperties = licProperties;
    }

    /**
     * Date is mutable and the same instance is returned, so calling setTime on the result changes
     * the value held here. This holds for every Date getter in this class.
     */
    public Date getControlHwScanConfigTime() {
        return controlHwScanConfigTime;
    }

    public void setControlHwScanConfigTime(final Date controlHwScanConfigTime) {
        this.controlHwScanConfigTime = controlHwScanConfigTime;
    }

    public Date getControlFullHwScanConfigTime() {
        return controlFullHwScanConfigTime;
    }

    public void setControlFullHwScanConfigTime(final Date controlFullHwScanConfigTime) {
        this.controlFullHwScanConfigTime = controlFullHwScanConfigTime;
    }

    /**
     * This is a primitive long, so it reads 0 when never set. An unset version cannot be told
     * apart from a stored 0. The same applies to the minor version.
     */
    public long getCatalogMajorVersion() {
        return catalogMajorVersion;
    }

    public void setCatalogMajorVersion(final long catalogMajorVersion) {
        this.catalogMajorVersion = catalogMajorVersion;
    }

    public long getCatalogMinorVersion() {
        return catalogMinorVersion;
    }

    public void setCatalogMinorVersion(final long catalogMinorVersion) {
        this.catalogMinorVersion = catalogMinorVersion;
    }

    public Date getUseSignaturesTime() {
        return useSignaturesTime;
    }

    public void setUseSignaturesTime(final Date useSignaturesTime) {
        this.useSignaturesTime = useSignaturesTime;
    }

    public Date getRemoteSwScanConfigTime() {
        return remoteSwScanConfigTime;
    }

    public void setRemoteSwScanConfigTime(final Date remoteSwScanConfigTime) {
        this.remoteSwScanConfigTime = remoteSwScanConfigTime;
    }

    public Date getSwScanConfigTime() {
        return swScanConfigTime;
    }

    public void setSwScanConfigTime(final Date swScanConfigTime) {
        this.swScanConfigTime = swScanConfigTime;
    }

    /**
     * Reads false until set, so a new instance reports full hw scan as not disabled.
     */
    public boolean isDisableFullHwScan() {
        return disableFullHwScan;
    }

    public void setDisableFullHwScan(final boolean disableFullHwScan) {
        this.disableFullHwScan = disableFullHwScan;
    }

    public Date getDivisionSwScanConfigTime() {
        return divisionSwScanConfigTime;
    }

    public void setDivisionSwScanConfigTime(final Date divisionSwScanConfigTime) {
        this.divisionSwScanConfigTime = divisionSwScanConfigTime;
    }

    public Date getDivisionRemoteSwScanConfigTime() {
        return divisionRemoteSwScanConfigTime;
    }

    public void setDivisionRemoteSwScanConfigTime(final Date divisionRemoteSwScanConfigTime) {
        this.divisionRemoteSwScanConfigTime = divisionRemoteSwScanConfigTime;
    }

    public Date getConfCitPlatformTime() {
        return confCitPlatformTime;
    }

    public void setConfCitPlatformTime(final Date confCitPlatformTime) {
        this.confCitPlatformTime = confCitPlatformTime;
    }

    /**
     * This is boxed, unlike the catalog versions, and null means no time was set. Assigning the
     * result to a primitive long unboxes it and throws NullPointerException when it is null.
     */
    public Long getCatalogUpdateTime() {
        return catalogUpdateTime;
    }

    public void setCatalogUpdateTime(final Long catalogUpdateTime) {
        this.catalogUpdateTime = catalogUpdateTime;
    }

    public Date getControlUseScanConfigTime() {
        return controlUseScanConfigTime;
    }

    public void setControlUseScanConfigTime(final Date controlUseScanConfigTime) {
        this.controlUseScanConfigTime = controlUseScanConfigTime;
    }
}
