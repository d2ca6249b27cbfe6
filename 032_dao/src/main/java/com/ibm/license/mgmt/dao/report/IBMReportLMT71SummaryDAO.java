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
 * DAO which searches, for a given period, the historical values of: 
 * - high watermark cores in full capacity
 * - high watermark cores in sub capacity
 * - high watermark PVU in full capacity
 * - high watermark PVU in sub capacity
 * - default rule savings
 * 
 * This DAO supports only finding all products method, it means
 * findAllProducts method accepts only period constraint and not product id.
 * 
 */
public class IBMReportLMT71SummaryDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Non-static inner class, so each instance is tied to an enclosing DAO; findAllProducts
	 * creates them through this. Its private fields are filled directly by
	 * fillReportSummaryProductVO.
	 */
	public class IBMReportSummaryProductVO extends PersistentVO
	{
		private long productId;
		private String productName;
		private String productVersion;
		private int cpuCoreFullCapacity;
		private int cpuCoreSubCapacity;
		private int pvuFullCapacity;
		private int pvuSubCapacity;
		/**
		 * Boxed, but fillReportSummaryProductVO supplies 0 as the default when the column is null.
		 */
		private Integer defaultRuleSavingFull;
		private Integer defaultRuleSavingSub;
		
		/**
		 * 
		 * @return high watermark cpu cores in dedicated partitions
		 */
		public int getCpuCoreFullCapacity()
		{
			return this.cpuCoreFullCapacity;
		}
		/**
		 * 
		 * @return high watermark cpu cores in shared partitions
		 */
		public int getCpuCoreSubCapacity()
		{
			return this.cpuCoreSubCapacity;
		}

		/**
		 * @return product id
		 */
		public long getProductId()
		{
			return this.productId;
		}
        /**
		 * @return product name
		 */
		public String getProductName()
		{
			return this.productName;
		}

        /**
		 * @return high watermark PVU in dedicated partitions
		 */
		public int getPvuFullCapacity()
		{
			return this.pvuFullCapacity;
		}
		
		/**
		 * @return high watermark PVU in shared partitions
		 */
		public int getPvuSubCapacity()
		{
			return this.pvuSubCapacity;
		}

        /** @return default rule saving in full capacity */
		public Integer getDefaultRuleSavingFull() {
			return defaultRuleSavingFull;
		}

        /** @return default rule saving in sub capacity */
		public Integer getDefaultRuleSavingSub() {
			return defaultRuleSavingSub;
		}

        /**
         * @return product version
         */
		public String getProductVersion()
		{
			return this.productVersion;
		}

		public String toString()
		{
			return "IBMReportSummaryProductVO: productId=" + productId + ",productName=" + productName + ",cpuCoreFullCapacity=" + cpuCoreFullCapacity + ",cpuCoreSubCapacity=" + cpuCoreSubCapacity + ",pvuFullCapacity=" + pvuFullCapacity + ",pvuSubCapacity=" + pvuSubCapacity + ",defaultRuleSavingFull=" + defaultRuleSavingFull + ",defaultRuleSavingSub=" + defaultRuleSavingSub;
		}
	}

	/**
	 * Summary rows are only read here; every write and load-by-id path logs and then throws.
	 */
	protected void doInsert(Connection con, List<PersistentVO> objects) throws SlmException
	{
		trace.jlog("doInsert", "doInsert() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E"); 
	}

	protected PersistentVO doLoad(Connection con, long oid) throws SlmException
	{
		trace.jlog("doLoad", "doLoad() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E"); 
	}

	protected void doUpdate(Connection con, List<PersistentVO> objects) throws SlmException
	{
		trace.jlog("doUpdate", "doUpdate() is not supported for IBMReportSummaryDAO");
		throw new SlmException("CODIF0667E"); 
	}

	/**
	 * The first CTE keeps prod_aggr rows whose aggr_date lies within the period, both ends
	 * inclusive. max_pvu picks, per product, the latest date on which sub-capacity cores reach
	 * their maximum. If no row matches that maximum, as when every sub value is null, it falls
	 * back to the latest date of the full-capacity maximum. The outer select returns that date's
	 * row, so all values come from one day. Example: d1 full 4 sub 3, d2 full 6 sub 1 picks d1 and
	 * reports full 4, sub 3. Products without a swcat.swproduct row, or whose full values are all
	 * null, are dropped by the inner joins.
	 */
	private static final String SQL_FIND_SUMMARY_PRODUCTS = 
	"WITH temp_prod_aggr(aggr_date, prod_id, hwm_cores_full, hwm_cores_sub, " +
	"hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub) AS " +
	" ( " +
	" \tSELECT " + 
	" \t\taggr_date, " +
	"\t\tprod_id, " +
	"\t\thwm_cores_full, " +
	"\t\thwm_cores_sub, " +
	"\t\thwm_pvu_full, " +
	"\t\thwm_pvu_sub, " +
	"\t\tdefault_rule_saving_full, " +
	"\t\tdefault_rule_saving_sub " +
	"\tFROM  " +
	" \t\tadm.prod_aggr  " +
	" \tWHERE " +
	" \t\taggr_date >= ? AND " + //pass as 1st parameter period_start
	" \t\taggr_date <= ? " + //pass as 2nd parameter period_end
	"), " +
	"max_pvu(prod_id, aggr_date) AS " +
	"( " +
	"\tSELECT " +
	" \t\tmax_values.prod_id, " +
	" \t\tCASE WHEN max(prod_aggr_sub.aggr_date) IS NULL THEN max(prod_aggr_full.aggr_date) ELSE max(prod_aggr_sub.aggr_date) END as aggr_date  " +
	" \tFROM " +
	" \t( " +
	" \t\tSELECT  " +
	" \t\t\tprod_id, " +
	" \t\t\tmax(hwm_cores_full) as max_full, " +
	" \t\t\tmax(hwm_cores_sub) as max_sub " +
	" \t\tFROM " +
	" \t\t\ttemp_prod_aggr " +
	" \t\tGROUP BY " +
	" \t\t\tprod_id " +
	" \t) max_values " +
	" \tLEFT JOIN " +
	" \t\ttemp_prod_aggr prod_aggr_sub  " +
	" \tON\t " +
	" \t\tprod_aggr_sub.hwm_cores_sub = max_values.max_sub AND " +
	" \t\tprod_aggr_sub.prod_id = max_values.prod_id  " +
	" \tINNER JOIN " +
	" \t\ttemp_prod_aggr prod_aggr_full  " +
	" \tON " +
	" \t\tprod_aggr_full.hwm_cores_full = max_values.max_full AND " +
	" \t\tprod_aggr_full.prod_id = max_values.prod_id  " +
	" \tGROUP BY " +
	" \t\tmax_values.prod_id " +
	" ) " +
	" SELECT  " +
	" \tmax_pvu.prod_id, " +
	" \tswproduct.display_name, " +
	" \tswproduct.version, " +
	" \tprod_aggr.hwm_cores_full, " +
	"\tprod_aggr.hwm_cores_sub, " +
	"\tprod_aggr.hwm_pvu_full, " +
	"\tprod_aggr.hwm_pvu_sub, " +
	" \tprod_aggr.default_rule_saving_full, " +
	" \tprod_aggr.default_rule_saving_sub " +
	" FROM " +
	" \tmax_pvu max_pvu " +
	" INNER JOIN " +
	" \tswcat.swproduct swproduct " +
	" ON " +
	" \tswproduct.id = max_pvu.prod_id " +
	" INNER JOIN " +
	" \ttemp_prod_aggr prod_aggr " +
	" ON " +
	" \tprod_aggr.aggr_date = max_pvu.aggr_date AND " +
	" \tprod_aggr.prod_id = max_pvu.prod_id " +
	"ORDER BY " +
	"   swproduct.display_name, swproduct.version DESC "; //order is needed so that in html table products with same name are one under another
	
	
	/**
	 * Reads columns by position in the order of the SQL_FIND_SUMMARY_PRODUCTS select list;
	 * reordering either one breaks the other.
	 */
	private void fillReportSummaryProductVO(IBMReportSummaryProductVO vo, ResultSet rs) throws SQLException
	{
		int i = 1;

		vo.productId = DB2Utility.getInteger(rs, i++);
		vo.productName = DB2Utility.getOptString(rs, i++);
		vo.productVersion = DB2Utility.getOptString(rs, i++);

		//cores
		vo.cpuCoreFullCapacity = DB2Utility.getInteger(rs, i++);
		// A null sub-capacity value becomes -1, keeping "no sub-capacity data" distinct from an
		// actual 0.
		vo.cpuCoreSubCapacity = DB2Utility.getOptInt(rs, i++, -1);

		//PVU
		vo.pvuFullCapacity = DB2Utility.getInteger(rs, i++);
		vo.pvuSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
		
		// Null savings are reported as 0.
		vo.defaultRuleSavingFull = DB2Utility.getNotNullInteger(rs,i++,0);
		vo.defaultRuleSavingSub = DB2Utility.getNotNullInteger(rs,i++,0);
	}

	/**
	 * This method lists all products sorted by name and descending version for given period
	 *
	 * @param periodStart where from records should be taken
	 * @param periodEnd where to records should be taken
	 */
	public List<IBMReportSummaryProductVO> findAllProducts(Date periodStart, Date periodEnd) throws SlmException
	{
		// Checked before a connection is taken, so a bad request holds no database resources.
		if(periodStart == null || periodEnd == null){
			throw new SlmException("CODIF8001E"); // bad request
		}

		ArrayList<IBMReportSummaryProductVO> productList = new ArrayList<IBMReportSummaryProductVO>();		
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try{
			stmt = con.prepareStatement(SQL_FIND_SUMMARY_PRODUCTS);

			int i = 1;
			// The start is bound first and the end second, matching the order of the placeholders.
			DB2Utility.setDateTime(stmt, i++, periodStart);
			DB2Utility.setDateTime(stmt, i++, periodEnd);

			rs = stmt.executeQuery();
			// When no rows match, the result is an empty list, never null.
			while(rs.next()){
				IBMReportSummaryProductVO vo = new IBMReportSummaryProductVO();
				fillReportSummaryProductVO(vo, rs);
				productList.add(vo);
			}
		} catch (SQLException e){
			throw SqlUtility.sqlToSlmException(e);
		} finally{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return productList;
	}
}
