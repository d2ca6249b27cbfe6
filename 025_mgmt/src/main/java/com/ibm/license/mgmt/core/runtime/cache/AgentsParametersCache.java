package com.ibm.license.mgmt.core.runtime.cache;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of parameters to be processed on the server side by agents.
 *
 */
public class AgentsParametersCache {

    /**
     * a unique separator for agent keys
     */
    public static final String KEY_SEPARATOR = "|";

    // this is a map with catalogs update times, key(catalogVersion)=updateTime
    private Map<String, Long> catalogUpdateTimes;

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
     * last update time of control use scan cofiguration parameters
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
     * contains all agent specific parameters.
     */
    private Map<Long, AgentUniqueParameters> agentsMap;
    /**
     * contains the value for division specific configuration time parameters
     */
    private Map<Long, DivisionParameters> divisionsPropertiesMap;
    /**
     * private holds platform specific configuration parameters
     */
    private Map<String, PlatformParameters> platformPropertiesMap;

    /**
     * public default constructor
     */
    public AgentsParametersCache() { }

    /**
     * @return the catalogUpdateTimes
     */
    public Map<String, Long> getCatalogUpdateTimes() {
        // Returns the map itself, or null before setCatalogUpdateTimes. Values are Long, so get on
        // a catalog version that is not present returns null, and unboxing that into a long throws
        // NullPointerException.
        return catalogUpdateTimes;
    }

    /**
     * @param catalogUpdateTimes the catalogUpdateTimes to set
     */
    public void setCatalogUpdateTimes(final Map<String, Long> catalogUpdateTimes) {
        // The caller's map is stored by reference with no copy, so the caller and this cache see
        // each other's later changes.
        this.catalogUpdateTimes = catalogUpdateTimes;
    }

    public Date getControlFullHwScanConfigTime() {
        return controlFullHwScanConfigTime;
    }

    public void setControlFullHwScanConfigTime(final Date controlFullHwScanConfigTime) {
        this.controlFullHwScanConfigTime = controlFullHwScanConfigTime;
    }

    /**
     * This is a primitive long that defaults to 0, so an unset major version looks the same as
     * version 0. The minor version behaves the same way.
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

    public Date getControlSwScanConfigTime() {
        return controlSwScanConfigTime;
    }

    public void setControlSwScanConfigTime(final Date controlSwScanConfigTime) {
        this.controlSwScanConfigTime = controlSwScanConfigTime;
    }

    public Date getControlRemoteSwScanConfigTime() {
        return controlRemoteSwScanConfigTime;
    }

    /**
     * The stored Date instance is returned, so mutating it changes this cache's value for every
     * reader.
     */
    public Date getControlHwScanConfigTime() {
        return controlHwScanConfigTime;
    }

    public Date getControlUseScanConfigTime() {
        return controlUseScanConfigTime;
    }

    public void setControlUseScanConfigTime(final Date controlUseScanConfigTime) {
        this.controlUseScanConfigTime = controlUseScanConfigTime;
    }

    public void setControlHwScanConfigTime(final Date controlHwScanConfigTime) {
        this.controlHwScanConfigTime = controlHwScanConfigTime;
    }

    public void setControlRemoteSwScanConfigTime(final Date controlRemoteSwScanConfigTime) {
        this.controlRemoteSwScanConfigTime = controlRemoteSwScanConfigTime;
    }

    /**
     * Keys are Long, so a lookup with an Integer id never matches, because Integer.equals rejects
     * a Long. AgentUniqueParameters is package-private, so code outside this package can hold this
     * map but cannot name its value type or call its getters.
     */
    public Map<Long, AgentUniqueParameters> getAgentsMap() {
        return agentsMap;
    }

    public void setAgentsMap(final Map<Long, AgentUniqueParameters> agentsMap) {
        this.agentsMap = agentsMap;
    }

    /**
     * Null until set. DivisionParameters is package-private like the agent entries. The division
     * id kept per agent is a boxed Long that may be null, so check it before using it as a key
     * here.
     */
    public Map<Long, DivisionParameters> getDivisionsPropertiesMap() {
        return divisionsPropertiesMap;
    }

    public void setDivisionsPropertiesMap(final Map<Long, DivisionParameters> divisionsPropertiesMap) {
        this.divisionsPropertiesMap = divisionsPropertiesMap;
    }

    /**
     * Keyed by String, so lookups are exact and case-sensitive under String.equals.
     * PlatformParameters is package-private.
     */
    public Map<String, PlatformParameters> getPlatformPropertiesMap() {
        return platformPropertiesMap;
    }

    public void setPlatformPropertiesMap(final Map<String, PlatformParameters> platformPropertiesMap) {
        this.platformPropertiesMap = platformPropertiesMap;
    }

    /**
     * Provide agent specific properties
     *
     */
     static class AgentUniqueParameters {

        /**
         * id of the division the agent belongs to
         */
        private Long divisionId;
        /**
         * last use signature configuration parameters
         */
        private Date useSignaturesTime;
        /**
         * last sw scan configuration parameters
         */
        private Date swScanConfigTime;
        /**
         * last sw scan remote configuration parameters
         */
        private Date remoteSwScanConfigTime;
        /**
         * contains the list of all shared disks from the agent path.
         */
        private List<SharedFileSystems> sharedDisks;
        /**
         * The OS name received at registration
         */
        private String osName;
        /**
         * Provides the indication whether a full hw is disabled or not.
         */
        private boolean disableFullHwScan;

        /**
         * The stored list is shared with the caller and is not copied. It is null until
         * setSharedDisks is called.
         */
        public List<SharedFileSystems> getSharedDisks() {
            return sharedDisks;
        }

        public void setSharedDisks(final List<SharedFileSystems> sharedDisks) {
            this.sharedDisks = sharedDisks;
        }

        public Date getRemoteSwScanConfigTime() {
            return remoteSwScanConfigTime;
        }

        public void setRemoteSwScanConfigTime(final Date remoteSwScanConfigTime) {
            this.remoteSwScanConfigTime = remoteSwScanConfigTime;
        }

        /**
         * Reads false until set, so a new entry does not disable full hw scan.
         */
        public boolean isDisableFullHwScan() {
            return disableFullHwScan;
        }

        public void setDisableFullHwScan(final boolean disableFullHwScan) {
            this.disableFullHwScan = disableFullHwScan;
        }

        /**
         * Null until setOsName is called, so compare with the constant on the left or check for
         * null first.
         */
        public String getOsName() {
            return osName;
        }

        public void setOsName(final String osName) {
            this.osName = osName;
        }

        /**
         * This is boxed, and null means no division was set. Unboxing it into a long throws
         * NullPointerException.
         */
        public Long getDivisionId() {
            return divisionId;
        }

        public void setDivisionId(final Long divisionId) {
            this.divisionId = divisionId;
        }

        public Date getUseSignaturesTime() {
            return useSignaturesTime;
        }

        public void setUseSignaturesTime(final Date useSignaturesTime) {
            this.useSignaturesTime = useSignaturesTime;
        }

        public Date getSwScanConfigTime() {
            return swScanConfigTime;
        }

        public void setSwScanConfigTime(final Date swScanConfigTime) {
            this.swScanConfigTime = swScanConfigTime;
        }
    }

    /**
     * Holds platform specific configuration parameters
     *
     */
    static class PlatformParameters {
        /**
         * last configuration time
         */
        private Date confCitPlatformTime;

        /**
         * Returns the stored Date instance, or null until set. Mutating it changes this entry.
         */
        public Date getConfCitPlatformTime() {
            return confCitPlatformTime;
        }

        public void setConfCitPlatformTime(final Date confCitPlatformTime) {
            this.confCitPlatformTime = confCitPlatformTime;
        }
    }


    /**
     * Class that contains division specific configuration parameters.
     *
     */
    static class DivisionParameters {
        /**
         * holds the parameters for div specific sw scan adjustments.
         */
        private Map<String, String> licProperties;

        /**
         * last sw scan configuration parameters
         */
        private Date swScanConfigTime;

        /**
         * last sw scan remote configuration parameters
         */
        private Date remoteSwScanConfigTime;

        /**
         * The stored map itself is returned, or null if it was never set.
         */
        public Map<String, String> getLicProperties() {
            return licProperties;
        }

        public void setLicProperties(final Map<String, String> licProperties) {
            this.licProperties = licProperties;
        }

        public Date getSwScanConfigTime() {
            return swScanConfigTime;
        }

        public void setSwScanConfigTime(final Date swScanConfigTime) {
            this.swScanConfigTime = swScanConfigTime;
        }

        public Date getRemoteSwScanConfigTime() {
            return remoteSwScanConfigTime;
        }

        public void setRemoteSwScanConfigTime(final Date remoteSwScanConfigTime) {
            this.remoteSwScanConfigTime = remoteSwScanConfigTime;
        }
    }

    /**
     * small class to contain network shared disks specific parameters.
     *
     * This class contains specific details about shared disks that the asset container should
     * access in order to scan for software/hardware assets.
     *
     */
    public static class SharedFileSystems {
        /**
         * exporting server name
         */
        private String hostname;
        /**
         * exported directory on hostname
         */
        private String exportedDirectory;

        /**
         * equals and hashCode are inherited from Object, so two entries with the same hostname and
         * exportedDirectory are still different for List.contains, remove or a Set.
         */
        public String getHostname() {
            return hostname;
        }

        public void setHostname(final String hostname) {
            this.hostname = hostname;
        }

        public String getExportedDirectory() {
            return exportedDirectory;
        }

        public void setExportedDirectory(final String exportedDirectory) {
            this.exportedDirectory = exportedDirectory;
        }
    }
}
