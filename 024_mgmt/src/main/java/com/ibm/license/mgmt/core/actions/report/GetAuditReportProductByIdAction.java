/*
 * Loads one product's details for an audit report through the non-LMT71 details business object.
 * doAction loads the report and rejects it with an SlmException while it is still running. It
 * rejects it again when no aggregation output exists for its period begin, and only then queries
 * the product details for the report's period. The returned bean gets the report id stamped on it
 * and is exposed through getAuditReportProduct, which returns null until doAction succeeds.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;

public class GetAuditReportProductByIdAction extends AbstractAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsProductBean auditReportProduct;
    private long reportId;
    private long productId;

    public GetAuditReportProductByIdAction(long reportId, long productId) {
        trace.entry("GetAuditReportProductByIdAction constructor");
        this.reportId = reportId;
        this.productId = productId;
        trace.exit("GetAuditReportProductByIdAction constructor");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportBO bo = new IBMReportBO();
        bo.load(reportId);
        // The running check comes before the aggregation check, so a running report raises its own
        // error code even if its aggregation output is also missing.
        if (bo.isRunning()) {
            throw new SlmException("CODIF8010E");
        }
		// do not try to get aggregation output if there aren't any tables
		// for that transaction
        if(IBMReportBO.isAggregationOutputPresentInDB(bo.getPeriodBegin()) == false) {
        	throw new SlmException("CODIF8118E");
        }
        auditReportProduct = IBMReportDetailsBO.findAuditReportProductDetails(productId, bo.getPeriodBegin(),
                bo.getPeriodEnd());
        // The lookup takes the product id and dates, not the report id, so the id is copied onto
        // the bean here.
        auditReportProduct.setReportId(reportId);
        trace.exit("doAction");
    }

    public long getProductId() {
        return productId;
    }

    public long getReportId() {
        return reportId;
    }

    public AuditReportDetailsProductBean getAuditReportProduct() {
        return auditReportProduct;
    }
}
