/*
 * Finds, for a report period, the day each product reached its highest full-capacity and
 * sub-capacity usage, and writes those peak dates into adm.last_signed_pvu_max or
 * adm.last_signed_stg_max. For the PVU table it then replaces the noon placeholder times with
 * exact times from adm.prd_aggr_time. insertNodeProdAggr reads the PVU peaks that fall in the
 * period and, for each one, copies the latest per-node event at or before that peak on the same
 * day into adm.node_product_aggregation as one batch. insertNodeProdAggr depends on rows that
 * savePvuMaxsForPeriod has already written. The generic DAO insert, load and update hooks are
 * refused; the remaining public helpers prepare and bind statements for callers that manage their
 * own connection.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses getConnection, releaseConnection, executeUpdate and trace inherited from DAO; each public
 * operation that opens a connection also releases it in a finally block.
 */
public class LastSignedMaxDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010."
		+ " All rights reserved.";
	
	/*
	 * Each prd_aggr_for_period placeholder is replaced with a subquery returning prd_aggr rows
	 * clipped to the report period, so the statement takes the start and end date three times.
	 */
	private static final String SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD = 
		"INSERT INTO adm.last_signed_pvu_max (product_id, fullcap_peak_date, subcap_peak_date) " +
		"	SELECT " +
		"		prod_id," +
		"		TIMESTAMP(fullcap_peak_date,'12:00:00'), " +
		"		TIMESTAMP(subcap_peak_date,'12:00:00') " +
		"	FROM " +
		("( " +
		"	SELECT  " +
		"		max_values.prod_id, " +
		"		max(prod_aggr_full.end_date) as fullcap_peak_date, " +
		"		CASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date   " +
		"	FROM  " +
		"	(  " +
		"		SELECT   " +
		"			prod_id,  " +
		"			max(hwm_pvu_full) as max_full,  " +
		"			max(hwm_pvu_sub) as max_sub  " +
		"		FROM  " +
		"			prd_aggr_for_period prd_aggr " +
		"		GROUP BY  " +
		"			prod_id  " +
		"	) max_values  " +
		"	INNER JOIN  " +
		"		prd_aggr_for_period prod_aggr_sub   " +
		"	ON	  " +
		"		prod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND  " +
		"		prod_aggr_sub.prod_id = max_values.prod_id   " +
		"	INNER JOIN  " +
		"		prd_aggr_for_period prod_aggr_full   " +
		"	ON  " +
		"		prod_aggr_full.hwm_pvu_full = max_values.max_full AND  " +
		"		prod_aggr_full.prod_id = max_values.prod_id   " +
		"	GROUP BY  " +
		"		max_values.prod_id  " +
		")  ").replaceAll("prd_aggr_for_period",  
		"( " +
		" 	SELECT " + 
		" 		CASE " +  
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
		"		hwm_pvu_full, " + 
		"		hwm_pvu_sub, " + 
		"		default_rule_saving_full, " + 
		"		default_rule_saving_sub, " + 
		"		prod_id " + 
		"	FROM   " +  
		"		adm.prd_aggr prd_aggr " + 
		"	INNER JOIN " + 
		"	(" + 
		"		SELECT * " + 
		"		FROM " + 
		"		(" + 
		"			VALUES " + 
		"			( " + 
		"				CASE WHEN 1=1 THEN ? ELSE current date END, " + 
		"				CASE WHEN 1=1 THEN ? ELSE current date END " + 
		"			) " + 
		"		) " + 
		"		AS " + 
		"			a(start_date, end_date)	" +
		"	) report " + 
		"	ON " + 
		"		prd_aggr.end_date >= report.start_date AND  " + 
		"		prd_aggr.start_date <= report.end_date " +
		") ") + " product_maximums ";
	
	/*
	 * Each stg_rel_aggr_for_period placeholder is replaced with a subquery returning stg_rel_aggr rows
	 * clipped to the report period, so the statement takes the start and end date three times.
	 */
	private static final String SQL_SAVE_STG_MAXIMUMS_FOR_PERIOD = 
			"INSERT INTO adm.last_signed_stg_max (product_id, fullcap_peak_date, subcap_peak_date) " +
			"	SELECT " +
			"		prod_id," +
			"		TIMESTAMP(fullcap_peak_date,'12:00:00'), " +
			"		TIMESTAMP(subcap_peak_date,'12:00:00') " +
			"	FROM " +
			("( " +
			"	SELECT " +
			"		max_values.prod_id, " +
			"		max(stg_rel_aggr_full.end_date) as fullcap_peak_date, " +
			"		max(stg_rel_aggr_sub.end_date) as subcap_peak_date " +
			"	FROM " +
			"	( " +
			"	  SELECT " +
			"		prod_id, " +
			"		max(hwm_cores_full) as max_full, " +
			"		max(hwm_cores_sub) as max_sub " +
			"	  FROM stg_rel_aggr_for_period stg_rel_aggr " +
			"	  GROUP BY " +
			"		prod_id " +
			"	) max_values " +
			"	INNER JOIN " +
			"		stg_rel_aggr_for_period stg_rel_aggr_sub " +
			"	ON			stg_rel_aggr_sub.hwm_cores_sub = max_values.max_sub AND" +
			"			stg_rel_aggr_sub.prod_id = max_values.prod_id" +
			"		INNER JOIN " +
			"		stg_rel_aggr_for_period stg_rel_aggr_full " +
			"	ON			stg_rel_aggr_full.hwm_cores_full = max_values.max_full AND" +
			"			stg_rel_aggr_full.prod_id = max_values.prod_id" +
			"		GROUP BY " +
			"		max_values.prod_id ) ").replaceAll("stg_rel_aggr_for_period",  
			"( " +
			"	SELECT " + 
			"		CASE " + 
			"			WHEN stg_rel_aggr.start_date < report.start_date " + 
			"			THEN report.start_date " + 
			"			ELSE stg_rel_aggr.start_date " +
			"		END AS start_date, " + 
			"		CASE " + 
			"			WHEN stg_rel_aggr.end_date > report.end_date " + 
			"			THEN report.end_date " + 
			"			ELSE stg_rel_aggr.end_date " +
			"		END AS end_date, " + 
			"		hwm_cores_full, " + 
			"		hwm_cores_sub, " + 
			"		CASE " + 
			"			WHEN stg_rel_aggr.hwm_cores_full != -1 " + 
			"			THEN 1 " + 
			"			ELSE 0 " + 
			"		END AS is_full_cap, " + 
			"		prod_id " + 
			"	FROM " + 
			"		adm.stg_rel_aggr stg_rel_aggr " + 
			"	INNER JOIN " + 
			"	TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) AS report(start_date, end_date) " + 
			"	ON " + 
			"		stg_rel_aggr.end_date >= report.start_date AND  " + 
			"		stg_rel_aggr.start_date <= report.end_date " + 
			") ") + " product_maximums ";
	
	/**
	 * Clears the whole table with no condition; insertNodeProdAggr only adds rows, so stale rows
	 * stay unless this runs first.
	 */
	private static final String SQL_DELETE_NODE_PRODUCT_AGGREGATION = "DELETE FROM adm.node_product_aggregation";
	
	private static final String SQL_DELETE_PVU_MAXIMUMS = "DELETE FROM adm.last_signed_pvu_max";

	private static final String SQL_DELETE_STG_MAXIMUMS = "DELETE FROM adm.last_signed_stg_max";

	/**
	 * Serves both as the replacement for TABLE_NAME in the MERGE statements and as the table read
	 * by SQL_SELECT_MAXIMUMS_FOR_PERIOD.
	 */
	private static final String SQL_PVU_MAXIMUMS = "adm.last_signed_pvu_max";

	/**
	 * Token swapped for a real table name with String.replaceAll; '%' has no regex meaning, so the
	 * token is matched literally.
	 */
	private static final String TABLE_NAME = "%tableName%";
	
	/**
	 * Matches a stored row when its full peak falls on the same calendar day as hwm_full_time and
	 * overwrites the noon placeholder with that exact time; rows with no match keep 12:00:00.
	 */
	private static final String SQL_UPDATE_MAXIMUM_FULL_TIMESTAMP = "MERGE INTO "+TABLE_NAME+" lspm " +
		"USING (SELECT * FROM adm.prd_aggr_time) AS at " +
		"ON lspm.product_id = at.prod_id AND " +
		"DATE(lspm.fullcap_peak_date) = DATE(at.hwm_full_time) " +
		"WHEN MATCHED THEN UPDATE SET " +
		"lspm.fullcap_peak_date = at.hwm_full_time";
	
	/**
	 * Same day-match as the full-capacity merge, for the sub peak; rows whose hwm_sub_time is null
	 * are not matched and keep their noon time.
	 */
	private static final String SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP = "MERGE INTO "+TABLE_NAME+" lspm " +
		"USING (SELECT * FROM adm.prd_aggr_time) AS at " +
		"ON lspm.product_id = at.prod_id AND " +
		"at.hwm_sub_time IS NOT NULL AND " +
		"DATE(lspm.subcap_peak_date) = DATE(at.hwm_sub_time) " +
		"WHEN MATCHED THEN UPDATE SET " +
		"lspm.subcap_peak_date = at.hwm_sub_time";
	// products without sub-capacity get the subcap peak date reset to the epoch
	private static final String SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP_NULL = "MERGE INTO "+TABLE_NAME+" lspm " +
		"USING (select distinct pat.PROD_ID,p.IS_SUB_CAP from adm.PRD_AGGR_TIME pat inner join swcat.swproduct p on pat.PROD_ID = p.id) AS at " +
		"ON lspm.product_id = at.prod_id AND " +
		"at.IS_SUB_CAP = 0 " +
		"WHEN MATCHED THEN UPDATE SET " +
		"lspm.subcap_peak_date = TIMESTAMP('1970-01-01-00.00.00.000000')";  
	
	/**
	 * Half-open range on the full peak (>= start, < end); callers must pass an end one day past
	 * the last report day to include it.
	 */
	private static final String SQL_SELECT_MAXIMUMS_FOR_PERIOD = "SELECT product_id,fullcap_peak_date,subcap_peak_date FROM " + SQL_PVU_MAXIMUMS + " " +
		"WHERE fullcap_peak_date >= ? AND fullcap_peak_date < ?";
	
	/**
	 * Looks up one product's stored peaks; the statement is handed out by
	 * prepareSelectStatementLastSignedPVUMaxForProduct.
	 */
	private static final String SQL_SELECT_LAST_SIGNED_PVU_MAX_FOR_PRODUCT = "SELECT product_id,fullcap_peak_date,subcap_peak_date FROM adm.last_signed_pvu_max " +
		"WHERE product_id = ?";

	/**
	 * Both bounds are inclusive, so an event stamped exactly at the peak time is returned.
	 */
	private static final String SQL_SELECT_EVENTS_FOR_PRODUCT_TIME = "SELECT " +
			"event_time,node_id,hwm_cores_full,hwm_cores_sub,hwm_pvu_full,hwm_pvu_sub,no_of_agents " +
			"FROM adm.prd_node_aggr_event event " +
			"WHERE prod_id = ? AND event_time >= ? AND event_time <= ?";
	
	/**
	 * Ten parameters, bound in this same column order by prepareBatchNodeProdAggr.
	 */
	private static final String SQL_INSERT_NODE_PRODUCT_AGGR = "INSERT INTO adm.node_product_aggregation (event_time,product_id,node_id,cores_full_cap,cores_sub_cap,pvu_full_cap,pvu_sub_cap,cores_limit,pvu_limit,default_rule_applied) " +
			"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Parameter order is node, time, product; readNodeProductAggregation binds them in that order.
	 */
	private static final String SQL_SELECT_NODE_PRODUCT_AGGR = "SELECT " +
			"cores_full_cap,cores_sub_cap,pvu_full_cap,pvu_sub_cap,cores_limit,pvu_limit,default_rule_applied " +
			"FROM adm.node_product_aggregation " +
			"WHERE node_id = ? AND event_time = ? AND product_id = ?";
	
	/**
	 * Parameters are product, full peak and sub peak, as bound by the four-argument
	 * prepareBatchLastSignedPVUMax.
	 */
	private static final String SQL_INSERT_LAST_SIGNED_PVU_MAX = "INSERT INTO adm.last_signed_pvu_max (product_id,fullcap_peak_date,subcap_peak_date) " +
			"VALUES (?, ?, ?)";
	
	/**
	 * Parameters are product and full peak, as bound by the three-argument
	 * prepareBatchLastSignedPVUMax.
	 */
	private static final String SQL_DELETE_LAST_SIGNED_PVU_MAX = " DELETE FROM adm.last_signed_pvu_max "
		+ "WHERE product_id = ? AND fullcap_peak_date = ? ";

	/**
	 * The PVU query takes, per product, the highest hwm_pvu_full and hwm_pvu_sub over prd_aggr
	 * rows clipped to the period, joins back to the rows holding those maxima, and keeps the
	 * latest end_date of each as the peak day, stored at 12:00:00. Example: full maxima of 50 on
	 * rows ending day 3 and day 10 give a full peak of day 10 at noon. A row running past the
	 * period's end is clipped to that end. When the highest sub value is -1, the sub peak takes
	 * the full peak date.
	 */
	public void savePvuMaxsForPeriod(Date reportStart, Date reportEnd) throws SlmException {
		final String METHOD_NAME = "savePvuMaxsForPeriod";
		trace.entry(METHOD_NAME);
		
		// Inserts only; existing rows stay, so deleteAllPvuMaxs is what empties the table between
		// runs.
		saveMaxsForPeriod(SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD, reportStart, reportEnd);
		// Must follow the insert, since the merges can only refine rows that already exist.
		updateLastSignedTimestamps();
		
		trace.exit(METHOD_NAME);
	}

	/**
	 * Runs three separate MERGE statements, each on its own connection through updatePvuMaxTimes.
	 * The last one resets the sub peak to the epoch for products whose catalog entry has
	 * IS_SUB_CAP = 0, and because it runs last it overrides any exact sub time the second merge
	 * set for them.
	 */
	public void updateLastSignedTimestamps() throws SlmException {
		final String METHOD_NAME = "updateLastSignedTimestamps";
		trace.entry(METHOD_NAME);
		
		updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_FULL_TIMESTAMP.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
		updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
	    updatePvuMaxTimes(SQL_UPDATE_MAXIMUM_SUB_TIMESTAMP_NULL.replaceAll(TABLE_NAME, SQL_PVU_MAXIMUMS));
		
		trace.exit(METHOD_NAME);
	}
	
	/**
	 * Same clipping and max-then-latest-end_date logic as the PVU query, but on hwm_cores_full and
	 * hwm_cores_sub, with no -1 fallback for the sub peak; no timestamp refinement follows, so
	 * stored peaks stay at noon.
	 */
	public void saveStgMaxsForPeriod(Date reportStart, Date reportEnd) throws SlmException {
		saveMaxsForPeriod(SQL_SAVE_STG_MAXIMUMS_FOR_PERIOD, reportStart, reportEnd);
	}

	/**
	 * Runs one of the two save-maximum statements with the period bound into every parameter, then
	 * executes it as a single insert-select.
	 */
	private void saveMaxsForPeriod(String query, Date reportStart, Date reportEnd) throws SlmException {
		final String METHOD_NAME = "saveMaxsForPeriod";
		trace.entry(METHOD_NAME);
		Connection conn = getConnection();
		PreparedStatement stat = null;
		try {
			stat = conn.prepareStatement(query);
			int index = 1;
			// Tied to the number of period subqueries in both save statements; it must change if a
			// placeholder is added or removed.
			int maxLoops = 3;
			
			// the period subquery occurs three times in the statement
			for( int i = 0; i < maxLoops; i++ ){
				// Parameters go in pairs: with three loops, indexes 1 to 6 receive start, end,
				// start, end, start, end.
				DB2Utility.setDay(stat, index++, reportStart);
				DB2Utility.setDay(stat, index++, reportEnd);			
			}
			
			stat.executeUpdate();
		}
		catch (SQLException e) {
			// Any SQLException from prepare, bind or execute is converted to SlmException for
			// callers.
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			// The statement is closed before the connection is released, including on failure.
			DB2Utility.close(stat);
			releaseConnection(conn);
		}
		trace.exit(METHOD_NAME);
	}
	
	/**
	 * Executes a parameterless statement as given; callers must already have swapped TABLE_NAME
	 * for a real table, since no substitution happens here.
	 */
	public void updatePvuMaxTimes(String query) throws SlmException {
		final String METHOD_NAME = "updatePvuMaxTimes";
		trace.entry(METHOD_NAME);
		Connection conn = getConnection();
		PreparedStatement stat = null;
		try {
			stat = conn.prepareStatement(query);
			stat.executeUpdate();
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stat);
			releaseConnection(conn);
		}
		trace.exit(METHOD_NAME);
	}
	
	/**
	 * Delegates to the inherited executeUpdate without entry or exit tracing.
	 */
	public void deleteAllNodeProductAggregation() throws SlmException {
		executeUpdate(SQL_DELETE_NODE_PRODUCT_AGGREGATION);
	}
	
	public void deleteAllPvuMaxs() throws SlmException {
		final String METHOD_NAME = "deleteAllPvuMaxs";
		trace.entry(METHOD_NAME);
		
		executeUpdate(SQL_DELETE_PVU_MAXIMUMS);
		
		trace.exit(METHOD_NAME);
	}

	public void deleteAllStgMaxs() throws SlmException {
		final String METHOD_NAME = "deleteAllStgMaxs";
		trace.entry(METHOD_NAME);
		
		executeUpdate(SQL_DELETE_STG_MAXIMUMS);
		
		trace.exit(METHOD_NAME);
	}
		
	/**
	 * Generic DAO persistence is refused: every call logs and throws SlmException, so this table
	 * is only written through the dedicated methods.
	 */
	@Override
	protected void doInsert(Connection con, List<DAO.PersistentVO> sortedVos) throws SlmException {
		final String METHOD_NAME = "doInsert";
		
		trace.jlog(METHOD_NAME,
			"doInsert() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
	}
	
	@Override
	protected DAO.PersistentVO doLoad(Connection con, long objectId) throws SlmException {
		final String METHOD_NAME = "doLoad";
		
		trace.jlog(METHOD_NAME,
			"doLoad() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<DAO.PersistentVO> vos) throws SlmException {
		final String METHOD_NAME = "doUpdate";
		
		trace.jlog(METHOD_NAME,
			"doUpdate() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Writes node-level rows for every stored PVU peak in the period. For each product, the latest
	 * event per node up to the full peak (from midnight that day) becomes a full-capacity row, and
	 * also carries sub values when the two peaks are identical. A second read at the sub peak adds
	 * sub-capacity rows when the peaks differ. Rows from all products are batched and sent in one
	 * call at the end, so an error before that point writes nothing.
	 */
	public void insertNodeProdAggr(Date reportStart, Date reportEnd) throws SlmException {
		final String METHOD_NAME = "insertNodeProdAggr";
		trace.entry(METHOD_NAME);
		
		trace.jlog(METHOD_NAME,
				"reportStart: " + DB2Utility.formatDate(reportStart) +
				", reportEnd: " + DB2Utility.formatDate(reportEnd)
				);
		
		Connection conn = getConnection();
		PreparedStatement selectStmt = null;
		PreparedStatement insertStmt = null;
		ResultSet rs = null;
		
		
		// Raw set of product ids seen so far, used only to reject a product that appears twice in
		// the selected peaks.
		Set prodSet = new HashSet();
		int counter = 0;
		
		Timestamp startTime = new Timestamp(reportStart.getTime());
		trace.jdebug(METHOD_NAME,
				"Start time: " + DB2Utility.formatDate(startTime)
				);
		
		// add one day to be sure events from report end day are included 
		Timestamp endTime = new Timestamp(DB2Utility.addTime(reportEnd, 1, 0, 0).getTime());
		trace.jdebug(METHOD_NAME,
				"End time: " + DB2Utility.formatDate(endTime)
				);
		
		try {
			selectStmt = conn.prepareStatement(SQL_SELECT_MAXIMUMS_FOR_PERIOD);
			insertStmt = conn.prepareStatement(SQL_INSERT_NODE_PRODUCT_AGGR);
			int index = 1;
			// Example: a report ending on day 31 at 00:00 gives an end bound of day 32 at 00:00,
			// so a peak stored at 12:00 on day 31 passes the strict < test.
			DB2Utility.setGmtTimestamp(selectStmt, index++, startTime);
			DB2Utility.setGmtTimestamp(selectStmt, index++, endTime);
			rs = selectStmt.executeQuery();
			trace.jdebug(METHOD_NAME, "Query to get all records from "+SQL_PVU_MAXIMUMS+" executed successfully");
			while (rs.next()) {
				Long prodId = DB2Utility.getLong(rs, 1);
				trace.jdebug(METHOD_NAME, "Product: " + prodId);
				Timestamp lastFullCapTime = DB2Utility.getGmtTimestamp(rs, 2);
				trace.jdebug(METHOD_NAME, "lastFullCapTime: " + DB2Utility.formatDate(lastFullCapTime));
				Timestamp lastSubCapTime = DB2Utility.getGmtTimestamp(rs, 3);
				trace.jdebug(METHOD_NAME, "lastSubCapTime: " + DB2Utility.formatDate(lastSubCapTime));
				
				// Set.add returns false on a repeat; the plain Exception thrown here is caught
				// below and rethrown as SlmException, and the batch is never sent.
				if (!prodSet.add(prodId)) {
					throw new Exception("Duplicated product: " + prodId);
				}
				
				// Timestamp.equals compares down to nanoseconds, so the peaks count as the same
				// only when both stored values are identical, not merely on the same day.
				boolean fullSubTheSame = lastFullCapTime.equals(lastSubCapTime);
				trace.jdebug(METHOD_NAME, "sameDates: " + fullSubTheSame);
				
				// Returns the newest event per node on the peak day at or before the peak; an
				// empty map means no node rows for this peak.
				Map<Long, Map<Long, PrdNodeAggrEventVO>> prdNodeAggrEvents = 
					readPrdNodeAggrEvent(conn, prodId, lastFullCapTime);
				Map<Long, NodeProductAggregationVO> nodeAggrsFull = null;
				Map<Long, NodeProductAggregationVO> nodeAggrsSub = null;
				Iterator<Long> productNodeIterator = prdNodeAggrEvents.keySet().iterator();
				while (productNodeIterator.hasNext()) {
					Map<Long, PrdNodeAggrEventVO> nodeMap = prdNodeAggrEvents.get(productNodeIterator.next());
					Iterator<Long> nodeIterator = nodeMap.keySet().iterator();
					while (nodeIterator.hasNext()) {
						PrdNodeAggrEventVO nodeEvent = nodeMap.get(nodeIterator.next());
						
						trace.jdebug(METHOD_NAME, nodeEvent.toString());
						
						NodeProductAggregationVO nodeAggrData = null;
						
						// Full-capacity events also set the limits to the full values; sub fields
						// stay at their -1 defaults unless the next step fills them.
						if (nodeEvent.isFull()) {
							trace.jdebug(METHOD_NAME, "is full");
							// event contains full capacity data, write it
							nodeAggrData = new NodeProductAggregationVO();
							nodeAggrData.setCores_full_cap(nodeEvent.getHwm_cores_full());
							nodeAggrData.setPvu_full_cap(nodeEvent.getHwm_pvu_full());
							
							nodeAggrData.setCoresLimit(nodeEvent.getHwm_cores_full());
							nodeAggrData.setPvuLimit(nodeEvent.getHwm_pvu_full());
						} else {
							trace.jdebug(METHOD_NAME, "is not full");
						}
						
						// Sub values are added here only when both peaks are identical; otherwise
						// the second pass below handles sub capacity at its own time.
						if (fullSubTheSame && nodeEvent.isSub()) {
							trace.jdebug(METHOD_NAME, "same dates, is sub");
							// full and sub event are the same, add subcap data to record
							if (null == nodeAggrData) {
								trace.jdebug(METHOD_NAME, "new rec");
								nodeAggrData = new NodeProductAggregationVO();
							}
							nodeAggrData.setCores_sub_cap(nodeEvent.getHwm_cores_sub());
							nodeAggrData.setPvu_sub_cap(nodeEvent.getHwm_pvu_sub());
						} else {
							trace.jdebug(METHOD_NAME, "not same dates or is not a sub");
						}
						
						// A node whose event is neither full nor (same-time and sub) gets no row;
						// fields never set keep the VO defaults, -1 for capacities and 0 for
						// limits.
						if (null != nodeAggrData) {
							trace.jdebug(METHOD_NAME, "add to batch");
							// The row is stamped with the peak time, not the event's own time, so
							// all rows for one peak share the same event_time.
							nodeAggrData.setEvent_time(lastFullCapTime);
							nodeAggrData.setProduct_id(prodId);
							nodeAggrData.setNode_id(nodeEvent.getNode_id());
							// write nodeAggrData to db
							prepareBatchNodeProdAggr(insertStmt, nodeAggrData);
						} else {
							trace.jdebug(METHOD_NAME, "Product: " + prodId + " has no records in prd_node_aggr_event for time: " + DB2Utility.formatDate(lastFullCapTime));
						}
					}
				}
				// Skipped when the peaks are identical (already written above) or when the sub
				// peak equals DB2Utility.GMT_MIN_END_TIMESTAMP.
				if (!fullSubTheSame && !lastSubCapTime.equals(DB2Utility.GMT_MIN_END_TIMESTAMP)) {
					trace.jdebug(METHOD_NAME, "dates not the same, find for subcap time"); 
					prdNodeAggrEvents = readPrdNodeAggrEvent(conn, prodId, lastSubCapTime);
					productNodeIterator = prdNodeAggrEvents.keySet().iterator();
					while (productNodeIterator.hasNext()) {
						Map<Long, PrdNodeAggrEventVO> nodeMap = prdNodeAggrEvents.get(productNodeIterator.next());
						Iterator<Long> nodeIterator = nodeMap.keySet().iterator();
						while (nodeIterator.hasNext()) {
							PrdNodeAggrEventVO nodeEvent = nodeMap.get(nodeIterator.next());	
							
							trace.jdebug(METHOD_NAME, nodeEvent.toString());
							
							NodeProductAggregationVO nodeAggrData = null;
							
							// Sub-capacity rows take the node's full values as limits, while the
							// full-capacity fields keep their -1 defaults.
							if (nodeEvent.isSub()) {
								trace.jdebug(METHOD_NAME, "is sub"); 
								// event contains sub capacity data, write it
								nodeAggrData = new NodeProductAggregationVO();
								nodeAggrData.setCores_sub_cap(nodeEvent.getHwm_cores_sub());
								nodeAggrData.setPvu_sub_cap(nodeEvent.getHwm_pvu_sub());
								
								nodeAggrData.setCoresLimit(nodeEvent.getHwm_cores_full());
								nodeAggrData.setPvuLimit(nodeEvent.getHwm_pvu_full());
							} else {
								trace.jdebug(METHOD_NAME, "is not a sub");
							}
							
							if (null != nodeAggrData) {
								trace.jdebug(METHOD_NAME, "add to batch");
								// Stamped with the sub peak time, so a product whose peaks differ
								// can get rows at two different event times for the same node.
								nodeAggrData.setEvent_time(lastSubCapTime);
								nodeAggrData.setProduct_id(prodId);
								nodeAggrData.setNode_id(nodeEvent.getNode_id());
								// write nodeAggrData to db
								prepareBatchNodeProdAggr(insertStmt, nodeAggrData);
							} else {
								trace.jdebug(METHOD_NAME, "Product: " + prodId + " has no records in prd_node_aggr_event for time: " + DB2Utility.formatDate(lastFullCapTime));
							}
						}
					}
					
				} else {
					trace.jdebug(METHOD_NAME, "dates are the same or lastSubCapTime = " + DB2Utility.formatDate(DB2Utility.GMT_MIN_END_TIMESTAMP));
				}
			}
			// Only point where node rows reach the database; all products' rows go in this one
			// batch.
			DB2Utility.sendBatchUpdate(insertStmt);
			trace.jlog(METHOD_NAME, "sendBatchUpdate successfully finished");
		} catch (SQLException sql) {
      // SQL errors are converted directly; any other failure, including the duplicate-product
      // check, is logged and rewrapped with only its message.
      throw SqlUtility.sqlToSlmException(sql); 
    } catch (Exception e) {
      trace.error(e);
      throw new SlmException(e.getMessage());
    } finally {
      // Closes the result set and both statements before the connection is released.
      DB2Utility.close(rs);
      DB2Utility.close(insertStmt);
      DB2Utility.close(selectStmt);
      releaseConnection(conn); 
      trace.jlog(METHOD_NAME, "Db resources released");
    }
		
		trace.exit(METHOD_NAME);
	}
	
	/**
	 * Reads columns in the order of SQL_SELECT_EVENTS_FOR_PRODUCT_TIME; that query selects no
	 * product id, so the VO's prod_id is left at its null default.
	 */
	private PrdNodeAggrEventVO rs2PrdNodeAggrEvent(ResultSet rs) throws SQLException {
		trace.entry("rs2PrdNodeAggrEvent");
		PrdNodeAggrEventVO vo = new PrdNodeAggrEventVO();
		int index = 1;
		vo.setEvent_time(DB2Utility.getGmtTimestamp(rs, index++));
		vo.setNode_id(DB2Utility.getLong(rs, index++));
		vo.setHwm_cores_full(DB2Utility.getInteger(rs, index++));
		vo.setHwm_cores_sub(DB2Utility.getInteger(rs, index++));
		vo.setHwm_pvu_full(DB2Utility.getInteger(rs, index++));
		vo.setHwm_pvu_sub(DB2Utility.getInteger(rs, index++));
		vo.setNoOfAgent(DB2Utility.getInteger(rs, index++));
		trace.debug(vo.toString());
		trace.exit("rs2PrdNodeAggrEvent");
		return vo;
	}

	/**
	 * Column order follows SQL_SELECT_NODE_PRODUCT_AGGR, ending with the default-rule flag read as
	 * a boolean.
	 */
	private NodeProductAggregationVO rs2NodeProductAggregation(ResultSet rs) throws SQLException {
		trace.entry("NodeProductAggregationVO");
		NodeProductAggregationVO vo = new NodeProductAggregationVO();
		int index = 1;
		vo.setCores_full_cap(DB2Utility.getInteger(rs, index++));
		vo.setCores_sub_cap(DB2Utility.getInteger(rs, index++));
		vo.setPvu_full_cap(DB2Utility.getInteger(rs, index++));
		vo.setPvu_sub_cap(DB2Utility.getInteger(rs, index++));
		
		vo.setCoresLimit(DB2Utility.getInteger(rs, index++));
		vo.setPvuLimit(DB2Utility.getInteger(rs, index++));
		vo.setDefaultRuleApplied(DB2Utility.getBoolean(rs, index++));
		trace.debug(vo.toString());
		trace.exit("rs2NodeProductAggregation");
		return vo;
	}
	
	/**
	 * Expects product_id, fullcap_peak_date and subcap_peak_date as columns 1 to 3, the order both
	 * maximum-table selects use.
	 */
	public LastSignedPVUMaxVO rs2LastSignedPVUMax(ResultSet rs) throws SQLException {
		trace.entry("rs2LastSignedPVUMax");
		LastSignedPVUMaxVO vo = new LastSignedPVUMaxVO();
		int index = 1;
		vo.setProduct_id(DB2Utility.getLong(rs, index++));
		vo.setFullcap_peak_date(DB2Utility.getGmtTimestamp(rs, index++));
		vo.setSubcap_peak_date(DB2Utility.getGmtTimestamp(rs, index++));
		trace.debug(vo.toString());
		trace.exit("rs2LastSignedPVUMax");
		return vo;
	}
	
	// map contains inner map (key=node_id, value=PrdNodeAggrEventVO) only if there are events for this product in prd_node_aggr_event table
	private Map<Long, Map<Long, PrdNodeAggrEventVO>> readPrdNodeAggrEvent(Connection conn, Long prodId, Timestamp lastCapTime) throws SlmException {
		trace.entry("readPrdNodeAggrEvent - prodId="+prodId+", time="+DB2Utility.formatDate(lastCapTime));
		
		PreparedStatement stat = null;
		ResultSet rs = null;
		
		// Outer key is whatever getProd_id returns for each event; inner key is the node id. The
		// window runs from midnight of the peak day to the peak itself, so a peak at 14:30 reads
		// events from 00:00 to 14:30 of that day only.
		Map<Long, Map<Long, PrdNodeAggrEventVO>> prodMap = new HashMap<Long, Map<Long, PrdNodeAggrEventVO>>();
	     
		// ensure that we looking for events since 00:00:00 of every day
	    Timestamp time00 = DB2Utility.getTime00(lastCapTime);
		trace.jdebug("readPrdNodeAggrEvent", "time00: "+DB2Utility.formatDate(time00));
		
		try {
			// set statement's variable
			int index = 1;
			stat = conn.prepareStatement(SQL_SELECT_EVENTS_FOR_PRODUCT_TIME);
			DB2Utility.setLong(stat, index++, prodId);
			// Lower bound is the midnight value, upper bound the exact peak time.
			DB2Utility.setGmtTimestamp(stat, index++, time00);
			DB2Utility.setGmtTimestamp(stat, index++, lastCapTime);
			
			rs = stat.executeQuery();
			trace.jlog("readPrdNodeAggrEvent", "Query executed successfully");
			Map<Long, PrdNodeAggrEventVO> nodeMap = null;
			PrdNodeAggrEventVO aggrEvent = null;
			Long nodeId = null;
			
			while (rs.next()) {
				aggrEvent = rs2PrdNodeAggrEvent(rs);
				
				nodeMap = prodMap.get(aggrEvent.getProd_id());
				
				if ( null == nodeMap ) {
					trace.jdebug("readPrdNodeAggrEvent", "New inner map, new rec");
					nodeMap = new HashMap<Long, PrdNodeAggrEventVO>();
					nodeMap.put(aggrEvent.getNode_id(), aggrEvent);
					prodMap.put(aggrEvent.getProd_id(), nodeMap);
				} else {
					trace.jdebug("readPrdNodeAggrEvent", "Inner map exists");
					PrdNodeAggrEventVO existingEvent = nodeMap.get(aggrEvent.getNode_id());
					
					if (null == existingEvent) {
						trace.jdebug("readPrdNodeAggrEvent", "New rec");
						nodeMap.put(aggrEvent.getNode_id(), aggrEvent);
					} else {
						trace.jdebug("readPrdNodeAggrEvent", "Rec exists");
						// before() is strict, so when two events for a node share a time, the
						// first one read is kept.
						trace.jdebug("readPrdNodeAggrEvent", "Old date: " + DB2Utility.formatDate(existingEvent.getEvent_time()) + ", New date: " + DB2Utility.formatDate(aggrEvent.getEvent_time()) + ", Time: " + DB2Utility.formatDate(lastCapTime));
						
						// keep only the latest event of each node
						if ( existingEvent.getEvent_time().before(aggrEvent.getEvent_time()) ) {
							trace.jdebug("readPrdNodeAggrEvent", "Replace it");
							nodeMap.put(aggrEvent.getNode_id(), aggrEvent);
						} else {
							trace.jdebug("readPrdNodeAggrEvent", "Skip it");
						}
					}
				}
			}
			if (prodMap.isEmpty()){
				trace.jdebug("readPrdNodeAggrEvent", "No records found");
			}
		} catch (SQLException sql) {
      throw SqlUtility.sqlToSlmException(sql); 
    } finally {
      // Only the result set and statement are closed; the connection belongs to the caller and
      // stays open.
      DB2Utility.close(rs);
      DB2Utility.close(stat);
      trace.jlog("readPrdNodeAggrEvent", "Db resources released");
    }
	  trace.exit("readPrdNodeAggrEvent");
		return prodMap;
	}
	
	/**
	 * Returns null when no row matches and throws when more than one matches; the caller supplies
	 * and keeps the connection.
	 */
	public NodeProductAggregationVO readNodeProductAggregation(Connection conn, Long nodeId, Long prodId, Timestamp time) throws Exception {
		trace.entry("readNodeProductAggregation - nodeId="+nodeId+", prodId="+prodId+", time="+DB2Utility.formatDate(time));
		
		PreparedStatement stat = null;
		ResultSet rs = null;
		NodeProductAggregationVO nodeProdAggr = null;
		
		try {
			// set statement's variable
			int index = 1;
			stat = conn.prepareStatement(SQL_SELECT_NODE_PRODUCT_AGGR);
			DB2Utility.setLong(stat, index++, nodeId);
			DB2Utility.setGmtTimestamp(stat, index++, time);
			DB2Utility.setLong(stat, index++, prodId);
			
			rs = stat.executeQuery();
			trace.jlog("readNodeProductAggregation", "Query executed successfully");

			while (rs.next()) {
				// A second row means the node, time and product key is not unique, and the lookup
				// aborts rather than picking one.
				if (null != nodeProdAggr){
					throw new Exception("More than one node_product_aggregation record found");
				}
				nodeProdAggr = rs2NodeProductAggregation(rs);
			}
		} catch (SQLException sql) {
      throw SqlUtility.sqlToSlmException(sql); 
    } catch (Exception e) {
      trace.error(e);
      throw e;
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(stat);
      trace.jlog("readNodeProductAggregation", "Db resources released");
    }
	  trace.exit("readNodeProductAggregation");
		return nodeProdAggr;
	}
		
	/**
	 * Binds the ten insert parameters in column order and queues them with
	 * DB2Utility.addBatchUpdate; nothing runs until the batch is sent.
	 */
	private void prepareBatchNodeProdAggr(PreparedStatement stat, NodeProductAggregationVO vo) throws SQLException {
		trace.entry("prepareBatchNodeProdAggr");
		
		trace.jdebug("prepareBatchNodeProdAggr", vo.toString());
		
		int index = 1;
		DB2Utility.setGmtTimestamp(stat, index++, vo.getEvent_time());
		DB2Utility.setLong(stat, index++, vo.getProduct_id());
		DB2Utility.setLong(stat, index++, vo.getNode_id());
		DB2Utility.setInteger(stat, index++, vo.getCores_full_cap());
		DB2Utility.setInteger(stat, index++, vo.getCores_sub_cap());
		DB2Utility.setInteger(stat, index++, vo.getPvu_full_cap());
		DB2Utility.setInteger(stat, index++, vo.getPvu_sub_cap());
		
		DB2Utility.setInteger(stat, index++, vo.getCoresLimit());
		DB2Utility.setInteger(stat, index++, vo.getPvuLimit());
		DB2Utility.setBoolean(stat, index++, vo.isDefaultRuleApplied());
		DB2Utility.addBatchUpdate(stat);
		
		trace.exit("prepareBatchNodeProdAggr");
	}
	
	/**
	 * Capacity fields default to -1 and limits to 0, so a row built only from full or only from
	 * sub data carries these values in the missing columns. insertNodeProdAggr never sets
	 * defaultRuleApplied, so its rows always store false.
	 */
	public static class NodeProductAggregationVO extends DAO.PersistentVO {
		private Timestamp event_time = null;
		private Long product_id = 0l;
		private Long node_id = 0l;
		private int cores_full_cap = -1;
		private int cores_sub_cap = -1;
		private int pvu_full_cap = -1;
		private int pvu_sub_cap = -1;
		
		private int coresLimit = 0;
		private int pvuLimit = 0;
		private boolean defaultRuleApplied = false;
		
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
		
		@Override
		public String toString() {
			String str = "NodeProductAggregationVO: event_time="+DB2Utility.formatDate(this.event_time)+" product_id="+product_id+" node_id="+node_id+" cores_full_cap="+cores_full_cap+" cores_sub_cap="+cores_sub_cap+" pvu_full_cap="+pvu_full_cap+" pvu_sub_cap="+pvu_sub_cap+" coresLimit="+
				coresLimit+" pvuLimit="+pvuLimit+" defaultRuleApplied="+defaultRuleApplied;
			return str;
		}
	}
	
	/**
	 * Holds one prd_node_aggr_event row; isFull and isSub decide which values insertNodeProdAggr
	 * copies from it.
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
		 * && binds tighter than ||: full when both full values are non-zero, or when any agent
		 * count is non-zero. Example: cores 4, pvu 0, agents 0 gives false; the same with agents 1
		 * gives true.
		 */
		public boolean isFull() {
			return hwm_cores_full != 0 && hwm_pvu_full != 0 || noOfAgent != 0;
		}
		
		/**
		 * Sub needs both sub values to be neither -1 nor 0, unless the agent count is non-zero.
		 * Example: cores_sub 2 with pvu_sub -1 and no agents gives false.
		 */
		public boolean isSub() {
			return hwm_cores_sub != -1 && hwm_cores_sub != 0 && hwm_pvu_sub != -1 && hwm_pvu_sub != 0 || noOfAgent != 0;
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
		@Override
		public String toString() {
			String str = "PrdNodeAggrEvent: event_time="+DB2Utility.formatDate(this.event_time)+" prod_id="+prod_id+" node_id="+node_id+" hwm_cores_full="+hwm_cores_full+" hwm_cores_sub="+hwm_cores_sub+" hwm_pvu_full="+hwm_pvu_full+" hwm_pvu_sub="+hwm_pvu_sub+" noOfAgent="+noOfAgent;
			return str;
		}
	}
	
	/**
	 * Binds product, full peak and sub peak for SQL_INSERT_LAST_SIGNED_PVU_MAX and queues the row;
	 * the caller executes the batch.
	 */
	public void prepareBatchLastSignedPVUMax(PreparedStatement stat, long productId, Timestamp fullCapTime, Timestamp subCapTime) throws SQLException {
		trace.entry("prepareBatchLastSignedPVUMax");
		
		int index = 1;
		DB2Utility.setLong(stat, index++, productId);
		DB2Utility.setGmtTimestamp(stat, index++, fullCapTime);		
		DB2Utility.setGmtTimestamp(stat, index++, subCapTime);
		DB2Utility.addBatchUpdate(stat);
		
		trace.exit("prepareBatchLastSignedPVUMax");
	}
	
	/**
	 * Binds only parameter 1, the product id, then queues the statement with
	 * DB2Utility.addBatchUpdate.
	 */
	public void prepareParamForLastSignedPVUMax(PreparedStatement stat, long productId) throws SQLException {
		trace.entry("prepareParamForLastSignedPVUMax");
	
		int index = 1;
		DB2Utility.setLong(stat, index++, productId);		
		DB2Utility.addBatchUpdate(stat);
		
		trace.exit("prepareParamForLastSignedPVUMax");
	}
	
	/**
	 * Binds product and full peak, matching the two parameters of SQL_DELETE_LAST_SIGNED_PVU_MAX,
	 * and queues the row.
	 */
	public void prepareBatchLastSignedPVUMax(PreparedStatement stat, long productId, Timestamp fullCapTime) throws SQLException {
		trace.entry("prepareBatchLastSignedPVUMax");
		
		int index = 1;
		DB2Utility.setLong(stat, index++, productId);
		DB2Utility.setGmtTimestamp(stat, index++, fullCapTime);		
		DB2Utility.addBatchUpdate(stat);
		
		trace.exit("prepareBatchLastSignedPVUMax");
	}
	
	/**
	 * The caller owns the returned statement and must close it; it expects the four-argument
	 * prepareBatchLastSignedPVUMax for binding.
	 */
	public PreparedStatement prepareInsertStatementLastSignedPVUMax(Connection conn) throws SQLException {
		trace.entry("prepareInsertStatementLastSignedPVUMax");
		
		PreparedStatement stat = conn.prepareStatement(SQL_INSERT_LAST_SIGNED_PVU_MAX);
		
		trace.exit("prepareInsertStatementLastSignedPVUMax");
		return stat;
	}
	
	/**
	 * The caller owns and closes the returned statement; it takes the product id as its single
	 * parameter.
	 */
	public PreparedStatement prepareSelectStatementLastSignedPVUMaxForProduct(Connection conn) throws SQLException {
		trace.entry("prepareSelectStatementLastSignedPVUMaxForProduct");
		
		PreparedStatement stat = conn.prepareStatement(SQL_SELECT_LAST_SIGNED_PVU_MAX_FOR_PRODUCT);
		
		trace.exit("prepareSelectStatementLastSignedPVUMaxForProduct");
		return stat;
	}
	
	/**
	 * The caller owns and closes the returned statement; it pairs with the three-argument
	 * prepareBatchLastSignedPVUMax.
	 */
	public PreparedStatement prepareDeleteStatementLastSignedPVUMax(Connection conn) throws SQLException {
		trace.entry("prepareDeleteStatementLastSignedPVUMax");
		
		PreparedStatement stat = conn.prepareStatement(SQL_DELETE_LAST_SIGNED_PVU_MAX);
		
		trace.exit("prepareDeleteStatementLastSignedPVUMax");
		return stat;
	}
	
	/**
	 * One stored peak pair for a product, filled by rs2LastSignedPVUMax; both timestamps stay null
	 * until set.
	 */
	public static class LastSignedPVUMaxVO extends DAO.PersistentVO {

		private Long product_id = 0l;
		private Timestamp fullcap_peak_date = null;
		private Timestamp subcap_peak_date = null;
		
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

		@Override
		public String toString() {
			String str = "LastSignedPVUMax: "
				+ "product_id=" + product_id
				+ " fullcap_peak_date=" + DB2Utility.formatDate(fullcap_peak_date)
				+ " subcap_peak_date=" + DB2Utility.formatDate(subcap_peak_date);
			return str;
		}
		
	}
}
