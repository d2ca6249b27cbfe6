/*
 * Counts a customer's VM Managers that match the request filters through
 * VMManagerBO.countByCustomer and keeps the result for getVmManagerCount. The customer id and
 * filters come from the constructor and may be replaced through the setters before execution.
 * Changing them afterwards does not change the stored count until the action runs again.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * A class that represents an action of getting the VM Manager count.
 * 
 */
public class GetVMManagerCountAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** Customer's ID. */
  private long customerId;
  
  /** Filters from the user request. */
  private FiltersContainer filters;
  
  /** VM Manager count from the result. */
  private int vmManagerCount;

  /**
   * Constructor.
   * @param customerId customer's ID
   * @param filters Filters object
   */
  public GetVMManagerCountAction(final long customerId, final FiltersContainer filters) {
    // The filters object is kept by reference and passed to the count as it is.
    this.filters = filters;
    this.customerId = customerId;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$
     
    // Each execution overwrites the previous count.
    vmManagerCount = VMManagerBO.countByCustomer(customerId, filters);
    trace.exit("doAction"); //$NON-NLS-1$
  }


  /**
   * @return the customer ID
   */
  public long getCustomerId() {
    return customerId;
  }


  /**
   * @param customerId the customer ID to set
   */
  public void setCustomerId(final long customerId) {
    // Takes effect only on the next execution.
    this.customerId = customerId;
  }


  /**
   * @return the filters
   */
  public FiltersContainer getFilters() {
    return filters;
  }


  /**
   * @param filters the filters to set
   */
  public void setFilters(final FiltersContainer filters) {
    this.filters = filters;
  }


  /**
   * @return the VM Manager count
   */
  public int getVmManagerCount() {
    // Returns 0 until doAction has run.
    return vmManagerCount;
  }
}
