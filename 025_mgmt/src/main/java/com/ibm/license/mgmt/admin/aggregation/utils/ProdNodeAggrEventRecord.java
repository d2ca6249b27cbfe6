package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A product node aggregation event record, used for inserting into the
 * product node aggregation event table.
 * 
 */
public class ProdNodeAggrEventRecord implements IHWMAggregationRecord {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Column fragment only; getSqlInsertStatement prefixes "INSERT INTO" and the table name. The
	 * eight placeholders are bound by insertIntoStatement in this column order.
	 */
	protected static final String SQL_INSERT_PRD_NODE_AGGR_EVENT = " (  event_time, "
		+ "  prod_id, "
		+ "  node_id, "
		+ "  hwm_cores_full, "
		+ "  hwm_cores_sub, "
		+ "  hwm_pvu_full, "
		+ "  hwm_pvu_sub, "
		+ "  no_of_agents ) "
		+ "VALUES "
		+ "(?, ?, ?, ?, ?, ?, ?, ?) ";

	/**
	 * The event time
	 */
	private final Date eventTime;

	/**
	 * The product ID
	 */
	private final long prodId;

	/**
	 * The node ID
	 */
	private final long nodeId;

	/**
	 * hwm cores full
	 */
	private Long hwmCoresFull = null;

	/**
	 * hwm cores sub
	 */
	private Long hwmCoresSub = -1L;

	/**
	 * hwm pvu full
	 */
	private Long hwmPvuFull = null;

	/**
	 * hwm pvu sub
	 */
	private Long hwmPvuSub = -1L;

	/**
	 * no of agents
	 */
	private long noOfAgents = 0L;
	
	/**
	 * table name
	 */
	private String tableName = "adm.temp_prd_node_aggr_event";

	/**
	 * eventDate must not be null and is cloned, so later changes to the caller's Date don't reach
	 * this record. A null sub value keeps the default of -1, while a null full value is stored as
	 * null.
	 */
	public ProdNodeAggrEventRecord(Date eventDate, long prodId, long nodeId, Long hwmCoresFull, Long hwmCoresSub,
			Long hwmPvuFull, Long hwmPvuSub, long noOfAgents) {
		this.eventTime = (Date) eventDate.clone();
		this.prodId = prodId;
		this.nodeId = nodeId;
		this.hwmCoresFull = hwmCoresFull;
		if(hwmCoresSub != null){
			this.hwmCoresSub = hwmCoresSub;
		}
		this.hwmPvuFull = hwmPvuFull;
		if(hwmPvuSub != null){
			this.hwmPvuSub = hwmPvuSub;
		}
		this.noOfAgents = noOfAgents;
	}

	/**
	 * Same rules as the main constructor; a null sub value in rec, possible only through a setter,
	 * becomes -1.
	 */
	public ProdNodeAggrEventRecord(ProdNodeAggrEventRecord rec) {
		this.eventTime = (Date) rec.eventTime.clone();
		this.prodId = rec.prodId;
		this.nodeId = rec.nodeId;
		this.hwmCoresFull = rec.hwmCoresFull;
		if(rec.hwmCoresSub != null){
			this.hwmCoresSub = rec.hwmCoresSub;
		}
		this.hwmPvuFull = rec.hwmPvuFull;
		if(rec.hwmPvuSub !=null){
			this.hwmPvuSub = rec.hwmPvuSub;
		}
		this.noOfAgents = rec.noOfAgents;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * prepare the INSERT sql statement.
	 */
	public String getSqlInsertStatement() {
		String sqlStatement = "INSERT INTO  " + getTableName() + SQL_INSERT_PRD_NODE_AGGR_EVENT;
		return sqlStatement;
	}

	/**
	 * prepare the DELETE sql statement, that is used for deleting all the data
	 * inside the table.
	 */
	public String getSqlDeleteStatement() {
		// No WHERE clause, so this empties the whole table.
		String deleteStmt = "DELETE FROM  " + getTableName();
		return deleteStmt;
	}
	

	/**
	 * prepare the INSERT statement.
	 */
	public void insertIntoStatement(PreparedStatement stmt) throws SQLException {

		int i = 1;
		// eventTime is written as a GMT timestamp; its millisecond value is copied into a new
		// Timestamp.
		DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(eventTime.getTime()));
		DB2Utility.setLong(stmt, i++, prodId);
		DB2Utility.setLong(stmt, i++, nodeId);
		DB2Utility.setLong(stmt, i++, hwmCoresFull);
		DB2Utility.setLong(stmt, i++, hwmCoresSub);
		DB2Utility.setLong(stmt, i++, hwmPvuFull);
		DB2Utility.setLong(stmt, i++, hwmPvuSub);
		DB2Utility.setLong(stmt, i++, noOfAgents);
	}

	/**
	 * @return the hwmCoresFull
	 */
	public Long getHwmCoresFull() {
		return hwmCoresFull;
	}

	/**
	 * @param hwmCoresFull
	 *            the hwmCoresFull to set
	 */
	public void setHwmCoresFull(Long hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	/**
	 * @return the hwmCoresSub
	 */
	public Long getHwmCoresSub() {
		return hwmCoresSub;
	}

	/**
	 * @param hwmCoresSub
	 *            the hwmCoresSub to set
	 */
	public void setHwmCoresSub(Long hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	/**
	 * @return the hwmPvuFull
	 */
	public Long getHwmPvuFull() {
		return hwmPvuFull;
	}

	/**
	 * @param hwmPvuFull
	 *            the hwmPvuFull to set
	 */
	public void setHwmPvuFull(Long hwmPvuFull) {
		this.hwmPvuFull = hwmPvuFull;
	}

	/**
	 * @return the hwmPvuSub
	 */
	public Long getHwmPvuSub() {
		return hwmPvuSub;
	}

	/**
	 * @param hwmPvuSub
	 *            the hwmPvuSub to set
	 */
	public void setHwmPvuSub(Long hwmPvuSub) {
		this.hwmPvuSub = hwmPvuSub;
	}

	/**
	 * @return the eventTime
	 */
	public Date getEventTime() {
		// Returns the held Date itself, so a caller changing it changes the event time inserted
		// later.
		return eventTime;
	}

	/**
	 * @return the prodId
	 */
	public long getProdId() {
		return prodId;
	}

	/**
	 * @return the nodeId
	 */
	public long getNodeId() {
		return nodeId;
	}

	/**
	 * @return the noOfAgents
	 */
	public long getNoOfAgents() {
		return noOfAgents;
	}

	/**
	 * @param noOfAgents
	 *            the noOfAgents to set
	 */
	public void setNoOfAgents(long noOfAgents) {
		this.noOfAgents = noOfAgents;
	}

}
