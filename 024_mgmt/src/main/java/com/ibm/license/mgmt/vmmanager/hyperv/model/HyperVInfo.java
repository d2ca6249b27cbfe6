/*
 * Describes a Hyper-V manager reached through WinRM. The constructor sets the inherited manager
 * name and full version string and derives the short version from the version text, and
 * getTypeString joins the name and short version. A version that can't be parsed aborts
 * construction with CODVM0001E, so every instance has a short version.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.model;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that contains informations specific to a Microsoft Hyper-V environment. 
 */
public class HyperVInfo extends ManagerInfo {
	
    /**
     * Copyright
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
    
    /* Note: the manager name for WinRM is WinRM */
    private static final String MANAGER_NAME = "WinRM";
    
    /* This is how WinRM returns version:
     * e.g. 
     * <w:ProductVersion>OS: 6.1.7600 SP: 0.0 Stack: 2.0</w:ProductVersion>
     */
    private static final String RELEASE_VERSION_REGEX = "(OS: )(\\d+\\.\\d+)(.*)";
 
    /**
	 * Constructor
	 * @param version	Version of Hyper-V
	 * @throws VmManagerException if the version string cannot be parsed
	 */
	public HyperVInfo(final String version) throws VmManagerException {
		
		this.managerName = MANAGER_NAME;
		this.version = version;
		// matches() requires the whole string to fit, so the version must start with OS: and the
		// short version is the first two dot-separated numbers. Example: OS: 6.1.7600 SP: 0.0
		// Stack: 2.0 gives group 2 = 6.1, and getTypeString then returns WinRM 6.1. A null version
		// throws a NullPointerException in matcher.
		Pattern pat = Pattern.compile(RELEASE_VERSION_REGEX);
		Matcher mat = pat.matcher(this.version);
		if (mat.matches()) {
			this.shortVersion = mat.group(2);
		} else {
			trace.jlog("getShortVersion", String.format("Unable to match version string. Info retrieved from VM manager: " +
					"name=%s, version=%s", managerName, this.version));
			throw new VmManagerException("CODVM0001E");
		}
	}


	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.vmmanager.model.ManagerInfo#getTypeString()
	 */
	@Override
	public String getTypeString() {

		return getManagerName() + " " + getShortVersion();
	}
	
}
