/*
 * Maps one row of ADM.STG_REL_AGGR, which holds a product's full- and sub-capacity HWM core counts
 * over a date range, to and from JDBC statements. -1 marks an unset count or id. The neighbor
 * query and createNeighborRecord give the continuous-aggregation base class the same product's
 * rows that overlap a range. compareContent and equals compare only the two core counts beyond the
 * base fields.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrProdRecord extends
		ContiniousAggregationRecord implements Cloneable {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$	
	
	private static final String TABLE_NAME = "ADM.STG_REL_AGGR";		 //$NON-NLS-1$
	private static final String TABLE_COLUMNS = "START_DATE,END_DATE,PROD_ID,HWM_CORES_FULL,HWM_CORES_SUB"; //$NON-NLS-1$
	
	private static final String SQL_INSERT_PRD_AGGR =  
		"INSERT INTO ADM.STG_REL_AGGR(START_DATE,END_DATE,PROD_ID,HWM_CORES_FULL,HWM_CORES_SUB) VALUES (?,?,?,?,?)"; //$NON-NLS-1$
	private static final String SQL_UPDATE_PRD_AGGR_DATES =
		"UPDATE ADM.STG_REL_AGGR SET  START_DATE = ?,  END_DATE = ?,  LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE  WHERE  ID = ?"; //$NON-NLS-1$
	
	/**
	 * Returns the product's rows with end_date not before the first date and start_date not after
	 * the second, in start order.
	 */
	private static final String SQL_SELECT_NEIGHBORS =  
		"SELECT  ID,START_DATE,END_DATE,PROD_ID,HWM_CORES_FULL,HWM_CORES_SUB FROM ADM.STG_REL_AGGR WHERE         end_date >= ?     AND start_date <= ?\t AND prod_id = ?  ORDER BY     start_date"; //$NON-NLS-1$

	private static final String SQL_SELECT_PRD_AGGR_BY_DATE =  
		"SELECT  ID,START_DATE,END_DATE,PROD_ID,HWM_CORES_FULL,HWM_CORES_SUB FROM ADM.STG_REL_AGGR WHERE PROD_ID = ?  AND ? BETWEEN START_DATE AND END_DATE"; //$NON-NLS-1$
	
	int hwmCoresFull;
	int hwmCoresSub;

	/**
	 * Ids and counts are -1 and dates are null until they are filled.
	 */
	public StgAggrProdRecord (){
		super(-1, -1, null, null);
		hwmCoresFull = -1;
		hwmCoresSub = -1;
	}
	
	public StgAggrProdRecord(long productId,
			int hwmCoresFull, int hwmCoresSub,
			Date startDate, Date endDate) {
		super(-1, productId, startDate, endDate);
		this.hwmCoresFull = hwmCoresFull;
		this.hwmCoresSub = hwmCoresSub;
	}	
	
	/**
	 * The column positions match both SELECTs: 1 ID, 2 start, 3 end, 4 product, 5 full cores, 6
	 * sub cores.
	 */
	public StgAggrProdRecord(ResultSet resultSet) throws SQLException {
	
		super(DB2Utility.getLong(resultSet,1), DB2Utility.getLong(resultSet,4),
				DB2Utility.getDay(resultSet,2), DB2Utility.getDay(resultSet,3));
		
		int parameterIndex = 5;	
		hwmCoresFull = DB2Utility.getInteger(resultSet, parameterIndex++);
		hwmCoresSub = DB2Utility.getInteger(resultSet, parameterIndex++);
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	
	/**
	 * performanceId is bound to the PROD_ID placeholder.
	 */
	public PreparedStatement prepareAndFillSelectStatement(
			Connection connection, Long performanceId, Date date) throws SQLException {
		
		PreparedStatement preparedStatement = connection.prepareStatement(SQL_SELECT_PRD_AGGR_BY_DATE);
		
		DB2Utility.setLong(preparedStatement, 1, performanceId);
		DB2Utility.setDay(preparedStatement, 2, date);
				
		return preparedStatement;
	}

	public PreparedStatement prepareInsertStatement(Connection connection)
			throws SQLException {
		PreparedStatement preparedStatement = connection.prepareStatement(SQL_INSERT_PRD_AGGR);
		return preparedStatement;
	}

	public PreparedStatement prepareUpdateStatement(Connection connection)
			throws SQLException {
		PreparedStatement preparedStatement = connection.prepareStatement(SQL_UPDATE_PRD_AGGR_DATES);
		return preparedStatement;
	}

	/**
	 * Binds values in the order of the INSERT column list; ID is not bound.
	 */
	public void fillInsertStatement(PreparedStatement preparedStatement)
			throws SQLException {
		int parameterIndex = 1;
		
		DB2Utility.setDay(preparedStatement, parameterIndex++, startDate);
		DB2Utility.setDay(preparedStatement, parameterIndex++, endDate);
		DB2Utility.setLong(preparedStatement, parameterIndex++, productId);
		DB2Utility.setInteger(preparedStatement, parameterIndex++, hwmCoresFull);
		DB2Utility.setInteger(preparedStatement, parameterIndex++, hwmCoresSub);		
	}

	/**
	 * Only the dates change, matched by id; the core counts are never updated, and LAST_MODIFIED
	 * is set in SQL.
	 */
	public void fillUpdateStatement(PreparedStatement preparedStatement)
			throws SQLException {
		int parameterIndex = 1;		
		DB2Utility.setDay(preparedStatement, parameterIndex++, startDate);
		DB2Utility.setDay(preparedStatement, parameterIndex++, endDate);
		
		DB2Utility.setLong(preparedStatement, parameterIndex++, id);
	}

	@Override
	protected PreparedStatement prepareAndFillNeighborsStatement(Connection connection,
			Date endDate, Date startDate) throws SQLException {
		PreparedStatement preparedStatement = connection.prepareStatement(SQL_SELECT_NEIGHBORS);
		
		int parameterIndex = 1;
		// The first placeholder takes the endDate argument and the second the startDate argument.
		DB2Utility.setDay(preparedStatement, parameterIndex++, endDate);
		DB2Utility.setDay(preparedStatement, parameterIndex++, startDate);	
				
		DB2Utility.setLong(preparedStatement, parameterIndex++, productId);
				
		return preparedStatement;
	}

	@Override
	protected ContiniousAggregationRecord createNeighborRecord(
			ResultSet resultSet) throws SQLException {
		return new StgAggrProdRecord(resultSet);
	}


	/**
	 * Copies both dates so that changing the clone's dates leaves the original alone, and keeps
	 * the id. Both dates must be non-null.
	 */
	@Override
	public ContiniousAggregationRecord clone() {
		StgAggrProdRecord clonedRec = new StgAggrProdRecord(productId,
				hwmCoresFull, hwmCoresSub,
				(Date)startDate.clone(), (Date)endDate.clone());
		clonedRec.setId(id);
		return clonedRec;
	}


	/**
	 * Records of any other type never match; STG records match when both core counts are equal.
	 */
	@Override
	public boolean compareContent(IAggrRecord rec) {
		if (rec instanceof StgAggrProdRecord) {
			return contentEquals(rec);
		} 
			return false;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}		
		if (obj == null) {
			return false;
		}		
			if (!super.equals(obj)) {
				return false;
			}		
		if (getClass() != obj.getClass()) {
			return false;
		}		
		return contentEquals(obj);
		
	}


	private boolean contentEquals(Object obj) {
		StgAggrProdRecord other = (StgAggrProdRecord) obj;
		if (hwmCoresFull != other.hwmCoresFull) {
			return false;
		}		
		if (hwmCoresSub != other.hwmCoresSub) {
			return false;
		}		
		return true;
	}

	/**
	 * Uses only the two core counts, so objects equal under equals, which also needs equal counts,
	 * get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, hwmCoresFull);
		result = HashCodeUtil.hash(result, hwmCoresSub);				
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
	
	
}
