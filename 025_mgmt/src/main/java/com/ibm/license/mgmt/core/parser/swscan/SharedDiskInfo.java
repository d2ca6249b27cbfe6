package com.ibm.license.mgmt.core.parser.swscan;

/**
 * This class represents a set of shared information about the disk by which a file was discovered.
 */
public class SharedDiskInfo {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * An IP address.
	 */
	private String ipAddress = null;
	/**
	 * An export dir.
	 */
	private String exportDir = null ;
	
	/**
	 * A mount point of the file system. 
	 * May be null. 
	 */
	private String mountPoint = null;
	
	
	
	/**
     * @return the ipAddress
     */
    public String getIpAddress() {
        // All three fields start null and stay null until set. No setter checks its argument, so
        // null or empty values are stored as given.
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the exportDir
     */
    public String getExportDir() {
        return exportDir;
    }

    /**
     * @param exportDir the exportDir to set
     */
    public void setExportDir(String exportDir) {
        this.exportDir = exportDir;
    }

    /**
     * @return the mountPoint
     */
    public String getMountPoint() {
        return mountPoint;
    }

    /**
     * @param mountPoint the mountPoint to set
     */
    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }
}
