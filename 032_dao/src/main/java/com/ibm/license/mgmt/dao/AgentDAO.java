/*
 * Reads and writes agent rows in adm.agent and its companion tables (agent_alive,
 * agent_hardware_status, agent_event, res_group_rel) over JDBC, and maps them to the nested
 * AgentVO, AgentCacheVO and AgentHardwareStatusVO value objects. Every full-row read selects the
 * 33-column ALL or AGENT_ALL list and goes through sqlFindAgents into setAgentVOAttributes, which
 * reads columns by position, so the column lists and that reader must keep the same order. Partial
 * updates start in the AgentVO setters, which record the names of changed columns. doUpdate then
 * builds an UPDATE for just those columns and binds each one by reflection to a static
 * set_<column> method. Public methods take a connection from the base class and release it in a
 * finally block, where they also close their statements.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * DAO for Agent VO.
 */
public class AgentDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Values stored in the active column. SQL_MARK_INACTIVE and markInactiveAllLastAliveBeforeDate
	 * write 0, SQL_MARK_UNKNOWN writes 2, and a new AgentVO starts at 1.
	 */
	public static final short ACTIVE_FALSE = 0;

	public static final short ACTIVE_TRUE = 1;

	public static final short ACTIVE_UNKNOWN = 2;

	/**
	 * Values of force_plug_in. SQL_MARK_UNSYNCHED_BY_AGENT writes 1, SQL_RETRIEVE_UNSYNCHED
	 * selects rows holding 1, and a new AgentVO starts at 0.
	 */
	public static final short FORCE_PLUG_IN = 1;

	public static final short FORCE_PLUG_IN_OFF = 0;

	// String to be used as the hostname default text
	public static final String UNKNOWN_HOSTNAME = "Unknown";

	// basic default values
	public static final int DEFAULT_MEMORY = 0;

	public static final int DEFAULT_DISKS = 0;

	public static final int DEFAULT_STORAGE = 0;

	public static final int DEFAULT_PROCESSORS = 0;

	public static final int DEFAULT_CAPACITY = 0;

	public static final int DEFAULT_ACTIVE = 1;

	public static final short DEFAULT_TMR_NO_SECURITY = 0;

	public static final String AGENT_VERSION_7_2 = "7.2";

	public static final String AGENT_VERSION_7_1 = "7.1";

	public static final String AGENT_VERSION_2_3 = "2.3";

	/**
	 * Number of batched DELETE statements deleteByOids collects before it executes them and
	 * commits. Each statement holds up to 10 ids, so this gives one commit per 500 ids.
	 */
	private static final int COMMIT_RATE = 50;

	/**
	 * Concatenated into SQL_LOG_EVENT as a literal, so every row that updateAgentEvent writes
	 * carries this event_id.
	 */
	private static final int INVENTORY_EVENT = 1; 
	
	/**
	 * Marker in SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP that updateUseSignaturesTimes
	 * replaces with a generated IN list. replaceFirst reads it as a regular expression, and % has
	 * no special meaning there, so it matches literally.
	 */
	private static final String INCLAUSE = "%INCLAUSE%"; 	
	
	// column names
	public static final String SW_SCAN_CONFIG_TIME_COLUMN = "sw_scan_config_time";
	/**
	 * These two names are shared by the scan-config UPDATE statements below and by the AgentVO
	 * setters, which put them into columnsToUpdate. doUpdate then looks up set_ methods named
	 * after them, so renaming a column means renaming its binder too.
	 */
	public static final String REMOTE_SW_SCAN_CONFIG_TIME_COLUMN = "remote_sw_scan_config_time";

	/**
	 * Column list for full agent reads. setAgentVOAttributes reads these 33 columns by position in
	 * exactly this order, so adding, removing or reordering a column here needs the same change
	 * there.
	 */
	private static final String ALL = " id, hostname, ip_address, version, os_name, os_name_full, "
			+ "os_version, plugin_time, scan_time, local_scan_time, "
			+ "active, node_id, division_id, customer_id, creation_time,"
			+ " security_level, inv_synced, force_plug_in, custom_data1,"
			+ " custom_data2, custom_data3, hwscan_server_time,"
			+ " hwscan_time, catalog_time, last_modified, "
			+ "catalog_aligned, last_scan_hw, sw_scan_config_time, remote_sw_scan_config_time, use_signatures_time, dsd_enabled, status, packet_ip_address ";

	/**
	 * The same 33 columns in the same order as ALL, qualified with the agent alias for queries
	 * that join a second table. Rows from those queries are still read by setAgentVOAttributes.
	 */
	private static final String AGENT_ALL = " agent.id, agent.hostname, agent.ip_address, agent.version, "
			+ "agent.os_name, agent.os_name_full, "
			+ "agent.os_version, agent.plugin_time, agent.scan_time, "
			+ "agent.local_scan_time, agent.active, "
			+ "agent.node_id, agent.division_id, agent.customer_id, "
			+ "agent.creation_time, agent.security_level, agent.inv_synced, "
			+ "agent.force_plug_in, agent.custom_data1, agent.custom_data2, "
			+ "agent.custom_data3, agent.hwscan_server_time, "
			+ "agent.hwscan_time, agent.catalog_time, agent.last_modified, "
			+ "agent.catalog_aligned, agent.last_scan_hw, agent.sw_scan_config_time, agent.remote_sw_scan_config_time, agent.use_signatures_time, agent.dsd_enabled, agent.status, agent.packet_ip_address ";

	/**
	 * Read by loadAgentHardwareStatus as result columns 1 and 2. reset_sw is not part of this list
	 * and is fetched by SQL_LOAD_AGENT_RESET_SW.
	 */
	private static final String AGENT_HARDWARE_STATUS_ALL = "LAST_MANAGED_UPDATE, RESET_HW ";

	/**
	 * reset_sw is read and written by its own statements. loadAgentHardwareStatus and
	 * updateAgentHardwareStatus run them after the statement for the other hardware-status
	 * columns.
	 */
	private static final String SQL_LOAD_AGENT_RESET_SW = "SELECT RESET_SW "
			+ "FROM adm.agent_hardware_status WHERE id = ?";

	private static final String SQL_UPDATE_AGENT_RESET_SW = "UPDATE adm.agent_hardware_status "
			+ "SET RESET_SW = ? WHERE id = ?";

	/**
	 * Returns at most the row for one agent id. loadAgentHardwareStatus throws when no row comes
	 * back.
	 */
	private static final String SQL_LOAD_AGENT_HARDWARE_STATUS = "SELECT "
			+ AGENT_HARDWARE_STATUS_ALL
			+ "FROM adm.agent_hardware_status WHERE id = ?";

	/**
	 * Full row by primary key, used by doLoad.
	 */
	private static final String SQL_LOAD = "SELECT " + ALL
			+ "FROM adm.agent WHERE id = ?";

	/**
	 * Finds the customer that owns a division. insertByOid copies the result into the new agent,
	 * so at insert time customer_id follows the chosen division.
	 */
	private static final String SQL_INSERT_GET_CUSTOMER = "SELECT customer_id FROM adm.division "
			+ "WHERE id = ?";

	/**
	 * Twenty-nine columns with id last, matching the 29 placeholders that setAgentVOStatement
	 * binds in this order. sw_scan_config_time, remote_sw_scan_config_time, use_signatures_time
	 * and last_modified are not supplied, so the new row gets whatever the table itself provides
	 * for them.
	 */
	private static final String SQL_INSERT = "INSERT INTO adm.agent (hostname, ip_address, version, os_name, os_name_full,"
			+ " os_version, plugin_time, creation_time, scan_time, local_scan_time, "
			+ "active, node_id, division_id, customer_id, "
			+ "security_level, inv_synced, force_plug_in, "
			+ "custom_data1, custom_data2, custom_data3, "
			+ "hwscan_server_time, hwscan_time, catalog_time, "
			+ "catalog_aligned, last_scan_hw, dsd_enabled, status, packet_ip_address, id) VALUES "
			+ "(?, ?, ?, ?, ?, ?, ?, ?,"
			+ " ?, ?, ?, ?, ?, ?, ?,"
			+ " ?, ?, ?, ?, ?, ?, ?,"
			+ " ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The division_id <> ? guard makes the update count 0 for an agent that is already in the
	 * target division or does not exist. getNotUpdatedAgentsId turns those zeros into the list
	 * that updateDivisionForAgents returns.
	 */
	private static final String SQL_UPDATE_DIVISION_ID = "UPDATE adm.agent "
			+ "SET division_id = ? " + "WHERE id = ? AND division_id <> ?";

	/**
	 * Moves the agent's link in the configuration topology (made at registration, AgentBO.insertByOid)
	 * from its scan group's group to the target's; run before SQL_UPDATE_DIVISION_ID.
	 */
	private static final String SQL_UPDATE_RESOURCE_GROUP = "UPDATE lic.res_group_rel "
			+ "SET group_id = ? WHERE resource_id = ? "
			+ "AND group_id = (SELECT division_id FROM adm.agent WHERE id = ?)";

	/**
	 * All agents of one customer, in no stated order.
	 */
	private static final String SQL_FIND_BY_CUSTOMER = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE customer_id = ?";

	/**
	 * Feeds the agent cache with nine columns, which createAgentCacheVOFromRS reads by position.
	 * The LEFT JOINs keep agents that have no open VM relation or no node, with NULL type and node
	 * name. The end_time test sits in the ON clause, so closed relations drop out without dropping
	 * the agent row.
	 */
	private static final String SQL_FIND_ALL_FOR_CACHE = " SELECT a.id, a.version, a.os_name," +
			" a.division_id, a.sw_scan_config_time, a.remote_sw_scan_config_time, a.use_signatures_time," +
			" v.type, n.name " +
			" FROM adm.agent a " +
			" LEFT JOIN adm.agt_vm_rel rel on a.id = rel.agent_id "+
			" AND rel.end_time= "+DB2Utility.printMaxTimestamp()+
			" LEFT JOIN adm.vm v on rel.vm_id = v.id "+
			" LEFT JOIN adm.node n on a.node_id = n.id";

	/**
	 * Adds an id filter to the cache query. The only placeholder is the agent id, because the
	 * maximum timestamp is already written into the SQL text.
	 */
	private static final String SQL_FIND_ONE_FOR_CACHE = SQL_FIND_ALL_FOR_CACHE + " WHERE a.id = ? ";

	/**
	 * Reads agent_full_v, which is queried here for deleted agents as well. It returns 15 columns,
	 * with start_time and end_time where creation_time and last_modified would be, and
	 * findByIDIncludingDeleted maps them by position.
	 */
	private static final String SQL_LOAD_INCLUDING_DELETED = " SELECT " + " id, hostname, ip_address, version, os_name, "
			+ "os_version, plugin_time, scan_time, "
			+ "node_id, division_id, customer_id, start_time, "
			+ "security_level, hwscan_time, end_time "
			+ " FROM adm.agent_full_v " + " WHERE id = ? ";

	/**
	 * Agents whose inventory flag is 0. A NULL inv_synced does not match = 0, so such rows are not
	 * returned.
	 */
	private static final String SQL_RETRIEVE_INV_UNSYNCHED = "SELECT "
			+ ALL
			+ "FROM adm.agent "
			+ "WHERE inv_synced = 0";

	/**
	 * Agents flagged by SQL_MARK_UNSYNCHED_BY_AGENT or by a force_plug_in value of 1 written
	 * through doUpdate.
	 */
	private static final String SQL_RETRIEVE_UNSYNCHED = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE force_plug_in = 1";

	/**
	 * Prefix match: findByVersion appends % to the argument before binding it.
	 */
	private static final String SQL_FIND_BY_VERSION = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE version LIKE ?";

	/**
	 * Ordered by hostname for display. The only parameter is the division id.
	 */
	private static final String SQL_FIND_BY_DIVISION = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE division_id = ? "
			+ "ORDER BY hostname";

	/**
	 * Every agent outside one division. getAgentsNotInDefaultDiv binds the configured default
	 * division id.
	 */
	private static final String SQL_LOAD_AGENTS_NOT_WITHIN_DIVISION = "SELECT "
			+ ALL + "FROM adm.agent " + "WHERE division_id <> ? ";

	/**
	 * Agents on one node, ordered by hostname. Agents whose node_id is NULL never match.
	 */
	private static final String SQL_FIND_BY_NODE = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE node_id = ? " + "ORDER BY hostname";

	/**
	 * Case-insensitive hostname match: the column is upper-cased here, and findByHostName
	 * upper-cases the argument.
	 */
	private static final String SQL_FIND_BY_AGTHOSTNAME = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE UPPER(hostname) = ?";

	/**
	 * BETWEEN includes both ends, so ids 100 to 104 yield up to five rows, ordered by id.
	 */
	private static final String SQL_FIND_ORDERED_BY_RANGE = "SELECT " + ALL
			+ "FROM adm.agent " + "WHERE id BETWEEN ? AND ? " + "ORDER BY id";

	/**
	 * An agent is pending while it has an agt_partial_vm row whose end_time equals the bound
	 * value. findPendingAgents binds the maximum end timestamp, which marks rows that are still
	 * open.
	 */
	private static final String SQL_FIND_PENDING = "SELECT " + AGENT_ALL
			+ "FROM adm.agent agent, adm.agt_partial_vm vm "
			+ "WHERE agent.id = vm.agent_id AND " + "vm.end_time = ?";

	/**
	 * An active agent is returned when another active agent has the same hostname ignoring case,
	 * the same OS name, OS version and node, and a later plugin_time. For three such agents with
	 * plugin times 1, 2 and 3, the first two are returned and the newest is kept out. Equality on
	 * NULL node or OS values never holds, so such agents are never reported.
	 */
	private static final String SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT = "SELECT "
			+ AGENT_ALL
			+ "FROM adm.agent agent "
			+ "WHERE agent.active = 1 AND "
			+ "EXISTS "
			+ "( SELECT agent2.id "
			+ "FROM adm.agent agent2 "
			+ "WHERE agent2.active = 1 AND "
			+ "UPPER(agent2.hostname) = UPPER(agent.hostname) AND "
			+ "agent2.os_name = agent.os_name AND "
			+ "agent2.os_version = agent.os_version AND "
			+ "agent2.node_id = agent.node_id AND "
			+ "agent2.plugin_time > agent.plugin_time)";

	/**
	 * Inner joins, so an agent whose division or customer row is missing yields no row. The second
	 * and third name columns are the division name and the customer name.
	 */
	private static final String SQL_FIND_BY_AGENT_ID = "SELECT a.id, a.hostname, d.name, c.name FROM "
			+ "adm.division d,adm.customer c, adm.agent a "
			+ "WHERE a.id = ? AND a.division_id=d.id AND a.customer_id=c.id ";

	/**
	 * Same open-row test as SQL_FIND_PENDING, limited to one agent.
	 */
	private static final String SQL_CHECK_PENDING_STATUS_BY_ID = "SELECT agent_id "
			+ " FROM adm.agt_partial_vm "
			+ " WHERE agent_id = ? "
			+ " AND end_time = ?";

	/**
	 * The count queries return one row even when nothing matches, with a count of 0.
	 */
	private static final String SQL_COUNT_BY_CUSTOMER = "SELECT COUNT(id) "
			+ "FROM adm.agent " + "WHERE customer_id = ?";

	private static final String SQL_COUNT_BY_DIVISION = "SELECT COUNT(id) "
			+ "FROM adm.agent " + "WHERE division_id = ?";

	/**
	 * Counts agents in a division whose local scan is older than the bound or has never happened
	 * (NULL local_scan_time).
	 */
	private static final String SQL_COUNT_BY_DIVISION_FAILED_SCAN = "SELECT COUNT(id) "
			+ "FROM adm.agent " + "WHERE division_id = ? AND ( local_scan_time < ? OR local_scan_time IS NULL)";

	private static final String SQL_COUNT_BY_NODE = "SELECT COUNT(id) "
			+ "FROM adm.agent " + "WHERE node_id = ?";

	/**
	 * MAX over a division with no scanned agents, or with no agents at all, yields NULL.
	 */
	private static final String SQL_MAX_SCAN_TIME_BY_DIVISION = "SELECT max(local_scan_time) "
			+ "FROM adm.agent " + "WHERE division_id = ?";

	/**
	 * The active <> 0 guard means an agent that is already inactive counts as 0 rows modified.
	 */
	private static final String SQL_MARK_INACTIVE = "UPDATE adm.agent "
			+ "SET active = " + ACTIVE_FALSE + " WHERE id = ? AND active <> "
			+ ACTIVE_FALSE;

	/**
	 * Deactivates every agent whose agent_alive time is older than the bound. alive_time holds the
	 * millisecond value written by updateAliveTime and insertAliveTime, so the bound is also in
	 * milliseconds.
	 */
	private static final String SQL_MARK_INACTIVE_ALL_EXCEED_INACTIVITY_PERIOD = 
		  "UPDATE adm.agent SET active = ? WHERE active <> ? "
		+ "AND id IN ("
		+ "\tSELECT A.agent_id "
		+ "\tFROM adm.agent_alive A "
		+ "\tWHERE A.alive_time < ?)";
	
	/**
	 * Ids of agents that are already inactive, were last alive before the bound, and belong to a
	 * division of type 0. Its two placeholders are also the only two of
	 * SQL_DELETE_INACTIVE_AGENTS, which embeds it.
	 */
	private static final String SQL_LOAD_INACTIVE_AGENTS =
			"SELECT id FROM adm.agent "
			+ " WHERE  "
			+ " active = ? AND "
			+ "  id IN "
			+ "  ( "
			+ "    SELECT agent_id "
			+ "    FROM adm.agent_alive "
			+ "    WHERE alive_time < ? "
			+ "  ) AND "
			+ "  division_id IN "
			+ "  ( "
			+ "    SELECT id "
			+ "    FROM adm.division "
			+ "    WHERE type = 0 "
			+ " )";
	
	/**
	 * Deletes from adm.agent only. Rows in other tables that reference these agents are left to
	 * the database's own rules.
	 */
	private static final String SQL_DELETE_INACTIVE_AGENTS =
			"DELETE FROM adm.agent "
			+ "WHERE id IN ( " + SQL_LOAD_INACTIVE_AGENTS + ")";

	/**
	 * The active <> 2 guard gives a per-agent count of 0 when the agent is already unknown.
	 */
	private static final String SQL_MARK_UNKNOWN = "UPDATE adm.agent "
			+ "SET active = " + ACTIVE_UNKNOWN + " WHERE id = ? AND active <> "
			+ ACTIVE_UNKNOWN;

	/**
	 * Guarded the same way, so an agent already flagged reports 0 modified rows.
	 */
	private static final String SQL_MARK_UNSYNCHED_BY_AGENT = "UPDATE adm.agent "
			+ "SET force_plug_in = " + FORCE_PLUG_IN
			+ " WHERE id = ? AND force_plug_in <> " + FORCE_PLUG_IN;

	/**
	 * Writes the two main hardware-status columns. reset_sw is written by
	 * SQL_UPDATE_AGENT_RESET_SW.
	 */
	private static final String SQL_UPDATE_AGENT_HARDWARE_STATUS = "UPDATE adm.agent_hardware_status "
			+ "SET LAST_MANAGED_UPDATE = ?, RESET_HW = ? "
			+ "WHERE id = ?";

	/**
	 * Placeholders are id, reset_hw, reset_sw. insertByOid binds 0 to both flags.
	 */
	private static final String SQL_INSERT_AGENT_HARDWARE_STATUS = "INSERT INTO adm.agent_hardware_status "
			+ "(id, reset_hw, reset_sw) VALUES (?, ?, ?)";

	/**
	 * alive_time is a plain millisecond number, not a timestamp column value.
	 */
	private static final String SQL_INSERT_ALIVE = "INSERT INTO adm.agent_alive"
			+ "(agent_id,alive_time)" + " VALUES(?, ?)";

	/**
	 * Paired with SQL_INSERT_ALIVE in updateAliveTime. When this updates no row, the insert
	 * follows.
	 */
	private static final String SQL_UPDATE_ALIVE = "UPDATE adm.agent_alive SET alive_time = ?"
			+ " WHERE agent_id = ?";

	/**
	 * The new status is bound twice, so the update touches a row only when the value actually
	 * changes, and the returned count shows whether it did.
	 */
	private static final String SQL_UPDATE_AGENT_ACTIVE = "UPDATE adm.agent SET active = ?"
			+ " WHERE id = ?"
			+ " AND active <> ?"; 
	
	/**
	 * Same change-only guard as SQL_UPDATE_AGENT_ACTIVE, applied to the local scan-config time.
	 * The remote variant below differs only in its column.
	 */
	private static final String SQL_UPDATE_AGENT_SW_SCAN_CONFIG_TIME = "UPDATE adm.agent "
			+ " set " + SW_SCAN_CONFIG_TIME_COLUMN + " = ? WHERE id = ?" +
			" AND " + SW_SCAN_CONFIG_TIME_COLUMN + " <> ?"; 

	private static final String SQL_UPDATE_AGENT_REMOTE_SW_SCAN_CONFIG_TIME = "UPDATE adm.agent "
			+ " set " + REMOTE_SW_SCAN_CONFIG_TIME_COLUMN + " = ? WHERE id = ?" +
			" AND " + REMOTE_SW_SCAN_CONFIG_TIME_COLUMN + " <> ?"; 
	
	/**
	 * Uses the database clock (DB2 special register CURRENT TIMESTAMP), not a time from the
	 * calling JVM.
	 */
	private static final String SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT = 
			"UPDATE adm.agent SET use_signatures_time = CURRENT TIMESTAMP WHERE id = ? ";
	
	/**
	 * %INCLAUSE% is replaced in the text before preparing, so this statement has no placeholders.
	 */
	private static final String SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP = 
			"UPDATE adm.agent SET use_signatures_time = CURRENT TIMESTAMP WHERE id %INCLAUSE% ";
	
	private static final String SQL_SELECT_ALIVE = "SELECT alive_time FROM "
			+ "adm.agent_alive WHERE agent_id = ?";

	/**
	 * The join to agent_alive means an agent without an alive row is not found, even if its agent
	 * row exists.
	 */
	private static final String SQL_FIND_ALIVE = "SELECT " + AGENT_ALL
			+ "FROM adm.agent agent, adm.agent_alive alive "
			+ "WHERE agent.id = ? AND " + "agent.id = alive.agent_id";

	/**
	 * Sets reset_hw and clears last_managed_update for every status row last managed before the
	 * bound. A NULL last_managed_update never satisfies <, so a row cleared once is not matched
	 * again by later calls.
	 */
	private static final String SQL_UPDATE_RESET_HW_FOR_ALL_WITH_MANAGED_UPDATE_LOWER_THAN = "UPDATE adm.AGENT_HARDWARE_STATUS "
			+ "SET reset_hw = ?, "
			+ "    last_managed_update = NULL "
			+ "WHERE last_managed_update < ?";

	/**
	 * Narrower form of the statement above. Both placeholders after reset_hw receive the same
	 * bound, so it picks agents not managed since that moment whose node was managed at or after
	 * it.
	 */
	private static final String SQL_RESET_WITH_MANAGED_UPDATE_LOWER_THAN_AND_UPDATED_NODE = "UPDATE adm.AGENT_HARDWARE_STATUS "
			+ "SET reset_hw = ?, "
			+ "    last_managed_update = NULL "
			+ "WHERE id IN ( "
			+ "    SELECT agent.id "
			+ "    FROM adm.agent agent "
			+ "    JOIN adm.agent_hardware_status status ON status.id = agent.id "
			+ "    JOIN adm.node node ON node.id = agent.node_id "
			+ "    WHERE status.last_managed_update < ? "
			+ "    AND node.last_managed_update >= ? "
			+ ")";

	/**
	 * Writes both scan times together with the derived hardware-scan server time computed in
	 * updateAgentScanTimes.
	 */
	private static final String SQL_UPDATE_SCAN_TIME = "UPDATE adm.agent "
			+ "SET scan_time = ?, local_scan_time = ?, " + "hwscan_server_time = ? "
			+ "WHERE id = ?";

	/**
	 * The id column is selected but only columns 2 and 3 are used.
	 */
	private static final String SQL_GET_HWSCAN_TIME = "SELECT " + "  id, "
			+ "  hwscan_server_time, " + "  hwscan_time " + "FROM adm.agent "
			+ "WHERE id = ?";

	/**
	 * One row per finished inventory scan; agent id and time are the only placeholders.
	 */
	private static final String SQL_LOG_EVENT = "INSERT INTO adm.agent_event "
			+ "(agent_id, event_id, time) VALUES " + "(?, " + INVENTORY_EVENT
			+ ", ?)";

	/**
	 * tableName is read by deleteByOids, which builds its DELETE text from it.
	 */
	AgentDAO() {
		tableName = "adm.agent";
	}

	/**
	 * Inserts need an id chosen by the caller, which the generic insert path does not supply, so
	 * only insertByOid can create agent rows.
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException(
				"Method is not supported. Use insertByOid instead of that.");
	}

	/**
	 * Loads one full agent row by id. When no row comes back it throws an SlmException carrying
	 * the id as its only argument.
	 */
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		List agents = sqlFindAgents(con, SQL_LOAD, new long[] { oid });
		if (agents == null || agents.size() == 0) {
			trace.jdebug("doLoad()", "Agent with id: " + oid
					+ " does not exist in database.");
			throw new SlmException(
					"CODIF8032E", new Object[] {
							Long.toString(oid) });
		}

		return (PersistentVO) agents.get(0);
	}

	/**
	 * Writes each agent's changed columns with its own UPDATE, then reads lastModified back from
	 * the database for every agent in the list. An agent with no recorded changes produces no
	 * statement. Any SQLException is converted to an SlmException.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			for (PersistentVO pVO : pVOs) {
				AgentVO agentVO = null;
				if (pVOs.get(0) instanceof AgentVO) {
					agentVO = (AgentVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				// The set is copied into a list once, so prepareUpdateString and
				// setAgentCustomizedVOStatement walk the same column order. That order ties each
				// placeholder to its value.
				List<String> columnsList = new ArrayList<String>(agentVO.getColumnsToUpdate());
				String sql = prepareUpdateString(agentVO, columnsList);
				if (sql == null) {
					trace.jdebug("doUpdate", "There is nothing to be updated for agent : " + agentVO.getOid());
					// An agent with no tracked changes is skipped. Agents later in the list are
					// still updated, and setLastModifiedForAgents still runs.
					continue;
				}
				// Each agent gets its own statement, because the column list and therefore the SQL
				// text can differ from agent to agent.
				stmt = con.prepareStatement(sql);
				setAgentCustomizedVOStatement(stmt, agentVO, columnsList);
				stmt.executeUpdate();
				// Closed inside the loop so that only the last statement is still open when the
				// finally block runs.
				DB2Utility.close(stmt);
			}
			// Runs only after all updates have succeeded. An exception thrown earlier skips it.
			setLastModifiedForAgents(con, pVOs);
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);

		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Binds placeholders 1 to n, one per column in columnsList, then the agent id at n+1. For
	 * columns [hostname, active] it calls set_hostname(stmt, vo, 1), then set_active(stmt, vo, 2),
	 * then binds the oid at 3. Any failure, including a missing binder, is logged and rethrown as
	 * one SlmException.
	 */
	private void setAgentCustomizedVOStatement(PreparedStatement stmt, AgentVO agentVO, List<String> columnsList) throws SlmException {
		try {
				// each column is bound by the matching static set_<column> method
				Class cls = Class.forName("com.ibm.license.mgmt.dao.AgentDAO");
				Class[] args1 = new Class[3];
				args1[0] = java.sql.PreparedStatement.class;
				args1[1] = AgentVO.class;
				args1[2] = int.class;
				Integer i = new Integer(1);
				Object[] arglist = new Object[3];
				arglist[0] = stmt;
				arglist[1] = agentVO;
				Method m = null;
				for (String s : columnsList) {
					arglist[2] = i;
					// getMethod only sees public methods with exactly the parameters
					// (PreparedStatement, AgentVO, int). A column whose binder is missing or has a
					// different signature makes the whole update fail.
					m = cls.getMethod("set_" + s, args1);
					// The target is null because the binders are static.
					m.invoke(null, arglist);
					i++;
				}
				// After the loop, i is one past the last column placeholder, which is the position
				// of WHERE id = ?.
				DB2Utility.setLong(stmt, i, agentVO.oid);
		} catch (Exception e) {
			trace.jlog("setAgentCustomizedVOStatement",
						"Some error occur during preparing the agent update statement");
			trace.jerror("setAgentCustomizedVOStatement", e);
			throw new SlmException("CODDB3013E", e);
		}
	}

	/**
	 * Builds the SQL text from the column names. For [hostname, active] the builder holds "UPDATE
	 * adm.agent SET hostname = ? ,active = ? ," and then, after the trailing comma is dropped and
	 * the WHERE clause appended, "UPDATE adm.agent SET hostname = ? ,active = ?  WHERE id = ?".
	 */
	private String prepareUpdateString(AgentVO agentVO,
			List<String> columnsList) {
		if (columnsList.size() > 0) {
			StringBuilder b = new StringBuilder();
			b.append("UPDATE adm.agent SET ");
			for (String s : columnsList) {
				b.append(s);
				b.append(" = ? ,");
			}
			// Removes the comma left by the last " = ? ," fragment, so the clause does not end in
			// a comma.
			b.deleteCharAt(b.length() - 1);
			b.append(" WHERE id = ?");
			return b.toString();
		}
		// A null result tells doUpdate to skip this agent.
		return null;
	}
	
	/**
	 * Deletes multiple agents.
	 * 
	 * @param agentOids
	 *            agent identifiers
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public void deleteByOids(Collection<Long> agentOids) throws SlmException {
		Statement stmt = null;
		Connection con = null;
		// Works on the connection of the transaction manager's current transaction instead of
		// calling getConnection, because it commits through the manager while it runs.
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		// An empty collection returns before any connection is taken. A null collection fails here
		// with a NullPointerException.
		if (agentOids.size() == 0) {
			return;
		}
		try {
			con = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			stmt = con.createStatement();
			
			int counter = 0;
			final int BUCKET_SIZE = 10;
			
			// Copied into an array so the ids can be reached by index when cutting them into
			// groups.
			Long[] agentOidsArray = agentOids.toArray(new Long[0]);
			
			// Splits the ids into groups of 10. For 25 ids this builds three statements: ids 0 to
			// 9, ids 10 to 19, and ids 20 to 24.
			for (int i=0; i<agentOidsArray.length; i=i+BUCKET_SIZE) {
				StringBuffer oids = new StringBuffer();
				for (int j=0; j<BUCKET_SIZE && i+j<agentOidsArray.length; j++) {
					oids.append(agentOidsArray[i+j]);
					// Adds a separator unless this id is the last of its group or the last
					// overall. For 12 ids, the second group becomes "11, 12" with no trailing
					// comma.
					if (j<(BUCKET_SIZE-1) && i+j<(agentOidsArray.length-1)) {
						oids.append(", ");
					}
				}
				
				// The ids are Long values written as decimal digits, so the statement text
				// contains only numbers and commas inside the IN list.
				stmt.addBatch("DELETE FROM " + tableName + " WHERE id IN (" + oids.toString() + ")"); 
				counter++;
				// Every 50th statement triggers execution and a commit, so deletions become
				// permanent in groups of up to 500 ids.
				if (0 == counter % COMMIT_RATE) {
					stmt.executeBatch();
					tx_mgr.commit();
				}
			}
			
			// Runs the statements left after the last full group. They are not committed in this
			// method.
			stmt.executeBatch();
			
		} catch (SQLException e) {
			// The rollback undoes only work since the last commit. Groups committed earlier stay
			// deleted.
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} catch (TransactionException e) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(new SQLException(e.getMessage()));
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Inserts a single agent.
	 * 
	 * @param agentVO
	 *            agent data to persist
	 * @param agentOid
	 *            agent identifier
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public void insertByOid(AgentVO agentVO, long agentOid) throws SlmException {
		// Creates an agent with a caller-supplied id in four steps: copy the customer from the
		// division, insert the agent row, read lastModified back, then add the alive row and the
		// hardware-status row. customerOid and oid on the passed object are overwritten.
		Connection con = null;
		PreparedStatement stmt = null, stmtInsert = null;
		ResultSet rs = null;

		try {
			con = getConnection();

			// get the customerOid for the agent using a query against the
			// division table
			stmt = con.prepareStatement(SQL_INSERT_GET_CUSTOMER);
			// Reads the first row of the division lookup; the agent's own customerOid value is
			// ignored.
			DB2Utility.setLong(stmt, 1, agentVO.divisionOid);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			agentVO.customerOid = rs.getLong(1);

			// set the passed-in oid in the agent vo
			agentVO.oid = agentOid;

			stmtInsert = con.prepareStatement(SQL_INSERT);
			setAgentVOStatement(stmtInsert, agentVO);
			stmtInsert.execute();
			
			// last_modified is not part of SQL_INSERT, so its stored value is read back into the
			// object.
			agentVO.lastModified = this.getDbLastModified(agentVO, con);
			
			// The first alive time is the plugin time in milliseconds. insertAliveTime takes its
			// own connection through getConnection, and a SQLException it throws is handled by the
			// catch below.
			insertAliveTime(agentVO.getOid(), agentVO.getPluginTime().getTime());

			// The new agent's hardware status: not managed by a VM manager, no reset requested.
			DB2Utility.close(stmtInsert);
			// The statement used for the agent insert is closed first, because the variable is
			// reused here.
			stmtInsert = con.prepareStatement(SQL_INSERT_AGENT_HARDWARE_STATUS);
			DB2Utility.setLong(stmtInsert, 1, agentOid);
			DB2Utility.setShort(stmtInsert, 2, (short) 0);
			DB2Utility.setShort(stmtInsert, 3, (short) 0);
			stmtInsert.execute();

		} catch (SQLException e) {
			trace.jerror("insertByOid", e);
			throw SqlUtility.sqlToSlmException(e);

		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DB2Utility.close(stmtInsert);

			releaseConnection(con);
		}
	}

	/**
	 * Builds one cache entry per row of the cache query and returns an empty list when there are
	 * no agents.
	 */
	public List<AgentCacheVO> findAllForCache() throws SlmException {
		List<AgentCacheVO> result = new ArrayList<AgentCacheVO>();

		Connection conn = this.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_FIND_ALL_FOR_CACHE);
			rs = stmt.executeQuery();

			while (rs.next()) {
				AgentCacheVO agentVO = createAgentCacheVOFromRS(rs);
				result.add(agentVO);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			this.releaseConnection(conn);
		}

		return result;
	}
	
	/**
	 * Returns null, not an exception, when no row matches, and uses only the first row when more
	 * than one matches.
	 */
	public AgentCacheVO findONEForCache(Long agentId) throws SlmException {
		AgentCacheVO result = null;

		Connection conn = this.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_FIND_ONE_FOR_CACHE);
			DB2Utility.setLong(stmt, 1, agentId);
			
			rs = stmt.executeQuery();

			if (rs.next()) {
				result = createAgentCacheVOFromRS(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			this.releaseConnection(conn);
		}

		return result;
	}
	
	/**
	 * Reads the nine cache columns by position, in the select order of SQL_FIND_ALL_FOR_CACHE. The
	 * last three are read with the optional getters because they can be NULL.
	 */
	private AgentCacheVO createAgentCacheVOFromRS(ResultSet rs) throws SQLException {
		AgentCacheVO agentVO = new AgentCacheVO();

		int i = 1;
		agentVO.oid = DB2Utility.getLong(rs, i++);
		agentVO.version = DB2Utility.getString(rs, i++);
		agentVO.osName = DB2Utility.getOptString(rs, i++);
		agentVO.divisionOid = DB2Utility.getLong(rs, i++);

		agentVO.swScanConfigTime = DB2Utility.getGmtTimestamp(rs, i++);
		agentVO.remoteSwScanConfigTime = DB2Utility.getGmtTimestamp(rs, i++);
		agentVO.useSignaturesTime = DB2Utility.getOptGmtTimestamp(rs, i++);
		// NULL when the agent has no open VM relation, because of the LEFT JOIN.
		agentVO.vmType = DB2Utility.getOptShort(rs, i++);
		agentVO.nodeName = DB2Utility.getOptString(rs, i++);
		return agentVO;
	}

	/**
	 * Returns list of agents for a given customer.
	 * 
	 * @param customerOid
	 *            customer identifier
	 * @return agent's list
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> findByCustomer(long customerOid) throws SlmException {
		// Like the other finders, this returns an empty list when nothing matches. The connection
		// is released even when the query fails.
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// execute query
			agents = sqlFindAgents(con, SQL_FIND_BY_CUSTOMER,
					new long[] { customerOid });

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Prefix search on version. "7.1" is bound as "7.1%", which matches "7.1", "7.1.2" and also
	 * "7.10".
	 */
	public List<AgentVO> findByVersion(String agentVersion)
			throws SlmException {
		List<AgentVO> result = null;
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			con = getConnection();

			// execute query
			stmt = con.prepareStatement(SQL_FIND_BY_VERSION);
			// matches all agent versions starting with the given version
			DB2Utility.setString(stmt, 1, agentVersion + "%");
			// This overload leaves the statement open, which is why this method closes stmt in its
			// own finally block.
			result = sqlFindAgents(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}

	/**
	 * Retrieves list of agents whose inventory is out of synch, that is
	 * inv_synced = 0.
	 * 
	 * @return list of agent VOs that need inventory
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> findInventoryOutOfSynch() throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// No parameters; this goes through the overload that binds none.
			agents = sqlFindAgents(con, SQL_RETRIEVE_INV_UNSYNCHED);

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Retrieved a list of agents who need plugin to be sent to them. That is,
	 * it is forced to be synchronized (force_plug_in = 1).
	 * 
	 * @return list of agent VOs that need plugin sent
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> findUnsynchedAgents() throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// Reads flagged agents but does not clear the flag. Other code changes force_plug_in.
			agents = sqlFindAgents(con, SQL_RETRIEVE_UNSYNCHED);

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Returns list of agents for a giving division.
	 * 
	 * @param divisionOid
	 *            division identifier
	 * @return agent's list
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> findByDivision(long divisionOid) throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// execute query
			agents = sqlFindAgents(con, SQL_FIND_BY_DIVISION,
					new long[] { divisionOid });

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Agents with a NULL node are never returned by a node search.
	 */
	public List<AgentVO> findByNode(long nodeOid) throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// execute query
			agents = sqlFindAgents(con, SQL_FIND_BY_NODE, new long[] { nodeOid });

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Loads one agent from agent_full_v by id, including deleted ones, and fills only the 15
	 * fields that view provides. The rest keep their AgentVO defaults, and columnsToUpdate stays
	 * empty because fields are assigned directly.
	 */
	public AgentVO findByIDIncludingDeleted(long oid) throws SlmException {
		Connection con = null;
		AgentVO agent = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_LOAD_INCLUDING_DELETED);
			DB2Utility.setLong(stmt, 1, oid);

			rs = stmt.executeQuery();
			if (rs.next()) {
				agent = new AgentVO();
				agent.oid = DB2Utility.getLong(rs, 1);
				agent.hostname = DB2Utility.getOptString(rs, 2);
				agent.ipAddress = DB2Utility.getOptString(rs, 3);
				agent.version = DB2Utility.getString(rs, 4);
				agent.osName = DB2Utility.getOptString(rs, 5);
				agent.osVersion = DB2Utility.getOptString(rs, 6);
				agent.pluginTime = DB2Utility.getDateTime(rs, 7);
				agent.scanTime = DB2Utility.getOptDateTime(rs, 8);
				agent.nodeOid = DB2Utility.getOptLong(rs, 9);
				agent.divisionOid = DB2Utility.getLong(rs, 10);
				agent.customerOid = DB2Utility.getLong(rs, 11);
				// The view's start_time column fills creationTime.
				agent.creationTime = DB2Utility.getGmtTimestamp(rs, 12);
				agent.securityLevel = DB2Utility.getShort(rs, 13);
				agent.hwScanTime = DB2Utility.getOptDateTime(rs, 14);
				// The view's end_time column fills lastModified.
				agent.lastModified = DB2Utility.getGmtTimestamp(rs, 15);
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);

			releaseConnection(con);
		}

		// The check sits after the finally block, so the connection is already released when the
		// exception is thrown.
		if (agent == null) {
			trace.jdebug("doLoad()", "Agent with id: " + oid
					+ " does not exist in database.");
			throw new SlmException("CODDB2002E");
		}

		return agent;

	}

	public List<AgentVO> getAgentsNotInDefaultDiv() throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// The default division id comes from the control table entry DEFAULT_DIVISION_ID.
			// Long.parseLong throws NumberFormatException when that stored value is not a decimal
			// number.
			ControlHandlerDAO cH = DAOFactory.getControlHandlerDAO();
			ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) cH
					.load("DEFAULT_DIVISION_ID");
			agents = sqlFindAgents(con, SQL_LOAD_AGENTS_NOT_WITHIN_DIVISION,
					new long[] { Long.parseLong(controlVO.getValue()) });
		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	public List<AgentVO> findPendingAgents() throws SlmException {
		List<AgentVO> result = null;
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_FIND_PENDING);
			// Binding the maximum end timestamp selects partial VM rows that are still open.
			DB2Utility.setDateTime(stmt, 1, DB2Utility.GMT_MAX_END_TIMESTAMP);

			result = sqlFindAgents(stmt);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}

	public List<AgentVO> findOrderedByRange(long firstId, int numberOfIds)
			throws SlmException {
		// The range runs from firstId to firstId + numberOfIds - 1. With firstId 100 and
		// numberOfIds 5, it asks for ids 100 to 104. With numberOfIds 0, the upper bound is below
		// the lower one and nothing is returned. Gaps in ids mean fewer rows come back.
		long lastId = firstId + (numberOfIds - 1);
		long[] oids = { firstId, lastId };

		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			// execute query
			agents = sqlFindAgents(con, SQL_FIND_ORDERED_BY_RANGE, oids);

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Returns list of Agents with the given hostname (case insensitive).
	 * 
	 * @param hostName
	 *            hostname to search for
	 * @return List of AgentVO objects with the same hostname
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> findByHostName(String hostName) throws SlmException {
		List<AgentVO> result = null;
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			con = getConnection();

			// execute query
			stmt = con.prepareStatement(SQL_FIND_BY_AGTHOSTNAME);
			// hostName must not be null, because toUpperCase is called on it before binding.
			DB2Utility.setString(stmt, 1, hostName.toUpperCase());
			result = sqlFindAgents(stmt);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}

	/**
	 * Finds division and organization that an agent belongs to.
	 * 
	 * @param agentOid
	 *            agent identifier
	 * @return Coolection of String array, the array elements forma list
	 *         containing following elements for the agents: agent id, agent
	 *         host name, division and organization
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public Collection<String[]> findByAgentId(long agentOid) throws SlmException {
		// Collects one four-element string array per row: agent id, hostname, division name,
		// customer name. The id is converted to text by getString. An empty list means no agent
		// with that id, or an agent whose division or customer row is missing.
		ResultSet rs = null;
		ArrayList<String[]> result = new ArrayList<String[]>();
		PreparedStatement stmt = null;
		Connection con = null;

		String id = null;
		String hostName = null;
		String divisionName = null;
		String organizationName = null;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_FIND_BY_AGENT_ID);

			stmt.setLong(1, agentOid);
			rs = stmt.executeQuery();
			while (rs.next()) {
				id = rs.getString(1);
				hostName = rs.getString(2);
				divisionName = rs.getString(3);
				organizationName = rs.getString(4);
				String[] line = { id, hostName, divisionName, organizationName };
				result.add(line);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Returns duplicate agents. Duplicate agent is an agent whose OS Name, OS
	 * Version, Node and Hostname match another agent's but has earlier plugin
	 * time.
	 * 
	 * @return list of duplicate agents.
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<AgentVO> getDuplicateAgents() throws SlmException {
		// Returns the older agents of each duplicate group; see
		// SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT for the matching rule.
		Connection con = null;
		List<AgentVO> agents = null;

		try {
			con = getConnection();

			agents = sqlFindAgents(con, SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT);

		} finally {
			releaseConnection(con);
		}

		return agents;
	}

	/**
	 * Returns true if there is any agent that is being in pending status for a
	 * given agent.
	 * 
	 * @param agentOid
	 *            agent identifier
	 * @return true if agent is in pending state, otherwise false
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public boolean checkExistencePendingById(long agentOid)
			throws SlmException {
		// Hands the agent id and the maximum end timestamp to the base-class sqlCheck as the
		// query's parameters, in placeholder order.
		long[] oids = { agentOid };

		Date[] date = new Date[1];
		date[0] = DB2Utility.GMT_MAX_END_TIMESTAMP;

		return sqlCheck(SQL_CHECK_PENDING_STATUS_BY_ID, oids, null, date);
	}

	/**
	 * The isolation level is passed through unchanged to the base-class sqlCount.
	 */
	public int countByCustomer(long customerOid, int isolationLevel)
			throws SlmException {
		long[] oids = { customerOid };
		return sqlCount(SQL_COUNT_BY_CUSTOMER, isolationLevel, oids, null, null);
	}

	public int countByDivision(long divisionOid, int isolationLevel)
			throws SlmException {
		long[] oids = { divisionOid };
		return sqlCount(SQL_COUNT_BY_DIVISION, isolationLevel, oids, null,
				null);
	}

	/**
	 * Counts agents in the division that have not completed a local scan since scanTime, including
	 * those that never scanned.
	 */
	public int countByDivisionScanTime(long divisionOid, Timestamp scanTime)
			throws SlmException {
		trace
				.debug("countByDivisionScanTime(long divisionOid, Timestamp currentTimestamp)");

		ResultSet rs = null;
		PreparedStatement stmt = null;
		Connection con = null;

		int result = 0;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_COUNT_BY_DIVISION_FAILED_SCAN);
			DB2Utility.setLong(stmt, 1, divisionOid);
			DB2Utility.setGmtTimestamp(stmt, 2, scanTime);

			rs = stmt.executeQuery();
			// A COUNT query always returns exactly one row, so reading column 1 of the first row
			// is enough.
			DB2Utility.forceNextResultSet(rs);
			result = rs.getInt(1);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}
	
	public int countByNode(long nodeOid, int isolationLevel)
			throws SlmException {
		long[] oids = { nodeOid };
		return sqlCount(SQL_COUNT_BY_NODE, isolationLevel, oids, null, null);
	}

	/**
	 * Returns last time agent within a given division scanned.
	 * 
	 * @param divisionId
	 *            division identifier
	 * @return time of the last (successful?) scan
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public Date getMaxScanTimeByDivision(long divisionId) throws SlmException {
		trace.entry("getMaxScanTimeByDivision()");

		Connection con = null;
		// The division id is written into the SQL text instead of being bound. A long prints only
		// digits and a possible minus sign, so the text stays a plain number.
		String query = SQL_MAX_SCAN_TIME_BY_DIVISION.replaceFirst("\\?", ""
				+ divisionId);
		PreparedStatement stmt = null;
		Timestamp time;

		try {
			con = getConnection();

			// execute query
			time = this.sqlExecuteQueryGmtTimestamp(query, con);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		trace.exit("getMaxScanTimeByDivision()");

		return time;
	}

	/**
	 * Marks inactive agent. Utility method in order to make agent inactive.
	 * 
	 * @param agentOid
	 *            agent identifier
	 * @return Result of update agents query
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public int markInactive(long agentOid) throws SlmException {
		// Returns 1 when the agent changed to inactive, and 0 when it was already inactive or no
		// such agent exists.
		Connection con = null;
		PreparedStatement stmt = null;

		int modifiedCount = 0;

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_MARK_INACTIVE);
			DB2Utility.setLong(stmt, 1, agentOid);
			modifiedCount = stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return modifiedCount;
	}
	
	public int markInactiveAllLastAliveBeforeDate(long timeInMillis)
	throws SlmException
	{
		// -1 is never returned: the method either assigns the update count or throws.
		int inactiveAgents = -1;
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try
		{
			conn = this.getConnection();
			
			stmt = conn.prepareStatement(SQL_MARK_INACTIVE_ALL_EXCEED_INACTIVITY_PERIOD);
			// The same inactive value is bound twice: once as the new value and once for the guard
			// that skips rows already inactive.
			DB2Utility.setInteger(stmt, 1, ACTIVE_FALSE);
			DB2Utility.setInteger(stmt, 2, ACTIVE_FALSE);
			// The bound is in milliseconds, matching how alive_time is stored.
			DB2Utility.setLong(stmt, 3, timeInMillis);
			inactiveAgents = stmt.executeUpdate();
		}
		catch(SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return inactiveAgents;
	}
	
	/**
	 * Deletes agents that are inactive, were last alive before timeInMillis, and belong to a type
	 * 0 division. Returns the number of deleted rows.
	 */
	public int deleteInactiveAgents( long timeInMillis )
	throws SlmException
	{
		int inactiveAgents = -1;
		
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try
		{
			conn = this.getConnection();
			stmt = conn.prepareStatement( SQL_DELETE_INACTIVE_AGENTS );
			// These two placeholders belong to the nested SQL_LOAD_INACTIVE_AGENTS query.
			DB2Utility.setInteger(stmt, 1, ACTIVE_FALSE);
			DB2Utility.setLong(stmt, 2, timeInMillis);
			inactiveAgents = stmt.executeUpdate();
		}
		catch(SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return inactiveAgents;
	}

	/**
	 * Marks unknown all agents in the list given.
	 * 
	 * @param agentList
	 *            list of agentVOs that needs to be marked.
	 * @return Result of update agents query
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public int[] markUnknown(List<AgentVO> agentList) throws SlmException {
		// Runs one batched update per listed agent and returns one count per agent, in list order:
		// 1 when the agent changed to unknown, 0 when it was already unknown or missing. A null or
		// empty list returns an empty array without touching the database.
		Connection con = null;
		PreparedStatement stmt = null;

		int[] modifiedCount = new int[0];

		if (agentList == null || agentList.isEmpty()) {
			return modifiedCount;
		}

		try {
			con = getConnection();

			stmt = con.prepareStatement(SQL_MARK_UNKNOWN);

			Iterator<AgentVO> iter = agentList.iterator();
			while (iter.hasNext()) {
				AgentVO agentVO = iter.next();
				DB2Utility.setLong(stmt, 1, agentVO.getOid());
				stmt.addBatch();
			}

			modifiedCount = stmt.executeBatch();

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return modifiedCount;
	}

	/**
	 * Forces a synchronization for specified agent. Effectively sets
	 * forcePlugIn flag on.
	 * 
	 * @param agents
	 *            agents to be forced to synced.
	 * @return Result of update agent query.
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public int[] forceAgentSynchronization(Set<AgentVO> agents)
			throws SlmException {
		// Raises force_plug_in for each agent in the set as one batch. The returned counts follow
		// the set's iteration order, with 0 for agents that were already flagged.
		trace.entry("forceAgentSynchronization()");

		Connection con = null;
		PreparedStatement stmt = null;

		int[] modifiedCount = new int[0];

		long currentAgentId;

		try {
			con = getConnection();

			Iterator<AgentVO> iter = agents.iterator();

			stmt = con.prepareStatement(SQL_MARK_UNSYNCHED_BY_AGENT);

			while (iter.hasNext()) {
				currentAgentId = iter.next().getOid();
				DB2Utility.setLong(stmt, 1, currentAgentId);
				stmt.addBatch();
			}

			modifiedCount = stmt.executeBatch();

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		trace.exit("forceAgentSynchronization()");
		return modifiedCount;
	}

	/**
	 * Updates scan time for selected agent.
	 * 
	 * @param agentOid
	 *            agent identifier
	 * @param scanTime
	 *            scan time
	 * @param localScanTime
	 *            time of local agent's scan
	 * @throws SlmException
	 *             if any operation fails
	 */
	public void updateAgentScanTimes(long agentOid, Timestamp scanTime,
			Timestamp localScanTime) throws SlmException {
		// Stores both scan times and fills a missing hardware-scan server time from the
		// agent-reported hardware-scan time. An existing server time is written back unchanged,
		// and a missing one stays NULL when there is no agent hardware time either.
		trace.jdebug("UpdatingAgentScanTime", "agentId, ts");

		PreparedStatement stmtUpdateScanTime = null;
		PreparedStatement stmtHwscanTime = null;
		ResultSet rs = null;
		Connection conn = null;
		Timestamp hwScanServerTime;
		Timestamp hwScanTime;

		try {
			conn = getConnection();

			stmtHwscanTime = conn.prepareStatement(SQL_GET_HWSCAN_TIME);
			stmtHwscanTime.setLong(1, agentOid);
			rs = stmtHwscanTime.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// The id column is read and discarded; only columns 2 and 3 matter.
			DB2Utility.getLong(rs, 1);
			hwScanServerTime = DB2Utility.getOptGmtTimestamp(rs, 2);
			hwScanTime = DB2Utility.getOptGmtTimestamp(rs, 3);

			/*
			 * If hwScanServerTime is empty and hwScanTime is not we need to
			 * convert hwScanTime to server time. In order to
			 * do it we calculate the difference between scan_time
			 * and local_scan_time - so we get the offset.
			 * Then we calculate hwscan_server_time by adding the offset to
			 * hwscan_time reported by agent.
			 */
			if (hwScanServerTime == null && hwScanTime != null) {
				// Example: scanTime 12:02:00 (server) and localScanTime 12:00:00 (agent) give an
				// offset of +120000 ms, so an agent hwScanTime of 10:00:00 becomes a server time
				// of 10:02:00. A negative offset shifts the time backwards the same way.
				long scanTimesOffset = scanTime.getTime()
						- localScanTime.getTime();
				hwScanServerTime = new Timestamp(hwScanTime.getTime()
						+ scanTimesOffset);
			}

			stmtUpdateScanTime = conn.prepareStatement(SQL_UPDATE_SCAN_TIME);

			DB2Utility.setGmtTimestamp(stmtUpdateScanTime, 1, scanTime);
			DB2Utility.setGmtTimestamp(stmtUpdateScanTime, 2, localScanTime);
			// The optional setter is needed because the value can still be null here.
			DB2Utility.setOptGmtTimestamp(stmtUpdateScanTime, 3,
					hwScanServerTime);
			DB2Utility.setLong(stmtUpdateScanTime, 4, agentOid);

			stmtUpdateScanTime.executeUpdate();
		} catch (SQLException e) {
			trace.jerror("updateAgentScanTimes", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmtUpdateScanTime);
			DB2Utility.close(stmtHwscanTime);
			DB2Utility.close(rs);
			releaseConnection(conn);
		}
	}

	/**
	 * Informs database about finished agent's scan of inventory.
	 * 
	 * @param agentOid
	 *            agent identifier
	 * @param ts
	 *            time of finished scan inventory
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public void updateAgentEvent(long agentOid, Timestamp ts)
			throws SlmException {
		// Adds one inventory event row per call. Repeated calls for the same agent and time add
		// repeated rows.
		trace.jdebug("updateAgentEvent", "agentOid, ts");

		PreparedStatement stmtLogScanEvent = null;
		Connection conn = null;

		try {
			conn = getConnection();

			stmtLogScanEvent = conn.prepareStatement(SQL_LOG_EVENT);
			DB2Utility.setLong(stmtLogScanEvent, 1, agentOid);
			DB2Utility.setGmtTimestamp(stmtLogScanEvent, 2, ts);

			stmtLogScanEvent.executeUpdate();

		} catch (SQLException e) {
			trace.jerror("updateAgentEvent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Prepare to return to pool
			DB2Utility.close(stmtLogScanEvent);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns the stored millisecond alive time for the agent. The -1 starting value is replaced
	 * by the read or the method throws.
	 */
	public long getAliveTime(long agentOid) throws SlmException {
		trace.debug("retrieveAliveTime(" + agentOid + ")");
		long aliveTime = -1;
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			con = getConnection();

			statement = con.prepareStatement(SQL_SELECT_ALIVE);
			DB2Utility.setLong(statement, 1, agentOid);
			result = statement.executeQuery();
			DB2Utility.forceNextResultSet(result);
			aliveTime = result.getLong(1);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(statement);
			releaseConnection(con);
		}
		return aliveTime;
	}

	/**
	 * Update first, insert when no row was updated, so an agent gets an alive row on its first
	 * report and later reports overwrite it.
	 */
	public void updateAliveTime(long oid, long aliveTime) throws SlmException {
		trace.debug("setAliveTime(" + oid + "," + aliveTime + ")");
		Connection con = null;
		PreparedStatement updateStatement = null;
		PreparedStatement insertStatement = null;

		int result = -1;

		try {
			con = getConnection();
			updateStatement = con.prepareStatement(SQL_UPDATE_ALIVE);
			DB2Utility.setLong(updateStatement, 1, aliveTime);
			DB2Utility.setLong(updateStatement, 2, oid);
			result = updateStatement.executeUpdate();

			if (result < 1) {
				insertStatement = con.prepareStatement(SQL_INSERT_ALIVE);
				DB2Utility.setLong(insertStatement, 1, oid);
				DB2Utility.setLong(insertStatement, 2, aliveTime);
				insertStatement.executeUpdate();
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(insertStatement);
			DB2Utility.close(updateStatement);
			releaseConnection(con);
		}
	}

	/**
	 * Returns 1 when the active value changed and 0 when it already had that status or the agent
	 * does not exist.
	 */
	public int updateAgentActivity(long oid, short status) throws SlmException {
		Connection con = null;
		PreparedStatement agentUpdate = null;
		int modifiedCount = 0;
		try {
			con = getConnection();
			agentUpdate = con.prepareStatement(SQL_UPDATE_AGENT_ACTIVE);
			DB2Utility.setShort(agentUpdate, 1, status);
			DB2Utility.setLong(agentUpdate, 2, oid);
			DB2Utility.setShort(agentUpdate, 3, status);
			modifiedCount = agentUpdate.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(agentUpdate);
			releaseConnection(con);
		}
		return modifiedCount;
	}

	/**
	 * Same change-only update as updateAgentActivity, applied to sw_scan_config_time.
	 */
	public int updateAgentSwScanConfigTime(long oid,
			Date swScanConfigTime) throws SlmException {
		return updateAgentScanConfigTime(oid, swScanConfigTime,
				SQL_UPDATE_AGENT_SW_SCAN_CONFIG_TIME);
	}

	/**
	 * Same as updateAgentSwScanConfigTime, applied to remote_sw_scan_config_time.
	 */
	public int updateAgentRemoteSwScanConfigTime(long oid,
			Date remoteSwScanConfigTime) throws SlmException {
		return updateAgentScanConfigTime(oid, remoteSwScanConfigTime,
				SQL_UPDATE_AGENT_REMOTE_SW_SCAN_CONFIG_TIME);
	}

	/**
	 * Shared body for the two scan-config updates. The statement text picks the column, and the
	 * time is bound both as the new value and for the change-only guard.
	 */
	private int updateAgentScanConfigTime(long oid, Date scanConfigTime, String statement) throws SlmException {
		Connection con = null;
		PreparedStatement agentUpdate = null;
		int modifiedCount = 0;
		try {
			con = getConnection();
			agentUpdate = con.prepareStatement(statement);
			DB2Utility.setDateTime(agentUpdate, 1, scanConfigTime);
			DB2Utility.setLong(agentUpdate, 2, oid);
			DB2Utility.setDateTime(agentUpdate, 3, scanConfigTime);
			modifiedCount = agentUpdate.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(agentUpdate);
			releaseConnection(con);
		}
		return modifiedCount;
	}

	/**
	 * Updates divisions for specified agents.
	 * 
	 * @param agentIDs
	 *            table with agent identifiers to be updated
	 * @param divisionID
	 *            target division identifier
	 * @return Table with agent identifier for the agents which were not
	 *         updated.
	 * @throws SlmException
	 *             denotes error occurred while processing a request
	 */
	public List<Long> updateDivisionForAgents(long[] agentIDs, long divisionID)
			throws SlmException {
		// Moves agents to a division in two batches and returns the ids whose agent row was not
		// changed. The group links in res_group_rel are moved in the same call.
		Connection con = null;
		PreparedStatement stmt = null;
		PreparedStatement relStmt = null;

		int[] queryResults = new int[0];

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_UPDATE_DIVISION_ID);
			relStmt = con.prepareStatement(SQL_UPDATE_RESOURCE_GROUP);
			if (agentIDs != null) {
				for (int i = 0; i < agentIDs.length; i++) {
					DB2Utility.setLong(stmt, 1, divisionID);
					DB2Utility.setLong(stmt, 2, agentIDs[i]);
					DB2Utility.setLong(stmt, 3, divisionID);
					stmt.addBatch();
					DB2Utility.setLong(relStmt, 1, divisionID);
					DB2Utility.setLong(relStmt, 2, agentIDs[i]);
					// The agent id is bound twice in the group statement: once as resource_id and
					// once for the subquery that reads the agent's current division.
					DB2Utility.setLong(relStmt, 3, agentIDs[i]);
					relStmt.addBatch();
				}
			}
			// The group batch must run first, because its subquery matches on the agent's current
			// division. Running the agent update first would make the subquery return the new
			// division, and the link would no longer match.
			relStmt.executeBatch();
			queryResults = stmt.executeBatch();
		} catch (SQLException sqle) {
			trace.jerror("updateDivisionForAgents", sqle);
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(relStmt);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return getNotUpdatedAgentsId(agentIDs, queryResults);
	}

	/**
	 * Pairs each id with its update count and keeps the ids whose count is 0. For ids [5, 6, 7]
	 * with counts [1, 0, 1] it returns [6]. A count of -2 (the JDBC SUCCESS_NO_INFO value) is
	 * non-zero and counts as updated. When the two arrays differ in length, nothing can be paired,
	 * so it logs and returns an empty list.
	 */
	private List<Long> getNotUpdatedAgentsId(long[] allAgentIDs,
			int[] updateResults) {
		if (updateResults.length != allAgentIDs.length) {
			trace
					.jlog("getNotUpdatedAgentsId",
							"Table with agents id is not the same length as a query result table");
			return new ArrayList<Long>();
		}

		List<Long> agentsId = new ArrayList<Long>();
		for (int i = 0; i < allAgentIDs.length; i++) {
			if (updateResults[i] == 0) {
				agentsId.add(allAgentIDs[i]);
			}
		}

		return agentsId;
	}

	/**
	 * Loads the full agent row only when an alive row exists for it, and throws the same not-found
	 * error as findByIDIncludingDeleted otherwise.
	 */
	public AgentVO findAlive(long agentOid) throws SlmException {
		Connection con = null;
		List<AgentVO> agents = null;
		try {
			con = getConnection();
			agents = sqlFindAgents(con, SQL_FIND_ALIVE,
					new long[] { agentOid });
		} finally {
			releaseConnection(con);
		}
		if (agents == null || agents.size() == 0) {
			trace.jdebug("findAlive(long agentOid)", "Alive agent with id: "
					+ agentOid + " does not exist in database.");
			throw new SlmException("CODDB2002E");
		}
		return agents.get(0);
	}

	/**
	 * Converts the flag to 1 or 0 and the date to a Timestamp, then passes both as parameters 1
	 * and 2 to the base-class executeUpdate. Returns its result.
	 */
	public int updateHWResetForManagedUpdateLowerThan(
			Date boundaryDate, boolean hwReset) throws SlmException {
		return executeUpdate(SQL_UPDATE_RESET_HW_FOR_ALL_WITH_MANAGED_UPDATE_LOWER_THAN,
				hwReset ? (short) 1 : (short) 0, new Timestamp(boundaryDate
						.getTime()));
	}

	/**
	 * Like updateHWResetForManagedUpdateLowerThan, but only for agents not updated since the
	 * given time whose node was updated at or after it.
	 */
	public int updateHWResetForNotUpdateAgentUpdatedNode(Date lastManagedUpdateBefore, boolean isResetHW)
			throws SlmException {
		// The same boundary fills both time placeholders of the statement.
		Timestamp boundary = new Timestamp(lastManagedUpdateBefore.getTime());
		return executeUpdate(SQL_RESET_WITH_MANAGED_UPDATE_LOWER_THAN_AND_UPDATED_NODE,
				isResetHW ? (short) 1 : (short) 0, boundary, boundary);
	}

	@SuppressWarnings("unchecked")
	public void updateUseSignaturesTime(Long agentId) throws SlmException {
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = this.getConnection();
			stmt = con.prepareStatement(
					SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT);
			stmt.setLong(1, agentId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "updateUseSignatureTime");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void updateUseSignaturesTimes(Set<Long> agentIdsSet) throws SlmException{
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			String query =
				SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP.replaceFirst(INCLAUSE, 
										DbUtility.buildInClauseNums(agentIdsSet, null));
			con = this.getConnection();
			stmt = con.prepareStatement(query);
			stmt.executeUpdate();
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "updateUseSignaturesTimes");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		} 	
	}
	
	// private methods

	private List<AgentVO> sqlFindAgents(Connection con, String sqlQuery)
			throws SlmException {
		return sqlFindAgents(con, sqlQuery, null);
	}

	/**
	 * Binds each oid as a long at positions 1..n in array order, then reads the rows. The caller
	 * owns the connection; the statement is opened and closed here.
	 */
	private List<AgentVO> sqlFindAgents(Connection con, String sqlQuery,
			long[] oids) throws SlmException {
		List<AgentVO> result = null;
		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(sqlQuery);
			if (oids != null) {
				for (int i = 0; i < oids.length; i++) {
					DB2Utility.setLong(stmt, i + 1, oids[i]);
				}
			}
			result = sqlFindAgents(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
		return result;
	}

	/**
	 * Runs an already-bound statement and maps each row. The list is never null, only empty when
	 * there are no rows. Only the result set is closed here; the statement belongs to the caller.
	 */
	private List<AgentVO> sqlFindAgents(PreparedStatement stmt)
			throws SQLException {
		ResultSet rs = null;
		List<AgentVO> result = new ArrayList<AgentVO>();

		try {
			rs = stmt.executeQuery();

			while (rs.next()) {
				AgentVO agentVO = setAgentVOAttributes(rs);

				result.add(agentVO);
			}
		} finally {
			DB2Utility.close(rs);
		}
		return result;
	}

	/**
	 * Writes the first alive row for a new agent on a connection from getConnection. A
	 * SQLException is passed to the caller unconverted.
	 */
	private void insertAliveTime(long oid, long aliveTime) throws SQLException {
		trace.debug("insertAliveTime(" + oid + "," + aliveTime + ")");
		Connection con = null;
		PreparedStatement insertStatement = null;

		try {
			con = getConnection();

			insertStatement = con.prepareStatement(SQL_INSERT_ALIVE);
			DB2Utility.setLong(insertStatement, 1, oid);
			DB2Utility.setLong(insertStatement, 2, aliveTime);
			insertStatement.execute();
		} finally {
			DB2Utility.close(insertStatement);
			releaseConnection(con);
		}
	}

	/**
	 * Writes last_managed_update and reset_hw, then reset_sw, for the status row with the VO's
	 * oid. A status row that does not exist is simply not updated, without an error.
	 */
	public void updateAgentHardwareStatus(
			AgentHardwareStatusVO hardwareStatusVo) throws SlmException {
		trace.debug("updateAgentHardwareStatus");
		Connection con = null;
		PreparedStatement updateStatement = null;
		try {
			con = getConnection();
			updateStatement = con
					.prepareStatement(SQL_UPDATE_AGENT_HARDWARE_STATUS);
			// A null lastManagedUpdate is stored as NULL. Otherwise it is converted to a Timestamp
			// with the same millisecond value.
			DB2Utility
					.setOptGmtTimestamp(
							updateStatement,
							1,
							hardwareStatusVo.lastManagedUpdate == null ? null
									: new Timestamp(
											hardwareStatusVo.lastManagedUpdate
													.getTime()));
			DB2Utility.setShort(updateStatement, 2, hardwareStatusVo
					.getResetHW());
			DB2Utility.setLong(updateStatement, 3, hardwareStatusVo.getOid());
			updateStatement.execute();
			// The first statement is closed before the variable is reused, so the finally block
			// only has to close the second.
			DB2Utility.close(updateStatement);
			updateStatement = con.prepareStatement(SQL_UPDATE_AGENT_RESET_SW);
			DB2Utility.setShort(updateStatement, 1, hardwareStatusVo.getResetSW());
			DB2Utility.setLong(updateStatement, 2, hardwareStatusVo.getOid());
			updateStatement.execute();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(updateStatement);
			releaseConnection(con);
		}
	}

	/**
	 * Loads the status row for an agent and throws an SlmException carrying the oid when it is
	 * missing. reset_sw comes from a second query, and it stays 0 when that query finds no row or
	 * the column is NULL.
	 */
	public AgentHardwareStatusVO loadAgentHardwareStatus(long oid)
			throws SlmException {
		AgentHardwareStatusVO result = null;
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_AGENT_HARDWARE_STATUS);
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				trace
						.jdebug("loadAgentHardwareStatus()",
								"Agent Hardware Status with id: " + oid
										+ " does not exist in database.");
				throw new SlmException(
						"CODDB3013E", new Object[] {
								Long.toString(oid) });
			}

			result = new AgentHardwareStatusVO();
			result.oid = oid;
			result.lastManagedUpdate = DB2Utility.getOptGmtTimestamp(
					rs, 1);
			result.resetHw = DB2Utility.getShort(rs, 2);
			// The first result set and statement are closed here because both variables are reused
			// for the reset_sw query.
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			stmt = con.prepareStatement(SQL_LOAD_AGENT_RESET_SW);
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result.resetSw = (short) DB2Utility.getOptInt(rs, 1, 0);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Binds the 29 placeholders of SQL_INSERT in column order, with the id last. Required fields
	 * use plain setters and nullable ones the optional setters.
	 */
	private void setAgentVOStatement(PreparedStatement stmt, AgentVO agentVO)
			throws SQLException {

		int i = 1;
		DB2Utility.setOptString(stmt, i++, agentVO.hostname);
		DB2Utility.setOptString(stmt, i++, agentVO.ipAddress);
		DB2Utility.setString(stmt, i++, agentVO.version);
		DB2Utility.setOptString(stmt, i++, agentVO.osName);
		DB2Utility.setOptString(stmt, i++, agentVO.osNameFull);
		DB2Utility.setOptString(stmt, i++, agentVO.osVersion);
		DB2Utility.setDateTime(stmt, i++, agentVO.pluginTime);
		DB2Utility.setDateTime(stmt, i++, agentVO.creationTime);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.scanTime);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.localScanTime);
		DB2Utility.setShort(stmt, i++, agentVO.active);
		DB2Utility.setOptLong(stmt, i++, agentVO.nodeOid);
		DB2Utility.setLong(stmt, i++, agentVO.divisionOid);
		DB2Utility.setLong(stmt, i++, agentVO.customerOid);
		DB2Utility.setShort(stmt, i++, agentVO.securityLevel);
		DB2Utility.setOptBoolean(stmt, i++, agentVO.inventorySynced);
		DB2Utility.setShort(stmt, i++, agentVO.forcePlugIn);
		DB2Utility.setOptString(stmt, i++, agentVO.customData1);
		DB2Utility.setOptString(stmt, i++, agentVO.customData2);
		DB2Utility.setOptString(stmt, i++, agentVO.customData3);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.hwScanServerTime);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.hwScanTime);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.catalogTime);
		// Stores the three-state Boolean as NULL, 1 or 0.
		DB2Utility.setOptShort(stmt, i++,
				agentVO.catalogAligned == null ? null
						: agentVO.catalogAligned ? (short) 1 : (short) 0);
		DB2Utility.setOptDateTime(stmt, i++, agentVO.lastScanHW);
		DB2Utility.setOptBoolean(stmt, i++, agentVO.dsdEnabled);
		DB2Utility.setLong(stmt, i++, agentVO.status);
		DB2Utility.setOptString(stmt, i++, agentVO.packetIpAddress);
		DB2Utility.setLong(stmt, i++, agentVO.oid);
	}

	/**
	 * Maps one row of ALL or AGENT_ALL by position. Fields are assigned directly, not through the
	 * setters, so a freshly loaded agent has no columns recorded for update.
	 */
	private AgentVO setAgentVOAttributes(ResultSet rs) throws SQLException {
		AgentVO agentVO = new AgentVO();
		int i = 1;
		agentVO.oid = DB2Utility.getLong(rs, i++);
		agentVO.hostname = DB2Utility.getOptString(rs, i++);
		agentVO.ipAddress = DB2Utility.getOptString(rs, i++);
		agentVO.version = DB2Utility.getString(rs, i++);
		agentVO.osName = DB2Utility.getOptString(rs, i++);
		agentVO.osNameFull = DB2Utility.getOptString(rs, i++);
		agentVO.osVersion = DB2Utility.getOptString(rs, i++);
		agentVO.pluginTime = DB2Utility.getDateTime(rs, i++);
		agentVO.scanTime = DB2Utility.getOptDateTime(rs, i++);
		agentVO.localScanTime = DB2Utility.getOptDateTime(rs, i++);
		agentVO.active = DB2Utility.getShort(rs, i++);
		agentVO.nodeOid = DB2Utility.getOptLong(rs, i++);
		agentVO.divisionOid = DB2Utility.getLong(rs, i++);
		agentVO.customerOid = DB2Utility.getLong(rs, i++);
		agentVO.creationTime = DB2Utility.getGmtTimestamp(rs, i++);
		agentVO.securityLevel = DB2Utility.getShort(rs, i++);
		agentVO.inventorySynced = DB2Utility.getOptBoolean(rs, i++);
		agentVO.forcePlugIn = DB2Utility.getShort(rs, i++);
		agentVO.customData1 = DB2Utility.getOptString(rs, i++);
		agentVO.customData2 = DB2Utility.getOptString(rs, i++);
		agentVO.customData3 = DB2Utility.getOptString(rs, i++);
		agentVO.hwScanServerTime = DB2Utility.getOptDateTime(rs, i++);
		agentVO.hwScanTime = DB2Utility.getOptDateTime(rs, i++);
		agentVO.catalogTime = DB2Utility.getOptDateTime(rs, i++);
		agentVO.lastModified = DB2Utility.getGmtTimestamp(rs, i++);
		// Any non-zero value reads as true, and NULL stays null.
		Short catalogAligned = DB2Utility.getOptShort(rs, i++);
		agentVO.catalogAligned = (catalogAligned == null) ? null
				: catalogAligned != 0;
		agentVO.lastScanHW = DB2Utility.getOptDateTime(rs, i++);
		agentVO.swScanConfigTime = DB2Utility.getGmtTimestamp(rs, i++);
		agentVO.remoteSwScanConfigTime = DB2Utility.getGmtTimestamp(rs, i++);
		agentVO.useSignaturesTime = DB2Utility.getOptGmtTimestamp(rs, i++);
		agentVO.dsdEnabled = DB2Utility.getBoolean(rs, i++);
		agentVO.status = DB2Utility.getLong(rs, i++);
		agentVO.packetIpAddress = DB2Utility.getOptString(rs, i++);
		return agentVO;
	}

	/**
	 * Refreshes lastModified from the database for each agent after doUpdate has written them. It
	 * throws when an element is not an AgentVO.
	 */
	private void setLastModifiedForAgents(Connection con, List<PersistentVO> pVOs) throws SlmException {
		for (PersistentVO pVO : pVOs) {
			AgentVO agentVO = null;
			if (pVO instanceof AgentVO) {
				agentVO = (AgentVO) pVO;
			} else {
				throw objectTypeIncorrectSlmException();
			}
			agentVO.lastModified = getDbLastModified(agentVO, con);
		}
	}
	
	// INNER CLASS: agentCacheVO

	/**
	 * Value Object class with the agent fields kept in the agent cache.
	 */
	public static class AgentCacheVO extends PersistentVO {
		private String version;

		private long divisionOid;

		private Date useSignaturesTime;

		private Date remoteSwScanConfigTime;

		private Date swScanConfigTime;

		private String osName;
		
		/**
		 * NULL from the LEFT JOIN when the agent has no open VM relation.
		 */
		private Short vmType;
		
		/**
		 * NULL when the agent has no node row.
		 */
		private String nodeName;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public long getDivisionOid() {
			return divisionOid;
		}

		public void setDivisionOid(long divisionOid) {
			this.divisionOid = divisionOid;
		}

		public Date getUseSignaturesTime() {
			return useSignaturesTime;
		}

		public void setUseSignaturesTime(Date useSignaturesTime) {
			this.useSignaturesTime = useSignaturesTime;
		}

		public Date getRemoteSwScanConfigTime() {
			return remoteSwScanConfigTime;
		}

		public void setRemoteSwScanConfigTime(Date remoteSwScanConfigTime) {
			this.remoteSwScanConfigTime = remoteSwScanConfigTime;
		}

		public Date getSwScanConfigTime() {
			return swScanConfigTime;
		}

		public void setSwScanConfigTime(Date swScanConfigTime) {
			this.swScanConfigTime = swScanConfigTime;
		}

		public String getOsName() {
			return osName;
		}

		public void setOsName(String osName) {
			this.osName = osName;
		}

		public Short getVmType() {
			return vmType;
		}

		public void setVmType(Short vmType) {
			this.vmType = vmType;
		}

		public String getNodeName() {
			return nodeName;
		}

		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
		
		/**
		 * Starts with "AgentVO" rather than the class's own name.
		 */
		public String toString() {
			return "AgentVO oid=" + oid + " version=" + version + " osName="
					+ osName + " divisionOid=" + divisionOid + " swScanConfigTime=" +
					swScanConfigTime + " remoteSwScanConfigTime=" +
					remoteSwScanConfigTime + " useSignaturesTime=" + useSignaturesTime + 
					" vmType=" + vmType + " nodeName=" + nodeName;
		}

	}

	// INNER CLASS: agentVO

	/**
	 * Value Object generic type
	 */
	public static class AgentVO extends PersistentVO {
		private String hostname;

		private String ipAddress;

		private String version;

		private String osName;

		private String osNameFull;

		private String osVersion;

		private Date pluginTime;

		private Date scanTime = null;

		private Date localScanTime = null;

		/**
		 * A new agent starts as active.
		 */
		private short active = ACTIVE_TRUE;

		private Long nodeOid;

		private long divisionOid;

		private long customerOid;

		private Date creationTime = null;

		private short securityLevel;

		private Boolean inventorySynced;

		/**
		 * A new agent starts with no forced plugin.
		 */
		private short forcePlugIn = FORCE_PLUG_IN_OFF;

		private String customData1;

		private String customData2;

		private String customData3;

		private Date hwScanServerTime = null;

		private Date hwScanTime = null;

		private Date catalogTime = null;

		private Boolean catalogAligned;

		private Date lastScanHW;

		private Date swScanConfigTime;

		private Date remoteSwScanConfigTime;

		private Date useSignaturesTime;

		private boolean dsdEnabled;

		private long status = 0;

		private String packetIpAddress;

		/**
		 * Names of columns changed through the setters since the object was built or the set was
		 * last replaced. It is a HashSet, so a column changed twice appears once and the order is
		 * not defined. doUpdate fixes one order for each update.
		 */
		private Set<String> columnsToUpdate = new HashSet<String>();

		public String toString() {
			return "AgentVO oid=" + oid + " hostname=" + hostname
					+ " ipAddress=" + ipAddress + " version=" + version
					+ " osName=" + osName + " osNameFull=" + osNameFull
					+ " osVersion=" + osVersion + " pluginTime=" + pluginTime
					+ " active=" + active + " scanTime=" + scanTime
					+ " inventorySynced=" + inventorySynced + " nodeOid="
					+ nodeOid + " divisionOid=" + divisionOid + " customerOid="
					+ customerOid + " securityLevel=" + securityLevel
					+ " forcePlugIn=" + forcePlugIn + " customData1="
					+ customData1 + " customData2=" + customData2
					+ " customData3=" + customData3 + " hwScanServerTime="
					+ hwScanServerTime + " hwScanTime=" + hwScanTime
					+ " catalogTime=" + catalogTime + " catalogAligned="
					+ catalogAligned + " lastScanHW=" + lastScanHW
					+ " swScanConfigTime=" + swScanConfigTime
					+ "remoteSwScanConfigTime=" + remoteSwScanConfigTime
					+ "useSignaturesTime=" + useSignaturesTime
					+ "dsdEnabled=" + dsdEnabled
					+ " status=" + status
					+ "packetIpAddress=" + packetIpAddress;
		}

		// setters

		public void setHostname(String value) {
			// A change is detected without failing on null. A null value counts as a change only
			// when the current value is non-null; otherwise equals decides. "a" to "a" records
			// nothing, null to null records nothing, "a" to null records hostname. The other
			// object-typed setters use the same test.
			if (value == null ? value != this.hostname : !value
					.equals(this.hostname)) {
				columnsToUpdate.add("hostname");
				this.hostname = value;
			}
		}

		public void setIpAddress(String value) {
			if (value == null ? value != this.ipAddress : !value
					.equals(this.ipAddress)) {
				columnsToUpdate.add("ip_address");
				this.ipAddress = value;
			}
		}

		public void setVersion(String value) {
			if (value == null ? value != this.version : !value
					.equals(this.version)) {
				columnsToUpdate.add("version");
				this.version = value;
			}
		}

		public void setOsName(String value) {
			if (value == null ? value != this.osName : !value
					.equals(this.osName)) {
				columnsToUpdate.add("os_name");
				this.osName = value;
			}
		}

		public void setOsNameFull(String value) {
			if (value == null ? value != this.osNameFull : !value
					.equals(this.osNameFull)) {
				columnsToUpdate.add("os_name_full");
				this.osNameFull = value;
			}
		}
		
		public void setOsVersion(String value) {
			if (value == null ? value != this.osVersion : !value
					.equals(this.osVersion)) {
				columnsToUpdate.add("os_version");
				this.osVersion = value;
			}
		}

		public void setSecurityLevel(short value) {
			if (value != this.securityLevel) {
				columnsToUpdate.add("security_level");
				this.securityLevel = value;
			}
		}

		public void setPluginTime(Date value) {
			// Date.equals compares millisecond values, but Timestamp.equals returns false for any
			// argument that is not a Timestamp. A Timestamp passed while the field holds a plain
			// Date with the same time therefore still records the column.
			if (value == null ? value != this.pluginTime : !value
					.equals(this.pluginTime)) {
				columnsToUpdate.add("plugin_time");
				this.pluginTime = value;
			}
		}

		public void setDivisionOid(long value) {
			if (value != this.divisionOid) {
				columnsToUpdate.add("division_id");
				this.divisionOid = value;
			}
		}

		public void setNodeOid(Long value) {
			if (value == null ? value != this.nodeOid : !value
					.equals(this.nodeOid)) {
				columnsToUpdate.add("node_id");
				this.nodeOid = value;
			}
		}

		public void setCustomerOid(long value) {
			if (value != this.customerOid) {
				columnsToUpdate.add("customer_id");
				this.customerOid = value;
			}
		}

		/**
		 * The int is compared before the cast to short. A value such as 65537 differs from 1, so
		 * the column is recorded, yet the stored short becomes 1.
		 */
		public void setActive(int value) {
			if (value != this.active) {
				columnsToUpdate.add("active");
				this.active = (short) value;
			}
		}

		public void setScanTime(Date value) {
			if (value == null ? value != this.scanTime : !value
					.equals(this.scanTime)) {
				columnsToUpdate.add("scan_time");
				this.scanTime = value;
			}
		}

		public void setLocalScanTime(Date value) {
			if (value == null ? value != this.localScanTime : !value
					.equals(this.localScanTime)) {
				columnsToUpdate.add("local_scan_time");
				this.localScanTime = value;
			}
		}

		public void setInventorySynced(Boolean bool) {
			if (bool == null ? bool != this.inventorySynced : !bool
					.equals(this.inventorySynced)) {
				columnsToUpdate.add("inv_synced");
				this.inventorySynced = bool;
			}
		}

		public void setForcePlugIn(short s) {
			if (s != this.forcePlugIn) {
				columnsToUpdate.add("force_plug_in");
				this.forcePlugIn = s;
			}
		}

		public void setCustomData1(String value) {
			if (value == null ? value != this.customData1 : !value
					.equals(this.customData1)) {
				columnsToUpdate.add("custom_data1");
				this.customData1 = value;
			}
		}

		public void setCustomData2(String value) {
			if (value == null ? value != this.customData2 : !value
					.equals(this.customData2)) {
				columnsToUpdate.add("custom_data2");
				this.customData2 = value;
			}
		}

		public void setCustomData3(String value) {
			if (value == null ? value != this.customData3 : !value
					.equals(this.customData3)) {
				columnsToUpdate.add("custom_data3");
				this.customData3 = value;
			}
		}

		public void setHwScanServerTime(Date value) {
			if (value == null ? value != this.hwScanServerTime : !value
					.equals(this.hwScanServerTime)) {
				columnsToUpdate.add("hwscan_server_time");
				this.hwScanServerTime = value;
			}
		}

		public void setHwScanTime(Date value) {
			if (value == null ? value != this.hwScanTime : !value
					.equals(this.hwScanTime)) {
				columnsToUpdate.add("hwscan_time");
				this.hwScanTime = value;
			}
		}

		public void setCatalogTime(Date value) {
			if (value == null ? value != this.catalogTime : !value
					.equals(this.catalogTime)) {
				columnsToUpdate.add("catalog_time");
				this.catalogTime = value;
			}
		}
		
		/**
		 * Not tracked in columnsToUpdate, and there is no set_creation_time binder, so creation
		 * time cannot be changed through doUpdate.
		 */
		public void setCreationTime(Date value) {
			this.creationTime = value;
		}

		public void setCatalogAligned(Boolean value) {
			if (value == null ? value != this.catalogAligned : !value
					.equals(this.catalogAligned)) {
				columnsToUpdate.add("catalog_aligned");
				this.catalogAligned = value;
			}
		}

		public void setLastScanHW(Date lastScanHW) {
			if (lastScanHW == null ? lastScanHW != this.lastScanHW : !lastScanHW
					.equals(this.lastScanHW)) {
				columnsToUpdate.add("last_scan_hw");
				this.lastScanHW = lastScanHW;
			}
		}

		public void setUseSignaturesTime(Date useSignaturesTime) {
			if (useSignaturesTime == null ? useSignaturesTime != this.useSignaturesTime :
					!useSignaturesTime.equals(this.useSignaturesTime)) { 
				columnsToUpdate.add("use_signatures_time");
				this.useSignaturesTime = useSignaturesTime;
			}	
		}
		
		public void setSwScanConfigTime(Date swScanConfigTime) {
			if (swScanConfigTime == null ? swScanConfigTime != this.swScanConfigTime :
					!swScanConfigTime.equals(this.swScanConfigTime)) {
				columnsToUpdate.add(SW_SCAN_CONFIG_TIME_COLUMN);
				this.swScanConfigTime = swScanConfigTime;
			}
		}

		public void setRemoteSwScanConfigTime(
				Date remoteSwScanConfigTime) {
			if (remoteSwScanConfigTime == null ? remoteSwScanConfigTime != this.remoteSwScanConfigTime :
					!remoteSwScanConfigTime.equals(this.remoteSwScanConfigTime)) {
				columnsToUpdate.add(REMOTE_SW_SCAN_CONFIG_TIME_COLUMN);
				this.remoteSwScanConfigTime = remoteSwScanConfigTime;
			}
		}

		public void setDsdEnabled(boolean dsdEnabled) {
			if (dsdEnabled != this.dsdEnabled) {
				columnsToUpdate.add("dsd_enabled");
				this.dsdEnabled = dsdEnabled;
			}
		}

		public void setStatus(long status) {
			if (status != this.status) {
				columnsToUpdate.add("status");
				this.status = status;
			}
		}
		
		public void setPacketIpAddress(String ipAddress) {
			if (ipAddress == null ? ipAddress != this.packetIpAddress : !ipAddress.equals(this.packetIpAddress)) {
				columnsToUpdate.add("packet_ip_address");
				this.packetIpAddress = ipAddress;
			}
		}
		
		/**
		 * Replaces the tracking set itself. Passing an empty set makes doUpdate skip the agent,
		 * and passing null makes doUpdate fail when it copies the set.
		 */
		public void setColumnsToUpdate(Set<String> columnsToUpdate) {
			this.columnsToUpdate = columnsToUpdate;
		}

		// getters

		public String getHostname() {
			return hostname;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public String getVersion() {
			return version;
		}

		public String getOsName() {
			return osName;
		}

		public String getOsNameFull() {
			return osNameFull;
		}
		
		public String getOsVersion() {
			return osVersion;
		}

		public short getSecurityLevel() {
			return securityLevel;
		}

		public Date getPluginTime() {
			return pluginTime;
		}

		public long getDivisionOid() {
			return divisionOid;
		}

		public Long getNodeOid() {
			return nodeOid;
		}

		public long getCustomerOid() {
			return customerOid;
		}

		public int getActive() {
			return active;
		}

		public Date getScanTime() {
			return scanTime;
		}

		public Date getLocalScanTime() {
			return localScanTime;
		}

		public Boolean getInventorySynced() {
			return inventorySynced;
		}

		public short getForcePlugIn() {
			return forcePlugIn;
		}

		public String getCustomData1() {
			return customData1;
		}

		public String getCustomData2() {
			return customData2;
		}

		public String getCustomData3() {
			return customData3;
		}

		public Date getHwScanServerTime() {
			return hwScanServerTime;
		}

		public Date getHwScanTime() {
			return hwScanTime;
		}

		public Date getCatalogTime() {
			return catalogTime;
		}

		public Date getCreationTime() {
			return creationTime;
		}

		public Boolean getCatalogAligned() {
			return catalogAligned;
		}

		public Date getLastScanHW() {
			return lastScanHW;
		}
		
		public Date getSwScanConfigTime() {
			return swScanConfigTime;
		}

		public Date getRemoteSwScanConfigTime() {
			return remoteSwScanConfigTime;
		}
		
		public Date getUseSignaturesTime() {
			return useSignaturesTime;
		}
		
		public boolean isDsdEnabled() {
			return dsdEnabled;
		}

		public long getStatus() {
			return status;
		}
		
		public String getPacketIpAddress() {
			return packetIpAddress;
		}

		/**
		 * Returns the live set, so changes made by the caller affect what doUpdate writes.
		 */
		public Set<String> getColumnsToUpdate() {
			return columnsToUpdate;
		}

	}

	// INNER CLASS: AgentHardwareStatusVO

	public static class AgentHardwareStatusVO extends PersistentVO {
		private Date lastManagedUpdate;

		/**
		 * Flags written as 1 or 0 by the update methods and the insert path.
		 */
		private short resetHw;
		private short resetSw;

		public String toString() {
			return "AgentHardwareStatusVO oid=" + oid + " lastManagedUpdate="
					+ lastManagedUpdate + " resetHw=" + resetHw;
		}

		// setters

		public void setLastManagedUpdate(Date lastManagedUpdate) {
			this.lastManagedUpdate = lastManagedUpdate;
		}

		/**
		 * The int argument is truncated to a short.
		 */
		public void setResetHW(int resetHW) {
			this.resetHw = (short) resetHW;
		}

		public void setOid(long oid) {
			this.oid = oid;
		}

		// getters

		public Date getLastManagedUpdate() {
			return lastManagedUpdate;
		}

		public void setResetSW(int resetSW) {
			this.resetSw = (short) resetSW;
		}

		public short getResetSW() {
			return resetSw;
		}

		public short getResetHW() {
			return resetHw;
		}
	}

	/**
	 * The public static set_<column> binders are found by name through reflection in
	 * setAgentCustomizedVOStatement. Each binds one AgentVO field at the given position with the
	 * same setter SQL_INSERT uses. Every column name a setter records needs a matching binder
	 * here.
	 */
	public static void set_hostname(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.hostname);
	}

	public static void set_ip_address(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.ipAddress);
	}

	public static void set_version(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setString(stmt, i, agentVO.version);
	}

	public static void set_os_name(PreparedStatement stmt, AgentVO agentVO, int i)
			throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.osName);
	}

	public static void set_os_name_full(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.osNameFull);
	}

	public static void set_os_version(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.osVersion);
	}

	public static void set_plugin_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setDateTime(stmt, i, agentVO.pluginTime);
	}

	public static void set_scan_time(PreparedStatement stmt, AgentVO agentVO, int i)
			throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.scanTime);
	}

	public static void set_local_scan_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.localScanTime);
	}
	
	public static void set_active(PreparedStatement stmt, AgentVO agentVO, int i)
	throws SQLException {
		DB2Utility.setShort(stmt, i, agentVO.active);
	}

	public static void set_node_id(PreparedStatement stmt, AgentVO agentVO, int i)
			throws SQLException {
		DB2Utility.setOptLong(stmt, i, agentVO.nodeOid);
	}

	public static void set_customer_id(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setLong(stmt, i, agentVO.customerOid);
	}

	public static void set_security_level(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setShort(stmt, i, agentVO.securityLevel);
	}

	public static void set_inv_synced(PreparedStatement stmt, AgentVO agentVO, int i)
			throws SQLException {
		DB2Utility.setOptBoolean(stmt, i, agentVO.inventorySynced);
	}

	public static void set_force_plug_in(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setShort(stmt, i, agentVO.forcePlugIn);
	}

	public static void set_custom_data1(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.customData1);
	}

	public static void set_custom_data2(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.customData2);
	}

	public static void set_custom_data3(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.customData3);
	}

	public static void set_hwscan_server_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.hwScanServerTime);
	}

	public static void set_hwscan_time(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.hwScanTime);
	}

	public static void set_catalog_time(PreparedStatement stmt, AgentVO agentVO,
			int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.catalogTime);
	}

	/**
	 * Same NULL, 1 or 0 encoding as setAgentVOStatement uses for inserts.
	 */
	public static void set_catalog_aligned(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility
				.setOptShort(stmt, i, agentVO.catalogAligned == null ? null
						: agentVO.catalogAligned ? (short) 1 : (short) 0);
	}

	public static void set_last_scan_hw(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.lastScanHW);
	}

	public static void set_use_signatures_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptDateTime(stmt, i, agentVO.useSignaturesTime);
	}
	
	/**
	 * The non-optional setter is used for this column, unlike use_signatures_time.
	 */
	public static void set_sw_scan_config_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setDateTime(stmt, i, agentVO.swScanConfigTime);
	}

	public static void set_remote_sw_scan_config_time(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setDateTime(stmt, i, agentVO.remoteSwScanConfigTime);
	}

	public static void set_dsd_enabled(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptBoolean(stmt, i, agentVO.dsdEnabled);
	}

	public static void set_status(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setLong(stmt, i, agentVO.status);
	}

	/**
	 * Used when setDivisionOid recorded a change. That path does not update res_group_rel, unlike
	 * updateDivisionForAgents.
	 */
	public static void set_division_id(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setLong(stmt, i, agentVO.divisionOid);
	}
	
	public static void set_packet_ip_address(PreparedStatement stmt,
			AgentVO agentVO, int i) throws SQLException {
		DB2Utility.setOptString(stmt, i, agentVO.packetIpAddress);
	}
}
