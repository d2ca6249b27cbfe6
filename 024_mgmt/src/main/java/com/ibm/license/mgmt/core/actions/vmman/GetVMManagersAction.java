/*
 * Fetches a customer's VM Managers that match the request filters and turns each business object
 * into a VMManagerBean, kept in an array read with getVmManagers. The beans follow the order
 * findByCustomer returns. They include the failure count and the deleted flag, so deleted managers
 * that the query returns are reported with the flag set rather than dropped. The array is null
 * until the action has run.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;

/**
 * Gets VM Managers of a customer from database and puts them into beans.
 *
 */
public class GetVMManagersAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$


  /** Id of customer. All VM Managers of this customer will be responded to. */
  private long customerId;
  
  /** Filters from the user request. */
  private FiltersContainer filters;
  
  /** Result of this action - the found VM Managers. */
  private VMManagerBean[] vmManagers;


  /** Constructor. */
  public GetVMManagersAction(final long customerId, final FiltersContainer filters) {
    // The filters are passed to findByCustomer unchanged, so any sorting or paging they carry
    // decides which managers come back and in what order.
    this.filters = filters;
    this.customerId = customerId;
  }

  /** Gets VM Managers from db. 
   * {@inheritDoc}
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$    
    VMManagerBO[] vmManagerBOs = VMManagerBO.findByCustomer(customerId, filters);
    // The array is sized to the result, so no matches give a zero-length array rather than null.
    vmManagers = new VMManagerBean[vmManagerBOs.length];
    // Index i of the beans matches index i of the business objects, which keeps the query's order.
    for (int i = 0; i < vmManagerBOs.length; i++) {
      VMManagerBO vmManager = vmManagerBOs[i];
      final VMManagerBean vmManagerBean = new VMManagerBean();
      vmManagerBean.setVmManagerId(vmManager.getOid());
      vmManagerBean.setStatus(vmManager.getStatus());
      // The type enum is reduced to its number for the bean.
      vmManagerBean.setType(vmManager.getType().getNum());
      vmManagerBean.setHostName(vmManager.getHostName());
      vmManagerBean.setUserName(vmManager.getUserName());
      vmManagerBean.setPassword(vmManager.getPassword());
      vmManagerBean.setLastSuccessfullOperation(vmManager.getLastSuccessfullOperation());
      vmManagerBean.setShareCredentials(vmManager.isShareCredentials());
      vmManagerBean.setParams(vmManager.getParams());
      // The failure count and deleted flag are copied here but not by GetVMManagerAction.
      vmManagerBean.setNumberOfFailures(vmManager.getNumberOfFailures());
      // Deleted managers are flagged, not filtered out; callers decide how to show them.
      vmManagerBean.setDeleted(vmManager.isDeleted());
      vmManagers[i] = vmManagerBean;
    }
    trace.exit("doAction"); //$NON-NLS-1$
  }


  /**
   * @return {@link #customerId}.
   */
  public long getCustomerId() {
    return customerId;
  }

  /**
   * @param customerId
   */
  public void setCustomerId(final long customerId) {
    this.customerId = customerId;
  }

  /**
   * @return {@link #filters}.
   */
  public FiltersContainer getFilters() {
    return filters;
  }

  /**
   * @param filters
   */
  public void setFilters(final FiltersContainer filters) {
    this.filters = filters;
  }
  
  /**
   * Returns <code>result</code> parameter.
   *
   * @return the <code>vmManagerBeans[]</code> parameter.
   */
  public VMManagerBean[] getVmManagers() {
    // Returns null before execution.
    return vmManagers;
  }
}
