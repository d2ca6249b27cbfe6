/*
 * Lists installed software components with their count of current product instances and their
 * vendor, and counts those rows for paged display. Both queries share a WITH prefix. tempPI counts
 * prod_inv rows whose end_time equals the maximum timestamp, per component. temp joins those
 * counts to component and vendor names. FilterHelper builds each statement from a query plus a
 * FiltersContainer. The list method then skips to the page start and reads at most the page size,
 * while the count method drops sorting before counting.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SWInvComponentCountDAO extends DAO {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
	/**
	 * The base SQL statement for computing the installed products/components
	 * rollup. This select statement uses a With clause that
	 * creates a temporary table containing results of the total number of product
	 * instances for each installed component.
	 */
    private static final String SQL_SELECT_TEMP = "WITH tempPI(component_id, instances) AS ( " +
			"	SELECT " +
			"		component_id, " +
			"		count(1) " +
			"	FROM adm.prod_inv prod_inv  " + 
			"	WHERE " +
			"		prod_inv.end_time = " + DB2Utility.printMaxTimestamp() +
			" 	GROUP BY component_id " +
			" ), temp (" +
			"	component_id, " + 
			"   number_of_instances, " +
			"   component_name_full," +
			"	vendor) AS " +
			"   (SELECT  " +
			"	   	component.id as component_id, " +
			"	   	prod_inv.instances as number_of_instances," +
			"	   	component.name || ' ' || component.version as component_name_full, " +
			"		swcat.vendor.display_name as vendor" +
			"   FROM  " +
			"	   tempPI prod_inv " +
			"   INNER JOIN " +
			"	   swcat.component component " +
			"   ON " +
			"	   component.id = prod_inv.component_id " +
			"	INNER JOIN " +
			"		swcat.vendor " +
			"	ON " +
			"		component.vendor_id = swcat.vendor.id" +
			") ";
    
    /**
     * Selects the four temp columns in the order that getComponentCountForCustomer reads them (id,
     * instances, full name, vendor).
     */
    private static final String SQL_SELECT = SQL_SELECT_TEMP +
			"SELECT " +
			"   component_id, " +
			"   number_of_instances, " +
			"   component_name_full," +
			"	vendor " +
			"FROM temp ";
    
    /**
     * Returns a single row holding the number of rows in temp; the _count method reads it as an
     * integer.
     */
    private static final String SQL_SELECT_COUNT = SQL_SELECT_TEMP +
    		"SELECT " +
			"   count(1) " +
			"FROM temp ";
 
	/**
	 * Maps rows into value objects, one page at a time. When fc is null, no positioning is done
	 * and rowCount stays Integer.MAX_VALUE, so every row is read.
	 */
	public ArrayList<SWInvComponentCountVO> getComponentCountForCustomer(long customerId, FiltersContainer fc) throws SlmException{

		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ArrayList<SWInvComponentCountVO> result = new ArrayList<SWInvComponentCountVO>();

		try {
		    
			stmt = FilterHelper.createPreparedStatement(conn, SQL_SELECT, "WHERE", fc);
			rs = stmt.executeQuery();

			int rowCount = Integer.MAX_VALUE;
			// set the "cursor" to read only the appropriate rows
			if (fc != null){
				// absolute puts the cursor on row n, and the next call to next moves it to row
				// n+1. For example, rowStart 20 with rowCount 10 returns rows 21 to 30.
				rs.absolute(fc.getRowStart());
				rowCount = fc.getRowCount();
			}
			int count = 0;
			// rs.next() is tested first and count is post-incremented. With rowCount 10, the loop
			// maps rows while count runs from 0 to 9, giving 10 rows.
			while (rs.next() && (count++ < rowCount)) {
				SWInvComponentCountVO vo = new SWInvComponentCountVO();
				vo.setComponentId(DB2Utility.getLong(rs, 1));
				vo.setNumberOfInstances(DB2Utility.getInteger(rs, 2));
				vo.setFullComponentName(DB2Utility.getString(rs, 3));
				vo.setVendor(DB2Utility.getString(rs, 4));

				result.add(vo);
			}

		}
		catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getComponentCountForCustomer");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return result;
	}
	
	public int getComponentCountForCustomer_count(long customerId, FiltersContainer fc) throws SlmException {
		Connection conn = getConnection();
		int result = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// to be able to get the total count, we will need to clear all the sorting columns from a copy of the original filter container
			FiltersContainer countFilters = new FiltersContainer(fc);
			
			// Sorting does not change a row count, so the sort columns are removed before the
			// count query is built.
			countFilters.clearSortedColumns();
			stmt = FilterHelper.createPreparedStatement(conn, SQL_SELECT_COUNT, "WHERE", countFilters);
			rs = stmt.executeQuery();
			// The count query yields one row; the cursor is moved onto it here before column 1 is
			// read.
			DB2Utility.forceNextResultSet(rs);
		
			result = DB2Utility.getInteger(rs, 1);
            
		} catch (SQLException e) {
	        DB2Utility.traceSQLException(e, "getComponentCountForCustomer_count");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}


	/**
	 * All three generic hooks throw SlmException with the same message code, so this DAO is used
	 * only through its two query methods.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
	throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
	throws SlmException {
		throw new SlmException("CODIF0667E");
	}
	
	/**
	 * Holds one row of SQL_SELECT. fullComponentName is the component name and version joined by a
	 * space; for example, name X with version 2.1 gives "X 2.1".
	 */
	public static class SWInvComponentCountVO {
		private long componentId;
		private String fullComponentName;
		private int numberOfInstances;
		private String vendor;
		
		public SWInvComponentCountVO(){
			
		}
		
		public int getNumberOfInstances() {
			return numberOfInstances;
		}
		public void setNumberOfInstances(int numberOfInstances) {
			this.numberOfInstances = numberOfInstances;
		}
		
		public long getComponentId() {
			return componentId;
		}
		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}
		
		public String getFullComponentName() {
			return fullComponentName;
		}
		public void setFullComponentName(String fullComponentName) {
			this.fullComponentName = fullComponentName;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
		
		
	}

}
