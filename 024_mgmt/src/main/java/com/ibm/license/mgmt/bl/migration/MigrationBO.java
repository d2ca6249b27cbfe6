/*
 * Runs a one-time data step guarded by a stored control flag: when AGGR_REC_BLOCKED is "true", it
 * inserts PVU product inventory rows through the migration DAO, then clears the flag so later
 * calls skip it.
 */
package com.ibm.license.mgmt.bl.migration;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class MigrationBO extends BO {
    final static String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public static void fillPvuPricedInstances() throws SlmException {
        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        String recAggrJobIsBlocked =
            controlHandlerBO.getValue("AGGR_REC_BLOCKED");
        // Only the exact lowercase string "true" triggers the insert.
        if (recAggrJobIsBlocked.equals("true")) {
            DAOFactory.getMigration72DAO().insertPvuProdInv();
            // The flag is cleared only after the insert returns, so if insertPvuProdInv throws,
            // the flag stays "true" and the next call repeats the insert.
            controlHandlerBO.setValue("AGGR_REC_BLOCKED", "false");
        }
    }
}
