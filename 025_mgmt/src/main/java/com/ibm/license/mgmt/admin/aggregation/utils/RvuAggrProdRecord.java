/*
 * Represents one row of ADM.RVU_PRD_AGGR: a date range for a product and report group, carrying
 * core and RVU high-water marks, default rule savings and a charge unit. It also supplies the SQL
 * that the inherited continuous-aggregation logic runs against that table. The prepare methods
 * create statements, and the fill methods bind this record's fields to them. createNeighborRecord
 * turns rows of the neighbor query into records of this type. Both SELECT statements return
 * columns in the order the ResultSet constructor reads them, and the insert binds in TABLE_COLUMNS
 * order, so all three must change together.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class RvuAggrProdRecord extends ContiniousAggregationRecord implements Cloneable {
	static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2012. All rights reserved.";
    int hwmCoresFull;
    int hwmCoresSub;
    int hwmRvuFull;
    int hwmRvuSub;
    int defaultRuleSavingFull;
    int defaultRuleSavingSub;
    String chargeUnit;

    private static final String TABLE_NAME = "ADM.RVU_PRD_AGGR";
    
    /**
     * Eleven columns, matching the eleven placeholders of the insert; ID and LAST_MODIFIED are not
     * written on insert.
     */
    private static final String TABLE_COLUMNS = " START_DATE, END_DATE, PROD_ID, REPORT_GROUP_ID,"+
    " HWM_CORES_FULL, HWM_CORES_SUB, HWM_RVU_FULL, HWM_RVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB,"+
    " CHARGE_UNIT";
    
    private static final String SQL_INSERT_RVU_PRD_AGGR =
        "INSERT INTO " + TABLE_NAME + " (" + TABLE_COLUMNS + " )" +
        " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Only the date range of an existing row is rewritten, located by ID. LAST_MODIFIED comes from
     * the database clock shifted to UTC by subtracting CURRENT TIMEZONE.
     */
    private static final String SQL_UPDATE_RVU_PRD_AGGR_DATES =
        "UPDATE " +
        TABLE_NAME +
        " SET " +
        " START_DATE = ?, "+
        " END_DATE = ?, " +
        " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
        " WHERE " +
        " ID = ?";
    /**
     * Finds the row of the given product and report group whose inclusive date range contains the
     * given day.
     */
    private static final String SQL_SELECT_RVU_PRD_AGGR_BY_DATE =
    	"SELECT " +
        " ID, START_DATE, END_DATE, PROD_ID, REPORT_GROUP_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_RVU_FULL, HWM_RVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB, CHARGE_UNIT" +
        " FROM "+
        TABLE_NAME+
    	" WHERE " +
    	"PROD_ID = ? "+
    	"AND REPORT_GROUP_ID = ? "+
    	" AND ? BETWEEN START_DATE AND END_DATE";
    /**
     * Returns rows of the same product and report group whose range overlaps the inclusive window
     * from prevDay to nextDay, sorted by start date. For example, with prevDay on the 4th and
     * nextDay on the 6th, a row from the 1st to the 4th and a row from the 6th to the 9th both
     * qualify.
     */
    private static final String SQL_SELECT_NEIGHBORS = 
        "SELECT " +
        " ID, START_DATE, END_DATE, PROD_ID, REPORT_GROUP_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_RVU_FULL, HWM_RVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB, CHARGE_UNIT" +
        " FROM "+
        TABLE_NAME+
        " WHERE "+
        "END_DATE >= ? AND START_DATE <= ?"+
        "\t\tAND PROD_ID = ? "+
        "AND REPORT_GROUP_ID = ? "+
        " ORDER BY START_DATE";
    /**
     * Empty constructor 
     */    
    public RvuAggrProdRecord() {
        // The id, product and report group start at -1 and both dates at null; the high-water
        // marks are -1, while both savings start at 0.
        super(-1L,-1L,-1L,null,null);
        hwmCoresFull = -1;
        hwmCoresSub = -1;
        hwmRvuFull = -1;
        hwmRvuSub = -1;
        defaultRuleSavingFull = 0;
        defaultRuleSavingSub = 0;
        chargeUnit = null;        
    }
    
    /**
     * Parameterizable constructor
     */
    public RvuAggrProdRecord(long productId, long reportGroupId,
    		int hwmCoresFull, int hwmCoresSub, 
    		int hwmRvuFull, int hwmRvuSub, 
    		int defaultRuleSavingFull, int defaultRuleSavingSub,
    		String chargeUnit,
    		Date startDate, Date endDate) {
        // The id stays -1 until setId assigns one, as clone does.
        super(-1L, productId, reportGroupId, startDate, endDate);
        this.hwmCoresFull = hwmCoresFull;
        this.hwmCoresSub = hwmCoresSub;
        this.hwmRvuFull = hwmRvuFull;
        this.hwmRvuSub = hwmRvuSub;
        this.startDate = startDate;
        this.endDate = endDate;
        this.defaultRuleSavingFull = defaultRuleSavingFull;
        this.defaultRuleSavingSub = defaultRuleSavingSub;
        this.chargeUnit = chargeUnit;
    }
    
    /**
     * Construct the object from the resultSet we get the ID field as well (from ContiniousAggregationRecord)
     * @param resultSet
     * @throws SQLException
     */
    public RvuAggrProdRecord(ResultSet resultSet) throws SQLException {
        // Column positions follow both SELECT statements: ID at 1, dates at 2 and 3, product and
        // report group at 4 and 5. They are passed here in the superclass's argument order, not in
        // column order.
        super(
            DB2Utility.getLong(resultSet, 1),
            DB2Utility.getLong(resultSet, 4),
            DB2Utility.getLong(resultSet, 5),
            DB2Utility.getDay(resultSet, 2),
            DB2Utility.getDay(resultSet, 3));
        // The remaining columns 6 to 12 are read in SELECT order; the charge unit is read with
        // getOptString, unlike the integer columns.
        int index = 6;
        hwmCoresFull = DB2Utility.getInteger(resultSet, index++);
        hwmCoresSub = DB2Utility.getInteger(resultSet, index++);        
        hwmRvuFull = DB2Utility.getInteger(resultSet, index++);
        hwmRvuSub = DB2Utility.getInteger(resultSet, index++);
        defaultRuleSavingFull = DB2Utility.getInteger(resultSet, index++);
        defaultRuleSavingSub = DB2Utility.getInteger(resultSet, index++);
        chargeUnit = DB2Utility.getOptString(resultSet, index++);
    }
    
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    
    @Override
    public PreparedStatement prepareAndFillSelectStatement(Connection connection,Long productId, long reportGroupID, Date date)throws SQLException{
    	// The statement is returned bound but unexecuted, and the caller must execute and close
    	// it.
    	PreparedStatement ps = connection.prepareStatement(SQL_SELECT_RVU_PRD_AGGR_BY_DATE);
        DB2Utility.setLong(ps, 1, productId);
        DB2Utility.setLong(ps, 2, reportGroupID);
        DB2Utility.setDay(ps, 3, date);
    	return ps;
    }

    @Override
    public PreparedStatement prepareInsertStatement(Connection connection)
            throws SQLException {
        return connection.prepareStatement(SQL_INSERT_RVU_PRD_AGGR);
    }
    
    @Override
    public PreparedStatement prepareUpdateStatement(Connection connection)
            throws SQLException {
        return connection.prepareStatement(SQL_UPDATE_RVU_PRD_AGGR_DATES);
    }
    
    @Override
    public void fillInsertStatement(PreparedStatement insertStatement)throws SQLException {
        // Binds the eleven values in TABLE_COLUMNS order with the dates first; reordering either
        // side shifts every value into the wrong column.
        int index = 1;
        DB2Utility.setDay(insertStatement, index++, startDate);
        DB2Utility.setDay(insertStatement, index++, endDate);
        DB2Utility.setLong(insertStatement, index++, productId);
        DB2Utility.setLong(insertStatement, index++, reportGroupId);
        DB2Utility.setInteger(insertStatement, index++, hwmCoresFull);
        DB2Utility.setInteger(insertStatement, index++, hwmCoresSub);        
        DB2Utility.setInteger(insertStatement, index++, hwmRvuFull);
        DB2Utility.setInteger(insertStatement, index++, hwmRvuSub);
        DB2Utility.setInteger(insertStatement, index++, defaultRuleSavingFull);
        DB2Utility.setInteger(insertStatement, index++, defaultRuleSavingSub);
        DB2Utility.setOptString(insertStatement, index++, chargeUnit);
    }
    
    @Override
    public void fillUpdateStatement(PreparedStatement updateStatement)throws SQLException {
        // Parameter order follows the SET clause and then WHERE ID, so this is meaningful only for
        // a record that was read from the table or given an id through setId.
        int index = 1;

        DB2Utility.setDay(updateStatement, index++, startDate);
        DB2Utility.setDay(updateStatement, index++, endDate);
        DB2Utility.setLong(updateStatement, index++, id);
    }
    
    @Override
    protected PreparedStatement prepareAndFillNeighborsStatement(Connection connection, Date prevDay, Date nextDay)
    throws SQLException {
    	// prevDay and nextDay bound the overlap window, while the product and report group come
    	// from this record rather than from arguments.
    	PreparedStatement stmt = connection.prepareStatement(SQL_SELECT_NEIGHBORS);
    	DB2Utility.setDay(stmt, 1, prevDay);
    	DB2Utility.setDay(stmt, 2, nextDay);
    	DB2Utility.setLong(stmt,3,productId);
        DB2Utility.setLong(stmt, 4, reportGroupId);
    	return stmt;
    }
    
    @Override
    protected ContiniousAggregationRecord createNeighborRecord(ResultSet resultSet)throws SQLException {
		// Neighbor rows share the by-date query's column layout, so the ResultSet constructor
		// reads them correctly.
		return new RvuAggrProdRecord(resultSet);
    }

    @Override
    public ContiniousAggregationRecord clone() {
        // The dates are copied with Date.clone, so changing the clone's range leaves this record
        // untouched, and both dates must be non-null here. The constructor resets the id to -1,
        // hence the setId call afterwards.
        RvuAggrProdRecord aggrRecord =  new RvuAggrProdRecord(productId, reportGroupId,
        		hwmCoresFull, hwmCoresSub, 
        		hwmRvuFull, hwmRvuSub, 
        		defaultRuleSavingFull, defaultRuleSavingSub,
        		chargeUnit,
        		(Date) startDate.clone(), (Date) endDate.clone());
        aggrRecord.setId(id);
        return aggrRecord;
    }
    
    @Override
    public boolean compareContent(IAggrRecord aggrRecord) {
        // Only another record of this class can match, and only its six integer values are
        // compared. Records with different ids, ranges or charge units can therefore still have
        // equal content.
        if(aggrRecord instanceof RvuAggrProdRecord) {
            return contentEquals(aggrRecord);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // super.equals runs before the class check, and after it only the six integer values are
        // compared; chargeUnit takes no part.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        return contentEquals(obj);
    }

    private boolean contentEquals(Object obj) {
        
        // The cast relies on the caller's type check, which both callers perform.
        final RvuAggrProdRecord other = (RvuAggrProdRecord) obj;
    
        if (hwmCoresFull != other.hwmCoresFull)
            return false;
        if (hwmCoresSub != other.hwmCoresSub)
            return false;
        if(hwmRvuFull != other.hwmRvuFull)
        	return false;
        if(hwmRvuSub != other.hwmRvuSub)
        	return false;
        if(defaultRuleSavingFull != other.defaultRuleSavingFull)
        	return false;
        if(defaultRuleSavingSub != other.defaultRuleSavingSub)
        	return false;
            
        return true;
    }
    
    @Override
    public int hashCode() {
        // Folds the six integers and chargeUnit into the seed 23 through HashCodeUtil; the
        // superclass's fields are not hashed.
        int result = 23;
        // collect the contributions of various fields
        result = HashCodeUtil.hash(result, hwmCoresFull);
        result = HashCodeUtil.hash(result, hwmCoresSub);
        result = HashCodeUtil.hash(result, hwmRvuFull);
        result = HashCodeUtil.hash(result, hwmRvuSub);
        result = HashCodeUtil.hash(result, defaultRuleSavingFull);
        result = HashCodeUtil.hash(result, defaultRuleSavingSub);
        result = HashCodeUtil.hash( result, chargeUnit );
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

    public int getHwmRvuFull() {
        return hwmRvuFull;
    }

    public void setHwmRvuFull(int hwmRvuFull) {
        this.hwmRvuFull = hwmRvuFull;
    }

    public int getHwmRvuSub() {
        return hwmRvuSub;
    }

    public void setHwmRvuSub(int hwmRvuSub) {
        this.hwmRvuSub = hwmRvuSub;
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

	public String getChargeUnit() {
		return chargeUnit;
	}

	public void setChargeUnit(String chargeUnit) {
		this.chargeUnit = chargeUnit;
	}
}
