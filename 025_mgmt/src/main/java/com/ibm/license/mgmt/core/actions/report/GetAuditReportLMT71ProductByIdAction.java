/*
 * Loads an audit report by id, checks that aggregation output exists in the database for the
 * report's period start, and then fetches one product's details over the report's begin–end period
 * through IBMReportLMT71DetailsBO. The constructor fixes both ids, and doAction fills the product
 * bean. getAuditReportProduct returns that bean, which is null until doAction completes and stays
 * null if the check throws.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;

public class GetAuditReportLMT71ProductByIdAction extends AbstractAction {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private long reportId;

    private long productId;

    private AuditReportDetailsLMT71ProductBean auditReportProduct;

    public GetAuditReportLMT71ProductByIdAction(long reportId, long productId) {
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
        if(!IBMReportBO.isAggregationOutputPresentInDB(ibmReportBO
                .getPeriodBegin())) {
            throw new SlmException("CODIF8118E");
        }
        auditReportProduct = IBMReportLMT71DetailsBO
                .getAuditReportProductDetails(productId, ibmReportBO
                        .getPeriodBegin(), ibmReportBO.getPeriodEnd());
        // The lookup takes only the product id and the period dates, so the report id is stamped
        // onto the bean afterwards to tie the result back to the requested report.
        auditReportProduct.setReportId(reportId);

        trace.exit("doAction");
    }

    public long getProductId() {
        return productId;
    }

    public long getReportId() {
        return reportId;
    }

    public AuditReportDetailsLMT71ProductBean getAuditReportProduct() {
        return auditReportProduct;
    }

}
