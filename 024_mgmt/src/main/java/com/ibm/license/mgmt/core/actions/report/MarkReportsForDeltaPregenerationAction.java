/*
 * Raises the regeneration flag on a set of reports: either the ids given through setReportIds, or
 * the reports found eligible for delta between the start and end dates. doAction runs under
 * REPEATABLE_READ isolation and restores the prior level afterwards. Any TransactionException,
 * from the work or from the restore, becomes a single SlmException once the restore has been
 * tried.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Given a customer and a start and end date, it marks for delta
 * pre-generation all reports in that interval that are eligible for delta.
 * 
 */
public class MarkReportsForDeltaPregenerationAction extends AbstractAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  private Date startDate;
  private Date endDate;
  private long[] reportIds;
  private long customerId;
  
  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }
  
  /**
   * This overrides start and end date
   */
  public void setReportIds(long ...reportIds) {
    this.reportIds = reportIds;
  }
  
  public void setCustomerId(long customerId) {
    this.customerId = customerId;
  }

  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    boolean exception = false;
    
    // -1 marks that the original level was never read, so the finally block does not try to
    // restore it.
    int initialIsolationLevel = -1;
    try {
      initialIsolationLevel = getTransactionIsolation();
      setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
      
      // A non-null array skips the date search, even an empty one from calling setReportIds with
      // no arguments; an empty array flags nothing.
      if (reportIds == null) {
        if (startDate == null) {
          // Missing bounds default to the epoch and to the current moment moved to year 3000, so
          // an unset interval spans every report; these defaults are written back into the fields.
          startDate = new Date(0);
        }
        if (endDate == null) {
          Calendar endCal = Calendar.getInstance();
          endCal.set(Calendar.YEAR, 3000);
          endDate = endCal.getTime();
        }

        List<IBMReportBO> reports = IBMReportBO.findReportsInIntervalEligibleForDelta(
            startDate, endDate, customerId);
        
        // The found ids are stored in the field, so a later run on this instance reuses them
        // instead of searching again.
        reportIds = new long[reports.size()];
        for (int i=0; i < reports.size(); i++) {
          reportIds[i] = reports.get(i).getReportId();
        }
      }
        
      for (long id : reportIds) {
        IBMReportBO.raiseRegenerationFlag(id);
      }
      
    } catch (TransactionException e) {
      trace.jerror("doAction", e);
      exception = true;
    } finally {
      try {
        if (initialIsolationLevel != -1) {
          setTransactionIsolation(initialIsolationLevel);
        }
      } catch (TransactionException e) {
        trace.jerror("doAction", e);
        trace.jlog("doAction", "Unable to set back original transaction isolation");
        exception = true;
      }
    }
    if (exception) {
      throw new SlmException("CODDB2005E");
    }
    trace.exit("doAction");

  }

}
