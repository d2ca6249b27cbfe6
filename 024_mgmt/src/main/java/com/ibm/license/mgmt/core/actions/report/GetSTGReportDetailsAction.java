/*
 * Loads the partition-level rows of an STG audit report for one product, either as beans or as a
 * row count only. The constructor fixes the report, product and filters, and setCountOnly picks
 * the mode before the action runs. doAction calls the inherited initialize() first. It then
 * refuses unsigned reports when the STG_REPORTING_ENABLED control value is "false", and finally
 * queries STGReportDetailsBO over the inherited report start and end dates.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.report.STGReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;

public class GetSTGReportDetailsAction extends AbstractReportDetailsAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  private STGAuditReportDetailsFilters filters;
  private STGAuditReportPartitionBean[] beans;
  /**
   * Chooses which result is produced: true fills only rowCount and false fills only beans, so the
   * other getter keeps its initial -1 or null.
   */
  private boolean countOnly = false;

  private int rowCount = -1;

  public GetSTGReportDetailsAction(long reportId,
                                   long productId,
                                   STGAuditReportDetailsFilters filters) {
    this.productId = productId;
    this.reportId = reportId;
    this.filters = filters;
  }

  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    
    initialize();
    
    ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
    String isReportingEnabled = controlHandlerBO.getValue(1L, "STG_REPORTING_ENABLED");
    
    // A signed report passes whatever the setting is; an unsigned one is rejected only when the
    // value is exactly "false", case-sensitive.
    if (!this.isReportSigned() && isReportingEnabled.equals("false")) {
      throw new SlmException("CODIF0034I");
    }

    if (countOnly) {
      rowCount = STGReportDetailsBO.findPartitions_count(productId, reportStartDate, 
                                                         reportEndDate, filters);
    } else {
      STGReportDetailsBO[] partitions = STGReportDetailsBO.findPartitions(productId,
                                                                          reportStartDate,
                                                                          reportEndDate, filters);
      // The array has one slot per returned BO and keeps the query order.
      beans = new STGAuditReportPartitionBean[partitions.length];
      int i = 0;
      for (STGReportDetailsBO bo : partitions) {
        beans[i++] = fillBean(bo);
      }
    }

    trace.exit("doAction");
  }

  /**
   * Copies one BO into a bean, with several renamed fields: server id comes from the charged
   * entity display id, network address from the hostname, and partition id and core counts from
   * the VM fields.
   */
  private STGAuditReportPartitionBean fillBean(STGReportDetailsBO bo) {
    trace.entry("fillBean");

    STGAuditReportPartitionBean partition = new STGAuditReportPartitionBean();
    partition.setAgentId(bo.getAgentId());
    partition.setServerId(bo.getChargedEntityDisplayId());
    partition.setSystemModel(bo.getSystemModel());
    partition.setTierType(bo.getTier());
    partition.setServerCpuCoreCapacity(bo.getServerCpuCoreCapacity());
    partition.setNetworkAddress(bo.getHostname());
    partition.setCpuCoresOnPartition(bo.getVmCores());
    partition.setMaxCpuCoresOnPartition(bo.getMaxVmCores());
    partition.setPartitionId(bo.getVmId());
    partition.setIncluded(bo.isIncluded());
    partition.setExclusionReason(bo.getExclusionReason());
    partition.setExclusionComment(bo.getExclusionComment());
    partition.setUnconfirmedInstance(bo.isUnconfirmed());
    partition.setAgentDeleted(bo.isAgentDeleted());
    partition.setAgentDeletedTime(bo.getAgentDeletedTime());
    
    trace.exit("fillBean");
    return partition;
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
