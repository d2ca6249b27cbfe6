/*
 * Fills the inherited file content with one fixed template resource, whatever platform was set.
 */
package com.ibm.license.mgmt.core.actions.filegenerators;

import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class FullHardwareScanFileGenerator extends AbstractFileGenerator {

	public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	@Override
	public void generateFile() throws SlmException {
		// getBytes uses the platform default charset, so the bytes depend on the JVM encoding.
		fileContent = ResourceManager.getResourceAsString(ResourceManager.Resource.FULL_HW_SCAN_TEMPLATE).getBytes();
	}
	
}
