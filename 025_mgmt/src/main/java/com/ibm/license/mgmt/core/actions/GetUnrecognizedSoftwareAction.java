/*
 * Lists the unrecognized software packages of one customer as UnrecognizedSoftwareBean objects.
 * The caller sets the customer id and filters, runs doAction, and reads the array from
 * getUnrecognizedSoftwareBeans. doAction loads NativeSWareBO rows through loadAllForPanel and
 * converts each one in list order.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;

import java.util.ArrayList;
import java.util.List;

/*
 * Action for fetching all unrecognized software resources for given customer
 */
public class GetUnrecognizedSoftwareAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private UnrecognizedSoftwareBean[] beans;
	
	private UnrecognizedProductFilters filters;
	
	private long customerId;
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		List<NativeSWareBO> list=NativeSWareBO.loadAllForPanel(customerId,filters);
		List<UnrecognizedSoftwareBean> beanList=new ArrayList<UnrecognizedSoftwareBean>();
		for(NativeSWareBO bo:list){
			beanList.add(convertBoToBean(bo));
		}
		// The list is copied into a typed array of the same size, so no rows gives an empty array.
		// Before doAction runs, the getter returns null.
		beans=beanList.toArray(new UnrecognizedSoftwareBean[beanList.size()]);
		trace.exit("doAction");
	}

	/**
	 * Maps the package name and version to the bean's name and version, and copies the id, vendor,
	 * instance count and hidden flag unchanged.
	 */
	private UnrecognizedSoftwareBean convertBoToBean(NativeSWareBO bo)
	{
		trace.entry("convertBoToBean");
		UnrecognizedSoftwareBean bean=new UnrecognizedSoftwareBean();
		bean.setId(bo.getId());
		bean.setName(bo.getPackageName());
		bean.setNumberOfInstances(bo.getNumberOfInstances());
		bean.setVendor(bo.getVendor());
		bean.setVersion(bo.getPackageVersion());
		bean.setHidden(bo.isHidden());
		trace.exit("convertBoToBean");
		return bean;
	}

	public void setFilters(UnrecognizedProductFilters filters) {
		this.filters = filters;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	public UnrecognizedSoftwareBean[] getUnrecognizedSoftwareBeans(){
		return beans;
	}
	
}
