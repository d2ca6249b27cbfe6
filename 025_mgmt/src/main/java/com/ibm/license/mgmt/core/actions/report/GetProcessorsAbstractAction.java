/*
 * Base for processor report actions that hold a ProcessorsFilters set through setFilters.
 * Subclasses call setMinPvuValue before querying, which adds a pvu > 0 filter whenever any filter
 * targets the processors.pvu column.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;

public abstract class GetProcessorsAbstractAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2012. All rights reserved.";

	protected ProcessorsFilters asf = null;

	public void setFilters(ProcessorsFilters asf) {
		this.asf = asf;
	}

	protected void setMinPvuValue() {
		// when a filter on the PVU column is set, processors with pvu = 0 are excluded from the result
		if (asf != null && asf.getFilters() != null) {
			AbstractFilter[] list = asf.getFilters();
			int i = 0;
			for (i = 0; i < list.length; i++) {
				if (list[i].getColumnName().equals("processors.pvu")) {
					// containsFilter stops repeated calls from adding a second pvu > 0 filter, and
					// the break ends the scan at the first pvu column, so at most one filter is
					// added per call.
					if (!asf.containsFilter("processors.pvu", ">", new Long(0l))) {
						asf.addFilter(new Filter("processors.pvu", ">", new Long(0l)));
					}
                    break;
				}
			}
		}

	}

}
