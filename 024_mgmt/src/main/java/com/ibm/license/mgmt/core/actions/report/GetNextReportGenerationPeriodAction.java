/*
 * Works out a customer's next report generation period as a start and end pair. The start comes
 * from the automatic-generation settings, and the end is the day before the next generation date.
 * When that end already lies before the current UTC day, both values move forward so the period
 * starts at the next generation date.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GetNextReportGenerationPeriodAction extends AbstractReportAction {

  static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  /**
   * Index 0 holds the period start and index 1 the end; both stay null until doAction runs, and
   * the getter hands out this same array.
   */
  private Date[] nextReportGenerationPeriod = new Date[2];

  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    
    IBMReportAutomaticGenerationBO bo = IBMReportAutomaticGenerationBO.findByCustomer(customerId);
    nextReportGenerationPeriod[0] = bo.getNextReportPeriodStart();
    Calendar calEnd = TimeManager.getGmtCalendar();
    calEnd.setTime(bo.getNextGenerationDate());
    // Stepping back one day on a GMT calendar gives an end one day before the next generation
    // date, so generation on day D yields an end of D-1.
    calEnd.add(Calendar.DAY_OF_YEAR, -1);
     nextReportGenerationPeriod[1]=calEnd.getTime();
     
    //get the End Date in GMT
    Date currentEndDate = (Date) nextReportGenerationPeriod[1].clone();
    
    //set current GMT date
    Calendar curCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    DB2Utility.removeTimeOfDay(curCalendar);
 
    // This is the stale case, for example an end that was yesterday: the start becomes the next
    // generation date, and calculateReportEndDate derives the end from that new start.
    if (currentEndDate.before(curCalendar.getTime())) {
      //set the next Start Date
      nextReportGenerationPeriod[0] = bo.getNextGenerationDate();
      //set the next End Date
      nextReportGenerationPeriod[1] = bo.calculateReportEndDate(nextReportGenerationPeriod[0]);
    }
    trace.exit("doAction");

  }
  
  public Date[] getNextReportGenerationPeriod () {
    return this.nextReportGenerationPeriod;
  }

}
