/*
 * Lists a customer's VM managers that match a filter container and turns each one into a
 * VMManagerBean, keeping the order the query returns. The customer id and filters can be replaced
 * through setters before execution. The result array comes from getVmManagers afterwards and is
 * null before.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;

public class GetVMManagersAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private FiltersContainer filters;
	private long customerId;
	private VMManagerBean[] vmManagers;
	
	public GetVMManagersAction(long customerId, FiltersContainer filters){
		this.filters = filters;
		this.customerId = customerId;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The filters pass straight through to the query; this action adds none of its own.
		VMManagerBO [] managerBOs = VMManagerBO.findByCustomer(customerId,filters);
		// Each row gets one bean at the same index; no rows gives an empty array rather than null.
		vmManagers = new VMManagerBean[managerBOs.length];
		for (int i=0 ; i < managerBOs.length; i++){
			VMManagerBO bo = managerBOs[i];
			VMManagerBean bean = new VMManagerBean();
			bean.setVmManagerId(bo.getOid());
			bean.setStatus(bo.getStatus());
			bean.setType(bo.getType().getNum());
			bean.setHostName(bo.getHostName());
			bean.setUserName(bo.getUserName());
			bean.setPassword(bo.getPassword());
			bean.setLastSuccessfullOperation(bo.getLastSuccessfullOperation());
			bean.setShareCredentials(bo.isShareCredentials());
			bean.setParams(bo.getParams());
			// The failure count and the deleted flag are included here, so soft-deleted managers
			// show up if the filters let them through.
			bean.setNumberOfFailures(bo.getNumberOfFailures());
			bean.setDeleted(bo.isDeleted());
			vmManagers[i] = bean; 
		}
		trace.exit("doAction");
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public FiltersContainer getFilters() {
		return filters;
	}

	public void setFilters(FiltersContainer filters) {
		this.filters = filters;
	}

	public VMManagerBean[] getVmManagers() {
		return vmManagers;
	}
	

}
