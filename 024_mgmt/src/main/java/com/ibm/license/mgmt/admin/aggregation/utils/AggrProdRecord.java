package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Represents product aggregation value of a single Peak (PSL or PSUB) for a specific period of consecutive days.
 * Each single DB record corresponds to a period of consecutive days, having same peak values (PSL or PSUB).
 */
public class AggrProdRecord extends ContiniousAggregationRecord implements Cloneable {
	
	// ---------------------------------------------------------------------------
	// INSTANCES DATA MEMBERS
	// ---------------------------------------------------------------------------

	/**
	 * HWM value of allocated cores in a single peak (PSL). 
	 * If no peak capacity recorded, then value is -1.
	 * if a full peak is recorded (PSL), then value >= 0
	 */
	int hwmCoresFull;

	/**
	 * HWM value of allocated cores in a sub peak (PSUB).
	 * If no sub peak is recorded, then value is -1
	 * if a sub peak is recorded (PSUB), then value >= 0
	 */
	int hwmCoresSub;

	/**
	 * HWM value of allocated PVU in a single peak (PSL).
	 * If no peak capacity recorded, then value is -1.
	 * If a PVU peak is recorded (PSL), then value >= 0
	 */
	int hwmPvuFull;

	/**
	 * HWM value of allocated PVU in a sub peak (PSUB).
	 * If no local sub peak is recorded, then value is -1.
	 * If a local sub peak is recorded (PSUB), then value >= 0
	 */
	int hwmPvuSub;

	/**
	 * Saving by applying default product rule on full peak.
	 */
	int defaultRuleSavingFull;

	/**
	 * Saving by applying default product rule on sub peak.
	 */
	int defaultRuleSavingSub;

	// ---------------------------------------------------------------------------
	// INSTANCES OPERATIONS
	// ---------------------------------------------------------------------------

	/**
	 * Default constructor. Creates a new instance of this class initiating all HWM values with -1.
	 */
	public AggrProdRecord() {
		// Id and product are -1 and dates are null until set. HWM -1 means no peak recorded;
		// savings start at 0.
		super(-1, -1, null, null);
		hwmCoresFull = -1;
		hwmCoresSub = -1;
		hwmPvuFull = -1;
		hwmPvuSub = -1;
		defaultRuleSavingFull = 0;
		defaultRuleSavingSub = 0;
	}

	/**
	 * Constructor. Creates a new instance of this class and init all the local data with values.
	 */
	public AggrProdRecord(long prodId, int valuesFull, int valuesSub, int pvuValuesFull, int pvuValuesSub,
			int defaultRuleSavingFull, int defaultRuleSavingSub, Date startDate, Date endDate) {
		// Id stays -1 until the record is read back from the table.
		super(-1, prodId, startDate, endDate);
		this.hwmCoresFull = valuesFull;
		this.hwmCoresSub = valuesSub;
		this.hwmPvuFull = pvuValuesFull;
		this.hwmPvuSub = pvuValuesSub;
		this.startDate = startDate;
		this.endDate = endDate;
		this.defaultRuleSavingFull = defaultRuleSavingFull;
		this.defaultRuleSavingSub = defaultRuleSavingSub;
	}

	/**
	 * Constructor. Creates a new instance of this class and init all local data with values contained in current
	 * ResultSet object.
	 */
	public AggrProdRecord(ResultSet rs) throws SQLException {
		// Maps to the select column order ID, START_DATE, END_DATE, PROD_ID. The peak and saving
		// columns follow from column 5 in declaration order.
		super(DB2Utility.getLong(rs, 1), DB2Utility.getLong(rs, 4), DB2Utility.getDay(rs, 2), DB2Utility.getDay(rs, 3));
		int colIndex = 5;
		hwmCoresFull = DB2Utility.getInteger(rs, colIndex++);
		hwmCoresSub = DB2Utility.getInteger(rs, colIndex++);
		hwmPvuFull = DB2Utility.getInteger(rs, colIndex++);
		hwmPvuSub = DB2Utility.getInteger(rs, colIndex++);
		defaultRuleSavingFull = DB2Utility.getInteger(rs, colIndex++);
		defaultRuleSavingSub = DB2Utility.getInteger(rs, colIndex++);
	}

	/**
	 * Returns the database table name.
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Private database table name.
	 */
	private static final String TABLE_NAME = "ADM.PRD_AGGR";

	/**
	 * Private database ordered table columns.
	 */
	private static final String TABLE_COLUMNS = " START_DATE, END_DATE, PROD_ID, "
		+ "HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, "
		+ "DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB";

	/**
	 * Private SQL statement to select records from database table.
	 */
	private static final String SQL_SELECT_PRD_AGGR_BY_DATE= "SELECT "
		+ " ID, START_DATE, END_DATE, PROD_ID, "
		+ "HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, "
		+ "DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB"
		+ " FROM " + TABLE_NAME + " WHERE PROD_ID = ?  AND ? BETWEEN START_DATE AND END_DATE";

	/**
	 * Private SQL statement to insert a new record in database table.
	 */
	private final static String SQL_INSERT_PRD_AGGR = "INSERT INTO " + TABLE_NAME + " (" + TABLE_COLUMNS
			+ " ) VALUES (?,?,?,?,?,?,?,?,?)";

	/**
	 * Private SQL statement to update an existing record in database table.
	 */
	private final static String SQL_UPDATE_PRD_AGGR_DATES = "UPDATE " + TABLE_NAME + " SET "
			+ " START_DATE = ?, " + " END_DATE = ?, " + " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE "
			+ " WHERE " + " ID = ?";

	/**
	 * Private SQL statement to neighbor records in database table.
	 */
	private final static String SQL_SELECT_NEIGHBORS = "SELECT " + " ID, START_DATE, END_DATE, PROD_ID, "
		+ "HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, "
		+ "DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB"
		+ " FROM " + TABLE_NAME 
		+ " WHERE END_DATE >= ? AND START_DATE <= ?"
		+ "\t\tAND PROD_ID = ? "
		+ " ORDER BY START_DATE";

	/**
	 * Prepares the statement selecting the record of a product covering the given day.
	 */
	public PreparedStatement prepareAndFillSelectStatement(Connection conn, Long productId, Date dayProcessed)
		throws SQLException {
		// Binds product, then day. BETWEEN is inclusive, so a record ending on the given day still
		// matches.
		PreparedStatement insertStmt = conn.prepareStatement(SQL_SELECT_PRD_AGGR_BY_DATE);
		int colIndex = 1;
		// fills select statement
		DB2Utility.setLong(insertStmt, colIndex++, productId);
		DB2Utility.setDay(insertStmt, colIndex++, dayProcessed);
		return insertStmt;
	}

	/**
	 * Prepares the insert statement.
	 */
	public PreparedStatement prepareInsertStatement(Connection conn) throws SQLException {
		return conn.prepareStatement(SQL_INSERT_PRD_AGGR);
	}

	/**
	 * Prepares the statement updating the dates of a record.
	 */
	public PreparedStatement prepareUpdateStatement(Connection conn) throws SQLException {
		return conn.prepareStatement(SQL_UPDATE_PRD_AGGR_DATES);
	}

	/**
	 * Fills the insert statement with the values of this record.
	 */
	public void fillInsertStatement(PreparedStatement statement) throws SQLException {
		int i = 1;
		// The order must match TABLE_COLUMNS. ID is not inserted, so the table provides it.
		DB2Utility.setDay(statement, i++, startDate);
		DB2Utility.setDay(statement, i++, endDate);
		DB2Utility.setLong(statement, i++, productId);
		DB2Utility.setInteger(statement, i++, hwmCoresFull);
		DB2Utility.setInteger(statement, i++, hwmCoresSub);
		DB2Utility.setInteger(statement, i++, hwmPvuFull);
		DB2Utility.setInteger(statement, i++, hwmPvuSub);
		DB2Utility.setInteger(statement, i++, defaultRuleSavingFull);
		DB2Utility.setInteger(statement, i++, defaultRuleSavingSub);

	}

	/**
	 * Fills the update statement with the dates and id of this record.
	 */
	public void fillUpdateStatement(PreparedStatement statement) throws SQLException {
		// Only the dates change; LAST_MODIFIED is set to the database's current time converted to
		// UTC. The id binds last to match the WHERE clause.
		int i = 1;
		DB2Utility.setDay(statement, i++, startDate);
		DB2Utility.setDay(statement, i++, endDate);
		DB2Utility.setLong(statement, i++, id);
	}

	/**
	 * @see ContiniousAggregationRecord#prepareAndFillNeighborsStatement( Connection conn, Date day1, Date day2) 
	 */
	protected PreparedStatement prepareAndFillNeighborsStatement(Connection conn, Date startDate, Date endDate)
		throws SQLException {
		// Selects records that overlap the range, inclusive at both ends, ordered by start. For
		// example, a range from the 10th to the 12th matches a record from the 12th to the 20th.
		PreparedStatement neighborsStatement = conn.prepareStatement(SQL_SELECT_NEIGHBORS);
		// fills neighbor statement
		DB2Utility.setDay(neighborsStatement, 1, startDate);
		DB2Utility.setDay(neighborsStatement, 2, endDate);
		DB2Utility.setLong(neighborsStatement, 3, productId);

		return neighborsStatement;
	}

	/**
	 * @see ContiniousAggregationRecord#createNeighborRecord( ResultSet rs) 
	 */
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs) throws SQLException {
		return new AggrProdRecord(rs);
	}

	/**
	 * @see ContiniousAggregationRecord#clone() 
	 */
	public ContiniousAggregationRecord clone() {
		// The dates are copied so the clone can be shifted without changing this record; both
		// dates must be non-null.
		AggrProdRecord ret = new AggrProdRecord(this.productId, this.hwmCoresFull, this.hwmCoresSub,
				this.hwmPvuFull, this.hwmPvuSub, this.defaultRuleSavingFull, this.defaultRuleSavingSub, (Date)startDate.clone(),
				(Date)endDate.clone());
		// The clone keeps the id, so an update through it targets the same row.
		ret.setId(id);
		return ret;
	}

	/**
	 * @return True if current object has same data content only as otherObject, False otherwise.
	 */
	public boolean compareContent(IAggrRecord otherObject) {
		// Compares only the peak and saving values; id, product and dates are ignored. This lets
		// adjacent periods with equal values be recognised.
		if (otherObject instanceof AggrProdRecord) {
			return contentEquals(otherObject);
		} else {
			return false;
		}
	}

	/**
	 * @return True if current object is equal to otherObj, False otherwise.
	 */
	public boolean equals(Object otherObj) {
		if (this == otherObj) {
			return true;
		} else if (otherObj == null) {
			return false;
		}
		// Equality also requires whatever the base class compares, on top of equal content.
		if (!super.equals(otherObj)) {
			return false;
		}
		if (getClass() != otherObj.getClass()) {
			return false;
		}
		return contentEquals(otherObj);
	}

	/**
	 * @param otherObj
	 *            object to be checked against for same data content.
	 * @return True if two instances of this class represents same data content.
	 */
	private boolean contentEquals(Object otherObj) {

		AggrProdRecord other = (AggrProdRecord) otherObj;
		if (hwmCoresFull != other.hwmCoresFull) {
			return false;
		}
		if (hwmCoresSub != other.hwmCoresSub) {
			return false;
		}
		if (hwmPvuFull != other.hwmPvuFull) {
			return false;
		}
		if (hwmPvuSub != other.hwmPvuSub) {
			return false;
		}
		if (defaultRuleSavingFull != other.defaultRuleSavingFull) {
			return false;
		}
		if (defaultRuleSavingSub != other.defaultRuleSavingSub) {
			return false;
		}
		return true;
	}

	/**
	 * @return the HashCode value generated to represents current object.
	 */
	public int hashCode() {
		// Hashes only the peak and saving fields. Records that are equal always have equal
		// content, so they share the hash.
		int result = 23;
		result = HashCodeUtil.hash(result, hwmCoresFull);
		result = HashCodeUtil.hash(result, hwmCoresSub);
		result = HashCodeUtil.hash(result, hwmPvuFull);
		result = HashCodeUtil.hash(result, hwmPvuSub);
		result = HashCodeUtil.hash(result, defaultRuleSavingFull);
		result = HashCodeUtil.hash(result, defaultRuleSavingSub);
		return result;
	}

	public int getHwmCoresFull() {
		return hwmCoresFull;
	}

	public void setHwmCoresFull(int hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	public int getHwmCoresSub() {
		return hwmCoresSub;
	}

	public void setHwmCoresSub(int hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	public int getHwmPvuFull() {
		return hwmPvuFull;
	}

	public void setHwmPvuFull(int hwmPvuFull) {
		this.hwmPvuFull = hwmPvuFull;
	}

	public int getHwmPvuSub() {
		return hwmPvuSub;
	}

	public void setHwmPvuSub(int hwmPvuSub) {
		this.hwmPvuSub = hwmPvuSub;
	}

	public int getDefaultRuleSavingFull() {
		return defaultRuleSavingFull;
	}

	public int getDefaultRuleSavingSub() {
		return defaultRuleSavingSub;
	}

	public void setDefaultRuleSavingSub(int defaultRuleSavingSub) {
		this.defaultRuleSavingSub = defaultRuleSavingSub;
	}

	public void setDefaultRuleSavingFull(int defaultRuleSavingFull) {
		this.defaultRuleSavingFull = defaultRuleSavingFull;
	}
}
