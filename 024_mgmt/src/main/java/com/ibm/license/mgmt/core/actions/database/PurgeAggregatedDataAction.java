/*
 * Purges aggregated data for the action's customer through PurgeManagerBO while holding the
 * LockSingleton lock, then reports the rows deleted per table as a PurgedTablesBean. setDate and
 * setForce supply the arguments that doAction passes to the purge. doAction replaces
 * numberOfRowsDeleted, and getPurgedTables turns that map into parallel arrays.
 */
package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PurgedTablesBean;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PurgeAggregatedDataAction extends AbstractCustomerAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Starts empty, so getPurgedTables returns two empty arrays if no purge has stored a result.
     */
    Map<String, Integer> numberOfRowsDeleted = new HashMap<String, Integer>();

    private java.util.Date date;

    private boolean force;

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        LockSingleton lock = LockSingleton.getInstance();
        // If the lock is not obtained, nothing is purged and CODIF8049E is thrown; the log text
        // names aggregation or recalculation as the cause.
        if(lock.lock((short) 0)){
            try{
                numberOfRowsDeleted = PurgeManagerBO.purgeAggregatedData(date, getCustomerId(), force);
            }finally {
                // Released in finally so that a failing purge still frees the lock.
                lock.unlock();
            }

            trace.exit("doAction");        
        }else{
            trace.jlog("doAction", "Aggregation or Recalculation is currently running"
                    + " PurgeAggregatedData has ben cancelled");
            throw new SlmException("CODIF8049E");
        }        
    }

    /**
     * 
     * @return a PurgedTables bean containing the data about the purged tables
     */
    public PurgedTablesBean getPurgedTables() {
        PurgedTablesBean results = new PurgedTablesBean();
        // we need to make a assosiated arrays of purged table name and
        // number of rows deteted
        int[] rows = new int[numberOfRowsDeleted.keySet().size()];
        // Both arrays come from this one key array, so rows[i] is the count for names[i], in the
        // map's unsorted iteration order.
        String[] names = numberOfRowsDeleted.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++) {
            rows[i] = numberOfRowsDeleted.get(names[i]);
        }
        results.setRowsDeleted(rows);
        results.setTableNames(names);
        return results;
    }

    /**
     * 
     * @param date
     *            date to set
     */
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
