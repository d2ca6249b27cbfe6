/*
 * Reads the audit report details for one product over a period, using a single aggregation day
 * inside that period: the day on which the product's PVU peak falls. Each public method first
 * checks that both dates are non-null, then runs the product query to find that peak day, and
 * binds that day into the node query or the instance query. getProductDetails builds the whole
 * tree in one pass: the product, its servers, and each server's agent instances. The other four
 * methods return one filtered page of servers or instances, or a count of them, for the same peak
 * day. Each public method takes its own connection from the DAO base class and releases it in
 * finally; getPvuPeakDate borrows the caller's connection, and the base class's insert, load and
 * update hooks all throw.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductDetailsDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Read-only DAO that uses the inherited getConnection, releaseConnection and trace members; none
 * of the persistence hooks at the bottom does any work.
 */
public class IBMReportLMT71DetailsDAO extends DAO {
	/**
	 * Takes four parameters in this order: product id, period start and period end (these three
	 * filter temp_prod_aggr), then the product id again for the swproduct lookup. The inner union
	 * picks the day of the highest sub-capacity PVU whenever any sub value is non-null, because
	 * its priority 1 row sorts first. Otherwise it picks the day of the highest full-capacity PVU.
	 * Ties go to the latest day. Example: sub PVU 400 on day 3 and 400 on day 7, with full PVU 900
	 * on day 5, gives day 7. There are no rows when the range holds no aggregation or swproduct
	 * has no such id.
	 */
	private static final String SQL_SELECT_PRODUCT = 
		  "WITH temp_prod_aggr(aggr_date, prod_id, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub) AS ( "
		+ "	SELECT "
		+ "		aggr_date,   "
		+ "		prod_id,   "
		+ "		hwm_cores_full,   "
		+ "		hwm_cores_sub,   "
		+ "		hwm_pvu_full,   "
		+ "		hwm_pvu_sub,   "
		+ "		default_rule_saving_full,   "
		+ "		default_rule_saving_sub "
		+ "	FROM "
		+ "		adm.prod_aggr "
		+ "	WHERE "
		+ "		prod_id = ? AND   "
		+ "		aggr_date >= ? AND " 	//startDate
		+ "		aggr_date <= ? )"		//endDate
		+ " SELECT "
		+ "	swproduct.guid, "			//1
		+ "	swproduct.display_name, "	//2
		+ "	swproduct.version, "		//3
		+ "	prod_aggr.hwm_cores_full, "	//4
		+ "	prod_aggr.hwm_cores_sub, "	//5
		+ "	prod_aggr.hwm_pvu_full, "	//6
		+ "	prod_aggr.hwm_pvu_sub, "	//7
		+ "	max_subcapacity_date.max_date "			//8
		+ " FROM "
		+ " ( "
		+ "	SELECT "
		+ "		swproduct.guid, "
		+ "		swproduct.display_name, "
		+ "		swproduct.version "
		+ "	FROM "
		+ "		swcat.swproduct swproduct "
		+ "	WHERE "
		+ "		swproduct.id = ? " //productId
		+ " ) swproduct, "
		+ " ( "
		+ "	SELECT aggr_date as max_date FROM    "
		+ "	(    "
		+ "		(	  "
		+ "			SELECT hwm_pvu_sub as pvu, aggr_date, 1 as priority "
		+ "			FROM  "
		+ "				temp_prod_aggr "
		+ "			WHERE hwm_pvu_sub IS NOT NULL "
		+ " 		ORDER BY pvu DESC, aggr_date DESC "
		+ " 		FETCH FIRST ROW ONLY "
		+ "		) "
		+ "	UNION  "
		+ "		(	  "
		+ "			SELECT hwm_pvu_full as pvu, aggr_date, 2 as priority "
		+ " 		FROM  "
		+ "			 	temp_prod_aggr "
		+ " 		ORDER BY pvu DESC, aggr_date DESC "
		+ " 		FETCH FIRST ROW ONLY "
		+ "		) "
		+ "	ORDER BY PRIORITY  "
		+ "	) max_dates    "
		+ "	WHERE max_dates.aggr_date is not null "
		+ "	FETCH FIRST ROW ONLY   ) max_subcapacity_date INNER JOIN "
		+ "	temp_prod_aggr prod_aggr ON "
		+ "	prod_aggr.aggr_date = max_subcapacity_date.max_date ";
	
	
	
	/**
	 * CTE that gives each deleted agent id once, together with its latest deleted_time. The
	 * instance part joins adm.agent_deleted on both the id and this time, so an agent deleted
	 * several times contributes only its last deletion record. SQL_SELECT_INSTANCES names this
	 * CTE, so it runs only with this text in front, because WITH has to open the statement.
	 */
	private static final String SQL_WITH_AGENT_DELETED_DISTINCT = 
		"WITH agent_deleted_distinct(id, deleted_time) AS ("
		+ "	SELECT "
		+ "		id, "
		+ "		max(deleted_time)"
		+ "	FROM "
		+ "		adm.agent_deleted "
		+ "	GROUP BY "
		+ "		id "
		+ " ) ";
	
	/**
	 * Returns the product's nodes on one day joined with their agent instances: one row per
	 * instance, 27 columns. It takes ten parameters in this order: the day and the product id, the
	 * day four times for the two VUT range joins, the product id for node exclusions, the product
	 * id for the os_node_aggr_rel grouping, the day for the instance join, and the product id for
	 * agent exclusions. The INNER JOIN drops nodes that have no os_node_aggr_rel row for that day.
	 * The ORDER BY keeps all rows of one node adjacent, which fillAllNodes needs in order to split
	 * the rows into servers.
	 */
	private static final String SQL_SELECT_NODES_AND_AGENTS = SQL_WITH_AGENT_DELETED_DISTINCT + 
		" SELECT "
		+ "	prod_node.charged_entity_id, "				//1
		+ "	prod_node.charged_entity_disp_id, "			//2
		+ "	prod_node.processor_type_id, "				//3
		+ "	prod_node.vendor_disp_value, "				//4
		+ "	prod_node.brand_disp_value, "				//5
		+ "	prod_node.type_disp_value, "				//6
		+ "	prod_node.model_disp_value, "				//7
		+ "	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units, "  //8
		+ "	prod_node.hwm_cores_full, "					//9
		+ "	prod_node.hwm_cores_sub, "					//10
		+ "	prod_node.hwm_pvu_full, "					//11
		+ " prod_node.hwm_pvu_sub, "					//12
		+ "	node_excluded_targets.reason, "				//13
		+ "	node_excluded_targets.comment, "			//14
		+ "	os_node_aggr_rel.vm_id, "					//15
		+ "	os_node_aggr_rel.is_included, "				//16
		+ "	agent_excluded_targets.reason, "			//17
		+ "	agent_excluded_targets.comment, "			//18
		+ "	os_node_aggr_rel.ip_address, "				//19
		+ "	os_node_aggr_rel.hostname, "				//20
		+ "	os_node_aggr_rel.scan_time, "				//21
		+ "	os_node_aggr_rel.alive_time, "				//22
		+ " os_node_aggr_rel.agent_id, "				//23
		+ "	os_node_aggr_rel.division_id, "				//24
		+ "	prod_node.processor_full, "					//25
		+ "	os_node_aggr_rel.is_agent_deleted , "		//26
		+ "	os_node_aggr_rel.agent_deleted_time "		//27
		+ " FROM ( "
		+ "	SELECT "
		+ "		prod_aggr_node_rel.node_id as charged_entity_id, "
		+ "		prod_aggr_node_rel.aggr_date, "
		+ "		node.tag as charged_entity_disp_id, "
		+ "		processor_type_unknown.id as unknown_processor_type_id, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END as vendor_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END as brand_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END as type_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END as model_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN "
		+ "			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value "
		+ "		ELSE "
		+ "			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END "
		+ "		as processor_full, "
		+ "		prod_aggr_node_rel.hwm_cores_full, "
		+ "		prod_aggr_node_rel.hwm_cores_sub, "
		+ "		prod_aggr_node_rel.hwm_pvu_full, "
		+ "		prod_aggr_node_rel.hwm_pvu_sub "
		+ "	FROM "
		+ "		adm.prod_aggr_node_rel prod_aggr_node_rel "
		+ "	LEFT JOIN "
		+ "		adm.server_coretype_rel server_coretype_rel "
		+ "	ON "
		+ "		prod_aggr_node_rel.node_id = server_coretype_rel.node_id "
		+ "	LEFT JOIN "
		+ "		adm.processor_type processor_type "
		+ "	ON "
		+ "		server_coretype_rel.processor_type_id = processor_type.id	 "
		+ "	LEFT JOIN "										// Outer join - there can be no such processor in processor_type view.
		+ "		adm.processor_type processor_type_unknown "
		+ "	ON "
		+ "		processor_type_unknown.vendor_int_value = 'UNK' AND "
		+ "		processor_type_unknown.brand_int_value = 'UNK' AND "
		+ "		processor_type_unknown.type_int_value = '0' AND "
		+ "		processor_type_unknown.model_int_value = 'UNK' "
		+ "	LEFT JOIN "
		+ "		adm.node_full_v node "
		+ "	ON node.id = prod_aggr_node_rel.node_id "
		+ "	WHERE "
		+ "		prod_aggr_node_rel.aggr_date = ? AND " 		//aggr_date
		+ "		prod_aggr_node_rel.prod_id = ? " 			//product_id
		+ " ) prod_node LEFT JOIN "
		+ "	adm.vut vut ON "
		+ "	prod_node.processor_type_id = vut.processor_type_id AND "
		+ "	vut.start_date <= ? AND "		//aggr_date
		+ "	vut.end_date > ? "	//aggr_date
		+ " LEFT JOIN "
		+ "	adm.vut unknown_vut ON "
		+ "	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND "
		+ "	unknown_vut.start_date <= ? AND "		//aggr_date
		+ "	unknown_vut.end_date > ? "	//aggr_date
		+ " LEFT JOIN "
		+ "	adm.excluded_targets node_excluded_targets ON "
		+ "	node_excluded_targets.target_type = 0 AND "
		+ "	node_excluded_targets.target_id = prod_node.charged_entity_id AND "
		+ "	node_excluded_targets.prod_id = ? " //product_id
		+ " INNER JOIN ( "
		+ "	SELECT "
		+ "		os_node_aggr_rel.aggr_date, "
		+ "		os_node_aggr_rel.node_id, "
		+ "		os_node_aggr_rel.vm_id, "
		+ "		os_node_aggr_rel.agent_id, "
		+ "		os_node_aggr_rel.is_included, "
		+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END as ip_address, "
		+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END as hostname, "
		+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END as scan_time, "
		+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END as division_id, "
		+ "		adm.millis_timestamp(agent_alive.alive_time) as alive_time, "
		+ "		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END as is_agent_deleted, "
		+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END as agent_deleted_time "
		+ "	FROM "
		+ "	( "
		+ "		SELECT "
		+ "			aggr_date, "
		+ "			node_id, "
		+ "			vm_id, "
		+ "			max(agt_id) as agent_id, " // Choose the max id, as we don't know which is the correct one.
		+ "			is_included "
		+ "		FROM "
		+ "			adm.os_node_aggr_rel os_node_aggr_rel "
		+ "		WHERE "
		+ "			prod_id = ? " // Product id
		+ "		GROUP BY "
		+ "			node_id, "
		+ "			aggr_date, "
		+ "			prod_id, "
		+ "			vm_id, "
		+ "			is_included "
		+ "	) os_node_aggr_rel "
		+ "	LEFT JOIN "
		+ "		adm.agent agent "
		+ "	ON "
		+ "		os_node_aggr_rel.agent_id = agent.id "
		+ "	LEFT JOIN "
		+ "		agent_deleted_distinct agent_deleted_distinct "
		+ "	ON "
		+ "		os_node_aggr_rel.agent_id = agent_deleted_distinct.id "
		+ "	LEFT JOIN "
		+ "		adm.agent_deleted agent_deleted "
		+ "	ON "
		+ "		os_node_aggr_rel.agent_id = agent_deleted.id AND "
		+ "		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time " // we will always get ONLY last deleted
		+ "	LEFT JOIN "
		+ "		adm.agent_alive agent_alive "
		+ "	ON "
		+ "		os_node_aggr_rel.agent_id = agent_alive.agent_id "
		+ " ) os_node_aggr_rel ON "
		+ "	os_node_aggr_rel.aggr_date = ? AND " 	// Aggregation date
		+ "	os_node_aggr_rel.node_id = prod_node.charged_entity_id "
		+ " LEFT JOIN "
		+ "	adm.excluded_targets agent_excluded_targets ON "
		+ "	agent_excluded_targets.target_type = 1 AND "
		+ "	agent_excluded_targets.target_id = os_node_aggr_rel.agent_id AND " // agent_id from os_node_aggr_rel we have to change
		+ "	agent_excluded_targets.prod_id = ? " // Product id
		+ " ORDER BY "
		+ "	prod_node.charged_entity_disp_id,"
		+ "	prod_node.charged_entity_id ";

	/**
	 * Same node part as SQL_SELECT_NODES_AND_AGENTS but without the instance joins: 15 columns,
	 * with processor_full in column 15, and seven parameters bound by setNodeSqlParameters. It has
	 * no WHERE or ORDER BY of its own, so callers append filter text after it with " WHERE ".
	 * Unlike the joined query, it keeps nodes that have no instance rows for the day.
	 */
	private static final String SQL_SELECT_NODES = 
		" SELECT "
		+ "	prod_node.charged_entity_id, "						// 1
		+ "	prod_node.charged_entity_disp_id, "					// 2
		+ "	prod_node.processor_type_id, "						// 3
		+ "	prod_node.vendor_disp_value, "						// 4
		+ "	prod_node.brand_disp_value, "						// 5
		+ "	prod_node.type_disp_value, "						// 6
		+ "	prod_node.model_disp_value, "						// 7
		+ "	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units, " 		// 8
		+ "	prod_node.hwm_cores_full, "							// 9
		+ "	prod_node.hwm_cores_sub, "							// 10
		+ "	prod_node.hwm_pvu_full, "							// 11
		+ " prod_node.hwm_pvu_sub, "							// 12
		+ "	node_excluded_targets.reason, "						// 13
		+ "	node_excluded_targets.comment, "					// 14
		+ "	prod_node.processor_full "							// 15
		+ " FROM ( "
		+ "	SELECT "
		+ "		prod_aggr_node_rel.node_id as charged_entity_id, "
		+ "		prod_aggr_node_rel.aggr_date, "
		+ "		node.tag as charged_entity_disp_id, "
		+ "		processor_type_unknown.id as unknown_processor_type_id, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END as vendor_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END as brand_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END as type_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END as model_disp_value, "
		+ "		CASE WHEN processor_type.id IS NULL THEN "
		+ "			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value "
		+ "		ELSE "
		+ "			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END "
		+ "		as processor_full, "
		+ "		prod_aggr_node_rel.hwm_cores_full, "
		+ "		prod_aggr_node_rel.hwm_cores_sub, "
		+ "		prod_aggr_node_rel.hwm_pvu_full, "
		+ "		prod_aggr_node_rel.hwm_pvu_sub "
		+ "	FROM "
		+ "		adm.prod_aggr_node_rel prod_aggr_node_rel "
		+ "	LEFT JOIN "
		+ "		adm.server_coretype_rel server_coretype_rel "
		+ "	ON "
		+ "		prod_aggr_node_rel.node_id = server_coretype_rel.node_id "
		+ "	LEFT JOIN "
		+ "		adm.processor_type processor_type "
		+ "	ON "
		+ "		server_coretype_rel.processor_type_id = processor_type.id	 "
		+ "	LEFT JOIN "										// Outer join - there can be no such processor in processor_type view.
		+ "		adm.processor_type processor_type_unknown "
		+ "	ON "
		+ "		processor_type_unknown.vendor_int_value = 'UNK' AND "
		+ "		processor_type_unknown.brand_int_value = 'UNK' AND "
		+ "		processor_type_unknown.type_int_value = '0' AND "
		+ "		processor_type_unknown.model_int_value = 'UNK' "
		+ "	LEFT JOIN "
		+ "		adm.node_full_v node "
		+ "	ON node.id = prod_aggr_node_rel.node_id "
		+ "	WHERE "
		+ "		prod_aggr_node_rel.aggr_date = ? AND " 		//aggr_date
		+ "		prod_aggr_node_rel.prod_id = ? " 			//product_id
		+ " ) prod_node LEFT JOIN "
		+ "	adm.vut vut ON "
		+ "	prod_node.processor_type_id = vut.processor_type_id AND "
		+ "	vut.start_date <= ? AND "		//aggr_date
		+ "	vut.end_date > ? "	//aggr_date
		+ " LEFT JOIN "
		+ "	adm.vut unknown_vut ON "
		+ "	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND "
		+ "	unknown_vut.start_date <= ? AND "		//aggr_date
		+ "	unknown_vut.end_date > ? "	//aggr_date
		+ " LEFT JOIN "
		+ "	adm.excluded_targets node_excluded_targets ON "
		+ "	node_excluded_targets.target_type = 0 AND "
		+ "	node_excluded_targets.target_id = prod_node.charged_entity_id AND "
		+ "	node_excluded_targets.prod_id = ? "; 	//product_id
	
	/**
	 * Returns one row per agent instance of a node on one day, 12 columns. Parameters in order:
	 * product id for the grouping, product id for agent exclusions, the day, the node id. The text
	 * ends inside a WHERE clause, so filters are appended with " AND ". The live agent row wins;
	 * only when adm.agent has no row for the id are the address, hostname, scan time and division
	 * taken from the last deletion record, with is_agent_deleted set to 1.
	 */
	private static final String SQL_SELECT_INSTANCES = 
		" SELECT  "
	+ "	os_node_aggr_rel.agent_id, "			// 1 Agent id
	+ "	os_node_aggr_rel.ip_address, "			// 2
	+ "	os_node_aggr_rel.hostname, "			// 3
	+ "	os_node_aggr_rel.scan_time, "			// 4
	+ "	os_node_aggr_rel.alive_time,	 "		// 5
	+ "	os_node_aggr_rel.vm_id, "				// 6
	+ "	os_node_aggr_rel.is_included, "			// 7
	+ "	os_node_aggr_rel.division_id, "			// 8
	+ "	agent_excluded_targets.reason, "		// 9
	+ "	agent_excluded_targets.comment,	 "		// 10
	+ " os_node_aggr_rel.is_agent_deleted, "	// 11
	+ " os_node_aggr_rel.agent_deleted_time	 "	// 12
	+ " FROM ( "
	+ "	SELECT "
	+ "		os_node_aggr_rel.aggr_date, "
	+ "		os_node_aggr_rel.node_id, "
	+ "		os_node_aggr_rel.vm_id, "
	+ "		os_node_aggr_rel.agent_id, "
	+ "		os_node_aggr_rel.is_included, "
	+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END as ip_address, "
	+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END as hostname, "
	+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END as scan_time, "
	+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END as division_id, "
	+ "		adm.millis_timestamp(agent_alive.alive_time) as alive_time, "
	+ "		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END as is_agent_deleted, "
	+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END as agent_deleted_time "
	+ "	FROM "
	+ "	( "
	+ "		SELECT "
	+ "			aggr_date, "
	+ "			node_id, "
	+ "			vm_id, "
	+ "			max(agt_id) as agent_id, "	// Choose the max id, as we don't know which is the correct one.
	+ "			is_included "
	+ "		FROM "
	+ "			adm.os_node_aggr_rel os_node_aggr_rel "
	+ "		WHERE "
	+ "			prod_id = ?  "				// Product id
	+ "		GROUP BY "
	+ "			node_id, "
	+ "			aggr_date, "
	+ "			prod_id, "
	+ "			vm_id, "
	+ "			is_included "
	+ "	) os_node_aggr_rel "
	+ "	LEFT JOIN "
	+ "		adm.agent agent "
	+ "	ON "
	+ "		os_node_aggr_rel.agent_id = agent.id "
	+ "	LEFT JOIN "
	+ "		agent_deleted_distinct agent_deleted_distinct "
	+ "	ON "
	+ "		os_node_aggr_rel.agent_id = agent_deleted_distinct.id "
	+ "	LEFT JOIN "
	+ "		adm.agent_deleted agent_deleted "
	+ "	ON "
	+ "		os_node_aggr_rel.agent_id = agent_deleted.id AND "
	+ "		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time " // we will always get ONLY last deleted
	+ "	LEFT JOIN "
	+ "		adm.agent_alive agent_alive "
	+ "	ON "
	+ "		os_node_aggr_rel.agent_id = agent_alive.agent_id "
	+ " ) os_node_aggr_rel LEFT JOIN "
	+ "	adm.excluded_targets agent_excluded_targets ON "
	+ "	agent_excluded_targets.target_type = 1 AND "
	+ "	agent_excluded_targets.target_id = os_node_aggr_rel.agent_id AND "			//agent_id from os_node_aggr_rel we have to change
	+ "	agent_excluded_targets.prod_id = ? " 			//product id
	+ " WHERE "
	+ "	os_node_aggr_rel.aggr_date = ? AND "			//aggr_date
	+ "	os_node_aggr_rel.node_id = ? ";		//node_id
	
	
	/**
	 * Returns the product with its peak-day core and PVU values, all its servers with their
	 * instances, and its catalog details. It returns null when the product query finds no row.
	 * Both statements and the connection are closed in finally on every path, including the early
	 * null return.
	 */
	public AuditReportDetailsLMT71ProductBean getProductDetails(long productId, Date startDate, Date endDate) throws SlmException {

		validate(startDate, endDate);
		
		AuditReportDetailsLMT71ProductBean productBean = new AuditReportDetailsLMT71ProductBean();
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			// This first query supplies both the product columns 1 to 7 and the peak day in column
			// 8, so the peak is found here directly rather than through getPvuPeakDate.
			ps = con.prepareStatement(SQL_SELECT_PRODUCT);
			int column = 1;
			DB2Utility.setLong(ps, column++, productId);  		//Get all aggregations between these two dates
			DB2Utility.setDateTime(ps, column++, startDate);
			DB2Utility.setDateTime(ps, column++, endDate);	
			// The second product id binds swproduct.id in the outer select, after the three CTE
			// parameters.
			DB2Utility.setLong(ps, column++, productId);
			rs = ps.executeQuery();
			
			// No row means the range held no aggregation for this product, or the id is not in
			// swproduct; callers have to handle the null.
			if (!rs.next()) {
				return null; 							// Nothing found - return null.
			}

			productBean.setProductId(productId);
			fillProductInfo(productBean, rs);

			// Display servers sorted by peak PVU information only.
			Date selectedTimestamp = DB2Utility.getDay(rs, 8);	
			
			// The peak day is bound as a day value at every date placeholder, so nodes, VUT ranges
			// and instances all come from that one aggregation day.
			pst = con.prepareStatement(SQL_SELECT_NODES_AND_AGENTS);
			
			// The counter restarts at 1 for the second statement. The ten binds must follow the
			// placeholder order of SQL_SELECT_NODES_AND_AGENTS exactly, or values land on the
			// wrong placeholders.
			column = 1;
			DB2Utility.setDay(pst, column++, selectedTimestamp); 						//selectedTimestamp nodes
			DB2Utility.setLong(pst, column++, productId);
			DB2Utility.setDay(pst, column++, selectedTimestamp); 						//processor type
			DB2Utility.setDay(pst, column++, selectedTimestamp);						
			DB2Utility.setDay(pst, column++, selectedTimestamp);	//Unknown processor type
			DB2Utility.setDay(pst, column++, selectedTimestamp);
			DB2Utility.setLong(pst, column++, productId); 
			DB2Utility.setLong(pst, column++, productId); 										//agents for this product
			DB2Utility.setDay(pst, column++, selectedTimestamp); 						//agents for this selectedTimestamp
			DB2Utility.setLong(pst, column++, productId); 
			
			rst = pst.executeQuery();
			
			DB2Utility.forceNextResultSet(rst); // Position on the first row.
			
			// fillAllNodes expects the cursor to be on the first row already and reads the result
			// set through to its end.
			fillAllNodes(productBean, rst); 					// Fill in nodes for this product.
		
			//Get product details
			ProductDetailsDAO.ProductDetailsVO productDetailsVO = DAOFactory.getProductDetailsDAO().findFor71(productId);
			// Catalog details come from a separate DAO call by product id; its Passport Advantage
			// numbers, pids and detail text are copied into a new bean.
			ProductDetailsBean productDetails = new ProductDetailsBean();
			productDetails.setPassportAdvantageNumbers(productDetailsVO.getPassportAdvantageNumbers());
			productDetails.setPids(productDetailsVO.getPids());
			productDetails.setProductDetails(productDetailsVO.getProductDetails());
			productBean.setProductDetails(productDetails);

		} catch (SQLException e1) {
			// Any SQL failure is traced under this method's name and rethrown as SlmException, so
			// callers see one exception type.
			trace.jerror("getProductDetails", e1);
			throw SqlUtility.sqlToSlmException(e1);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			DB2Utility.close(rst);
			DB2Utility.close(pst);
			releaseConnection(con);
		}
		return productBean;
	}
	
	/**
	 * Returns one page of servers on the peak day, without instances. When filters is null, no
	 * paging is applied and every row the statement returns is read.
	 */
	public AuditReportDetailsLMT71ServerBean[] getServersForProduct(long productId, Date startDate, Date endDate,
			AuditReportDetailsLMT71ServerFilters filters) throws SlmException {
		
		validate(startDate, endDate);
		
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			//Take date of max PVU.
			Date selectedTimestamp = getPvuPeakDate(con, productId, startDate, endDate);
			// FilterHelper builds the statement from SQL_SELECT_NODES with the filter conditions
			// placed after " WHERE ". The paging below moves the cursor with absolute, which
			// throws SQLException on a forward-only result set, so the returned statement has to
			// give a scrollable one.
			ps = FilterHelper.createPreparedStatement(con, SQL_SELECT_NODES, " WHERE ", filters);

			// The peak-day and product binds take positions 1 to 7, because all placeholders of
			// SQL_SELECT_NODES come before any appended filter text.
			setNodeSqlParameters(ps, selectedTimestamp, productId);
			rs = ps.executeQuery();
			// Integer.MAX_VALUE means no page limit when no filters object is given.
			int count = Integer.MAX_VALUE;
			if (filters != null) {
				// absolute(n) leaves the cursor on row n, so the loop's next() reads row n+1;
				// rowStart is therefore the number of rows skipped. Example: rowStart 20 and
				// rowCount 10 return rows 21 to 30. rowStart 0 places the cursor before the first
				// row.
				rs.absolute(filters.getRowStart()); // Skip to the requested page.
				count = filters.getRowCount();
			}
			int currRowCount = 0;
			List<AuditReportDetailsLMT71ServerBean> servers = new ArrayList<AuditReportDetailsLMT71ServerBean>();
			// next() runs before the count check, so after a full page the loop advances one row
			// further before stopping. With count 2, the third pass sees 2 < 2 as false and ends
			// with two beans. The true argument below selects column 15 for processor_full,
			// matching the 15-column SQL_SELECT_NODES.
			while (rs.next() && currRowCount++ < count) {
				// Servers information only, without instances.
				AuditReportDetailsLMT71ServerBean currentServer = getFilledNodeWithoutInstanceInfo(rs, true);
				servers.add(currentServer);
			}


			return servers.toArray(new AuditReportDetailsLMT71ServerBean[servers.size()]);// Convert to array of beans
		} catch (SQLException e) {
			trace.jerror("getServersForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(con);
		}
	}
	
	/**
	 * Counts the servers on the peak day that pass the filters, using the same seven binds as
	 * getServersForProduct.
	 */
	public int getServerCountForProduct(long productId, Date startDate, Date endDate,
			AuditReportDetailsLMT71ServerFilters filters) throws SlmException {
		
		validate(startDate, endDate);
		
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Take date of max PVU.
			Date selectedTimestamp = getPvuPeakDate(con, productId, startDate, endDate);
			// SQL_SELECT_NODES becomes a derived table named nodes, so the filter text after "
			// WHERE " acts on its output columns and COUNT(*) runs over the rows that remain.
			ps = FilterHelper.createPreparedCountStatement(con, "SELECT COUNT(*) FROM (" + SQL_SELECT_NODES + ") nodes ", " WHERE ", filters);

			setNodeSqlParameters(ps, selectedTimestamp, productId);
			
			rs = ps.executeQuery();

			// The count query yields a single row, with the number in column 1.
			DB2Utility.forceNextResultSet(rs); // This will return us the count according to filters selected
			
			return DB2Utility.getInteger(rs, 1);
			
		} catch (SQLException e) {
			trace.jerror("getServerCountForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(con);
		}
	}
	
	/**
	 * Returns one page of agent instances for one node on the product's peak day. Unlike
	 * fillAllNodes, each instance here gets only its own agent exclusion, never the node's.
	 */
	public AuditReportDetailsLMT71InstanceBean[] getProductInstancesForNode(long productId, long nodeId, Date startDate,
			Date endDate, AuditReportDetailsLMT71InstanceFilters filters) throws SlmException {

		
		validate(startDate, endDate);
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			//Take date of max PVU.
			Date selectedTimestamp = getPvuPeakDate(con, productId, startDate, endDate);
			// The CTE text goes in front because SQL_SELECT_INSTANCES refers to
			// agent_deleted_distinct. " AND " is used because that query already ends inside a
			// WHERE clause.
			ps = FilterHelper.createPreparedStatement(con, SQL_WITH_AGENT_DELETED_DISTINCT + SQL_SELECT_INSTANCES, " AND ", filters);

			// Binds the product id twice, then the peak day and the node id, at positions 1 to 4.
			setInstanceSqlParameters(ps, selectedTimestamp, productId, nodeId);
			rs = ps.executeQuery();
			int count = Integer.MAX_VALUE;
			if (filters != null) {
				// Same paging as in getServersForProduct: rowStart rows are skipped and at most
				// rowCount beans are built.
				rs.absolute(filters.getRowStart()); // Skip to the requested page.
				count = filters.getRowCount();
			}
			int currRowCount = 0;
			List<AuditReportDetailsLMT71InstanceBean> instances = new ArrayList<AuditReportDetailsLMT71InstanceBean>();
			while (rs.next() && currRowCount++ < count) {
				AuditReportDetailsLMT71InstanceBean currentInstance = getFilledInstance(rs);
				instances.add(currentInstance);
			}


			return instances.toArray(new AuditReportDetailsLMT71InstanceBean[instances.size()]);// Convert to array of
																								// beans
		} catch (SQLException e) {
			trace.jerror("getProductInstancesForNode", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(con);
		}
	}
	
	/**
	 * Counts the instances of one node on the peak day that pass the filters, with the same four
	 * binds as getProductInstancesForNode.
	 */
	public int getProductInstanceCountForNode(long productId, long nodeId, Date startDate, Date endDate,
			AuditReportDetailsLMT71InstanceFilters filters) throws SlmException {
		
		validate(startDate, endDate);
		
		Connection con = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Take date of max PVU.
			Date selectedTimestamp = getPvuPeakDate(con, productId, startDate, endDate);
			// The WITH clause must open the statement, so it goes before SELECT COUNT(*) and not
			// inside the derived table. The filters then apply to the derived table instances
			// after " WHERE ".
			ps = FilterHelper.createPreparedCountStatement(con,
					SQL_WITH_AGENT_DELETED_DISTINCT + "SELECT COUNT(*) FROM (" + SQL_SELECT_INSTANCES + ") instances ",
					" WHERE ", filters);

			setInstanceSqlParameters(ps, selectedTimestamp, productId, nodeId);
			rs = ps.executeQuery();

			DB2Utility.forceNextResultSet(rs); // This will return us the count according to filters selected
			
			return DB2Utility.getInteger(rs, 1);
			
		} catch (SQLException e) {
			trace.jerror("getProductInstanceCountForNode", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(con);
		}
	}

	/**
	 * Throws SlmException when either date is null, before any connection is taken. When both are
	 * null, startDate is checked first and the trace names periodStart. The order of the two dates
	 * is not checked here.
	 */
	private void validate(Date startDate, Date endDate) throws SlmException {
		
		if (startDate == null || endDate == null) {
			trace.jdata("getProductDetails(long productId, Date periodStart, Date periodEnd)","The " + ((startDate == null) ? "periodStart" : "periodEnd" ) + " parameter is null.");
			throw new SlmException("CODDB2102E");
		}		
	}
	
	
	/**
	 * Method for setting SQL parameters which are the same for getServersForProduct and getServerCountForProduct methods.
	 * @throws SQLException
	 */
	private void setNodeSqlParameters(PreparedStatement ps, Date selectedTimestamp, long productId) throws SQLException {
		// The order matches SQL_SELECT_NODES: the day and the product for prod_aggr_node_rel, the
		// day twice for vut and twice for unknown_vut (start_date <= day and end_date > day), then
		// the product for node exclusions.
		int col = 1;
		
		DB2Utility.setDay(ps, col++, selectedTimestamp);						//selectedTimestamp for nodes
		DB2Utility.setLong(ps, col++, productId); 
		DB2Utility.setDay(ps, col++, selectedTimestamp); 						//processor type
		DB2Utility.setDay(ps, col++, selectedTimestamp);	
		DB2Utility.setDay(ps, col++, selectedTimestamp);	//unknown processor
		DB2Utility.setDay(ps, col++, selectedTimestamp);
		DB2Utility.setLong(ps, col++, productId); 
	}
	
	/**
	 * Method for setting SQL parameters which are the same for getProductInstancesForNode and getProductInstanceCountForNode methods.
	 * @throws SQLException
	 */
	private void setInstanceSqlParameters(PreparedStatement ps, Date selectedTimestamp, long productId, long nodeId) throws SQLException {
		// The order matches SQL_SELECT_INSTANCES: product for the grouping, product for agent
		// exclusions, the day, the node. Numbering starts at 1 because the CTE prefix has no
		// placeholders.
		int col = 1;
		DB2Utility.setLong(ps, col++, productId); 										//agents for this product
		DB2Utility.setLong(ps, col++, productId); 
		DB2Utility.setDay(ps, col++, selectedTimestamp); 									//agents for this selectedTimestamp
		DB2Utility.setLong(ps, col++, nodeId);
	}
	
	/**
	 * Method returns Date of PVU peak, found according to given product id and two dates, between which this date is to be searched.
	 * @param con connection to use
	 * @param productId product id
	 * @param startDate start of the period
	 * @param endDate end of the period
	 * @return Date
	 * @throws SlmException
	 */
	private Date getPvuPeakDate(Connection con, long productId, Date startDate, Date endDate) throws SlmException {
		// Runs the full product query only to read the peak day from column 8; the product columns
		// are ignored. The connection belongs to the caller and is not released here.
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(SQL_SELECT_PRODUCT);

			int column = 1;
			DB2Utility.setLong(ps, column++, productId); // Get all aggregations between these two dates
			DB2Utility.setDateTime(ps, column++, startDate);
			DB2Utility.setDateTime(ps, column++, endDate);
			DB2Utility.setLong(ps, column++, productId);
			rs = ps.executeQuery();

			// Moves onto the result row. The peak day is read as a day value, which matches the
			// setDay binds the callers use with it.
			DB2Utility.forceNextResultSet(rs);
			return DB2Utility.getDay(rs, 8);
		} catch (SQLException e) {
			trace.jerror("getPvuPeakDate", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(ps);
			DB2Utility.close(rs);
		}
	}
	
	/**
	 * Fill in product information for AuditReportDetailsLMT71ProductBean.
	 * @throws SQLException
	 */
	private void fillProductInfo(AuditReportDetailsLMT71ProductBean product, ResultSet rs) throws SQLException {
		// Reads columns 1 to 7 of SQL_SELECT_PRODUCT in select order. Sub-capacity cores and PVU
		// are read as optional, giving -1 when the column is NULL; the full-capacity values are
		// read as required.
		int col = 1;
		product.setGuid(DB2Utility.getString(rs, col++));
		product.setName(DB2Utility.getString(rs, col++));
		product.setVersion(DB2Utility.getString(rs, col++));
		product.setCpuCoreFullCapacity(DB2Utility.getInteger(rs, col++));
		product.setCpuCoreSubCapacity(DB2Utility.getOptInt(rs, col++, -1));
		product.setPvuFullCapacity(DB2Utility.getInteger(rs, col++));
		product.setPvuSubCapacity(DB2Utility.getOptInt(rs, col++, -1));
	}
	
	/**
	 * Fill in nodes (charged entities) for AuditReportDetailsLMT71ProductBean
	 * 
	 * @param product
	 * @param rsst
	 * @throws SQLException
	 */
	private void fillAllNodes(AuditReportDetailsLMT71ProductBean product, ResultSet rsst) throws SQLException {
		// Fill in node information
		boolean hasNext = false;
		// Splits the ordered rows of SQL_SELECT_NODES_AND_AGENTS into servers. The outer loop
		// starts a server on the current row, and the inner loop turns each following row with the
		// same charged entity id into one of its instances. When the id changes, the inner loop
		// breaks without calling next(), so the cursor already sits on the new server's first row
		// for the next outer pass. When next() returns false, hasNext stays false and both loops
		// end.
		List<AuditReportDetailsLMT71ServerBean> servers = new ArrayList<AuditReportDetailsLMT71ServerBean>();

		AuditReportDetailsLMT71ServerBean currentServer = null;
		// Note that we are already on the first row.
		do {
			// Read node raw data
			currentServer = getFilledNodeWithoutInstanceInfo(rsst, false);
			// Read such raw data needed to determine whether the instance is included or not
			Integer excludedNodeReasonInt = DB2Utility.getOptInteger(rsst, 13) == null ? null
					: DB2Utility.getInteger(rsst, 13);
			// The node exclusion in columns 13 and 14 is read once per server and kept as the
			// fallback for each of that server's instances.
			ExclusionReason excludedNodeReason = excludedNodeReasonInt == null ? null
					: ExclusionReason.valueOf(excludedNodeReasonInt);
			String excludedNodeComment = DB2Utility.getOptString(rsst, 14);

			// Fill in instances for the node
			List<AuditReportDetailsLMT71InstanceBean> instances = new ArrayList<AuditReportDetailsLMT71InstanceBean>();
			// Reset for every server; it becomes true only when a row belonging to another node is
			// met.
			hasNext = false;
			do {
				// The first pass always matches, because currentServer was read from this same
				// row, so every server gets at least one instance.
				if (currentServer.getChargedEntityId() != DB2Utility.getLong(rsst, 1)) {
					// We have a new node so we need to finalize the instances array.
					hasNext = true;
					break;
				}

				AuditReportDetailsLMT71InstanceBean instance = new AuditReportDetailsLMT71InstanceBean();
				// Columns 15 to 27 hold the instance part of the joined row.
				instance.setPartitionId(DB2Utility.getOptLong(rsst, 15));
				instance.setIncluded(DB2Utility.getBoolean(rsst, 16));
				Integer excludedAgentReasonInt = DB2Utility.getOptInteger(rsst, 17) == null ? null
						: DB2Utility.getInteger(rsst, 17);
				ExclusionReason excludedAgentReason = excludedAgentReasonInt == null ? null
						: ExclusionReason.valueOf(excludedAgentReasonInt);
				String excludedAgentComment = DB2Utility.getOptString(rsst, 18);
				// An agent-level exclusion overrides the node's. Otherwise the instance inherits
				// the node's reason and comment. Example: a node excluded with some reason, plus
				// an agent row with NULL in column 17, gives the instance the node's reason and
				// comment.
				if (excludedAgentReason == null) {
					instance.setExclusionReason(excludedNodeReason);
					instance.setExclusionComment(excludedNodeComment);
				} else {
					instance.setExclusionReason(excludedAgentReason);
					instance.setExclusionComment(excludedAgentComment);
				}
				instance.setIpAddress(DB2Utility.getString(rsst, 19));
				instance.setNetworkAddress(DB2Utility.getString(rsst, 20));
				// Times are read as GMT timestamps and stored as Date; a NULL column stays null
				// through timestampToDate.
				instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(rsst, 21)));
				instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(rsst, 22)));
				instance.setAgentId(DB2Utility.getLong(rsst, 23));
				instance.setDivisionId(DB2Utility.getLong(rsst, 24));
				// Column 26 is 1 when adm.agent has no row for the agent id, in which case the
				// address and hostname above came from the last deletion record.
				instance.setAgentDeleted(DB2Utility.getBoolean(rsst, 26));
				instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(rsst, 27)));

				instances.add(instance);

			} while (rsst.next());

			// The server receives its instances array only after the inner loop has ended.
			currentServer.setInstances(instances.toArray(new AuditReportDetailsLMT71InstanceBean[instances.size()]));
			servers.add(currentServer);

		} while (hasNext);

		product.setServers(servers.toArray(new AuditReportDetailsLMT71ServerBean[servers.size()]));

	}

	/**
	 * Returns Date for Timestamp received, or null if received parameter is null.
	 */
	private Date timestampToDate(Timestamp timestamp) {
		// Only the getTime() milliseconds are carried over, so any sub-millisecond nanos of the
		// Timestamp are dropped.
		if (timestamp == null) {
			return null;
		} else {
			return new Date(timestamp.getTime());
		}
	}
	
	/**
	 * Method returning AuditReportDetailsLMT71ServerBean with all the server information found, but without
	 * its instances.
	 * 
	 * This method is dependent on position of the cursor.
	 *
	 * @param rs result set from where to fill in information
	 * @param considerPartitions true if the result set comes from the nodes-only query (processor_full in column 15),
	 *        false for the nodes-and-agents query (processor_full in column 25)
	 * @return AuditReportDetailsLMT71ServerBean 
	 * @throws SQLException
	 */
	private AuditReportDetailsLMT71ServerBean getFilledNodeWithoutInstanceInfo(ResultSet rs, boolean considerPartitions) throws SQLException {
		// Reads columns 1 to 14, which sit at the same positions in both node queries, and reads
		// processor_full from column 15 or 25 depending on considerPartitions. It does not move
		// the cursor.
		AuditReportDetailsLMT71ServerBean serverNode = null;
		
		serverNode = new AuditReportDetailsLMT71ServerBean();
		serverNode.setChargedEntityId(DB2Utility.getLong(rs, 1));
		serverNode.setChargedEntityDisplayId(DB2Utility.getString(rs, 2));
		serverNode.setProcessorId(DB2Utility.getLong(rs, 3));
		serverNode.setProcessorVendor(DB2Utility.getOptString(rs, 4));
		serverNode.setProcessorBrand(DB2Utility.getOptString(rs, 5));
		serverNode.setProcessorType(DB2Utility.getOptString(rs, 6));
		serverNode.setProcessorModel(DB2Utility.getOptString(rs, 7));
		// The VUT value from column 8 is the PVU per core for the processor on the peak day. It is
		// kept until the end so that a NULL can be replaced.
		Long vut = DB2Utility.getOptLong(rs, 8);
		serverNode.setCpuCoresFullCapacity(DB2Utility.getInteger(rs, 9));
		serverNode.setCpuCoresSubCapacity(DB2Utility.getOptInt(rs, 10, -1));
		serverNode.setPvuFullCapacity(DB2Utility.getInteger(rs, 11));
		serverNode.setPvuSubCapacity(DB2Utility.getOptInt(rs, 12, -1));
		// A node counts as included only when column 13, the node exclusion reason, is NULL; any
		// reason value marks it excluded.
		boolean includedNode = (DB2Utility.getOptInteger(rs, 13) == null ? null : ExclusionReason.valueOf(DB2Utility.getInteger(rs, 13))) == null;
		if (includedNode) {
			serverNode.setIncluded(true);
		} else {
			serverNode.setIncluded(false);
		}
		String processorFull = null;

		if (considerPartitions) {
			processorFull = DB2Utility.getOptString(rs, 15); // Processor_full column
		} else {
			processorFull = DB2Utility.getOptString(rs, 25); // Processor_full column
		}
		// A NULL or empty processor_full leaves the bean's own value untouched.
		if (processorFull != null && processorFull.length() != 0) {
			serverNode.setProcessorFull(processorFull);
		}
		// Applies only when all four processor parts are NULL, meaning neither the node's own
		// processor type nor the UNK processor row was joined.
		if (processorInfoIsNull(serverNode)) {
			markProcessorTypeAsUnknown(serverNode);
		}
		// When both VUT joins miss, 100 PVU per core is used and the gap is traced.
		if (vut == null) {
			trace.jdata("fillNodeInfo",	"ERROR: Number of PVUs for a given processor could not be found. Probably the VUT import failed.");
			vut = 100l; 
		}
		serverNode.setPvuPerCore(vut);
		
		return serverNode;
	}
	
	/**
	 * Builds one instance from the current row of SQL_SELECT_INSTANCES, reading columns 1 to 12 in
	 * select order without moving the cursor. The reason and comment come only from the agent
	 * exclusion in columns 9 and 10; a NULL reason gives a null ExclusionReason.
	 */
	private AuditReportDetailsLMT71InstanceBean getFilledInstance(ResultSet rs) throws SQLException {
		AuditReportDetailsLMT71InstanceBean instance = new AuditReportDetailsLMT71InstanceBean();
		instance.setAgentId(DB2Utility.getLong(rs, 1));
		instance.setIpAddress(DB2Utility.getString(rs, 2));
		instance.setNetworkAddress(DB2Utility.getString(rs, 3));
		instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 4)));
		instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 5)));
		instance.setPartitionId(DB2Utility.getOptLong(rs, 6));
		instance.setIncluded(DB2Utility.getBoolean(rs, 7));
		instance.setDivisionId(DB2Utility.getLong(rs, 8));
		Integer exclusionReasonInt = DB2Utility.getOptInteger(rs, 9) == null ? null
				: DB2Utility.getInteger(rs, 9);
		ExclusionReason exclusionReason = exclusionReasonInt == null ? null
				: ExclusionReason.valueOf(exclusionReasonInt);
		String exclusionComment = DB2Utility.getOptString(rs, 10);
		instance.setExclusionReason(exclusionReason);
		instance.setExclusionComment(exclusionComment);
		instance.setAgentDeleted(DB2Utility.getBoolean(rs, 11));
		instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 12)));
		return instance;
	}
	
	/**
	 * True only when vendor, brand, type and model are all null; a single non-null part keeps all
	 * four values as read.
	 */
	private boolean processorInfoIsNull(AuditReportDetailsLMT71ServerBean server) {
		return ((server.getProcessorBrand() == null) && (server.getProcessorModel() == null) &&
				(server.getProcessorType() == null) && (server.getProcessorVendor() == null));
	}
	
	/**
	 * Writes fixed Other, One Core, All and Other labels into the bean only. The processor id and
	 * the PVU per core are left as read.
	 */
	private void markProcessorTypeAsUnknown(AuditReportDetailsLMT71ServerBean server) {
		trace.jdata("markProcessorTypeAsUnknown",
				"ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
		// Default unknown processor was not found in database. Something is wrong
		// with DB.
		server.setProcessorBrand("Other");
		server.setProcessorType("One Core");
		server.setProcessorModel("All");
		server.setProcessorVendor("Other");
	}

	/**
	 * Every insert, load and update hook of the DAO base class throws SlmException with the same
	 * code, so this DAO is usable only through the report methods above.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> persistentVOs) throws SlmException {
		throw new SlmException("CODIF0667E");	}

	@Override
	protected PersistentVO doLoad(Connection con, long id) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> persistentVOs)
			throws SlmException {
		throw new SlmException("CODIF0667E");	
	}
	
}
