/*
 * Builds and runs a read-only capacity summary over the adm.stg_rel_aggr aggregation rows for a
 * report period, with one row per software product. The SQL is assembled from constants into
 * common table expressions. Rows overlapping the period are clipped to it. Each product's highest
 * full and sub-capacity core counts and their latest dates are found, and the summary uses the
 * sub-capacity figure unless it is -1. The two find methods bind the period start and end to the
 * two date markers and pass the query to inherited loading code, which turns each row into a value
 * object through createVOFromResultSet; inserts, loads by id and updates are rejected.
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

	static final String COPYRIGHT="(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	public static final String SQL_STG_REL_AGGR_FOR_PERIOD_NAME = "stg_rel_aggr_for_period";
	/**
	 * Column names of the report_summary expression, in the order createVOFromResultSet reads
	 * them. The outer queries also reuse this as their select and group-by list, so renaming or
	 * reordering it changes all of them.
	 */
	public static final String SQL_STG_REPORT_SUMMARY_COLUMNS = "product_id," +
																"product_name, " +
																"product_version, " +
																"product_full_name, " +
																"cpu_core_capacity, " +
																"capacityPeakDate, " +
																"is_fullcapacity ";


	/**
	 * Column list for stg_rel_aggr_for_period; the CTE names columns by position, so this order
	 * must match the select order in SQL_STG_REL_AGGR_FOR_PERIOD_CONTENT.
	 */
	public static final String SQL_STG_REL_AGGR_COLUMNS_FOR_PRODUCT = "start_date," +
																	   " end_date, " +
																	   "hwm_cores_full, " +
																	   "hwm_cores_sub, " +
																	   "is_full_cap, " +
																	   "prod_id ";

	/**
	 * Keeps aggregation rows that overlap the period given by the two date markers and clips their
	 * dates to it, so a period of days 1 to 31 and a row spanning days -5 to 10 yields 1 to 10.
	 * is_full_cap is 1 when hwm_cores_full holds anything other than -1, else 0.
	 */
	public static final String SQL_STG_REL_AGGR_FOR_PERIOD_CONTENT = "( " +
																	 "\tSELECT " +
																	 "\t\tCASE " +
																	 "\t\t\tWHEN stg_rel_aggr.start_date < report.start_date " +
																	 "\t\t\tTHEN report.start_date "+
																	 "\t\t\tELSE stg_rel_aggr.start_date " +
																	 "\t\tEND AS start_date, " +
																	 "\t\tCASE " +
																	 "\t\t\tWHEN stg_rel_aggr.end_date > report.end_date " +
																	 "\t\t\tTHEN report.end_date " +
																	 "\t\t\tELSE stg_rel_aggr.end_date " +
																	 "\t\tEND AS end_date, " +
																	 "\t\thwm_cores_full, " +
																	 "\t\thwm_cores_sub, " +
																	 "\t\tCASE " +
																	 "\t\t\tWHEN stg_rel_aggr.hwm_cores_full != -1 " +
																	 "\t\t\tTHEN 1 " +
																	 "\t\t\tELSE 0 " +
																	 "\t\tEND AS is_full_cap, " +
																	 "\t\tprod_id " +
																	 "\tFROM " +
																	 "\t\tadm.stg_rel_aggr stg_rel_aggr " +
																	 "\tINNER JOIN " +
																	 "\tTABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) AS report(start_date, end_date) " +
																	 "\tON " +
																	 "\t\tstg_rel_aggr.end_date >= report.start_date AND " +
																	 " \t\tstg_rel_aggr.start_date <= report.end_date " +
																	 ") ";

	/**
	 * For each product, takes the highest hwm_cores_full and hwm_cores_sub in the period, then the
	 * latest end_date among rows reaching each maximum. If rows ending on days 10 and 20 both hold
	 * the top full count of 16, fullcap_peak_date is day 20. Both joins are inner, so a product
	 * appears only when rows are found for both maxima.
	 */
	public static final String SQL_MAX_CORES_CONTENT = "( " +
	 												   "\tSELECT " +
	 												   "\t\tmax_values.prod_id, " +
	 												   "\t\tmax(stg_rel_aggr_full.end_date) as fullcap_peak_date, " +
	 												   "\t\tmax(stg_rel_aggr_sub.end_date) as subcap_peak_date " +
	 												   "\tFROM " +
	 												   "\t( " +
	 												   "\t  SELECT " +
	 												   "\t\tprod_id, " +
	 												   "\t\tmax(hwm_cores_full) as max_full, " +
	 												   "\t\tmax(hwm_cores_sub) as max_sub " +
	 												   "\t  FROM stg_rel_aggr_for_period stg_rel_aggr " +
	 												   "\t  GROUP BY " +
	 												   "\t\tprod_id " +
	 												   "\t) max_values " +
	 												   "\tINNER JOIN " +
	 												   "\t\tstg_rel_aggr_for_period stg_rel_aggr_sub " +
	 												   "\tON" +
	 												   "\t\t\tstg_rel_aggr_sub.hwm_cores_sub = max_values.max_sub AND" +
	 												   "\t\t\tstg_rel_aggr_sub.prod_id = max_values.prod_id" +
	 												   "\t\tINNER JOIN " +
	 												   "\t\tstg_rel_aggr_for_period stg_rel_aggr_full " +
	 												   "\tON" +
	 												   "\t\t\tstg_rel_aggr_full.hwm_cores_full = max_values.max_full AND" +
	 												   "\t\t\tstg_rel_aggr_full.prod_id = max_values.prod_id" +
	 												   "\t\tGROUP BY " +
	 												   "\t\tmax_values.prod_id ) ";

	/**
	 * For each product in max_core, reads the period rows covering its two peak dates. It reports
	 * the sub-capacity count, peak date and flag, falling back to the full-capacity ones when the
	 * sub-capacity count is -1; for example, sub -1 and full 16 gives 16 with fullcap_peak_date.
	 * display_name and version are joined with a space to form product_full_name.
	 */
	private static final String SQL_STG_REPORT_SUMMARY = "WITH " +
														 SQL_STG_REL_AGGR_FOR_PERIOD_NAME +
														 " ( " +
														 SQL_STG_REL_AGGR_COLUMNS_FOR_PRODUCT +
														 ") AS " +
														 SQL_STG_REL_AGGR_FOR_PERIOD_CONTENT +
														 ", max_core(prod_id, fullcap_peak_date, subcap_peak_date) AS " +
														 SQL_MAX_CORES_CONTENT +
														 ", report_summary ( " +
														 SQL_STG_REPORT_SUMMARY_COLUMNS +
														 " ) AS ("  +
														 "\tSELECT " +
														 "\t\tmax_core.prod_id, " +
														 "\t\tswproduct.display_name, " +
														 "\t\tswproduct.version, " +
														 "\t\tswproduct.display_name || ' ' || swproduct.version, " +
														 "\t\tCASE " +
														 "\t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 " +
														 "\t\t\tTHEN fullcap_stg_rel_aggr.hwm_cores_full " +
														 "\t\t\tELSE subcap_stg_rel_aggr.hwm_cores_sub " +
														 "\t\tEND AS hwm_cores, " +
														 "\t\tCASE " +
														 "\t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 " +
														 "\t\t\tTHEN max_core.fullcap_peak_date " +
														 "\t\t\tELSE max_core.subcap_peak_date " +
														 "\t\tEND AS cap_peak_date, " +
														 "\t\tCASE " +
														 "\t\t\tWHEN subcap_stg_rel_aggr.hwm_cores_sub = -1 " +
														 "\t\t\tTHEN fullcap_stg_rel_aggr.is_full_cap " +
														 "\t\t\tELSE subcap_stg_rel_aggr.is_full_cap " +
														 "\t\tEND AS is_full_cap " +
														 "\tFROM " +
														 "\t\tmax_core max_core " +
														 "\tINNER JOIN " +
														 "\t\tswcat.swproduct swproduct " +
														 "\tON " +
														 "\t\tswproduct.id = max_core.prod_id " +
														 "\tINNER JOIN " +
														 "\t\tstg_rel_aggr_for_period fullcap_stg_rel_aggr " +
														 "\tON  " +
														 "\t\tfullcap_stg_rel_aggr.prod_id = max_core.prod_id AND " +
														 "\t\tfullcap_stg_rel_aggr.end_date >= max_core.fullcap_peak_date AND " +
														 "\t\tfullcap_stg_rel_aggr.start_date <= max_core.fullcap_peak_date " +
														 "\tINNER JOIN " +
														 "\t\tstg_rel_aggr_for_period subcap_stg_rel_aggr " +
														 "\tON  " +
														 "\t\tsubcap_stg_rel_aggr.prod_id = max_core.prod_id AND " +
														 "\t\tsubcap_stg_rel_aggr.end_date >= max_core.subcap_peak_date AND " +
														 "\t\tsubcap_stg_rel_aggr.start_date <= max_core.subcap_peak_date " +
														 "\tORDER BY    " +
														 "\tswproduct.display_name, swproduct.version DESC " +
														 ") ";

	/**
	 * Extends the summary with default_rule_applied, the maximum flag over
	 * adm.stg_rel_aggr_node_rel rows for the product whose span covers the capacity peak date.
	 * Grouping by every summary column keeps one row per summary row, and the inner join drops
	 * products without such a node row.
	 */
	private static final String SQL_GET_PRODUCTS = SQL_STG_REPORT_SUMMARY +
												   ",report_summary_with_default_rule_info (" +
												   SQL_STG_REPORT_SUMMARY_COLUMNS +
												   ", default_rule_applied) AS " +
												   "(" +
												   "\tSELECT " + SQL_STG_REPORT_SUMMARY_COLUMNS + ", " +
												   "\t\tMAX(stg_rel_aggr_node_rel.default_rule_applied) " +
												   "\tFROM " +
												   "report_summary report_summary " +
												   "\tINNER JOIN " +
												   "\t\tadm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel " +
												   "\tON " +
												   "\t\tstg_rel_aggr_node_rel.prod_id = report_summary.product_id AND " +
												   "\t\tstg_rel_aggr_node_rel.start_date <= report_summary.capacityPeakDate AND " +
												   "\t\tstg_rel_aggr_node_rel.end_date >= report_summary.capacityPeakDate " +
												   "\tGROUP BY " + SQL_STG_REPORT_SUMMARY_COLUMNS + ") " +
												   "SELECT " + SQL_STG_REPORT_SUMMARY_COLUMNS + ", " +
												   "\tdefault_rule_applied FROM " +
												   "\treport_summary_with_default_rule_info ";

	/**
	 * Counts report_summary rows directly, without the node-rule join that SQL_GET_PRODUCTS adds.
	 */
	private static final String SQL_GET_PRODUCTS_COUNT = SQL_STG_REPORT_SUMMARY + " SELECT COUNT(1) " +
			                                             " FROM report_summary ";

	@Override
	protected void doInsert(Connection connection, List<PersistentVO> vos) throws SlmException {
		// Logs the call, then throws with a message key; this DAO only reads.
		trace.jlog("doInsert", "doInsert() is not supported for STGReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection connection, long id)	throws SlmException {
		// Loading by a single id is rejected the same way; rows come only from the period queries.
		trace.jlog("doLoad", "doLoad() is not supported for STGReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection connection, List<PersistentVO> vos) throws SlmException {
		// Updates are rejected like inserts.
		trace.jlog("doUpdate", "doUpdate() is not supported for STGReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	public STGReportSummaryProductVO[] findSTGReportSummaryProducts(Date startDate, Date endDate,
																   FiltersContainer filtersContainer)
																 	throws SlmException
	{
		// startDate and endDate fill the two CAST(? AS DATE) markers in that order. The query, the
		// keyword "WHERE" and the filters go to the inherited loader, which builds each element
		// with createVOFromResultSet.
		List slmNodes = loadMultipleVO(SQL_GET_PRODUCTS, STGReportSummaryProductVO.class, "WHERE",
									   filtersContainer, new Object[] { startDate, endDate });

		// Copies the raw list into a typed array sized to the result, so an empty result gives a
		// zero-length array.
		return (STGReportSummaryProductVO[]) slmNodes.toArray(new STGReportSummaryProductVO[slmNodes.size()]);
	}

	public int findSTGReportSummaryProducts_count(Date startDate, Date endDate,
												  FiltersContainer filtersContainer)
		throws SlmException
	{
		// Binds the period the same way as findSTGReportSummaryProducts and returns the count
		// produced by SQL_GET_PRODUCTS_COUNT.
		return countVO(SQL_GET_PRODUCTS_COUNT, "WHERE",
					   filtersContainer,
					   new Object[] { startDate, endDate });
	}

	@Override
	protected STGReportSummaryProductVO createVOFromResultSet(ResultSet rs) throws SQLException {

		STGReportSummaryProductVO vo = new STGReportSummaryProductVO();

		// Reads columns by 1-based position, following SQL_STG_REPORT_SUMMARY_COLUMNS and then
		// default_rule_applied, so this order must match the final SELECT of SQL_GET_PRODUCTS.
		int iq = 1;
		vo.productId = DB2Utility.getLong(rs, iq++);
		vo.productName = DB2Utility.getString(rs, iq++);
		vo.productVersion = DB2Utility.getString(rs, iq++);
		// Position 4 holds product_full_name, which the value object does not store, so only the
		// index advances.
		iq++; // product_full_name
		vo.cpuCoreCapacity = DB2Utility.getInteger(rs, iq++);
		vo.capacityPeakDate = DB2Utility.getDay(rs, iq++);
		// is_full_cap is the 1 or 0 produced by the CASE expressions, read here as a boolean.
		vo.fullCapacity = DB2Utility.getBoolean(rs, iq++);
		vo.defaultRuleApplied = DB2Utility.getBoolean(rs, iq++);

		return vo;
	}

	/**
	 * Read-only row of the summary. As a non-static inner class, each instance is tied to a DAO
	 * instance, and createVOFromResultSet fills its private fields directly.
	 */
	public class STGReportSummaryProductVO extends PersistentVO {

		private long productId;
		private String productName;
		private String productVersion;
		/**
		 * Sub-capacity core peak, or the full-capacity peak when the sub-capacity count is -1.
		 */
		private int cpuCoreCapacity;
		private boolean fullCapacity;
		/**
		 * Latest clipped end date among period rows that hold the reported peak.
		 */
		private Date capacityPeakDate;
		/**
		 * Value read from MAX(default_rule_applied) over the node rows covering the peak date.
		 */
		private boolean defaultRuleApplied;

		public long getProductId()
		{
			return productId;
		}

		public String getProductName()
		{
			return productName;
		}

		public String getProductVersion()
		{
			return productVersion;
		}

		public int getCpuCoreCapacity()
		{
			return cpuCoreCapacity;
		}

		public boolean isFullCapacity()
		{
			return fullCapacity;
		}

		public Date getcapacityPeakDate()
		{
			return capacityPeakDate;
		}

		public boolean isDefaultRuleApplied()
		{
			return defaultRuleApplied;
		}

		@Override
		public String toString()
		{
			// Lists all seven fields in declaration-independent order, with no separators beyond
			// commas.
			return "STGReportSummaryProductVO: "
				+ "productId=" + this.productId
				+ ",productName=" + this.productName
				+ ",productVersion=" + this.productVersion
				+ ",cpuCoreCapacity=" + this.cpuCoreCapacity
				+ ",fullCapacity=" + this.fullCapacity
				+ ",capacityPeakDate=" + this.capacityPeakDate
				+ ",defaultRuleApplied=" + this.defaultRuleApplied;
		}
	}
}
