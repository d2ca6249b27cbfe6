/*
 * Tells whether a customer has at least one VM Manager whose status is in
 * VMManagerBO.PROBLEM_STATUSES. The customer is given by id or by name through the two
 * constructors, and doAction counts through the base class's getCustomerId(). The boolean result
 * is read with areProblemsWithVMManagers after execution; before that it holds false.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Validates whether customer having provided id or name has at least one 
 * VM Manager in one of the problem statuses.
 * Public method <code>areProblemsWithVMManagers()</code> returns "true" or "false" - 
 * at least one problem was found / no problems were found.
 *
 */
public class CheckVMManagerProblemsAction extends AbstractCustomerSpecificAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /**
   * Set to "true" if any of VM Managers having customer ID set in
   * {@link AbstractCustomerSpecificAction#customerId} are having some problems.
   * Set to "false" otherwise.
   */
  boolean problemsWithVMManagers;
  
  /** Constructor. */
  public CheckVMManagerProblemsAction(final long customerId) {
    // Only one of customerId or customerName is set here; getCustomerId() in the base class
    // supplies the id that doAction counts with.
    this.customerId = customerId;
  }
  
  /** Constructor. */
  public CheckVMManagerProblemsAction(final String customerName) {
    this.customerName = customerName;
  }


  /** Queries for number of VM Managers that are in PROBLEM status
   *  having customer ID set in {@link AbstractCustomerSpecificAction#customerId}.
   * @throws SlmException in case of problems with db connection.
   */
  @Override
  protected void doAction() throws SlmException {
    FiltersContainer filters = new FiltersContainer();
    // The IN filter matches a manager whose status equals any entry of the problem-status array.
    filters.addFilter(new ArrayFilter("status", "IN", VMManagerBO.PROBLEM_STATUSES)); //$NON-NLS-1$ //$NON-NLS-2$
    final int vmManagersCount = VMManagerBO.countByCustomer(getCustomerId(), filters);
    // Any non-zero count, e.g. 3, gives true; a count of 0 gives false.
    problemsWithVMManagers = vmManagersCount != 0;
  }

  
  /**
   * Getter for {@link #problemsWithVMManagers}. 
   * @return the problemsWithVMManagers
   */
  public boolean areProblemsWithVMManagers() {
    // Returns false until doAction has run.
    return problemsWithVMManagers;
  }
}
