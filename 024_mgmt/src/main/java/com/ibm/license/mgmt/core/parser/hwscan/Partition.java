package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class stores information abotu the partition xml element.
 */
public class Partition extends HwScanXmlElement {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Constants for the XML attribute names
     */
    public static final String TYPE = "Type";
    public static final String SERVER_HOSTNAME = "ServerHostname";
    public static final String SERVER_PATH = "ServerPath";
    public static final String FS_MOUNT_POINT = "FSMountPoint";
    public static final String FS_TYPE = "FSType";
    /**
     * These two are values compared against Type and FSType by isRemote, not attribute names. That
     * is why they are absent from SUPPORTED_ATTRIBUTES.
     */
    public static final String REMOTE_DRIVE = "Remote Drive";
    public static final String NETWORK_FILE_SYSTEM = "network file system";

    /**
     * the list of attributes that are supoprted.
     */
    // nls_ignore
    private static final String[] SUPPORTED_ATTRIBUTES = { TYPE,
            SERVER_HOSTNAME, SERVER_PATH,
            FS_MOUNT_POINT, FS_TYPE };

    /**
     * @see HwScanXmlElement#getSupportedAttributes()
     */
    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    /**
     *
     * @return the partition type
     */
    public String getType() {
        return getAttribute(TYPE);
    }

    /**
     *
     * @return the name of the server where the partition is coming from
     */
    public String getServerHostname() {
        return getAttribute(SERVER_HOSTNAME);
    }

    /**
     *
     * @return the path of the partition relative to the exporting server
     */
    public String getServerPath() {
        // A trailing separator is added, e.g. "/export/home" becomes "/export/home/"; null stays
        // null.
        return getPath(getAttribute(SERVER_PATH));
    }

    /**
     *
     * @return the path that specifies the mount point of the partition
     *         relative to the local dircetories.
     */
    public String getFSMountPoint() {
        return getPath(getAttribute(FS_MOUNT_POINT));
    }

    /**
     *
     * @return the type of the file system
     */
    public String getFSType() {
        return getAttribute(FS_TYPE);
    }

    /**
     * Makes sure the given path ends with a separator.
     *
     * @param paramName the path to complete
     * @return the path ending with a separator, or <code>null</code> if the
     *         given path is <code>null</code>
     */
    private String getPath(String paramName) {
        // Either "/" or "\" counts as a trailing separator. Otherwise "/" is always appended, so
        // "C:\data" becomes "C:\data/" and an empty string becomes "/".
        if ((paramName != null) && !paramName.endsWith("/") //$NON-NLS-1$
                && !paramName.endsWith("\\")) { //$NON-NLS-1$
            paramName += "/"; //$NON-NLS-1$
        }
        return paramName;
    }

    /**
     *
     * @return <code>true</code> if it is a network filesystem
     */
    public boolean isRemote() {
        // Both values must match, ignoring case. A missing Type or FSType gives false, because
        // equalsIgnoreCase(null) is false.
        return (REMOTE_DRIVE.equalsIgnoreCase(getType()) &&  
        		NETWORK_FILE_SYSTEM.equalsIgnoreCase(getFSType()));
    }

    @Override
    public boolean isConsistent() {
        return true;
    }

}
