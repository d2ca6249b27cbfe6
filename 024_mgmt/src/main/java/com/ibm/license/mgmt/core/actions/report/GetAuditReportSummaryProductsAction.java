/*
 * Builds the list of summary product beans for an audit report, choosing between two summary
 * business objects by the report's version. Callers set the report id and, optionally, the
 * subcapacity flag through the setters, run doAction, then read the array with
 * getAuditReportSummaryProducts. doAction loads the report, refuses a running report or one
 * without aggregation output for its period begin, and then fills one bean per row found. The two
 * fillBean overloads copy the same fields, so both branches produce beans of identical shape.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportLMT71SummaryProductBO;
import com.ibm.license.mgmt.bl.report.IBMReportSummaryProductBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;

import java.util.List;

/**
 * A facade for the action that retrieves a list of summary products for a given
 * audit report
 * 
 */
public class GetAuditReportSummaryProductsAction extends AbstractAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    /**
     * There is no constructor argument, so setReportId must be called before doAction; otherwise
     * the default 0 is loaded.
     */
    private long reportId;
    /**
     * Passed to the lookup only in the non-"7.1" branch; the "7.1" lookup takes the report id
     * alone, so the flag has no effect there.
     */
    private boolean onlySubcapacityProducts = false;
    /**
     * Stays null until doAction completes; a doAction that throws before the assignment leaves the
     * previous value in place.
     */
    private AuditReportSummaryProductBean[] auditReportSummaryProducts = null;

    public void setReportId(long reportId) {
        trace.entry("setReportId");
        trace.exit("setReportId");
        this.reportId = reportId;
    }

    public void setOnlySubcapacityProducts(boolean onlySubcapacityProducts) {
        trace.entry("setOnlySubcapacityProducts(" + onlySubcapacityProducts + ")");
        trace.exit("setOnlySubcapacityProducts(" + onlySubcapacityProducts + ")");
        this.onlySubcapacityProducts = onlySubcapacityProducts;
    }

    /**
     * Copies the ten values from a summary row into the bean. The report id comes from the action,
     * not from the business object, so every bean carries the id that was loaded.
     */
    private void fillBean(AuditReportSummaryProductBean bean, IBMReportSummaryProductBO bo) {
        trace.entry("fillBean");
        bean.setReportId(this.reportId);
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

    /**
     * Makes the same ten copies as the other overload, but from the "7.1" summary row type.
     */
    private void fillBean(AuditReportSummaryProductBean bean, IBMReportLMT71SummaryProductBO bo) {
        trace.entry("fillBean");
        bean.setReportId(this.reportId);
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

        // Load the Report BO, so we can examine the BeginDate
        IBMReportBO bo = new IBMReportBO();
        // load comes before all the checks, because the running state, the period begin and the
        // version are all read from the loaded report.
        bo.load(reportId);
        if (bo.isRunning()) {
            // Throw exception 
			throw new SlmException("CODIF8010E");
		}
		// do not try to get aggregation output if there aren't any tables
		// for that transaction
        if(IBMReportBO.isAggregationOutputPresentInDB(bo.getPeriodBegin()) == false) {
        	throw new SlmException("CODIF8118E");
        }
        // Only the exact string "7.1" selects the LMT71 summary rows; any other version uses the
        // other summary business object.
        if(bo.getVersion().equals("7.1")){
            List list = IBMReportLMT71SummaryProductBO.findAll(this.reportId);
            // The array is sized to the list, so an empty result gives a zero-length array, not
            // null. The counter i tracks the next slot; for example, three rows fill slots 0, 1
            // and 2.
            this.auditReportSummaryProducts = new AuditReportSummaryProductBean[list.size()];
            int i = 0;
            for (Object element: list) {
                // The raw List is cast element by element; an element of another type would throw
                // ClassCastException.
                IBMReportLMT71SummaryProductBO lmt71SummaryProductBO = (IBMReportLMT71SummaryProductBO) element;
                auditReportSummaryProducts[i] = new AuditReportSummaryProductBean();
                fillBean(auditReportSummaryProducts[i], lmt71SummaryProductBO);
                i++;
            }
        } else {
            // In this branch onlySubcapacityProducts narrows the rows returned.
            List list = IBMReportSummaryProductBO.findAll(this.reportId, onlySubcapacityProducts);
            this.auditReportSummaryProducts = new AuditReportSummaryProductBean[list.size()];
            int i = 0;
            for (Object element: list) {
                IBMReportSummaryProductBO productBO = (IBMReportSummaryProductBO) element;
                auditReportSummaryProducts[i] = new AuditReportSummaryProductBean();
                fillBean(auditReportSummaryProducts[i], productBO);
                i++;
            }
        }

        trace.exit("doAction");
    }

    /**
     * Returns the internal array itself, so changes made by a caller to its elements are visible
     * through the action.
     */
    public AuditReportSummaryProductBean[] getAuditReportSummaryProducts() {
        trace.entry("getAuditReportSummaryProducts");
        trace.exit("getAuditReportSummaryProducts");
        return auditReportSummaryProducts;
    }

}
