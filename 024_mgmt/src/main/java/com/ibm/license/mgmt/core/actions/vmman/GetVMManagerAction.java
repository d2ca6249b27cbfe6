/*
 * Loads one VM Manager scoped to a customer and copies its fields into a VMManagerBean, which
 * getVmManager returns after execution. Because the id filter is combined with findByCustomer, a
 * manager that exists under another customer is treated as not found. customerId is 1 unless
 * setCustomerId is called before execution. Unlike GetVMManagersAction, this bean does not get the
 * failure count or the deleted flag.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;

/**
 * Gets VM Manager data from database and puts it into a bean.
 *
 */
public class GetVMManagerAction  extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** Id of VM Manager to get data from. */
  private long vmManagerId;
  
  /** Result of this action - VM Manager to edit. */
  private VMManagerBean vmManagerBean;
  
  /** Id of customer the VM Manager is looked up for. */
  private long customerId = 1;


  /** Constructor. */
  public GetVMManagerAction(final long vmManagerId) {
    // The customer defaults to 1; call setCustomerId before execution to look up another
    // customer's manager.
    this.vmManagerId = vmManagerId;
  }


  /**
   * @param customerId The customerId to set.
   */
  public void setCustomerId(final long customerId) {
    this.customerId = customerId;
  }


  /** Gets data of selected VM Manager from db. 
   * {@inheritDoc}
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$

    VMManagerFilters filters = new VMManagerFilters();
    // The id filter is combined with the customer scope inside findByCustomer.
    filters.addFilter(new Filter("id", "=", vmManagerId)); //$NON-NLS-1$ //$NON-NLS-2$
    VMManagerBO[] vmManagers = VMManagerBO.findByCustomer(customerId, filters);
    // On no match the bean is reset to null, the error is traced through a NullPointerException
    // that is logged but never thrown, and CODIF8096E is thrown.
    if (vmManagers.length == 0) {
      vmManagerBean = null;
      final String errorMsg =
        "ERROR. BL returned empty list instead of one VM Manager."; //$NON-NLS-1$
      trace.jerror("doAction", new NullPointerException(errorMsg)); //$NON-NLS-1$
      throw new SlmException("CODIF8096E"); //$NON-NLS-1$
    }

    // Only the first element is used; the equality filter on id is expected to match at most one
    // manager.
    final VMManagerBO vmManager = vmManagers[0];
    vmManagerBean = new VMManagerBean();
    vmManagerBean.setVmManagerId(vmManager.getOid());
    vmManagerBean.setStatus(vmManager.getStatus());
    // The type is stored as its number, which matches how the other actions pass types around.
    vmManagerBean.setType(vmManager.getType().getNum());
    vmManagerBean.setHostName(vmManager.getHostName());
    vmManagerBean.setUserName(vmManager.getUserName());
    vmManagerBean.setPassword(vmManager.getPassword());
    vmManagerBean.setLastSuccessfullOperation(vmManager.getLastSuccessfullOperation());
    vmManagerBean.setShareCredentials(vmManager.isShareCredentials());
    // The params are copied so a caller can see, for a duplicate, the host name of the manager it
    // points at.
    vmManagerBean.setParams(vmManager.getParams());
    trace.exit("doAction"); //$NON-NLS-1$
  }


  /**
   * Returns <code>result</code> parameter.
   *
   * @return the <code>vmManagerBean</code> parameter.
   */
  public VMManagerBean getVmManager() {
    // Holds null before execution and after a failed lookup.
    return vmManagerBean;
  }
}
