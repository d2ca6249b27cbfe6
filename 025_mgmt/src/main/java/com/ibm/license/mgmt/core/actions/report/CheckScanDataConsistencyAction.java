/*
 * Wraps a scan-history consistency check as an action: callers set the period bounds, run the
 * action, then read the boolean result.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SwScanHistoryBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This action checks whether the scan history is consistent for the period defined
 * by the periodBegin and the periodEnd.
 *
 */
public class CheckScanDataConsistencyAction extends AbstractAction 
{
    static final String COPYRIGHT = 
        "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

    /**
     * Starts true, so the getter reports consistent until doAction has run and stored the real
     * result.
     */
    private boolean scanDataConsistent = true;
    /**
     * Milliseconds since the epoch; if never set it stays 0, which becomes the epoch date in
     * doAction.
     */
    private long periodBegin;
    private long periodEnd;
    
    public boolean isScanDataConsistent()
    {
        return this.scanDataConsistent;
    }

    public void setPeriodBegin(long periodBegin)
    {
        this.periodBegin = periodBegin;
    }

    public void setPeriodEnd(long periodEnd)
    {
        this.periodEnd = periodEnd;
    }
    
    /**
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        
        // Both bounds are turned into Date objects and passed as the period to the scan-history
        // check.
        scanDataConsistent = SwScanHistoryBO.checkScanDataConsistency(new Date(periodBegin),
                new Date(periodEnd));
        
        trace.exit("doAction");
    }        
}
