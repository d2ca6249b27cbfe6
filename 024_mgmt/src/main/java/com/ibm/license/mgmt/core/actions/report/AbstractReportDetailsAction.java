/*
 * Loads the report named by reportId, refuses it if it is still running or if no aggregation
 * output exists for its period start, then copies its period dates, version and group id into
 * fields for subclasses. Set reportId before calling initialize, and call initialize before
 * isReportSigned.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public abstract class AbstractReportDetailsAction extends AbstractReportAction {
   
   static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2010. All rights reserved.";
   
   protected long productId;
   /**
    * Read only by initialize, so it must be set first.
    */
   protected long reportId;
   protected Date reportStartDate;
   protected Date reportEndDate;
   protected String reportVersion;
   private IBMReportBO bo;
   
   public long getProductId() {
      return productId;
   }

   public void setProductId(long productId) {
      this.productId = productId;
   }

   public long getReportId() {
      return reportId;
   }

   public void setReportId(long reportId) {
      this.reportId = reportId;
   }

   protected void initialize() throws SlmException {
      trace.entry("initialize");
      bo = new IBMReportBO();
      bo.load(reportId);
      // Validation runs before any field is copied, so a rejected report leaves the dates, version
      // and group id unchanged.
      validate(bo);
      reportStartDate = bo.getPeriodBegin();
      reportEndDate = bo.getPeriodEnd();
      reportVersion = bo.getVersion();
      reportGroupId = bo.getReportGroupId();
      trace.exit("initialize");
   }
   
   private void validate(IBMReportBO bo) throws SlmException {
      trace.entry("validate");
      if (bo.isRunning()) {
         // cannot proceed with report details if the report is running
         throw new SlmException("CODIF8010E");
      }
      // Only the period start date is checked, not the end.
      if (!IBMReportBO.isAggregationOutputPresentInDB(bo.getPeriodBegin())) {
         // cannot proceed with report details if no aggregation output exists for the report period
         throw new SlmException("CODIF8118E");
      }
      trace.exit("validate");
   }

   /**
    * bo is assigned only in initialize; calling this earlier throws NullPointerException.
    */
   protected boolean isReportSigned() {
      return bo.isSigned();
   }
   
}
