package com.ibm.license.mgmt.datacollector.configuration;

import java.net.InetAddress;

/**
 * Holds general configuration.
 * 
 */
public class MainConfiguration {

    /**
     * Values are stored as given; no range or null checks are done in this class.
     */
    private int threadPoolSize;
    private int poolingTimeInterval;
    private String scanOutPutDir;
    private int port;
    private InetAddress host;
    private boolean uuidFilteringEnabled;
    private int transferPeriod;
    private boolean preprocessingEnabled;
    private boolean checkUniquenessEnabled;
    
    /**
     * Indicates the period of repeated data transfers.
     * @return the transferPeriod
     */
    public int getTransferPeriod() {
        return transferPeriod;
    }

    /**
     * @param transferPeriod the transferPeriod to set
     */
    public void setTransferPeriod(int transferPeriod) {
        this.transferPeriod = transferPeriod;
    }

    /**
     * Indicates if VM Managers configurations should be checked for uniqueness.
     * @return the checkUniquenessEnabled
     */
    public boolean isCheckUniquenessEnabled() {
        // When false, VmConfigurationsUniquenessValidator.checkUniquenessOfURLs returns without
        // marking anything. The ID check does not read this flag.
        return checkUniquenessEnabled;
    }

    /**
     * @param checkUniquenessEnabled the checkUniquenessEnabled to set
     */
    public void setCheckUniquenessEnabled(boolean checkUniquenessEnabled) {
        this.checkUniquenessEnabled = checkUniquenessEnabled;
    }

    /**
     * Indicates if preprocessing should be enabled.
     * @return the preprocessingEnabled
     */
    public boolean isPreprocessingEnabled() {
        return preprocessingEnabled;
    }

    /**
     * Indicates if preprocessing should be enabled.
     * @param preprocessingEnabled the preprocessingEnabled to set
     */
    public void setPreprocessingEnabled(boolean preprocessingEnabled) {
        this.preprocessingEnabled = preprocessingEnabled;
    }

    /**
     * Indicates if UUID filtering should be enabled.
     * @return the uuidFilteringEnabled
     */
    public boolean isUuidFilteringEnabled() {
        return uuidFilteringEnabled;
    }

    /**
     * @param uuidFilteringEnabled the uuidFilteringEnabled to set
     */
    public void setUuidFilteringEnabled(boolean uuidFilteringEnabled) {
        this.uuidFilteringEnabled = uuidFilteringEnabled;
    }

    /**
     * Initiates a new MainConfiguration object.
     * @param threadPoolSize
     * @param poolingTimeInterval
     * @param scanOutPutDir
     * @param host
     * @param port
     * @param uuidFilteringEnabled
     * @param preprocessingEnabled
     * @param maxSubsequentLoginFailures
     * @param checkUniquenessEnabled
     * @param transferPeriod
     */
    public MainConfiguration(int threadPoolSize, int poolingTimeInterval,
            String scanOutPutDir, InetAddress host, int port, boolean uuidFilteringEnabled, boolean preprocessingEnabled, int maxSubsequentLoginFailures, boolean checkUniquenessEnabled, int transferPeriod) {
        // maxSubsequentLoginFailures is declared below the constructor and is package-private, so
        // code in this package can set it without the setter.
        super();
        this.threadPoolSize = threadPoolSize;
        this.poolingTimeInterval = poolingTimeInterval;
        this.scanOutPutDir = scanOutPutDir;
        this.host = host;
        this.port = port;
        this.uuidFilteringEnabled = uuidFilteringEnabled;
        this.preprocessingEnabled = preprocessingEnabled;
        this.maxSubsequentLoginFailures = maxSubsequentLoginFailures;
        this.checkUniquenessEnabled = checkUniquenessEnabled;
        this.transferPeriod =  transferPeriod;
    }
    
    /**
     * The number of allowed subsequent login failures.
     */
    int maxSubsequentLoginFailures;

    /**
     * Returns the stored count unchanged; the value is not limited here.
     */
    public int getMaxSubsequentLoginFailures() {
        return maxSubsequentLoginFailures;
    }

    public void setMaxSubsequentLoginFailures(int maxSubsequentLoginFailures) {
        this.maxSubsequentLoginFailures = maxSubsequentLoginFailures;
    }

    /**
     * @return the threadPoolSize
     */
    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * @param threadPoolSize the threadPoolSize to set
     */
    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    /**
     * @return the poolingTimeInterval
     */
    public int getPoolingTimeInterval() {
        return poolingTimeInterval;
    }

    /**
     * @param poolingTimeInterval the poolingTimeInterval to set
     */
    public void setPoolingTimeInterval(int poolingTimeInterval) {
        this.poolingTimeInterval = poolingTimeInterval;
    }

    /**
     * @return the location of scanner's output
     */
    public String getScanOutputDir() {
        return scanOutPutDir;
    }

    /**
     * @param scanOutPutDir location of scanner's output file
     */
    public void setScanOutPutDir(String scanOutPutDir) {
        this.scanOutPutDir = scanOutPutDir;
    }


    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the host
     */
    public InetAddress getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(InetAddress host) {
        // The address is stored as given; no lookup or resolution happens here.
        this.host = host;
    }
}
