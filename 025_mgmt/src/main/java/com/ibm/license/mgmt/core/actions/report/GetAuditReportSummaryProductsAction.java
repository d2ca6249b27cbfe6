/*
 * Returns per-product summary rows for one audit report, covering PVU and CPU core counts at full
 * and sub capacity and default rule savings. doAction loads the report and rejects it if it is
 * still running or lacks aggregation output for its period start. It then picks the data source by
 * report version: version "7.1" reads IBMReportLMT71SummaryProductBO rows, and any other version
 * reads IBMReportSummaryProductBO rows, honouring the subcapacity-only flag. Each row is copied
 * into a new bean by the matching fillBean overload. setReportId, and optionally
 * setOnlySubcapacityProducts, must be called before the action runs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportLMT71SummaryProductBO;
import com.ibm.license.mgmt.bl.report.IBMReportSummaryProductBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;

import java.util.List;

public class GetAuditReportSummaryProductsAction extends AbstractAction {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private long reportId;

    /**
     * Only the non-7.1 branch passes this flag to its query, so for a 7.1 report it has no effect.
     */
    private boolean onlySubcapacityProducts = false;

    private AuditReportSummaryProductBean[] auditReportSummaryProducts = null;

    /**
     * @param reportId
     *            The reportId to set.
     */
    public void setReportId(long reportId) {
        trace.entry("setReportId");
        trace.exit("setReportId");
        this.reportId = reportId;
    }

    /**
     * @param onlySubcapacityProducts
     *            The onlySubcapacityProducts to set.
     */
    public void setOnlySubcapacityProducts(boolean onlySubcapacityProducts) {
        trace.entry("setOnlySubcapacityProducts("
                + onlySubcapacityProducts + ")");
        trace.exit("setOnlySubcapacityProducts("
                + onlySubcapacityProducts + ")");
        this.onlySubcapacityProducts = onlySubcapacityProducts;
    }

    /**
     * Both fillBean overloads copy the same fields. Java picks the overload from the static type
     * of the list element, so each branch of doAction reaches its own.
     */
    private void fillBean(AuditReportSummaryProductBean bean,
            IBMReportSummaryProductBO bo) {
        trace.entry("fillBean");
        // The report id comes from this action's field, not from the row.
        bean.setReportId(reportId);
        bean.setCpuCoreFullCapacity(bo.getCpuCoreFullCapacity());
        bean.setCpuCoreSubCapacity(bo.getCpuCoreSubCapacity());
        bean.setProductId(bo.getProductId());
        bean.setProductName(bo.getProductName());
        bean.setProductVersion(bo.getProductVersion());
        bean.setPvuFullCapacity(bo.getPvuFullCapacity());
        bean.setPvuSubCapacity(bo.getPvuSubCapacity());
        bean.setDefaultRuleSavingFull(bo.getDefaultRuleSavingFull());
        bean.setDefaultRuleSavingSub(bo.getDefaultRuleSavingSub());
        trace.exit("fillBean");
    }

    private void fillBean(AuditReportSummaryProductBean bean,
            IBMReportLMT71SummaryProductBO bo) {
        trace.entry("fillBean");
        bean.setReportId(reportId);
        bean.setCpuCoreFullCapacity(bo.getCpuCoreFullCapacity());
        bean.setCpuCoreSubCapacity(bo.getCpuCoreSubCapacity());
        bean.setProductId(bo.getProductId());
        bean.setProductName(bo.getProductName());
        bean.setProductVersion(bo.getProductVersion());
        bean.setPvuFullCapacity(bo.getPvuFullCapacity());
        bean.setPvuSubCapacity(bo.getPvuSubCapacity());
        bean.setDefaultRuleSavingFull(bo.getDefaultRuleSavingFull());
        bean.setDefaultRuleSavingSub(bo.getDefaultRuleSavingSub());
        trace.exit("fillBean");
    }
    
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportBO reportBO = new IBMReportBO();
        reportBO.load(reportId);
        if (reportBO.isRunning()) { // report is running
            throw new SlmException("CODIF8010E");
        }
        if(!IBMReportBO.isAggregationOutputPresentInDB(reportBO
                .getPeriodBegin())) {
            throw new SlmException("CODIF8118E");
        }
        // This is an exact string match, so a version such as "7.1.0" takes the other branch.
        if(reportBO.getVersion().equals("7.1")) {
            List<IBMReportLMT71SummaryProductBO> products = 
                IBMReportLMT71SummaryProductBO.findAll(reportId);
            // The array is sized from the list and filled with a running index, giving one bean
            // per row in list order. An empty list gives an empty array, not null.
            auditReportSummaryProducts = 
                new AuditReportSummaryProductBean[products.size()];
            int i = 0;
            for (IBMReportLMT71SummaryProductBO product : products) {
                auditReportSummaryProducts[i] = 
                    new AuditReportSummaryProductBean();
                fillBean(auditReportSummaryProducts[i], product);
                i++;
            }
        } else {
            // findAll receives onlySubcapacityProducts, so any subcapacity filtering happens in
            // that query and not in the loop below.
            List<IBMReportSummaryProductBO> products = IBMReportSummaryProductBO
                    .findAll(reportId, this.onlySubcapacityProducts);
            auditReportSummaryProducts = new AuditReportSummaryProductBean[products
                    .size()];
            int i = 0;
            for (IBMReportSummaryProductBO product : products) {
                auditReportSummaryProducts[i] = new AuditReportSummaryProductBean();
                fillBean(auditReportSummaryProducts[i], product);
                i++;
            }
        } 
        trace.exit("doAction");
    }

    /**
     * @return the auditReportSummaryProducts
     */
    public AuditReportSummaryProductBean[] getAuditReportSummaryProducts() {
        trace.entry("getAuditReportSummaryProducts");
        trace.exit("getAuditReportSummaryProducts");
        // This is null until doAction has completed successfully.
        return auditReportSummaryProducts;
    }

}
