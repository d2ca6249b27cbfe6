package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;

import java.util.Date;

/**
 * This is a count only action. It will return the number
 * of rows the filters specified will return 
 */
public class GetSoftwareScanInfoCountAction extends AbstractAction {
    
    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";
	
	// customer id
	private long customerOid;
	// when was the scan started - used in updating the last and next scheduled scan
	private Date currentTime = null;

	// hold the filters used when loading panel
	private ScanGroupsFilters filters;
	
	// count of rows
	private int rowNumber;

	/**
	 * Sets the current time used when counting the scan info
	 */
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}	
	
    /**
     * @param customOid let us know in which customer scope we are working
     */
    public void setCustomerOid(long customOid) {
    	this.customerOid = customOid;
    }	

	/**
	 * Get the number of retrieved rows
	 * @return the number of retrieved rows
	 */
	public int getRowNumber() {
		return this.rowNumber;
	}	
	
	/**
	 * Execute the business logic of loading scan info for divisions count
	 * @trows <code>SlmException</code> if errors occur during accessing dbs
	 */
    protected void doAction() throws SlmException {
		
    	// trace.exit is skipped if the count query throws.
    	trace.entry("doAction()");
    	
    	// retrieve the current time if none was provided
    	if (this.currentTime == null) {
    		// This is filled only when the caller gave no time, so a reused action keeps the first
    		// value.
    		this.currentTime = new Date();
    	}
    	
    	// we are retrieving data for all the divisions in our local server
		trace.jlog("doAction", "Retrieving data for all divisions");
        // Clock skew is passed before grace period, the same order as the list query in
        // GetSoftwareScanInfoAction. Keep filters and arguments in step with that query so the
        // count matches the listed rows.
        this.rowNumber = DivisionBO.findAllByCustomer_count(customerOid, 
        		this.filters, SlmSystem.getAllowedClockSkew(), 
        		SlmSystem.getScanGracePeriod());
    	trace.exit("doAction()");
	}    

	/**
	 * @param filters The filters to set.
	 */
	public void setScanGroupsFilters(ScanGroupsFilters filters) {
		this.filters = filters;
	}	
	
}
