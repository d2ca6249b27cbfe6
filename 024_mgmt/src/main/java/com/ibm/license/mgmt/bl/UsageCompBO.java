package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.UsageCompDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UsageCompBO:
 * Business Object (BO) that handles the access to the DB layer
 * and to the UsageCompVO object.
 */
public class UsageCompBO extends BO {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + 
            "All rights reserved.";
	
	/**
	 * Holds a UsageCompDAO.VO object that is encapsulated by this object.
	 */
	private UsageCompDAO.UsageCompVO vo = null;
	
	// Private trace feeder
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UsageCompBO.class);	
	
	/**
	 * Converts a list of UsageCompBO into a list of UsageCompDAO.VO
	 * This is done in order to call the dao layer.
	 * @param listBO List of UsageCompBO
	 * @return List of UsageCompDAO.VO
	 */
	private static List<DAO.PersistentVO> convertToVOList(List<UsageCompBO> listBO) {
		
		List<DAO.PersistentVO> listVO = new ArrayList<DAO.PersistentVO>();
		
		// loop on the BO
		for(UsageCompBO currBO : listBO){
			// The VO itself is passed, not a copy, so the DAO works on the same object this BO
			// holds.
			listVO.add(currBO.vo);
		}
		
		return listVO;
	}
	

	/**
	 * Gets the next day to aggregate. 
	 * If there is no data in Aggr_pending, we should return null. 
	 * In this case the returned date will be lower than any other day,
	 * which means that the usage is never late.
	 * @return The next date to be aggregated.
	 * @throws SlmException in case of error.
	 */
	private static Date getFirstToAggregateDay() throws SlmException {
		// The result serves as lastAggregationTimeStamp in getUsageArrivalStatus and as the
		// day-precision bound in insertAll.
		return AggrPendingDAO.getLastDateWithAggregationData();
	}
	

	/**
     * Returns the amount of time (in milliseconds or days, depends on inMillis
     * parameter) that should be waited for late usage data. (approximately =
     *  time it takes to aggregate whole month)
	 * @throws SlmException
    */
    public static int getMaxWaitingTimeForLateData(boolean inMillis) 
            throws SlmException {
        ControlHandlerDAO.ControlVO vo;
        ControlHandlerDAO controlHandlerDAO =
            DAOFactory.getControlHandlerDAO();
        vo = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load(
				"MAX_WAITING_TIME_FOR_LATE_DATA");
        
        // The control value is a whole number of days. A non-numeric value throws
        // NumberFormatException.
        int waitingTime = Integer.parseInt(vo.getValue());
        if (inMillis) {
            // One day is 86,400,000 ms. The product is computed as a long and capped at
            // Integer.MAX_VALUE, since 25 days or more does not fit in an int.
            return (int) Math.min((long) waitingTime * 24 * 60 * 60 * 1000, Integer.MAX_VALUE);
        } 
        
        return waitingTime;
    }


	/**
	 * Gets the arrival status: if the usage is 
	 * in time or late, or should be discarded.
	 * If late, lastAggregationTimeStamp indicates until when the <br>
	 * aggregation was run. Else, it is meaningless.
	 * @param startTime The usage startTime.
	 * @param lastAggregationTimeStamp The time of the last aggregation
	 * that was run (AkA latest date to aggregate)
	 * @throws SlmException In case of error.
	 */
	public static int getUsageArrivalStatus(Date startTime, 
			Date lastAggregationTimeStamp) throws SlmException {

		int maxWaitingForLateData = 0;

		int status = 0;

		// The waiting time is read from the control table on every call, so insertAll reads it
		// once per usage record.
		maxWaitingForLateData = getMaxWaitingTimeForLateData(false);

		Date now = new Date();

		// The copy is truncated to the start of its day so the caller's startTime keeps its time
		// of day. The up-to-date test below still uses the untruncated startTime.
		Date startDate = new Date(startTime.getTime());
        DB2Utility.removeTimeOfDay(startDate);
        
		// Usage starting at or after the last aggregation time is up to date. Only earlier usage
		// is measured against the waiting period.
		if (!startTime.before(lastAggregationTimeStamp)) {
			status = USAGE_IS_UP_TO_DATE;
		}
		else {

			// Is NOW still within the waiting period for late data
			// (plus one day) counted from the start day of the usage?
			if (now.before(
        new Date(startDate.getTime() + (maxWaitingForLateData + 1L) * 24 * 60 * 60 * 1000))) {
        
				// The cutoff is the usage's start day at midnight, plus the waiting period, plus
				// one day. For example, with a 3-day wait and usage starting on day D at 14:00,
				// the cutoff is D at 00:00 plus 4 days. Before that the usage is late; after it,
				// the usage is discarded.
				status = USAGE_IS_LATE;       
			}
			else {
				status = USAGE_SHOULD_BE_DISCARDED;
			}
		}
		return status;
	}

    /**
	 * Inserts a list of usage data to late_data table.
	 * @param listBOs The usage list to insert.
	 * @throws SlmException In case of error.
	 */
	private static void insertLateUsage(List<UsageCompBO> listBOs) throws SlmException {
		
		List<UsageLateDataBO> listToInsert = new ArrayList<UsageLateDataBO>();

		UsageLateDataBO currLateDataBO = null;
		
		for(UsageCompBO currBO : listBOs) {
			currLateDataBO = new UsageLateDataBO();
            currLateDataBO.setComponentId(currBO.getComponentId());
            currLateDataBO.setScopeId(currBO.getScopeId());
            
            // The late-data row takes the agent OID as its agent ID.
            currLateDataBO.setAgentId(currBO.getAgentOid());
            
            // Dates are converted to Timestamp for the late-data VO. A null start or end time
            // throws NullPointerException.
            currLateDataBO.setStartTime(
                new Timestamp(currBO.getStartTime().getTime()));
            currLateDataBO.setEndTime(new Timestamp(currBO.getEndTime().getTime()));
            currLateDataBO.setUserName(currBO.getUserName());
            currLateDataBO.setAgtTransactionId(currBO.getAgtTransactionId());

			listToInsert.add(currLateDataBO);
		}

		UsageLateDataBO.insertAll(listToInsert);

	}


	/**
	 * Checks if the aggregation is currently running or not.
	 * It is not running if <code>LAST_AGGREGATE_STEP</code> = 0 in control 
	 * table, and 'true' otherwise.
	 * @return true if its running, false otherwise.
	 * @throws SlmException 
	 */
	private static boolean isAggregationRun() throws SlmException {
		ControlHandlerBO controlBO = new ControlHandlerBO();
		boolean aggregationRun = false;
		// Any positive step counts as running. Zero or a negative value counts as not running.
		if (controlBO.getIntValue(
				"LAST_AGGREGATE_STEP") > 0) {
			aggregationRun = true;
		}
		return aggregationRun;
	}

	
	/**
	 * Constructor. 
	 * @param vo 
	 */
	private UsageCompBO(UsageCompDAO.UsageCompVO vo)
	{
        this.vo = vo;
	}

	/**
	 * Constructor. 
	 */
	public UsageCompBO()
    {
        vo = new UsageCompDAO.UsageCompVO();
    }

	/**
	 * Inserts the Usage data to the database.
	 * @throws SlmException in case of error
	 */

	public void insert() throws SlmException {
		List<UsageCompBO> list = new ArrayList<UsageCompBO>();
		// The new BO shares this object's VO, so the insert writes this object's data.
		list.add(new UsageCompBO(this.vo));
		insertAll(list);
	}
	
	/**
	 * Fills the BO with UsageComp table row with the row specified by the PK.
	 * @param oid The PK of the row.
	 * @throws SlmException In case of error.
	 */
	public void load(long oid) throws SlmException {
		vo = (UsageCompDAO.UsageCompVO) DAOFactory.getUsageCompDAO().load(oid);
	}

	/**
	 * Inserts a list of usage data to the corresponding table.
	 * Before inserting, it makes sure that it will be inserted
	 * to the 'usage' table or the 'late_data' table according
	 * to its age.
	 * @param listBOs The usage list to insert.
	 * @throws SlmException In case of error.
	 */
	public static void insertAll(List<UsageCompBO> listBOs)
			throws SlmException {

		UsageCompDAO dao = DAOFactory.getUsageCompDAO();

		List<UsageCompBO> listToInsert = new ArrayList<UsageCompBO>();
		List<UsageCompBO> listLate = new ArrayList<UsageCompBO>();

		Date lastToAggregateDay = null;

		// The aggregation day and the running flag are each read once and applied to the whole
		// batch.
		lastToAggregateDay = getFirstToAggregateDay();

		int currArrivalStatus;

		boolean aggregationRun = isAggregationRun();

		for(UsageCompBO currBO : listBOs) {
			currArrivalStatus = getUsageArrivalStatus(
					currBO.getStartTime(), lastToAggregateDay); 

			if (currArrivalStatus == USAGE_SHOULD_BE_DISCARDED) {
				// Usage should be discarded
				trace.jlog("insertAll", "Usage is discarded because "
						+ "it is too old (startTime=" + 
						DB2Utility.formatDate(currBO.getStartTime()) + ")");
				continue;
			}
			
			// Late usage always goes to the late-data table. If its end day is on or after the
			// last aggregated day and aggregation is not running, it is also written to the usage
			// table, so one record can land in both.
			if (currArrivalStatus == USAGE_IS_LATE) {
				// Usage is late data.
				listLate.add(currBO);

				// If the aggregation is NOT running now, 
				// and if the end date is after the last aggregation,
				// the usage should not be deleted.
				// In this case, it will still be inserted to Usage table.
                
				// Day precision.
                if ((DB2Utility.compareDatesWithDayPrecision(currBO.getEndTime(), 
						lastToAggregateDay) >= 0) && !aggregationRun) {
					listToInsert.add(currBO);
				}

				continue;
			}
				
			// Usage is up to date
			listToInsert.add(currBO);
		}

		// Usage rows are written before late-data rows. If this insert throws, the late data is
		// not written.
		dao.insertAll(convertToVOList(listToInsert));

		// Save late data in late data table.

		insertLateUsage(listLate);
	}
	
	
	/**
	 * Moves late data to the too late table, and removes the old data
	 * from usage. Notice - DB must be locked.
	 * @throws SlmException
	 */
	public static void cleanUsage() throws SlmException {
		
		// The waiting time is passed in days, not milliseconds.
		DAOFactory.getUsageCompDAO().cleanUsage(getMaxWaitingTimeForLateData(false));
		
	}
	
	/**
	 * Moves the usage since the last move to 
	 * the usage archive table.
	 * @param timeStampToMoveTo The time stamp until 
	 * which usage should be moved.
	 * @throws SlmException  
	 */
	public static void moveUsage(long timeStampToMoveTo) throws SlmException 
	{
		DAOFactory.getUsageCompDAO().moveUsage(timeStampToMoveTo);
	}
	
	/** 
	 * Moves the late data since the last move to 
	 * the too late data table.
	 * @param timeStampToMoveTo The time stamp until 
	 * which late data should be moved.
	 * @throws SlmException  
	 */
	public static void moveLateUsage(long timeStampToMoveTo) throws SlmException 
	{
		DAOFactory.getUsageCompDAO().moveLateUsage(timeStampToMoveTo);
	}
	
	/**
	 * Getter for the PK of the usage table row.
	 * @return PK
	 */
	public long getOid() {
		return vo.getOid();
	}

	/**
	 * Getter for the agent id of the transaction related to this usage.  
	 * @return Agent ID.
	 */
	public long getAgentOid() {
		return vo.getAgentOid();
	} 
	
    /**
     * Getter for the generic user name of the transaction related to this usage.  
     * @return Generic user name of the transaction related to this usage.
     */
    public String getUserName() {
        return vo.getUserName();
    } 	


	/**
	 * Setter for the agent ID of the transaction related to this usage.
	 * @param agentId Agent ID.
	 */
	public void setAgentOid(long agentId) {
		vo.setAgentOid(agentId);
	}	

	// ----------------------------------------------------------------------------

	/**
	 * Setter for the ID of the transaction related to this usage.
	 * @param agtTransactionId Transaction ID.
	 */
	public void setAgtTransactionOid(long agtTransactionId) {
		vo.setAgtTransactionOid(agtTransactionId);
	}

	// ----------------------------------------------------------------------------

	/**
	 * Setter for the TCT component ID related to this usage.
	 * @param value Component ID.
	 */
	public void setComponentOid(long value) {
		vo.setComponentOid(value);
	}

	/**
	 * Setter for the usage end-time.
	 * @param endTime Usage end-time.
	 */
	public void setEndTime(Date endTime) {
		vo.setEndTime(endTime);
	}
	
	/**
     * Setter for the usage scope Oid.
     * @param scopeOid Scope Oid
     */
    public void setScopeOid(String scopeOid) {
        vo.setScopeOid(scopeOid);
    }

	/**
	 * Setter for the usage start-time.
	 * @param startTime Usage start-time.
	 */
	public void setStartTime(Date startTime) {
		vo.setStartTime(startTime);
	}
	
    /**
     * Setter for the generic user name of the usage. 
	 * @param userName Generic user name.
     */
    public void setUserName(String userName) {
        vo.setUserName(userName);
    }

	
	/**
	 * Getter for the usage end-time.
	 * @return Usage end-time.
	 */
	public Date getEndTime() {
		return vo.getEndTime(); 
	}

	/**
	 * Getter for the usage start-time.
	 * @return Usage start-time.
	 */
	public Date getStartTime(){
		return vo.getStartTime();
	}

	/**
	 * Getter for the ID of the TCT component related to this usage.
	 */
	public long getComponentId() {
		return vo.getComponentOid();
	}
	
    /**
     * Getter for the scope ID related to this usage.
     */
     public String getScopeId() {
        return vo.getScopeOid();
    }

	/**
	 * Getter for the ID of the transaction related to this usage.
	 */
	public long getAgtTransactionId() {
		return vo.getAgtTransactionOid();
	}
	
	/**
	 * These are the values getUsageArrivalStatus returns and insertAll tests.
	 */
	public final static int USAGE_IS_UP_TO_DATE = 0;
	public final static int USAGE_IS_LATE = 1;
	public final static int USAGE_SHOULD_BE_DISCARDED = 2;

}
