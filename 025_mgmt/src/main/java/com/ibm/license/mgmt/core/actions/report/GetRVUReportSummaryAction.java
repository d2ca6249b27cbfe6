/*
 * Builds the product summary of an RVU audit report. Callers set the report id and, optionally,
 * the subcapacity-only flag, then run doAction. It loads the report, rejects one that is still
 * running or whose aggregation output is absent, and turns each RVUReportSummaryBO row into a
 * bean. getRVUAuditReportSummaryProductBeans returns that array, which stays null until doAction
 * succeeds.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.RVUReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportSummaryFilters;

import java.util.List;

public class GetRVUReportSummaryAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2012. All rights reserved.";

	private RVUAuditReportSummaryProductBean[] beans = null;
	private long reportId;
	private RVUAuditReportSummaryFilters filters;
	private boolean countOnly = false;
	private int rowCount = -1;
    private boolean onlySubcapacityProducts = false;

	public void setReportId(long reportId) {
		trace.entry("setReportId");
		this.reportId = reportId;
		trace.exit("setReportId");
	}

	public void setFilters(RVUAuditReportSummaryFilters filters) {
		this.filters = filters;
	}

	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

    public void setOnlySubcapacityProducts(boolean onlySubcapacityProducts) {
        trace.entry("setOnlySubcapacityProducts(" + onlySubcapacityProducts + ")");
        this.onlySubcapacityProducts = onlySubcapacityProducts;
        trace.exit("setOnlySubcapacityProducts(" + onlySubcapacityProducts + ")");
    }

	public RVUAuditReportSummaryProductBean[] getRVUAuditReportSummaryProductBeans() {
		return beans;
	}

	public int getRowCount() {
		return rowCount;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The report's group id is copied into the inherited reportGroupId before any check, so
		// fillBean can stamp it on every bean.
		IBMReportBO reportBO = new IBMReportBO();
		reportBO.load(reportId);
		reportGroupId=reportBO.getReportGroupId();

		// A running report stops the action with CODIF8010E and leaves beans unchanged.
		if (reportBO.isRunning()) {
			throw new SlmException("CODIF8010E");
		}

		// Aggregation output is looked up by the report's period begin; if it is absent,
		// CODIF8118E is thrown before any product query.
		if (!IBMReportBO.isAggregationOutputPresentInDB(reportBO.getPeriodBegin())) {
			throw new SlmException("CODIF8118E");
		}

		// The array is sized from the list and filled in the same order, so an empty result gives
		// an empty array rather than null.
		List<RVUReportSummaryBO> products = RVUReportSummaryBO.findAll(reportId, onlySubcapacityProducts);
		beans = new RVUAuditReportSummaryProductBean[products.size()];
		int i = 0;
		for (RVUReportSummaryBO product : products) {
			beans[i] = new RVUAuditReportSummaryProductBean();
			fillBean(beans[i], product);
			i++;
		}

		trace.exit("doAction");
	}

	/**
	 * Report id and group id come from this action; every other field is copied straight from the
	 * summary row.
	 */
	private void fillBean(RVUAuditReportSummaryProductBean bean, RVUReportSummaryBO bo) {
		trace.entry("fillBean");
		bean.setReportId(reportId);
		bean.setReportGroupId(reportGroupId);
		bean.setCpuCoreFullCapacity(bo.getCpuCoreFullCapacity());
		bean.setCpuCoreSubCapacity(bo.getCpuCoreSubCapacity());
		bean.setProductId(bo.getProductId());
		bean.setProductName(bo.getProductName());
		bean.setProductVersion(bo.getProductVersion());
		bean.setRvuFullCapacity(bo.getRvuFullCapacity());
		bean.setRvuSubCapacity(bo.getRvuSubCapacity());
		bean.setChargeUnit(bo.getChargeUnit());
		bean.setChargeMeasure(bo.getChargeMeasure());
		bean.setDefaultRuleSavingFull(bo.getDefaultRuleSavingFull());
		bean.setDefaultRuleSavingSub(bo.getDefaultRuleSavingSub());
		trace.exit("fillBean");
	}

}
