/*
 * Deletes one VM Manager by id after first releasing the managers marked as its duplicates.
 * doAction calls markDuplicated and then deleteById. markDuplicated is static and is also called
 * by SaveVMManagerAction before an existing manager is rewritten.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Deletes VM Manager with vmManagerId ID.
 *
 */
public class DeleteVMManagerAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** ID of edited VM Manager. */
  long vmManagerId;


  /** Constructor. 
   * @param vmManagerId The id of the vm Manager to delete. */
  public DeleteVMManagerAction(final long vmManagerId) {
    this.vmManagerId = vmManagerId;
  }


  /**
   * Deletes selected VM Manager.
   * {@inheritDoc}
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$
    // This must run before the delete, because markDuplicated reads the stored manager by id to
    // learn its IP and type.
    markDuplicated(vmManagerId);
    VMManagerBO.deleteById(vmManagerId);
    trace.exit("doAction"); //$NON-NLS-1$
  }
  
  /**
   * Resets the status of VM Managers that were marked as duplicates of the given
   * vm manager (same IP and type).
   * 
   * @param vmManagerId - the vm manager id.
   * 
   * @throws SlmException
   */
  public static void markDuplicated(final long vmManagerId) throws SlmException {
    VMManagerBO vmManager = VMManagerBO.findById(vmManagerId);
    // Work is done only when the manager exists, is not itself a duplicate (status 6) and has a
    // cached IP. Removing a duplicate therefore leaves the other managers' statuses as they are.
    if (vmManager != null && vmManager.getStatus() != 6 && vmManager.getIP() != null) {
      List<VMManagerBO> vmManagers2 = VMManagerBO.findByIPAndType(
          vmManager.getIP(), vmManager.getType()); 
      for (VMManagerBO managerFromList : vmManagers2) {
        // The manager itself, deleted managers and managers not at status 6 are skipped.
        if (managerFromList.getOid() != vmManagerId && !managerFromList.isDeleted()
            && managerFromList.getStatus() == 6) {
          // Released duplicates go back to status 0 with params cleared; a later sweep by
          // CheckUniquenessOfManagersIPAction can mark them again if a collision remains.
          managerFromList.setStatus(0);
          managerFromList.setParams(null);
          managerFromList.save();
        }
      }
    }
  }

  /**
   * @return the vmManagerId
   */
  public long getVmManagerId() {
    return vmManagerId;
  }

  /**
   * @param vmManagerId the vmManagerId to set
   */
  public void setVmManagerId(long vmManagerId) {
    this.vmManagerId = vmManagerId;
  }
  
}
