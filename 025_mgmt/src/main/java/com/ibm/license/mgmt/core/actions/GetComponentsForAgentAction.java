/*
 * Counts or lists the software components recorded for one agent, selected by countOnly and
 * narrowed by filters. In count mode only rowNumber is filled. In list mode each business object
 * is copied into a bean in beans, in list order. The field the chosen mode does not fill keeps its
 * default, 0 or null.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.SwComponentForAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwComponentForAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;

import java.util.List;

/**
 * Action for fetching records about components installed on agents.
 */
public class GetComponentsForAgentAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
	"All rights reserved.";

	private long agentId;

	private SwComponentsForAgentFilters filters;
	private boolean countOnly;

	private int rowNumber;
	private SwComponentForAgentBean[] beans;

	@Override
	protected void doAction() throws SlmException {
		if (countOnly){
			rowNumber = SwComponentForAgentBO.countComponentsForAgent(agentId, filters);
		} else {
			List<SwComponentForAgentBO> list = SwComponentForAgentBO.getComponentsForAgent(agentId, filters);
			// The array is sized from the list, so an empty result gives an empty array rather
			// than null.
			beans = new SwComponentForAgentBean[list.size()];
			for (int i=0; i<list.size(); i++){
				beans[i] = convertBoToBean(list.get(i));
			}
		}
	}

	/**
	 * Copies four fields: component name, shared-disk flag, install path and product name; other
	 * bean properties keep their defaults.
	 */
	private SwComponentForAgentBean convertBoToBean(SwComponentForAgentBO bo){
		SwComponentForAgentBean bean = new SwComponentForAgentBean();
		bean.setComponentFullName(bo.getComponentNameFull());
		bean.setInstalledOnSharedDisk(bo.isInstalledOnSharedDisk());
		bean.setInstallPath(bo.getInstallPath());
		bean.setProductFullName(bo.getProductNameFull());
		return bean;
	}

	/**
	 * @return the rowNumber
	 */
	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * @return the beans
	 */
	public SwComponentForAgentBean[] getBeans() {
		return beans;
	}

	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * @param filters the filters to set
	 */
	public void setFilters(SwComponentsForAgentFilters filters) {
		this.filters = filters;
	}

	/**
	 * @param countOnly the countOnly to set
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
