/*
 * Builds per-product summary rows for a reporting period from aggregate rows, using one read-only
 * SQL query. The query has two common table expressions. The first keeps the aggregate rows that
 * overlap the period and clips their dates to it. The second finds, for each product, the dates on
 * which its full-capacity and sub-capacity PVU values peaked. The outer select joins those dates
 * back to the clipped rows and the product catalog. findAllProducts delegates to
 * findProductsForPeriod, which fills the WHERE placeholder, binds the period bounds and maps each
 * row into an IBMReportSummaryProductVO. Insert, load and update are rejected.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IBMReportSummaryDAO extends DAO {
    
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * SQL_MAX_PVU_CONTENT and SQL_FIND_SUMMARY_PRODUCTS also spell this table name out literally,
	 * so renaming it here alone would break the query.
	 */
	public static final String SQL_PRD_AGGR_FOR_PERIOD_NAME = "prd_aggr_for_period";
	
	/**
	 * The same columns as SQL_PRD_AGGR_COLUMNS_ALL, without prod_id.
	 */
	public static final String SQL_PRD_AGGR_COLUMNS_FOR_PRODUCT = "start_date, end_date, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub ";

	/**
	 * Names the columns of the first common table expression by position, so their order must
	 * match the select list in SQL_PRD_AGGR_FOR_PERIOD_CONTENT.
	 */
	public static final String SQL_PRD_AGGR_COLUMNS_ALL = "start_date, end_date, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub , prod_id ";

	/**
	 * Keeps rows whose end is on or after the report start and whose start is on or before the
	 * report end, then clips each row's dates to the report. Example: a row from 1 Jan to 31 Jan
	 * with a report from 15 Jan to 10 Feb yields 15 Jan to 31 Jan. The first ? is the report start
	 * and the second is the end, and each CASE always returns its parameter.
	 */
	public static final String SQL_PRD_AGGR_FOR_PERIOD_CONTENT =
		"(" + 
		"  \tSELECT  \t\tCASE \t\t\tWHEN prd_aggr.start_date < report.start_date \t\t\tTHEN report.start_date \t\t\tELSE prd_aggr.start_date" +
		" \t\tEND AS start_date, " +
		"\t\tCASE " +
		"\t\t\tWHEN prd_aggr.end_date > report.end_date " +
		"\t\t\tTHEN report.end_date " +
		"\t\t\tELSE prd_aggr.end_date " +
		"\t\tEND AS end_date, " + 
		"\t\thwm_cores_full, " + 
		"\t\thwm_cores_sub, " + 
		"\t\thwm_pvu_full, " +
		"\t\thwm_pvu_sub, " + 
		"\t\tdefault_rule_saving_full, " +
		"\t\tdefault_rule_saving_sub, " +
		"\t\tprod_id " + 
		"\tFROM   " +
		"\t\tadm.prd_aggr prd_aggr " + 
		"\tINNER JOIN " +
		"\t(" + 
		"\t\tSELECT * " +
		"\t\tFROM " +
		"\t\t(" + 
		"\t\t\tVALUES " + 
		"\t\t\t( " +
		"\t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END, " +
		"\t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END " +
		"\t\t\t) " +
		"\t\t) " +
		"\t\tAS " +
		"\t\t\ta(start_date, end_date)" +
		"\t\t) report " +
		"\tON " +
		"\t\tprd_aggr.end_date >= report.start_date AND  " +
		"\t\tprd_aggr.start_date <= report.end_date ) ";

	/**
	 * Per product, takes the highest full and sub PVU values and joins back to the rows that reach
	 * them. Among tied rows, max(end_date) picks the latest, so two peaks of 100 ending 10 Jan and
	 * 20 Jan give 20 Jan. When the product's highest sub value is -1, the sub peak date falls back
	 * to the full peak date.
	 */
	public static final String SQL_MAX_PVU_CONTENT =
		"( " +
		"\tSELECT  " +
		"\t\tmax_values.prod_id, " +
		"\t\tmax(prod_aggr_full.end_date) as fullcap_peak_date, " + 
		"\t\tCASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date   " + 
		"\tFROM  " + 
		"\t(  " + 
		"\t\tSELECT   " + 
		"\t\t\tprod_id,  " + 
		"\t\t\tmax(hwm_pvu_full) as max_full,  " + 
		"\t\t\tmax(hwm_pvu_sub) as max_sub  " + 
		"\t\tFROM  " + 
		"\t\t\tprd_aggr_for_period prd_aggr " +
		"\t\tGROUP BY  " + 
		"\t\t\tprod_id  " + 
		"\t) max_values  " + 
		"\tINNER JOIN  " +
		"\t\tprd_aggr_for_period prod_aggr_sub   " + 
		"\tON\t  " + 
		"\t\tprod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND  " + 
		"\t\tprod_aggr_sub.prod_id = max_values.prod_id   " + 
		"\tINNER JOIN  " +
		"\t\tprd_aggr_for_period prod_aggr_full   " + 
		"\tON  " + 
		"\t\tprod_aggr_full.hwm_pvu_full = max_values.max_full AND  " + 
		"\t\tprod_aggr_full.prod_id = max_values.prod_id   " + 
		"\tGROUP BY  " + 
		"\t\tmax_values.prod_id  " + 
		")  "; 

	/**
	 * Used as a replaceAll pattern; neither % nor the letters are special in a regex.
	 */
	private static final String WHERE_CLAUSE = "%where_clause%";
	
	/**
	 * The comments number the select columns from 0, so JDBC index n+1 reads column n, in the
	 * order fillReportSummaryProductVO expects. The two joins fetch the clipped row containing
	 * each peak date, so the core, PVU and saving values come from the peak period. The WHERE text
	 * is inserted just before ORDER BY.
	 */
	private static final String SQL_FIND_SUMMARY_PRODUCTS = 
		"WITH " + SQL_PRD_AGGR_FOR_PERIOD_NAME + "( " + SQL_PRD_AGGR_COLUMNS_ALL + ") AS  " + SQL_PRD_AGGR_FOR_PERIOD_CONTENT + ", " +
		"max_pvu(prod_id, fullcap_peak_date, subcap_peak_date) AS " + SQL_MAX_PVU_CONTENT +
		"SELECT   " +
		"\tmax_pvu.prod_id,  " + //0
		"\tswproduct.guid, "  + //1
		"\tswproduct.display_name,  " + //2
		"\tswproduct.version, " + //3
		"\tfullcap_prd_aggr.hwm_cores_full, " +//4
		"\tsubcap_prd_aggr.hwm_cores_sub, " + //5
		"\tfullcap_prd_aggr.hwm_pvu_full, " + //6
		"\tsubcap_prd_aggr.hwm_pvu_sub,  " + //7
		"\tfullcap_prd_aggr.default_rule_saving_full,  " + //8
		"\tsubcap_prd_aggr.default_rule_saving_sub, " +//9
		"\tmax_pvu.fullcap_peak_date, " + //10
		"\tmax_pvu.subcap_peak_date " + //11
		"FROM  " + 
		"\tmax_pvu max_pvu  " + 
		"INNER JOIN  " +
		"\tswcat.swproduct swproduct  " + 
		"ON  " + 
		"\tswproduct.id = max_pvu.prod_id  " + 
		"INNER JOIN  " +
		"\tprd_aggr_for_period fullcap_prd_aggr ON  " +
		"\tfullcap_prd_aggr.prod_id = max_pvu.prod_id AND " +
		"\tfullcap_prd_aggr.end_date >= max_pvu.fullcap_peak_date AND " +
		"\tfullcap_prd_aggr.start_date <= max_pvu.fullcap_peak_date " +
		"INNER JOIN  " +
		"\tprd_aggr_for_period subcap_prd_aggr ON  " + 
		"\tsubcap_prd_aggr.prod_id = max_pvu.prod_id AND " +
		"\tsubcap_prd_aggr.end_date >= max_pvu.subcap_peak_date AND " +
		"\tsubcap_prd_aggr.start_date <= max_pvu.subcap_peak_date " +
		WHERE_CLAUSE +
		"ORDER BY  " + 
		"  swproduct.display_name, swproduct.version DESC ";
	
   /**
    * This DAO is query-only, so insert logs the call and throws CODIF0667E.
    */
   @Override
   protected void doInsert(Connection conn, List<PersistentVO> vosToInsert) throws SlmException {
      trace.jlog("doInsert", "doInsert() is not supported for IBMReportSummaryDAO");
      throw new SlmException("CODIF0667E");
   }

   /**
    * Loading by id is likewise rejected with CODIF0667E.
    */
   @Override
   protected DAO.PersistentVO doLoad(Connection conn, long id) throws SlmException {
      trace.jlog("doLoad", "doLoad() is not supported for IBMReportSummaryDAO");
      throw new SlmException("CODIF0667E");
   }
   
   /**
    * Overrides method from DAO. 
    * Must not be invoked.
    */ 
   @Override
   protected void doUpdate(Connection conn, List<PersistentVO> vosToUpdate) throws SlmException {
      trace.jlog("doUpdate", "doUpdate() is not supported for IBMReportSummaryDAO");
      throw new SlmException("CODIF0667E");
   }
	
	/**
	 * Reads columns 1 to 12 in select-list order; adding or reordering a select column needs the
	 * same change here.
	 */
	private void fillReportSummaryProductVO(final IBMReportSummaryProductVO vo, final ResultSet resultSet) throws SQLException {
		int nextIndex = 1;
		vo.productId = DB2Utility.getInteger(resultSet, nextIndex++);
		vo.productGuid = DB2Utility.getString(resultSet, nextIndex++);
		vo.productName = DB2Utility.getOptString(resultSet, nextIndex++); 
		vo.productVersion = DB2Utility.getOptString(resultSet, nextIndex++); 
		vo.cpuCoreFullCapacity = DB2Utility.getInteger(resultSet, nextIndex++);
		vo.cpuCoreSubCapacity = DB2Utility.getInteger(resultSet, nextIndex++);
		vo.pvuFullCapacity = DB2Utility.getInteger(resultSet, nextIndex++);
		vo.pvuSubCapacity = DB2Utility.getInteger(resultSet, nextIndex++);
		vo.defaultRuleSavingFull = DB2Utility.getIntegerReplacingValue(resultSet, nextIndex++, -1, 0);
		vo.defaultRuleSavingSub = DB2Utility.getIntegerReplacingValue(resultSet, nextIndex++, -1, 0);
		vo.fullCapacityPeakDate = DB2Utility.getDay(resultSet, nextIndex++);
		vo.subCapacityPeakDate = DB2Utility.getDay(resultSet, nextIndex++);
	}

	/**
	 * Passing a null product id drops the product filter, so every product with data in the period
	 * is returned.
	 */
	public List<IBMReportSummaryProductVO> findAllProducts(final Date start, final Date end, final boolean includeSubCapOnly) throws SlmException {
		return findProductsForPeriod(start, end, /*prodId=*/null, includeSubCapOnly);
	}
	
	/**
	 * Package-private entry point that can also filter by product. A null start or end throws
	 * CODIF8001E before any connection is taken.
	 */
	List<IBMReportSummaryProductVO> findProductsForPeriod(final Date start, final Date end, final Long prodId, final boolean includeSubCapOnly) throws SlmException {
		if (start != null && end != null) {
			final List<IBMReportSummaryProductVO> products = new ArrayList<IBMReportSummaryProductVO>();
			Connection conn = getConnection();
			PreparedStatement stmt = null;
			ResultSet resultSet = null;
			try {
				// Substitutes the built WHERE text, or an empty string, into the placeholder.
				final String sql = SQL_FIND_SUMMARY_PRODUCTS.replaceAll(WHERE_CLAUSE, prepareWhereClause(prodId, includeSubCapOnly));
				stmt = conn.prepareStatement(sql);
				// Both markers sit in the first common table expression: start binds first and end
				// second.
				int idx = 1;
				DB2Utility.setDateTime(stmt, idx++, start);
				DB2Utility.setDateTime(stmt, idx++, end);
				resultSet = stmt.executeQuery();
				while (resultSet.next()) {
					final IBMReportSummaryProductVO product = new IBMReportSummaryProductVO();
					fillReportSummaryProductVO(product, resultSet);
					products.add(product);
				}
			} catch (SQLException sqle) {
				// SQL failures are converted to SlmException; the finally block still closes the
				// result set and statement and releases the connection.
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				DB2Utility.close(resultSet);
				DB2Utility.close(stmt);
				releaseConnection(conn);
			}
			return products;
		} else {
			throw new SlmException("CODIF8001E");
		}
	}

	/**
	 * Covers four cases: product and sub-capacity filters, product only, sub-capacity only, or
	 * neither, which yields an empty string. Example: productId 42 with includeSubCapOnly true
	 * gives " WHERE max_pvu.prod_id = 42  AND  subcap_prd_aggr.hwm_cores_sub <> -1 AND
	 * subcap_prd_aggr.hwm_pvu_sub <> -1 ". The padding spaces keep the clause separated from the
	 * neighbouring SQL.
	 */
	private String prepareWhereClause(final Long productId, final boolean includeSubCapOnly) {
		String whereClause = "";
		// Drops products whose peak sub-capacity row holds -1 for cores or PVU.
		final String subCapCondition = " subcap_prd_aggr.hwm_cores_sub <> -1 AND subcap_prd_aggr.hwm_pvu_sub <> -1 ";
		if (productId != null) {
			whereClause = " WHERE max_pvu.prod_id = " + productId + " ";
			if (includeSubCapOnly) {
				whereClause += " AND " + subCapCondition;
			}
		} else if (includeSubCapOnly) {
			whereClause += " WHERE " + subCapCondition;
		}
		return whereClause;
	}

	/**
	 * Inner, non-static value object with getters only. Its private fields are assigned directly
	 * by the enclosing DAO in fillReportSummaryProductVO, so each instance needs an enclosing DAO
	 * instance.
	 */
	public class IBMReportSummaryProductVO extends DAO.PersistentVO {
		private long productId;
		private String productGuid;
		private String productName;
		private String productVersion;
		private int cpuCoreFullCapacity;
		private int cpuCoreSubCapacity;
		private int pvuFullCapacity;
		private int pvuSubCapacity;
		private Integer defaultRuleSavingFull;
		private Integer defaultRuleSavingSub;
		/**
		 * Date on which full-capacity PVU peaked within the period; the sub-capacity date below
		 * falls back to it when the sub peak is -1.
		 */
		private Date fullCapacityPeakDate;
		private Date subCapacityPeakDate;
		
		public int getCpuCoreFullCapacity() {
			return cpuCoreFullCapacity;
		}
		public int getCpuCoreSubCapacity() {
			return cpuCoreSubCapacity;
		}
		public long getProductId() {
			return productId;
		}
		public String getProductName() {
			return productName;
		}
		public int getPvuFullCapacity() {
			return pvuFullCapacity;
		}
		public int getPvuSubCapacity() {
			return pvuSubCapacity;
		}
		public Integer getDefaultRuleSavingFull() {
			return defaultRuleSavingFull;
		}
		public Integer getDefaultRuleSavingSub() {
			return defaultRuleSavingSub;
		}
		public String getProductVersion() {
			return productVersion;
		}
		public String getProductGuid() {
			return productGuid;
		}
		public Date getFullCapacityPeakDate() {
			return fullCapacityPeakDate;
		}
		public Date getSubCapacityPeakDate() {
			return subCapacityPeakDate;
		}
		@Override
		public String toString() {
			// Lists every field as name=value, separated by commas with no trailing comma.
			return "IBMReportSummaryProductVO: " + 
				"productId=" + productId + "," +
				"productGuid=" + productGuid + "," +
				"productName=" + productName + "," +
				"productVersion=" + productVersion + "," +
				"cpuCoreFullCapacity=" + cpuCoreFullCapacity + "," +
				"cpuCoreSubCapacity=" + cpuCoreSubCapacity + "," +
				"pvuFullCapacity=" + pvuFullCapacity + "," +
				"pvuSubCapacity=" + pvuSubCapacity + "," +
				"defaultRuleSavingFull=" + defaultRuleSavingFull + "," +
				"defaultRuleSavingSub=" + defaultRuleSavingSub + "," +
				"fullCapacityPeakDate=" + fullCapacityPeakDate + "," +
				"subCapacityPeakDate=" + subCapacityPeakDate;
		}
	}
	
}
