/*
 * Wraps the attributes of a Partition element, kept in the base class map. The getters return the
 * values, with the server path and mount point normalized to end in a separator. isRemote
 * classifies the partition from its type and file system type, and the element always reports
 * itself consistent.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

public class Partition extends HwScanXmlElement {

    static final String               COPYRIGHT   = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    public static final String        TYPE        = "Type";
    public static final String        SERVER_HOSTNAME = "ServerHostname";
    public static final String        SERVER_PATH = "ServerPath";
    public static final String        FS_MOUNT_POINT = "FSMountPoint";
    public static final String        FS_TYPE = "FSType";
    
    /**
     * These values are matched case-insensitively against the Type and FSType attributes in
     * isRemote.
     */
    public static final String        REMOTE_DRIVE = "Remote Drive";
    public static final String        NETWORK_FILE_SYSTEM = "network file system";

    private static final String[] SUPPORTED_ATTRIBUTES = {TYPE, SERVER_HOSTNAME, SERVER_PATH, FS_MOUNT_POINT, FS_TYPE};

    @Override
    public String[] getSupportedAttributes() {

        return SUPPORTED_ATTRIBUTES;

    }

    public String getType() {
        return getAttribute(TYPE);
    }

    public String getServerHostname() {
        return getAttribute(SERVER_HOSTNAME);
    }

    public String getServerPath() {
        // A missing server path stays null; otherwise it is given a trailing "/" if it has none,
        // and the same applies to the mount point.
        return getPath(getAttribute(SERVER_PATH));
    }

    public String getFSMountPoint() {
        return getPath(getAttribute(FS_MOUNT_POINT));
    }

    public String getFSType() {
        return getAttribute(FS_TYPE);
    }

    /**
     * @return true if this partition is a remote drive on a network file system
     */
    public boolean isRemote() {
    	// Both conditions must hold; a missing type or file system type gives false, because
    	// equalsIgnoreCase returns false for a null argument.
    	return REMOTE_DRIVE.equalsIgnoreCase(getType()) 
    				&& NETWORK_FILE_SYSTEM.equalsIgnoreCase(getFSType());
    }

    /**
     * @param path the path to normalize, may be null
     * @return the path ending with a separator, or null
     */
    private String getPath(String path) {
    	// Add trailing / or \
    	if (path != null && !path.endsWith("/") && !path.endsWith("\\")) {
    		// A "/" is appended whatever the path style, so "/mnt/x" becomes "/mnt/x/" and
    		// "C:\data" becomes "C:\data/", while "D:\" is left unchanged.
    		path += "/";
    	}
		return path;
	}

    @Override
    public boolean isConsistent() {

        // No attribute rules apply here, so every Partition passes the consistency check.
        return true;

    }

}
