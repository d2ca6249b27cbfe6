package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;

import java.util.Date;

/**
 * Action that removes end user aggregated usage data
 */

public class PurgeUsageDataAction extends AbstractCustomerAction {
	static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 
    
    /**
     * Date by which data will be removed
     */
    private Date date;

    /**
     * Remove aggregated usage data up to the given date, unless aggregation
     * or recalculation holds the lock.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        LockSingleton lock  =  LockSingleton.getInstance();
        // If the shared lock cannot be taken, nothing is purged and the action fails with
        // CODIF8049E.
        if (lock.lock((short) 0)) {
            try {
                     PurgeManagerBO.purgeUsageAggregatedData( date, getCustomerId());
            } finally {
                // Released in finally so that a failing purge does not leave the lock held for
                // aggregation or recalculation.
                lock.unlock();
            }
            trace.exit("doAction");
        } else {
           trace.jlog("doAction", "Aggregation or Recalculation is currently running PurgeUsageDataAction has ben cancelled");
           throw new SlmException("CODIF8049E");
        }
    }
    
    /**
     * Set date by which data must be purged
     * @param date
     */
    public void setDate(Date date) {
        this.date = date;
    }

}
