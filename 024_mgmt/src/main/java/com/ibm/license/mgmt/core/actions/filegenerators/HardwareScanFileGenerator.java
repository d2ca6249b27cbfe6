/*
 * Builds the hardware scan file for one platform. A static table maps the exact platform name set
 * through setPlatform to a template resource, and generateFile loads that template and stores its
 * bytes as the file content. setPlatform must be called before generateFile.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for generating hardware scan xml config file based on template for given platform
 */
public class HardwareScanFileGenerator extends AbstractFileGenerator {

	public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Keys match exactly and case-sensitively, so "linux" would not find the Linux template.
	 */
	private static Map<String, ResourceManager.Resource> platformMapper = new HashMap<String, ResourceManager.Resource>();

	static {
		platformMapper.put("AIX", ResourceManager.Resource.HW_SCAN_TEMPLATE_AIX);
		platformMapper.put("HPUX", ResourceManager.Resource.HW_SCAN_TEMPLATE_HPUX);
		platformMapper.put("i5/OS", ResourceManager.Resource.HW_SCAN_TEMPLATE_I5);
		platformMapper.put("Linux", ResourceManager.Resource.HW_SCAN_TEMPLATE_LINUX);
		platformMapper.put("Solaris", ResourceManager.Resource.HW_SCAN_TEMPLATE_SOLARIS);
		platformMapper.put("Windows", ResourceManager.Resource.HW_SCAN_TEMPLATE_WINDOWS);
	}

	@Override
	public void generateFile() throws SlmException {
		if (null == platform) {
			trace.jlog("generateFile", "Platform provided is null!");
			throw new SlmException("CODDB3013E");
		}
		// A platform name outside the six table keys gives a null resource here.
		fileContent = ResourceManager.getResourceAsString(platformMapper.get(platform)).getBytes();
	}	
}
