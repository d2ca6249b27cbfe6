/*
 * Loads per-day maximum core counts from the adm.stg_rel_os_node_aggr_rel staging table into
 * nested maps, and merges such nested maps in place. getMaxCoresMap reads one aggregation date for
 * a set of release ids. mergeMaxCores folds one customer-keyed structure into another.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MaxCoresUtil {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private static final String IN_CLAUSE = "%INCLAUSE%";

	/**
	 * The single parameter is the aggregation day, so only rows whose start_date to end_date range
	 * covers that day are returned.
	 */
	private static final String SQL_GET_MAX_CORES = " SELECT "
		+ "   agt_id, "
		+ "   charged_id, "
		+ "   vm_id, "
		+ "   rel_id, "
		+ "   cores_max "
		+ " FROM "
		+ "   adm.stg_rel_os_node_aggr_rel "
		+ " WHERE "
		+ "   ? BETWEEN start_date AND end_date AND "
		+ "   rel_id " + IN_CLAUSE + " ";

	/**
	 * Builds rel_id, then charged_id, then a key made from agent, release and VM ids, mapped to
	 * cores_max. A later row with the same key under the same release and node overwrites the
	 * earlier value.
	 */
	public static Map<Long, Map<Long, Map<String, Float>>> getMaxCoresMap(
			Connection con, DateValue aggrDate, Set<Long> products)
		throws SlmException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Long, Map<Long, Map<String, Float>>> maxCoresMap = new HashMap<Long, Map<Long, Map<String, Float>>>();
		
		try {
			String sql = SQL_GET_MAX_CORES;
			// replaceFirst treats its first argument as a regex, which works because the
			// placeholder has no special characters.
			sql = sql.replaceFirst(IN_CLAUSE, DbUtility.buildInClauseNums(products, new Long(0)));
			stmt = con.prepareStatement(sql);
			
			DB2Utility.setDay(stmt, 1, aggrDate.getGmtLastMidNightDate());
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				int i = 1;
				Long agentId = DB2Utility.getLong(rs, i++);
				Long nodeId = DB2Utility.getLong(rs, i++);
				Long vmId = DB2Utility.getLong(rs, i++);
				Long relId = DB2Utility.getLong(rs, i++);
				Float maxCores = DB2Utility.getFloat(rs, i++);
				String key = CommonAggregatorUtility.createKeyForSTGOsNodeRelMap(agentId, relId, vmId);
				Map<Long, Map<String, Float>> maxCoresNodesMap = maxCoresMap.get(relId);
				if (maxCoresNodesMap == null) {
					maxCoresNodesMap = new HashMap<Long, Map<String, Float>>();
				}
				
				Map<String, Float> cores = maxCoresNodesMap.get(nodeId);
				if (cores == null) {
					cores = new HashMap<String, Float>();
				}
				
				cores.put(key, maxCores);
				maxCoresNodesMap.put(nodeId, cores);
				// Putting the inner maps back on every row registers ones that were just created;
				// for maps that already exist it changes nothing.
				maxCoresMap.put(relId, maxCoresNodesMap);
			}
		
		} catch (SQLException e) {
			// Statement and result set are closed in finally on both success and failure.
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		}finally{
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
		
		return maxCoresMap;
	}

	/**
	 * Merges currentMaxCores into maxCores in place. For a node id present in both, putAll
	 * replaces the whole inner map instead of merging it key by key. Branches missing from
	 * maxCores are shared by reference, not copied.
	 */
	public static void mergeMaxCores(
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores,
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> currentMaxCores) {
		
		for (Long customer : currentMaxCores.keySet()) {
			if (maxCores.containsKey(customer)) {
				
				for (Long software : currentMaxCores.get(customer).keySet()) {
					if (maxCores.get(customer).containsKey(software)) {
						
						Map<Long, Map<String, Float>> maxCoresNodes = maxCores.get(customer).get(software);
						maxCoresNodes.putAll(currentMaxCores.get(customer).get(software));
						maxCores.get(customer).put(software, maxCoresNodes);
					} else {
						maxCores.get(customer).put(software, currentMaxCores.get(customer).get(software));
					}
				}
			} else {
				maxCores.put(customer, currentMaxCores.get(customer));
			}
		}
	}

}
