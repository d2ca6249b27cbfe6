package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * This class define Producer Node Aggregation Event Record for RVU
 *
 */
public class RvuProdNodeAggrEventRecord implements IHWMAggregationRecord
{

	/**
     * copyright notice
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " +
            "All rights reserved.";
	
	
    /**
     * Column list and values part of the insert statement for producer node aggregation event data for RVU
     */
	protected static final String SQL_INSERT_RVU_PRD_NODE_AGGR_EVENT = " (  event_time, " +
	"  prod_id, " +
	"  node_id, " +
	"  report_group_id, " +
	"  hwm_cores_full, " +
	"  hwm_cores_sub, " +
	"  hwm_rvu_full, " +
	"  hwm_rvu_sub, " +
	"  no_of_agents, " +
	"  charge_unit ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	/**
	 * Event time
	 */
	private final Date eventTime;

	/**
	 * Product ID
	 */
	private final long prodId;

	/**
	 * Node Id
	 */
	private final long nodeId;

	/**
	 * Report Group ID
	 */
	private final long reportGroupId;

	/**
	 * HWM cores full capacity on Node
	 */
	private Long hwmCoresFull = null;

	/**
	 * HWM cores sub capacity on Node
	 */
	private Long hwmCoresSub = -1l;
	
	/**
	 * HWM RVU full capacity on Node
	 */
	private Long hwmRvuFull = null;
	
	/**
	 * HWM RVU sub capacity on Node
	 */
	private Long hwmRvuSub = -1l;
	
	/**
	 * Charge unit
	 */
	private String chargeUnit;
	
	/**
	 * No of agents
	 */
	private long noOfAgents = 0l; 
	
	/**
	 * The name of database table used to store producer node aggregation event data
	 */
	private String tableName = "adm.temp_rvu_prd_node_aggr_event";

	/**
	 * Class constructor
	 */
	public RvuProdNodeAggrEventRecord(Date eventDate, long prodId, long nodeId,
			long reportGroupId, Long hwmCoresFull, Long hwmCoresSub, Long hwmRvuFull, 
			Long hwmRvuSub, String chargeUnit, long noOfAgents) {
		// The date is cloned so that later changes to the caller's Date do not alter this record.
		// A null eventDate throws NullPointerException.
		this.eventTime = (Date) eventDate.clone();
		this.prodId = prodId;
		this.nodeId = nodeId;
		this.reportGroupId = reportGroupId;
		// A null argument leaves the field default in place: the full capacity values stay null
		// and the sub capacity values stay -1.
		if (hwmCoresFull != null) {
			this.hwmCoresFull = hwmCoresFull;
		}
		if (hwmCoresSub != null) {
			this.hwmCoresSub = hwmCoresSub;
		}
		if (hwmRvuFull != null) {
			this.hwmRvuFull = hwmRvuFull;
		}
		if (hwmRvuSub != null) {
			this.hwmRvuSub = hwmRvuSub;
		}
		this.chargeUnit = chargeUnit;
		this.noOfAgents = noOfAgents;	
	}

	/**
	 * Class copy constructor
	 * @param rec
	 */
	public RvuProdNodeAggrEventRecord(RvuProdNodeAggrEventRecord rec) {
		// The same copying rules apply as in the main constructor. A null rec or a null event time
		// throws NullPointerException.
		this.eventTime = (Date) rec.eventTime.clone();
		this.prodId = rec.prodId;
		this.nodeId = rec.nodeId;
		this.reportGroupId = rec.reportGroupId;
		// Only non-null values are taken over. A sub capacity value set to null through a setter
		// therefore comes out as -1 in the copy, not null.
		if (rec.hwmCoresFull != null) {
			this.hwmCoresFull = rec.hwmCoresFull;
		}
		if (rec.hwmCoresSub != null) {
			this.hwmCoresSub = rec.hwmCoresSub;
		}
		if (rec.hwmRvuFull != null) {
			this.hwmRvuFull = rec.hwmRvuFull;
		}
		if (rec.hwmRvuSub != null) {
			this.hwmRvuSub = rec.hwmRvuSub;
		}
		this.chargeUnit = rec.chargeUnit;
		this.noOfAgents = rec.noOfAgents;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggregationRecord#getTableName()
	 */
	@Override
	public String getTableName(){
		return tableName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggregationRecord#getSqlInsertStatement()
	 */
	@Override
	public String getSqlInsertStatement() {
		
		// The column list begins with a space, which keeps the table name and the opening
		// parenthesis apart.
		return "INSERT INTO  " + getTableName() + SQL_INSERT_RVU_PRD_NODE_AGGR_EVENT;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggregationRecord#getSqlDeleteStatement()
	 */
	@Override
	public String getSqlDeleteStatement() {
		
		// There is no WHERE clause, so every row of the table is removed.
		return "DELETE FROM  " + getTableName();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.IAggregationRecord#insertIntoStatement(java.sql.PreparedStatement)
	 */
	@Override
	public void insertIntoStatement(PreparedStatement stmt)
			throws SQLException {
		// Parameters are bound in the exact order of the column list in
		// SQL_INSERT_RVU_PRD_NODE_AGGR_EVENT, ending with no_of_agents and then charge_unit.
		// Reordering either side shifts values into the wrong columns.
		int i = 1;
		DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(eventTime.getTime()));
		DB2Utility.setLong(stmt, i++, prodId);
		DB2Utility.setLong(stmt, i++, nodeId);
		DB2Utility.setLong(stmt, i++, reportGroupId);
		DB2Utility.setLong(stmt, i++, hwmCoresFull);
		DB2Utility.setLong(stmt, i++, hwmCoresSub);
		DB2Utility.setLong(stmt, i++, hwmRvuFull);
		DB2Utility.setLong(stmt, i++, hwmRvuSub);
		DB2Utility.setLong(stmt, i++, noOfAgents);
		DB2Utility.setString(stmt, i++, chargeUnit);
		
	}

	/**
	 * @return hwmCoresFull
	 */
	public Long getHwmCoresFull() {
		return hwmCoresFull;
	}

	/**
	 * @param hwmCoresFull
	 */
	public void setHwmCoresFull(Long hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	/**
	 * @return hwmCoresSub
	 */
	public Long getHwmCoresSub() {
		return hwmCoresSub;
	}

	/**
	 * @param hwmCoresSub
	 */
	public void setHwmCoresSub(Long hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	/**
	 * @return hwmRvuFull
	 */
	public Long getHwmRvuFull() {
		return hwmRvuFull;
	}

	/**
	 * @param hwmRvuFull
	 */
	public void setHwmRvuFull(Long hwmRvuFull) {
		this.hwmRvuFull = hwmRvuFull;
	}

	/**
	 * @return hwmRvuSub
	 */
	public Long getHwmRvuSub() {
		return hwmRvuSub;
	}

	/**
	 * @param hwmRvuSub
	 */
	public void setHwmRvuSub(Long hwmRvuSub) {
		this.hwmRvuSub = hwmRvuSub;
	}

	/**
	 * @return chargeUnit
	 */
	public String getChargeUnit() {
		return chargeUnit;
	}

	/**
	 * @param chargeUnit
	 */
	public void setChargeUnit(String chargeUnit) {
		this.chargeUnit = chargeUnit;
	}

	/**
	 * @return eventTime
	 */
	public Date getEventTime() {
		// The held Date itself is returned, so a change made by the caller shows in this record.
		return eventTime;
	}

	/**
	 * @return prodId
	 */
	public long getProdId() {
		return prodId;
	}

	/**
	 * @return nodeId
	 */
	public long getNodeId() {
		return nodeId;
	}

	/**
	 * @return reportGroupId
	 */
	public long getReportGroupId() {
		return reportGroupId;
	}

	/**
	 * @return noOfAgents
	 */
	public long getNoOfAgents() {
		return noOfAgents;
	}

	/**
	 * @param noOfAgents
	 */
	public void setNoOfAgents(long noOfAgents) {
		this.noOfAgents = noOfAgents;
	}
}
