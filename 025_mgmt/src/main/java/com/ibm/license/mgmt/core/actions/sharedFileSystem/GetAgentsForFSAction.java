/*
 * Lists the agents that scan one shared file system. doAction passes fsId and the optional filters
 * to FSScanningAgentsBO.findAllScanningAgents and copies six fields of each result into a bean.
 * The caller sets the id, and optionally the filters, before execution and reads getBeans
 * afterwards.
 */
package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.FSScanningAgentsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This action retrieves all agents for shared filesystem.
 * 
 */
public class GetAgentsForFSAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Created once per instance, and each run appends to it, so results from repeated runs
	 * accumulate.
	 */
	private List<AgentScanningSharedFileSystemBean> beans = new ArrayList<AgentScanningSharedFileSystemBean>();

	private long fsId;
	/**
	 * Stays null unless setFilters is called, and is passed on unchanged.
	 */
	private AgentScanningSharedFileSystemFilters filters;

	/**
	 * Sets file system id.
	 * 
	 * @param id file system id.
	 */
	public void setFSId(long id) {
		this.fsId = id;

	}

	/**
	 * Returns a list of the shared system beans.
	 * 
	 * @return a list of the shared system beans.
	 */
	public List<AgentScanningSharedFileSystemBean> getBeans() {
		return beans;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		List<FSScanningAgentsBO> list = FSScanningAgentsBO.findAllScanningAgents(fsId, filters);
		
		for (Iterator<FSScanningAgentsBO> iterator = list.iterator(); iterator.hasNext();) {
			FSScanningAgentsBO bo = iterator.next();
			AgentScanningSharedFileSystemBean bean = new AgentScanningSharedFileSystemBean();
			bean.setAgentId(bo.getAgentId());
			bean.setDesignation(bo.getDesignation());
			bean.setExportedDirectory(bo.getExportedDirectory());
			bean.setFilesystemId(bo.getFilesystemId());
			bean.setHostName(bo.getHostName());
			bean.setMountPoint(bo.getMountPoint());
			// Beans keep the order returned by the business object.
			beans.add(bean);
		}

		trace.exit("doAction");
	}

	public void setFilters(AgentScanningSharedFileSystemFilters filters) {
		this.filters = filters;
	}

}
