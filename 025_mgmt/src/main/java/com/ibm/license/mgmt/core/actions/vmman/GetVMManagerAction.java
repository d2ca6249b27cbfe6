/*
 * Loads one VM manager by id, limited to one customer, and copies its fields into a VMManagerBean
 * that getVmManager returns. When nothing matches, the bean is null and SlmException is thrown.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

public class GetVMManagerAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private long vmManagerId;
	private VMManagerBean vmManagerBean;
	/**
	 * This value is used unless setCustomerId is called before execution.
	 */
	private long customerId = 1;
	
	public GetVMManagerAction(long vmManagerId){
		this.vmManagerId = vmManagerId;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		VMManagerFilters filters = new VMManagerFilters();
		filters.addFilter(new Filter("id","=", vmManagerId));
		
		VMManagerBO [] managerBOs = VMManagerBO.findByCustomer(customerId, filters);
		
		if (managerBOs.length == 0) {
			vmManagerBean = null;
			// The NullPointerException is built only to carry a message to the error trace; it is
			// never thrown.
			trace.jerror("doAction", new NullPointerException("ERROR. BL returned empty list instead of one VM Manager."));
			throw new SlmException("CODIF8096E");
		}
		// Only the first element of the result is read.
		VMManagerBO bo = managerBOs[0];
			// Unlike in GetVMManagersAction, the failure count and the deleted flag are not
			// copied; the password is copied as stored.
			vmManagerBean = new VMManagerBean();
			vmManagerBean.setVmManagerId(bo.getOid());
			vmManagerBean.setStatus(bo.getStatus());
			vmManagerBean.setType(bo.getType().getNum());
			vmManagerBean.setHostName(bo.getHostName());
			vmManagerBean.setUserName(bo.getUserName());
			vmManagerBean.setPassword(bo.getPassword());
			vmManagerBean.setLastSuccessfullOperation(bo.getLastSuccessfullOperation());
			vmManagerBean.setShareCredentials(bo.isShareCredentials());	
			vmManagerBean.setParams(bo.getParams());
		
		trace.exit("doAction");
	}

	public VMManagerBean getVmManager() {
		return vmManagerBean;
	}
	

}
