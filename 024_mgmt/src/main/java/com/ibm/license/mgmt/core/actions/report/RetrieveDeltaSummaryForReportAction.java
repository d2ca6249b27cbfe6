/*
 * Loads the per-product delta summary rows for one report and turns each row into a
 * ReportDeltaSummaryProductBean for the caller. The constructor stores the report id in the
 * inherited reportId field. doValidatedAction runs the inherited ensureDeltaRequestedAndGenerated
 * step, reads the rows for that id and maps them one by one. The resulting array is kept for
 * getDeltaSummaryProducts. Each change column comes from the inherited getChange, given the old
 * value first and the new value second.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;

import java.util.List;

/**
 *  Retrieves delta report summary data.
 */
public class RetrieveDeltaSummaryForReportAction extends AbstractReportDeltaAction {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Stays null until doValidatedAction completes; its order matches the list returned by
	 * findByReportId.
	 */
	private ReportDeltaSummaryProductBean[] deltaSummaryProducts;

	public RetrieveDeltaSummaryForReportAction(long reportId) {
		super();
		this.reportId = reportId;
	}

	public ReportDeltaSummaryProductBean[] getDeltaSummaryProducts() {
		return deltaSummaryProducts;
	}

	@Override
	protected void doValidatedAction() throws SlmException
	{
		trace.entry("doAction");
		
		// Runs before the lookup, so any SlmException it throws ends the action before
		// deltaSummaryProducts is assigned.
		ensureDeltaRequestedAndGenerated();
		
		List delta = DeltaReportSummaryBO.findByReportId(reportId);
		
		// An empty result gives a zero-length array, not null.
		deltaSummaryProducts = new ReportDeltaSummaryProductBean[delta.size()];
				
		for (int i = 0; i < delta.size(); i++)
		{
			// The list is raw, so each element is cast to DeltaReportSummaryBO.
			deltaSummaryProducts[i] = createBeanFromBO((DeltaReportSummaryBO) delta.get(i));
		}

		trace.exit("doAction");
	}

	private ReportDeltaSummaryProductBean createBeanFromBO(DeltaReportSummaryBO bo)
	{
		trace.entry("createBeanFromBO");
		
		ReportDeltaSummaryProductBean bean = new ReportDeltaSummaryProductBean();

		bean.setProductId(bo.getProductId());
		bean.setProductName(bo.getProductName());
		bean.setProductVersion(bo.getProductVersion());
		
		bean.setNewPvuFullCapacity(bo.getNewPVUFullCapacity());
		bean.setOldPvuFullCapacity(bo.getOldPVUFullCapacity());
		// Old and new values are copied as they are, and only the change column is derived from
		// them.
		bean.setChangePvuFullCapacity(getChange(bo.getOldPVUFullCapacity(), bo.getNewPVUFullCapacity()));

		bean.setNewPvuSubCapacity(bo.getNewPVUSubCapacity());
		bean.setOldPvuSubCapacity(bo.getOldPVUSubCapacity());
		bean.setChangePvuSubCapacity(getChange(bo.getOldPVUSubCapacity(), bo.getNewPVUSubCapacity()));
		
		trace.exit("createBeanFromBO");
		
		return bean;
	}
	
}
