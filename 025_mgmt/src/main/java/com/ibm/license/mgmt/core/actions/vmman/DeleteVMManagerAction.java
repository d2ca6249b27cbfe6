/*
 * Deletes a VM manager after first releasing the managers marked as duplicates of its IP and type,
 * so none is left pointing at a record that is gone. markDuplicated is static and is also called
 * by SaveVMManagerAction before a manager is updated.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

public class DeleteVMManagerAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	long vmManagerId;

	public DeleteVMManagerAction(long vmManagerId){
		this.vmManagerId = vmManagerId;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// This must run before the delete, because it reads the manager's stored IP and type.
		markDuplicated(vmManagerId);
		VMManagerBO.deleteById(vmManagerId);
		trace.exit("doAction");
	}
	
	public static void markDuplicated(long managerId) throws SlmException  {
	// clears the duplicated status of other managers sharing this manager's IP and type
    VMManagerBO bo = VMManagerBO.findById(managerId);
    // An unknown id has nothing to release.
    if ( bo == null ) {
      return;
    }
    // A manager that is itself a duplicate, or has no stored IP, is never the kept one of a group
    // in the full scan, so nothing is released.
    if ( bo.getStatus() != VMManagerBO.STATUS_DUPLICATED_IP && bo.getIP() != null ) { 
      List<VMManagerBO> boList = VMManagerBO.findByIPAndType(bo.getIP(), bo.getType());
      for ( VMManagerBO manBo : boList ) {
        if ( manBo.getOid() != managerId && !manBo.isDeleted() && manBo.getStatus() == VMManagerBO.STATUS_DUPLICATED_IP ) {
          // The duplicate goes back to pending with its params cleared, so a later full scan can
          // choose a keeper among the remaining managers.
          manBo.setStatus(VMManagerBO.STATUS_PENDING);
          manBo.setParams(null);
          manBo.save();
        }
      }
    }
	}

	public long getVmManagerId() {
		return vmManagerId;
	}

	public void setVmManagerId(long vmManagerId) {
		this.vmManagerId = vmManagerId;
	}
	
}
