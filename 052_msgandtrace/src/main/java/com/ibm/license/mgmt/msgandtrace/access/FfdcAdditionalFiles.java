package com.ibm.license.mgmt.msgandtrace.access;

/**
 * Contains the lists of configuration files for FFDC to collect.
 */
public interface FfdcAdditionalFiles
{
    /**
     * Entries are relative file names. The message handler list names one installer.xml per
     * platform subdirectory, so supporting another platform means adding its path here.
     */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    // Configuration files to add to admin ffdc package
    public static final String[] ADMIN_CONFIG_FILES =
        { "edi.properties", "event.log.properties", "log.properties" };

    // Configuration files to add to MH ffdc package
    public static final String[] MSG_HANDLER_CONFIG_FILES =
        { "agent_install.properties", "edi.properties",
            "event.log.properties", "log.properties", "scpServices.xml",
            "aix/installer.xml", "hpux/installer.xml", "linux/installer.xml",
            "linux390/installer.xml", "linuxppc/installer.xml",
            "sun32/installer.xml", "sun64/installer.xml", "win32/installer.xml" };
}
