package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.admin.aggregation.usage.DetailedUsageHelper;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The class performs the deletion of aggregated usage data
 * that is older than the age given by the "maxDetailedUsageAge" property.
 */
public class CleanAggregatedUsageAction extends AbstractAction {

	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

	 /**
     * Performs action.
     */
    public void doAction() throws SlmException {

        trace.entry("doAction");

        // clean old aggregated usage
        cleanAggrUsage();
        
        trace.exit("doAction");

    }

    /**
     * Cleans old aggregated usage
     * @throws SlmException in case of a transaction error
     */
    private void cleanAggrUsage() throws SlmException {

        int oldTransIso = -1;

        try {
        	// This UTC calendar serves only as a template; its clones keep the UTC zone, and their
        	// instant is replaced.
        	Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

            //store the old transaction level
            oldTransIso = getTransactionIsolation();

            //set the db2 transaction level to READ UNCOMMITTED(uncommitted read)
            setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            
            // Reads run under uncommitted read until the finally block restores the previous
            // level.
            ControlHandlerBO controlBO = new ControlHandlerBO();
            
            /* FIRST_TO_AGGREGATE_DAY is the first day to be aggregated */
            Date firstToAggrDay = controlBO.getDayValue("FIRST_TO_AGGREGATE_DAY");
            
            /*
             * maxAggrUsageAge is the maximum age, in days, for which aggregated usage data 
             * detail is kept.
             * Data older than the first day to aggregate minus maxAggrUsageAge are deleted
             */
            int maxAggrUsageAge = Integer.parseInt(SlmSystem.getInstance()
			.getProperty("maxDetailedUsageAge"));
            
            Calendar firstToCleanDay = (Calendar) now.clone();
            // The cutoff is FIRST_TO_AGGREGATE_DAY minus maxDetailedUsageAge days. The long
            // literal keeps the product from overflowing int; 30 days gives 2,592,000,000 ms.
            firstToCleanDay.setTimeInMillis(firstToAggrDay.getTime() - maxAggrUsageAge * 86400000L);
            
            DetailedUsageHelper.cleanAggregatedData(new DateValue(firstToCleanDay));
            
        } catch (TransactionException e) {
             trace.jlog("doAction", "An error has occurred during a database transaction\toperation.");
             // Any transaction failure during the cleanup surfaces as CODDB2005E after the
             // isolation level is restored.
             throw new SlmException("CODDB2005E");
        } finally {
             // A failure to restore the level is only logged, so it never hides CODDB2005E.
             try {
                   setTransactionIsolation(oldTransIso);
            } catch (TransactionException e) {
                   trace.jlog("doAction", "The old transaction isolation level can't be restored.");
            }
        }
    }
    
}
