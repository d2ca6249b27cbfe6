/*
 * Base for the processor report actions. It holds the filters given through setFilters and, before
 * a query, adds a lower bound on PVU whenever the caller already filters on PVU.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;

public abstract class GetProcessorsAbstractAction extends AbstractReportAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  protected ProcessorsFilters asf = null;
  
  public void setFilters(ProcessorsFilters filters) {
    this.asf = filters;
  }

  /**
   * Only the first filter on processors.pvu matters: if no "greater than 0" filter on that column
   * exists, one is added to the same object passed to setFilters, and the scan stops; with no
   * filters nothing changes.
   */
  protected void setMinPvuValue() {
    AbstractFilter[] filters;
    // if a pvu filter is set, make sure it also excludes zero values
    if (asf == null || asf.getFilters() == null) {
      return;
    }
    filters = asf.getFilters();
    for (int i = 0; i < filters.length; i++) {
      if (filters[i].getColumnName().equals("processors.pvu")) {
        if (!asf.containsFilter("processors.pvu", ">", new Long(0))) {
          asf.addFilter(new Filter("processors.pvu", ">", new Long(0)));
        }
        return;
      }
    }
  }

}
