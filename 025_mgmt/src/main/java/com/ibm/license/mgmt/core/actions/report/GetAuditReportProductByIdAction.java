/*
 * Fetches the details of one product for a given audit report. doAction loads the report and
 * throws SlmException if the report is still running or if no aggregation output exists for its
 * period start. Otherwise it asks IBMReportDetailsBO for the product's details between the
 * report's period begin and end. The result is held for getAuditReportProduct and is null until
 * doAction completes.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;

/**
 * Action class to handle the retrieving of details of the product for the given
 * audit report ID.
 * 
 */
public class GetAuditReportProductByIdAction extends AbstractAction {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private long reportId;

    private long productId;

    private AuditReportDetailsProductBean auditReportProduct;

    /**
     * The constructor for the action.
     */
    public GetAuditReportProductByIdAction(long reportId, long productId) {
        trace.entry("GetAuditReportProductByIdAction constructor");
        this.reportId = reportId;
        this.productId = productId;
        trace.exit("GetAuditReportProductByIdAction constructor");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportBO ibmReportBO = new IBMReportBO();
        ibmReportBO.load(reportId);
        // This check runs before the aggregation test, so a running report fails with CODIF8010E
        // even when aggregation output is also missing.
        if (ibmReportBO.isRunning()) { // report is running
            throw new SlmException("CODIF8010E");
        }
        if(!IBMReportBO.isAggregationOutputPresentInDB(ibmReportBO
                .getPeriodBegin())) {
            throw new SlmException("CODIF8118E");
        }
        auditReportProduct = IBMReportDetailsBO
                .findAuditReportProductDetails(productId, ibmReportBO
                        .getPeriodBegin(), ibmReportBO.getPeriodEnd());
        // The lookup is by product and period only, so the report id is set on the bean here.
        auditReportProduct.setReportId(reportId);

        trace.exit("doAction");
    }

    /**
     * @return the productId
     */
    public long getProductId() {
        return productId;
    }

    /**
     * @return the reportId
     */
    public long getReportId() {
        return reportId;
    }

    /**
     * @return the auditReportProduct
     */
    public AuditReportDetailsProductBean getAuditReportProduct() {
        return auditReportProduct;
    }

}
