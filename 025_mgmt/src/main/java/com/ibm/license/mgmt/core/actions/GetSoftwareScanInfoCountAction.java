package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;

import java.util.Date;

/**
 * This action returns the number of divisions of a customer that match
 * the scan groups filters.
 */

public class GetSoftwareScanInfoCountAction extends AbstractAction {

    /** Copyright information. */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved."; //$NON-NLS-1$

    private long customerOid;
    private Date currentTime = null;
    private ScanGroupsFilters filters;
    /**
     * Stays 0 until doAction runs.
     */
    private int rowNumber;

    /**
     * Sets the time for reference, or null to use system time.
     */
    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Sets the customer oid.
     * 
     * @param customerOid
     *            The customerOid to set
     */
    public void setCustomerOid(long customerOid) {
        this.customerOid = customerOid;
    }

    /**
     * Counts the divisions belonging to the customer that match the filters
     * and stores the result as the row number.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction()"); //$NON-NLS-1$

        //
        // Determine system time
        //
        if (currentTime == null) {
            currentTime = new Date();
        }
        //
        // Count all divisions belonging to this customer
        //
        trace.jlog("doAction", "Retrieving data for all divisions"); //$NON-NLS-1$ //$NON-NLS-2$
        // Pass the same filters the list action gets if this count is meant to describe that list.
        // Its skew and grace period follow the same order as findAllByCustomer.
        rowNumber = DivisionBO.findAllByCustomer_count(customerOid, filters, SlmSystem.getAllowedClockSkew(),
                SlmSystem.getScanGracePeriod());
        trace.exit("doAction()"); //$NON-NLS-1$
    }

    public void setScanGroupsFilters(ScanGroupsFilters filters) {
        this.filters = filters;
    }

    public int getRowNumber() {
        return rowNumber;
    }

}
