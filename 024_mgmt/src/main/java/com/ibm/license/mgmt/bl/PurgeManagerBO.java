/*
 * Deletes a customer's stored data in separate groups (historical, aggregated, raw, discovered
 * systems, unknown software and usage aggregates) and returns the number of rows removed. Most
 * purge methods first round the given time to midnight GMT and then call validate, which checks
 * that the customer exists and that the purge day does not reach into the period covered by the
 * customer's last signed report. Only after validation passes does a method call the DAOs for its
 * tables, one after another. Each DAO returns a row count, which is stored in a map keyed by the
 * table-name constants below. The aggregated-data purge also moves the LATEST_PURGED_DATE control
 * value forward.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.HistoricalDataDAO;
import com.ibm.license.mgmt.dao.NativeSWareDAO;
import com.ibm.license.mgmt.dao.NativeSWareInstanceDAO;
import com.ibm.license.mgmt.dao.PVUAggregatedDataDAO;
import com.ibm.license.mgmt.dao.RawDataDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Purge manager business object implementation.
 */

public class PurgeManagerBO extends BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Used only by validate, to log the case where a purge is requested but no signed report
     * exists.
     */
    private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(PurgeManagerBO.class);
    
    /**
     * Historical tables to purge.
     */
    public static String TABLE_AGENT_DELETED = "AGENT_DELETED";
    public static String TABLE_AGENT_EVENT = "AGENT_EVENT";
    public static String TABLE_DIVISION_DELETED = "DIVISION_DELETED";
    public static String TABLE_MEASURE = "MEASURE";
    public static String TABLE_NODE_DELETED = "NODE_DELETED";
    public static String TABLE_LINK = "LINK";
    public static String TABLE_EXCLUDED = "EXCLUDED_TARGETS";
    
    /**
     * Aggregated data tables to purge.
     */
    public static String TABLE_PRD_AGGR = "ADM.PRD_AGGR";
    public static String TABLE_PRD_AGGR_NODE = "ADM.PRD_AGGR_NODE_REL";
    public static String TABLE_PRD_OS_NODE_AGGR_REL = "ADM.PRD_OS_NODE_AGGR_REL";
    public static String TABLE_STG_REL_AGGR = "ADM.STG_REL_AGGR";
    public static String TABLE_STG_REL_AGGR_NODE = "ADM.STG_REL_AGGR_NODE_REL";
    public static String TABLE_STG_REL_OS_NODE_AGGR_REL = "ADM.STG_REL_OS_NODE_AGGR_REL";
    public static String TABLE_EFF_PROD_INV = "EFF_PROD_INV";
    
    /**
     * Raw data tables to purge.
     */
    public static String TABLE_PROD_INV = "PROD_INV";
    public static String TABLE_INVENTORY_LATE_DATA = "INVENTORY_LATE_DATA";
    public static String TABLE_USAGE_COMP = "USAGE_COMP";
    
    public static String TABLE_SYSTEM_DISCOVERED = "SYSTEM_DISCOVERED";
    
    /**
     * In purgeAggregatedData, the event and aggregation-time tables are purged by date alone, with
     * no customer id.
     */
    public static String TABLE_PRD_NODE_AGGR_EVENT = "ADM.PRD_NODE_AGGR_EVENT";
    public static String TABLE_PRD_AGGR_TIME = "ADM.PRD_AGGR_TIME";
    
    public static String TABLE_STG_REL_NODE_AGGR_EVENT = "ADM.STG_REL_NODE_AGGR_EVENT";
    public static String TABLE_STG_REL_AGGR_TIME = "ADM.STG_REL_AGGR_TIME";
	    
    /**
	 * Retrieves the date of the latest day purged by the aggregation purge.
	 * @return The latest purged day.
	 * @throws SlmException 
	 */
	public static Date getLatestAggregationPurgedDate() throws SlmException {
        // purgeAggregatedData reads this value and then advances it, so it holds the latest
        // midnight passed to a successful aggregated purge.
        ControlHandlerBO controlBO = new ControlHandlerBO();        
        return controlBO.getDayValue("LATEST_PURGED_DATE");
    }
    
    /**
     * Purge the historical data of a customer.
     */
    public static Map<String, Integer> purgeHistoricalData(Date startTime, 
    		long customerId, boolean isAggregatedDataPurged) throws SlmException {
    	// Rounding to midnight GMT makes validate and the DAOs compare whole days; for example,
    	// 15:30 GMT becomes 00:00 GMT of the same day.
    	startTime = getMidnightOfTheDay(startTime);
        // Validation runs before any delete, so a rejected date or an unknown customer throws
        // before this method touches any table.
        PurgeManagerBO.validate(startTime, customerId, isAggregatedDataPurged, false);
    	HistoricalDataDAO histDao = DAOFactory.getHistoricalDataDAO();
        // The six deletes run in sequence, and each row count is kept for the stats map, keyed by
        // the matching TABLE_ constant.
        int purgeAgentDeletedCount = histDao.purgeAgentDeleted(startTime, customerId);
        int purgeAgentEventCount = histDao.purgeAgentEvent(startTime, customerId);
        int purgeDivisionDeletedCount = histDao.purgeDivisionDeleted(startTime, customerId);
        int purgeMeasureCount = histDao.purgeMeasure(startTime, customerId);
        int purgeNodeDeletedCount = histDao.purgeNodeDeleted(startTime, customerId);
        int purgeLinkCount = histDao.purgeLink(startTime, customerId);
        
        Map<String, Integer> purgeStats = new HashMap<String, Integer>();
        purgeStats.put(TABLE_AGENT_DELETED, purgeAgentDeletedCount);
        purgeStats.put(TABLE_AGENT_EVENT, purgeAgentEventCount);
        purgeStats.put(TABLE_DIVISION_DELETED, purgeDivisionDeletedCount);
        purgeStats.put(TABLE_MEASURE, purgeMeasureCount);
        purgeStats.put(TABLE_NODE_DELETED, purgeNodeDeletedCount);
        purgeStats.put(TABLE_LINK, purgeLinkCount);
        
        return purgeStats;
    }
    
    /**
     * Purge the aggregated data of a customer.
     */
    public static Map<String, Integer> purgeAggregatedData(Date purgeDate, long customerId,
            boolean isAggregatedDataPurged) throws SlmException {
    	purgeDate = getMidnightOfTheDay(purgeDate);
        PurgeManagerBO.validate(purgeDate, customerId, isAggregatedDataPurged, false);
        // Aggregated and filtered data purge
        PVUAggregatedDataDAO aggrDataDAO = DAOFactory.getPVUAggregatedDataDAO();  
        // A single generic DAO method handles all six product and STG_REL tables; the table name
        // is passed in as a string.
        int purgePrdAggrCount = aggrDataDAO.purgePVUAggrData(TABLE_PRD_AGGR, purgeDate, customerId);
        int purgePrdAggrNodeCount = aggrDataDAO.purgePVUAggrData(TABLE_PRD_AGGR_NODE, 
                purgeDate, customerId);
        int purgePrdOsNodeAggrRelCount = aggrDataDAO.purgePVUAggrData(TABLE_PRD_OS_NODE_AGGR_REL,
                purgeDate, customerId);
        
        int purgeStgAggrCount = aggrDataDAO         .purgePVUAggrData(TABLE_STG_REL_AGGR,
                purgeDate, customerId);        
        int purgeStgAggrNodeCount = aggrDataDAO      .purgePVUAggrData(TABLE_STG_REL_AGGR_NODE,
                purgeDate, customerId);        
        int purgeStgOsAggrRelCount = aggrDataDAO.purgePVUAggrData(TABLE_STG_REL_OS_NODE_AGGR_REL,
            purgeDate, customerId);
        
        // Unlike the calls above, these four deletes receive only the date.
        int prdEventPurge = aggrDataDAO.purgePrdEvents(purgeDate);
        int stgEventPurge = aggrDataDAO.purgeStgEvents(purgeDate);
        int prdTimePurge = aggrDataDAO.purgeAggrTimes(TABLE_PRD_AGGR_TIME, purgeDate);
        int stgTimePurge = aggrDataDAO.purgeAggrTimes(TABLE_STG_REL_AGGR_TIME, purgeDate);
        
        int excludedPurge = aggrDataDAO.purgeExcluded(purgeDate, customerId);
        // effective inventory is purged only up to one month before the purge date
        Calendar effInvPurgeAge = TimeManager.getGmtCalendar();
        effInvPurgeAge.setTime(purgeDate);
        effInvPurgeAge.add(Calendar.MONTH, -1);
        int effInvPurgeCount = aggrDataDAO.purgeEffProdInv(effInvPurgeAge.getTime(), customerId);
                                                
        Map<String, Integer> purgeStats = new HashMap<String, Integer>();
        purgeStats.put(TABLE_PRD_AGGR, purgePrdAggrCount);
        purgeStats.put(TABLE_PRD_AGGR_NODE, purgePrdAggrNodeCount);
        purgeStats.put(TABLE_PRD_OS_NODE_AGGR_REL, purgePrdOsNodeAggrRelCount);
        
        purgeStats.put(TABLE_STG_REL_AGGR, purgeStgAggrCount);
        purgeStats.put(TABLE_STG_REL_AGGR_NODE, purgeStgAggrNodeCount);        
        purgeStats.put(TABLE_STG_REL_OS_NODE_AGGR_REL, purgeStgOsAggrRelCount);
        
        purgeStats.put(TABLE_EFF_PROD_INV, effInvPurgeCount);
        purgeStats.put(TABLE_PRD_NODE_AGGR_EVENT, prdEventPurge);
        purgeStats.put(TABLE_PRD_AGGR_TIME, prdTimePurge);
        
        purgeStats.put(TABLE_STG_REL_NODE_AGGR_EVENT, stgEventPurge);
        purgeStats.put(TABLE_STG_REL_AGGR_TIME, stgTimePurge);
        
        purgeStats.put(TABLE_EXCLUDED, excludedPurge);
        
        // The control value only moves forward, so purging an earlier day than the one already
        // recorded leaves it unchanged.
        if (getLatestAggregationPurgedDate().before(purgeDate)) {
			ControlHandlerBO control = new ControlHandlerBO();
			control.setValue("LATEST_PURGED_DATE", purgeDate);
		}
        return purgeStats;
    }
    
    /**
     * Purge the raw data of a customer.
     */
    public static Map<String, Integer> purgeRawData(Date startTime,
            long customerId) throws SlmException {
    	startTime = getMidnightOfTheDay(startTime);
        // Passing true for isAggregatedDataPurged lets raw data be purged up to the end day of the
        // last signed report, not only before its start day.
        PurgeManagerBO.validate(startTime, customerId, true, false);
        // Raw data purge
        RawDataDAO rawDataDAO = DAOFactory.getRawDataDAO();
        int prodInvPurgedCount = rawDataDAO.purgeProdInv(startTime, customerId);
        int usageCompPurgedCount = rawDataDAO.purgeUsageComp(startTime, customerId);
        int inventoryLateDataPurgedCount = rawDataDAO.purgeInventoryLateData(startTime, customerId);
        
        Map<String, Integer> purgeStats = new HashMap<String, Integer>();
        purgeStats.put(TABLE_PROD_INV, prodInvPurgedCount);
        purgeStats.put(TABLE_USAGE_COMP, usageCompPurgedCount);
        purgeStats.put(TABLE_INVENTORY_LATE_DATA, inventoryLateDataPurgedCount);
        
        return purgeStats;
    }
    
    /**
     * Purge the discovered systems of a customer.
     */
    public static Map<String, Integer> purgeDiscoveredSystems(Date startTime, 
    		long customerId, boolean isAggregatedDataPurged) throws SlmException {  
    	startTime = getMidnightOfTheDay(startTime);
        // With deletedSystems set to true and isAggregatedDataPurged also true, validate returns
        // right after the customer check and skips every date check.
        PurgeManagerBO.validate(startTime, customerId, isAggregatedDataPurged, true);
        
        int purgeCount = DAOFactory.getSystemDiscoveredDAO().purge(startTime, customerId);
        
        Map<String, Integer> purgeStats = new HashMap<String, Integer>();
        purgeStats.put(TABLE_PROD_INV, purgeCount);
        
        return purgeStats;
    }
    
    /**
     * Purge the unknown software for a specific agent, for a specific native software 
     * or for all rows of the customer if the two parameters are null.
     */
    
    public static int purgeUnknownSoftware(Long agentId, Long nativeSwareId, long customerId) throws SlmException {
    	
    	// When both ids are null, every instance row of the customer is purged; otherwise the DAO
    	// gets whichever of the two ids are set.
    	NativeSWareInstanceDAO nSWIDAO = DAOFactory.getNativeSWareInstanceDAO();
    	NativeSWareDAO nSWDAO = DAOFactory.getNativeSWareDAO();
    	
    	int purgeCount=0;
    	
    	if(null==agentId && null==nativeSwareId){
    		purgeCount = nSWIDAO.purge(customerId);
    	}
    	else{
    		purgeCount = nSWIDAO.purge(agentId,nativeSwareId,customerId);
    	}
    	    
    	// The native software purge takes no arguments and runs after every call, whichever branch
    	// was taken.
    	nSWDAO.purge();
    	    	
    	return purgeCount;
    }
    
    /**
     * Checks only that the customer exists; startTime is passed through as given, with no midnight
     * rounding and no signed-report check.
     */
    public static void purgeUsageAggregatedData(Date startTime, 
    		long customerId) throws SlmException {              
        if (null == CustomerBO.findById(customerId)) {
            throw new SlmException("CODIF8034E");
        }
        DAOFactory.getUsageAggregatedDataDAO()
                .purgeUsageAggregatedData(startTime, customerId);
    }
    
    /**
     * Returns 23:59:59 of the day before the provided date.
     */
    private static Date getOneSecondBeforeMidnightSameDay(Date eom) {
        // A time on day D becomes 23:59:59 GMT of day D-1, so startTime.after(result) in validate
        // is true exactly when startTime is at or after midnight of day D.
        Calendar cal = TimeManager.getGmtCalendar();
        cal.setTime(eom);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.SECOND, -1);
        
        return cal.getTime();
    }
    
    /**
     * Round the hours and minutes to 00:00 for the provided date.
     */
    private static Date getMidnightOfTheDay(Date startTime) {
    	// Truncates to 00:00:00.000 of the same day on a GMT calendar, so the result depends on
    	// the GMT date, not on the local date.
    	Calendar cal = TimeManager.getGmtCalendar();
        cal.setTime(startTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime();
	}
    
    /**
     * Throws SlmException when the customer id is unknown, when no signed report exists for a
     * recent date, or when the date reaches into the last signed report's period in a way the
     * flags do not allow; it returns normally in every other case.
     */
    private static void validate(Date startTime, long customerId,
    		boolean isAggregatedDataPurged, boolean deletedSystems) throws SlmException {    	
        if (null == CustomerBO.findById(customerId)) {
            throw new SlmException("CODIF8034E");
        }
        // Only purgeDiscoveredSystems passes true for deletedSystems.
        if(deletedSystems && isAggregatedDataPurged) {
        	return;
        }
        
        /*
         * If the purge days are older than 2 years, then the date validation against signed report is ignored.
         */
        Calendar twoYearsBeforeNow = Calendar.getInstance();
        // This calendar uses the JVM's default time zone, unlike the GMT calendars elsewhere.
        // Purge days older than two years skip the signed-report check entirely.
        twoYearsBeforeNow.add(Calendar.YEAR, -2);
        Date twoYearsBeforeDate = twoYearsBeforeNow.getTime();
    	if (startTime.before(twoYearsBeforeDate)) {
    		return;
    	}

        // From this point a signed report is required; a recent purge date with no report is
        // rejected.
        IBMReportBO reportBO = IBMReportBO.getLastSignedReport(customerId);
        Date startTimeDate;
        /*
         * If there are no signed reports but still the method was called
         * to purge the database, then we must return an error.
         */
        if (reportBO == null) {
            staticTrace.jlog("findRemovalEntriesAge",
                    "No signed reports. Cannot purge database.");
            throw new SlmException("CODIF8036E");
        } else {
            Date startOfSignedDay = reportBO.getPeriodBegin();
            startTimeDate = getOneSecondBeforeMidnightSameDay(startOfSignedDay);        
        
        	// Example: if the report period begins on day B, a purge at midnight of B-1 passes,
        	// while midnight of B or later enters this branch.
        	if (startTime.after(startTimeDate)) {
        		/* The start purge time is on or after the last signed report's start day:
        		 * this is an error unless aggregated data is purged, and even then
        		 * the start purge time must not be after the report's end day.
        		 */
				LocalDate startTimeLocal = new LocalDate(startTime.getTime());

				LocalDate signTimeLocal = new LocalDate(startTimeDate.getTime());
				// Without the aggregated flag, any purge day inside the signed period is refused
				// with both days in local form.
				if (!isAggregatedDataPurged) {
					 throw new SlmException(
	                    "CODIF8057E", new Object[] {startTimeLocal.getDateAsLocal(), signTimeLocal.getDateAsLocal()});
                }
				
				// With the flag set, the purge day may be any day up to and including the report's
				// end day, rounded to midnight. Midnight of the end day passes, and the following
				// day fails.
				Date daysBeforeFinalized = getMidnightOfTheDay(reportBO.getPeriodEnd());
				if(startTime.after(daysBeforeFinalized)) {
					LocalDate finalizedLocal = new LocalDate(startTime.getTime());
					LocalDate finalizedTimeLocal = new LocalDate(daysBeforeFinalized.getTime());
					throw new SlmException(
                            "CODIF8058E", new Object[] {finalizedLocal.getDateAsLocal(), finalizedTimeLocal.getDateAsLocal()});
				}
			}
        }
    }
}
