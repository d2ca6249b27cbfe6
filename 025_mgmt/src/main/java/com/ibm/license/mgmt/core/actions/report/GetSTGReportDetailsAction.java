/*
 * Lists or counts the partitions of one product within a report period for the STG audit report
 * details. The constructor stores the report id, product id and filters, and setCountOnly picks
 * the mode before the action runs. doAction calls the inherited initialize before it uses the
 * inherited reportStartDate and reportEndDate, and checks whether STG data may be shown. It then
 * either stores a row count or converts each STGReportDetailsBO into a partition bean through
 * fillBean.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.STGReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;

public class GetSTGReportDetailsAction extends AbstractReportDetailsAction  {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	private STGAuditReportDetailsFilters filters;
	/**
	 * Stays null in count mode; it is filled only when countOnly is false.
	 */
	private STGAuditReportPartitionBean beans[];
	private boolean countOnly = false;
	/**
	 * -1 means no count has been computed; getRowCount returns it in list mode or before doAction.
	 */
	private int rowCount = -1;
	
	public GetSTGReportDetailsAction(long reportId, long productId, STGAuditReportDetailsFilters filters)
	{
		this.productId=productId;
		this.reportId=reportId;
		this.filters=filters;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		initialize();
		
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		// The flag is read with the fixed customer id 1L rather than a per-report id, and it is
		// compared as the exact string false.
		String isEnabled = controlHandler.getValue(1L, "STG_REPORTING_ENABLED"); //$NON-NLS-1$
		// An unsigned report is refused only when the flag is exactly false. Signed reports pass
		// whatever the flag says, and any other flag value lets unsigned reports through.
		if (!isReportSigned() && isEnabled.equals("false")) //$NON-NLS-1$
		    throw new SlmException("CODIF0034I");
				
		if (countOnly) {
			rowCount = STGReportDetailsBO.findPartitions_count(productId, reportStartDate, reportEndDate, filters);
		}
		else {
			STGReportDetailsBO[] partitions = STGReportDetailsBO.findPartitions(productId, reportStartDate, reportEndDate, filters);
		
			// The array is sized to the number of partitions, so the counter i fills each slot
			// once; an empty result gives an empty array rather than null.
			beans = new STGAuditReportPartitionBean[partitions.length];
			int i=0;
			for(STGReportDetailsBO bo: partitions)
				beans[i++] = fillBean(bo);
		}
		trace.exit("doAction"); //$NON-NLS-1$
	}

	/**
	 * The bean names differ from the source fields: serverId takes the charged entity display id,
	 * networkAddress the hostname, and the partition fields the VM id and core counts.
	 */
	private STGAuditReportPartitionBean fillBean(STGReportDetailsBO bo) {
		trace.entry("fillBean"); //$NON-NLS-1$
		STGAuditReportPartitionBean bean = new STGAuditReportPartitionBean();
		bean.setAgentId(bo.getAgentId());


		bean.setServerId(bo.getChargedEntityDisplayId());
		bean.setSystemModel(bo.getSystemModel());
		bean.setTierType(bo.getTier());
		bean.setServerCpuCoreCapacity(bo.getServerCpuCoreCapacity());
		bean.setNetworkAddress(bo.getHostname());
		bean.setCpuCoresOnPartition(bo.getVmCores());
		bean.setMaxCpuCoresOnPartition(bo.getMaxVmCores());
		bean.setPartitionId(bo.getVmId());
		bean.setIncluded(bo.isIncluded());
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setExclusionComment(bo.getExclusionComment());
		bean.setUnconfirmedInstance(bo.isUnconfirmed());
		bean.setAgentDeleted(bo.isAgentDeleted());
		bean.setAgentDeletedTime(bo.getAgentDeletedTime());
		
		
		
		trace.exit("fillBean"); //$NON-NLS-1$
		return bean;
	}

	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}

	public int getRowCount() {
		return rowCount;
	}
	
	public STGAuditReportPartitionBean[] getPartitions() {
		return beans;
	}
	
	
}
