/*
 * Loads past software-scan records for a time window and exposes them as an array of report beans.
 * The caller sets periodFrom and periodTo, then doAction passes both to SwScanHistoryReportBO and
 * converts each returned record through createBeanFromVO. Results are read through
 * getSwScanHistory.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SwScanHistoryReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.dao.SwScanHistoryReportDAO.SwScanHistoryReportVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwScanHistoryReportBean;

import java.util.List;

/**
 * Retrieves high level info about results of past software scans.
 */
public class GetSwScanHistoryAction extends AbstractAction {
	
	/**
	 * Copyright statement
	 */
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Passed unchanged to the business object; nothing here checks that periodFrom is not after
	 * periodTo.
	 */
	private long periodFrom;
	private long periodTo;
	private SwScanHistoryReportBean[] swScanHistory;
	
	/**
	 * @return the periodFrom
	 */
	public long getPeriodFrom() {
		return periodFrom;
	}

	/**
	 * @return the periodTo
	 */
	public long getPeriodTo() {
		return periodTo;
	}

	/**
	 * @param periodFrom the periodFrom to set
	 */
	public void setPeriodFrom(long periodFrom) {
		this.periodFrom = periodFrom;
	}

	/**
	 * @param periodTo the periodTo to set
	 */
	public void setPeriodTo(long periodTo) {
		this.periodTo =  periodTo;
	}

	/**
	 * @return the swScanHistory
	 */
	public SwScanHistoryReportBean[] getSwScanHistory() {
		// Before doAction has filled the field, callers get an empty array instead of null.
		return swScanHistory != null ? swScanHistory : new SwScanHistoryReportBean[0];
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		List<SwScanHistoryReportVO> result = SwScanHistoryReportBO.getSwScanHistory(periodFrom, periodTo);
		// Sized to the result count and filled by index, so the business object's order is kept;
		// an empty list yields an empty array.
		this.swScanHistory = new SwScanHistoryReportBean[result.size()];
		for (int i = 0; i < result.size(); ++i) {
			this.swScanHistory[i] = createBeanFromVO(result.get(i));
		}
		
		trace.exit("doAction");
	}
	
	/**
	 * Only these four fields are copied from the record to the bean.
	 */
	private SwScanHistoryReportBean createBeanFromVO(SwScanHistoryReportVO vo) {
		SwScanHistoryReportBean bean = new SwScanHistoryReportBean();
		bean.setScheduleDate(vo.getScheduleDate());
		bean.setDivisionName(vo.getDivisionName());
		bean.setAgentHostname(vo.getAgentHostname());
		bean.setAgentErrorStatus(vo.getAgentErrorStatus());
		return bean;
	}
}
