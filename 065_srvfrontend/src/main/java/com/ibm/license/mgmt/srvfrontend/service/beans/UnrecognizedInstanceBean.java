package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * One product instance that was found but not recognized: its install path, host address,
 * operating system and scan group. Every field reads null until set.
 */
public class UnrecognizedInstanceBean
{

    /**
     * The copyright string
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";


    /**
     * Product install path
     */
    private String installPath;


    /**
     * Host network address
     */
    private String networkAddress;

    /**
     * Host operating system (and version)
     */

    private String osNameVersion;

    /**
     * Signature scan group name
     */

    private String scanGroupName;

    /**
     * Returns the install path of the product
     *
     * @return the install path of the product
     */
    public String getInstallPath()
    {
        return this.installPath;
    }


    /**
     * Sets the product's install path
     *
     * @param productInstallPath
     */
    public void setInstallPath(String productInstallPath)
    {
        this.installPath = productInstallPath;
    }


    /**
     * Returns the host network address
     *
     * @return the host network address
     */
    public String getNetworkAddress()
    {
        return networkAddress;
    }


    /**
     * Sets the host network address
     *
     * @param hostNetworkAddress
     */
    public void setNetworkAddress(String hostNetworkAddress)
    {
        this.networkAddress = hostNetworkAddress;
    }


    /**
     * Returns the host operating system
     *
     * @return the host operating system
     */
    public String getFullOsName()
    {
        // This getter is named getFullOsName while the setter is setOsNameVersion. JavaBeans
        // introspection therefore treats them as two separate properties: fullOsName, which can
        // only be read, and osNameVersion, which can only be written.
        return osNameVersion;
    }


    /**
     * Sets the host operating system
     *
     * @param osNameVersion
     */
    public void setOsNameVersion(String osNameVersion)
    {
        // This is the only way to set the value that getFullOsName returns.
        this.osNameVersion = osNameVersion;
    }


    /**
     * Returns the signature scan group name
     *
     * @return the signature scan group name
     */
    public String getScanGroupName()
    {
        return scanGroupName;
    }


    /**
     * Sets the signature scan group name
     *
     * @param scanGroupName
     */
    public void setScanGroupName(String scanGroupName)
    {
        this.scanGroupName = scanGroupName;
    }

}
