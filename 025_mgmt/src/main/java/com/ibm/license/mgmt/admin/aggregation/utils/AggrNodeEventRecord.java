package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

/**
 * One node event for a product: the full and sub-capacity high-water marks of cores and PVU, plus
 * the agent count. Events are read from the temporary table during aggregation and from the full
 * table during recalculation.
 */
public class AggrNodeEventRecord implements INodeEventRecord {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static final String AGGREGATION_TABLE_NAME = "ADM.TEMP_PRD_NODE_AGGR_EVENT"; 
	private static final String RECALCULATION_TABLE_NAME = "ADM.PRD_NODE_AGGR_EVENT";
	
	/**
	 * Half-open interval: the initial timestamp is inclusive and the final one exclusive.
	 */
	private static final String SQL_TIME_INTERVAL_PART = " ? <= EVENT_TIME AND EVENT_TIME < ? ";

	/**
	 * Both placeholders are substituted with replaceFirst, which treats them as regular
	 * expressions. They must stay free of regex metacharacters and appear only once in the SQL.
	 */
	private static final String SQL_IN_CLAUSE = "%inClauSe%";
	private static final String SQL_TABLE_NAME = "%tabbleNname%";
	
	
//	For aggregation = reading the pre-aggregated data:
	
	private static final String SQL_GET_ALL_PRODS_AGGREGATION = " SELECT DISTINCT PROD_ID" +
	                                                            " FROM " + AGGREGATION_TABLE_NAME;
	
	/**
	 * Column order must match the ResultSet constructor.
	 */
	private static final String SQL_GET_ALL_EVENTS_PART1 = 
		"SELECT  PROD_ID, EVENT_TIME, NODE_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, NO_OF_AGENTS " +  
		"FROM " + SQL_TABLE_NAME +  
		" WHERE prod_id " + SQL_IN_CLAUSE + " ";

	private static final String SQL_GET_ALL_EVENTS_RECALCULATION_PART2 =
		" AND " + SQL_TIME_INTERVAL_PART +  
		" ORDER BY EVENT_TIME"; 
	
	/**
	 * Aggregation reads the whole temporary table with no time filter. For that reason only the
	 * recalculation branch binds parameters.
	 */
	private static final String SQL_GET_ALL_EVENTS_AGGREGATION =
		SQL_GET_ALL_EVENTS_PART1 +  
		" ORDER BY EVENT_TIME"; 
	
	private static final String SQL_GET_ALL_EVENTS_RECALCULATION =
		SQL_GET_ALL_EVENTS_PART1 +  
		SQL_GET_ALL_EVENTS_RECALCULATION_PART2; 

	
	
	private Long productId;
	private Timestamp eventTime;
	private Long nodeId;
	private int hwmCoresFull;
	private int hwmCoresSub;
	private int hwmPvuFull;
	private int hwmPvuSub;
	private int numberOfAgents;
	
	
	public AggrNodeEventRecord(){};
	
	public AggrNodeEventRecord(Timestamp evTime, Long hId, int hCores, int hsCores, int hPVU, int hsPVU, int noOfAgents){
		eventTime=evTime;
		nodeId=hId;
		hwmCoresFull=hCores;
		hwmCoresSub=hsCores;
		hwmPvuFull=hPVU;
		hwmPvuSub=hsPVU;
		numberOfAgents=noOfAgents;
	}
	
	public AggrNodeEventRecord(ResultSet rs) throws SQLException{
		int col=1;

		productId = DB2Utility.getLong(rs, col++);
		eventTime = DB2Utility.getGmtTimestamp(rs, col++);
		nodeId = DB2Utility.getLong(rs, col++);
		hwmCoresFull = DB2Utility.getInteger(rs, col++);
		hwmCoresSub = DB2Utility.getInteger(rs, col++);
		hwmPvuFull = DB2Utility.getInteger(rs, col++);
		hwmPvuSub = DB2Utility.getInteger(rs, col++);
		numberOfAgents = DB2Utility.getInteger(rs, col++);
	}
	
	/**
	* The aggregation does not care about the Node Tier.
	*/
	public void updateNodeTier(Map<Long,Long> aNodeTierMap) {
	    // DO NOTHING
	}
	
    /**
     * if the recalculationContext is true - that means that the request is in the context of recalculation that reads the data from the full data
     * (PRD_NODE_AGGR_EVENT) table within the given time interval. Else it means that the context is of Aggregation that reads
     * the data that was pre aggregated (TEMP_PRD_NODE_AGGR_EVENT).
     * 
     */
	public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection connection, Timestamp initialTimestamp, Timestamp finalTimestamp, Set<Long>  prodIdsBucket,  boolean recalculationContext) 
	throws SQLException {
		PreparedStatement ps = null; 
		
		String inClauseNums = DbUtility.buildInClauseNums(prodIdsBucket, new Long(0));   
		
		if (recalculationContext) {
			// The product ids are written into the SQL text itself, so the only bound parameters
			// are the two timestamps.
			String sqlGetAllEventsRecalculation = AggrNodeEventRecord.SQL_GET_ALL_EVENTS_RECALCULATION.replaceFirst(SQL_IN_CLAUSE, inClauseNums);
			sqlGetAllEventsRecalculation = sqlGetAllEventsRecalculation.replaceFirst(SQL_TABLE_NAME, RECALCULATION_TABLE_NAME);
			
			ps = connection.prepareStatement(sqlGetAllEventsRecalculation);
	  	  	int col=1;
	  	  	DB2Utility.setGmtTimestamp(ps, col++, initialTimestamp);
	  	  	DB2Utility.setGmtTimestamp(ps, col++, finalTimestamp);
		} else {
			String sqlGetAllEventsAggregation = AggrNodeEventRecord.SQL_GET_ALL_EVENTS_AGGREGATION.replaceFirst(SQL_IN_CLAUSE, inClauseNums);
			sqlGetAllEventsAggregation = sqlGetAllEventsAggregation.replaceFirst(SQL_TABLE_NAME, AGGREGATION_TABLE_NAME);

			ps = connection.prepareStatement(sqlGetAllEventsAggregation);
		}
		
	    return ps;		
	}

	public PreparedStatement prepareAndFillSelectAllProductsStatement(Connection connection) throws SQLException {
		PreparedStatement ps = null;
		// The product list always comes from the temporary table, whatever the context.
		ps = connection.prepareStatement(SQL_GET_ALL_PRODS_AGGREGATION);
	    return ps;
	}


	/**
	 * The deltas are this record minus origRecord. Arguments must be AggrNodeEventRecord and HWM,
	 * or the casts throw. The agent delta is written to both the full and the sub HWM. For
	 * example, a previous PVU full of 100 and a current one of 70 give a delta of -30.
	 */
	public INodeEventRecord computeDeltasAndUpdateRecord( INodeEventRecord origRecord,
						IHWM fullCapDelta, IHWM subCapDelta) {
		AggrNodeEventRecord anerV = (AggrNodeEventRecord)origRecord;
		HWM fullValue = (HWM)fullCapDelta;
		HWM subValue = (HWM)subCapDelta;
		
		// In this case null is returned, and no record is created.
		if (anerV == null) { // no previous record: the deltas are the full values of this record
			fullValue.setPVUValue(hwmPvuFull);
			fullValue.setCoresValue(hwmCoresFull);
			fullValue.setNumberOfAgents(numberOfAgents);
			
			subValue.setPVUValue(hwmPvuSub);
			subValue.setCoresValue(hwmCoresSub);
			subValue.setNumberOfAgents(numberOfAgents);
		} else {
			fullValue.setPVUValue(hwmPvuFull - anerV.getHwmPvuFull());
			fullValue.setCoresValue(hwmCoresFull - anerV.getHwmCoresFull());
			fullValue.setNumberOfAgents(numberOfAgents - anerV.getNumberOfAgents());
			
			subValue.setPVUValue(hwmPvuSub - anerV.getHwmPvuSub());
			subValue.setCoresValue(hwmCoresSub - anerV.getHwmCoresSub());
			subValue.setNumberOfAgents(numberOfAgents - anerV.getNumberOfAgents());

			// origRecord is overwritten in place with this record's values, so the next call
			// computes deltas against them.
			anerV.setHwmPvuFull(hwmPvuFull);
			anerV.setHwmPvuSub(hwmPvuSub);
			anerV.setHwmCoresFull(hwmCoresFull);
			anerV.setHwmCoresSub(hwmCoresSub);
			anerV.setNumberOfAgents(numberOfAgents);
		}
		
	  	return anerV;
	}
	
	public boolean isZero() {
		// Negative values count as zero.
		return (hwmCoresFull <= 0  && hwmCoresSub <= 0 && hwmPvuFull <= 0 && hwmPvuSub <= 0  && numberOfAgents <= 0);
	}
	
	/**
	 * Tells whether the record has agents but no cores or PVU values.
	 * 
	 * @return true if the record is excluded.
	 * 
	 * */
	public boolean isExcluded() {		
		// An excluded record is never zero, because isZero requires agents <= 0 while this
		// requires agents > 0.
		return (numberOfAgents > 0 && hwmCoresFull <= 0  && hwmCoresSub <= 0 && hwmPvuFull <= 0 && hwmPvuSub <= 0);
	}
	
	/**
	 *  This function clones this object.
	 * 
	 *  @return the <code>Object</code>.
	 * 
	 */
	@Override
	public Object clone()  {
		// The clone gets its own copy of eventTime, but productId is not carried over and stays
		// null. A null eventTime or nodeId throws here.
		AggrNodeEventRecord rec = new AggrNodeEventRecord((Timestamp)eventTime.clone(), new Long(nodeId.longValue()),
				hwmCoresFull, hwmCoresSub, hwmPvuFull, hwmPvuSub, numberOfAgents );
		return rec;
	}
	
    /**
     * Returns the eventTime.
     * @return Timestamp
     */
    public Timestamp getEventTime() {
        return eventTime;
    }

    /**
     * Sets the eventTime.
     * @param eventTime The eventTime to set
     */
    public void setEventTime(Timestamp eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Returns the nodeId.
     * @return Long
     */
    public Long getNodeId() {
        return nodeId;
    }

    /**
     * Sets the nodeId.
     * @param nodeId The nodeId to set
     */
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the hwmCoresFull.
     * @return int
     */
    public int getHwmCoresFull() {
        return hwmCoresFull;
    }

    /**
     * Sets the hwmCoresFull.
     * @param hwmCoresFull The hwmCoresFull to set
     */
    public void setHwmCoresFull(int hwmCoresFull) {
        this.hwmCoresFull = hwmCoresFull;
    }

    /**
     * Returns the hwmCoresSub.
     * @return int
     */
    public int getHwmCoresSub() {
        return hwmCoresSub;
    }

    /**
     * Sets the hwmCoresSub.
     * @param hwmCoresSub The hwmCoresSub to set
     */
    public void setHwmCoresSub(int hwmCoresSub) {
        this.hwmCoresSub = hwmCoresSub;
    }

    /**
     * Returns the hwmPvuFull.
     * @return int
     */
    public int getHwmPvuFull() {
        return hwmPvuFull;
    }

    /**
     * Sets the hwmPvuFull.
     * @param hwmPvuFull The hwmPvuFull to set
     */
    public void setHwmPvuFull(int hwmPvuFull) {
        this.hwmPvuFull = hwmPvuFull;
    }

    /**
     * Returns the hwmPvuSub.
     * @return int
     */
    public int getHwmPvuSub() {
        return hwmPvuSub;
    }

    /**
     * Sets the hwmPvuSub.
     * @param hwmPvuSub The hwmPvuSub to set
     */
    public void setHwmPvuSub(int hwmPvuSub) {
        this.hwmPvuSub = hwmPvuSub;
    }

    /**
     * Returns the numberOfAgents.
     * @return int
     */
    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    /**
     * Sets the numberOfAgents.
     * @param numberOfAgents The numberOfAgents to set
     */
    public void setNumberOfAgents(int numberOfAgents) {
        this.numberOfAgents = numberOfAgents;
    }

    /**
     * Returns the productId.
     * @return Long
     */
    public Long getProductId() {
        return productId;
    }
}
