/*
 * Counts the customer's VM managers whose status is in VMManagerBO.PROBLEM_STATUSES and records
 * whether at least one exists. Read the answer through areProblemsWithVMManagers after execution;
 * before that it is false.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class CheckVMManagerProblemsAction extends AbstractCustomerSpecificAction {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  boolean problemsWithVMManagers;

  public CheckVMManagerProblemsAction(long customerId) {
    this.customerId = customerId;
  }
  
  public CheckVMManagerProblemsAction(String customerName) {
    this.customerName = customerName;
  }
  
  @Override
  protected void doAction() throws SlmException {
    FiltersContainer filters = new FiltersContainer();
    filters.addFilter(new ArrayFilter("status", "IN", VMManagerBO.PROBLEM_STATUSES));
    int problematicManagersCount = VMManagerBO.countByCustomer(getCustomerId(), filters);
    // Any count other than zero counts as a problem.
    problemsWithVMManagers = problematicManagersCount != 0;
  }

  public boolean areProblemsWithVMManagers() {
    return problemsWithVMManagers;
  }

}
