package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Action class responsible for returning list of Unrecognized Software on requested Agent.
 */
public class GetUnrecognizedSoftwareOnAgentAction extends AbstractAction {

	/** Copyright. */
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";


	/**
	 * Stays null until doAction has run.
	 */
	private UnrecognizedSoftwareOnAgentBean[] beans;

	private UnrecognizedProductOnAgentFilters filters;

	/**
	 * Defaults to 0 when setAgentId is never called.
	 */
	private long agentId;
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Load Unrecognized Products for Agent
		List<NativeSWareOnAgentBO> list =
				NativeSWareOnAgentBO.loadAllForAgent(agentId, this.filters);

		// Put loaded objects into beans
		ArrayList<UnrecognizedSoftwareOnAgentBean> beanList = new ArrayList<UnrecognizedSoftwareOnAgentBean>();
		for (NativeSWareOnAgentBO bo : list) {
			beanList.add(convertBoToBean(bo));
		}

		// The array is sized exactly to the loaded list, so an agent with no matches gives an
		// empty array, not null.
		beans = beanList.toArray(new UnrecognizedSoftwareOnAgentBean[beanList.size()]);

		trace.exit("doAction");
	}

	/**
	 * @param bo - business object
	 * @return conversion to bean
	 */
	private UnrecognizedSoftwareOnAgentBean convertBoToBean(NativeSWareOnAgentBO bo) {
		trace.entry("convertBoToBean");

		UnrecognizedSoftwareOnAgentBean bean = new UnrecognizedSoftwareOnAgentBean();

		bean.setId(bo.getId());
		// The bean's name and version come from the package name and package version of the
		// business object.
		bean.setName(bo.getPackageName());
		bean.setVendor(bo.getVendor());
		bean.setVersion(bo.getPackageVersion());
		bean.setHidden(bo.isHidden());

		trace.exit("convertBoToBean");
		return bean;
	}

	/**
	 * Sets the filters parameter.
	 * 
	 * @param filters for native software collection.
	 */
	public void setFilters(UnrecognizedProductOnAgentFilters filters) {
		this.filters = filters;
	}

	/**
	 * Sets the agent parameter.
	 * 
	 * @param agentId an agent id
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * Gets the result.
	 * 
	 * @return the beans
	 */
	public UnrecognizedSoftwareOnAgentBean[] getUnrecognizedSoftwareOnAgentBeans() {
		return beans;
	}

}
