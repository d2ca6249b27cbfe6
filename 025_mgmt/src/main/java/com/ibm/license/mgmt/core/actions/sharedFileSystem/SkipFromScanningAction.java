/*
 * Excludes file systems from scanning by passing the list given to setSharedFileSystemsList
 * straight to SharedFileSystemBO.skipFromScanning. The setter must be called before execution, or
 * a null list is passed.
 */
package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;

import java.util.List;

/**
 * Action for skipping file systems from the scanning process.
 * 
 */
public class SkipFromScanningAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private List<SharedFileSystemBean> sharedFileSystemsList;

	/**
	 * Sets file systems list.
	 * 
	 * @param sharedFileSystemsList file systems list.
	 */
	public void setSharedFileSystemsList(List<SharedFileSystemBean> sharedFileSystemsList) {
		this.sharedFileSystemsList = sharedFileSystemsList;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// The action adds only tracing around this single delegated call.
		SharedFileSystemBO.skipFromScanning(sharedFileSystemsList);
		
		trace.exit("doAction");
	}

}
