/*
 * Represents one row of ADM.STG_REL_AGGR: a product's full- and sub-capacity core high-water
 * marks, valid over an inclusive start-to-end day range. The superclass holds the id, product id
 * and dates, and this class adds the two core counts and the SQL to find the row covering a day,
 * load overlapping rows, insert a row and move an existing row's dates. Rows read back, clones and
 * new records all map the same five columns, so TABLE_COLUMNS, the insert placeholders and the
 * result-set indexes must stay in the same order.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Class to insert or update content in the STG_REL_AGGR
 * table.
 *
 */
public class StgAggrProdRecord extends ContiniousAggregationRecord implements
        Cloneable {

    //
    // BEAN
    //
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * A value of -1 marks the count as unset, as the no-argument constructor does.
     */
    int hwmCoresFull;

    int hwmCoresSub;

    //
    // DAO
    //
    private static final String TABLE_NAME = "ADM.STG_REL_AGGR";

    /**
     * Both selects return ID before these columns, which gives the result-set positions used by
     * the ResultSet constructor: ID 1, START_DATE 2, END_DATE 3, PROD_ID 4, then the cores from 5.
     */
    private static final String TABLE_COLUMNS =
            "START_DATE,END_DATE,PROD_ID,HWM_CORES_FULL,HWM_CORES_SUB";

    private static final String SQL_INSERT_PRD_AGGR = "INSERT INTO "
            + TABLE_NAME + "(" + TABLE_COLUMNS + ") VALUES (?,?,?,?,?)";

    /**
     * Only the dates and LAST_MODIFIED change here, and the core counts of an existing row are
     * left untouched; subtracting CURRENT TIMEZONE stores the stamp in GMT.
     */
    private static final String SQL_UPDATE_PRD_AGGR_DATES = "UPDATE "
            + TABLE_NAME
            + " SET "
            + " START_DATE = ?, "
            + " END_DATE = ?, "
            + " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE "
            + " WHERE " + " ID = ?";

    /**
     * Matches rows for the product whose inclusive range contains the given day.
     */
    private static final String SQL_SELECT_PRD_AGGR_BY_DATE = "SELECT  ID,"
            + TABLE_COLUMNS + " FROM " + TABLE_NAME + " WHERE PROD_ID = ? "
            + " AND ? BETWEEN START_DATE AND END_DATE";

    /**
     * Returns the product's rows whose range overlaps the window from prevDay to nextDay, earliest
     * start first.
     */
    private static final String SQL_SELECT_NEIGHBORS = "SELECT  ID,"
            + TABLE_COLUMNS
            + " FROM " + TABLE_NAME + " WHERE         end_date >= ?     "
            + "AND start_date <= ?"
            + "\t AND prod_id = ?  ORDER BY     start_date";

    public StgAggrProdRecord() {

        super(-1L, -1L, null, null);
        this.hwmCoresFull = -1;
        this.hwmCoresSub = -1;
    }

    public StgAggrProdRecord(long productId, int hwmCoresFull,
            int hwmCoresSub, Date startDate, Date endDate) {

        super(-1L, productId, startDate, endDate);

        this.hwmCoresFull = hwmCoresFull;
        this.hwmCoresSub = hwmCoresSub;
    }

    /**
     * Column 4 is PROD_ID and columns 2 and 3 are the dates, so the superclass arguments follow
     * the select order, not the order of the superclass parameters.
     */
    public StgAggrProdRecord(ResultSet resultSet) throws SQLException {

        super(DB2Utility.getLong(resultSet, 1), DB2Utility.getLong(resultSet,
                4), DB2Utility.getDay(resultSet, 2), DB2Utility.getDay(
                resultSet, 3));

        int index = 5;
        this.hwmCoresFull = DB2Utility.getInteger(resultSet, index++);
        this.hwmCoresSub = DB2Utility.getInteger(resultSet, index++);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public PreparedStatement prepareAndFillSelectStatement(Connection con,
            Long productId, Date currentDate) throws SQLException {

        PreparedStatement ps = con
                .prepareStatement(SQL_SELECT_PRD_AGGR_BY_DATE);
        DB2Utility.setLong(ps, 1, productId);
        DB2Utility.setDay(ps, 2, currentDate);

        return ps;
    }

    public PreparedStatement prepareInsertStatement(Connection con)
            throws SQLException {

        return con.prepareStatement(SQL_INSERT_PRD_AGGR);
    }

    public PreparedStatement prepareUpdateStatement(Connection con)
            throws SQLException {

        return con.prepareStatement(SQL_UPDATE_PRD_AGGR_DATES);
    }

    public void fillInsertStatement(PreparedStatement ps) throws SQLException {

        int index = 1;
        DB2Utility.setDay(ps, index++, startDate);
        DB2Utility.setDay(ps, index++, endDate);
        DB2Utility.setLong(ps, index++, productId);
        DB2Utility.setInteger(ps, index++, hwmCoresFull);
        DB2Utility.setInteger(ps, index++, hwmCoresSub);
    }

    public void fillUpdateStatement(PreparedStatement ps) throws SQLException {

        int index = 1;
        DB2Utility.setDay(ps, index++, startDate);
        DB2Utility.setDay(ps, index++, endDate);
        DB2Utility.setLong(ps, index++, id);
    }

	@Override
	protected PreparedStatement prepareAndFillNeighborsStatement(Connection con, Date prevDay,
			Date nextDay) throws SQLException {
        
		PreparedStatement stmt = con.prepareStatement(SQL_SELECT_NEIGHBORS);        
        DB2Utility.setDay(stmt, 1, prevDay);
        DB2Utility.setDay(stmt, 2, nextDay);
        DB2Utility.setLong(stmt, 3, productId);
        return stmt;
	}

	@Override
	protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs) throws SQLException {
		return new StgAggrProdRecord(rs);
	}

    @Override
    public ContiniousAggregationRecord clone() {
        StgAggrProdRecord record = new StgAggrProdRecord(productId,
                hwmCoresFull, hwmCoresSub, (Date) this.startDate.clone(),
                (Date) this.endDate.clone());
        record.setId(this.id);
        return record;
    }

    @Override
    public boolean compareContent(IAggrRecord myRecord) {
        boolean flag = false;
        if (myRecord instanceof StgAggrProdRecord) {
            flag = this.contentEquals(myRecord);
        }
        return flag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The superclass check runs before the class check, so both it and the two core counts
        // must agree.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return this.contentEquals(obj);
    }

    private boolean contentEquals(Object obj) {
        StgAggrProdRecord other = (StgAggrProdRecord) obj;
        return !(hwmCoresFull != other.hwmCoresFull
                || hwmCoresSub != other.hwmCoresSub);
    }

    @Override
    public int hashCode() {
        // Built from the core counts alone, so records that differ only in product, id or dates
        // get the same hash.
        int seed = 23;
        seed = HashCodeUtil.hash(seed, this.hwmCoresFull);
        seed = HashCodeUtil.hash(seed, this.hwmCoresSub);
        return seed;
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
}
