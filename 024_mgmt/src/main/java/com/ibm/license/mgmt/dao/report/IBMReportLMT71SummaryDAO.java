/*
 * Reads per-product summary figures for a date range from the product aggregation table, choosing
 * for each product the one aggregation day whose values stand for it. findAllProducts checks and
 * binds the range, runs a single multi-step query and turns each result row into an inner value
 * object through fillReportSummaryProductVO. Every write and load hook the DAO base requires logs
 * and throws, so the class is read-only. The value objects are filled only from query rows and
 * offer getters but no setters.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a Data Access Object reading per-product summary data for reports from ADM.PROD_AGGR.
 * doInsert, doLoad and doUpdate are not supported.
 */
 
public class IBMReportLMT71SummaryDAO extends DAO  {

	final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * temp_prod_aggr keeps the rows whose aggr_date lies within the two bound dates, inclusive.
	 * max_pvu takes each product's highest full and sub-capacity core counts and picks the latest
	 * day that reached the sub maximum, or the latest day that reached the full maximum when no
	 * sub match exists. For example, with D1 (full 8, sub 4), D2 (8, 6) and D3 (10, 6), the maxima
	 * are 10 and 6 and D3 is chosen. A product whose full counts are all null drops out, because
	 * the inner join on a null maximum matches nothing.
	 */
	private static final String SQL_FIND_SUMMARY_PRODUCTS =
			"WITH temp_prod_aggr(aggr_date, prod_id, hwm_cores_full, hwm_cores_sub, " +
			"hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub) AS " +
			" ( " +
			" 	SELECT " +
			" 		aggr_date," +
			" 		prod_id," +
			" 		hwm_cores_full," +
			" 		hwm_cores_sub," +
			" 		hwm_pvu_full," +
			" 		hwm_pvu_sub," +
			" 		default_rule_saving_full," +
			" 		default_rule_saving_sub" +
			" 	FROM  " +
			" 		adm.prod_aggr  " +
			" 	WHERE " +
			" 		aggr_date >= ? AND " +
			" 		aggr_date <= ?" +
			" ), max_pvu(prod_id, aggr_date) AS (" +
			" 	SELECT " +
			" 		max_values.prod_id, " +
			" 		CASE WHEN max(prod_aggr_sub.aggr_date) IS NULL" +
			" THEN max(prod_aggr_full.aggr_date) ELSE max(prod_aggr_sub.aggr_date)" +
			" END as aggr_date  " +
			" 	FROM " +
			" 	( " +
			" 		SELECT  " +
			" 			prod_id, " +
			" 			max(hwm_cores_full) as max_full, " +
			" 			max(hwm_cores_sub) as max_sub " +
			" 		FROM " +
			" 			temp_prod_aggr " +
			" 		GROUP BY " +
			" 			prod_id " +
			" 	) max_values " +
			" 	LEFT JOIN " +
			" 		temp_prod_aggr prod_aggr_sub  " +
			" 	ON	 " +
			" 		prod_aggr_sub.hwm_cores_sub = max_values.max_sub AND " +
			" 		prod_aggr_sub.prod_id = max_values.prod_id  " +
			" 	INNER JOIN " +
			" 		temp_prod_aggr prod_aggr_full  " +
			" 	ON " +
			" 		prod_aggr_full.hwm_cores_full = max_values.max_full AND " +
			" 		prod_aggr_full.prod_id = max_values.prod_id  " +
			" 	GROUP BY " +
			" 		max_values.prod_id " +
			" ) " +
			" SELECT  " +
			" 	max_pvu.prod_id, " +
			" 	swproduct.display_name, " +
			" 	swproduct.version, " +
			" 	prod_aggr.hwm_cores_full," +
			" 	prod_aggr.hwm_cores_sub," +
			" 	prod_aggr.hwm_pvu_full," +
			" 	prod_aggr.hwm_pvu_sub, " +
			" 	prod_aggr.default_rule_saving_full, " +
			" 	prod_aggr.default_rule_saving_sub " +
			" FROM " +
			" 	max_pvu max_pvu " +
			" INNER JOIN " +
			" 	swcat.swproduct swproduct " +
			" ON " +
			" 	swproduct.id = max_pvu.prod_id " +
			" INNER JOIN " +
			" 	temp_prod_aggr prod_aggr " +
			" ON " +
			" 	prod_aggr.aggr_date = max_pvu.aggr_date AND " +
			" 	prod_aggr.prod_id = max_pvu.prod_id" +
			" ORDER BY " + 
			"   swproduct.display_name, swproduct.version DESC ";
	
	/**
	 * Unsupported operation
	 */
	protected void doInsert(Connection connection, List<PersistentVO> persistentObjectVOList) throws SlmException {
		// Writes the rejected call to the inherited trace before failing with SlmException.
		trace.jlog("doInsert", "doInsert() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	} 

	/**
	 * Unsupported operation
	 */
	protected PersistentVO doLoad(Connection connection, long objId) throws SlmException {
		// Loading follows the same trace-then-throw pattern; findAllProducts is the only way this
		// class produces value objects.
		trace.jlog("doLoad", "doLoad() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Unsupported operation
	 */
	protected void doUpdate(Connection connection, List<PersistentVO> persistentObjectVOList) throws SlmException {
		trace.jlog("doUpdate", "doUpdate() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Fills the IBMReportSummaryProductVO object from the cursor 
	 * @throws SQLException 
	 */
	private void fillReportSummaryProductVO(IBMReportSummaryProductVO summaryProductVO, ResultSet reportSummaryCursor) throws SQLException {
		// Columns are read by position 1 to 9, matching the final SELECT list of
		// SQL_FIND_SUMMARY_PRODUCTS, so both must change together; the int read here widens into
		// the long productId.
		summaryProductVO.productId = DB2Utility.getInteger(reportSummaryCursor, 1);		
		
		summaryProductVO.productName = DB2Utility.getOptString(reportSummaryCursor, 2);
		
		summaryProductVO.productVersion = DB2Utility.getOptString(reportSummaryCursor, 3);
		
		summaryProductVO.cpuCoreFullCapacity = DB2Utility.getInteger(reportSummaryCursor, 4);
		
		// The sub-capacity cores and PVUs are read with -1 passed as the default, the default-rule
		// savings at columns 8 and 9 with 0, and the full-capacity columns 4 and 6 with no
		// default.
		summaryProductVO.cpuCoreSubCapacity = DB2Utility.getOptInt(reportSummaryCursor, 5, -1);
		
		summaryProductVO.pvuFullCapacity = DB2Utility.getInteger(reportSummaryCursor, 6);
		
		summaryProductVO.pvuSubCapacity = DB2Utility.getOptInt(reportSummaryCursor, 7, -1);
	
		summaryProductVO.defaultRuleSavingFull = DB2Utility.getNotNullInteger(reportSummaryCursor, 8, 0);
		
		summaryProductVO.defaultRuleSavingSub = DB2Utility.getNotNullInteger(reportSummaryCursor, 9, 0);
		
		
	}
	
	
	/**
	 * Finds the products aggregated between the given dates, with the values
	 * of the day on which each product reached its highest core count
	 * @param begin - start date
	 * @param end - end date 
	 * @return List<IBMReportSummaryProductVO> 
	 */
	public List<IBMReportSummaryProductVO> findAllProducts(Date begin, Date end) throws SlmException {
		List<IBMReportSummaryProductVO> reportSummaryVOsList = new ArrayList<IBMReportSummaryProductVO>();
		// A null bound on either side fails before any connection is taken, so there is nothing to
		// release.
		if (begin == null || end == null) {
			throw new SlmException("CODIF8001E");
		}
		Connection connection = getConnection();
		PreparedStatement findBySystemTypeStatement = null;
		ResultSet findBySystemTypeCursor = null;

		try {
			findBySystemTypeStatement = connection.prepareStatement(SQL_FIND_SUMMARY_PRODUCTS);
			// Both bounds are bound with time of day and compared inclusively, so a begin equal to
			// end still matches rows aggregated at exactly that instant.
			DB2Utility.setDateTime(findBySystemTypeStatement, 1, begin);					
			DB2Utility.setDateTime(findBySystemTypeStatement, 2, end);				
			findBySystemTypeCursor = findBySystemTypeStatement.executeQuery();

			// Builds one value object per row, in query order (display name, then version
			// descending); a query with no rows returns an empty list, never null.
			while (findBySystemTypeCursor.next()) {
				IBMReportSummaryProductVO summaryProductVO = new IBMReportSummaryProductVO();
				fillReportSummaryProductVO(summaryProductVO, findBySystemTypeCursor);
				reportSummaryVOsList.add(summaryProductVO);				
			}
		} catch (SQLException e) {
			// The finally block closes the cursor and statement and releases the connection before
			// the converted exception propagates.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(findBySystemTypeCursor);
			DB2Utility.close(findBySystemTypeStatement);
			releaseConnection(connection);
		}
		return reportSummaryVOsList;
	} 
	
	/**
	 * The VO class for objects of this DAO 
	 */
	public class IBMReportSummaryProductVO extends PersistentVO {													
				
		/**
		 * As a non-static inner class, each instance belongs to a DAO instance; the fields are
		 * private, but fillReportSummaryProductVO sets them directly because it is code of the
		 * enclosing class.
		 */
		private long productId; 
		private String productName;
		private String productVersion;
		private int cpuCoreFullCapacity;
		private int cpuCoreSubCapacity;
		private int pvuFullCapacity;
		private int pvuSubCapacity;
		/**
		 * The savings use Integer rather than int, although the reader passes 0 as their default.
		 */
		private Integer defaultRuleSavingFull;
		private Integer defaultRuleSavingSub;

		/**
		 * Lists the fields, except productVersion, in a String
		 */
		public String toString() {
	        return "IBMReportSummaryProductVO: " + "productId=" + productId + "," + "productName=" + productName + "," + 
	        		"cpuCoreFullCapacity=" + cpuCoreFullCapacity + "," + "cpuCoreSubCapacity=" + cpuCoreSubCapacity + "," +
	        		"pvuFullCapacity=" + pvuFullCapacity + "," + "pvuSubCapacity=" + pvuSubCapacity + "," +
	        		"defaultRuleSavingFull=" + defaultRuleSavingFull + "," + "defaultRuleSavingSub=" + defaultRuleSavingSub;
	    }

		/**
		 * @return the cpuCoreFullCapacity
		 */
		public int getCpuCoreFullCapacity() {
			return cpuCoreFullCapacity;
		}

		/**
		 * @return the cpuCoreSubCapacity
		 */
		public int getCpuCoreSubCapacity() {
			return cpuCoreSubCapacity;
		}

		/**
		 * @return the productId
		 */
		public long getProductId() {
			return productId;
		}

		/**
		 * @return the productName
		 */
		public String getProductName() {
			return productName;
		}
		
		/**
		 * @return the pvuFullCapacity
		 */
		public int getPvuFullCapacity() {
			return pvuFullCapacity;
		}

		/**
		 * @return the pvuSubCapacity
		 */
		public int getPvuSubCapacity() {
			return pvuSubCapacity;
		}

		/**
		 * @return defaultRuleSavingFull
		 */
		public Integer getDefaultRuleSavingFull() {
			return defaultRuleSavingFull;
		}
		/**
		 * @return defaultRuleSavingSub
		 */
		public Integer getDefaultRuleSavingSub() {
			return defaultRuleSavingSub;
		}
		/**
		 * @return the productVersion
		 */
		public String getProductVersion() {
			return productVersion;
		}
				
		
		
	}	
	
}
