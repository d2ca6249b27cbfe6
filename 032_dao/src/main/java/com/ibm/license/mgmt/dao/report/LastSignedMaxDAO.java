/*
 * Computes per-product peak dates for a report period and stores them in the last-signed PVU and
 * storage maximum tables. It then fills a node-level aggregation table from the node events at
 * those peaks. The save methods run one INSERT ... SELECT that clips the aggregate rows to the
 * period, and the PVU path then runs three MERGE statements to refine the stored peak times.
 * insertNodeProdAggr reads the stored PVU maximums back, so it needs them saved first. For each
 * product it collects the latest event per node at the full-cap peak, and at the sub-cap peak when
 * that differs, and writes all rows in one batch.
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
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to calculate global maximums for report period (prd_aggr_for_period subquery)
 * and write them to last_signed_pvu_max or last_signed_stg_max table
 * It also updates full and sub cap peak dates with peak dates from prd_aggr_time view.
 */
public class LastSignedMaxDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Every row of adm.prd_aggr that overlaps the period has its dates clipped to the period, so a
	 * row from Dec 25 to Jan 5 in a Jan 1 to Jan 31 report becomes Jan 1 to Jan 5. For each
	 * product the maxima of hwm_pvu_full and hwm_pvu_sub are taken. The peak date is the latest
	 * clipped end_date among the rows that reach each maximum. When the sub maximum is -1, the
	 * full peak date is reused as the sub peak. Both dates are stored at noon, and
	 * updateLastSignedTimestamps later matches them by calendar day.
	 */
	private static final String SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD = "INSERT INTO adm.last_signed_pvu_max (product_id, fullcap_peak_date, subcap_peak_date) "
					+"	SELECT "
					+"		prod_id,"
					+"		TIMESTAMP(fullcap_peak_date,'12:00:00'), "
					+"		TIMESTAMP(subcap_peak_date,'12:00:00') "
					+"	FROM "
					// every reference to prd_aggr_for_period becomes a subquery clipped to the report period (two date parameters each)
					+("( "
					+"	SELECT  "
					+"		max_values.prod_id, "
					+"		max(prod_aggr_full.end_date) as fullcap_peak_date, "
					+"		CASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date   "
					+"	FROM  "
					+"	(  "
					+"		SELECT   "
					+"			prod_id,  "
					+"			max(hwm_pvu_full) as max_full,  "
					+"			max(hwm_pvu_sub) as max_sub  "
					+"		FROM  "
					+"			prd_aggr_for_period prd_aggr "
					+"		GROUP BY  "
					+"			prod_id  "
					+"	) max_values  "
					+"	INNER JOIN  "
					+"		prd_aggr_for_period prod_aggr_sub   "
					+"	ON	  "
					+"		prod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND  "
					+"		prod_aggr_sub.prod_id = max_values.prod_id   "
					+"	INNER JOIN  "
					+"		prd_aggr_for_period prod_aggr_full   "
					+"	ON  "
					+"		prod_aggr_full.hwm_pvu_full = max_values.max_full AND  "
					+"		prod_aggr_full.prod_id = max_values.prod_id   "
					+"	GROUP BY  "
					+"		max_values.prod_id  "
					+")  ").replaceAll("prd_aggr_for_period", "(  "
					+"	SELECT  "
					+"		CASE "
					+"			WHEN prd_aggr.start_date < report.start_date "
					+"			THEN report.start_date "
					+"			ELSE prd_aggr.start_date "
					+"		END AS start_date, "
					+"		CASE "
					+"			WHEN prd_aggr.end_date > report.end_date "
					+"			THEN report.end_date "
					+"			ELSE prd_aggr.end_date "
					+"		END AS end_date, "
					+"		hwm_cores_full, "
					+"		hwm_cores_sub, "
					+"		hwm_pvu_full, "
					+"		hwm_pvu_sub, "
					+"		default_rule_saving_full, "
					+"		default_rule_saving_sub, "
					+"		prod_id "
					+"	FROM   "
					+"		adm.prd_aggr prd_aggr "
					+"	INNER JOIN "
					+"	("
					+"		SELECT * "
					+"		FROM "
					+"		("
					+"			VALUES "
					+"			( "
					+"				CASE WHEN 1=1 THEN ? ELSE current date END, "
					+"				CASE WHEN 1=1 THEN ? ELSE current date END "
					+"			) "
					+"		) "
					+"		AS "
					+"			a(start_date, end_date)"
					+"		) report "
					+"	ON "
					+"		prd_aggr.end_date >= report.start_date AND  "
					+"		prd_aggr.start_date <= report.end_date ) ")
					+" product_maximums ";


	/**
	 * Works like the PVU statement but on adm.stg_rel_aggr, using hwm_cores_full and hwm_cores_sub
	 * as the measures. Unlike the PVU statement, the sub peak has no -1 substitution, so it is
	 * always the end date of a row matching max_sub. The parameter markers get their date type
	 * from explicit CASTs.
	 */
	private static final String SQL_SAVE_STG_MAXIMUMS_FOR_PERIOD = "INSERT INTO adm.last_signed_stg_max (product_id, fullcap_peak_date, subcap_peak_date) "
					+"	SELECT "
					+"		prod_id,"
					+"		TIMESTAMP(fullcap_peak_date,'12:00:00'), "
					+"		TIMESTAMP(subcap_peak_date,'12:00:00') "
					+"	FROM "
					// every reference to stg_rel_aggr_for_period becomes a subquery clipped to the report period (two date parameters each)
					+("( "
					+"	SELECT "
					+"		max_values.prod_id, "
					+"		max(stg_rel_aggr_full.end_date) as fullcap_peak_date, "
					+"		max(stg_rel_aggr_sub.end_date) as subcap_peak_date "
					+"	FROM "
					+"	( "
					+"	  SELECT "
					+"		prod_id, "
					+"		max(hwm_cores_full) as max_full, "
					+"		max(hwm_cores_sub) as max_sub "
					+"	  FROM stg_rel_aggr_for_period stg_rel_aggr "
					+"	  GROUP BY "
					+"		prod_id "
					+"	) max_values "
					+"	INNER JOIN "
					+"		stg_rel_aggr_for_period stg_rel_aggr_sub "
					+"	ON			"
					+"stg_rel_aggr_sub.hwm_cores_sub = max_values.max_sub AND"
					+"			stg_rel_aggr_sub.prod_id = max_values.prod_id"
					+"		INNER JOIN "
					+"		stg_rel_aggr_for_period stg_rel_aggr_full "
					+"	ON			"
					+"stg_rel_aggr_full.hwm_cores_full = max_values.max_full AND"
					+"			stg_rel_aggr_full.prod_id = max_values.prod_id"
					+"		GROUP BY "
					+"		max_values.prod_id "
					+") ").replaceAll("stg_rel_aggr_for_period", "( "
					+"	SELECT "
					+"		CASE "
					+"			WHEN stg_rel_aggr.start_date < report.start_date "
					+"			THEN report.start_date "
					+"			ELSE stg_rel_aggr.start_date "
					+"		END AS start_date, "
					+"		CASE "
					+"			WHEN stg_rel_aggr.end_date > report.end_date "
					+"			THEN report.end_date "
					+"			ELSE stg_rel_aggr.end_date "
					+"		END AS end_date, "
					+"		hwm_cores_full, "
					+"		hwm_cores_sub, "
					+"		CASE "
					+"			WHEN stg_rel_aggr.hwm_cores_full != -1 "
					+"			THEN 1 "
					+"			ELSE 0 "
					+"		END AS is_full_cap, "
					+"		prod_id "
					+"	FROM "
					+"		adm.stg_rel_aggr stg_rel_aggr "
					+"	INNER JOIN "
					+"	TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) AS report(start_date, end_date) "
					+"	ON "
					+"		stg_rel_aggr.end_date >= report.start_date AND  "
					+"		stg_rel_aggr.start_date <= report.end_date ) ")
					+" product_maximums ";

	/**
	 * The three DELETE statements below have no WHERE clause, so each one empties its whole table.
	 */
	private static final String SQL_DELETE_NODE_PRODUCT_AGGREGATION = "DELETE FROM adm.node_product_aggregation";

	private static final String SQL_DELETE_PVU_MAXIMUMS = "DELETE FROM adm.last_signed_pvu_max";

	private static final String SQL_DELETE_STG_MAXIMUMS = "DELETE FROM adm.last_signed_stg_max";

	/**
	 * Table name of the PVU maximums, reused in the selects below and put in place of TABLE_NAME
	 * in the MERGE statements.
	 */
	private static final String SQL_PVU_MAXIMUMS = "adm.last_signed_pvu_max";

	/**
	 * Placeholder token inside the MERGE templates. It is passed to replaceAll as a regex, where %
	 * has no special meaning, so it matches literally.
	 */
	private static final String TABLE_NAME = "%tableName%";
	
	/**
	 * Replaces the stored noon timestamp with the exact full-cap peak time from adm.prd_aggr_time
	 * when product and calendar day match. Rows with no match keep their noon time.
	 */
	private static final String SQL_UPDATE_MAXIMUM_FULL_TIMESTAMP = "MERGE INTO "+TABLE_NAME+" lspm " +
			"USING (SELECT * FROM adm.prd_aggr_time) AS at " +
			"ON lspm.product_id = at.prod_id AND DATE(lspm.fullcap_peak_date) = DATE(at.hwm_full_time) " +
			"WHEN MATCHED THEN UPDATE SET lspm.fullcap_peak_date = at.hwm_full_time";
	
	/**
	 * Same refinement for the sub-cap peak. Rows of prd_aggr_time with no hwm_sub_time are
	 * excluded, so they cannot match.
	 */
	private static final String SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP = "MERGE INTO "+TABLE_NAME+" lspm " +
			"USING (SELECT * FROM adm.prd_aggr_time) AS at " +
			"ON lspm.product_id = at.prod_id AND at.hwm_sub_time IS NOT NULL AND DATE(lspm.subcap_peak_date) = DATE(at.hwm_sub_time) " +
			"WHEN MATCHED THEN UPDATE SET lspm.subcap_peak_date = at.hwm_sub_time";
	
	/**
	 * For products that appear in prd_aggr_time and whose catalog IS_SUB_CAP flag is 0, overwrites
	 * the sub-cap peak with the fixed 1970 timestamp. DISTINCT keeps one source row per product
	 * and flag pair, so each target row meets at most one source row.
	 */
	private static final String SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP_NULL = "MERGE INTO "+TABLE_NAME+" lspm " +
	"USING (select distinct pat.PROD_ID,p.IS_SUB_CAP from adm.PRD_AGGR_TIME pat inner join swcat.swproduct p on pat.PROD_ID = p.id) AS at " +
	"ON lspm.product_id = at.prod_id AND at.IS_SUB_CAP = 0 " +
	"WHEN MATCHED THEN UPDATE SET lspm.subcap_peak_date = TIMESTAMP('1970-01-01-00.00.00.000000')";
	
	/**
	 * Selects the maximums whose full-cap peak is at or after the first parameter and strictly
	 * before the second.
	 */
	private static final String SQL_SELECT_MAXIMUMS_FOR_PERIOD = "SELECT product_id,fullcap_peak_date,subcap_peak_date "
			+ "FROM " + SQL_PVU_MAXIMUMS + " "
			+ "WHERE fullcap_peak_date >= ? AND fullcap_peak_date < ?";

	private static final String SQL_SELECT_LAST_SIGNED_PVU_MAX_FOR_PRODUCT = "SELECT product_id,fullcap_peak_date,subcap_peak_date "
			+ "FROM " + SQL_PVU_MAXIMUMS + " "
			+ "WHERE product_id = ?";

	/**
	 * Both bounds are inclusive here. readPrdNodeAggrEvent passes the start from
	 * DB2Utility.getTime00 and the peak time itself as the end.
	 */
	private static final String SQL_SELECT_EVENTS_FOR_PRODUCT_TIME = "SELECT event_time,node_id,hwm_cores_full,hwm_cores_sub,hwm_pvu_full,hwm_pvu_sub,no_of_agents "
			+ "FROM adm.prd_node_aggr_event event "
			+ "WHERE prod_id = ? AND event_time >= ? AND event_time <= ?";

	/**
	 * The ten placeholders are bound in this column order by prepareBatchNodeProdAggr.
	 */
	private static final String SQL_INSERT_NODE_PRODUCT_AGGR = "INSERT INTO adm.node_product_aggregation (event_time,product_id,node_id,cores_full_cap,cores_sub_cap,pvu_full_cap,pvu_sub_cap,cores_limit,pvu_limit,default_rule_applied) "
			+  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_SELECT_NODE_PRODUCT_AGGR = "SELECT cores_full_cap,cores_sub_cap,pvu_full_cap,pvu_sub_cap,cores_limit,pvu_limit,default_rule_applied "
			+ "FROM adm.node_product_aggregation "
			+ "WHERE node_id = ? AND event_time = ? AND product_id = ?";

	private static final String SQL_INSERT_LAST_SIGNED_PVU_MAX = "INSERT INTO adm.last_signed_pvu_max (product_id,fullcap_peak_date,subcap_peak_date) "
			+  "VALUES (?, ?, ?)";

	/**
	 * Removes one stored maximum by product and exact full-cap timestamp.
	 * prepareBatchLastSignedPVUMax with two arguments binds this parameter order.
	 */
	private static final String SQL_DELETE_LAST_SIGNED_PVU_MAX = " DELETE FROM adm.last_signed_pvu_max "
			+ "WHERE product_id = ? AND fullcap_peak_date = ? ";
       
    /**
     * Save pvu maxs to table last_signed_pvu_max for this period 
     * Then updates peak_date with times from PrdAggrTime view
     * @param startDate - first day of time period for which global maximum will be calculated
     * @param endDate - last day of time period for which global maximum will be calculated
     * @throws SlmException
     */
    public void savePvuMaxsForPeriod(Date startDate, Date endDate) throws SlmException{
    	// Rows are appended to adm.last_signed_pvu_max and nothing here clears it first;
    	// deleteAllPvuMaxs does that. The timestamp refinement must run after the insert, because
    	// the MERGE statements match the noon timestamps the insert has just written.
    	trace.entry("savePvuMaxsForPeriod");
		saveMaxsForPeriod(SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD, startDate, endDate);
		updateLastSignedTimestamps();
		trace.exit("savePvuMaxsForPeriod");
	}
    
    /**
     * Runs the three MERGE statements in a fixed order, each on its own connection through
     * updatePvuMaxTimes. The IS_SUB_CAP = 0 overwrite runs last, so for those products it replaces
     * any sub time the second MERGE set.
     */
    public void updateLastSignedTimestamps() throws SlmException {
    	trace.entry("updateLastSignedTimestamps");
    	
    	updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_FULL_TIMESTAMP.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
    	updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
    	updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP_NULL.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
    	
		trace.exit("updateLastSignedTimestamps");
	}
    
    /**
     * Save stg maxs to table last_signed_stg_max for this period 
     * @param startDate - first day of time period for which global maximum will be calculated
     * @param endDate - last day of time period for which global maximum will be calculated
     * @throws SlmException
     */
    public void saveStgMaxsForPeriod(Date startDate, Date endDate) throws SlmException{
		// The storage path stops after the insert; its peak dates keep the noon time.
		saveMaxsForPeriod(SQL_SAVE_STG_MAXIMUMS_FOR_PERIOD, startDate, endDate);
	}

	/**
	 * Runs one of the two period INSERT statements. It binds startDate and endDate in turn, once
	 * for each place the period subquery appears.
	 */
	private void saveMaxsForPeriod(String sqlInsert, Date startDate,Date endDate) throws SlmException {
		trace.entry("saveMaxsForPeriod");
		Connection conn = getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement(sqlInsert);

			int i = 1;
			
			// Each query text refers to its *_for_period alias three times: once in max_values and
			// once in each of the two joins. That gives six markers, bound in start, end pairs. If
			// the query gains or loses a reference, this count must change or execution fails on a
			// parameter count mismatch.
			int numberOfTableNameOccurencesInQuery = 3;
			
			for(int index = 0; index < numberOfTableNameOccurencesInQuery; index++)
			{
				DB2Utility.setDay(stmt, i++, startDate);
				DB2Utility.setDay(stmt, i++, endDate);
			}
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.exit("saveMaxsForPeriod");
	}
	
	/**
	 * Runs the given statement without binding any parameters, so only fully built SQL such as the
	 * substituted MERGE templates can be passed. The statement and the connection are released
	 * even when execution fails.
	 */
	public void updatePvuMaxTimes(String sqlInsert) throws SlmException {
		trace.entry("updatePvuMaxTimes");
		Connection conn = getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement(sqlInsert);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.exit("updatePvuMaxTimes");
	}

	public void deleteAllNodeProductAggregation() throws SlmException{
		executeUpdate(SQL_DELETE_NODE_PRODUCT_AGGREGATION);
	}

	/**
	 * Delete all records from table last_signed_pvu_max
	 * @throws SlmException
	 */
	public void deleteAllPvuMaxs() throws SlmException{
		trace.entry("deleteAllPvuMaxs");
		executeUpdate(SQL_DELETE_PVU_MAXIMUMS);
		trace.exit("deleteAllPvuMaxs");
	}


	/**
	 * Delete all records from table last_signed_stg_max
	 * @throws SlmException
	 */
	public void deleteAllStgMaxs() throws SlmException{
		trace.entry("deleteAllStgMaxs");
		executeUpdate(SQL_DELETE_STG_MAXIMUMS);
		trace.exit("deleteAllStgMaxs");
	}
	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {

		trace.jlog("doInsert", "doInsert() is not supported for LastSignedPvuMaxDAO");
		// This DAO writes only through its own SQL, so the generic persistence hooks all reject
		// the call with the same message code.
		throw new SlmException("CODIF0667E");
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {

			trace.jlog("doLoad", "doLoad() is not supported for LastSignedPvuMaxDAO");
			throw new SlmException("CODIF0667E");
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {

			trace.jlog("doUpdate", "doUpdate() is not supported for LastSignedPvuMaxDAO");
			throw new SlmException("CODIF0667E");
	}

	/**
	 * The report window selects which stored maximums to process. For each product the node events
	 * at the full-cap peak always produce rows, and the events at the sub-cap peak produce more
	 * rows only when that peak is a different, real time. Every row goes into one insert batch,
	 * sent once after all products are read.
	 */
	public void insertNodeProdAggr(Date reportStart, Date reportEnd) throws SlmException {
		trace.entry("insertNodeProdAggr");
		
		trace.jlog("insertNodeProdAggr", "reportStart: " + DB2Utility.formatDate(reportStart) + ", reportEnd: " + DB2Utility.formatDate(reportEnd));
		
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtInsert = null;
		
		ResultSet resultSetMaximums = null;
		
		// Collects product ids so that a product appearing twice among the selected maximums stops
		// the whole run instead of producing repeated node rows.
		Set<Long> setProducts = new HashSet<Long>();
		boolean sameDates = false;
		
		Timestamp startTime = new Timestamp(reportStart.getTime());
		
		trace.jdebug("insertNodeProdAggr", "Start time: " + DB2Utility.formatDate(startTime));
				
		// Exclusive upper bound for SQL_SELECT_MAXIMUMS_FOR_PERIOD, derived from reportEnd through
		// DB2Utility.addTime rather than used as given.
		Timestamp endTime = new Timestamp(DB2Utility.addTime(reportEnd, 1, 0, 0).getTime());
		
		trace.jdebug("insertNodeProdAggr", "End time: " + DB2Utility.formatDate(endTime));
		
		try {
			stmt = conn.prepareStatement(SQL_SELECT_MAXIMUMS_FOR_PERIOD);		
			
			stmtInsert = conn.prepareStatement(SQL_INSERT_NODE_PRODUCT_AGGR);
			
			int i = 1;
			
			DB2Utility.setGmtTimestamp(stmt, i++, startTime);
			
			DB2Utility.setGmtTimestamp(stmt, i++, endTime);
			
			resultSetMaximums = stmt.executeQuery();
			
			trace.jdebug("insertNodeProdAggr", "Query to get all records from adm.last_signed_pvu_max executed successfully");
						
			while (resultSetMaximums.next() ) {
				Long prodId = DB2Utility.getLong(resultSetMaximums, 1);
				
				trace.jdebug("insertNodeProdAggr", "Product: " + prodId);
								
				Timestamp lastFullCapTime = DB2Utility.getGmtTimestamp(resultSetMaximums, 2);
				
				trace.jdebug("insertNodeProdAggr", "lastFullCapTime: " + DB2Utility.formatDate(lastFullCapTime));
								
				Timestamp lastSubCapTime = DB2Utility.getGmtTimestamp(resultSetMaximums, 3);

				trace.jdebug("insertNodeProdAggr", "lastSubCapTime: " + DB2Utility.formatDate(lastSubCapTime));
												
				// Set.add returns false for an id already seen. The plain Exception thrown here is
				// caught below and rethrown as an SlmException carrying its message.
				if(!setProducts.add(prodId)) {
					throw new Exception("Duplicated product: " + prodId);
				}
				
				// Timestamp.equals compares down to the nanosecond, so the two peaks count as the
				// same only when both MERGE refinements left identical times.
				sameDates = lastFullCapTime.equals(lastSubCapTime);
				
				trace.jdebug("insertNodeProdAggr", "sameDates: " + sameDates);
								
				// readPrdNodeAggrEvent groups rows by getProd_id(), which rs2PrdNodeAggrEvent
				// leaves unset. So this map has at most one outer entry, holding the latest event
				// per node at or before lastFullCapTime on its day.
				Map<Long, Map<Long, PrdNodeAggrEventVO>> eventMap = readPrdNodeAggrEvent(conn, prodId, lastFullCapTime);				
								
				NodeProductAggregationVO nodeProdAggrVO = null;
				
				PrdNodeAggrEventVO prdNodeAggrEventVO = null;

				for(Map.Entry<Long, Map<Long, PrdNodeAggrEventVO>> productEntry : eventMap.entrySet()) {
					for(Map.Entry<Long, PrdNodeAggrEventVO> nodeEntry : productEntry.getValue().entrySet()) {
						prdNodeAggrEventVO = nodeEntry.getValue();
						
						trace.jdebug("insertNodeProdAggr", prdNodeAggrEventVO.toString());
						
						// A node with full usage gets a new row whose limits equal its full-cap
						// values.
						if(prdNodeAggrEventVO.isFull()) {
							trace.jdebug("insertNodeProdAggr", "is full");
							
							nodeProdAggrVO = new NodeProductAggregationVO();
							
							nodeProdAggrVO.setCores_full_cap(prdNodeAggrEventVO.getHwm_cores_full());
							nodeProdAggrVO.setPvu_full_cap(prdNodeAggrEventVO.getHwm_pvu_full());
							nodeProdAggrVO.setCoresLimit(prdNodeAggrEventVO.getHwm_cores_full());
							nodeProdAggrVO.setPvuLimit(prdNodeAggrEventVO.getHwm_pvu_full());
						} else {
							trace.jdebug("insertNodeProdAggr", "is not full");
							
							// Resetting to null is needed. Otherwise the row built for the
							// previous node would be bound again for this node.
							nodeProdAggrVO = null;
						}
						
						// When both peaks coincide, the sub values join the same row. For example,
						// a node with full cores 0, pvu 0 and no agents but sub cores 4 and pvu
						// 100 is not full. It gets a new row with full caps -1, sub caps 4 and
						// 100, and limits 0.
						if(sameDates && prdNodeAggrEventVO.isSub()) {
							trace.jdebug("insertNodeProdAggr", "same dates, is sub");
							
							if(null == nodeProdAggrVO) {
								trace.jdebug("insertNodeProdAggr", "new rec");
								
								nodeProdAggrVO = new NodeProductAggregationVO();
							}
							
							nodeProdAggrVO.setCores_sub_cap(prdNodeAggrEventVO.getHwm_cores_sub());
							nodeProdAggrVO.setPvu_sub_cap(prdNodeAggrEventVO.getHwm_pvu_sub());							
							
						} else {
							trace.jdebug("insertNodeProdAggr", "not same dates or is not a sub");
						}						
						
						if(null != nodeProdAggrVO) {
							trace.jdebug("insertNodeProdAggr", "add to batch");
							
							// The row is stamped with the product's peak time, not the event's own
							// time, so every node row for one peak shares one event_time.
							nodeProdAggrVO.setEvent_time(lastFullCapTime);
							
							nodeProdAggrVO.setProduct_id(prodId);
							
							nodeProdAggrVO.setNode_id(prdNodeAggrEventVO.getNode_id());
							
							prepareBatchNodeProdAggr(stmtInsert, nodeProdAggrVO);
						} else {
							trace.jdebug("insertNodeProdAggr", "Product: " + prodId + " has no records in prd_node_aggr_event for time: " + DB2Utility.formatDate(lastFullCapTime));
						}
					}
				}
								
				// A second pass at the sub-cap peak happens only when that peak differs from the
				// full one and is not DB2Utility.GMT_MIN_END_TIMESTAMP.
				if(!sameDates && !lastSubCapTime.equals(DB2Utility.GMT_MIN_END_TIMESTAMP)) {
					trace.jdebug("insertNodeProdAggr", "dates not the same, find for subcap time");
					
					eventMap = readPrdNodeAggrEvent(conn, prodId, lastSubCapTime);
					
					for(Map.Entry<Long, Map<Long, PrdNodeAggrEventVO>> productEntry : eventMap.entrySet()) {
						for(Map.Entry<Long, PrdNodeAggrEventVO> nodeEntry : productEntry.getValue().entrySet()) {
							prdNodeAggrEventVO = nodeEntry.getValue();
							
							trace.jdebug("insertNodeProdAggr", prdNodeAggrEventVO.toString());
							
							if(prdNodeAggrEventVO.isSub()) {
								trace.jdebug("insertNodeProdAggr", "is sub");
								
								// Rows from this pass carry sub values with full caps left at -1,
								// while the limits come from the node's full high-water marks.
								nodeProdAggrVO = new NodeProductAggregationVO();
								
								nodeProdAggrVO.setCores_sub_cap(prdNodeAggrEventVO.getHwm_cores_sub());
								nodeProdAggrVO.setPvu_sub_cap(prdNodeAggrEventVO.getHwm_pvu_sub());
								nodeProdAggrVO.setCoresLimit(prdNodeAggrEventVO.getHwm_cores_full());
								nodeProdAggrVO.setPvuLimit(prdNodeAggrEventVO.getHwm_pvu_full());

							} else {
								trace.jdebug("insertNodeProdAggr", "is not a sub");
								
								nodeProdAggrVO = null;
							}						
							
							if(null != nodeProdAggrVO) {
								trace.jdebug("insertNodeProdAggr", "add to batch");
								
								nodeProdAggrVO.setEvent_time(lastSubCapTime);
								
								nodeProdAggrVO.setProduct_id(prodId);
								
								nodeProdAggrVO.setNode_id(prdNodeAggrEventVO.getNode_id());
								
								prepareBatchNodeProdAggr(stmtInsert, nodeProdAggrVO);
							} else {
								trace.jdebug("insertNodeProdAggr", "Product: " + prodId + " has no records in prd_node_aggr_event for time: " + DB2Utility.formatDate(lastFullCapTime));
							}
						}	
					}

				} else {
					trace.jdebug("insertNodeProdAggr", "dates are the same or lastSubCapTime = " + DB2Utility.formatDate(DB2Utility.GMT_MIN_END_TIMESTAMP));
				}				
			}	
			
			// All node rows for all products are sent in this one call; a failure before this
			// point leaves nothing written by this method.
			DB2Utility.sendBatchUpdate(stmtInsert);
			
			trace.jlog("insertNodeProdAggr", "sendBatchUpdate successfully finished");

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);		
		} catch (Exception e) {
			trace.error(e);

			throw new SlmException(e.getMessage());
		} finally {
			// Closes the result set before both statements, and releases the connection last.
			DB2Utility.close(resultSetMaximums);
			
			DB2Utility.close(stmtInsert);
			
			DB2Utility.close(stmt);

			releaseConnection(conn);
			
			trace.jlog("insertNodeProdAggr", "Db resources released");
		}	
		trace.exit("insertNodeProdAggr");
	}

	/**
	 * Reads columns by position in the select order of SQL_SELECT_EVENTS_FOR_PRODUCT_TIME. That
	 * query returns no product id, so prod_id stays null.
	 */
	private PrdNodeAggrEventVO rs2PrdNodeAggrEvent(ResultSet rs) throws SQLException {
		trace.entry("rs2PrdNodeAggrEvent");
		
		PrdNodeAggrEventVO vo = new PrdNodeAggrEventVO();
		
		int i = 1;

		vo.setEvent_time(DB2Utility.getGmtTimestamp(rs, i++));

		vo.setNode_id(DB2Utility.getLong(rs, i++));
		
		vo.setHwm_cores_full(DB2Utility.getInteger(rs, i++));

		vo.setHwm_cores_sub(DB2Utility.getInteger(rs, i++));

		vo.setHwm_pvu_full(DB2Utility.getInteger(rs, i++));

		vo.setHwm_pvu_sub(DB2Utility.getInteger(rs, i++));
		
		vo.setNoOfAgent(DB2Utility.getInteger(rs, i++));

		trace.debug(vo.toString());
		
		trace.exit("rs2PrdNodeAggrEvent");
		
		return vo;
	}

	
	/**
	 * Column positions follow the select list of SQL_SELECT_NODE_PRODUCT_AGGR.
	 */
	private NodeProductAggregationVO rs2NodeProductAggregation(ResultSet rs) throws SQLException {
		trace.entry("NodeProductAggregationVO");
		
		NodeProductAggregationVO vo = new NodeProductAggregationVO();
		
		int i = 1;

		vo.setCores_full_cap(DB2Utility.getInteger(rs, i++));

		vo.setCores_sub_cap(DB2Utility.getInteger(rs, i++));

		vo.setPvu_full_cap(DB2Utility.getInteger(rs, i++));

		vo.setPvu_sub_cap(DB2Utility.getInteger(rs, i++));
		
		vo.setCoresLimit(DB2Utility.getInteger(rs, i++));

		vo.setPvuLimit(DB2Utility.getInteger(rs, i++));
		
		vo.setDefaultRuleApplied(DB2Utility.getBoolean(rs, i++));

		trace.debug(vo.toString());
		
		trace.exit("rs2NodeProductAggregation");
		
		return vo;
	}
	
	/**
	 * Column positions follow the select lists of the two last_signed_pvu_max queries: product,
	 * full-cap peak, then sub-cap peak.
	 */
	public LastSignedPVUMaxVO rs2LastSignedPVUMax(ResultSet rs) throws SQLException {
		trace.entry("rs2LastSignedPVUMax");
		
		LastSignedPVUMaxVO vo = new LastSignedPVUMaxVO();
		
		int i = 1;

		vo.setProduct_id(DB2Utility.getLong(rs, i++));

		vo.setFullcap_peak_date(DB2Utility.getGmtTimestamp(rs, i++));

		vo.setSubcap_peak_date(DB2Utility.getGmtTimestamp(rs, i++));

		trace.debug(vo.toString());
		
		trace.exit("rs2LastSignedPVUMax");
		
		return vo;
	}

	/**
	 * Uses the caller's connection and leaves it open; only its own statement and result set are
	 * closed here.
	 */
	private Map<Long, Map<Long, PrdNodeAggrEventVO>> readPrdNodeAggrEvent(Connection conn, Long prodId, Timestamp time) throws SlmException {
		trace.entry("readPrdNodeAggrEvent - prodId=" + prodId + ", time=" + DB2Utility.formatDate(time));
		
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Map<Long, Map<Long, PrdNodeAggrEventVO>> map = new HashMap<Long, Map<Long, PrdNodeAggrEventVO>>();
		
		// Lower bound of the event window, derived from the peak time by DB2Utility.getTime00. The
		// upper bound is the peak time itself.
		Timestamp time00 = DB2Utility.getTime00(time);
		
		trace.jdebug("readPrdNodeAggrEvent", "time00: " + DB2Utility.formatDate(time00));

		try {
			int i = 1;

			stmt = conn.prepareStatement(SQL_SELECT_EVENTS_FOR_PRODUCT_TIME);

			DB2Utility.setLong(stmt, i++, prodId);
			
			DB2Utility.setGmtTimestamp(stmt, i++, time00);

			DB2Utility.setGmtTimestamp(stmt, i++, time);

		    resultSet = stmt.executeQuery();
    		trace.jlog("readPrdNodeAggrEvent", "Query executed successfully");

    		PrdNodeAggrEventVO newRec = null;
    		PrdNodeAggrEventVO oldRec = null;
    		Map<Long, PrdNodeAggrEventVO> innerMap = null;

			// Keeps one event per node: the latest one in the window. For example, node events at
			// 08:00 and 11:30 before an 11:45 peak leave only the 11:30 event. With equal times,
			// before() is false, so the row read first stays.
			while (resultSet.next ()) {
				newRec = rs2PrdNodeAggrEvent(resultSet);

				if(null == (innerMap = map.get(newRec.getProd_id()))) {
					trace.jdebug("readPrdNodeAggrEvent", "New inner map, new rec");
					
					innerMap = new HashMap<Long, PrdNodeAggrEventVO>();

					innerMap.put(newRec.getNode_id(), newRec);
					
					map.put(newRec.getProd_id(), innerMap);
				} else {
					trace.jdebug("readPrdNodeAggrEvent", "Inner map exists");

					if(null == (oldRec = innerMap.get(newRec.getNode_id()))) {
						trace.jdebug("readPrdNodeAggrEvent", "New rec");

						innerMap.put(newRec.getNode_id(), newRec);
					} else {
						trace.jdebug("readPrdNodeAggrEvent", "Rec exists");

						trace.jdebug("readPrdNodeAggrEvent", "Old date: " + DB2Utility.formatDate(oldRec.getEvent_time()) + ", New date: " + DB2Utility.formatDate(newRec.getEvent_time()) + ", Time: " + DB2Utility.formatDate(time));

						if(oldRec.getEvent_time().before(newRec.getEvent_time())) {
							trace.jdebug("readPrdNodeAggrEvent", "Replace it");

							innerMap.put(newRec.getNode_id(), newRec);
						} else {
							trace.jdebug("readPrdNodeAggrEvent", "Skip it");
						}
					}
				}
			}

			if(map.isEmpty()) {
				trace.jdebug("readPrdNodeAggrEvent", "No records found");
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(stmt);
			
			trace.jlog("readPrdNodeAggrEvent", "Db resources released");
		}

		trace.exit("readPrdNodeAggrEvent");

		return map;
	}

	/**
	 * Returns null when no row matches and throws when more than one does. SQL errors become
	 * SlmException, and any other exception is logged and rethrown unchanged.
	 */
	public NodeProductAggregationVO readNodeProductAggregation(Connection conn, Long nodeId, Long prodId, Timestamp time) throws Exception {
		trace.entry("readNodeProductAggregation - nodeId=" + nodeId + ", prodId=" + prodId + ", time=" + DB2Utility.formatDate(time));

		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		NodeProductAggregationVO rec = null;

		try {
			int i = 1;

			stmt = conn.prepareStatement(SQL_SELECT_NODE_PRODUCT_AGGR);

			DB2Utility.setLong(stmt, i++, nodeId);
			DB2Utility.setGmtTimestamp(stmt, i++, time);
			DB2Utility.setLong(stmt, i++, prodId);

		    resultSet = stmt.executeQuery();

    		trace.jlog("readNodeProductAggregation", "Query executed successfully");

			while (resultSet.next ()) {
				if(rec != null) {
					throw new Exception("More than one node_product_aggregation record found");
				}

				rec = rs2NodeProductAggregation(resultSet);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} catch (Exception e) {
			trace.error(e);
			
			throw e;
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(stmt);
			
			trace.jlog("readNodeProductAggregation", "Db resources released");
		}

		trace.exit("readNodeProductAggregation");

		return rec;
	}

	/**
	 * Binds in the column order of SQL_INSERT_NODE_PRODUCT_AGGR and queues the row.
	 * insertNodeProdAggr never sets defaultRuleApplied, so its rows carry false.
	 */
	private void prepareBatchNodeProdAggr(PreparedStatement stmtInsert, NodeProductAggregationVO vo) throws SQLException {
		trace.entry("prepareBatchNodeProdAggr");
		
		trace.jdebug("prepareBatchNodeProdAggr", vo.toString());
		
		int i = 1;
		DB2Utility.setGmtTimestamp(stmtInsert, i++, vo.getEvent_time());
		DB2Utility.setLong(stmtInsert, i++, vo.getProduct_id());
		DB2Utility.setLong(stmtInsert, i++, vo.getNode_id());
		DB2Utility.setInteger(stmtInsert, i++, vo.getCores_full_cap());
		DB2Utility.setInteger(stmtInsert, i++, vo.getCores_sub_cap());
		DB2Utility.setInteger(stmtInsert, i++, vo.getPvu_full_cap());
		DB2Utility.setInteger(stmtInsert, i++, vo.getPvu_sub_cap());
		DB2Utility.setInteger(stmtInsert, i++, vo.getCoresLimit());
		DB2Utility.setInteger(stmtInsert, i++, vo.getPvuLimit());
		DB2Utility.setBoolean(stmtInsert, i++, vo.isDefaultRuleApplied());
		DB2Utility.addBatchUpdate(stmtInsert);
		
		trace.exit("prepareBatchNodeProdAggr");
	}
	
	/**
	 * Binds one full row for SQL_INSERT_LAST_SIGNED_PVU_MAX and adds it to the batch; executing
	 * the batch is left to the caller.
	 */
	public void prepareBatchLastSignedPVUMax(PreparedStatement stmt, long product_id,
			Timestamp fullcap_peak_date, Timestamp subcap_peak_date) throws SQLException {
		trace.entry("prepareBatchLastSignedPVUMax");
		
		int i = 1;
		DB2Utility.setLong(stmt, i++, product_id);
		DB2Utility.setGmtTimestamp(stmt, i++, fullcap_peak_date);
		DB2Utility.setGmtTimestamp(stmt, i++, subcap_peak_date);
		DB2Utility.addBatchUpdate(stmt);
		
		trace.exit("prepareBatchLastSignedPVUMax");
	}
	
	/**
	 * Binds only the first parameter as the product id, then adds the statement to its batch.
	 */
	public void prepareParamForLastSignedPVUMax(PreparedStatement stmt, long product_id) throws SQLException {
		trace.entry("prepareParamForLastSignedPVUMax");
		
		int i = 1;
		DB2Utility.setLong(stmt, i++, product_id);
		DB2Utility.addBatchUpdate(stmt);
		
		trace.exit("prepareParamForLastSignedPVUMax");
	}
	
	/**
	 * Two-parameter form whose order matches SQL_DELETE_LAST_SIGNED_PVU_MAX: product id, then
	 * exact full-cap timestamp.
	 */
	public void prepareBatchLastSignedPVUMax(PreparedStatement stmt, long product_id,
			Timestamp fullcap_peak_date) throws SQLException {
		trace.entry("prepareBatchLastSignedPVUMax");
		
		int i = 1;
		DB2Utility.setLong(stmt, i++, product_id);
		DB2Utility.setGmtTimestamp(stmt, i++, fullcap_peak_date);
		
		DB2Utility.addBatchUpdate(stmt);
		
		trace.exit("prepareBatchLastSignedPVUMax");
	}
	
	/**
	 * The three factories below only prepare statements on the caller's connection; the caller
	 * binds, executes and closes them.
	 */
	public PreparedStatement prepareInsertStatementLastSignedPVUMax(Connection connection) throws SQLException{
		trace.entry("prepareInsertStatementLastSignedPVUMax");
		PreparedStatement preparedStatement =connection.prepareStatement(SQL_INSERT_LAST_SIGNED_PVU_MAX);
		trace.exit("prepareInsertStatementLastSignedPVUMax");
		return preparedStatement;
	} 
	public PreparedStatement prepareSelectStatementLastSignedPVUMaxForProduct(Connection connection) throws SQLException{
		trace.entry("prepareSelectStatementLastSignedPVUMaxForProduct");
		PreparedStatement preparedStatement =connection.prepareStatement(SQL_SELECT_LAST_SIGNED_PVU_MAX_FOR_PRODUCT);
		trace.exit("prepareSelectStatementLastSignedPVUMaxForProduct");
		return preparedStatement;
	}
	
	public PreparedStatement prepareDeleteStatementLastSignedPVUMax(Connection connection) throws SQLException{
		trace.entry("prepareDeleteStatementLastSignedPVUMax");
		PreparedStatement preparedStatement =connection.prepareStatement(SQL_DELETE_LAST_SIGNED_PVU_MAX);
		trace.exit("prepareDeleteStatementLastSignedPVUMax");
		return preparedStatement;
	}

	/**
	 * Holds one row of adm.prd_node_aggr_event as read by rs2PrdNodeAggrEvent. isFull and isSub
	 * decide which node rows insertNodeProdAggr writes.
	 */
	public static class PrdNodeAggrEventVO extends DAO.PersistentVO {

		private Timestamp event_time;
		private Long prod_id;
		private Long node_id;
		private int hwm_cores_full;
		private int hwm_cores_sub;
		private int hwm_pvu_full;
		private int hwm_pvu_sub;
		private int noOfAgent;
		
		
		/**
		 * A node counts as full when both full values are non-zero, or when it reports any agents.
		 * Cores 8 with pvu 0 and no agents is not full.
		 */
		public boolean isFull() {
			return ((hwm_cores_full != 0) && (hwm_pvu_full != 0)) || noOfAgent != 0;
		}

		/**
		 * For sub values both -1 and 0 mean none, so both must be other than those. Any non-zero
		 * agent count makes the node count as sub regardless of the values.
		 */
		public boolean isSub() {
			return ((hwm_cores_sub != -1) && (hwm_cores_sub != 0) && (hwm_pvu_sub != -1) && (hwm_pvu_sub != 0)) || noOfAgent != 0;
		}

		public Timestamp getEvent_time() {
			return event_time;
		}

		public void setEvent_time(Timestamp event_time) {
			this.event_time = event_time;
		}

		public Long getProd_id() {
			return prod_id;
		}

		public void setProd_id(Long prod_id) {
			this.prod_id = prod_id;
		}

		public Long getNode_id() {
			return node_id;
		}

		public void setNode_id(Long node_id) {
			this.node_id = node_id;
		}

		public int getHwm_cores_full() {
			return hwm_cores_full;
		}

		public void setHwm_cores_full(int hwm_cores_full) {
			this.hwm_cores_full = hwm_cores_full;
		}

		public int getHwm_cores_sub() {
			return hwm_cores_sub;
		}

		public void setHwm_cores_sub(int hwm_cores_sub) {
			this.hwm_cores_sub = hwm_cores_sub;
		}

		public int getHwm_pvu_full() {
			return hwm_pvu_full;
		}

		public void setHwm_pvu_full(int hwm_pvu_full) {
			this.hwm_pvu_full = hwm_pvu_full;
		}

		public int getHwm_pvu_sub() {
			return hwm_pvu_sub;
		}

		public void setHwm_pvu_sub(int hwm_pvu_sub) {
			this.hwm_pvu_sub = hwm_pvu_sub;
		}

		public int getNoOfAgent() {
			return noOfAgent;
		}

		public void setNoOfAgent(int noOfAgent) {
			this.noOfAgent = noOfAgent;
		}

		public String toString() {
			return "PrdNodeAggrEvent: event_time=" + DB2Utility.formatDate(event_time) + " prod_id=" + prod_id + " node_id=" + node_id + " hwm_cores_full=" + hwm_cores_full + " hwm_cores_sub=" + hwm_cores_sub + " hwm_pvu_full=" + hwm_pvu_full + " hwm_pvu_sub=" + hwm_pvu_sub + " noOfAgent=" + noOfAgent;
		}
	}

	/**
	 * Row of adm.node_product_aggregation, filled by insertNodeProdAggr or by
	 * rs2NodeProductAggregation.
	 */
	public static class NodeProductAggregationVO extends DAO.PersistentVO {

		public Long getProduct_id() {
			return product_id;
		}

		public void setProduct_id(Long product_id) {
			this.product_id = product_id;
		}

		public Long getNode_id() {
			return node_id;
		}

		public void setNode_id(Long node_id) {
			this.node_id = node_id;
		}

		public int getCores_full_cap() {
			return cores_full_cap;
		}

		public void setCores_full_cap(int cores_full_cap) {
			this.cores_full_cap = cores_full_cap;
		}

		public int getCores_sub_cap() {
			return cores_sub_cap;
		}

		public void setCores_sub_cap(int cores_sub_cap) {
			this.cores_sub_cap = cores_sub_cap;
		}

		public int getPvu_full_cap() {
			return pvu_full_cap;
		}

		public void setPvu_full_cap(int pvu_full_cap) {
			this.pvu_full_cap = pvu_full_cap;
		}

		public int getPvu_sub_cap() {
			return pvu_sub_cap;
		}

		public void setPvu_sub_cap(int pvu_sub_cap) {
			this.pvu_sub_cap = pvu_sub_cap;
		}


		public Timestamp getEvent_time() {
			return event_time;
		}

		public void setEvent_time(Timestamp event_time) {
			this.event_time = event_time;
		}

		public int getCoresLimit() {
			return coresLimit;
		}

		public void setCoresLimit(int coresLimit) {
			this.coresLimit = coresLimit;
		}

		public int getPvuLimit() {
			return pvuLimit;
		}

		public void setPvuLimit(int pvuLimit) {
			this.pvuLimit = pvuLimit;
		}

		public boolean isDefaultRuleApplied() {
			return defaultRuleApplied;
		}

		public void setDefaultRuleApplied(boolean defaultRuleApplied) {
			this.defaultRuleApplied = defaultRuleApplied;
		}

		private Timestamp event_time = null;
		private Long product_id = 0L;
		private Long node_id = 0L;
		/**
		 * Caps start at -1 and limits at 0. A row built from sub data only is therefore stored
		 * with -1 in both full-cap columns.
		 */
		private int cores_full_cap = -1;
		private int cores_sub_cap = -1;
		private int pvu_full_cap = -1;
		private int pvu_sub_cap = -1;
		private int coresLimit = 0;
		private int pvuLimit = 0;
		private boolean defaultRuleApplied = false;

		public String toString() {
			return "NodeProductAggregationVO: event_time=" + DB2Utility.formatDate(event_time) + " product_id=" + product_id + " node_id=" + node_id + " cores_full_cap=" + cores_full_cap + " cores_sub_cap=" + cores_sub_cap + " pvu_full_cap=" + pvu_full_cap + " pvu_sub_cap=" + pvu_sub_cap + " coresLimit=" + coresLimit + " pvuLimit=" + pvuLimit + " defaultRuleApplied=" + defaultRuleApplied;
		}
	}
	

	/**
	 * Holds one row of adm.last_signed_pvu_max as read by rs2LastSignedPVUMax.
	 */
	public static class LastSignedPVUMaxVO extends DAO.PersistentVO {

		public Long getProduct_id() {
			return product_id;
		}

		public void setProduct_id(Long product_id) {
			this.product_id = product_id;
		}

		public Timestamp getFullcap_peak_date() {
			return fullcap_peak_date;
		}

		public void setFullcap_peak_date(Timestamp fullcap_peak_date) {
			this.fullcap_peak_date = fullcap_peak_date;
		}

		public Timestamp getSubcap_peak_date() {
			return subcap_peak_date;
		}

		public void setSubcap_peak_date(Timestamp subcap_peak_date) {
			this.subcap_peak_date = subcap_peak_date;
		}

		private Long product_id = 0L;
		private Timestamp fullcap_peak_date = null;
		private Timestamp subcap_peak_date = null;

		public String toString() {
			return "LastSignedPVUMax: product_id=" + product_id + " fullcap_peak_date=" + DB2Utility.formatDate(fullcap_peak_date) + " subcap_peak_date=" + DB2Utility.formatDate(subcap_peak_date);
		}
	}
}
