/*
 * Maps one row of ADM.STG_REL_OS_NODE_AGGR_REL to and from JDBC statements. Each row links an
 * agent, a charged id, a product, a VM and a release over a date range, and holds core counts and
 * two flags. The superclass keeps id, productId, startDate and endDate. This class supplies the
 * SQL and binds its own fields. Rows come back through the ResultSet constructor, which relies on
 * the select column order. Insert and update are split into prepare and fill steps, so one
 * statement can be filled per record. Two overridden hooks let the superclass load overlapping or
 * adjacent rows with the same key ids.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrOsNodeRelRecord extends ContiniousAggregationRecord implements IOsNodeRelRecord,Cloneable
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // Content
    long agentId;

    long chargedId;

    long vmId;

    long releaseId;

    float cores;

    float coresMax;

    boolean defaultRuleApplied;

    boolean isIncluded;

    // SQL for the STG_REL_OS_NODE_AGGR_REL TABLE
    private static final String TABLE_NAME = "ADM.STG_REL_OS_NODE_AGGR_REL";

    /**
     * Shared column order for the insert and both selects. The ResultSet constructor and
     * fillInsertStatement index by this order, so adding a column means changing both and the
     * eleven placeholders of the insert.
     */
    private static final String TABLE_COLUMNS = "START_DATE,END_DATE,AGT_ID,CHARGED_ID,PROD_ID,VM_ID,REL_ID,CORES,CORES_MAX,DEFAULT_RULE_APPLIED,IS_INCLUDED";

    private static final String SQL_INSERT_PRD_OS_NODE_AGGR_REL = "INSERT INTO " + TABLE_NAME + " ("
                + TABLE_COLUMNS
                + "" +
				" ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Rewrites only the date range and stamps LAST_MODIFIED as the current timestamp minus the
     * current timezone offset. Content columns are never changed by this statement.
     */
    private static final String SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES = "UPDATE "
                + TABLE_NAME
                + " SET "
                + "" +
				" START_DATE = ?, "
                + "END_DATE = ?, "
                + "LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE"
                + " WHERE "
                + " ID = ?";

    /**
     * BETWEEN is inclusive, so a row whose START_DATE or END_DATE equals the given day matches.
     */
    private static final String SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE = "SELECT "
                + " ID,"
                + TABLE_COLUMNS
                + " FROM "
                + TABLE_NAME
                + " WHERE "
                + "PROD_ID = ? "
                + " AND ? BETWEEN START_DATE AND END_DATE";

    /**
     * Finds rows with the same five key ids whose range reaches from prevDay to nextDay. For
     * example, with prevDay 9 and nextDay 11, a row covering 3 to 9 matches and a row starting at
     * 12 does not. Rows are ordered by start date.
     */
    private static final String SQL_SELECT_NEIGHBORS = "SELECT "
                + " ID,"
                + TABLE_COLUMNS
                + " FROM "
                + TABLE_NAME
                + "  WHERE"
                + "         end_date >= ?"
                + "     AND start_date <= ?"
                + "     AND prod_id = ?"
                + "     AND charged_id = ?"
                + "     AND agt_id = ?"
                + "     AND vm_id = ?"
                + "     AND rel_id = ?"
                + "  ORDER BY"
                + "     start_date";

    public StgAggrOsNodeRelRecord()
    {
    	// Marks an empty record: id, productId and every key id are -1, and the dates are null.
    	super(-1L, -1L, null, null);
    	
    	agentId = -1;
    	chargedId = -1;
    	vmId = -1;
    	releaseId = -1;
    	cores = -1;
    	coresMax = 0f;
        defaultRuleApplied = false;
        isIncluded = false;
    }
    
    public StgAggrOsNodeRelRecord(long productId, long agentId, long chargedId, long vmId, long releaseId, float cores,
			float coresMax, boolean defaultRuleApplied, boolean isIncluded, Date startDate, Date endDate)
	{
		super(-1L, productId, startDate, endDate);
		this.agentId = agentId;
		this.chargedId = chargedId;
		this.vmId = vmId;
		this.releaseId = releaseId;
		this.cores = cores;
		this.coresMax = coresMax;
		this.defaultRuleApplied = defaultRuleApplied;
		this.isIncluded = isIncluded;
	}

	// Constructor
    public StgAggrOsNodeRelRecord(ResultSet rs) throws SQLException
    {
        // Columns follow the select: ID 1, START_DATE 2, END_DATE 3, AGT_ID 4, CHARGED_ID 5,
        // PROD_ID 6. ID comes first because both selects put it before TABLE_COLUMNS.
        super(DB2Utility.getLong(rs, 1), DB2Utility.getLong(rs, 6), DB2Utility.getDay(rs, 2), DB2Utility.getDay(rs, 3));

        this.agentId = DB2Utility.getLong(rs, 4);

        this.chargedId = DB2Utility.getLong(rs, 5);

        // relation specific columns follow PROD_ID
        int index = 7;

        this.vmId = DB2Utility.getLong(rs, index++);

        this.releaseId = DB2Utility.getLong(rs, index++);

        this.cores = DB2Utility.getFloat(rs, index++);

        this.coresMax = DB2Utility.getFloat(rs, index++);

        this.defaultRuleApplied = DB2Utility.getBoolean(rs, index++);

        this.isIncluded = DB2Utility.getBoolean(rs, index++);
    }

    // Methods

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the statement filled but not executed; the caller must execute and close it.
     * Parameter 1 is the product and 2 is the day tested against the range.
     */
    public PreparedStatement prepareAndFillSelectStatement(Connection con, Long productId, Date day) throws SQLException
    {
        PreparedStatement selectStatement;

        // select STG_REL_OS_NODE_AGGR_REL p
        // where p.prod_id = ?
        // and ? between p.start_date and p.end_date
        selectStatement = con.prepareStatement(SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE);
        DB2Utility.setLong(selectStatement, 1, productId);
        DB2Utility.setDay(selectStatement, 2, day);

        return selectStatement;
    }

    /**
     * Returned unfilled; call fillInsertStatement for each record before executing.
     */
    public PreparedStatement prepareInsertStatement(Connection con) throws SQLException
    {
        return con.prepareStatement(SQL_INSERT_PRD_OS_NODE_AGGR_REL);
    }

    public PreparedStatement prepareUpdateStatement(Connection con) throws SQLException
    {
        return con.prepareStatement(SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES);
    }

    /**
     * Binds all eleven placeholders in TABLE_COLUMNS order. ID is not bound, because the insert
     * does not name that column.
     */
    public void fillInsertStatement(PreparedStatement insertStatement) throws SQLException
    {
        int index = 1;

        // INSERT INTO STG_REL_OS_NODE_AGGR_REL (..
        // VALUES (?,..)

        DB2Utility.setDay(insertStatement, index++, this.startDate);

        DB2Utility.setDay(insertStatement, index++, this.endDate);

        DB2Utility.setLong(insertStatement, index++, this.agentId);

        DB2Utility.setLong(insertStatement, index++, this.chargedId);

        DB2Utility.setLong(insertStatement, index++, this.productId);

        DB2Utility.setLong(insertStatement, index++, this.vmId);

        DB2Utility.setLong(insertStatement, index++, this.releaseId);

        DB2Utility.setFloat(insertStatement, index++, this.cores);

        DB2Utility.setFloat(insertStatement, index++, this.coresMax);

        DB2Utility.setBoolean(insertStatement, index++, this.defaultRuleApplied);

        DB2Utility.setBoolean(insertStatement, index++, this.isIncluded);
    }

    /**
     * Binds the two dates, then this.id for the WHERE clause. The record must carry a real row id,
     * either loaded by the ResultSet constructor or set through setId. Content fields are not
     * written back.
     */
    public void fillUpdateStatement(PreparedStatement updateStatement) throws SQLException
    {
        int index = 1;

        // UPDATE SET start_date = ? , end_date = ?
        // WHERE
        // ID = ?

        DB2Utility.setDay(updateStatement, index++, this.startDate);

        DB2Utility.setDay(updateStatement, index++, this.endDate);

        DB2Utility.setLong(updateStatement, index++, this.id);
    }
    
    /**
     * prevDay is the lower bound on end_date and nextDay the upper bound on start_date. The key
     * ids follow the query order: product, charged, agent, VM, release.
     */
    @Override
    protected PreparedStatement prepareAndFillNeighborsStatement(
    		Connection con, Date prevDay, Date nextDay) throws SQLException
    {
    	int index = 1;

		PreparedStatement stmt = con.prepareStatement(SQL_SELECT_NEIGHBORS);
		DB2Utility.setDay(stmt, index++, prevDay);
		DB2Utility.setDay(stmt, index++, nextDay);

		DB2Utility.setLong(stmt, index++, this.productId);
		DB2Utility.setLong(stmt, index++, this.chargedId);
		DB2Utility.setLong(stmt, index++, this.agentId);
		DB2Utility.setLong(stmt, index++, this.vmId);
		DB2Utility.setLong(stmt, index++, this.releaseId);
		
		return stmt;
    }
    
    /**
     * Each neighbor row becomes a full record through the ResultSet constructor, with its ID.
     */
    @Override
    protected ContiniousAggregationRecord createNeighborRecord(
    		ResultSet rs) throws SQLException
    {
    	return new StgAggrOsNodeRelRecord(rs);
    }
    
    /**
     * The dates are cloned so that changing a Date on the copy does not touch this record. Null
     * dates, as left by the no-argument constructor, throw NullPointerException here. The id is
     * set afterwards because the constructor sets it to -1.
     */
    public ContiniousAggregationRecord clone()
    {
    	StgAggrOsNodeRelRecord record =
    		new StgAggrOsNodeRelRecord(productId, agentId, chargedId,
    				vmId, releaseId, cores, coresMax, defaultRuleApplied,
    				isIncluded, (Date) startDate.clone(), (Date) endDate.clone());
    	
    	record.setId(id);
    	
    	return record;	
    }
    
    /**
     * Compares only the eight content fields, not id, product or dates. Any other record type
     * gives false.
     */
    public boolean compareContent(IAggrRecord record) {
		if(record instanceof StgAggrOsNodeRelRecord) {
			return contentEquals(record);
		} else return false;
	}


	/**
	 * Equal only when super.equals holds, the runtime classes match and all content fields match.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		return contentEquals(obj);
	}

	/**
	 * The cast is unchecked, so callers must pass this class. Floats are compared with !=, so NaN
	 * never equals itself while 0.0 and -0.0 are equal.
	 */
	private boolean contentEquals(final Object record) {
		final StgAggrOsNodeRelRecord other = (StgAggrOsNodeRelRecord) record;
		if (this.agentId != other.agentId)
			return false;
		if (this.chargedId != other.chargedId)
			return false;
		if (this.vmId != other.vmId)
			return false;
		if (this.releaseId != other.releaseId)
			return false;
		if (this.cores != other.cores)
			return false;
		if (this.coresMax != other.coresMax)
			return false;
		if (this.defaultRuleApplied != other.defaultRuleApplied)
			return false;
		if (this.isIncluded != other.isIncluded)
			return false;
		
		return true;
	}
	
	/**
	 * Hashes the content fields compared by contentEquals, starting from seed 23 and folding in
	 * each field in turn. Records that are equal through contentEquals therefore get the same
	 * hash.
	 */
	@Override
	public int hashCode() {
		int seed = 23;

		seed = HashCodeUtil.hash(seed, this.agentId);
		seed = HashCodeUtil.hash(seed, this.chargedId);
		seed = HashCodeUtil.hash(seed, this.vmId);
		seed = HashCodeUtil.hash(seed, this.releaseId);
		seed = HashCodeUtil.hash(seed, this.cores);
		seed = HashCodeUtil.hash(seed, this.coresMax);
		seed = HashCodeUtil.hash(seed, this.defaultRuleApplied);
		seed = HashCodeUtil.hash(seed, this.isIncluded);

		return seed;
	}
	
	/**
	 * The nodeId label prints chargedId; product, id and dates are left out.
	 */
	public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("StgAggrOsNodeRelRec: agtId=");
        sb.append(this.agentId);
        sb.append(" nodeId=");
        sb.append(this.chargedId);
        sb.append(" vmId=");
        sb.append(this.vmId);
        sb.append(" releaseId=");
        sb.append(this.releaseId);
        sb.append(" cores=");
        sb.append(this.cores);
        sb.append(" coresMax=");
        sb.append(this.coresMax);
        sb.append(" defaultRule=");
        sb.append(this.defaultRuleApplied);
        sb.append(" isIncluded=");
        sb.append(this.isIncluded);
        return sb.toString();
    }

	/**
	 * Setters change only the in-memory record. fillInsertStatement writes every content field,
	 * while fillUpdateStatement persists only the dates.
	 */
	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public long getChargedId() {
		return chargedId;
	}

	public void setChargedId(long chargedId) {
		this.chargedId = chargedId;
	}

	public long getVmId() {
		return vmId;
	}

	public void setVmId(long vmId) {
		this.vmId = vmId;
	}

	public long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}

	public float getCores() {
		return cores;
	}

	public void setCores(float cores) {
		this.cores = cores;
	}

	public float getCoresMax() {
		return coresMax;
	}

	public void setCoresMax(float coresMax) {
		this.coresMax = coresMax;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	public boolean isIncluded() {
		return isIncluded;
	}

	public void setIncluded(boolean isIncluded) {
		this.isIncluded = isIncluded;
	}
}
