/*
 * Computes the cutoff date for VM manager data, choosing the approach by a system flag. Under the
 * new aggregation approach, the result is the later of two dates: the current time minus a
 * configured number of days, and the report's maximum first-not-signed date.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.concurrent.AggregationDateCoordinator;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class VMMANUtils {

	public static Date getLastAllowedDate() throws SlmException {
        if (SlmSystem.getInstance().isNewAggregationApproachEnabled()){
        	
    		Calendar GMT_CAL = new GregorianCalendar(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
        	// A missing or non-numeric property makes parseInt throw NumberFormatException.
        	int maxDayOld = Integer.parseInt(SlmSystem.getInstance()
    			.getProperty("maxWaitingForVMData")); //$NON-NLS-1$
        	Calendar lastCalendar = (Calendar) GMT_CAL.clone();
        	lastCalendar.setTimeInMillis(TimeManager.getDate().getTime());
        	// With maxWaitingForVMData of 7, the cutoff is seven days before TimeManager's current
        	// time.
        	lastCalendar.add(Calendar.DAY_OF_YEAR, -maxDayOld);
    		
        	Date maxFirstNotSignedDate = IBMReportBO
        			.getMaxFirstNotSignedDate();
        	
        	Date result = lastCalendar.getTime();
        	
        	// A null date leaves the day-based cutoff in place; otherwise the later date wins.
        	if (maxFirstNotSignedDate != null
    				&& maxFirstNotSignedDate.after(result)) {
    			result = maxFirstNotSignedDate;
    		} 
    		
        	return result;
        	
        } else {
            return AggregationDateCoordinator.getFirstToAggregateDate();  
        }
	}
}
