package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.util.system.Version;

/**
 * Base for delta-report actions. The caller sets reportId before execution, and each helper
 * reloads the report from that id instead of caching it.
 */
public abstract class AbstractReportDeltaAction extends AbstractAction {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // Input
    protected long reportId;

    /**
     * The running check comes first, so subclasses never build a delta from a report whose data is
     * still incomplete. doValidatedAction runs only if it passes.
     */
    @Override
    protected void doAction() throws SlmException {
        validateReportNotRunning();
        doValidatedAction();
    }

    /**
     * Delta report to be generated.
     * 
     * @throws SlmException
     */
    protected abstract void doValidatedAction() throws SlmException;

    /**
     * Use this method to obtain the signed report on which a Delta report should be based.
     * 
     * @return the last signed IBM Audit Report object
     * 
     * @exception SlmException
     */

    protected IBMReportBO getLastSignedAuditReport() throws SlmException {
        trace.entry("getLastSignedAuditReportId");
        final IBMReportBO deltaReportBo = new IBMReportBO();
        deltaReportBo.load(reportId);
        // The base is looked up through the current report's customer, not through reportId. A
        // null result means the customer has no signed report;
        // validateSignedComparableReportExists turns that into an exception.
        final IBMReportBO result = IBMReportBO.getLastSignedReport(deltaReportBo.getCustomerId());
        trace.exit("getLastSignedAuditReportId");
        return result;
    }

    /**
     * Use this method to obtain data about servers belonging to a particular product for the purpose of
     * a Delta report.
     * 
     * @param reportId
     * @param productId
     * @return servers of the product within the report period
     * @throws SlmException
     */
    protected AuditReportDetailsServerBean[] getServersForProduct(final long reportId, final long productId)
            throws SlmException {
        trace.entry("getServersForProduct(" + reportId + ", " + productId + ")");
        final IBMReportBO deltaReportBo = new IBMReportBO();
        deltaReportBo.load(reportId);
        // Uses the period of the report passed as argument, which need not be the reportId field.
        final AuditReportDetailsServerBean[] result = IBMReportDetailsBO.findServersForProduct(productId,
                deltaReportBo.getPeriodBegin(), deltaReportBo.getPeriodEnd(), null);
        trace.exit("getServersForProduct(" + reportId + ", " + productId + ")");
        return result;
    }

    /**
     * True when any of these five fields differ; all other bean fields are ignored.
     */
    protected boolean serversDiffer(AuditReportDetailsServerBean server, AuditReportDetailsServerBean baseServer) {
        return server.getChargedEntityId() != baseServer.getChargedEntityId()
                || server.getPvuSubCapacityLimit() != baseServer.getPvuSubCapacityLimit()
                || server.getPvuSubCapacity() != baseServer.getPvuSubCapacity()
                || server.getCpuCoresSubCapacityLimit() != baseServer.getCpuCoresSubCapacityLimit()
                || server.getCpuCoresSubCapacity() != baseServer.getCpuCoresSubCapacity();
    }

    private void validateReportNotRunning() throws SlmException {
        trace.entry("validateReportNotRunning");
        IBMReportBO reportBo = new IBMReportBO();
        reportBo.load(reportId);
        if (reportBo.isRunning()) {
            // cannot proceed with delta report if the current report is running,
            // because the current report is used for delta report and it won't be completed yet
            throw new SlmException("CODIF8010E");
        }
        trace.exit("validateReportNotRunning");
    }

    protected void validateSignedComparableReportExists() throws SlmException {
        trace.entry("validateSignedComparableReportExists");
        IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();
        if (lastSignedAuditReport == null) {
            // cannot proceed with delta report if no base signed report exists
            throw new SlmException("CODIF8095E");
        }
        // A negative result means the base is older. For example, "7.2.1" is rejected and "7.2.2"
        // passes.
        if (Version.compareVersion(lastSignedAuditReport.getVersion(), "7.2.2") < 0) {
            // cannot proceed with delta report if the base signed report is older than 7.2.2
            throw new SlmException("CODIC0018I");
        }
        trace.exit("validateSignedComparableReportExists");
    }

    protected void ensureDeltaRequestedAndGenerated() throws SlmException {
        trace.entry("ensureDeltaRequestedAndGenerated");
        //check if an attempt was made to generate a delta report from this report
        Integer reportRegenerationFlag = IBMReportBO.selectRegenerationFlag(reportId);
        // 0 means no delta was requested yet. Null or a negative value is treated as inconsistent
        // data, not as 0.
        if (reportRegenerationFlag == null || reportRegenerationFlag < 0) {
            //this should not happen
            trace
                    .jlog("ensureDeltaRequestedAndGenerated",
                            "ERROR: unexpected value of the report regeneration flag.");
            throw new SlmException("CODDB3013E");
        }
        // A positive flag blocks the request, so a delta is requested at most once per report.
        if (reportRegenerationFlag > 0) {
            //delta report was already requested and generated, we don't allow to request it twice
            throw new SlmException("CODIF8110E");
        }

        trace.exit("ensureDeltaRequestedAndGenerated");
    }

    /**
     * Null means absent. One null side counts as 0 and two nulls stay null: (null, 5) gives 5, (3,
     * null) gives -3, (2, 7) gives 5.
     */
    public static Integer getChange(Integer before, Integer current) {
        if (before == null && current == null) {
            return null;
        } else if (before == null) {
            // assume "before" is 0
            return current;
        } else if (current == null) {
            // assume "current" is 0
            return -before;
        } else {
            // standard arithmetic
            return current - before;
        }
    }

    /** Converts the -1 marker for missing optional data to null. */
    protected static Integer optInt2Integer(final int i) {
        // Only -1 maps to null; for example, 5 gives 5, and other negatives pass through
        // unchanged.
        return (i == -1) ? null : i;
    }
    
    public long getReportId() {
        return reportId;
    }

    /**
     * Use this method to inject the report ID before executing the action.
     * 
     * @param id
     */
    public void setReportId(long id) {
        this.reportId = id;
    }       
    
}
