package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SwScanHistoryBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.Set;

/**
 * This action returns the agents for which inconsistent SW scan data exists in a given period
 * 
 */
public class GetAgentsWithInconsistentSwScanDataAction extends AbstractAction {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private Date periodFrom;
    private Date periodTo;
    private Set<Long> agentsWithInconsistentSwScanData;

    /**
     * Both dates are kept as given and used only when doAction runs.
     */
    public GetAgentsWithInconsistentSwScanDataAction(Date periodFrom, Date periodTo) {
        this.periodFrom = periodFrom;
        this.periodTo = periodTo;
    }

    /**
     * @return
     *            set of numeric agent IDs for which inconsistent SW scan data exists in given period
     */
    public Set<Long> getAgentsWithInconsistentSwScanData() {
        // Null until doAction has run.
        return agentsWithInconsistentSwScanData;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        agentsWithInconsistentSwScanData =
                        SwScanHistoryBO.findAgentsWithInconsistentSwScanData(periodFrom, periodTo);
        trace.exit("doAction");
    }
}
