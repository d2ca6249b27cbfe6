package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * One row of ADM.PRD_AGGR_NODE_REL: a product and node pair valid from startDate to endDate, with
 * core and PVU values and limits. Ids and counts hold -1 until set.
 */
public class AggrNodeRelRecord
	extends ContiniousAggregationRecord
	implements INodeRelRecord, Cloneable
{
    /** Copyright header. */
    static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    //-------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------
    /* package nameSpace */ long nodeId;
    /* package nameSpace */ int coresFull;
    /* package nameSpace */ int coresSub;
    /* package nameSpace */ int pvuFull;
    /* package nameSpace */ int pvuSub;
    /* package nameSpace */ int coresLimit;
    /* package nameSpace */ int pvuLimit;
    /* package nameSpace */ boolean defaultRuleApplied;
	/* package nameSpace */ boolean excluded;

    //-------------------------------------------------------------------------
    // SQL
    //-------------------------------------------------------------------------
    private static final String TABLE_NAME = "ADM.PRD_AGGR_NODE_REL";
    // columns written on insert; ID is not part of this list
    private static final
                String TABLE_COLUMNS = " START_DATE, END_DATE, PROD_ID, NODE_ID, HWM_CORES_FULL, "
			+ "HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, CORES_LIMIT, PVU_LIMIT, DEFAULT_RULE_APPLIED";

    /**
     * The 11 placeholders bind in TABLE_COLUMNS order, so fillInsertStatement must set them in
     * exactly that order. ID is not in the list.
     */
    private static final String SQL_INSERT_PRD_AGGR_NODE_REL =
            "INSERT INTO "+ TABLE_NAME + " (" + TABLE_COLUMNS + " ) "
            + "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Only the date range and LAST_MODIFIED change here; counts and limits of a stored row are
     * never updated. Subtracting CURRENT TIMEZONE stores LAST_MODIFIED in UTC.
     */
    private static final String SQL_UPDATE_PRD_AGGR_NODE_REL_DATES =
            "UPDATE " + TABLE_NAME + " SET " +
            " START_DATE = ?, " +
            " END_DATE = ?, " +
            " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
            " WHERE  ID = ?";
    /**
     * BETWEEN includes both ends, so a row ending on the given day still matches.
     */
    private static final String SQL_SELECT_PRD_AGGR_NODE_REL_BY_DATE =
            "SELECT  ID," + TABLE_COLUMNS + " FROM " + TABLE_NAME + " WHERE " +
			"PROD_ID = ?  AND ? BETWEEN START_DATE AND END_DATE"; // product ID, date
    /**
     * Overlap test that includes touching ranges: for the period 10..20, rows 5..10 and 20..25
     * both match. Rows come back sorted by start_date.
     */
    private static final String SQL_SELECT_NEIGHBORS =
            "SELECT  ID," + TABLE_COLUMNS + " FROM " + TABLE_NAME + " WHERE "
			// overlapping period 
			+ "end_date >= ? AND start_date <= ?"
			
			+ "\t\tAND prod_id = ? " //prod_id
			+ " \tAND node_id = ? " //node-id
			
			+ " ORDER BY start_date"
			;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
	public AggrNodeRelRecord() {
		// With null dates, clone() cannot be called until both dates are set.
		super(-1, -1, null, null);
		nodeId = -1;
		coresFull = -1;
		coresSub = -1;
		pvuFull = -1;
		pvuSub = -1;
		coresLimit = -1;
		pvuLimit = -1;
		defaultRuleApplied = false;
		excluded = false;
	}

	public AggrNodeRelRecord
		(long productId, long nodeId,
		int coresSub, int pvuSub,
		int coresLimit, int pvuLimit,
		boolean defaultRuleApplied,
		Date startDate, Date endDate)
	{
		// coresFull and pvuFull are not constructor arguments and start at -1. clone() copies them
		// afterwards through the setters.
		super(-1, productId, startDate, endDate);
		coresFull = pvuFull = -1;
		this.nodeId = nodeId;
		this.coresSub = coresSub;
		this.pvuSub = pvuSub;
		this.coresLimit = coresLimit;
		this.pvuLimit = pvuLimit;
		this.defaultRuleApplied = defaultRuleApplied;
		excluded = false;
	}

  
  /** Constructor - create record and populate it with data from result set.
   * It acceses all columns of result set in ascending order (by position) starting from ID,
   * so select statement MUST use the same order.
   * You must call rs.next() before calling this constructor.
   * @param rs - result set containing all columns of table in COLUMN ORDER
   * @throws SQLException
   */
	public AggrNodeRelRecord (ResultSet rs) throws SQLException {
		// Positions follow "ID," + TABLE_COLUMNS: 1 ID, 2 START_DATE, 3 END_DATE, 4 PROD_ID, 5
		// NODE_ID, then the counts. Reordering the column list breaks this.
		super (DB2Utility.getLong(rs, 1), 
				DB2Utility.getLong(rs, 4), 
				DB2Utility.getDay(rs, 2),
				DB2Utility.getDay(rs, 3));
		int colInd = 5;
		nodeId          = DB2Utility.getLong(rs, colInd++);
		 coresFull          = DB2Utility.getInteger(rs, colInd++);
		 coresSub          = DB2Utility.getInteger(rs, colInd++);
		 pvuFull          = DB2Utility.getInteger(rs, colInd++);
		 pvuSub          = DB2Utility.getInteger(rs, colInd++);
		 coresLimit          = DB2Utility.getInteger(rs, colInd++);
		 pvuLimit          = DB2Utility.getInteger(rs, colInd++);
		 defaultRuleApplied       = DB2Utility.getBoolean(rs, colInd++);
		 // excluded has no column, so a loaded record is always not excluded.
		 excluded = false;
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
        PreparedStatement ps = connection.prepareStatement(SQL_SELECT_PRD_AGGR_NODE_REL_BY_DATE);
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
            PreparedStatement ps = connection.prepareStatement(SQL_INSERT_PRD_AGGR_NODE_REL);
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
            PreparedStatement ps = connection.prepareStatement(SQL_UPDATE_PRD_AGGR_NODE_REL_DATES);
            return ps;
	}

    /** Fill all parameters of insert statement with data from current record.
     * @param ps - prepared statement gathered with prepareInsertStatement() call
     * @throws SQLException
     */
	public void fillInsertStatement (PreparedStatement ps) throws SQLException 
	{
		int i = 1;
  
		DB2Utility.setDay(ps, i++, startDate);
		DB2Utility.setDay(ps, i++, endDate);
		
		DB2Utility.setLong(ps, i++, productId);
		DB2Utility.setLong(ps, i++, nodeId);

		DB2Utility.setInteger(ps, i++, coresFull);
		DB2Utility.setInteger(ps, i++, coresSub);
		DB2Utility.setInteger(ps, i++, pvuFull);
		DB2Utility.setInteger(ps, i++, pvuSub);
		DB2Utility.setInteger(ps, i++, coresLimit);
		DB2Utility.setInteger(ps, i++, pvuLimit);
	        DB2Utility.setBoolean(ps, i++, defaultRuleApplied);
	}

    /** Fill all parameters of update statement with data from current record.
     * You should call executeUpdate
     * @param ps - prepared statement gathered with prepareUpdateStatement() call
     * @throws SQLException
     */
	public void fillUpdateStatement(PreparedStatement ps) throws SQLException
	{
		// id goes last because it binds the WHERE ID = ? placeholder after the two dates.
		int i = 1;
  
		DB2Utility.setDay(ps, i++, startDate);
		DB2Utility.setDay(ps, i++, endDate);
		
		DB2Utility.setLong(ps, i++, id);
	}

	/**
	 * Neighbors are rows of the same product and node whose range overlaps start..end. Parameter 1
	 * is start and parameter 2 is end.
	 */
	@Override
	protected PreparedStatement prepareAndFillNeighborsStatement(
		Connection connection, Date start, Date end) throws SQLException
	{
        PreparedStatement ps;
        ps = connection.prepareStatement(SQL_SELECT_NEIGHBORS);
        DB2Utility.setDay(ps, 1, start);
        DB2Utility.setDay(ps, 2, end);
        DB2Utility.setLong(ps, 3, productId);
        DB2Utility.setLong(ps, 4, nodeId);

        return ps;
	}

	@Override
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs)
		throws SQLException 
	{
           AggrNodeRelRecord result = new AggrNodeRelRecord(rs);

		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#clone()
	 */
	@Override
	public ContiniousAggregationRecord clone() {

           // The dates are copied because Date is mutable; changing the clone's range leaves this
           // record untouched. excluded is not carried over, so the clone starts with false.
           AggrNodeRelRecord cloned = new AggrNodeRelRecord(productId, nodeId,
                   coresSub, pvuSub, coresLimit, pvuLimit, 
                   defaultRuleApplied, (Date)startDate.clone(), (Date)endDate.clone());
		cloned.setId(id);
                cloned.setPvuFull(pvuFull);
                cloned.setCoresFull(coresFull);

		return cloned;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.utils.ContiniousAggregationRecord#compareContent(com.ibm.license.mgmt.admin.aggregation.utils.IAggrRecord)
	 */
	@Override
	public boolean compareContent(IAggrRecord o) {
		// Compares only counts, limits and defaultRuleApplied. nodeId, excluded, id and dates are
		// not part of this check.
		if (o instanceof AggrNodeRelRecord) {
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
		// Base-class state is checked first; contentEquals then adds the subclass values.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		return contentEquals(obj);
	}
	
	private boolean contentEquals(final Object obj) {
		// The cast relies on the caller having checked the type already.
		AggrNodeRelRecord other = (AggrNodeRelRecord) obj;
		
		if (coresFull != other.coresFull) {
			return false;
		}
		if (coresSub != other.coresSub) {
			return false;
		}
		if (pvuFull != other.pvuFull) {
			return false;
		}
		if (pvuSub != other.pvuSub) {
			return false;
		}
		if (coresLimit != other.coresLimit) {
			return false;
		}
		if (pvuLimit != other.pvuLimit) {
			return false;
		}
		if (defaultRuleApplied != other.defaultRuleApplied) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that contentEquals compares, so records with equal content get
		// equal hashes.
		int result = 23;
		result = HashCodeUtil.hash(result, coresFull);
		result = HashCodeUtil.hash(result, coresSub);
		result = HashCodeUtil.hash(result, pvuFull);
		result = HashCodeUtil.hash(result, pvuSub);
		result = HashCodeUtil.hash(result, coresLimit);
		result = HashCodeUtil.hash(result, pvuLimit);
		result = HashCodeUtil.hash(result, defaultRuleApplied);
		
		return result;
	}

	
	//-------------------------------------------------------------------------
	// Accessors 
	//-------------------------------------------------------------------------


	public  long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

    public int getCoresFull() {
        return coresFull;
    }

    public void setCoresFull(int coresFull) {
        this.coresFull = coresFull;
    }

    public int getCoresSub() {
        return coresSub;
    }

    public void setCoresSub(int coresSub) {
        this.coresSub = coresSub;
    }

    public int getPvuFull() {
        return pvuFull;
    }

    public void setPvuFull(int pvuFull) {
        this.pvuFull = pvuFull;
    }

    public int getPvuSub() {
        return pvuSub;
    }

    public void setPvuSub(int pvuSub) {
        this.pvuSub = pvuSub;
    }

    public int getCoresLimit() {
        return coresLimit;
    }

    public void setCoresLimit(int coresLimit) {
        this.coresLimit = coresLimit;
    }

    public int getPvuLimit() {
        return pvuLimit;
    }

    public void setPvuLimit(int pvuLimit) {
        this.pvuLimit = pvuLimit;
    }

    public boolean isDefaultRuleApplied() {
        return defaultRuleApplied;
    }

    public void setDefaultRuleApplied(boolean defaultRuleApplied) {
        this.defaultRuleApplied = defaultRuleApplied;
    }

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}




}
