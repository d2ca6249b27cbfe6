package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.FSScanningAgentsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;

/**
 * Action for getting an amount of agents for file systems.
 * 
 */
public class GetNumberOfAgentsforFSAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private long fSId;
	private AgentScanningSharedFileSystemFilters filters;
	/**
	 * Stays 0 until doAction runs.
	 */
	private int number;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// Takes the same file system id and filters as GetAgentsForFSAction, but only counts and
		// builds no beans.
		number = FSScanningAgentsBO.countAllScanningAgents(fSId, filters);

		trace.exit("doAction");
	}

	/**
	 * Sets filters.
	 * 
	 * @param filters filters.
	 */
	public void setFilters(AgentScanningSharedFileSystemFilters filters) {
		this.filters = filters;
	}

	/**
	 * Sets file system identifier.
	 * 
	 * @param id file system identifier.
	 */
	public void setFSId(long id) {
		this.fSId= id;
	}

	public int getNumber() {
		return number;
	}
}
