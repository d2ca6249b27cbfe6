/*
 * Builds a read-only summary of per-product RVU peaks for one report group over a user-given
 * period, using a single DB2 WITH query. `findAllProducts` delegates to `findProductsForPeriod`,
 * which first fills the static charge-unit-to-measure map through `buildMeasureTable` if it is
 * still null. It then inserts a WHERE clause from `prepareWhereClause` into
 * `SQL_FIND_SUMMARY_PRODUCTS`, binds the period start, period end and report group id, and maps
 * each row into a `RVUReportSummaryProductVO` via `fillReportSummaryProductVO`. The measure map is
 * shared by all instances and must be loaded before any row is mapped. The insert, load and update
 * hooks all throw.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DbAccess;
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
import java.util.HashMap;
import java.util.List;

public class RVUReportSummaryDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Non-static inner VO, so it is created through a DAO instance; it has no setters and its
	 * fields are written only by `fillReportSummaryProductVO`.
	 */
	public class RVUReportSummaryProductVO extends DAO.PersistentVO {
		private long productId;
		private String productGuid;
		private String productName;
		private String productVersion;
		private int cpuCoreFullCapacity;
		private int cpuCoreSubCapacity;
		private int rvuFullCapacity;
		private int rvuSubCapacity;
		private Date fullCapacityPeakDate;
		private Date subCapacityPeakDate;
		private Integer defaultRuleSavingFull;
		private Integer defaultRuleSavingSub;
		private String chargeUnit;
		private String chargeMeasure;
		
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
		public int getRvuFullCapacity() {
			return rvuFullCapacity;
		}
		public int getRvuSubCapacity() {
			return rvuSubCapacity;
		}
		public Integer getDefaultRuleSavingFull() {
			return defaultRuleSavingFull;
		}
		public Integer getDefaultRuleSavingSub() {
			return defaultRuleSavingSub;
		}
		public String getChargeUnit() {
			return chargeUnit;
		}
		public String getChargeMeasure() {
			return chargeMeasure;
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
		public String toString (){
			
			return "RVUReportSummaryProductVO: " +
					"productId=" + productId + 
					",productGuid=" + productGuid + 
					",productName=" + productName + 
					",productVersion=" + productVersion +  
					",cpuCoreFullCapacity=" + cpuCoreFullCapacity +
					",cpuCoreSubCapacity=" + cpuCoreSubCapacity +
					",rvuFullCapacity=" + rvuFullCapacity +
					",rvuSubCapacity=" + rvuSubCapacity +
					",rvuFullCapacity=" + rvuFullCapacity +
					",rvuChargeUnit=" + chargeUnit +
					",rvuChargeMeasure=" + chargeMeasure +
					",defaultRuleSavingFull=" + defaultRuleSavingFull +
					",defaultRuleSavingSub="+ defaultRuleSavingSub +
					",fullCapacityPeakDate=" + fullCapacityPeakDate +
					",subCapacityPeakDate=" + subCapacityPeakDate;
		}
		
	}

	/**
	 * Name of the period-clipped CTE; `SQL_MAX_RVU_CONTENT` and the final SELECT refer to it by
	 * this literal name, so the two must stay in step.
	 */
	public static final String SQL_RVU_PRD_AGGR_FOR_PERIOD_NAME = "prd_aggr_for_period";

	/**
	 * The order of these columns must match, position by position, the SELECT list in
	 * `SQL_RVU_PRD_AGGR_FOR_PERIOD_CONTENT`, because the WITH clause names the CTE columns by this
	 * list.
	 */
	public static final String SQL_RVU_PRD_AGGR_COLUMNS_FOR_PRODUCT = "start_date, end_date, hwm_cores_full, "
			+ "hwm_cores_sub, hwm_rvu_full, hwm_rvu_sub, default_rule_saving_full, "
			+ "default_rule_saving_sub, charge_unit "
			+ "";

	public static final String SQL_RVU_PRD_AGGR_COLUMNS_ALL = SQL_RVU_PRD_AGGR_COLUMNS_FOR_PRODUCT + ", prod_id, report_group_id ";

	/**
	 * Keeps aggregation rows that overlap the period and clips their dates to it. For example, a
	 * row spanning days 1–20 with a period of days 10–31 comes out as days 10–20. Its three ?
	 * markers are the only parameters in the whole query. Each CASE always yields its parameter,
	 * and the ELSE branch gives DB2 a type for the marker.
	 */
	public static final String SQL_RVU_PRD_AGGR_FOR_PERIOD_CONTENT = 

//		This query selects necessary columns (start_date and end_date are replaced by data from RVU_PRD_AGGR
//		or given period). A single-row VALUES table is selected to avoid writing complex condition in "INNER JOIN"
           "(  " + 
                "	SELECT  " + 
                "		CASE " + 
                "			WHEN prd_aggr.start_date < report.start_date " + 
                "			THEN report.start_date " + 
                "			ELSE prd_aggr.start_date " + 
                "		END AS start_date, " + 
                "		CASE " + 
                "			WHEN prd_aggr.end_date > report.end_date " + 
                "			THEN report.end_date " + 
                "			ELSE prd_aggr.end_date " + 
                "		END AS end_date, " + 
                "		hwm_cores_full, " + 
                "		hwm_cores_sub, " + 
                "		hwm_rvu_full, " + 
                "		hwm_rvu_sub, " + 
                "		default_rule_saving_full, " + 
                "		default_rule_saving_sub,        charge_unit," + 
                "		prod_id, " + 
                "		report.report_group_id " + 
                "	FROM   " + 
                "		adm.rvu_prd_aggr prd_aggr " + 
                "	INNER JOIN " + 
                "	(" + 
                "		SELECT * " + 
                "		FROM " + 
                "		(" + 
                "			VALUES " + 
                "			( " + 
                "				CASE WHEN 1=1 THEN ? ELSE current date END, " + 
                "				CASE WHEN 1=1 THEN ? ELSE current date END, " + 
                "				CASE WHEN 1=1 THEN ? ELSE 1 END " + 
                "			) " + 
                "		) " + 
                "		AS " + 
                "			a(start_date, end_date, report_group_id)" + 
                "		) report " + 
                "	ON " + 
                "		prd_aggr.end_date >= report.start_date AND  " + 
                "		prd_aggr.start_date <= report.end_date AND " + 
                "		prd_aggr.report_group_id = report.report_group_id) "; 

	/**
	 * This query is based on prdAggrForPeriodContent query selects maximal
	 * full and sub capacity and appropriate product for it. It uses (for
	 * comparison end-dates) Products Aggregation results modified for specific
	 * period
	 */
	public static final String SQL_MAX_RVU_CONTENT = 
            "( " +
            "	SELECT  " +
            "		max_values.prod_id, max_values.charge_unit, " +
            "		max(prod_aggr_full.end_date) as fullcap_peak_date, " +
            "		CASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date, max_values.report_group_id   " +
            "	FROM  " +
            "	(  " +
            "		SELECT   " +
            "			prod_id,  " +
            "			max(hwm_rvu_full) as max_full,  " +
            "			max(hwm_rvu_sub) as max_sub," +
            "			report_group_id, charge_unit  " +
            "		FROM  " +
            "			prd_aggr_for_period prd_aggr " +
            "		GROUP BY  " +
            "			prod_id, report_group_id, charge_unit  " +
            "	) max_values  " +
            "	INNER JOIN  " +
            "		prd_aggr_for_period prod_aggr_sub   " +
            "	ON	  " +
            "		prod_aggr_sub.hwm_rvu_sub = max_values.max_sub AND  " +
            "		prod_aggr_sub.prod_id = max_values.prod_id   " +
            "	INNER JOIN  " +
            "		prd_aggr_for_period prod_aggr_full   " +
            "	ON  " +
            "		prod_aggr_full.hwm_rvu_full = max_values.max_full AND  " +
            "		prod_aggr_full.prod_id = max_values.prod_id   " +
            "	GROUP BY  " +
            "		max_values.prod_id, max_values.charge_unit, max_values.report_group_id  " +
            ")  ";

	/**
	 * Placeholder sitting just before ORDER BY, so the substituted text must be empty or begin
	 * with WHERE.
	 */
	private static final String WHERE_CLAUSE = "%where_clause%";

		/**
		 * `max_rvu` keeps, per product, group and charge unit, the highest full and sub RVU and
		 * the latest end date among the rows reaching each maximum. If the sub maximum is -1, the
		 * sub peak date falls back to the full peak date. The outer joins then take the
		 * full-capacity and sub-capacity rows whose clipped range contains the matching peak date,
		 * and products are ordered by name ascending, then version descending.
		 */
		private static final String SQL_FIND_SUMMARY_PRODUCTS = "WITH prd_aggr_for_period( " + SQL_RVU_PRD_AGGR_COLUMNS_ALL +
		") AS  " + SQL_RVU_PRD_AGGR_FOR_PERIOD_CONTENT +
		", max_rvu(prod_id, charge_unit, fullcap_peak_date, subcap_peak_date, report_group_id) AS " +
		SQL_MAX_RVU_CONTENT +
		"SELECT   " +  
		"	max_rvu.prod_id,  " +
		"	swproduct.guid, " +
		"	swproduct.display_name,  " +
		"	swproduct.version, " +
		"	fullcap_prd_aggr.hwm_cores_full, " +
		"	subcap_prd_aggr.hwm_cores_sub, " +
		"	fullcap_prd_aggr.hwm_rvu_full, " +
		"	subcap_prd_aggr.hwm_rvu_sub,  " +
		"	max_rvu.fullcap_peak_date, " +
		"	max_rvu.subcap_peak_date,  " +
		"	fullcap_prd_aggr.default_rule_saving_full,  " +
		"	subcap_prd_aggr.default_rule_saving_sub,    max_rvu.charge_unit " +
		"FROM  " +
		"	max_rvu max_rvu  " +
		"INNER JOIN  " +
		"	swcat.swproduct swproduct  " +
		"ON  " +
		"	swproduct.id = max_rvu.prod_id  " +
		"INNER JOIN  " +
		"	prd_aggr_for_period fullcap_prd_aggr ON  " +
		"	fullcap_prd_aggr.prod_id = max_rvu.prod_id AND " +
		"	fullcap_prd_aggr.end_date >= max_rvu.fullcap_peak_date AND " +
		"	fullcap_prd_aggr.start_date <= max_rvu.fullcap_peak_date " +
		"INNER JOIN  " +
		"	prd_aggr_for_period subcap_prd_aggr ON  " +
		"	subcap_prd_aggr.prod_id = max_rvu.prod_id AND " +
		"	subcap_prd_aggr.end_date >= max_rvu.subcap_peak_date AND " +
		"	subcap_prd_aggr.start_date <= max_rvu.subcap_peak_date " +
		WHERE_CLAUSE +
		"ORDER BY   " +
		" swproduct.display_name, swproduct.version DESC ";

	/**
	 * Reads every charge unit with its measure, with no filter.
	 */
	private static final String SQL_GET_MEASURE_TABLE = "select charge_unit, measure from adm.rvu_tier_measure";

	/**
	 * Shared by all instances and null until first needed. It is replaced as a whole, never
	 * modified in place, so readers see either null or a fully built map. Two threads that find it
	 * null may both run the query.
	 */
	private static volatile HashMap<String, String> measure_tbl = null;
	
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		// Only the query path is supported; each write or load hook throws the same message code.
		trace.jlog("doInsert","doInsert() is not supported for RVUReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		trace.jlog("doLoad","doLoad() is not supported for RVUReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		trace.jlog("doUpdate","doUpdate() is not supported for RVUReportSummaryDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Reads the 13 columns by position in the SELECT order of `SQL_FIND_SUMMARY_PRODUCTS`, so
	 * adding or reordering a column there means changing this sequence too.
	 */
	private void fillReportSummaryProductVO(RVUReportSummaryProductVO vo, ResultSet rs) throws SQLException {
		int i = 1;
		vo.productId = 					DB2Utility.getInteger(rs,i++);
		vo.productGuid =  				DB2Utility.getString(rs,i++);
		vo.productName = 				DB2Utility.getOptString(rs,i++);
		vo.productVersion = 			DB2Utility.getOptString(rs,i++);
		vo.cpuCoreFullCapacity = 		DB2Utility.getInteger(rs,i++);
		vo.cpuCoreSubCapacity = 		DB2Utility.getInteger(rs,i++);
		vo.rvuFullCapacity = 			DB2Utility.getInteger(rs,i++);
		vo.rvuSubCapacity = 			DB2Utility.getInteger(rs,i++);
		vo.fullCapacityPeakDate =		DB2Utility.getDay(rs,i++);
		vo.subCapacityPeakDate = 		DB2Utility.getDay(rs,i++);
		// Both saving columns go through `getIntegerReplacingValue` with -1 and 0 as arguments,
		// and the results are kept as Integer rather than int.
		vo.defaultRuleSavingFull = 		DB2Utility.getIntegerReplacingValue(rs,i++, -1, 0);
		vo.defaultRuleSavingSub = 		DB2Utility.getIntegerReplacingValue(rs,i++, -1, 0);
		vo.chargeUnit =	 				DB2Utility.getString(rs,i++);
		// Relies on `measure_tbl` having been loaded by `findProductsForPeriod` and holding a
		// non-null measure for every charge unit the query returns.
		vo.chargeMeasure = 				new String(measure_tbl.get(vo.chargeUnit));
	}

	/**
	 * Passes a null product id, so `prepareWhereClause` adds no product condition and every
	 * product in the group is returned.
	 */
	public List<RVUReportSummaryProductVO> findAllProducts(Date periodStart, Date periodEnd, boolean onlySubcapacityProducts, long reportGroupId) throws SlmException {
		return findProductsForPeriod(periodStart, periodEnd, null, onlySubcapacityProducts, reportGroupId);
	}

	/**
	 * A non-null `productId` narrows the result to that one product. `reportGroupId` limits the
	 * rows through the VALUES row of the period CTE.
	 */
	List<RVUReportSummaryProductVO> findProductsForPeriod(Date periodStart, Date periodEnd, 
			Long productId, boolean onlySubcapacityProducts, long reportGroupId) throws SlmException {
		/**
		 * General results reports will contain amounts for period defined by START 
		 * and END date.
		 * Product aggregated data (in RVU_PRD_AGGR table) have own start and end
		 * dates. Start / End dates entered into Start / End date are compared with 
		 * theirs equivalents from Table RVU_PRD_AGGR.
		 * When general results report period contains product aggregation period
		 * defined (in RVU_PRD_AGGR) by dates which are out of the range entered by user,
		 * we set them to period entered by user.
		 * (It is done in prdAggrForPeriodContent query)
		 */
		if (periodStart == null || periodEnd == null) {
			// Both bounds are required because they are bound into the clipping CASE expressions
			// and the overlap join.
			throw new SlmException("CODIF8001E");
		}
	    // Must run before any row is mapped, since `fillReportSummaryProductVO` looks up the
	    // measure for each charge unit.
	    if (measure_tbl == null) buildMeasureTable();
	
	    ArrayList<RVUReportSummaryProductVO> productList = new ArrayList<RVUReportSummaryProductVO>();
	
	    // Obtained outside the try, and released in the finally whether the query succeeds or
	    // throws.
	    Connection con = DbAccess.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	
	    String query;
	
	    try {
		    // For example, productId 42 with `onlySubcapacityProducts` false gives " WHERE
		    // max_rvu.prod_id = 42 ", while null and false leave the placeholder empty.
		    query = SQL_FIND_SUMMARY_PRODUCTS.replaceAll(WHERE_CLAUSE, prepareWhereClause(productId, onlySubcapacityProducts));
		    
		    stmt = con.prepareStatement(query);
		    // Indices 1 to 3 match the start, end and report group markers, in that order, in the
		    // VALUES row of the period CTE.
		    DB2Utility.setDateTime(stmt, 1, periodStart);
		    DB2Utility.setDateTime(stmt, 2, periodEnd);
		    DB2Utility.setLong(stmt, 3, reportGroupId);
	    	rs = stmt.executeQuery();
	    	while (rs.next()) {
	    			RVUReportSummaryProductVO vo = new RVUReportSummaryProductVO();
	    			fillReportSummaryProductVO(vo, rs);
	    			productList.add(vo);
	    	}
	    } catch (SQLException e) {
	    	// SQL failures leave the method only as `SlmException`; any rows already collected are
	    	// discarded.
	    	throw SqlUtility.sqlToSlmException(e);
	    } finally {
	    	DB2Utility.close(rs);
	    	DB2Utility.close(stmt);
	    	DbAccess.releaseConnection(con);
	    }
	    return productList;
	}

	/**
	 * Four cases: with an id, an id condition, plus the sub-capacity condition if requested.
	 * Without an id, either the sub-capacity condition alone or an empty string. The id is a Long,
	 * so only digits (and a possible minus sign) are placed in the SQL.
	 */
	private String prepareWhereClause(Long productId, boolean onlySubcapacityProducts) {
		String whereClause = "";
		// Excludes products whose sub-capacity row has -1 in either the cores or the RVU column.
		String onlySubcapacityProductsCondition = " subcap_prd_aggr.hwm_cores_sub <> -1 AND subcap_prd_aggr.hwm_rvu_sub <> -1 ";
		if (productId != null ) {
			whereClause = " WHERE max_rvu.prod_id = " + productId + " ";
			if (onlySubcapacityProducts) {
				whereClause += " AND " + onlySubcapacityProductsCondition;
			}
		} else if (onlySubcapacityProducts) {
			whereClause += " WHERE " + onlySubcapacityProductsCondition;
		}
		return whereClause;
	}

	/**
	 * Builds the map in a local variable and publishes it only after every row has been read. On
	 * an SQLException the static field stays null, so the next call to `findProductsForPeriod`
	 * runs the query again.
	 */
	private void buildMeasureTable() throws SlmException {
	    Connection con = DbAccess.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    String query;
		try {
		    query = SQL_GET_MEASURE_TABLE;
		    HashMap<String, String> table = new HashMap<String, String>();
		    stmt = con.prepareStatement(query);
	    	rs = stmt.executeQuery();
	    	while (rs.next()) {
	    			String charge_unit = DB2Utility.getOptString(rs,1);
	    			String measure = DB2Utility.getOptString(rs,2);
	    			// A charge unit that appears twice keeps the measure from the last row read.
	    			table.put(charge_unit, measure) ;
	    	}
	    	measure_tbl = table;
	    } catch (SQLException e) {
	    	throw SqlUtility.sqlToSlmException(e);
	    } finally {
	    	DB2Utility.close(rs);
	    	DB2Utility.close(stmt);
	    	DbAccess.releaseConnection(con);
	    }
	}
}
