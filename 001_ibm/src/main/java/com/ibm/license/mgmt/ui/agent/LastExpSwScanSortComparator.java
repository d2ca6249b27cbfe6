/*
 * Orders agent summaries by their last expected software scan date, converted to local time, with
 * the direction set by the sort order string.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator used to sort data in Agents Summary panel, when: 
 * Type: Last Expected Software Scan.
 */
public class LastExpSwScanSortComparator implements Comparator<AgentSummaryBean>{

	private int factor; // ASC = 1; DESC = -1;
	
	public LastExpSwScanSortComparator(String sortOrder){
		// Only the exact string "ASC" gives 1; anything else, including "asc", gives -1.
		factor = sortOrder.equals("ASC")? 1:-1;  
	}
	
	@Override
	public int compare(AgentSummaryBean asb1, AgentSummaryBean asb2) {
		return factor*compareDates(
				getLastExpectedSoftwareScan(asb1),  
				getLastExpectedSoftwareScan(asb2));
	}

	/**
	 * Returns 1 when date1 is earlier, so with factor 1 later dates come first. Null dates rank
	 * after non-null ones: last for "ASC" and first otherwise.
	 */
	private int compareDates(Date date1, Date date2) {
		if (date1 == null && date2 != null) {
			return 1;
		}
		if (date1 != null && date2 == null) {
			return -1;
		}
		if (date1 == null && date2 == null) {
			return 0;
		}
		if (date1.equals(date2)) {
			return 0;
		} else if (date1.before(date2)) {
			return 1;
		} else {
			return -1;
		}
	}
	
	private Date getLastExpectedSoftwareScan(AgentSummaryBean bean) {
		return bean.getLastExpectedSoftwareScan() != null ? bean
				.getLastExpectedSoftwareScan().getDateAsLocal() 
				: null;
	}

}
