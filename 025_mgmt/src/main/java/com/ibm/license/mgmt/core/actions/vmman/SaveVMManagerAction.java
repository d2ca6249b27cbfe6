/*
 * Creates or updates a VM manager from a bean for a customer. The host name is first normalised to
 * a URL for its type, then checked for clashes with other live managers and for URL syntax.
 * Managers marked as duplicates of the edited record are released before saving. If a soft-deleted
 * manager already uses the URL, that record is revived with the new settings instead of saving a
 * new one.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.VmManagerUrlConverter;

import java.net.MalformedURLException;
import java.net.URL;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

public class SaveVMManagerAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private VMManagerBean vmManager;
	private long customerId;
	
	public SaveVMManagerAction(long customerId, VMManagerBean vmManager) {
		this.customerId = customerId;
		this.vmManager = vmManager;
	}
	
	@Override
	protected void doAction() throws SlmException {
		VMManagerBO bo = new VMManagerBO();
		VmManagerUrlConverter converter = new VmManagerUrlConverter();
        // Normalising first means the duplicate lookup and the stored host name use the same form.
        // The bean is updated as well, so getVmManager returns the normalised URL.
        String url = converter.transform(vmManager.getHostName(), VMManagerConstants.VMManagerType.findByNum(vmManager.getType())); 
        vmManager.setHostName(url);
		// An id of 0 means a new manager; any other id makes save update that record.
		if (vmManager.getVmManagerId() != 0) {
			bo.setOid(vmManager.getVmManagerId());
		}
		VMManagerBO existingBo = VMManagerBO.findByUrl(vmManager.getHostName());
		// A live manager with the same URL but a different id is rejected; a deleted one is reused
		// below.
		if (existingBo != null && existingBo.getOid() != vmManager.getVmManagerId() && !existingBo.isDeleted()) {
			throw new SlmException("CODIF8136E");
		}
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			trace.jerror("doAction", e);
			throw new SlmException("CODIF8197E");
		}
		// release managers marked as duplicates of this one
		if ( vmManager.getVmManagerId() != 0 ) {
		  DeleteVMManagerAction.markDuplicated(vmManager.getVmManagerId());
		}
		// Saving the same live manager again keeps its last successful operation.
		if ( existingBo != null && !existingBo.isDeleted() ) {
		  bo.setLastSuccessfullOperation(existingBo.getLastSuccessfullOperation());
		}
		if ( existingBo != null && existingBo.isDeleted() ) {
		  // The host name is not set because this record was already found by the same URL.
		  existingBo.setUserName(vmManager.getUserName());
		  existingBo.setPassword(vmManager.getPassword());
		  existingBo.setType(VMManagerConstants.VMManagerType.findByNum(vmManager.getType()));
		  existingBo.setCustomerId(customerId);
		  existingBo.setShareCredentials(vmManager.isShareCredentials());	
		  existingBo.setStatus(VMManagerBO.STATUS_PENDING);
		  existingBo.setNumberOfFailures(0);
		  existingBo.setLastSuccessfullOperation(null);
		  existingBo.save();
		  VMManagerBO.deleteById(bo.getOid());
		} else {
		  bo.setHostName(url); 
		  bo.setUserName(vmManager.getUserName());
		  bo.setPassword(vmManager.getPassword());
          bo.setType(VMManagerConstants.VMManagerType.findByNum(vmManager.getType()));
          bo.setCustomerId(customerId);
          bo.setShareCredentials(vmManager.isShareCredentials());	
          bo.setStatus(VMManagerBO.STATUS_PENDING);
          bo.setNumberOfFailures(0);
          bo.save();
		}
	    // Replaces the JDK's internal HTTP authentication cache with an empty one, so credentials
	    // cached under the old settings are not reused.
	    AuthCacheValue.setAuthCache(new AuthCacheImpl());
	}

	public VMManagerBean getVmManager() {
		return vmManager;
	}

	public void setVmManager(VMManagerBean vmManager) {
		this.vmManager = vmManager;
	}
	

}
