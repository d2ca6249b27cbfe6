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

/**
 * Runs the summary report queries on the aggregated product data.
 */
public class IBMReportSummaryDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * public part of arbitrary aggregated data for summary report
	 */
	public static final String SQL_PRD_AGGR_FOR_PERIOD_NAME = "prd_aggr_for_period";
	public static final String SQL_PRD_AGGR_COLUMNS_FOR_PRODUCT = "start_date, end_date, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub ";
	/**
	 * The order and count must match the SELECT list of SQL_PRD_AGGR_FOR_PERIOD_CONTENT, with
	 * prod_id last.
	 */
	public static final String SQL_PRD_AGGR_COLUMNS_ALL = "start_date, end_date, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub , prod_id "; //$NON-NLS-1$
	/**
	 * Keeps only aggregate rows that overlap the report period and clips their start and end dates
	 * to it. For example, a row spanning days 5 to 20 with a period of days 10 to 30 comes out as
	 * days 10 to 20. The two markers are the period start and end, in that order. The ELSE branch
	 * of each CASE never runs; it only gives the marker a date type.
	 */
	public static final String SQL_PRD_AGGR_FOR_PERIOD_CONTENT = "(  \tSELECT  \t\tCASE \t\t\tWHEN prd_aggr.start_date < report.start_date \t\t\tTHEN report.start_date \t\t\tELSE prd_aggr.start_date \t\tEND AS start_date, \t\tCASE \t\t\tWHEN prd_aggr.end_date > report.end_date \t\t\tTHEN report.end_date \t\t\tELSE prd_aggr.end_date \t\tEND AS end_date, \t\thwm_cores_full, \t\thwm_cores_sub, \t\thwm_pvu_full, \t\thwm_pvu_sub, \t\tdefault_rule_saving_full, \t\tdefault_rule_saving_sub, \t\tprod_id \tFROM   \t\tadm.prd_aggr prd_aggr \tINNER JOIN \t(\t\tSELECT * \t\tFROM \t\t(\t\t\tVALUES \t\t\t( \t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END, \t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END \t\t\t) \t\t) \t\tAS \t\t\ta(start_date, end_date)\t\t) report \tON \t\tprd_aggr.end_date >= report.start_date AND  \t\tprd_aggr.start_date <= report.end_date ) ";
	/**
	 * For each product, finds the rows that reach its maximum full and sub PVU, and takes the
	 * latest end date among them as the peak date, so ties go to the most recent row. When the
	 * maximum sub PVU is -1, the sub peak date falls back to the full peak date.
	 */
	public static final String SQL_MAX_PVU_CONTENT = "( \tSELECT  \t\tmax_values.prod_id, \t\tmax(prod_aggr_full.end_date) as fullcap_peak_date, \t\tCASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date   \tFROM  \t(  \t\tSELECT   \t\t\tprod_id,  \t\t\tmax(hwm_pvu_full) as max_full,  \t\t\tmax(hwm_pvu_sub) as max_sub  \t\tFROM  \t\t\tprd_aggr_for_period prd_aggr \t\tGROUP BY  \t\t\tprod_id  \t) max_values  \tINNER JOIN  \t\tprd_aggr_for_period prod_aggr_sub   \tON\t  \t\tprod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND  \t\tprod_aggr_sub.prod_id = max_values.prod_id   \tINNER JOIN  \t\tprd_aggr_for_period prod_aggr_full   \tON  \t\tprod_aggr_full.hwm_pvu_full = max_values.max_full AND  \t\tprod_aggr_full.prod_id = max_values.prod_id   \tGROUP BY  \t\tmax_values.prod_id  )  ";

	/**
	 * Placeholder replaced by the where clause of the summary query
	 */
	private static final String WHERE_CLAUSE = "%where_clause%";

	/** SQL statement */
	private static final String SQL_FIND_SUMMARY_PRODUCTS = "WITH "
			+ SQL_PRD_AGGR_FOR_PERIOD_NAME
			+ "( "
			+ SQL_PRD_AGGR_COLUMNS_ALL
			+ ") AS  "
			+ SQL_PRD_AGGR_FOR_PERIOD_CONTENT
			+ ", max_pvu(prod_id, fullcap_peak_date, subcap_peak_date) AS "
			+ SQL_MAX_PVU_CONTENT
			+ "SELECT   "
			+ 	"\tmax_pvu.prod_id,  "
			+ 	"\tswproduct.guid, "
			+ 	"\tswproduct.display_name,  "
			+ 	"\tswproduct.version, "
			+ 	"\tfullcap_prd_aggr.hwm_cores_full, "
			+ 	"\tsubcap_prd_aggr.hwm_cores_sub, "
			+ 	"\tfullcap_prd_aggr.hwm_pvu_full, "
			+ 	"\tsubcap_prd_aggr.hwm_pvu_sub,  "
			+ 	"\tfullcap_prd_aggr.default_rule_saving_full,  "
			+ 	"\tsubcap_prd_aggr.default_rule_saving_sub, "
			+ 	"\tmax_pvu.fullcap_peak_date, "
			+ 	"\tmax_pvu.subcap_peak_date "
			+ "FROM  "
			+ "\tmax_pvu max_pvu  "
			+ "INNER JOIN  "
			+ "\tswcat.swproduct swproduct  "
			+ "ON  "
			+ "\tswproduct.id = max_pvu.prod_id  "
			+ "INNER JOIN  "
			+ "\tprd_aggr_for_period fullcap_prd_aggr ON  "
			+ "\tfullcap_prd_aggr.prod_id = max_pvu.prod_id AND "
			+ "\tfullcap_prd_aggr.end_date >= max_pvu.fullcap_peak_date AND "
			+ "\tfullcap_prd_aggr.start_date <= max_pvu.fullcap_peak_date "
			+ "INNER JOIN  "
			+ "\tprd_aggr_for_period subcap_prd_aggr ON  "
			+ "\tsubcap_prd_aggr.prod_id = max_pvu.prod_id AND "
			+ "\tsubcap_prd_aggr.end_date >= max_pvu.subcap_peak_date AND "
			+ "\tsubcap_prd_aggr.start_date <= max_pvu.subcap_peak_date "
			+ WHERE_CLAUSE
			+ "ORDER BY    swproduct.display_name, swproduct.version DESC ";

	/**
	 * Insert is not supported.
	 * 
	 * @param con
	 *            SQL connection
	 * @param pVOs
	 *            List of VOs
	 * @throws SlmException
	 */
	@Override
	protected void doInsert(Connection con,
			List<DAO.PersistentVO> pVOs) throws SlmException {
		trace.jlog("doInsert", //$NON-NLS-1$
				"doInsert() is not supported for IBMReportSummaryDAO"); //$NON-NLS-1$
		// This DAO is read-only; every write or load entry point always throws the same message
		// code.
		throw new SlmException("CODIF0667E"); //$NON-NLS-1$
	}

	/**
	 * Load is not supported.
	 * 
	 * @param con
	 *            SQL connection
	 * @param oid
	 *            object ID
	 * @throws SlmException
	 */
	@Override
	protected DAO.PersistentVO doLoad(Connection con,
			long oid) throws SlmException {
		trace.jlog("doLoad", //$NON-NLS-1$
				"doLoad() is not supported for IBMReportSummaryDAO"); //$NON-NLS-1$
		throw new SlmException("CODIF0667E"); //$NON-NLS-1$
	}

	/**
	 * Update is not supported.
	 * 
	 * @param con
	 *            SQL connection
	 * @param pVOs
	 *            List of VOs
	 * @throws SlmException
	 */
	@Override
	protected void doUpdate(Connection con,
			List<DAO.PersistentVO> pVOs) throws SlmException {
		trace.jlog("doUpdate", //$NON-NLS-1$
				"doUpdate() is not supported for IBMReportSummaryDAO"); //$NON-NLS-1$
		throw new SlmException("CODIF0667E"); //$NON-NLS-1$
	}

	/**
	 * Fills aggregate data in VO using rs data (dbView has to contain data in
	 * specific sequence)
	 * 
	 * @param vo
	 *            - VO to fill
	 * @param rs
	 *            - recordset with data
	 * @throws SQLException
	 *             - throws SQLException to each upper level
	 */
	private void fillReportSummaryProductVO(
			IBMReportSummaryProductVO vo,
			ResultSet rs) throws SQLException {
		// JDBC columns are 1-based. The read order must follow the SELECT list of
		// SQL_FIND_SUMMARY_PRODUCTS exactly.
		int i = 1;
		vo.productId = DB2Utility.getInteger(rs, i++);
		vo.productGuid = DB2Utility.getString(rs, i++);
		vo.productName = DB2Utility.getOptString(rs, i++);
		vo.productVersion = DB2Utility.getOptString(rs, i++);
		vo.cpuCoreFullCapacity = DB2Utility.getInteger(rs, i++);
		vo.cpuCoreSubCapacity = DB2Utility.getInteger(rs, i++);
		vo.pvuFullCapacity = DB2Utility.getInteger(rs, i++);
		vo.pvuSubCapacity = DB2Utility.getInteger(rs, i++);
		vo.defaultRuleSavingFull = DB2Utility.getIntegerReplacingValue(rs, i++, -1, 0);
		vo.defaultRuleSavingSub = DB2Utility.getIntegerReplacingValue(rs, i++, -1, 0);
		vo.fullCapacityPeakDate = DB2Utility.getDay(rs, i++);
		vo.subCapacityPeakDate = DB2Utility.getDay(rs, i++);
	}

	/**
	 * IBM report summary product VO
	 */
	public class IBMReportSummaryProductVO extends DAO.PersistentVO {
		/**
		 * The fields have no setters. fillReportSummaryProductVO writes them directly, and as a
		 * non-static inner class each instance needs an enclosing DAO.
		 */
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
			return "IBMReportSummaryProductVO: productId=" + productId //$NON-NLS-1$
					+ ",productGuid=" + productGuid //$NON-NLS-1$
					+ ",productName=" + productName //$NON-NLS-1$
					+ ",productVersion=" + productVersion //$NON-NLS-1$
					+ ",cpuCoreFullCapacity=" + cpuCoreFullCapacity //$NON-NLS-1$
					+ ",cpuCoreSubCapacity=" + cpuCoreSubCapacity //$NON-NLS-1$
					+ ",pvuFullCapacity=" + pvuFullCapacity //$NON-NLS-1$
					+ ",pvuSubCapacity=" + pvuSubCapacity //$NON-NLS-1$
					+ ",defaultRuleSavingFull=" + defaultRuleSavingFull //$NON-NLS-1$
					+ ",defaultRuleSavingSub=" + defaultRuleSavingSub //$NON-NLS-1$
					+ ",fullCapacityPeakDate=" + fullCapacityPeakDate //$NON-NLS-1$
					+ ",subCapacityPeakDate=" + subCapacityPeakDate; //$NON-NLS-1$
		}
	}

	/**
	 * Finds summary products for period.
	 * 
	 * @param periodStart
	 *            - period start date
	 * @param periodEnd
	 *            - period end date
	 * @throws SlmException
	 */
	public List<IBMReportSummaryProductVO> findAllProducts(
			Date periodStart,
			Date periodEnd,
			boolean onlySubcapacityProducts) throws SlmException {
		// A null product id means no product filter.
		return findProductsForPeriod(periodStart, periodEnd, null, onlySubcapacityProducts);
	}
	
	/**
	 * Finds all summary products aggregation data peak values for given period.
	 * 
	 * @param periodStart
	 *            - report period start date
	 * @param periodEnd
	 *            - report period end date
	 * @param productId
	 *            - product id is used as a limit for products to be found - is used for finding exactly one product (if not <code>null</code>) 
	 * @return list of IBMReportSummaryProductVO objects (or empty list if there are no products in request period).
	 * @throws SlmException
	 *             in case of missing request period or SQL
	 *             problems
	 */
	List<IBMReportSummaryProductVO> findProductsForPeriod(
			// default access
			Date periodStart,
			Date periodEnd,
			Long productId,
			boolean onlySubcapacityProducts) throws SlmException {
		// Checked before a connection is taken, so a missing date never holds a connection.
		if (periodStart == null || periodEnd == null) {
			throw new SlmException("CODIF8001E"); //$NON-NLS-1$
		}
		ArrayList<IBMReportSummaryProductVO> productList = new ArrayList<IBMReportSummaryProductVO>();
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The placeholder sits just before ORDER BY, so an empty clause leaves no WHERE.
			// replaceAll reads the placeholder as a regex, which works only because it holds no
			// regex metacharacters.
			String query = SQL_FIND_SUMMARY_PRODUCTS.replaceAll(WHERE_CLAUSE, prepareWhereClause(productId, onlySubcapacityProducts));
			stmt = con.prepareStatement(query);
			// The binding order must match the marker order: period start, then period end.
			int i = 1;
			// config query
			/* set period start date */
			DB2Utility.setDateTime(stmt, i++, periodStart);
			/* set period end date */
			DB2Utility.setDateTime(stmt, i++, periodEnd);
			rs = stmt.executeQuery();
			// traverse throw result
			while (rs.next()) {
				IBMReportSummaryProductVO vo = new IBMReportSummaryProductVO();
				fillReportSummaryProductVO(vo, rs);
				productList.add(vo);
			}
		} catch (SQLException e) {
			// Any rows already read are discarded. The caller gets only the converted exception.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Closes the result set before the statement and releases the connection last. This
			// runs on success and on failure.
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		// Empty when no aggregate row overlaps the period.
		return productList;
	}

	/** prepares whereClause for IBMReportSummaryDAO.findAllProducts query */
	private String prepareWhereClause(Long productId, boolean onlySubcapacityProducts) {
		String whereClause = ""; //$NON-NLS-1$
		// -1 is the marker for missing subcapacity values, the same one max_pvu tests. This
		// condition drops those products.
		String onlySubcapacityProductsCondition = " subcap_prd_aggr.hwm_cores_sub <> -1 AND " + //$NON-NLS-1$
				"subcap_prd_aggr.hwm_pvu_sub <> -1 "; //$NON-NLS-1$
		if (productId != null) {
			// The product id is written into the SQL as a literal, so the statement keeps exactly
			// the two date markers bound below.
			whereClause = " WHERE " + "max_pvu.prod_id = " + productId + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (onlySubcapacityProducts) {
				whereClause += " AND " + onlySubcapacityProductsCondition; //$NON-NLS-1$
			}
		} else {
			if (onlySubcapacityProducts) {
				// This branch applies the subcapacity filter alone, so it must open the WHERE
				// itself.
				whereClause += " WHERE " + onlySubcapacityProductsCondition; //$NON-NLS-1$
			}
		}
		return whereClause;
	}
}
