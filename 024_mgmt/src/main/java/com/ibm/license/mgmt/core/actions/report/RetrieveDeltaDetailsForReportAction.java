/*
 * Builds the delta details of one product in one report: first the product-level old and new
 * totals with their changes, then one bean per server. doValidatedAction requires the delta to be
 * requested and generated, then loads DeltaReportSummaryBO for the report and product. It copies
 * four measures into the product bean: CPU cores and PVU, each at full and at sub capacity. Server
 * rows come from DeltaReportDetailsBO with the optional filters and are attached to that same
 * product bean, which getDeltaDetailsProduct returns.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;

import java.util.List;

/**
 * 
 * This action and its underlying BOs retrieve the delta details of a product in a report.
 * 
 */
public class RetrieveDeltaDetailsForReportAction extends AbstractReportDeltaAction {

  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

  /**
   * The sole constructor always overwrites this default.
   */
  private long productId = -1;

  /**
   * Null until doValidatedAction completes.
   */
  private ReportDeltaDetailsProductBean deltaDetailsProduct;

  /**
   * Null unless setFilters is called; in either case it is passed unchanged to the details query.
   */
  private DeltaReportDetailsFilters filters;

  public RetrieveDeltaDetailsForReportAction(long reportId, long productId) {
    this.reportId = reportId;
    this.productId = productId;
  }

  public void setFilters(DeltaReportDetailsFilters filters) {
    this.filters = filters;
  }

  public ReportDeltaDetailsProductBean getDeltaDetailsProduct() {
    return deltaDetailsProduct;
  }

  @Override
  protected void doValidatedAction() throws SlmException {
    trace.entry("doAction");

    // Runs before any read; if it throws, no bean is built and deltaDetailsProduct keeps its
    // previous value.
    ensureDeltaRequestedAndGenerated();

    // Retrieve summary info
    DeltaReportSummaryBO summary = new DeltaReportSummaryBO();
    summary.setReportId(this.reportId);
    summary.setProductId(this.productId);

    // Both ids are set on the BO before load() is called.
    summary.load();

    deltaDetailsProduct = new ReportDeltaDetailsProductBean();
    deltaDetailsProduct.setProductId(summary.getProductId());
    deltaDetailsProduct.setProductName(summary.getProductName());
    deltaDetailsProduct.setProductVersion(summary.getProductVersion());
    deltaDetailsProduct.setNewCpuCoresFullCapacity(summary.getNewCPUCoresFullCapacity());
    deltaDetailsProduct.setOldCpuCoresFullCapacity(summary.getOldCPUCoresFullCapacity());

    // Each change value comes from the inherited getChange, with the old value first and the new
    // value second; the same order is kept for all four measures.
    Integer change = getChange(summary.getOldCPUCoresFullCapacity(),
                               summary.getNewCPUCoresFullCapacity());
    deltaDetailsProduct.setChangeCpuCoresFullCapacity(change);

    deltaDetailsProduct.setNewCpuCoresSubCapacity(summary.getNewCPUCoresSubCapacity());
    deltaDetailsProduct.setOldCpuCoresSubCapacity(summary.getOldCPUCoresSubCapacity());

    change = getChange(summary.getOldCPUCoresSubCapacity(),
                       summary.getNewCPUCoresSubCapacity());
    deltaDetailsProduct.setChangeCpuCoresSubCapacity(change);  

    deltaDetailsProduct.setNewPvuFullCapacity(summary.getNewPVUFullCapacity());
    deltaDetailsProduct.setOldPvuFullCapacity(summary.getOldPVUFullCapacity());
    
    change = getChange(summary.getOldPVUFullCapacity(),
                       summary.getNewPVUFullCapacity());
    deltaDetailsProduct.setChangePvuFullCapacity(change);  

    deltaDetailsProduct.setNewPvuSubCapacity(summary.getNewPVUSubCapacity());
    deltaDetailsProduct.setOldPvuSubCapacity(summary.getOldPVUSubCapacity());

    change = getChange(summary.getOldPVUSubCapacity(),
                       summary.getNewPVUSubCapacity());
    deltaDetailsProduct.setChangePvuSubCapacity(change);  

    // Retrieve details
    List<DeltaReportDetailsBO> details = DeltaReportDetailsBO.findByReportAndProductIds(reportId,
                                                                                        productId,
                                                                                        filters);

    // Sized from the list and filled by index, so the server beans keep the order the query
    // returned.
    ReportDeltaDetailsServerBean[] servers = new ReportDeltaDetailsServerBean[details.size()];

    for (int i = 0; i < details.size(); i++) {
      servers[i] = createBeanFromBO(details.get(i));
    }

    deltaDetailsProduct.setServers(servers);

    trace.exit("doAction");
  }

  /**
   * Per-server copy covering only the sub-capacity figures and their limits, for both CPU cores
   * and PVU. The display id comes from the charged entity tag, and each change passes old before
   * new.
   */
  private ReportDeltaDetailsServerBean createBeanFromBO(DeltaReportDetailsBO bo) {
    trace.entry("createBeanFromBO");

    ReportDeltaDetailsServerBean bean = new ReportDeltaDetailsServerBean();
  
    bean.setChargedEntityId(bo.getChargedEntityId());
    bean.setChargedEntityDisplayId(bo.getChargedEntityTag());
    bean.setCluster(bo.isCluster());
    bean.setProcessorType(bo.getProcessorType());
    bean.setProcessorModel(bo.getProcessorModel());
    bean.setProcessorVendor(bo.getProcessorVendor());
    bean.setProcessorBrand(bo.getProcessorBrand());
    bean.setPvuPerCore(bo.getPvuPerCore());
    
    bean.setNewCpuCoresSubCapacityLimit(bo.getNewCPUCoresSubCapacityLimit());
    bean.setOldCpuCoresSubCapacityLimit(bo.getOldCPUCoresSubCapacityLimit());
    
    bean.setNewCpuCoresSubCapacity(bo.getNewCPUCoresSubCapacity());
    bean.setOldCpuCoresSubCapacity(bo.getOldCPUCoresSubCapacity());
 
    // Changes are computed straight from the BO, so setting them before or after the matching old
    // and new values yields the same bean.
    bean.setChangePvuSubCapacityLimit(getChange(bo.getOldPVUSubCapacityLimit(), 
        bo.getNewPVUSubCapacityLimit()));  
    bean.setChangePvuSubCapacity(getChange(bo.getOldPVUSubCapacity(), 
        bo.getNewPVUSubCapacity()));  
    bean.setChangeCpuCoresSubCapacityLimit(getChange(bo.getOldCPUCoresSubCapacityLimit(), 
        bo.getNewCPUCoresSubCapacityLimit()));  
    bean.setChangeCpuCoresSubCapacity(getChange(bo.getOldCPUCoresSubCapacity(), 
        bo.getNewCPUCoresSubCapacity()));  

    bean.setNewPvuSubCapacityLimit(bo.getNewPVUSubCapacityLimit());
    bean.setOldPvuSubCapacityLimit(bo.getOldPVUSubCapacityLimit());
    
    bean.setNewPvuSubCapacity(bo.getNewPVUSubCapacity());
    bean.setOldPvuSubCapacity(bo.getOldPVUSubCapacity());

    trace.exit("createBeanFromBO");

    return bean;
  }

}
