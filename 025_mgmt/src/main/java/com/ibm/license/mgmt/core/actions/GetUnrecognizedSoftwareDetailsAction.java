/*
 * Lists the installations of one unrecognized package for one customer as UnrecognizedInstanceBean
 * objects. The product id, customer id and filters are set first. doAction passes all three to
 * NativeSWareInstanceBO.getAllForPanel, converts each returned instance in order, and stores the
 * result for getUnrecognizedInstanceBeans.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareInstanceBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;

import java.util.ArrayList;
import java.util.List;

/*
 * Action for fetching all installations of unrecognized software resource
 */
public class GetUnrecognizedSoftwareDetailsAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private UnrecognizedInstanceBean[] beans;
	private long productId;
	private long customerId;
	private UnrecognizedInstanceFilters filters;
	
	/**
	 * @return the unrecognized instances bean
	 */
	public UnrecognizedInstanceBean[] getUnrecognizedInstanceBeans(){
		return beans;
	}
	
	/**
	 * @param productId the unrecognized package id
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}
	
	/**
	 * @param filters the filters
	 */
	public void setUnrecognizedInstanceFilters(UnrecognizedInstanceFilters filters) {
		this.filters = filters;
	}
	
	/**
	 * @param customerId the user customer id
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// If the filters were never set, null is passed through to the query along with the two
		// ids.
		List<NativeSWareInstanceBO> list=NativeSWareInstanceBO.getAllForPanel(productId,customerId,filters);
		List<UnrecognizedInstanceBean> beanList=new ArrayList<UnrecognizedInstanceBean>();
		for(NativeSWareInstanceBO bo:list){
			beanList.add(convertBoToBean(bo));
		}
		// The array matches the list size, so no instances gives an empty array. Before doAction
		// runs, the getter returns null.
		beans=beanList.toArray(new UnrecognizedInstanceBean[beanList.size()]);
		trace.exit("doAction");
	}
	
	/**
	 * Copies four fields and renames two of them: the IP address becomes the network address, and
	 * the division name becomes the scan group name. Other bean fields keep their defaults.
	 */
	private UnrecognizedInstanceBean convertBoToBean(NativeSWareInstanceBO instanceBO) {
		trace.entry("convertBoToBean");
		UnrecognizedInstanceBean bean=new UnrecognizedInstanceBean();
		bean.setInstallPath(instanceBO.getInstallPath());
		bean.setNetworkAddress(instanceBO.getIpAddress());
		bean.setOsNameVersion(instanceBO.getOsNameVersion());
		bean.setScanGroupName(instanceBO.getDivisionName());
		trace.exit("convertBoToBean");
		return bean;
	}
	
}
