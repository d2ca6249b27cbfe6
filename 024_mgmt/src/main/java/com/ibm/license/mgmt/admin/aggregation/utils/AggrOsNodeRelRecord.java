package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * One row of ADM.PRD_OS_NODE_AGGR_REL: a product tied to an agent, node, VM and release over a
 * date range. Ids hold -1 until set.
 */
public class AggrOsNodeRelRecord
	extends ContiniousAggregationRecord
	implements IOsNodeRelRecord, Cloneable
{

	/** Copyright header. */
    static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    //-------------------------------------------------------------------------
    // Fields
	//-------------------------------------------------------------------------
    /* package nameSpace */ long agentId;
    /* package nameSpace */ long nodeId;
    /* package nameSpace */ long vmId;
    /* package nameSpace */ long releaseId;
    /* package nameSpace */ short type;
	/* package nameSpace */ boolean defaultRuleApplied;
	/* package nameSpace */ boolean isIncluded;

    //-------------------------------------------------------------------------
    // SQL
    //-------------------------------------------------------------------------
    private static final String TABLE_NAME = "ADM.PRD_OS_NODE_AGGR_REL";
    // columns written on insert; ID is not part of this list
    private static final String TABLE_COLUMNS =
            "START_DATE,END_DATE,AGT_ID,NODE_ID,PROD_ID,VM_ID,REL_ID," +
			"TYPE,DEFAULT_RULE_APPLIED,IS_INCLUDED";

    /**
     * The 10 placeholders follow TABLE_COLUMNS, where AGT_ID and NODE_ID come before PROD_ID.
     * fillInsertStatement must use the same order.
     */
    private static final String SQL_INSERT_PRD_OS_NODE_AGGR_REL =
            "INSERT INTO "+ TABLE_NAME + " ("
            + TABLE_COLUMNS + " ) VALUES (?,?,?,?,?,?,?,?,?,?)";
    /**
     * Only the date range and LAST_MODIFIED (stored in UTC) change. All other columns keep the
     * values they were inserted with.
     */
    private static final String SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES =
            "UPDATE " + TABLE_NAME + " SET " +
            " START_DATE = ?, " +
            "END_DATE = ?, " +
            "LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE "
			+ "WHERE  ID = ?";

    private static final String SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE =
            "SELECT  ID," + TABLE_COLUMNS + " FROM " + TABLE_NAME + " WHERE " +
			"PROD_ID = ?  AND ? BETWEEN START_DATE AND END_DATE"; // product ID, date
    /**
     * Neighbors must match product, node, agent, VM and release, and overlap the period, touching
     * ends included. TYPE and the two flags are not part of the match.
     */
    private static final String SQL_SELECT_NEIGHBORS =
			"SELECT  ID," + TABLE_COLUMNS + " FROM " + TABLE_NAME + " WHERE "
 			// overlapping period 
 			+ "end_date >= ? AND start_date <= ?"
			
			+ "\t\tAND prod_id = ? " //prod_id
			+ " \tAND node_id = ? " //node-id
		    + "\t\tAND agt_id = ? " // agt_id
 			+ "\t\tAND vm_id =? " // vm_id
 			+ "\t\tAND rel_id =? " // rel_id

			+ " ORDER BY start_date"
			;
    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
	public AggrOsNodeRelRecord() {
		super(-1, -1, null, null);
		agentId = -1;
		nodeId = -1;
		vmId = -1;
		releaseId = -1;
		type = -1;
		defaultRuleApplied = false;
		isIncluded = false;
	}

    /** Constructor - create record and populate it with data from result set.
     * It acceses all columns of result set in ascending order (by position) starting from ID,
     * so select statement MUST use the same order.
     * You must call rs.next() before calling this constructor.
     * @param rs - result set containing all columns of table in COLUMN ORDER
     * @throws SQLException
     */
	public AggrOsNodeRelRecord (ResultSet rs) throws SQLException {
		// PROD_ID is column 6, not 4, because TABLE_COLUMNS puts AGT_ID (4) and NODE_ID (5) before
		// it.
		super (DB2Utility.getLong(rs, 1), 
				DB2Utility.getLong(rs, 6), 
				DB2Utility.getDay(rs, 2),
				DB2Utility.getDay(rs, 3));
		agentId = DB2Utility.getLong(rs, 4);
		nodeId = DB2Utility.getLong(rs, 5);

		// Continues after PROD_ID: 7 VM_ID, 8 REL_ID, 9 TYPE, 10 DEFAULT_RULE_APPLIED, 11
		// IS_INCLUDED.
		int colInd = 7;
		vmId          = DB2Utility.getLong(rs, colInd++);
		releaseId     = DB2Utility.getLong(rs, colInd++);
		type          = DB2Utility.getShort(rs, colInd++);
		defaultRuleApplied       = DB2Utility.getBoolean(rs, colInd++);
		isIncluded = DB2Utility.getBoolean(rs, colInd++);
	}
	

	public AggrOsNodeRelRecord (
			long productId,
			long agentId,
			long nodeId,
			long vmId,
			long releaseId,
			short type,
			boolean defaultRuleApplied,
			boolean isIncluded,
			Date startDate,
			Date endDate)
	{
		super(-1, productId, startDate, endDate);
		this.agentId = agentId;
		this.nodeId = nodeId;
		this.vmId = vmId;
		this.releaseId = releaseId;
		this.type = type;
		this.defaultRuleApplied = defaultRuleApplied;
		this.isIncluded = isIncluded;
		this.startDate = startDate;
		this.endDate = endDate;
	}

    /** Get name of database table which stores these record.
     * @return name of table
     */

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Populate select statement with parameters. Call executeQuery, and then use the ResultSet constructor to get elements from result set.
     * @param connection connection to database
     * @param productId id of product to get records for
     * @param period day the record must cover (start/end dates included)
     * @return PreparedStatement populated with proper parameters
     * @throws SQLException
     */
    public PreparedStatement prepareAndFillSelectStatement (Connection connection,
			Long productId, Date period) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(SQL_SELECT_PRD_OS_NODE_AGGR_REL_BY_DATE);
		DB2Utility.setLong(ps, 1, productId);
		DB2Utility.setDay(ps, 2, period);
		return ps;
    }

	/** Prepare INSERT statement using given connection
	 * @param connection - database connection to use
	 * @return PreparedStatement ready to fill and execute
	 * @throws SQLException
	 */
	public PreparedStatement prepareInsertStatement (Connection connection)
		throws SQLException
	{
            PreparedStatement ps = connection.prepareStatement(SQL_INSERT_PRD_OS_NODE_AGGR_REL);
		return ps;
	}

	/** Prepare UPDATE statement metadata
	 * @param connection - database connection to use
	 * @return PreparedStatement ready to fill and execute
	 * @throws SQLException
	 */
	public PreparedStatement prepareUpdateStatement (Connection connection)
		throws SQLException
	{
            PreparedStatement ps = connection.prepareStatement(SQL_UPDATE_PRD_OS_NODE_AGGR_REL_DATES);
		return ps;
	}

    /** Fill all parameters of insert statement with data from current record.
     * @param ps - prepared statement gathered with prepareInsertStatement() call
     * @throws SQLException
     */
	public void fillInsertStatement (PreparedStatement ps) throws SQLException 
	{
		int i = 1;
  
		// Same order as TABLE_COLUMNS: agent, node, product. This differs from the neighbor query,
		// which starts with product.
		DB2Utility.setDay(ps, i++, startDate);
		DB2Utility.setDay(ps, i++, endDate);
		
		DB2Utility.setLong(ps, i++, agentId);
		DB2Utility.setLong(ps, i++, nodeId);
		DB2Utility.setLong(ps, i++, productId);
		DB2Utility.setLong(ps, i++, vmId);
		DB2Utility.setLong(ps, i++, releaseId);

        DB2Utility.setShort(ps, i++, type);
        DB2Utility.setBoolean(ps, i++, defaultRuleApplied);
        DB2Utility.setBoolean(ps, i++, isIncluded);

	}

    /** Fill all parameters of update statement with data from current record.
     * You should call executeUpdate
     * @param ps - prepared statement gathered with prepareUpdateStatement() call
     * @throws SQLException
     */
	public void fillUpdateStatement(PreparedStatement ps) throws SQLException
	{
		int i = 1;
  
		DB2Utility.setDay(ps, i++, startDate);
		DB2Utility.setDay(ps, i++, endDate);
		
		DB2Utility.setLong(ps, i++, id);
	}
	
	
	@Override
	protected PreparedStatement prepareAndFillNeighborsStatement(
		Connection connection, Date start, Date end) throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(SQL_SELECT_NEIGHBORS);

		// Binds in WHERE-clause order: dates, then product, node, agent, VM, release. This is not
		// the TABLE_COLUMNS order.
		int i = 1;
        DB2Utility.setDay(ps, i++, start);
        DB2Utility.setDay(ps, i++, end);
        
		DB2Utility.setLong(ps, i++, productId);
		DB2Utility.setLong(ps, i++, nodeId);
		DB2Utility.setLong(ps, i++, agentId);
		DB2Utility.setLong(ps, i++, vmId);
		DB2Utility.setLong(ps, i++, releaseId);

		return ps;
	}

	@Override
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs)
		throws SQLException
	{
		AggrOsNodeRelRecord result = new AggrOsNodeRelRecord(rs);

		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#clone()
	 */
	@Override
	public ContiniousAggregationRecord clone() {

		// Unlike the node record, every field goes through the constructor, so isIncluded is
		// preserved. The dates are copied so the clone's range can change on its own. Both dates
		// must be non-null.
		AggrOsNodeRelRecord cloned = new AggrOsNodeRelRecord(
				productId, agentId, nodeId, vmId, releaseId, type,
				defaultRuleApplied, 
				isIncluded,
				(Date)startDate.clone(),
				(Date)endDate.clone());
		
		cloned.setId(id);

		return cloned;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#compareContent(com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord)
	 */
	@Override
	public boolean compareContent(IAggrRecord o) {
		// Here the identifying ids (agent, node, VM, release) are part of the content along with
		// type and flags. productId, id and dates are not.
		if (o instanceof AggrOsNodeRelRecord) {
			return contentEquals(o);
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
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
	
	private boolean contentEquals(final Object obj) {
		AggrOsNodeRelRecord other = (AggrOsNodeRelRecord) obj;
		
		if (agentId != other.agentId) {
			return false;
		}
		if (nodeId != other.nodeId) {
			return false;
		}
		if (vmId != other.vmId) {
			return false;
		}
		if (releaseId != other.releaseId) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		if (defaultRuleApplied != other.defaultRuleApplied) {
			return false;
		}
		if (isIncluded != other.isIncluded) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that contentEquals compares, keeping equal records in the same
		// hash bucket.
		int result = 23;
		
		result = HashCodeUtil.hash(result, agentId);
		result = HashCodeUtil.hash(result, nodeId);
		result = HashCodeUtil.hash(result, vmId);
		result = HashCodeUtil.hash(result, releaseId);
		result = HashCodeUtil.hash(result, type);
		result = HashCodeUtil.hash(result, defaultRuleApplied);
		result = HashCodeUtil.hash(result, isIncluded);
		
		return result;
	}

	//-------------------------------------------------------------------------
	// Accessors
	//-------------------------------------------------------------------------
	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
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

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public boolean isDefaultRuleApplied() {
		return defaultRuleApplied;
	}

	public void setDefaultRuleApplied(boolean defaultRuleApplied) {
		this.defaultRuleApplied = defaultRuleApplied;
	}

	public boolean getIsIncluded() {
		return isIncluded;
	}

	public void setIsIncluded(boolean isIncluded) {
		this.isIncluded = isIncluded;
	}

	
	
}
