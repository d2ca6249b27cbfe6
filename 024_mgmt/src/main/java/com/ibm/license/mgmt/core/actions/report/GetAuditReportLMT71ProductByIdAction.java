/*
 * Loads one product's details for an audit report through the LMT71 details business object.
 * doAction loads the report by id and stops with an SlmException when no aggregation output exists
 * for the report's period begin. It then fetches the product details for the report's period and
 * stamps the report id onto the result. The bean is read with getAuditReportProduct after
 * doAction; before that it is null.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;

public class GetAuditReportLMT71ProductByIdAction extends AbstractAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsLMT71ProductBean auditReportProduct;
    private long reportId;
    private long productId;

    public GetAuditReportLMT71ProductByIdAction(long reportId, long productId) {
        trace.entry("GetAuditReportProductByIdAction constructor");
        this.reportId = reportId;
        this.productId = productId;
        trace.exit("GetAuditReportProductByIdAction constructor");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportBO bo = new IBMReportBO();
        // load(reportId) must come first, since the period begin and end used below are read from
        // this loaded report.
        bo.load(reportId);

        // do not try to get aggregation output if there aren't any tables
		// for that transaction
        if(IBMReportBO.isAggregationOutputPresentInDB(bo.getPeriodBegin()) == false) {
        	throw new SlmException("CODIF8118E");
        }
        
        auditReportProduct = IBMReportLMT71DetailsBO.getAuditReportProductDetails(productId, bo.getPeriodBegin(),
                bo.getPeriodEnd());
        // The query is keyed by product and period only, so the report id is set on the bean here
        // for the caller.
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
