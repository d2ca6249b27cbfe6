/*
 * Lists or counts the products of one IBM report for the STG audit report summary. Callers set the
 * report id, filters and count mode through setters before running. doAction loads the report and
 * rejects it with an SlmException if it is still running, if its version is below 7.2.2, or if no
 * aggregation output exists for its period start. It then queries STGReportSummaryBO over the
 * report's begin and end dates, and the results are read back through the bean getter or
 * getRowCount.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.STGReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.util.system.Version;

public class GetSTGReportSummaryAction extends AbstractReportAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	/**
	 * Stays null in count mode and before doAction.
	 */
	private STGAuditReportSummaryProductBean beans[] = null;
	
	private long reportId;
	private STGAuditReportSummaryFilters filters;
	private boolean countOnly = false;
	/**
	 * -1 until a count has been computed in count mode.
	 */
	private int rowCount = -1;
	
	/**
	 * Must be called before doAction, because load uses this id and fillBean copies it into each
	 * bean.
	 */
	public void setReportId(long reportId) {
		trace.entry("setReportId"); //$NON-NLS-1$
		trace.exit("setReportId"); //$NON-NLS-1$
		this.reportId = reportId;
	}

	public void setFilters(STGAuditReportSummaryFilters filters) {
		this.filters = filters;
	}
	
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
	
	public STGAuditReportSummaryProductBean[] getSTGAuditReportSummaryProductBeans() {
		return beans;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		
		IBMReportBO reportBO = new IBMReportBO();
		
		reportBO.load(reportId);
		
		// The checks run in this order, so a running report gives CODIF8010E even when its version
		// is also too old.
		if (reportBO.isRunning()) {
			throw new SlmException("CODIF8010E");
		}
		
		// A negative comparison result means the stored version is treated as older than 7.2.2,
		// and the report is refused with CODIF0036I.
		if (Version.compareVersion(reportBO.getVersion(), "7.2.2") < 0) { //$NON-NLS-1$
			throw new SlmException("CODIF0036I");
		}
		
		// Only the period begin date decides whether aggregation output exists, while the queries
		// below use both begin and end.
		if (!IBMReportBO.isAggregationOutputPresentInDB(reportBO.getPeriodBegin())) {		
			throw new SlmException("CODIF8118E");
		}
		
		if (countOnly) {
			rowCount = STGReportSummaryBO.getProductList_count(reportBO.getPeriodBegin(), reportBO.getPeriodEnd(), filters);
		}
		else {
			STGReportSummaryBO products[] = STGReportSummaryBO.getProductList(reportBO.getPeriodBegin(), reportBO.getPeriodEnd(), filters);
			// Sized to the product count so each index is filled once; an empty result gives an
			// empty array.
			beans = new STGAuditReportSummaryProductBean[products.length];
			
			int i=0;
			for(STGReportSummaryBO bo: products)
				beans[i++] = fillBean(bo);
		}
		
		trace.exit("doAction"); //$NON-NLS-1$
	}

	private STGAuditReportSummaryProductBean fillBean(STGReportSummaryBO bo) {
		trace.entry("STGAuditReportSummaryProductBean"); //$NON-NLS-1$
			STGAuditReportSummaryProductBean bean = new STGAuditReportSummaryProductBean();
			// The report id comes from the action rather than the business object, so every bean
			// carries the id the caller set.
			bean.setReportId(reportId);
			bean.setProductId(bo.getProductId());
			bean.setProductName(bo.getProductName());
			bean.setProductVersion(bo.getProductVersion());
			bean.setCpuCoreCapacity(bo.getCpuCoreCapacity());
			bean.setFullCapacity(bo.isFullCapacity());
			// The unconfirmed flag is taken from whether the default rule was applied.
			bean.setUnconfirmed(bo.isDefaultRuleApplied());
		trace.exit("STGAuditReportSummaryProductBean"); //$NON-NLS-1$
		return bean;
	}	
}
