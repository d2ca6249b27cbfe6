/*
 * Builds the delta summary list for one report. After the inherited delta check, it loads every
 * product summary for the report and turns each into a bean holding the product identity, the old
 * and new PVU values for full and sub capacity, and the change getChange computes from them. The
 * result is read through getDeltaSummaryProducts once the action has run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;

import java.util.List;

/**
 * This class retrieves the Delta Report Summary for a specific report.
 */
public class RetrieveDeltaSummaryForReportAction extends
        AbstractReportDeltaAction {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Null until the action runs. It then holds one bean per summary row, in the order the query
     * returns them, and is empty rather than null when the report has none.
     */
    private ReportDeltaSummaryProductBean[] deltaSummaryProducts;

    /**
     * Ctor.
     * 
     * @param reportId
     *            The id of the report.
     */
    public RetrieveDeltaSummaryForReportAction(final long reportId) {
        super();

        this.reportId = reportId;
    }

    /**
     * @return The found delta summaries for the specific report.
     */
    public ReportDeltaSummaryProductBean[] getDeltaSummaryProducts() {
        return deltaSummaryProducts;
    }

    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doAction");

        // Runs before the query, so nothing is read if it fails.
        ensureDeltaRequestedAndGenerated();

        List<DeltaReportSummaryBO> deltas = DeltaReportSummaryBO
                .findByReportId(reportId);

        deltaSummaryProducts = new ReportDeltaSummaryProductBean[deltas.size()];

        for (int i = 0; i < deltas.size(); i++) {
            deltaSummaryProducts[i] = createBeanFromBO(deltas.get(i));
        }

        trace.exit("doAction");
    }

    /**
     * Unlike the details action, only PVU values are copied here, and CPU-core counts are not
     * carried into the summary bean.
     */
    private ReportDeltaSummaryProductBean createBeanFromBO(
            DeltaReportSummaryBO bo) {
        trace.entry("createBeanFromBO");

        ReportDeltaSummaryProductBean bean = new ReportDeltaSummaryProductBean();

        bean.setProductId(bo.getProductId());
        bean.setProductName(bo.getProductName());
        bean.setProductVersion(bo.getProductVersion());
        bean.setNewPvuFullCapacity(bo.getNewPVUFullCapacity());
        bean.setOldPvuFullCapacity(bo.getOldPVUFullCapacity());
        bean.setChangePvuFullCapacity(getChange(bo.getOldPVUFullCapacity(), bo
                .getNewPVUFullCapacity()));
        bean.setNewPvuSubCapacity(bo.getNewPVUSubCapacity());
        bean.setOldPvuSubCapacity(bo.getOldPVUSubCapacity());
        bean.setChangePvuSubCapacity(getChange(bo.getOldPVUSubCapacity(), bo
                .getNewPVUSubCapacity()));

        trace.exit("createBeanFromBO");
        return bean;
    }
}
