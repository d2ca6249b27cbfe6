/*
 * Reads the stored update dates and records whether the MQT tables are current; callers run the
 * action first, then read isMQTUpToDate.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryMQTManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action retrieving from the database the information if the MQT tables have to be recreated.
 *
 */
public class CheckIfMQTIsUpToDateAction extends AbstractCustomerAction {

    /**
     * Stays false, the Java default, until doAction runs.
     */
    boolean isUpToDate;

    public boolean isMQTUpToDate() {
        return isUpToDate;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        SoftwareInventoryMQTManagerBO info = SoftwareInventoryMQTManagerBO.getUpdateInfo();
        // after() is strict, so equal dates count as up to date; only newer data marks the tables
        // stale.
        if (info.getDataLastModificationDate().after(info.getMqtLastUpdateDate())) {
            isUpToDate = false;
        } else {
            isUpToDate = true;
        }

        trace.exit("doAction");
    }

}
