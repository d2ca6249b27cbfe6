/*
 * Reads a per-product core-capacity summary for a date range from adm.stg_rel_aggr and maps each
 * row into a value object; insert, load and update are refused. The SQL is built from string
 * constants as common table expressions. Period rows are clipped to the range, and each product's
 * peak core counts and their latest dates are found. The row covering the chosen peak date
 * supplies the reported value, and names come from swcat.swproduct. The product query adds a
 * default-rule flag from adm.stg_rel_aggr_node_rel, while the count query counts summary rows
 * only.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class STGReportSummaryDAO extends DAO {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/** SQL FRAGMENT */
	public static final String SQL_STG_REL_AGGR_FOR_PERIOD_NAME = "stg_rel_aggr_for_period";
	/**
	 * Column list shared by the report_summary table expression, the default-rule expression, its
	 * GROUP BY and the final SELECT; createVOFromResultSet reads columns by position in this
	 * order, followed by default_rule_applied.
	 */
	public static final String SQL_STG_REPORT_SUMMARY_COLUMNS =
		"product_id,product_name, product_version, product_full_name, cpu_core_capacity, " +
		"capacityPeakDate, is_fullcapacity ";
	/**
	 * Names the columns of the period table expression, in the order its SELECT produces them.
	 */
	public static final String SQL_STG_REL_AGGR_COLUMNS_FOR_PRODUCT =
		"start_date, end_date, hwm_cores_full, hwm_cores_sub, is_full_cap, prod_id ";
	/**
	 * Keeps rows overlapping the report range and clips their dates to it; a row covering days
	 * 1–31 against a report range of days 10–50 becomes 10–31. Its two parameter markers are the
	 * only ones in the assembled queries. is_full_cap is 1 whenever hwm_cores_full is not -1.
	 */
	public static  final String SQL_STG_REL_AGGR_FOR_PERIOD_CONTENT = 
		"( \t" +
		"SELECT" +
		" \t\tCASE \t\t\tWHEN stg_rel_aggr.start_date < report.start_date " +
		"\t\t\tTHEN report.start_date \t\t\tELSE stg_rel_aggr.start_date \t\tEND AS start_date, " +
		"\t\tCASE \t\t\tWHEN stg_rel_aggr.end_date > report.end_date " +
		"\t\t\tTHEN report.end_date \t\t\tELSE stg_rel_aggr.end_date \t\tEND AS end_date, " +
		"\t\thwm_cores_full, \t\thwm_cores_sub, " +
		"\t\tCASE \t\t\tWHEN stg_rel_aggr.hwm_cores_full != -1 " +
		"\t\t\tTHEN 1 \t\t\tELSE 0 \t\tEND AS is_full_cap, " +
		"\t\tprod_id " +
		"\tFROM \t\tadm.stg_rel_aggr stg_rel_aggr \t" +
		"INNER JOIN \t" +
		"TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) AS report(start_date, end_date) " +
		"\tON \t\tstg_rel_aggr.end_date >= report.start_date AND  \t\t" +
		"stg_rel_aggr.start_date <= report.end_date ) ";
	/**
	 * For each product, takes the highest full and sub core counts among the clipped rows, then
	 * the latest end_date of a row reaching each maximum; sub values 4, 8, 8 ending on days 10,
	 * 20, 30 give max_sub 8 and subcap_peak_date 30.
	 */
	public static  final String SQL_MAX_CORES_CONTENT = 
		"( \tSELECT " +
		"\t\tmax_values.prod_id, " +
		"\t\tmax(stg_rel_aggr_full.end_date) as fullcap_peak_date, " +
		"\t\tmax(stg_rel_aggr_sub.end_date) as subcap_peak_date " +
		"\tFROM \t( " +
		"\t  SELECT " +
		"\t\tprod_id, " +
		"\t\tmax(hwm_cores_full) as max_full, " +
		"\t\tmax(hwm_cores_sub) as max_sub " +
		"\t  FROM " + SQL_STG_REL_AGGR_FOR_PERIOD_NAME + " stg_rel_aggr " +
		"\t  GROUP BY " +
		"\t\tprod_id " +
		"\t) max_values \t" +
		"INNER JOIN " +
		"\t\t" + SQL_STG_REL_AGGR_FOR_PERIOD_NAME + " stg_rel_aggr_sub \t" +
		"ON\t\t\tstg_rel_aggr_sub.hwm_cores_sub = max_values.max_sub AND" +
		"\t\t\tstg_rel_aggr_sub.prod_id = max_values.prod_id" +
		"\t\tINNER JOIN \t\t" + SQL_STG_REL_AGGR_FOR_PERIOD_NAME + " stg_rel_aggr_full " +
		"\tON\t\t\tstg_rel_aggr_full.hwm_cores_full = max_values.max_full AND" +
		"\t\t\tstg_rel_aggr_full.prod_id = max_values.prod_id" +
		"\t\tGROUP BY \t\tmax_values.prod_id ) ";
	/** Report summary query (common table expressions only) */
	private static final String SQL_STG_REPORT_SUMMARY =
		"WITH " + SQL_STG_REL_AGGR_FOR_PERIOD_NAME + " " + 
		"( " + SQL_STG_REL_AGGR_COLUMNS_FOR_PRODUCT + ") AS " +
		SQL_STG_REL_AGGR_FOR_PERIOD_CONTENT +
		", " + "max_core(prod_id, fullcap_peak_date, subcap_peak_date) AS" + " " +
			SQL_MAX_CORES_CONTENT + ", " +
		"report_summary ( " + 
		SQL_STG_REPORT_SUMMARY_COLUMNS + " " + ") AS " + 
		"(\tSELECT \t\tmax_core.prod_id, \t\tswproduct.display_name, " +
		"\t\tswproduct.version, " +
		"\t\tswproduct.display_name || ' ' || swproduct.version, " +
		"\t\tCASE " +
		"\t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 " +
		"\t\t\tTHEN fullcap_stg_rel_aggr.hwm_cores_full " +
		"\t\t\tELSE subcap_stg_rel_aggr.hwm_cores_sub \t\tEND AS hwm_cores, " +
		"\t\tCASE \t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 \t\t\t" +
		"THEN max_core.fullcap_peak_date \t\t\tELSE max_core.subcap_peak_date " +
		"\t\tEND AS cap_peak_date, \t\tCASE \t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 " +
		"\t\t\tTHEN fullcap_stg_rel_aggr.is_full_cap \t\t\tELSE subcap_stg_rel_aggr.is_full_cap " +
		"\t\tEND AS is_full_cap " +
		"\tFROM " +
		"\t\tmax_core max_core " +
		"\tINNER JOIN \t\tswcat.swproduct swproduct \tON " +
		"\t\tswproduct.id = max_core.prod_id " +
		"\tINNER JOIN " +
		"\t\t" + STGReportSummaryDAO.SQL_STG_REL_AGGR_FOR_PERIOD_NAME + " fullcap_stg_rel_aggr \t" +
		"ON  \t\tfullcap_stg_rel_aggr.prod_id = max_core.prod_id AND " +
		"\t\tfullcap_stg_rel_aggr.end_date >= max_core.fullcap_peak_date AND " +
		"\t\tfullcap_stg_rel_aggr.start_date <= max_core.fullcap_peak_date " +
		"\tINNER JOIN \t\t" + STGReportSummaryDAO.SQL_STG_REL_AGGR_FOR_PERIOD_NAME + 
		" subcap_stg_rel_aggr \tON  \t\tsubcap_stg_rel_aggr.prod_id = max_core.prod_id " +
		"AND \t\tsubcap_stg_rel_aggr.end_date >= max_core.subcap_peak_date AND \t\t" +
		"subcap_stg_rel_aggr.start_date <= max_core.subcap_peak_date " +
		"\tORDER BY    " + "\tswproduct.display_name, swproduct.version DESC ) ";
	/** Report summary products with default rule information */
	private static final String SQL_GET_PRODUCTS = 
		SQL_STG_REPORT_SUMMARY +
		",report_summary_with_default_rule_info (" + SQL_STG_REPORT_SUMMARY_COLUMNS + ", default_rule_applied" + ") AS " +
		"(\tSELECT " + SQL_STG_REPORT_SUMMARY_COLUMNS + ", " +
		"\t\tMAX(stg_rel_aggr_node_rel.default_rule_applied) " +
		"\tFROM report_summary report_summary \tINNER JOIN " +
		"\t\tadm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel \t" +
		"ON \t\tstg_rel_aggr_node_rel.prod_id = report_summary.product_id AND " +
		"\t\tstg_rel_aggr_node_rel.start_date <= report_summary.capacityPeakDate AND " +
		"\t\tstg_rel_aggr_node_rel.end_date >= report_summary.capacityPeakDate " +
		"\tGROUP BY " + SQL_STG_REPORT_SUMMARY_COLUMNS + ") " +
		"SELECT " + SQL_STG_REPORT_SUMMARY_COLUMNS + ", " +
		"\tdefault_rule_applied " +
		"FROM " +
		"\treport_summary_with_default_rule_info ";
	/** Report summary products count */
	private static final String SQL_GET_PRODUCTS_COUNT = 
		SQL_STG_REPORT_SUMMARY +
		" SELECT COUNT(1) " +
		" FROM report_summary ";

	/** DAO Interface implementation */
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		// Each write or single-row load path only traces and throws CODIF0667E, so this DAO is
		// used through its finder methods alone.
		trace.jlog("doInsert","doInsert() is not supported for STGReportSummaryDAO");
	    throw new SlmException("CODIF0667E");
	}

	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		trace.jlog("doLoad","doLoad() is not supported for STGReportSummaryDAO");
	    throw new SlmException("CODIF0667E");
	}

	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		trace.jlog("doUpdate","doUpdate() is not supported for STGReportSummaryDAO");
	    throw new SlmException("CODIF0667E");
	}
	
	/** Find all report summary products */
	public STGReportSummaryProductVO[] findSTGReportSummaryProducts(
			Date startDate, Date endDate, FiltersContainer fc) throws SlmException {
		// startDate and endDate follow the filters and fill the start and end date markers of the
		// period expression, in that order.
		List<STGReportSummaryProductVO> productList = loadMultipleVO(
				SQL_GET_PRODUCTS, STGReportSummaryProductVO.class, "WHERE" ,
				fc, startDate, endDate);
		// Sizing the array to the list lets toArray fill it in place; an empty result yields a
		// zero-length array.
		return productList.toArray(new STGReportSummaryProductVO[productList.size()]);
	}
	
	/** Get report summary products count */
	public int findSTGReportSummaryProducts_count(Date startDate, Date endDate,
			FiltersContainer fc) throws SlmException {
		// Counts report_summary rows; unlike the product query, this count does not join
		// adm.stg_rel_aggr_node_rel.
		return countVO(SQL_GET_PRODUCTS_COUNT, "WHERE", fc, startDate, endDate);
	}

	/**
	 * Maps one row of the product query: product_id, name, version, the skipped full name,
	 * capacity, peak date, full-capacity flag, then default_rule_applied.
	 */
	protected STGReportSummaryProductVO createVOFromResultSet(ResultSet rs) throws SQLException {
		STGReportSummaryProductVO vo = new STGReportSummaryProductVO();
		// Running column index, so each read advances one position and the skip below keeps later
		// columns aligned.
		int i = 1;
		vo.productId = DB2Utility.getLong(rs, i++);
		vo.productName = DB2Utility.getString(rs, i++);
		vo.productVersion = DB2Utility.getString(rs, i++);
		// product_full_name column is not stored in the VO
		i++;
		// Holds hwm_cores_sub, or hwm_cores_full when the sub value is -1, as chosen in the
		// report_summary expression.
		vo.cpuCoreCapacity = DB2Utility.getInteger(rs, i++);
		vo.capacityPeakDate = DB2Utility.getDay(rs, i++);
		vo.fullCapacity = DB2Utility.getBoolean(rs, i++);
		// default_rule_applied is the MAX over node rows whose period covers the capacity peak
		// date.
		vo.defaultRuleApplied = DB2Utility.getBoolean(rs, i++);
		return vo;
	}

	/**
	 * Non-static inner class, so each instance is bound to a DAO instance; the enclosing DAO fills
	 * the private fields directly, and only getters are exposed.
	 */
	public class STGReportSummaryProductVO extends PersistentVO {
		private long productId;
		private String productName;
		private String productVersion;
		private int cpuCoreCapacity;
		private boolean fullCapacity;
		private Date capacityPeakDate;
		private boolean defaultRuleApplied;

		public long getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductVersion() {
			return productVersion;
		}

		public int getCpuCoreCapacity() {
			return cpuCoreCapacity;
		}

		public boolean isFullCapacity() {
			return fullCapacity;
		}

		public Date getcapacityPeakDate() {
			return capacityPeakDate;
		}

		public boolean isDefaultRuleApplied() {
			return defaultRuleApplied;
		}

		public String toString() {
			return "STGReportSummaryProductVO: productId=" + productId + ",productName=" + productName
					+ ",productVersion=" + productVersion + ",cpuCoreCapacity=" + cpuCoreCapacity + ",fullCapacity="
					+ fullCapacity + ",capacityPeakDate=" + capacityPeakDate + ",defaultRuleApplied="
					+ defaultRuleApplied;
		}
	}
};
