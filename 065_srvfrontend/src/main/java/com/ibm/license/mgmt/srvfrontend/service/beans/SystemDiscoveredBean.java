package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * One system found by discovery. Strings and the discovery time read null until set, and the
 * exclusion status reads 0.
 */
public class SystemDiscoveredBean
{

    /**
     * The copyright string
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * System host name
     */
    private String hostName;

    /**
     * System IP address
     */
    private String ipAddress;

    /**
     * Operating system
     */
    private String operatingSystem;

    /**
     * Exclusion status
     */
    private int exclusionStatus;

    /**
     * System comment
     */
    private String comment;

    /**
     * Discovery time
     */
    private Date discoveryTime;


    /**
     * Returns the system's comment
     *
     * @return the system's comment
     */
    public String getComment()
    {
        return comment;
    }


    /**
     * Sets the system's comment
     *
     * @param systemComment
     */
    public void setComment(String systemComment)
    {
        this.comment = systemComment;
    }


    /**
     * Returns the system's host name
     *
     * @return the host name
     */
    public String getHostName()
    {
        return hostName;
    }


    /**
     * Sets the system's host name
     *
     * @param systemHostName the system host name
     */
    public void setHostName(String systemHostName)
    {
        this.hostName = systemHostName;
    }


    /**
     * Returns the system's IP address
     *
     * @return the IP address of the system
     */
    public String getIpAddress()
    {
        return ipAddress;
    }


    /**
     * Sets the system's IP address
     *
     * @param systemIpAddress
     */
    public void setIpAddress(String systemIpAddress)
    {
        this.ipAddress = systemIpAddress;
    }


    /**
     * Returns true if the system was excluded from the scan
     *
     * @return true if the system was excluded from the scan
     */
    public boolean isExcluded()
    {
        // exclusion status 1 marks an excluded system
        if(this.exclusionStatus == 1)
        {
            // Only the exact value 1 counts as excluded.
            return true;
        }
        else
        {
            // Every other value returns false, including the default 0 and negative values.
            return false;
        }
    }


    /**
     * Sets the system's exclusion status
     *
     * @param systemExclusionStatus
     */
    public void setExclusionStatus(int systemExclusionStatus)
    {
        // Any int is stored. getExclusionStatus returns the raw value, while isExcluded checks
        // only for 1.
        this.exclusionStatus = systemExclusionStatus;
    }


    /**
     * Returns the system's exclusion status
     *
     * @return the system exclusion status
     */
    public int getExclusionStatus()
    {
        return exclusionStatus;
    }


    /**
     * Returns the operating system's name
     *
     * @return the operating system's name
     */
    public String getOperatingSystem()
    {
        return operatingSystem;
    }


    /**
     * Sets the operating system's name
     *
     * @param systemOperatingSystem the operating system's name
     */
    public void setOperatingSystem(String systemOperatingSystem)
    {
        this.operatingSystem = systemOperatingSystem;
    }


    /**
     * Returns the discovery time (date)
     *
     * @return the discovery time
     */
    public Date getDiscoveryTime()
    {
        // Returns the stored Date itself, not a copy. Null until set.
        return discoveryTime;
    }


    /**
     * Sets the discovery time (date)
     *
     * @param discoveryTimeStamp the discovery time
     */
    public void setDiscoveryTime(Date discoveryTimeStamp)
    {
        this.discoveryTime = discoveryTimeStamp;
    }

}
