/*
 * Mutable holder of the report group id and last signed report date for a rule engine run; both
 * fields are package-visible and have setters.
 */
package com.ibm.license.mgmt.rule;

import java.util.Date;

/**
 * Context for rule engine runs.
 */
public class RuleEngineContext
{
    long reportGroupId;
    /**
     * Stored and returned as the same Date object, so later changes through either reference show
     * on both sides.
     */
    Date lastSignedReportDate;

    public RuleEngineContext(long reportGroupId, Date lastSignedReportDate)
    {
        super();
        this.reportGroupId = reportGroupId;
        this.lastSignedReportDate = lastSignedReportDate;
    }

    public long getReportGroupId()
    {
        return reportGroupId;
    }

    public void setReportGroupId(long reportGroupId)
    {
        this.reportGroupId = reportGroupId;
    }

    public Date getLastSignedReportDate()
    {
        return lastSignedReportDate;
    }

    public void setLastSignedReportDate(Date lastSignedReportDate)
    {
        this.lastSignedReportDate = lastSignedReportDate;
    }
}
