package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.dao.filter.SortedColumnHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AgentDAO handling all read operations for agents and customer's agents.
 */
public class AgentReportDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. "
		+ "All rights reserved.";

	static TraceHandler.TraceFeeder staticTrace =
		new TraceHandler.TraceFeeder(AgentReportDAO.class);

	private static final String sqlNestedQuery = "%NESTED_QUERY%";
	private static final String orderPhrase = "%ORDER_PHRASE%";

	private static final String wherePhrase = "%WHERE_PHRASE%";

	private static final String joinSWProductTable = "%JOIN_SWPRODUCT_TABLE%";
	/**
	 * Read once when the class loads and pasted as raw text into the status CASE of
	 * AGENT_REPORT_ALL_FROM, so it must hold a plain number of seconds. A later configuration
	 * change takes effect only after a reload. The static block below must stay above the query
	 * constants, because static fields initialize in text order; a query built before it would
	 * contain the text "null" in place of the seconds.
	 */
	private static String INITIALIZATION_TIME_IN_SECONDS;
	static {
		//initialization:
		INITIALIZATION_TIME_IN_SECONDS = "60";
		SystemConfigurationManagerDelegate confManagerDelegate = new SystemConfigurationManagerDelegate();
		try {
		    // If the key has no value, the default of 60 seconds set just above is kept. A
		    // ConfigurationException also leaves 60 and is only traced.
		    ConfigurationKeyProperties conf = confManagerDelegate.getParameterProperties("agentInitializationTime");
		    if ( conf.getValue() != null ) {
		    	INITIALIZATION_TIME_IN_SECONDS = conf.getValue();
		    } else {
				staticTrace
                			.jdata("static", "agentInitializationTime couldn't be retrieved.");
		    }
	   	} catch (ConfigurationException e) {
			staticTrace.jerror("static", e);
	   	}		
	}

	/**
	 * The status CASE in AGENT_REPORT_ALL_FROM takes the first branch that matches, in this order:
	 * INITIALIZING, INACTIVE, MISSING_HW_SCAN, UNKNOWN, INCOMPLETE, PENDING, MISSING_SCAN,
	 * otherwise ACTIVE. Reordering the branches changes the status of agents that meet several
	 * conditions. For example, a type 0 division agent with no node and no alive record that
	 * plugged in 90 seconds ago is INACTIVE, not MISSING_HW_SCAN.
	 */
	public static final int STATUS_ACTIVE = 1;

	/**
	 * Applies only to agents in divisions of type 0. Their alive time must be missing or older
	 * than the long bound as the first query parameter. Agents in other division types never get
	 * this status from the query.
	 */
	public static final int STATUS_INACTIVE = 2;

	public static final int STATUS_UNKNOWN = 4;

	public static final int STATUS_PENDING = 5;
	public static final int STATUS_INCOMPLETE = 6;

	public static final int STATUS_MISSING_SCAN = 7;

	/**
	 * Given to agents with no node whose plugin_time is within INITIALIZATION_TIME_IN_SECONDS of
	 * now. Now is taken as CURRENT TIMESTAMP minus CURRENT TIMEZONE, so plugin_time is compared as
	 * UTC. With the default 60, an agent plugged in 30 seconds ago is INITIALIZING; after 60
	 * seconds it falls through to the later branches.
	 */
	public static final int STATUS_INITIALIZING = 8;

	public static final int STATUS_MISSING_HW_SCAN = 9;
	
	public static final int NO_STATUS = 0;

	/**
	 * Given when the agent's catalog day equals the current catalog version day; a missing catalog
	 * time or any other day gives CATALOG_OUTDATED.
	 */
	public static final int CATALOG_CURRENT = 1;

	public static final int CATALOG_OUTDATED = 2;
	
	public static final int ACTIVE_FALSE = 0;

	public static final int ACTIVE_TRUE = 1;

	/**
	 * An agent whose active column holds this value is reported as STATUS_UNKNOWN, unless an
	 * earlier branch of the status CASE matched.
	 */
	public static final int ACTIVE_UNKNOWN = 2;	
	/**
	 * A partial VM record whose latest end_time equals this value is still open, and the agent is
	 * reported as PENDING. The value is pasted into the SQL through Timestamp.toString inside
	 * quotes.
	 */
	public static final Timestamp AGENT_MAX_END_TIME = DbUtility.MAX_END_TIMESTAMP;

	/**
	 * The underscores in this prefix are LIKE wildcards in the INCOMPLETE test, each matching any
	 * single character. Any tag with this shape of prefix is therefore reported as INCOMPLETE.
	 */
	public static final String AGENT_TAG_INCOMPLETE = "TLM_VM_"; // tag for incomplete agents

		
	public static final String AGENT_VERSION_7_1 = "7.1";
	public static final String AGENT_VERSION_2_3 = "2.3";
	

	/** Query for selecting all data for downloading agents report. */
	private static final String AGENT_REPORT_ALL =
		" agent.id, agent.hostname, agent.ip_address, "
			+ "agent.os_name, agent.os_version, agent_props.os_full, "
			+ "agent.scan_time, agent.local_scan_time, agent.version, "
			+ "division.name, agent.catalog_time, "
			+ "agent.last_modified, "
			+ "agent_props.alive_time, agent_props.end_time, "
			+ "agent_props.tag, agent.node_id, agent_props.status, "
			+ "agent_props.cat_status, agent_props.version_23_or_71, agent_props.platform "
			// software scan specific (hw scan related have been added at the end of paramenter list)
            + ", agent.hwscan_server_time, agent.hwscan_time"
            // Software Data in Hand
            + ", vm.id, agent.packet_ip_address, division.type, agent.creation_time";

	/** Columns returned by the classified agents queries. */
	private static final String SQL_AGENTS_WITH_PRODUCTS = " agent_id, os_name_full, network_address, division_name, node_tag, is_deleted, deleted_time ";
	
	/** Software scans configurations helper tables */
	public static final String SOFTWARE_SCANS_CONF_TABLES = 
		// conf_key_union table combines all conf_keys from all levels
		"WITH   "
		+ "conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS "
		+ "("
		+ "   SELECT group.id, conf_key_value.conf_key_id, conf_key_value.value, 1"
		+ "   FROM lic.group AS group"
		+ "   JOIN lic.conf_key_value conf_key_value"
		+ "   ON group.id = conf_key_value.group_id"
		+ "   WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 2 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19)" 
		+ "   UNION"
		+ "   SELECT gg_rel.child_id, conf_key_value.conf_key_id, conf_key_value.value, 0"
		+ "   FROM lic.group AS group"
		+ "   JOIN lic.conf_key_value conf_key_value"
		+ "   ON group.id = conf_key_value.group_id"
		+ "   JOIN lic.group_group_rel gg_rel" 
		+ "   ON gg_rel.parent_id = group.id"
		+ "   WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 1 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19)" 
		+ "   UNION"
		+ "   SELECT scan_group.id, conf_key.id, conf_key.predefined_value, -1" 
		+ "   FROM adm.division scan_group"
		+ "   JOIN lic.conf_key conf_key"
		+ "   ON 1=1"
		+ "   WHERE conf_key.id IN (1, 2, 3, 16, 17, 18, 19)"
		+ "), "
		// max_visibility table stores number of hierarchical highest values for each combination of <group, key>
		+ "max_visibility (scan_group_id, conf_key_id, visibility_height) AS ( "
		+ "   SELECT scan_group_id, conf_key_id, MAX(visibility_height)" 
		+ "   FROM conf_key_union"
		+ "   GROUP BY scan_group_id, conf_key_id"
		+ "), "
		// effective_group_value computes value for every combination of <group, key>		
		+ "effective_group_value (scan_group_id, conf_key_id, value) AS ( "
		+ "   SELECT key.scan_group_id, key.conf_key_id, key.value" 
		+ "   FROM conf_key_union key"
		+ "   JOIN max_visibility max"
		+ "   ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id AND key.visibility_height = max.visibility_height"
		+ ") "
		// sw_scan_value is just a filtering for keys related to Software Scans
		+ ", sw_scan_value (scan_group_id, conf_key_id, value) AS ("
		+ "   SELECT scan_group_id, conf_key_id, value" 
		+ "   FROM effective_group_value" 
		+ "   WHERE conf_key_id IN (1, 2, 3) " 
		+ "), "
		// inv_date is a projection of scan_group_id, initial date, rate type and value 
		+ "inv_date (scan_group_id, inv_start_date, inv_rate_type, inv_rate_value) AS ("
		+ "   SELECT sd.scan_group_id, CAST(sd.value AS TIMESTAMP), CAST(rt.value AS INTEGER), CAST(rv.value AS INTEGER)" 
		+ "   FROM sw_scan_value AS sd" 
		+ "   JOIN sw_scan_value AS rt ON sd.scan_group_id = rt.scan_group_id"
		+ "   JOIN sw_scan_value AS rv ON sd.scan_group_id = rv.scan_group_id" 
		+ "   WHERE sd.conf_key_id = 1 AND rt.conf_key_id = 2 AND rv.conf_key_id = 3"
		+ "), "
		// last_inv_date computes last scan date for every scan group
		+ "last_inv_date (scan_group_id, inv_date, inv_rate_type, inv_rate_value, current_time) AS ("
		+ "   SELECT " 
		+ "   scan_group_id, " 
		+ "	 ADM.LAST_SCAN_DATE(CURRENT TIMESTAMP, inv_start_date, inv_rate_type, inv_rate_value), " 
		+ "   inv_rate_type, "
		+ "   inv_rate_value, "
		+ "   CURRENT TIMESTAMP "
		+ "   FROM inv_date, sysibm.sysdummy1 "
		+ ") "
    	;
	/**
	 * Same common table expressions as SOFTWARE_SCANS_CONF_TABLES, followed by a single-row select
	 * for one scan group. A value set on the level 2 group itself has height 1; one inherited from
	 * a level 1 parent through group_group_rel has height 0; the predefined default, produced for
	 * every division, has height -1. max_visibility keeps the highest height per group and key, so
	 * the most specific value wins. For example, key 2 set both on the group and on its parent
	 * resolves to the group's own value. If two parents at the same level give different values,
	 * effective_group_value keeps both rows. Keys 1, 2 and 3 are cast to start timestamp, rate
	 * type and rate value, so a stored value that does not cast makes the query fail.
	 */
	private final static String SOFTWARE_SCANS_QUERY = 
		// conf_key_union table combines all conf_keys from all levels
		"WITH   "
			+ "conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS "
			+ "("
			+ "   SELECT group.id, conf_key_value.conf_key_id, conf_key_value.value, 1"
			+ "   FROM lic.group AS group"
			+ "   JOIN lic.conf_key_value conf_key_value"
			+ "   ON group.id = conf_key_value.group_id"
			+ "   WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 2 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19)" 
			+ "   UNION"
			+ "   SELECT gg_rel.child_id, conf_key_value.conf_key_id, conf_key_value.value, 0"
			+ "   FROM lic.group AS group"
			+ "   JOIN lic.conf_key_value conf_key_value"
			+ "   ON group.id = conf_key_value.group_id"
			+ "   JOIN lic.group_group_rel gg_rel" 
			+ "   ON gg_rel.parent_id = group.id"
			+ "   WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 1 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19)" 
			+ "   UNION"
			+ "   SELECT scan_group.id, conf_key.id, conf_key.predefined_value, -1" 
			+ "   FROM adm.division scan_group"
			+ "   JOIN lic.conf_key conf_key"
			+ "   ON 1=1"
			+ "   WHERE conf_key.id IN (1, 2, 3, 16, 17, 18, 19)"
			+ "), "
			// max_visibility table stores number of hierarchical highest values for each combination of <group, key>
			+ "max_visibility (scan_group_id, conf_key_id, visibility_height) AS ( "
			+ "   SELECT scan_group_id, conf_key_id, MAX(visibility_height)" 
			+ "   FROM conf_key_union"
			+ "   GROUP BY scan_group_id, conf_key_id"
			+ "), "
			// effective_group_value computes value for every combination of <group, key>		
			+ "effective_group_value (scan_group_id, conf_key_id, value) AS ( "
			+ "   SELECT key.scan_group_id, key.conf_key_id, key.value" 
			+ "   FROM conf_key_union key"
			+ "   JOIN max_visibility max"
			+ "   ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id AND key.visibility_height = max.visibility_height"
			+ ") "
			// sw_scan_value is just a filtering for keys related to Software Scans
			+ ", sw_scan_value (scan_group_id, conf_key_id, value) AS ("
			+ "   SELECT scan_group_id, conf_key_id, value" 
			+ "   FROM effective_group_value" 
			+ "   WHERE conf_key_id IN (1, 2, 3) " 
			+ "), "
			// inv_date is a projection of scan_group_id, initial date, rate type and value 
			+ "inv_date (scan_group_id, inv_start_date, inv_rate_type, inv_rate_value) AS ("
			+ "   SELECT sd.scan_group_id, CAST(sd.value AS TIMESTAMP), CAST(rt.value AS INTEGER), CAST(rv.value AS INTEGER)" 
			+ "   FROM sw_scan_value AS sd" 
			+ "   JOIN sw_scan_value AS rt ON sd.scan_group_id = rt.scan_group_id"
			+ "   JOIN sw_scan_value AS rv ON sd.scan_group_id = rv.scan_group_id" 
			+ "   WHERE sd.conf_key_id = 1 AND rt.conf_key_id = 2 AND rv.conf_key_id = 3"
			+ "), "
			// last_inv_date computes last scan date for every scan group
			+ "last_inv_date (scan_group_id, inv_date, inv_rate_type, inv_rate_value, current_time) AS ("
			+ "   SELECT " 
			+ "   scan_group_id, " 
			+ "	 ADM.LAST_SCAN_DATE(CURRENT TIMESTAMP, inv_start_date, inv_rate_type, inv_rate_value), " 
			+ "   inv_rate_type, "
			+ "   inv_rate_value, "
			+ "   CURRENT TIMESTAMP "
			+ "   FROM inv_date, sysibm.sysdummy1 "
			+ ") "
			+ "SELECT inv_date FROM last_inv_date WHERE scan_group_id = ?"
		;	
	/** Query for selecting all data for downloading agents report. */
	private static final String AGENT_REPORT_ALL_FROM =
		" FROM "
			+ " adm.agent agent "
			+ " LEFT JOIN "
			+ " adm.division division ON agent.division_id=division.id "
			+ " LEFT JOIN "
			+ " adm.agt_vm_rel avr "
			+ " ON agent.id = avr.agent_id "
			+ " AND avr.END_TIME = " + DB2Utility.printMaxTimestamp() + " "
			+ " LEFT JOIN "
			+ " adm.vm vm ON avr.vm_id = vm.id "
			+ " LEFT JOIN "
			+ " ( "
			+ "   SELECT "
			+ "     agent.id AS agent_id, "
			+ "     agent.os_version AS os_full, "
			+ "     agent_vm.end_time AS end_time, "
			+ "     agent_node.tag AS tag, "
			+ "     ADM.MILLIS_TIMESTAMP(agent_alive.alive_time) AS alive_time, "
			+ "     CASE "
			+ "       WHEN "			
			+ "     	   agent.node_id IS NULL AND "
			+ "		   CURRENT TIMESTAMP - CURRENT TIMEZONE - "+INITIALIZATION_TIME_IN_SECONDS+" SECONDS <= agent.plugin_time "
			+ "       THEN "
			+ "           " + STATUS_INITIALIZING
			+ "       WHEN "
			+ "     	  division.type = " + 0
			+ "           AND (agent_alive.alive_time is NULL or agent_alive.alive_time < ?) "
			+ "       THEN "
			+ "           " + STATUS_INACTIVE
			+ "       WHEN "
			+ "           agent.node_id IS NULL AND "
			+ "		  CURRENT TIMESTAMP - CURRENT TIMEZONE - "+INITIALIZATION_TIME_IN_SECONDS+" SECONDS > agent.plugin_time "
			+ "       THEN "			
			+ " 	     " + STATUS_MISSING_HW_SCAN
			+ "       WHEN "
			+ "           agent.active = " + ACTIVE_UNKNOWN
			+ "       THEN "
			+ " 	     " + STATUS_UNKNOWN
			+ "       WHEN "
			// Agent is in INCOMPLETE state when its node tag starts with the incomplete tag.
			+ "          agent_node.tag IS NOT NULL AND agent_node.tag LIKE '" + AGENT_TAG_INCOMPLETE + "%' "
			+ "       THEN "
			+ "          " + STATUS_INCOMPLETE
			+ "       WHEN "
			+ "          agent_vm.end_time IS NOT NULL AND agent_vm.end_time = '" + AGENT_MAX_END_TIME + "' "
			+ "       THEN "
			+ "          " + STATUS_PENDING
			+ "       WHEN "
			// software scan status 2 means a missing scan
			+ "          agent_scan_status.sw_scan_status = " + 2
			+ "       THEN "
			+ "          " + STATUS_MISSING_SCAN
			+ "       ELSE "
			+ "          " + STATUS_ACTIVE + ' '
			+ "     END AS status, "
			+ "     CASE "
			+ "       WHEN "
			+ "          agent.catalog_time IS NULL OR CAST(agent.catalog_time AS DATE) <> ? "
			+ "       THEN "
			+ "          " + CATALOG_OUTDATED
			+ "       ELSE "
			+ "          " + CATALOG_CURRENT
			+ "     END AS cat_status, "
            // search in the agent version string for: 2.x agents; 7.1 agents
            + "     CASE "
            + "       WHEN "
            + "          agent.version LIKE '2.%' OR agent.version LIKE '" + AGENT_VERSION_7_1 + "%' "
            + "       THEN "
            + "          1 "
            + "       ELSE "
            + "          0 "
            + "     END AS version_23_or_71, "
			+ "		agent_node.platform AS platform "
			+ "   FROM "
			+ "     adm.agent agent "
			+ "   LEFT JOIN "
			+ "     adm.division division ON agent.division_id=division.id "
			+ "   INNER JOIN "
			+ "     adm.agent_scan_status agent_scan_status ON agent.id = agent_scan_status.agent_id "
			+ "   LEFT OUTER JOIN "
			+ "     adm.agent_alive agent_alive ON agent.id=agent_alive.agent_id "
			+ "   LEFT OUTER JOIN "
			+ "    ( SELECT "
			+ "        agent_id AS agent_id, "
			+ "		   MAX(end_time) AS end_time "
			+ "	     FROM "
			+ "			adm.agt_partial_vm "
			+ "	     GROUP BY "
			+ "		    agent_id "
			+ "    ) agent_vm  ON agent.id=agent_vm.agent_id "
			+ "    LEFT OUTER JOIN "
			+ "      adm.node agent_node ON agent.node_id=agent_node.id "
			+ " ) agent_props ON agent_props.agent_id = agent.id "
		;

		/**
		 * Same column list as AGENT_REPORT_ALL_FROM, but status is fixed to NO_STATUS. The
		 * division and agent_scan_status joins are left out, so agents without a scan status row
		 * still get their properties. Only one bind marker remains, the catalog date.
		 */
		private static final String AGENT_REPORT_ALL_FROM_NO_STATUS =
				" FROM "
					+ " adm.agent agent "
					+ " LEFT JOIN "
					+ " adm.division division ON agent.division_id=division.id "
					+ " LEFT JOIN "
					+ " adm.agt_vm_rel avr "
					+ " ON agent.id = avr.agent_id "
					+ " AND avr.END_TIME = " + DB2Utility.printMaxTimestamp() + " "
					+ " LEFT JOIN "
					+ " adm.vm vm ON avr.vm_id = vm.id "
					+ " LEFT JOIN "
					+ " ( "
					+ "   SELECT "
					+ "     agent.id AS agent_id, "
					+ "     agent.os_version AS os_full, "
					+ "     agent_vm.end_time AS end_time, "
					+ "     agent_node.tag AS tag, "
					+ "     ADM.MILLIS_TIMESTAMP(agent_alive.alive_time) AS alive_time, "
					+ NO_STATUS + " AS status, "
					+ "     CASE "
					+ "       WHEN "
					+ "          agent.catalog_time IS NULL OR CAST(agent.catalog_time AS DATE) <> ? "
					+ "       THEN "
					+ "          " + CATALOG_OUTDATED
					+ "       ELSE "
					+ "          " + CATALOG_CURRENT
					+ "     END AS cat_status, "
		            // search in the agent version string for: 2.x agents; 7.1 agents
		            + "     CASE "
		            + "       WHEN "
		            + "          agent.version LIKE '2.%' OR agent.version LIKE '" + AGENT_VERSION_7_1 + "%' "
		            + "       THEN "
		            + "          1 "
		            + "       ELSE "
		            + "          0 "
		            + "     END AS version_23_or_71, "
					+ "		agent_node.platform AS platform "
					+ "   FROM "
					+ "     adm.agent agent "
					+ "   LEFT OUTER JOIN "
					+ "     adm.agent_alive agent_alive ON agent.id=agent_alive.agent_id "
					+ "   LEFT OUTER JOIN "
					+ "    ( SELECT "
					+ "        agent_id AS agent_id, "
					+ "		   MAX(end_time) AS end_time "
					+ "	     FROM "
					+ "			adm.agt_partial_vm "
					+ "	     GROUP BY "
					+ "		    agent_id "
					+ "    ) agent_vm  ON agent.id=agent_vm.agent_id "
					+ "    LEFT OUTER JOIN "
					+ "      adm.node agent_node ON agent.node_id=agent_node.id "
					+ " ) agent_props ON agent_props.agent_id = agent.id "
				;

	/**
	 * Counts agent.id over the same joins as the row queries, so the count follows the same filter
	 * conditions as the report rows.
	 */
	private static final String AGENT_REPORT_ALL_COUNT = 
		"COUNT (agent.id) AS rows_count";

	/** FROM clause selecting agents of divisions whose type is not 0. */
	private static final String AGENT_REPORT_ALL_FROM_CONNECTIONLESS = 
			" FROM "
			+ " adm.agent agent "
			+ " LEFT JOIN "
			+ " adm.division division ON agent.division_id=division.id "
			+ "WHERE division.type != 0";

    /** Query for selecting all data for downloading agents report. */
    private static final String SQL_FIND_ALL_BY_CUSTOMER = "SELECT "
		+ AGENT_REPORT_ALL
		+ AGENT_REPORT_ALL_FROM + " WHERE "
		+ " agent.customer_id = ? ";

    /** Query for counting agents that belong to customer. */
    private static final String SQL_COUNT_ALL_BY_CUSTOMER = "SELECT "
		+ AGENT_REPORT_ALL_COUNT
		+ AGENT_REPORT_ALL_FROM + " WHERE "
		+ " agent.customer_id = ? ";

    /** Query for counting connectionless agents. */
	private static final String SQL_COUNT_CONNECTIONLESS = "SELECT "
		+ AGENT_REPORT_ALL_COUNT
		+ AGENT_REPORT_ALL_FROM_CONNECTIONLESS;
	
	/** Suffix query for agents skipped in aggregation. */
    private static final String SQL_FIND_SKIPPED_IN_AGGREGATION_SUFFIX = " JOIN "
		+ " adm.aggregation_skipped_agent skipped_agent"
		+ " ON agent.id=skipped_agent.agent_id "
		+ " WHERE "
		+ " skipped_agent.end_date >= ? "
		+ " AND "
		+ " skipped_agent.start_date <= ? "
		+ " AND "
		+ " agent.customer_id = ?";
	
    /** Suffix query for agents with outdated catalog. */
    private static final String SQL_FIND_WITH_OLD_SOFTWARE_CATALOG = " WHERE "
		+ " ((CAST(agent.catalog_time AS DATE) <> ?) OR (agent.catalog_time IS NULL)) "
		+ " AND "
		+ " agent.customer_id = ?";
	
    /** Query for selecting agents skipped in aggregation. */
    private static final String SQL_FIND_SKIPPED_IN_AGGREGATION = "SELECT "
		+ AGENT_REPORT_ALL
		+ AGENT_REPORT_ALL_FROM
		+ SQL_FIND_SKIPPED_IN_AGGREGATION_SUFFIX;

    /** Query for counting agents skipped in aggregation. */
    private static final String SQL_COUNT_SKIPPED_IN_AGGREGATION = "SELECT "
		+ AGENT_REPORT_ALL_COUNT
		+ AGENT_REPORT_ALL_FROM
		+ SQL_FIND_SKIPPED_IN_AGGREGATION_SUFFIX;

    /** Query for counting agents that have catalogs older than current version. */
    private static final String SQL_COUNT_WITH_OLD_SOFTWARE_CATALOG = "SELECT "
		+ AGENT_REPORT_ALL_COUNT
		+ AGENT_REPORT_ALL_FROM
		+ SQL_FIND_WITH_OLD_SOFTWARE_CATALOG;

    /** Query for selecting agents with products. */
    private static final String SQL_FIND_AGENTS_WITH_PRODUCTS 				
		= "SELECT DISTINCT " 
		+ "		agent_full_distinct_v.id, " 
		+ "		agent_full_distinct_v.os_version, " 
		+ "		agent_full_distinct_v.hostname, " 
		+ "		division.name, " 
		+ "		node_full_v.tag, "
		+ "     agent_full_distinct_v.is_deleted, "
		+ "     agent_full_distinct_v.deleted_time "
		+ "FROM " 
		+ "		adm.agent_full_distinct_v agent_full_distinct_v INNER JOIN " 
		+ "		adm.prod_inv prod_inv ON " 
		+ "			agent_full_distinct_v.id = prod_inv.agent_id " 
		+ "		AND CAST(prod_inv.end_time AS DATE) >= ? " 
		+ joinSWProductTable 
		+ " INNER JOIN  "
		+ "	adm.division division ON " 
		+ "		agent_full_distinct_v.division_id = division.id " 
		+ "INNER JOIN " 
		+ "		adm.agt_vm_rel agt_vm_rel ON " 
		+ "		agent_full_distinct_v.id = agt_vm_rel.agent_id " 
		+ "INNER JOIN " 
		+ "		adm.vm vm ON " 
		+ "		agt_vm_rel.vm_id = vm.id " 
		+ "INNER JOIN " 
		+ "		adm.node_full_v node_full_v ON " 
		+ "		vm.node_id = node_full_v.id " 
		+ "WHERE " 
		+ "		agent_full_distinct_v.customer_id = ? " 
		+ "		AND CAST(agt_vm_rel.end_time AS DATE) >= ? ";

    /**
     * Pages by agent rather than by row. temp_numbered_agent numbers every row in the requested
     * sort order. temp_grouped_agent applies the filter, collapses rows per agent_id and numbers
     * each agent by its earliest row. The final select returns every row of the agents whose
     * number falls between the two bound limits. For example, if agent 7 sits at rows 1 and 3 and
     * agent 9 at row 2, agent 7 gets number 1 and agent 9 gets number 2, so a page of 1..1 returns
     * both rows of agent 7. The final join matches on agent id only, so a selected agent's rows
     * come back even when the filter alone would drop some of them.
     */
    private static final String SQL_FIND_FILTERED_AND_PAGED_CLASSIFIED_AGENTS = 
		"WITH temp_agent" +
		"( " +
		SQL_AGENTS_WITH_PRODUCTS +
		") AS (" +
		sqlNestedQuery +
		"), \n" +
		
		"temp_numbered_agent " +
		" ( "  +
		SQL_AGENTS_WITH_PRODUCTS + "," +
		"row_number "+
		") AS (" +
			"SELECT "  + 
			SQL_AGENTS_WITH_PRODUCTS + "," +
			"row_number() OVER(" + orderPhrase + ") " +
			"FROM " + 
			"	   temp_agent" +
		"), \n" +
		
		"temp_grouped_agent " +
		" ( "  +
			"  	g_agent_id, " + 
			"		g_row_number " + 
		") AS (" +
			"SELECT " + 
			"		agent_id, " + 
			"		row_number() over(order by MIN(row_number)) " +
			"FROM " + 
			"	   temp_numbered_agent " +wherePhrase +
			" GROUP BY " +
			" 		agent_id " +
		")" +
		
		"SELECT " + 
		SQL_AGENTS_WITH_PRODUCTS +
		" FROM " +
		"	   " +
		"temp_numbered_agent INNER JOIN " +
		"temp_grouped_agent ON " +
		"		g_row_number BETWEEN ? AND ? " +
		"AND agent_id = g_agent_id " +
		"ORDER BY " +
		"	row_number ";

	/**
	 * Counts distinct agent ids left after the filter, so the result matches the number of page
	 * slots in SQL_FIND_FILTERED_AND_PAGED_CLASSIFIED_AGENTS, not the number of rows. It has no
	 * order placeholder, and its only bind markers are the three in the nested query.
	 */
	private static final String SQL_COUNT_FILTERED_CLASSIFIED_AGENTS =
			"WITH temp_agent" +
			"( " +
			SQL_AGENTS_WITH_PRODUCTS + ") AS (" +
			 
			sqlNestedQuery + "), \n" +
			
			"temp_grouped_agent " +
			" ( "  +
				"  	g_agent_id " +  
			") AS (" +
				"SELECT " + 
				"		agent_id " + 
				"FROM " + 
				"	   temp_agent " + wherePhrase + 
				" GROUP BY " +
				" 		agent_id " +
			")" +
			
			"SELECT " + 
			"		COUNT(1) " +
			"FROM " +
			"		temp_grouped_agent";
    /**
     * Not supported, agents are only read by the find methods.
     * 
     * @param oid
     *            not used.
     * @return not used.
     */
    protected PersistentVO doLoad(final Connection con, final long oid)
			throws SlmException {
	    // agents only from find methods
	    throw new SlmException("CODIF0667E");
    }

	/**
	 * Not supported, agents are not inserted by this DAO.
	 * 
	 * @param pVOs
	 *            not used.
	 */
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
                    throws SlmException {
    	// Agents are only read here; every write path fails with the same message key.
    	throw new SlmException("CODIF0667E");
    }
    
	/**
	 * Not supported, agents are not updated by this DAO.
	 * 
	 * @param vos
	 *            not used.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> vos)
		throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * set AgentVO attributes
	 * 
	 * @param rs
	 *            the ResultSet obtained
	 * @return AgentVO containing all the attributes of one agent
	 * @throws SQLException
	 *             in case of problems accessing to ResultSet
	 */
	private AgentReportVO setAgentReportVOAttributes(ResultSet rs) throws
		SQLException {
		// Reads columns strictly by position, so the order here must match AGENT_REPORT_ALL
		// exactly: 26 columns, from agent.id to agent.creation_time. Adding or moving a column in the
		// query means changing this sequence in step. Columns 5 and 6 both come from
		// agent.os_version.
		AgentReportVO agentVO = new AgentReportVO();
		int index = 1;
		agentVO.setOid(DB2Utility.getLong(rs, index++));
		agentVO.hostname = DB2Utility.getString(rs, index++);
		agentVO.ipAddress = DB2Utility.getOptString(rs, index++);
		agentVO.osName = DB2Utility.getString(rs, index++);
		agentVO.osVersion = DB2Utility.getOptString(rs, index++);
		agentVO.osFull = DB2Utility.getString(rs, index++);
		agentVO.scanTime = DB2Utility.getOptDateTime(rs, index++);
		agentVO.localScanTime = DB2Utility.getOptDateTime(rs, index++);
		agentVO.agentVersion =  DB2Utility.getString(rs, index++);
		agentVO.divisionName = DB2Utility.getString(rs, index++);
		agentVO.catalogTime = DB2Utility.getOptDateTime(rs, index++);
		agentVO.setLastModified(DB2Utility.getGmtTimestamp(rs, index++));
		agentVO.aliveTime = DB2Utility.getOptGmtTimestamp(rs, index++);
		agentVO.endTime = DB2Utility.getOptTimestamp(rs, index++);
		agentVO.tag = DB2Utility.getOptString(rs, index++);
		agentVO.nodeOid = DB2Utility.getLong(rs, index++);
		agentVO.status = DB2Utility.getInteger(rs, index++);
		agentVO.catalogStatus = DB2Utility.getInteger(rs, index++);
		
		// Flag from the version CASE, a prefix match on '2.' or on AGENT_VERSION_7_1. A version
		// such as 7.10 therefore also sets it. Agents with the flag are subcapacity eligible only
		// off x86; all others are eligible.
		boolean version23or71 = DB2Utility.getBoolean(rs, index++);
		String platform = DB2Utility.getString(rs, index++);
		agentVO.setX86(Platform.isX86(platform));
		if (!version23or71) {
		    // eligible by default
		    agentVO.subcapacityEligible = true;
		} else {
		    // eligible if not of x86 platform
		    agentVO.subcapacityEligible = !Platform.isX86(platform);
		}

		// software scan specific
		agentVO.lastHardwareScanServerTime = DB2Utility.getOptDateTime(rs, index++);
        agentVO.lastHardwareScanAgentTime  = DB2Utility.getOptDateTime(rs, index++);
        // The server-side hardware scan time is preferred and the agent-side time is the fallback.
        // The result is null only when both are null.
        agentVO.lastHardwareTime = agentVO.lastHardwareScanServerTime != null ?
                                    agentVO.lastHardwareScanServerTime : agentVO.lastHardwareScanAgentTime;
        
        // Software Data in Hand
        agentVO.vmId = DB2Utility.getOptLong(rs, index++);
        agentVO.agentPacketIpAddress = DB2Utility.getOptString(rs, index++);

        // division.type, the same value the status CASE tests for 0 and that the connectionless
        // count tests for anything else.
        agentVO.scanGroupType = DB2Utility.getInteger(rs, index++);                
        agentVO.creationTime = DB2Utility.getOptDateTime(rs, index++);
		return agentVO;
	}
	
	/**
	 * prepare statements for skipped in aggregation related methods
	 * 
	 * @param con
	 *            connection for setting up statement
	 * @param sqlQueryStart
	 *            start of sql query to be prepared
	 * @param currentCatalogVersion
	 *            the date of currently used catalog version
	 * @param periodStart
	 *            start of period between which selected agents were skipped
	 * @param periodEnd
	 *            end of period between which selected agents were skipped
	 * @param customerId
	 *            the id of currently selected customer
	 * @return prepared statement
	 * @throws SQLException
	 *             in case of problems preparing statement
	 * @throws SlmException
	 *             in case of problems with parsing filters 
	 */
	private PreparedStatement prepareSkippedInAggregationStatement(final Connection con,
	                                                               final String sqlQueryStart,
	                                                               final long maxAgentAliveTime,
			 													   final Date currentCatalogVersion,
			 													   final Date periodStart,
			 													   final Date periodEnd,
			 													   final long customerId,
			 													   final long clockSkew,
			 													   final long gracePeriod,
			 													   final FiltersContainer filtering)
		throws SQLException, SlmException {
		PreparedStatement stmt;
		stmt = FilterHelper.createPreparedStatement(con,sqlQueryStart,"AND", filtering);
		int setIndex = 1;
		// Positions follow the order of the bind markers in the text: the alive bound and the
		// catalog day inside the agent_props subquery come first, then the suffix. periodEnd is
		// bound to end_date >= and periodStart to start_date <=, so only skip intervals that cover
		// the whole period match. With a period from day 10 to day 20, a skip from day 5 to day 25
		// matches, while one from day 12 to day 15 does not.
		DB2Utility.setLong(stmt, setIndex++, maxAgentAliveTime);
		DB2Utility.setDay(stmt, setIndex++, currentCatalogVersion);
		DB2Utility.setDay(stmt, setIndex++, periodEnd);
		DB2Utility.setDay(stmt, setIndex++, periodStart);
		DB2Utility.setLong(stmt, setIndex++, customerId);
		return stmt;
	}

	/**
	 * prepare statements for outdate catalog agents related methods
	 * 
	 * @param con
	 *            connection for setting up statement
	 * @param sqlQueryStart
	 *            start of sql query to be prepared
	 * @param currentCatalogVersion
	 *            the date of currently used catalog version
	 * @param customerId
	 *            the id of currently selected customer
	 * @return prepared statement
	 * @throws SQLException
	 *             in case of problems preparing statement
	 * @throws SlmException
	 *             in case of problems with parsing filters 
	 */
	private PreparedStatement prepareAgentsWithOutDatedCatalogStatement(Connection con,
			                                                            String sqlQueryStart,
			                                                            long maxAgentAliveTime,
			                                                            Date currentCatalogVersion,
			                                                            long customerId,
																		long clockSkew,
																		long gracePeriod,
																		FiltersContainer filtering)
		throws SQLException, SlmException {
		PreparedStatement stmt;
		stmt = FilterHelper.createPreparedStatement(con,sqlQueryStart,"AND", filtering);
		int pos = 1;
		// The catalog day is bound twice: once for the cat_status CASE inside the FROM clause and
		// once for the outdated-catalog WHERE suffix. Because the test is <>, catalogs dated after
		// the current version also count as outdated.
		DB2Utility.setLong(stmt, pos++, maxAgentAliveTime);
		DB2Utility.setDay(stmt, pos++, currentCatalogVersion);
		DB2Utility.setDay(stmt, pos++, currentCatalogVersion);
		DB2Utility.setLong(stmt, pos++, customerId);
		return stmt;
	}

	/**
	 * prepare statements for classified agent related methods
	 * 
	 * @param conn
	 *            connection for setting up statement
	 * @param nestedQuery
	 *            query selecting the agents to be filtered and paged
	 * @param customerId
	 *            the id of currently selected customer
	 * @param firstNotSignedDate
	 *            first not signed date
	 * @param filters
	 *            filtering, sorting and paging criteria
	 * @return prepared statement
	 * @throws SQLException
	 *             in case of problems preparing statement
	 * @throws SlmException
	 *             in case of problems with parsing filters 
	 */
	private PreparedStatement prepareStatementForFindClassifiedAgents(
		Connection conn,
		String nestedQuery,
		long customerId,
		Date firstNotSignedDate,
		ClassifiedAgentFilters filters)
		throws SQLException, SlmException 
	{
		// Converts the zero-based row start into the one-based range of the BETWEEN. For example,
		// start 20 with count 10 gives 21..30. Without filters every agent is returned.
		int rowStart = 1, rowFinish = Integer.MAX_VALUE;
		if(filters != null) 
		{
			rowStart = filters.getRowStart() + 1;
			rowFinish = rowStart + filters.getRowCount() - 1;
		}
		FiltersContainer temp_filters =  new FiltersContainer(filters);
		// row_number() needs an ORDER BY to number rows reproducibly, and paging depends on it.
		// Without any sort column, agents are ordered by network_address, which in this query
		// holds the hostname.
		if(temp_filters.getSortedColumns() == null || temp_filters.getSortedColumns().length == 0) {
			temp_filters.addSortedColumn(new SortedColumn("network_address"));
		}
		String sqlFiltered = SQL_FIND_FILTERED_AND_PAGED_CLASSIFIED_AGENTS;
		sqlFiltered = sqlFiltered.replace(sqlNestedQuery, nestedQuery);
		// The filter text is placed before the BETWEEN markers. It must contain no bind markers of
		// its own, or positions 4 and 5 below would shift onto the wrong placeholders.
		sqlFiltered = sqlFiltered.replace(wherePhrase, FilterHelper.getFilteringStmt("WHERE", temp_filters));
		sqlFiltered = sqlFiltered.replace(orderPhrase, SortedColumnHelper.getSortOrderStmt("ORDER BY", temp_filters));
		
		PreparedStatement stmt = conn.prepareStatement(sqlFiltered);
		// Markers 1 to 3 belong to the nested query: the inventory day, the customer, then the VM
		// relation day. Markers 4 and 5 are the page limits.
		DB2Utility.setDay(stmt, 1, firstNotSignedDate);
		DB2Utility.setLong(stmt, 2, customerId);
		DB2Utility.setDay(stmt, 3, firstNotSignedDate);
		DB2Utility.setInteger(stmt, 4, rowStart);
		DB2Utility.setInteger(stmt, 5, rowFinish);
		return stmt;
	}
	
	private PreparedStatement prepareStatementForCountClassifiedAgents(
			Connection conn,
			String nestedQuery,
			long customerId,
			Date firstNotSignedDate,
			ClassifiedAgentFilters filters)
			throws SQLException, SlmException 
		{
		FiltersContainer temp_filters = null;
		if(filters != null) 
		{
			temp_filters =  new FiltersContainer(filters);
			// Sorting has no effect on a count, and the count template has no order placeholder,
			// so sort columns are removed from the copy.
			temp_filters.clearSortedColumns();
		}
			String sqlFiltered = SQL_COUNT_FILTERED_CLASSIFIED_AGENTS;
			sqlFiltered = sqlFiltered.replace(sqlNestedQuery, nestedQuery);
			sqlFiltered = sqlFiltered.replace(wherePhrase, FilterHelper.getFilteringStmt("WHERE", temp_filters));
			PreparedStatement stmt = conn.prepareStatement(sqlFiltered);
			DB2Utility.setDay(stmt, 1, firstNotSignedDate);
			DB2Utility.setLong(stmt, 2, customerId);
			DB2Utility.setDay(stmt, 3, firstNotSignedDate);
			return stmt;
		}

	/**
	 * Returns a list of all agent VO classes connected with specified customer
	 * and which were skipped during software scan aggregation.
	 * 
	 * @param maxAgentAliveTime
	 *            maximum time agent snapshot has to come
	 * @param currentCatalogVersion
	 *            date of currently used catalog version
	 * @param periodStart
	 *            start of period between which selected agents were skipped
	 * @param periodEnd
	 *            end of period between which selected agents were skipped
	 * @param customerId
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return List of agent VO classes.
	 * @throws SlmException
	 *             in case of problems
	 */
	public List<AgentReportVO> findSkippedInAggregation(final long maxAgentAliveTime,
			 		   								    final Date currentCatalogVersion,
			 		   								    final Date periodStart,
			 		   								    final Date periodEnd,
			 	                                        final long customerId,
														final long clockSkew,
														final long gracePeriod,
			 	                                        final FiltersContainer filtering)
		throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		List<AgentReportVO> foundAgents = new ArrayList<AgentReportVO>();
		try {
			con = getConnection();
			stmt = prepareSkippedInAggregationStatement(con,
														SQL_FIND_SKIPPED_IN_AGGREGATION,
														maxAgentAliveTime,
			                                            currentCatalogVersion,
			                                            periodStart,
					 									periodEnd,
					 									customerId,
					 									clockSkew,
					 									gracePeriod,
			                                            filtering);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				int rowCount = Integer.MAX_VALUE;
				if (filtering != null) {
					// absolute(rowStart) puts the cursor on the row to skip past, and the loop's
					// next() moves to the first row returned. So rowStart counts skipped rows: 0
					// starts at the first row, and 20 with count 10 gives rows 21 to 30. next() is
					// evaluated before the counter, so the counter advances only when a row
					// exists.
					rs.absolute(filtering.getRowStart());
					rowCount = filtering.getRowCount();
				}
				int count = 0;
				while (rs.next() && (count++ < rowCount)) {
					AgentReportVO agentVO = setAgentReportVOAttributes(rs);
					foundAgents.add(agentVO);
				} // while
			} finally {
				DB2Utility.close(rs);
			} // finally
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return foundAgents;
	}

	/**
	 * Returns the number of agents connected with specified customer
	 * and which were skipped during software scan aggregation.
	 * 
	 * @param currentCatalogVersion
	 *            date of currently used catalog version
	 * @param periodStart
	 *            start of period between which selected agents were skipped
	 * @param periodEnd
	 *            end of period between which selected agents were skipped
	 * @param customerId
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return number of skipped agents
	 * @throws SlmException
	 *             in case of problems
	 */
	public int countSkippedInAggregation(final long maxAgentAliveTime,
			 		   				     final Date currentCatalogVersion,
			 		   					 final Date periodStart,
			 		   					 final Date periodEnd,
			 	                         final long customerId,
										 final long clockSkew,
										 final long gracePeriod,
			 	                         final FiltersContainer filtering)
		throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		int skippedCount = 0;
		try {
			con = getConnection();
			// Sort columns are cleared on a new container built from the caller's, so the single
			// COUNT row is requested without ordering.
			FiltersContainer sortFilters = new FiltersContainer(filtering);
			sortFilters.clearSortedColumns();
			stmt = prepareSkippedInAggregationStatement(con,
			                                            SQL_COUNT_SKIPPED_IN_AGGREGATION,
			                                            maxAgentAliveTime,
			                                            currentCatalogVersion,
			                                            periodStart,
			                                            periodEnd,
			                                            customerId,
			                                            clockSkew,
			                                            gracePeriod,
			                                            sortFilters);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				if (rs.next()) {
					skippedCount = DB2Utility.getInteger(rs, 1);
				} // if
			} finally {
				DB2Utility.close(rs);
			} // finally
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return skippedCount;
	}

	/**
	 * Returns a number of all agent VO classes connected with specified customer
	 * and with old software catalog version.
	 * 
	 * @param currentCatalogVersion
	 *            date of currently used catalog version
	 * @param customerId
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return number of agents with outdated catalogue version
	 * @throws SlmException
	 *             in case of problems
	 */
	public int countAgentsWithOutDatedCatalog(final long maxAgentAliveTime,
			 		   							final Date currentCatalogVersion,
												final long customerId,
												final long clockSkew,
												final long gracePeriod,
												final FiltersContainer filtering)
		throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		int result = 0;
		try {
			con = getConnection();
			FiltersContainer sortFilters = new FiltersContainer(filtering);
			sortFilters.clearSortedColumns();
			stmt = prepareAgentsWithOutDatedCatalogStatement(con,
			                                                 SQL_COUNT_WITH_OLD_SOFTWARE_CATALOG,
			                                                 maxAgentAliveTime,
			                                                 currentCatalogVersion,
			                                                 customerId,
			                                                 clockSkew,
			                                                 gracePeriod,
			                                                 sortFilters);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				if (rs.next()) {
					result = DB2Utility.getInteger(rs, 1);
				}
			} finally {
				DB2Utility.close(rs);
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Returns a number of connectionless agents (agents of divisions
	 * whose type is not 0).
	 * 
	 * @return number of connectionless agents
	 * @throws SlmException in case of problems
	 */
	public int countConnectionlessAgents() throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		int result = 0;
		try {
			conn = getConnection();
			// Counts over all customers. An agent with no division gets a null type from the LEFT
			// JOIN, fails the != 0 test and is not counted.
			stmt = conn.prepareStatement(SQL_COUNT_CONNECTIONLESS);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				if (rs.next()) {
					result = DB2Utility.getInteger(rs, 1);
				} // if
			} finally {
				DB2Utility.close(rs);
			} // finally
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Prepare statements for findByCustomer related methods.
	 * 
	 * @param con
	 *            connection for preparing statement
	 * @param sqlQueryStart
	 *            beginning of sql query to be prepared
	 * @param maxAgentAliveTime
	 *            time after which agent is not taken into account
	 * @param currentCatalogVersion
	 *            date of currently used catalog version
	 * @param customerOid
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return prepared statement
	 * @throws SQLException
	 *             in case of problems preparing statement
	 * @throws SlmException
	 *             in case of problems with parsing filters
	 */
	private PreparedStatement prepareFindByCustomer(final Connection con,
			                                        final String sqlQueryStart,
			                                        final long maxAgentAliveTime,
			                                        final Date currentCatalogVersion,
			                                        final long customerOid,
			                                        final long allowedClockSkew,
			                                        final long gracePeriod,
			                                        final FiltersContainer filtering)
		throws SQLException, SlmException {
		PreparedStatement stmt = FilterHelper.createPreparedStatement(con,
			                                                          sqlQueryStart, "AND",
																	  filtering);
		int pos = 1;
		// Even the COUNT variant carries the status and catalog CASE markers from
		// AGENT_REPORT_ALL_FROM, so these three binds are needed for counts as well as for row
		// fetches.
		DB2Utility.setLong(stmt, pos++, maxAgentAliveTime);
		DB2Utility.setDay(stmt, pos++, currentCatalogVersion);
		DB2Utility.setLong(stmt, pos++, customerOid);
		return stmt;
	}
	
	/**
	 * It retrieves the last software scan date
	 */
	public Date getLastScheduledSoftwareScan(final long divisionOid) throws SQLException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Date result = null;
		try {
			con = DbAccess.getConnection();
	        // The single bind marker is the scan group id in the final WHERE. A division with no
	        // row in last_inv_date, for example one where any of keys 1 to 3 resolves to null,
	        // leaves the result null.
	        stmt = con.prepareStatement(SOFTWARE_SCANS_QUERY);
	        DB2Utility.setLong(stmt, 1, divisionOid);
	        rs = stmt.executeQuery();
	        if (rs.next()) {
	            result = DB2Utility.getDateTime(rs, 1);
	        }
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DbAccess.releaseConnection(con);
		}
		return result;
	}

	/**
	 * Returns a list of all agent VO classes connected with specified customer.
	 * 
	 * @param customerOid
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return List of agent VO classes.
	 * @throws SlmException
	 *             in case of problems
	 */
	public List<AgentReportVO> findByCustomer(final long customerOid,
			 								   final long maxAgentAliveTime,
			 								   final Date currentCatalogVersion,
			 								   final long clockSkew,
											   final long gracePeriod,
			 								   final FiltersContainer filtering)
		throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		List<AgentReportVO> agents = new ArrayList<AgentReportVO>();
		try {
			con = getConnection();
			stmt = prepareFindByCustomer(con,
			                             SQL_FIND_ALL_BY_CUSTOMER,
			                             maxAgentAliveTime,
			                             currentCatalogVersion,
			                             customerOid,
			                             clockSkew,
			                             gracePeriod,
			                             filtering);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				int rowCount = Integer.MAX_VALUE;
				if (filtering != null) {
					// Same zero-based skip as in findSkippedInAggregation: absolute(0) positions
					// before the first row, and rowCount rows are read from there.
					rs.absolute(filtering.getRowStart());
					rowCount = filtering.getRowCount();
				}
				int count = 0;
				while (rs.next() && (count++ < rowCount)) {
					AgentReportVO agentVO = setAgentReportVOAttributes(rs);
					agents.add(agentVO);
				} // while
			} finally {
				DB2Utility.close(rs);
			} // finally
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return agents;
	}

	/**
	 * Returns a number of all agent VO classes connected with specified customer.
	 * 
	 * @param currentCatalogVersion
	 *            date of currently used catalog version
	 * @param customerOid
	 *            OID of customer that is connected with the searched agents
	 * @param filtering
	 *            option - criteria for filtering agents
	 * @return number of agents
	 * @throws SlmException
	 *             in case of problems
	 */
	public int countByCustomer(final long customerOid,
			 		   		   final long maxAgentAliveTime,
			 		   		   final Date currentCatalogVersion,
			 		   		   final long clockSkew,
							   final long gracePeriod,
			 		   		   final FiltersContainer filtering)
		throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		int agentsCount = 0;
		try {
			con = getConnection();
			// Sort columns are cleared on a new container for the count query; the row query in
			// findByCustomer uses the caller's container unchanged.
			FiltersContainer sortFilters = new FiltersContainer(filtering);
			sortFilters.clearSortedColumns();
			stmt = prepareFindByCustomer(con,
			                             SQL_COUNT_ALL_BY_CUSTOMER,
			                             maxAgentAliveTime,
			                             currentCatalogVersion,
			                             customerOid,
			                             clockSkew,
			                             gracePeriod,
			                             sortFilters);
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery();
				if (rs.next()) {
					agentsCount = DB2Utility.getInteger(rs, 1);
				} // if
			} finally {
				DB2Utility.close(rs);
			} // finally
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return agentsCount;
	}
    
	/**
	 * VO for agent instance.
	 */
	public static class AgentReportVO extends PersistentVO {

		/** Host name. */
		private String hostname;

		/** IP address. */
		private String ipAddress;
		
		/** Network address. */
		private String networkAddress;

		/** Operating system name. */
		private String osName;

		/** Operating system version. */
		private String osVersion;

		/** Operating system version with patches. */
		private String osFull;

		/**
		 * Time of last successfull scan from the agent in format returned by
		 * server.
		 */
		private Date scanTime     = null;

		/** Time of last successfull scan from the agent. */
		private Date localScanTime     = null;

		/** version of Software Agent reporting scans for this agent */
		private String agentVersion;
		
		/** Node oid. */
		private long nodeOid;

		/** Name of agent's division. */
		private String divisionName;
		
		/** Oid of agent's customer. */
		private long customerOid;
		
		/**
		 * Built from the alive column through ADM.MILLIS_TIMESTAMP and read as a GMT timestamp. It
		 * is null when the agent has no alive record.
		 */
		private Timestamp aliveTime;

		/** Last catalog update time. */
		private Date catalogTime = null;
		
		/** VMs end time. */
    	private Timestamp endTime = null;
    	
		/** Node tag. */
		private String tag = null;
		
		/** Agent status */
		private int status = 0;
		
    	/**
    	 * Derived when the row is read: the server hardware scan time if present, otherwise the
    	 * agent one.
    	 */
    	private Date lastHardwareTime = null;
    	
        private Date lastHardwareScanServerTime = null;
        private Date lastHardwareScanAgentTime = null;

        /** VM ID. */
    	private Long vmId;

    	/** Agent's reported IP address (ignoring Node IP Address)*/
    	private String agentPacketIpAddress;
    	
		/** Catalog status */
		private int catalogStatus = 0;
		
        /**
         * False only for 2.x or 7.1-prefixed agents on an x86 platform.
         */
        private boolean subcapacityEligible;

        /** Platform used by a node. */
        private boolean isX86;
        
        /**
         * Set from agent_full_distinct_v by findAgentsWithProducts; VOs from the report finders
         * leave it false.
         */
        private boolean isDeleted;
        
        private Timestamp deletedTime;
        
        /** Type of the agent's scan group. */
        private int scanGroupType;

        /** When the agent was made (its first plug-in). */
        private Date creationTime;

		/**
		 * Sets the OID of the agent.
		 * 
		 * @param oid
		 *            - the OID
		 */
		void setOid(final long oid) {
			// Package-private, so that only the mappers in this DAO assign identity.
			this.oid = oid;
		}

		/**
		 * Sets the lastModified time stamp of the agent.
		 * 
		 * @param timestamp
		 *            - the lastModified time stamp in GMT
		 */
		void setLastModified(final Timestamp timestamp) {
			this.lastModified = timestamp;
		}

		/**
		 * Returns the time of receiving last i-am-alive packet from agent.
		 * 
		 * @return last i-am-alive packet time
		 */
		public Timestamp getAliveTime() {
			return this.aliveTime;
		}

        /**
         * method to get catalogTime - last successfull catalog update from the
         * agent
         * 
         * @return Date catalog update time if set
         */
        public Date getCatalogTime()
        {
            return catalogTime;
        }

		/**
		 * Retrieves the Customer oid.
		 * 
		 * @return the Customer OID for the agent
		 */
		public long getCustomerOid() {
			return customerOid;
		}

		/**
		 * Retrieves the name of division where the agent is currently located.
		 * 
		 * @return division name
		 */
		public String getDivisionName() {
			return divisionName;
		}

		/**
		 * Retrieves the agent's host name (as reported during scan on node).
		 * 
		 * @return the host name
		 */
		public String getHostname() {
			return hostname;
		}

		/**
		 * Retrieves the address used to communicate with agent.
		 * 
		 * @return the IP address
		 */
		public String getIpAddress() {
			return ipAddress;
		}

		/**
		 * Retrieves the name of the operating system installed on agent's node.
		 * 
		 * @return OS name
		 */
		public String getOsName() {
			return osName;
		}

		/**
		 * Retrieves the version of the operating system installed on agent's
		 * node.
		 * 
		 * @return OS version
		 */
		public String getOsVersion() {
			return osVersion;
		}

		/**
		 * Retrieves the version of the operating system installed on agent's
		 * node.
		 * 
		 * @return OS version
		 */
		public String getOsFull() {
			return osFull;
		}

		/**
		 * Retrieves agent's latest server scan time. It's used for sorting in
		 * the report. The scan time is in server time.
		 * 
		 * @return the scanTime
		 */
		public Date getScanTime() {
			return scanTime;
		}

		/**
		 * Retrieves agent's latest scan time. It's used for sorting in the
		 * report. The scan time is in agent time.
		 * 
		 * @return the scanTime
		 */
		public Date getLocalScanTime() {
			return localScanTime;
		}

		/**
		 * Returns agent's VM end time.
		 * 
		 * @return agent's VM end time, null if VM end time is not set
		 */
		public Timestamp getEndTime() {
			return endTime;
		}

		/**
		 * Returns agent's tag.
		 * 
		 * @return agent's tag, null if tag is not set
		 */
		public String getTag() {
			return tag;
		}

		/**
		 * Retrieves the OID of the node, which the agents works on.
		 * 
		 * @return the node OID
		 */
		public long getNodeOid() {
			return nodeOid;
		}

		/**
		 * sets nodeOid for agent already received from database
		 * 
		 * @param nodeOid
		 *            the OID of node on which agent works
		 */
		public void setNodeOid(final long nodeOid) {
			this.nodeOid = nodeOid;
		}

		/**
		 * sets status value from database it should be within one of STATUS_...
		 * values defined in AgentReportDAO
		 * 
		 * @param status
		 *            the agent status
		 */
		public void setStatus(final int status) {
			this.status = status;
		}

		/**
		 * Retrieves the status of the agent.
		 * 
		 * @return the agent status
		 */
		public int getStatus() {
			// One of the STATUS_ constants from the report queries; stays 0, equal to NO_STATUS,
			// for VOs from the classified agent queries.
			return status;
		}

		/**
		 * CATALOG_CURRENT or CATALOG_OUTDATED for rows from the report queries, 0 when the row did
		 * not load it.
		 */
		public int getCatalogStatus() {
			return catalogStatus;
		}
		
		/**
		 * Null when neither hardware scan time was recorded.
		 */
		public Date getLastHardwareTime() {
			return lastHardwareTime;
		}

		/**
	     * @return the lastHardwareScanServerTime
	     */
	    public Date getLastHardwareScanServerTime() {
	        return lastHardwareScanServerTime;
	    }

	
	    /**
	     * @return the lastHardwareScanAgentTime
	     */
	    public Date getLastHardwareScanAgentTime() {
	        return lastHardwareScanAgentTime;
	    }

        public String getAgentVersion() {
            return agentVersion;
        }

        public boolean isSubcapacityEligible() {
            return subcapacityEligible;
        }

        public Long getVmId() {
            return vmId;
        }
        
        public String getAgentPacketIpAddress() {
            return agentPacketIpAddress;
        }

        public Date getCreationTime() {
            return creationTime;
        }

		public String toString()
		{
				return "AgentVO oid=" + oid + " hostname=" + hostname + " ipAddress=" + ipAddress + " osName=" + osName + " osVersion=" + osVersion + " osFull=" + osFull + " scanTime=" + scanTime 
						+ " localScanTime=" + localScanTime + " agentVersion=" + agentVersion
						+ " divisionName=" + divisionName + " customerOid=" + customerOid + " catalogTime=" + catalogTime + " aliveTime="  + aliveTime
						+ " endTime=" + endTime + " tag=" + tag + " nodeOid=" + nodeOid + " status=" + status + " catalogStatus=" + catalogStatus 
						+ " subcapacityEligible=" + subcapacityEligible + " vmId=" + vmId + " isX86=" + isX86
						+ " lastHardwareTime=" + lastHardwareTime + " lastHardwareServerTime=" + lastHardwareScanServerTime
						+ " lastHardwareAgentTime = " + lastHardwareScanAgentTime
						+ " scanGroupType=" + scanGroupType
						+ " isDeleted=" + isDeleted + " deletedTime=" + deletedTime;
		}
		public String getNetworkAddress(){		
			return networkAddress;
		}
		public void setX86(boolean isX86) {
		    this.isX86 = isX86;
		}
		public boolean isX86() {
		    return isX86;
		}

		public int getScanGroupType() {
			return scanGroupType;
		}
		
		public Timestamp getDeletedTime() {
			return deletedTime;
		}
		public void setDeletedTime(Timestamp deletedTime) {
			this.deletedTime = deletedTime;
		}
		public boolean isDeleted() {
			return isDeleted;
		}
		public void setDeleted(boolean isDeleted) {
			this.isDeleted = isDeleted;
		}
	}
	
	/**
	 * Returns all agents with products
	 * 
	 * @param customerId
	 *            customer id
	 * @param onlyChargedProducts
	 *            true if only charged products
	 * @param firstNotSignedDate
	 *            first not signed date
	 * @param filters Filters
	 * @return list of agents
	 * @throws SlmException
	 *             in case of problems
	 */
	public List<AgentReportVO> findAgentsWithProducts(
		Long customerId, 
		boolean onlyChargedProducts,
		Date firstNotSignedDate,
		ClassifiedAgentFilters filters) 
		throws SlmException 
	{
		List<AgentReportVO> result = new ArrayList<AgentReportVO>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// The product join placeholder must be replaced before this text is nested, or the
			// literal marker would remain in the SQL. The select order (id, os_version, hostname,
			// division name, tag, is_deleted, deleted_time) fills the temp_agent columns by
			// position.
			String nestedQuery = SQL_FIND_AGENTS_WITH_PRODUCTS; 
			
			if(onlyChargedProducts) {
				// replaceAll treats the marker as a regex and the new text as a replacement
				// string. Neither contains regex or $ characters, so both are taken literally. The
				// INNER JOIN keeps only inventory rows whose product is flagged is_pvu or is_stg.
				nestedQuery = nestedQuery.replaceAll(
					joinSWProductTable, 
					"INNER JOIN " +
					"	swcat.swproduct swproduct ON " +
					"		prod_inv.product_id = swproduct.id " + 
					"	AND (swproduct.is_pvu = 1 OR swproduct.is_stg = 1) ");
			} else {
				// Without the charged filter, every inventory row on or after the first not signed
				// day counts.
				nestedQuery = nestedQuery.replaceAll(joinSWProductTable, "");
			}
			stmt = prepareStatementForFindClassifiedAgents(conn, nestedQuery, customerId, firstNotSignedDate, filters);

			rs = stmt.executeQuery();
			while (rs.next()) {
				AgentReportVO agentVO = new AgentReportVO();
				// Only the seven columns of the classified queries are mapped; other fields keep
				// their defaults. Column 3 is the hostname from agent_full_distinct_v and lands in
				// networkAddress.
				agentVO.setOid(DB2Utility.getLong(rs, 1));
				agentVO.osFull = DB2Utility.getString(rs, 2);
				agentVO.networkAddress = DB2Utility.getString(rs, 3);
				agentVO.divisionName = DB2Utility.getString(rs, 4);
				agentVO.tag = DB2Utility.getString(rs, 5);
				agentVO.setDeleted(DB2Utility.getBoolean(rs, 6));
				agentVO.setDeletedTime(DB2Utility.getGmtTimestamp(rs, 7));
				result.add(agentVO);
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(conn);
		}
		return result;
	}
	
	public int countAgentsWithProducts(
		Long customerId, 
		boolean onlyChargedProducts,
		Date firstNotSignedDate,
		ClassifiedAgentFilters filters) 
		throws SlmException 
	{
		int result = 0;
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			String nestedQuery = SQL_FIND_AGENTS_WITH_PRODUCTS; 
			// Must build the nested query the same way as findAgentsWithProducts, so that the
			// count matches the pages.
			if(onlyChargedProducts) {
				nestedQuery = nestedQuery.replaceAll(
					joinSWProductTable, 
					"INNER JOIN " +
					"	swcat.swproduct swproduct ON " +
					"		prod_inv.product_id = swproduct.id " + 
					"	AND (swproduct.is_pvu = 1 OR swproduct.is_stg = 1) ");
			} else {
				nestedQuery = nestedQuery.replaceAll(joinSWProductTable, "");
			}
			stmt = prepareStatementForCountClassifiedAgents(conn, nestedQuery, customerId, firstNotSignedDate, filters);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
			} 
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(conn);
		}
		return result;
	}
}
