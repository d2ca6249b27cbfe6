package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.admin.aggregation.usage.DetailedUsageHelper;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.UsageCompBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The class performs the cleaning of usage information:
 * it cleans the usage through {@link UsageCompBO#cleanUsage()}
 * and deletes the raw detailed usage data of the days already aggregated.
 */
public class CleanUsageAction extends AbstractAction {
	
	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

	/**
	 * Performs action, which cleans the usage and then deletes the raw
	 * detailed usage data from the first day not yet cleaned up to
	 * the first day not yet aggregated.
     */
    public void doAction() throws SlmException { 	
    	// Usage is cleaned first; raw detailed data is deleted afterwards.
    	trace.entry("doAction");


    	//clean usage
    	UsageCompBO.cleanUsage();
    	
    	// clean detailed information
    	cleanRawUsageData();

    	trace.exit("doAction");
    	
    } // doAction
    
    private void cleanRawUsageData() throws SlmException {
        int oldTransIso = -1;
        try {
        	// This UTC calendar is only a template, so day stepping below happens in UTC with no
        	// daylight-saving shifts.
        	Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        	//store the old transaction level
            oldTransIso = getTransactionIsolation();

            //set the db2 transaction level to READ UNCOMMITTED(uncommitted read)
            setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            
            ControlHandlerBO controlBO = new ControlHandlerBO();
            
            // FIRST_TO_AGGREGATE_DAY is the first day to be aggregated (ending point of the deletion) 
            Date firstToAggregateDate = controlBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
            Calendar firstToAggregateDay = (Calendar) now.clone();
            firstToAggregateDay.setTimeInMillis(firstToAggregateDate.getTime());
            Calendar firstToCleanDay = null;
            
            // FIRST_TO_CLEAN_USAGE_DAY is the first day whose detailed usage is not yet deleted (starting point) 
            Date firstToCleanDate = controlBO.getDayValue("FIRST_TO_CLEAN_USAGE_DAY");

            firstToCleanDay = (Calendar) now.clone();
            firstToCleanDay.setTimeInMillis(firstToCleanDate.getTime());
            
            // Deletes one day at a time from FIRST_TO_CLEAN_USAGE_DAY up to, but not including,
            // FIRST_TO_AGGREGATE_DAY. With clean day D and aggregate day D+3, days D, D+1 and D+2
            // are deleted and D+3 is stored. If clean is not earlier than aggregate, nothing is
            // deleted.
            while (firstToAggregateDay.compareTo(firstToCleanDay)>0){
            	DetailedUsageHelper.deleteRawUsageData(new DateValue(firstToCleanDay));
                // Adding DAY_OF_YEAR rolls over month and year ends.
                firstToCleanDay.add(Calendar.DAY_OF_YEAR, 1);
            }

            //	 new value for the FIRST_TO_CLEAN_USAGE_DAY
            String parsedDate = DB2Utility.formatDay(firstToCleanDay.getTime());
            // The marker is written only after every day was deleted. If a deletion throws, the
            // marker keeps its old value, and the next run starts again from there.
            controlBO.setValue("FIRST_TO_CLEAN_USAGE_DAY", parsedDate);

        } catch (TransactionException e) {
             trace.jlog("doAction", "An error has occurred during a database transaction\toperation.");
             throw new SlmException("CODDB2005E");
        } finally {
             try {
                   setTransactionIsolation(oldTransIso);
            } catch (TransactionException e) {
                   trace.jlog("doAction", "The old transaction isolation level can't be restored.");
            }
        }
    }

	
}
