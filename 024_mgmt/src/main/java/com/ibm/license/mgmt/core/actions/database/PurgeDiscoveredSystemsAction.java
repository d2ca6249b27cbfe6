/*
 * Purges discovered-system data for the action's customer through PurgeManagerBO and reports the
 * rows deleted per table as a PurgedTablesBean. Unlike the aggregated purge, it takes no
 * LockSingleton lock. Date and force are read only when doAction runs, so they must be set before
 * it. getPurgedTables reads the map that doAction stores.
 */
package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PurgedTablesBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PurgeDiscoveredSystemsAction extends AbstractCustomerAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Empty until doAction replaces it with the map PurgeManagerBO returns.
     */
    Map<String, Integer> numberOfRowsDeleted = new HashMap<String, Integer>();

    private java.util.Date date;

    private boolean force;

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        numberOfRowsDeleted = PurgeManagerBO.purgeDiscoveredSystems(date, getCustomerId(), force);
        trace.exit("doAction");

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
        // rows is filled by looking up each name in this array, so the two arrays stay
        // index-aligned; for example, keys X→4 and Y→0 give names [X, Y] and rows [4, 0] in
        // iteration order.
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
