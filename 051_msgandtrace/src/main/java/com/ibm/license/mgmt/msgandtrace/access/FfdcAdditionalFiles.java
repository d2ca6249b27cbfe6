package com.ibm.license.mgmt.msgandtrace.access;

/**
 * This interface contains the list of ITLM files that need to be 
 * #included into the default set of FFDC files.
 * 
 * Therefore, please notice that this list of files refers to all
 * platforms: any need to filter out files not relevant to the platform
 * being analyzed should be taken into account when building a module.)
 * 
 */
public interface FfdcAdditionalFiles {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Every entry here also appears in MSG_HANDLER_CONFIG_FILES.
	 */
	public static final String[] ADMIN_CONFIG_FILES = 
    {   "edi.properties", 
        "event.log.properties", 
        "log.properties"
    };

    /**
     * Platform entries use "/" regardless of the local file separator. The list holds every
     * platform, and filtering is left to the module build.
     */
    public static final String[] MSG_HANDLER_CONFIG_FILES = 
    {   "agent_install.properties", 
    	"edi.properties", 
        "event.log.properties", 
        "log.properties",
        "scpServices.xml",
    	"aix/installer.xml", 
    	"hpux/installer.xml", 
    	"linux/installer.xml",
    	"linux390/installer.xml", 
    	"linuxppc/installer.xml", 
    	"sun32/installer.xml",
    	"sun64/installer.xml", 
    	"win32/installer.xml"
    };	
	
}
