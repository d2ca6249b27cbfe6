package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.TimeAlignmentBean;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.util.Date;

/**
 * Action - CheckTimeAlignment. Checks whether the server time and the time in
 * the db is aligned, within a tolerance range specified in the
 * configuration.
 */
public class CheckTimeAlignmentAction extends AbstractAction {
    
    /** IBM copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // in/out parameters -------------------------------------------
    private TimeAlignmentBean timeAlignmentBean;
    
    // action methods
    
    /**
     * Check whether the server time and the time in the db is aligned.
     * @throws SlmException
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // A new bean is created on each call, so getTimeAlignmentBean returns null before the
        // first run. A run that throws leaves a partly filled bean.
        timeAlignmentBean = new TimeAlignmentBean();
        
        try {
            // gets the timestamps and the max time offset
            long serverTime = TimeManager.getTime();
            long dbTime = DB2Utility.getCurrentGmtTimestamp().getTime();
            // Read on every call. A non-numeric value makes parseLong throw NumberFormatException,
            // which this method does not catch.
            long maxTimeOffset = Long.parseLong(
                    SlmSystem.getInstance().getProperty("dbMaxTimeOffset"));
            timeAlignmentBean.setServerTime(new Date(serverTime));
            timeAlignmentBean.setDbTime(new Date(dbTime));
            timeAlignmentBean.setMaxTimeOffset(maxTimeOffset);
            
            // the max offset is in seconds, the timestamps in milliseconds
            if (Math.abs(serverTime - dbTime) > maxTimeOffset * 1000) {
                timeAlignmentBean.setTimeAligned(false);
                trace.jtrace("doAction", 
                    "Warning. DB and server timestamps are not synchronized!");
            } else {
                timeAlignmentBean.setTimeAligned(true);
                trace.jtrace("checkServerAndDBTimeAligned", 
                "DB and server timestamps are correctly alligned");
            }
        } catch (SQLException sqle) {
            // Only SQL errors are converted here, and trace.exit is skipped when this throws.
            throw SqlUtility.sqlToSlmException(sqle);
        }
        
        trace.exit("doAction");
    }

    public TimeAlignmentBean getTimeAlignmentBean() {
        return timeAlignmentBean;
    }
}
