package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This action checks that a signed comparable report exists and that the
 * report delta was requested and generated.
 */
public class CheckReportDeltaAvailableAction extends AbstractReportDeltaAction {
    /**
     * Copyright.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    public CheckReportDeltaAvailableAction(long reportId) {
        this.reportId = reportId;
    }

    /**
     * Order matters: the signed comparable report is validated first, and only then is the delta
     * checked as requested and generated.
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        validateSignedComparableReportExists();
        ensureDeltaRequestedAndGenerated();
    }

}
