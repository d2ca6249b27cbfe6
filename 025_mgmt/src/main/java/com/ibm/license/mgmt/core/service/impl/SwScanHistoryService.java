package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.report.CheckScanDataConsistencyAction;
import com.ibm.license.mgmt.core.actions.report.GetSwScanHistoryAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ISwScanHistoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwScanHistoryReportBean;

/**
 *
 * Implementation for software scan history service. Methods execute
 * corresponding actions.
 *
 */
public class SwScanHistoryService implements ISwScanHistoryService {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";

    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ProcessorService.class);

    public SwScanHistoryService() {
    	super();
    }

    /**
     * Returns the list of software scan history beans corresponding to the
     * given period
     *
     * @param periodFrom -
     *            Minimal period of time specifying which scan history is
     *            reported
     * @param periodTo -
     *            A period of time specifying until which scan history is
     *            reported
     * @return the array of scan history beans
     * @throws ServiceException corresponding to eventual exception threw by
     *             the invoked action
     */
    public SwScanHistoryReportBean[] getSwScanHistory(long periodFrom,
            long periodTo) throws ServiceException {
        trace.entry("getSwScanHistory");

        SwScanHistoryReportBean[] reportResults = null;
        // Both period bounds are handed to the action unchanged. Their order is not checked here.
        GetSwScanHistoryAction action = new GetSwScanHistoryAction();
        action.setPeriodFrom(periodFrom);
        action.setPeriodTo(periodTo);

        try {
            action.execute();
        } catch (SlmException e) {
            // Errors are traced with trace.error(e) alone, without the method name that the other
            // services pass to jerror.
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }

        // Reached only when execute succeeds, since the catch block always rethrows. The beans are
        // therefore read only after a completed run.
        reportResults = action.getSwScanHistory();

        trace.exit("getSwScanHistory");
        return reportResults;
    }

    /**
     * Checks if the software scan data is consistent in the given period
     *
     * @param periodStart -
     *            Minimal period of time specifying which data is taken into
     *            account for consistency
     * @param periodEnd -
     *            A period of time specifying until which data is taken into
     *            account for consistency
     * @return Whether the data is consistent in the given period or not
     * @throws ServiceException corresponding to eventual exception threw by
     *             the invoked action
     */
    public boolean checkScanDataConsistency(long periodStart, long periodEnd)
            throws ServiceException {

        trace.entry("checkScanDataConsistency");

        // The initial true is never returned as is. Either execute fails and the method throws, or
        // the value is replaced by the action's result.
        boolean checkScanDataConsistencyResult = true;
        CheckScanDataConsistencyAction action = new CheckScanDataConsistencyAction();
        // The period bounds go through setPeriodBegin and setPeriodEnd, not the From/To setters
        // used by the history action.
        action.setPeriodBegin(periodStart);
        action.setPeriodEnd(periodEnd);

        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }

        checkScanDataConsistencyResult = action.isScanDataConsistent();

        trace.exit("checkScanDataConsistency");

        return checkScanDataConsistencyResult;

    }
}
