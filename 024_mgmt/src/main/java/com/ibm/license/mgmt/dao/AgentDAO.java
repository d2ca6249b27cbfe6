/*
 * Reads and writes agent rows in adm.agent, along with the related agent_alive, agent_event and
 * agt_partial_vm tables, over JDBC, and maps each agent row to the nested AgentVO value object.
 * Most public methods follow one pattern: take a connection from getConnection, prepare one of the
 * SQL constants, bind parameters through DB2Utility, convert any SQLException into SlmException,
 * and release the connection in a finally block. Two helpers do the conversion between rows and
 * objects: setAgentVOAttributes reads a row into an AgentVO, and setAgentVOStatement binds an
 * AgentVO's fields to parameters. Their column positions must stay in step with the ALL and
 * AGENT_ALL select lists and with the INSERT and UPDATE statements. New agents are added only
 * through insertByOid, which also takes the customer from the agent's division and creates the
 * agent's first alive-time row.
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The Data Access Object for the agent table.
 * This class provides methods for loading agents and for locating sets of agents
 * based on various arguments.
 *
 * <br>
 * @ds.depend name="agent" type="JDBC table"
 *
 */
public class AgentDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Values stored in the agent table's active column: markInactive writes 0, markUnknown writes
     * 2, and a new AgentVO starts at 1.
     */
    public static final short ACTIVE_FALSE   = 0;
    public static final short ACTIVE_TRUE    = 1;
    public static final short ACTIVE_UNKNOWN = 2;

    /**
     * Values of force_plug_in: forceAgentSynchronization writes 1, and findUnsynchedAgents selects
     * the agents holding 1.
     */
    public static final short FORCE_PLUG_IN      = 1;
    public static final short FORCE_PLUG_IN_OFF  = 0;

    public static final String UNKNOWN_HOSTNAME = "Unknown";

    /**
     * Default values offered to callers that build agents; DEFAULT_ACTIVE has the same value as
     * ACTIVE_TRUE.
     */
    public static final int    DEFAULT_MEMORY     = 0;
    public static final int    DEFAULT_DISKS      = 0;
    public static final int    DEFAULT_STORAGE    = 0;
    public static final int    DEFAULT_PROCESSORS = 0;
    public static final int    DEFAULT_CAPACITY   = 0;
    public static final int    DEFAULT_ACTIVE     = 1;
    public static final short DEFAULT_TMR_NO_SECURITY = 0;

    /**
     * Agent version strings that callers can pass to findByVersion, which treats its argument as a
     * prefix.
     */
    public static final String AGENT_VERSION_7_2="7.2";
    public static final String AGENT_VERSION_7_1="7.1";
    public static final String AGENT_VERSION_2_3="2.3";

    /**
     * Number of batched DELETE statements that deleteByOids collects before it executes them and
     * commits. At ten ids per statement, that is one commit for every 500 ids.
     */
    private static final int COMMIT_RATE = 50;

    /**
     * Same value as the literal event id 1 written by SQL_LOG_EVENT.
     */
    private static final int INVENTORY_EVENT = 1;
    /**
     * Token in SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP that updateUseSignaturesTimes
     * replaces with an IN clause built at run time.
     */
    private static final String INCLAUSE = "%INCLAUSE%";

    /**
     * Column names exactly as they appear in the select lists; setAgentVOAttributes reads these
     * two columns into swScanConfigTime and remoteSwScanConfigTime.
     */
    public static final String SW_SCAN_CONFIG_TIME_COLUMN = "sw_scan_config_time";
    public static final String REMOTE_SW_SCAN_CONFIG_TIME_COLUMN = "remote_sw_scan_config_time";

    /**
     * Select list of all 35 agent columns, padded with spaces so it can sit between SELECT and
     * FROM. setAgentVOAttributes reads the columns by position in exactly this order, so adding,
     * removing or reordering a column here needs the same change there and in AGENT_ALL.
     */
    private static final String ALL = " " +
    "id, " +
    "hostname, " +
    "ip_address, " +
    "version, " +
    "os_name, " +
    "os_name_full, " +
    "os_version, " +
    "plugin_time, " +
    "scan_time, " +
    "local_scan_time, " +
    "active, " +
    "node_id, " +
    "division_id, " +
    "customer_id, " +
    "creation_time, " +
    "security_level, " +
    "inv_synced, " +
    "force_plug_in, " +
    "custom_data1, " +
    "custom_data2, " +
    "custom_data3, " +
    "hwscan_server_time, " +
    "hwscan_time, " +
    "catalog_time, " +
    "last_modified, " +
    "catalog_aligned, " +
    "last_scan_hw, " +
    "reset_hw, " +
    "last_managed_update, " +
    "sw_scan_config_time, " +
    "remote_sw_scan_config_time, " +
    "use_signatures_time, " +
    "dsd_enabled, " +
    "status, " +
    "packet_ip_address "; 

    /**
     * Same columns in the same order as ALL, but qualified with the alias agent. The qualification
     * makes each column resolve to the outer agent row in joins, including the self-join in
     * SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT, where id and hostname would otherwise be ambiguous.
     */
    private static final String AGENT_ALL = " " +
    "agent.id, " +
    "agent.hostname, " +
    "agent.ip_address, " +
    "agent.version, " +
    "agent.os_name, " +
    "agent.os_name_full, " +
    "agent.os_version, " +
    "agent.plugin_time, " +
    "agent.scan_time, " +
    "agent.local_scan_time, " +
    "agent.active, " +
    "agent.node_id, " +
    "agent.division_id, " +
    "agent.customer_id, " +
    "agent.creation_time, " +
    "agent.security_level, " +
    "agent.inv_synced, " +
    "agent.force_plug_in, " +
    "agent.custom_data1, " +
    "agent.custom_data2, " +
    "agent.custom_data3, " +
    "agent.hwscan_server_time, " +
    "agent.hwscan_time, " +
    "agent.catalog_time, " +
    "agent.last_modified, " +
    "agent.catalog_aligned, " +
    "agent.last_scan_hw, " +
    "agent.reset_hw, " +
    "agent.last_managed_update, " +
    "agent.sw_scan_config_time, " +
    "agent.remote_sw_scan_config_time, " +
    "agent.use_signatures_time, " +
    "agent.dsd_enabled, " +
    "agent.status, " +
    "agent.packet_ip_address ";

    /**
     * Loads one agent by primary key; used by doLoad.
     */
    private static final String SQL_LOAD =
        "SELECT " +  ALL + "FROM adm.agent " +
        "WHERE id = ?";

    /**
     * Looks up the customer that owns a division. insertByOid stores the result as the agent's
     * customer id, so the agent's customer always matches its division at insert time.
     */
    private static final String SQL_INSERT_GET_CUSTOMER =
        "SELECT customer_id FROM adm.division WHERE id = ?";

    /**
     * Has 31 placeholders in the order that setAgentVOStatement binds them when isInsert and
     * setHostname are both true, with id last. last_modified, the two scan-config times and
     * use_signatures_time are not listed, so an insert leaves them to the table's defaults.
     */
    private static final String SQL_INSERT =
        "INSERT INTO adm.agent (" +
        "hostname, " +
        "ip_address, " +
        "version, " +
        "os_name, " +
        "os_name_full, " +
        "os_version, " +
        "plugin_time, " +
        "creation_time, " +
        "scan_time, " +
        "local_scan_time, " +
        "active, " +
        "node_id, " +
        "division_id, " +
        "customer_id, " +
        "security_level, " +
        "inv_synced, " +
        "force_plug_in, " +
        "custom_data1, " +
        "custom_data2, " +
        "custom_data3, " +
        "hwscan_server_time, " +
        "hwscan_time, " +
        "catalog_time, " +
        "catalog_aligned, " +
        "last_scan_hw, " +
        "reset_hw, " +
        "last_managed_update, " +
        "dsd_enabled, " +
        "status, " +
        "packet_ip_address, " +
        "id" +
        ") VALUES " +
        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


	/**
	 * Shared SET list and id filter for both update forms: 27 assignments plus WHERE id, bound by
	 * setAgentVOStatement with isInsert false. division_id and creation_time are not assigned
	 * here; division changes go through updateDivisionForAgents.
	 */
	private static final String SQL_UPDATE_COMMON_PART =
	    "ip_address = ?, " +
	    "version = ?, " +
	    "os_name = ?, " +
	    "os_name_full = ?, " +
	    "os_version = ?, " +
	    "plugin_time = ?, " +
	    "scan_time = ?, " +
	    "local_scan_time = ?, " +
	    "active = ? ," +
	    "node_id = ?, " +
	    "customer_id = ?, " +
	    "security_level = ?, " +
	    "inv_synced = ?, " +
	    "force_plug_in = ?, " +
	    "custom_data1 = ?, " +
	    "custom_data2 = ?, " +
	    "custom_data3 = ?, " +
	    "hwscan_server_time = ?, " +
	    "hwscan_time = ?, " +
	    "catalog_time = ?, " +
	    "catalog_aligned = ?, " +
	    "last_scan_hw = ?, " +
	    "reset_hw = ?, " +
	    "last_managed_update = ?, " +
	    "dsd_enabled = ?, " +
	    "status = ?, " +
	    "packet_ip_address = ? " +
	    "WHERE id = ?";

    /**
     * Full update including the hostname, with 29 parameters; used by doUpdate.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.agent SET hostname = ?, " + SQL_UPDATE_COMMON_PART;
        
    /**
     * Update that leaves the stored hostname as it is, with 28 parameters; used by updateForPlugin
     * with setHostname false.
     */
    private static final String SQL_UPDATE_WITHOUT_HOSTNAME =
    	"UPDATE adm.agent SET " + SQL_UPDATE_COMMON_PART;    

    /**
     * The division_id <> ? guard gives an update count of 0 for an agent already in the target
     * division. getNotUpdatedAgentsId uses that 0 to report the agent.
     */
    private static final String SQL_UPDATE_DIVISION_ID =
        "UPDATE adm.agent " +
        "SET division_id = ? " +
        "WHERE id = ? AND division_id <> ?";

    private static final String SQL_FIND_BY_CUSTOMER =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE customer_id = ?";

    /**
     * Reads from the view agent_full_v instead of adm.agent and returns 15 columns, including
     * start_time and end_time. findByIDIncludingDeleted maps them by position itself rather than
     * through setAgentVOAttributes.
     */
    private static final String SQL_LOAD_INCLUDING_DELETED =
        " SELECT " +
        " id, " +
        "hostname, " +
        "ip_address, " +
        "version, " +
        "os_name, " +
        "os_version, " +
        "plugin_time, " +
        "scan_time, " +
        "node_id, " +
        "division_id, " +
        "customer_id, " +
        "start_time, " +
        "security_level, " +
        "hwscan_time, " +
        "end_time " +
        " FROM adm.agent_full_v " +
        " WHERE id = ? ";

    private static final String SQL_RETRIEVE_INV_UNSYNCHED =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE inv_synced = 0";

    // Retrieve all agents marked for a forced plug-in.
    private static final String SQL_RETRIEVE_UNSYNCHED =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE force_plug_in = 1";

    /**
     * LIKE pattern; findByVersion appends % so its argument matches as a prefix.
     */
    private static final String SQL_FIND_BY_VERSION =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE version LIKE ?";

    private static final String SQL_FIND_BY_DIVISION =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE division_id = ? " +
        "ORDER BY hostname";
    
    /**
     * Despite its name, selects every agent whose division differs from the bound id;
     * getAgentsNotInDefaultDiv binds the default division's id.
     */
    private static final String SQL_LOAD_AGENTS_BY_DIVISION =
    	"SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE division_id <> ? ";

    private static final String SQL_FIND_BY_NODE =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE node_id = ? " +
        "ORDER BY hostname";

    /**
     * The column is upper-cased here, so callers must upper-case the argument, as findByHostName
     * does, to get a case-insensitive match.
     */
    private static final String SQL_FIND_BY_AGTHOSTNAME =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE UPPER(hostname) = ?";
    
    /**
     * BETWEEN includes both ends; findOrderedByRange computes the upper bound as the start plus
     * the size minus one.
     */
    private static final String SQL_FIND_ORDERED_BY_RANGE =
        "SELECT " + ALL +
        "FROM adm.agent " +
        "WHERE id BETWEEN ? AND ? ORDER BY id";     

    /**
     * Inner join: an agent appears once for each matching agt_partial_vm row whose end_time equals
     * the bound timestamp, and not at all without such a row.
     */
    private static final String SQL_FIND_PENDING =
        "SELECT " + AGENT_ALL +
        "FROM adm.agent agent, adm.agt_partial_vm vm " +
        "WHERE agent.id = vm.agent_id AND vm.end_time = ?";

    /**
     * Returns each active agent that has an active twin with a later plugin_time. A twin has the
     * same host name ignoring case, the same OS name and version, and the same node. The newest
     * agent of a group is therefore never returned: for three twins plugged in at t1 < t2 < t3,
     * the agents from t1 and t2 come back. Agents with a null node_id, os_name or os_version never
     * match, because equality with NULL is not true in SQL.
     */
    private static final String SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT =
        "SELECT " + AGENT_ALL +
        "FROM adm.agent agent " +
        "WHERE agent.active = 1 " +
        "AND EXISTS ( " +
            "SELECT agent2.id " +
            "FROM adm.agent agent2 " +
            "WHERE agent2.active = 1 " +
            "AND UPPER(agent2.hostname) = UPPER(agent.hostname) " +
            "AND agent2.os_name = agent.os_name " +
            "AND agent2.os_version = agent.os_version " +
            "AND agent2.node_id = agent.node_id " +
            "AND agent2.plugin_time > agent.plugin_time" +
        ")"; //duplicated only if exists agent with greater plugin time

    /**
     * Inner joins with division and customer, so an agent missing either related row yields no
     * result; findByAgentId reads the four columns as strings.
     */
    private static final String SQL_FIND_BY_AGENT_ID =
            "SELECT a.id, a.hostname, d.name, c.name " +
            "FROM adm.division d,adm.customer c, adm.agent a " +
            "WHERE a.id = ? AND a.division_id=d.id AND a.customer_id=c.id ";

    /**
     * Used as an existence check: does one agent have an agt_partial_vm row with the given end
     * time?
     */
    private static final String SQL_CHECK_PENDING_STATUS_BY_ID =
        "SELECT agent_id " +
        " FROM adm.agt_partial_vm " +
        " WHERE agent_id = ? " +
        " AND end_time = ?";

    private static final String SQL_COUNT_BY_CUSTOMER =
        "SELECT COUNT(id) FROM adm.agent WHERE customer_id = ?";

    private static final String SQL_COUNT_BY_DIVISION =
        "SELECT COUNT(id) FROM adm.agent WHERE division_id = ?";

    /**
     * Counts agents in the division that were never scanned locally or were last scanned locally
     * before the bound time.
     */
    private static final String SQL_COUNT_BY_DIVISION_FAILED_SCAN =
        "SELECT COUNT(id) FROM adm.agent " +
        "WHERE division_id = ? AND ( local_scan_time < ? OR local_scan_time IS NULL)";

    private static final String SQL_COUNT_BY_NODE =
        "SELECT COUNT(id) FROM adm.agent WHERE node_id = ?";

    /**
     * getMaxScanTimeByDivision replaces this placeholder with text instead of binding it.
     */
    private static final String SQL_MAX_SCAN_TIME_BY_DIVISION =
    	"SELECT max(local_scan_time) FROM adm.agent WHERE division_id = ?";

    private static final String SQL_MARK_INACTIVE =
        "UPDATE adm.agent SET active = 0 WHERE id = ?";

    /**
     * Sets active to the bound value for every agent whose agent_alive time is older than the
     * bound value; agents without an agent_alive row are not touched.
     */
    private static final String SQL_MARK_INACTIVE_ALL_EXCEED_INACTIVITY_PERIOD =
	"UPDATE adm.agent SET active = ? " +
	"WHERE id IN " +
	"(\tSELECT A.agent_id " +
	"\tFROM adm.agent_alive A " +
	"\tWHERE A.alive_time < ?)";

    /**
     * Deletes only agents that meet all three conditions: in the bound active state, with an
     * agent_alive time older than the bound value, and in a division of type 0.
     */
    private static final String SQL_DELETE_INACTIVE_AGENTS =
    "DELETE FROM adm.agent " +
    "WHERE " +
    "  active = ? " +
    "AND " +
    "  id IN " +
    "  ( " +
    "    SELECT agent_id " +
    "    FROM adm.agent_alive " +
    "    WHERE alive_time < ? " +
    "  ) " +
    "AND " +
    "  division_id IN " +
    "  ( " +
    "    SELECT id " +
    "    FROM adm.division " +
    "    WHERE type = 0 " +
    " )";

    /**
     * Writes the value of ACTIVE_UNKNOWN.
     */
    private static final String SQL_MARK_UNKNOWN =
        "UPDATE adm.agent SET active = 2 WHERE id = ?";

    /**
     * Writes the value of FORCE_PLUG_IN, so findUnsynchedAgents then picks the agent up.
     */
    private static final String SQL_MARK_UNSYNCHED_BY_AGENT =
	"UPDATE adm.agent SET force_plug_in = 1 WHERE id = ?";

    /**
     * Together with SQL_UPDATE_ALIVE, forms the update-or-insert in updateAliveTime; insertByOid
     * uses only this insert, through insertAliveTime.
     */
    private static final String SQL_INSERT_ALIVE =
    	"INSERT INTO adm.agent_alive(agent_id,alive_time) VALUES(?, ?)";

    private static final String SQL_UPDATE_ALIVE =
    	"UPDATE adm.agent_alive SET alive_time = ? WHERE agent_id = ?";

    private static final String SQL_UPDATE_AGENT_ACTIVE =
    	"UPDATE adm.agent SET active = ? WHERE id = ?";

    private static final String SQL_UPDATE_AGENT_SW_SCAN_CONFIG_TIME =
        "UPDATE adm.agent  set sw_scan_config_time = ? WHERE id = ?";
    
    /**
     * CURRENT TIMESTAMP comes from the database clock, not from the caller.
     */
    private static final String SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT =
        "UPDATE adm.agent " +
        "SET use_signatures_time = CURRENT TIMESTAMP " +
        "WHERE id = ? ";
    
    /**
     * Template only: the token is replaced with an IN clause of agent ids before the statement is
     * prepared.
     */
    private static final String SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP =
    	"UPDATE adm.agent " +
        "SET use_signatures_time = CURRENT TIMESTAMP " +
        "WHERE id " + INCLAUSE + " " ;

    private static final String SQL_SELECT_ALIVE =
    	"SELECT alive_time FROM adm.agent_alive WHERE agent_id = ?";

    /**
     * Inner join with agent_alive, so an agent without an alive row is not found.
     */
    private static final String SQL_FIND_ALIVE =
        "SELECT " + AGENT_ALL +
        "FROM adm.agent agent, adm.agent_alive alive " +
        "WHERE agent.id = ? " +
        "AND agent.id = alive.agent_id";

	/**
	 * Sets reset_hw and clears last_managed_update for agents whose last_managed_update is before
	 * the bound time. Rows whose last_managed_update is already NULL fail the comparison and are
	 * left alone.
	 */
	private static final String SQL_UPDATE_RESET_HW_FOR_ALL_WITH_MANAGED_UPDATE_LOWER_THAN = 
 	"UPDATE adm.agent " + 
	"SET reset_hw = ?, " +  
	"    last_managed_update = NULL " + 
	"WHERE last_managed_update < ?";

	/**
	 * Same effect, limited to agents whose own last_managed_update is before the bound time while
	 * their node's last_managed_update is at or after it. Both placeholders receive the same
	 * timestamp.
	 */
	private static final String SQL_RESET_WITH_MANAGED_UPDATE_LOWER_THAN_AND_UPDATED_NODE = 
 	"UPDATE adm.agent " + 
	"SET reset_hw = ?, " +  
	"    last_managed_update = NULL " + 
	"WHERE id IN ( " +
	"    SELECT agent.id " +
	"    FROM adm.agent agent " +
	"    JOIN adm.node node on node.id = agent.node_id " +
	"    WHERE agent.last_managed_update < ? " +    
	"    AND node.last_managed_update >= ? " +
	")"; 

	private static final String SQL_UPDATE_SCAN_TIME =
	"UPDATE adm.agent SET scan_time = ?, local_scan_time = ?, hwscan_server_time = ? WHERE id = ?";

	/**
	 * Reads both hardware scan times so that updateAgentScanTimes can derive a missing server
	 * time.
	 */
	private static final String SQL_GET_HWSCAN_TIME =
	"SELECT " +
	"  id, " +
	"  hwscan_server_time, " +
	"  hwscan_time " +
	"FROM adm.agent " +
	"WHERE id = ?";

	/**
	 * The event id is fixed at 1 in the SQL text; only the agent and the time are bound.
	 */
	private static final String SQL_LOG_EVENT =
    "INSERT INTO adm.agent_event (agent_id, event_id, time) " +
    "VALUES (?, 1, ?)";

    /**
     * Default constructor.
     */
    AgentDAO() {
    	// deleteByOids builds its DELETE statements from tableName.
    	tableName = "adm.agent";
    }

    // Methods for general use.

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(
        Connection connection,
        List<PersistentVO> list)
        throws SlmException {

        // Agents need an oid supplied by the caller, so the generic batch insert is refused.
        // Callers use insertByOid, which also sets the customer and creates the alive-time row.
        throw new UnsupportedOperationException("Method is not supported. Use insertByOid instead of that.");
    }

    /**
     * Loads an agent given its oid.
     *
     * @param connection The connection.
     * @param oid The oid.
     *
     * @return An AgentVO containing all the agent's data.
     *
     * @throws SlmException
     */
    @Override
    protected PersistentVO doLoad(
        Connection connection,
        long oid)
        throws SlmException {

        // Only the first element of the result is used.
        List list = sqlFindAgents(connection, SQL_LOAD, new long[] { oid });
        // An empty result raises CODIF8032E with the oid as its argument rather than returning
        // null.
        if ((list == null) || (list.size() == 0)) {
            trace.jdebug("doLoad()", "Agent with id: " + oid + " does not exist in database.");
            throw new SlmException(
                "CODIF8032E",
                new Object[] { Long.toString(oid)});
        }
        return (PersistentVO)list.get(0);
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(
        Connection connection,
        List<PersistentVO> list)
        throws SlmException {

        PreparedStatement statement= null;
        ResultSet results = null;
        AgentVO agent;

        try {

            // One prepared update that includes the hostname is reused for the whole list, and all
            // rows go to the database as a single batch.
            statement = connection.prepareStatement(SQL_UPDATE);

            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Object vo = iterator.next();
                if (vo instanceof AgentVO) {
                    agent = (AgentVO)vo;
                    setAgentVOStatement(statement, agent, false, true);
                    statement.addBatch();
                } else {
                    // An element that is not an agent stops the loop before executeBatch runs, so
                    // none of the queued updates reach the database.
                    throw objectTypeIncorrectSlmException();
                }
            } // end for
            statement.executeBatch();
            
			// Runs after the batch so that each value object's lastModified matches what the
			// database holds after the update.
			setLastModifiedForAgents(connection, list);

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(results);
            DB2Utility.close(statement);
        }
    }
    
    /**
     * Updates the agent's data for plugins purposes, leaving the hostname unchanged.
     * @param agent - the agent
     * @throws SlmException
     */
    public void updateForPlugin(AgentVO agent) throws SlmException {
    	Connection connection = null;
        PreparedStatement statement= null;
    	try {
        	connection = getConnection();
        	statement = connection.prepareStatement(SQL_UPDATE_WITHOUT_HOSTNAME);
        	// With isInsert and setHostname both false, exactly the 28 parameters of
        	// SQL_UPDATE_WITHOUT_HOSTNAME are bound, ending with the id.
        	setAgentVOStatement(statement, agent, false, false);
        	statement.executeUpdate();
        } catch (SQLException sqlE) {
        	trace.jerror("updateForPlugin", sqlE);
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Deletes all agents with the oids given.
     *
     * @param oids Collection of agents' oids for deletion.
     *
     * @throws SlmException
     */
	public void deleteByOids(Collection<Long> oids) throws SlmException {
		Statement stmt = null;
		Connection conn = null;
		ITransactionManager txManager = TransactionManagerFactory
				.getTransactionManager();
		// An empty collection returns before any statement is created; a null collection throws
		// NullPointerException here.
		if (oids.size() == 0) {
			return;
		}
		try {
			// Uses the connection of the current transaction from the manager, so the periodic
			// commits below cover these deletes.
			DB2Transaction tx = (DB2Transaction) txManager.getTransaction();
			conn = tx.getConnection();
			stmt = conn.createStatement();
			int countRows = 0;
			// The ids are split into groups of ten, and each group is deleted by one IN-list
			// statement; for 23 ids the statements hold ten, ten and three ids.
			int range = 10;
			Long[] oid_table = oids.toArray(new Long[0]);
			for (int i = 0; i < oid_table.length; i += range) {
				StringBuffer deleteIds = new StringBuffer(); 
				for (int j = 0; j < range; j++) {
					if (i+j < oid_table.length) {
						deleteIds.append(oid_table[i + j]);
						// A separator is added only when another id follows in the same group: not
						// after the tenth id (j = 9) and not after the last id overall.
						if ((j < range-1) && (i + j < oid_table.length - 1)) {
							deleteIds.append(", ");
						}
					} else {
						break;
					}
				}
				// Each group becomes its own DELETE statement in the batch, with the numeric ids
				// written directly into the SQL text.
				stmt.addBatch("DELETE FROM " + tableName + " WHERE id IN ("
						+ deleteIds.toString() + ")");
				countRows++;
				// Every COMMIT_RATE statements, which is every 500 ids, the batch is executed and
				// the transaction committed, so each unit of work stays bounded.
				if (0 == countRows % COMMIT_RATE) {
					stmt.executeBatch();
					txManager.commit();
				}
			}
			// Executes the last, partial batch. For 23 ids this is the only execution, because a
			// count of three statements never reaches COMMIT_RATE.
			stmt.executeBatch();
		} catch (SQLException sqlE) {
			// Rollback undoes only the work since the last commit; groups already committed stay
			// deleted.
			txManager.rollback();
			throw SqlUtility.sqlToSlmException(sqlE);
		} catch (TransactionException trne) {
			txManager.rollback();
			// Wraps the transaction error in an SQLException so it goes through the same
			// conversion to SlmException.
			throw SqlUtility.sqlToSlmException(new SQLException(trne.getMessage()));
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

    /**
     * Inserts an agent whose oid has already been specified.
     *
     * @param agent The AgentVO containing the agent's data.
     * @param oid The oid already retrieved.
     *
     * @throws SlmException
     */
    public void insertByOid(
        AgentVO agent,
        long oid)
        throws SlmException {

        Connection connection = null;
        PreparedStatement customerStatement = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();

            // The customer comes from the agent's division and overwrites any customerOid already
            // set on the value object.
            customerStatement = connection.prepareStatement(SQL_INSERT_GET_CUSTOMER);
            DB2Utility.setLong(customerStatement, 1, agent.divisionOid);
            results = customerStatement.executeQuery();
            // Moves to the first row of the customer lookup before column 1 is read.
            DB2Utility.forceNextResultSet(results);
            agent.customerOid = results.getLong(1);
            // The oid supplied by the caller is stored in the value object, so setAgentVOStatement
            // binds it as the last insert parameter.
            agent.oid = oid;
            statement = connection.prepareStatement(SQL_INSERT);
            setAgentVOStatement(statement, agent, true, true);
            statement.execute();
            // Reads back last_modified as the database set it for the new row.
            agent.lastModified = getDbLastModified(agent, connection);
            // Records the plugin time as the agent's first alive time through insertAliveTime,
            // which gets its own connection from getConnection. A null pluginTime throws
            // NullPointerException here, after the agent row has been inserted.
            insertAliveTime(agent.getOid(), agent.getPluginTime().getTime());
        } catch(SQLException sqlE) {
            trace.jerror("insertByOid", sqlE);
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(results);
            DB2Utility.close(customerStatement);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Finds agents associated with a specified customer.
     *
     * @param customerOid The customer's id.
     *
     * @return The list of agents.
     *
     * @throws SlmException
     */
    public List<AgentVO> findByCustomer(
        long customerOid)
        throws SlmException {

        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            // sqlFindAgents returns an empty list, never null, when no agent matches.
            list = sqlFindAgents(connection, SQL_FIND_BY_CUSTOMER, new long[] { customerOid });
        }finally {
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Finds agents with a certain version.
     *
     * @param version The version we are looking for.
     *
     * @return The list of agents.
     *
     * @throws SlmException
     */
    public List<AgentVO> findByVersion(
        String version)
        throws SlmException {

        List list = null;
        PreparedStatement statement = null;
        Connection connection = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_FIND_BY_VERSION);
            // Appending % makes this a prefix match: "7.2" finds "7.2" and "7.2.1" but also
            // "7.20". A % or _ inside the argument also acts as a wildcard, and a null version
            // becomes the pattern "null%".
            DB2Utility.setString(statement, 1, version + "%");
            list = sqlFindAgents(statement);
        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Retrieves agents whose inventory is not synchronized.
     *
     * @return List of agents.
     *
     * @throws SlmException
     */
    public List<AgentVO> findInventoryOutOfSynch()
    throws SlmException {
        Connection connection = null;
        List list = null;

        try {
        	
            connection = getConnection();
            list = sqlFindAgents(connection, SQL_RETRIEVE_INV_UNSYNCHED);
           
		} finally {
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Retrieves agents marked for a forced plug-in.
     *
     * @return The list of agents marked for update.
     *
     * @throws SlmException
     */
    public List<AgentVO> findUnsynchedAgents() throws SlmException {
        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            // Selects the agents whose force_plug_in is 1, as set by forceAgentSynchronization.
            list = sqlFindAgents(connection, SQL_RETRIEVE_UNSYNCHED);
        } finally {
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Finds agents belonging to a specified division.
     *
     * @param divisionOid The division's id.
     *
     * @return The list of agents.
     *
     * @throws SlmException
     */
    public List<AgentVO> findByDivision(
        long divisionOid)
        throws SlmException {

        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            // Results come back ordered by hostname.
            list = sqlFindAgents(connection, SQL_FIND_BY_DIVISION, new long[] { divisionOid });
        } finally {
            releaseConnection(connection);
        }
        return list;
    }


    /**
     * Finds agents belonging to a specified node.
     *
     * @param nodeOid The node's id.
     *
     * @return The list of agents.
     *
     * @throws SlmException
     */
    public List<AgentVO> findByNode(
        long nodeOid)
        throws SlmException {

        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            // Results come back ordered by hostname.
            list = sqlFindAgents(connection, SQL_FIND_BY_NODE, new long[] { nodeOid });
        }
        finally
        {
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Get agent data by id including deleted.
     *
     * @param oid The oid.
     *
     * @return AgentVO with the data
     *
     * @throws SlmException
     */
    public AgentVO findByIDIncludingDeleted(
        long oid)
        throws SlmException {

        Connection connection = null;
        AgentVO vo = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();
            // Queries the agent_full_v view instead of adm.agent; the columns are read by position
            // in the order of that view query.
            statement = connection.prepareStatement(SQL_LOAD_INCLUDING_DELETED);
            DB2Utility.setLong(statement, 1, oid);
            results = statement.executeQuery();

            // Only the first row is mapped. Fields the view query does not return, such as
            // osNameFull, keep their AgentVO defaults, including active 1 and forcePlugIn 0.
            if (results.next()) {
                vo = new AgentVO();
                vo.oid = DB2Utility.getLong(results, 1);
                vo.hostname = DB2Utility.getOptString(results, 2);
                vo.ipAddress = DB2Utility.getOptString(results, 3);
                vo.version = DB2Utility.getString(results, 4);
                vo.osName = DB2Utility.getOptString(results, 5);
                vo.osVersion = DB2Utility.getOptString(results, 6);
                vo.pluginTime = DB2Utility.getDateTime(results, 7);
                vo.scanTime = DB2Utility.getOptDateTime(results, 8);
                vo.nodeOid = DB2Utility.getOptLong(results, 9);
                vo.divisionOid = DB2Utility.getLong(results, 10);
                vo.customerOid = DB2Utility.getLong(results, 11);
                // The view's start_time (column 12) is stored as creationTime, and its end_time
                // (column 15) as lastModified.
                vo.creationTime = DB2Utility.getGmtTimestamp(results, 12);
                vo.securityLevel = DB2Utility.getShort(results, 13);
                vo.hwScanTime = DB2Utility.getOptDateTime(results, 14);
                vo.lastModified = DB2Utility.getGmtTimestamp(results, 15);

            }
        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            DB2Utility.close(results);
            releaseConnection(connection);
        }
        // A missing row raises CODDB2002E after resources are released, rather than returning
        // null.
        if (vo == null) {
            trace.jdebug("doLoad()", "Agent with id: " + oid + " does not exist in database.");
            throw new SlmException(
                "CODDB2002E");
        } else {
            return vo;
        }
    }

    /**
     * Returns every agent outside the default division. The default division's id comes from the
     * control entry DEFAULT_DIVISION_ID and is parsed as a long, so a non-numeric value throws
     * NumberFormatException before any agent query runs.
     */
    public List<AgentVO> getAgentsNotInDefaultDiv() throws SlmException {
    	List list = null;
    	Connection connection = null;
    	try {
    		connection = getConnection();
    		ControlHandlerDAO.ControlVO control_vo;
    		control_vo = (ControlHandlerDAO.ControlVO)DAOFactory.getControlHandlerDAO()
    		.load("DEFAULT_DIVISION_ID");
    		list = sqlFindAgents(connection, SQL_LOAD_AGENTS_BY_DIVISION, new long[] {Long.parseLong( control_vo.getValue())});
    		
    	} finally {
    		releaseConnection(connection);
    	}
    	
    	return list;
    }
    
    /**
     * Returns agents with an agt_partial_vm row whose end_time equals
     * DB2Utility.GMT_MAX_END_TIMESTAMP; an agent with several such rows appears once per row.
     */
    public List<AgentVO> findPendingAgents() throws SlmException {
        List list = null;
        PreparedStatement statement = null;
        Connection connection = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_FIND_PENDING);
            DB2Utility.setDateTime(statement, 1, DB2Utility.GMT_MAX_END_TIMESTAMP);
            list = sqlFindAgents(statement);
        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Returns the agents whose ids fall in a window of rangeSize consecutive ids starting at
     * startOid, ordered by id. For startOid 100 and rangeSize 25 the bounds are 100 and 124, and
     * gaps in the ids give fewer than 25 agents. A rangeSize of 0 puts the upper bound below the
     * lower one, so no rows come back.
     */
    public List<AgentVO> findOrderedByRange(long startOid, int rangeSize) throws SlmException {
    	// The two-element array supplies both BETWEEN bounds, in placeholder order, to
    	// sqlFindAgents.
    	long[] endOid = new long[]{startOid, startOid + (rangeSize - 1)};
        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            list = sqlFindAgents(connection, SQL_FIND_ORDERED_BY_RANGE, endOid);
        }
        finally
        {
            releaseConnection(connection);
        }
        return list;
    }
    
    /**
     * Exact hostname match that ignores case, because both sides are upper-cased. A null hostname
     * throws NullPointerException before the query runs.
     */
    public List<AgentVO> findByHostName(
        String hostname)
        throws SlmException {

        List list = null;
        PreparedStatement statement = null;
        Connection connection = null;

        try {

            connection = getConnection();

            statement = connection.prepareStatement(SQL_FIND_BY_AGTHOSTNAME);
            DB2Utility.setString(statement, 1, hostname.toUpperCase());
            list = sqlFindAgents(statement);

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Finds agent details by agent id.
     *
     * @param agentId The agent's id.
     *
     * @return Rows of agent id, hostname, division name and customer name.
     *
     * @throws SlmException
     */
    public Collection<String[]> findByAgentId(long agentId) throws SlmException {
      ResultSet rs = null;
      Collection<String[]> list = new ArrayList<String[]>();
      PreparedStatement statement = null;
      Connection connection = null;
      String id = null;
      String hostname = null;
      String division = null;
      String customer = null;
      try {
          connection = getConnection();
          statement = connection.prepareStatement(SQL_FIND_BY_AGENT_ID);
          statement.setLong(1, agentId);          
          rs = statement.executeQuery();
          // Each row becomes an array of id, hostname, division name and customer name, in that
          // order; no matching row gives an empty collection.
          while (rs.next()) {
              id = rs.getString(1);
              hostname = rs.getString(2);
              division = rs.getString(3);
              customer = rs.getString(4);
        	  list.add(new String[]{id, hostname, division, customer});
          }
      } catch (SQLException e) {
    	  throw SqlUtility.sqlToSlmException(e);
      } finally {
    	  DB2Utility.close(rs);
    	  DB2Utility.close(statement);
    	  releaseConnection(connection);
      }
      return list;
    }

    /**
     * Gets a Collection of agents that are currently considered to be duplicated
     * (an active agent is duplicated when another active agent with the same host
     * name, OS and node has a later plugin time).
     *
     * @return Collection of AgentVO.
     *
     * @throws SlmException
     */
    public List<AgentVO> getDuplicateAgents() throws SlmException {
        Connection connection = null;
        List list = null;

        try {
            connection = getConnection();
            // The query itself excludes the newest agent of each twin group, so only the older
            // duplicates are returned.
            list = sqlFindAgents(connection, SQL_FIND_DUPLICATED_BY_HOSTNAME_AGENT);
        } finally {
            releaseConnection(connection);
        }
        return list;
    }

    /**
     * Checks if a record or records can be found for the
     * agt_partial_vm table by a specified agent id.
     *
     * @param agentOid The agent's id.
     *
     * @return True if agent exists, and false otherwise.
     *
     * @throws SlmException
     */
    public boolean checkExistencePendingById(
        long agentOid)
        throws SlmException {

        // Passes the agent id as a long filter and the maximum end timestamp as a date filter to
        // the inherited sqlCheck, which covers the query's two placeholders.
        return sqlCheck(SQL_CHECK_PENDING_STATUS_BY_ID,
                        new long[] { agentOid },
                        null,
                        new Date[] { DB2Utility.GMT_MAX_END_TIMESTAMP });
    }

    /**
     * Counts the agents associated with a given customer.
     *
     * @param customerOid The customer's id.
     * @param valueWhenNo The value to be returned after failure.
     *
     * @return The number of agents.
     *
     * @throws SlmException
     */
    public int countByCustomer(
        long customerOid,
        int valueWhenNo)
        throws SlmException {

        // valueWhenNo goes unchanged to the inherited sqlCount.
        return sqlCount(SQL_COUNT_BY_CUSTOMER,
                        valueWhenNo,
                        new long[] { customerOid },
                        null,
                        null);
    }

    /**
     * Counts the agent belonging to a division.
     *
     * @param divisionOid The division's id.
     * @param valueWhenNo The value to be returned after failure.
     *
     * @return The number of agents.
     *
     * @throws SlmException
     */
    public int countByDivision(
        long divisionOid,
        int valueWhenNo)
        throws SlmException {

        return sqlCount(SQL_COUNT_BY_DIVISION,
                        valueWhenNo,
                        new long[] { divisionOid },
                        null,
                        null);
    }

    /**
     * Counts the agent belonging to a division for which the scan failed.
     *
     * @param divisionOid The division's id.
     * @param currentTimestamp Agents with an earlier or no local scan time are counted.
     *
     * @return The number of agents.
     *
     * @throws SlmException
     */
    public int countByDivisionScanTime(
        long divisionOid,
        Timestamp currentTimestamp)
        throws SlmException {
    	trace.debug("countByDivisionScanTime(long divisionOid, Timestamp currentTimestamp)");
        ResultSet results = null;
        PreparedStatement statement = null;
        Connection connection = null;
        int numberOfAgents = 0;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(SQL_COUNT_BY_DIVISION_FAILED_SCAN);
            DB2Utility.setLong(statement, 1, divisionOid);
            // Bound with the GMT timestamp setter; agents with a null local_scan_time are counted
            // as failed too.
            DB2Utility.setGmtTimestamp(statement, 2, currentTimestamp);
            results = statement.executeQuery();
            // COUNT without GROUP BY yields one row; the cursor is moved to that row before
            // reading.
            DB2Utility.forceNextResultSet(results);
            numberOfAgents = results.getInt(1);
        } catch (SQLException sqlE) {
           throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(results);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
       return numberOfAgents;
    }


    /**
     * Counts the agent belonging to a node.
     *
     * @param nodeOid The node's id.
     * @param valueWhenNo The value to be returned after failure.
     *
     * @return The number of agents.
     *
     * @throws SlmException
     */
    public int countByNode(
        long nodeOid,
        int valueWhenNo)
        throws SlmException {

        return sqlCount(SQL_COUNT_BY_NODE,
                        valueWhenNo,
                        new long[] { nodeOid },
                        null,
                        null);
    }

    public Date getMaxScanTimeByDivision(long divisionOid) throws SlmException {
    	trace.entry("getMaxScanTimeByDivision()");
    	Connection connection = null;
    	// The placeholder is replaced with the id's decimal text rather than bound; the
    	// backslashes escape ? for the regular expression. For id 42 the query ends with
    	// division_id = 42.
    	String sqlQuery = SQL_MAX_SCAN_TIME_BY_DIVISION.replaceFirst("\\?", ""+divisionOid);
    	Statement statement = null;
    	Timestamp maxScanTime;
    	try {
    		connection = getConnection();
    		maxScanTime = sqlExecuteQueryGmtTimestamp(sqlQuery, connection);
    	} catch (SQLException sqlE) {
    		throw SqlUtility.sqlToSlmException(sqlE);
    	} finally {
    		DB2Utility.close(statement);
    		releaseConnection(connection);
    	}
    	trace.exit("getMaxScanTimeByDivision()");
    	return maxScanTime;
    }
    
    /**
     * Sets active to ACTIVE_FALSE for one agent; an unknown id updates nothing and raises no
     * error.
     */
    public void markInactive(
        long agentOid)
        throws SlmException {

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_MARK_INACTIVE);
            DB2Utility.setLong(statement, 1, agentOid);
            statement.executeUpdate();

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Marks inactive every agent whose agent_alive time is below lastActiveDate and returns the
     * number of agent rows updated; an SQL error is thrown rather than returned.
     */
    public int markInactiveAllLastAliveBeforeDate(
		long lastActiveDate)
		throws SlmException
	{
		int result = -1;
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(SQL_MARK_INACTIVE_ALL_EXCEED_INACTIVITY_PERIOD);
			// Binds 0, the value of ACTIVE_FALSE, as the new active state.
			DB2Utility.setInteger(statement, 1, 0);
			// lastActiveDate is a long compared directly with alive_time, which updateAliveTime
			// and insertAliveTime also store as longs.
			DB2Utility.setLong(statement, 2, lastActiveDate);
			result = statement.executeUpdate();

		} catch (SQLException sqlE) {
			throw SqlUtility.sqlToSlmException(sqlE);
		} finally {
			DB2Utility.close(statement);
			releaseConnection(connection);
		}

		return result;
	}

    /**
     * Deletes agents that are marked inactive, have an alive time before lastActiveDate and belong
     * to a type 0 division; returns the number of deleted rows.
     */
    public int deleteInactiveAgents(long lastActiveDate)
		throws SlmException
	{
		int result = -1;
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(SQL_DELETE_INACTIVE_AGENTS);
			// Binding 0 limits the delete to agents whose active value is already 0, so an earlier
			// step such as markInactiveAllLastAliveBeforeDate or markInactive must have marked
			// them.
			DB2Utility.setInteger(statement, 1, 0);
			DB2Utility.setLong(statement, 2, lastActiveDate);
			result = statement.executeUpdate();
		}
		catch (SQLException sqlE) {
			throw SqlUtility.sqlToSlmException(sqlE);
		} finally {
			DB2Utility.close(statement);
			releaseConnection(connection);
		}

		return result;
	}

    public void markUnknown(
        List<AgentVO> list)
        throws SlmException {

        Connection connection = null;
        PreparedStatement statement = null;

        // A null or empty list returns without taking a connection.
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_MARK_UNKNOWN);

            // Adds one batch entry per agent; all entries run in a single executeBatch.
            for (AgentVO vo : list) {
                DB2Utility.setLong(statement, 1, vo.getOid());
                statement.addBatch();
            }

            statement.executeBatch();

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }


    /**
     * Sends a signal to an agent to synchronise all its data.
     *
     * @param agentsData The list of agents.
     *
     * @throws SlmException
     */
    public void forceAgentSynchronization(
        Set<AgentVO> agentsData)
        throws SlmException {

        trace.entry("forceAgentSynchronization()");

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            // A null set throws NullPointerException after the connection is taken; the finally
            // block still releases it.
            Iterator iterator = agentsData.iterator();

            statement = connection.prepareStatement(SQL_MARK_UNSYNCHED_BY_AGENT);
            while (iterator.hasNext()) {
                AgentVO agentVO = (AgentVO)iterator.next();
                DB2Utility.setLong(statement, 1, agentVO.getOid());
                statement.addBatch();
            }

            statement.executeBatch();

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }

        trace.exit("forceAgentSynchronization()");
    }

	/**
	 * Stores an agent's server and local scan times. When the agent's hardware scan has only a
	 * local time, it also derives and stores the matching server time. The stored
	 * hwscan_server_time is read first, so a value already present is written back unchanged.
	 */
	public void updateAgentScanTimes(long agentId, Timestamp ts, Timestamp localTs)
		throws SlmException
	{
        trace.jdebug("UpdatingAgentScanTime", "agentId, ts");
        PreparedStatement statement = null;
        PreparedStatement sqlHWScan = null;
        ResultSet results = null;
        Connection connection = null;
		try {
			connection = getConnection();
			Timestamp hwscanServerTs = null;
			Timestamp hwscanTs = null;
            sqlHWScan = connection.prepareStatement(SQL_GET_HWSCAN_TIME);
            sqlHWScan.setLong(1, agentId);
            results = sqlHWScan.executeQuery();
            // Moves to the agent's row before the hardware scan times are read.
            DB2Utility.forceNextResultSet(results);

			DB2Utility.getLong(results, 1);
			hwscanServerTs = DB2Utility.getOptGmtTimestamp(results, 2);
			hwscanTs = DB2Utility.getOptGmtTimestamp(results, 3);

			// derive the server time of the HW scan from the server/local offset
			if ((hwscanServerTs == null) && (hwscanTs != null)) {
				// diff is the server clock minus the agent's local clock. For ts 10:00:05 and
				// localTs 10:00:00, diff is 5000 ms, so a local hardware scan at 09:00:00 becomes
				// 09:00:05 server time. A null localTs or ts throws NullPointerException here.
				long diff = ts.getTime() - localTs.getTime();
				hwscanServerTs = new Timestamp(hwscanTs.getTime() + diff);
			}

            statement = connection.prepareStatement(SQL_UPDATE_SCAN_TIME);
            DB2Utility.setGmtTimestamp(statement, 1, ts);
            DB2Utility.setGmtTimestamp(statement, 2, localTs);
            // The optional setter writes NULL when the agent has no hardware scan time at all.
            DB2Utility.setOptGmtTimestamp(statement, 3, hwscanServerTs);
            DB2Utility.setLong(statement, 4, agentId);

			statement.executeUpdate();
		} catch (SQLException sqlE) {
            trace.jerror("updateAgentScanTimes", sqlE);
            throw SqlUtility.sqlToSlmException(sqlE);
		} finally {
            DB2Utility.close(statement);
            DB2Utility.close(sqlHWScan);
            DB2Utility.close(results);
            releaseConnection(connection);
        }
    }

    public void updateAgentEvent(long agentId, Timestamp ts)
		throws SlmException
	{
        trace.jdebug("updateAgentEvent", "agentOid, ts");
        PreparedStatement statement = null;
        Connection connection = null;
		try {
			connection = getConnection();
            // Each call adds a new agent_event row; earlier rows are kept.
            statement = connection.prepareStatement(SQL_LOG_EVENT);
            DB2Utility.setLong(statement, 1, agentId);
            DB2Utility.setGmtTimestamp(statement, 2, ts);
			statement.executeUpdate();
		} catch (SQLException sqlE) {
            trace.jerror("updateAgentEvent", sqlE);
            throw SqlUtility.sqlToSlmException(sqlE);
		} finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }


	public long getAliveTime(
        long agentOid)
        throws SlmException
	{
        trace.debug("retrieveAliveTime("+agentOid+")");

        long aliveTime = -1;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_SELECT_ALIVE);
            DB2Utility.setLong(statement, 1, agentOid);
            results = statement.executeQuery();
            // Moves to the agent's alive row and returns alive_time as the stored long.
            DB2Utility.forceNextResultSet(results);
            aliveTime = results.getLong(1);

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(results);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return aliveTime;
    }


    /**
     * Update-or-insert of an agent's alive time: tries the update first and inserts a row only
     * when the update changed nothing.
     */
    public void updateAliveTime(
        long agentOid,
        long hostAliveTime)
        throws SlmException
	{
    	trace.debug("setAliveTime("+agentOid+","+hostAliveTime+")");
    	Connection connection = null;
    	PreparedStatement lastActiveUpdateStatement = null;
    	PreparedStatement lastActiveInsertStatement = null;
    	int updatedRows = -1;

    	try {
    		connection = getConnection();
    		lastActiveUpdateStatement = connection.prepareStatement(SQL_UPDATE_ALIVE);
    		DB2Utility.setLong(lastActiveUpdateStatement, 1, hostAliveTime);
    		DB2Utility.setLong(lastActiveUpdateStatement, 2, agentOid);
    		updatedRows = lastActiveUpdateStatement.executeUpdate();
    		// An update count below 1 means the agent had no agent_alive row yet.
    		if (updatedRows < 1) {
    			lastActiveInsertStatement = connection.prepareStatement(SQL_INSERT_ALIVE);
    			DB2Utility.setLong(lastActiveInsertStatement, 1, agentOid);
    			DB2Utility.setLong(lastActiveInsertStatement, 2, hostAliveTime);
    			lastActiveInsertStatement.executeUpdate();
    		}

    	} catch (SQLException sqlE) {
    		throw SqlUtility.sqlToSlmException(sqlE);
    	} finally {
    		DB2Utility.close(lastActiveInsertStatement);
    		DB2Utility.close(lastActiveUpdateStatement);
    		releaseConnection(connection);
    	}
    }


	/**
	 * Writes any short into active; the class constants use 0, 1 and 2.
	 */
	public void updateAgentActivity(
        long agentOid,
        short active)
        throws SlmException
	{

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_UPDATE_AGENT_ACTIVE);
            DB2Utility.setShort(statement, 1, active);
            DB2Utility.setLong(statement, 2, agentOid);
            statement.executeUpdate();

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }


	/**
	 * Updates an agent with the updated time of the modified sw scan
	 * configuration file.
	 * @param agentOid - the Oid of the agent which has to be modified
	 * @param swScanConfigTime - the modified time of the sw scan configuration
	 * file.
	 * @throws SlmException in case of a unexpected database error.
	 */
    public void updateAgentSwScanConfigTime(
    		long agentOid, Date swScanConfigTime)
   
	throws SlmException
	{

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_UPDATE_AGENT_SW_SCAN_CONFIG_TIME);
            DB2Utility.setDateTime(statement, 1, swScanConfigTime);
            DB2Utility.setLong(statement, 2, agentOid);
            statement.executeUpdate();

        } catch (SQLException sqlE) {
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }


    /**
     * Moves the given agents into a division in one batch and returns the ids that were not
     * changed. For ids {5, 6, 7} where 6 is already in the division, the batch counts are {1, 0,
     * 1} and the result is [6]. A null array sends an empty batch and returns an empty list.
     */
    public List<Long> updateDivisionForAgents(long[] agentOids, long divisionOid) throws SlmException {
        Connection connection = null;
        PreparedStatement statement= null;
        int[] results = new int[] {};
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_UPDATE_DIVISION_ID);
            if (agentOids != null) {
                for (int i = 0; i < agentOids.length; i++) {
                    DB2Utility.setLong(statement, 1, divisionOid);
                    DB2Utility.setLong(statement, 2, agentOids[i]);
                    DB2Utility.setLong(statement, 3, divisionOid);
                    statement.addBatch();
                }
            }

            // Returns one update count per batch entry, in the order the ids were added.
            results = statement.executeBatch();

        } catch (SQLException sqlE) {
            trace.jerror("updateDivisionForAgents", sqlE);
            throw SqlUtility.sqlToSlmException(sqlE);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return getNotUpdatedAgentsId(agentOids, results);
    }


    /**
     * Pairs each id with its batch update count by index and collects the ids whose count is zero.
     */
    private List<Long> getNotUpdatedAgentsId(long[] agentOids, int[] results) {
        if (agentOids == null) {
            return new ArrayList<Long>();
        }
        // When the counts and ids differ in length they cannot be paired, so the result is an
        // empty list after a log entry.
        if (results.length != agentOids.length) {
            trace.jlog( "getNotUpdatedAgentsId", "Table with agents id is not the same length as a query result table");
            return new ArrayList<Long>(); //some error
        }
        List<Long> result = new ArrayList<Long>();
        for (int i = 0; i < agentOids.length; i++) {
            // Only an exact 0 counts as not updated; an id without an agent row also gives 0. Any
            // other value is treated as updated, including a driver's SUCCESS_NO_INFO of -2.
            if (results[i] == 0) { // not updated because the agent is already in this division
                result.add(Long.valueOf(agentOids[i]));
            }
        }
        return result;
    }
    /**
     * Loads an alive agent given its oid.
     *
     * @param oid The oid.
     *
     * @return An AgentVO containing all the agent's data.
     *
     * @throws SlmException
     */
    public AgentVO findAlive(
        long oid)
        throws SlmException {
    	List list;
        Connection connection = null;
        try {
            connection = getConnection();
            list = sqlFindAgents(connection, SQL_FIND_ALIVE, new long[] { oid });
        }finally {
            releaseConnection(connection);
        }

        // Raises CODDB2002E when either the agent or its alive row is missing.
        if ((list == null) || (list.size() == 0)) {
            trace.jdebug("findAlive(long agentOid)", "Alive agent with id: " + oid + " does not exist in database.");
            throw new SlmException(
                "CODDB2002E");

        } else {
            return (AgentVO)list.get(0);
        }
    }

	public int updateHWResetForManagedUpdateLowerThan(Date lastManagedUpdateBefore, boolean isResetHW) throws SlmException {

		// A null date throws NullPointerException here; the flag becomes 1 or 0 for reset_hw.
		Timestamp lastManagedUpdateBeforeTimestamp = new Timestamp(lastManagedUpdateBefore.getTime());

		return executeUpdate(AgentDAO.SQL_UPDATE_RESET_HW_FOR_ALL_WITH_MANAGED_UPDATE_LOWER_THAN,
							isResetHW ? (short) 1 : (short) 0,
							lastManagedUpdateBeforeTimestamp);
	}

	public int updateHWResetForNotUpdateAgentUpdatedNode(Date lastManagedUpdateBefore, boolean isResetHW) throws SlmException {

		Timestamp lastManagedUpdateBeforeTimestamp = new Timestamp(lastManagedUpdateBefore.getTime());

		// The same timestamp fills both placeholders: agent update before it, node update at or
		// after it.
		return executeUpdate(AgentDAO.SQL_RESET_WITH_MANAGED_UPDATE_LOWER_THAN_AND_UPDATED_NODE,
							isResetHW ? (short) 1 : (short) 0,
									lastManagedUpdateBeforeTimestamp,
									lastManagedUpdateBeforeTimestamp);
	}

    /**
     * Stamps one agent with the database's current time; a null agentOid throws
     * NullPointerException when it is unboxed for setLong.
     */
    public void updateUseSignaturesTime(Long agentOid) throws SlmException {
        PreparedStatement statement = null;
        Connection connection = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT);
            statement.setLong(1, agentOid);
            statement.executeUpdate();
        } catch (SQLException ex) {
           // Errors here are traced and converted through SqlUtilityForExceptions rather than
           // SqlUtility.
           SqlUtilityForExceptions.traceSQLException(ex, "updateUseSignatureTime");
           throw SqlUtilityForExceptions.sqlToSlmException(ex);
         } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    public void updateUseSignaturesTimes(Set<Long> agentOids) throws SlmException {
    	PreparedStatement statement = null;
    	Connection connection = null;
    	try{
    		// DbUtility builds the IN clause text from the ids, and it replaces the token before
    		// the statement is prepared, so the ids are part of the SQL and nothing is bound.
    		String sql = SQL_UPDATE_USE_SIGNATURES_TIME_FOR_AGENT_GROUP.replaceFirst(INCLAUSE, DbUtility.buildInClauseNums(agentOids, null));
    		connection = getConnection();
    		statement = connection.prepareStatement(sql);
    		statement.executeUpdate();
    	} catch (SQLException ex) {
    		SqlUtilityForExceptions.traceSQLException(ex, "updateUseSignaturesTimes");
    		throw SqlUtilityForExceptions.sqlToSlmException(ex);
    	}finally {
    		DB2Utility.close(statement);
    		releaseConnection(connection);
    	}
    }

    /**
     * Shorthand for queries without placeholders.
     */
    private List<AgentVO> sqlFindAgents(
            Connection connection,
            String sql)
            throws SlmException {
        return sqlFindAgents(connection, sql, null);
    }

    /**
     * Binds each filter as a long at positions 1, 2, and so on, in array order, runs the query,
     * and closes the statement it prepared. A null filters array binds nothing.
     */
    private List<AgentVO> sqlFindAgents(
        Connection connection,
        String sql,
        long[] filters)
        throws SlmException {

        PreparedStatement statement = null;
        List list = null;
        try {
            statement = connection.prepareStatement(sql);
            if (filters != null) {
                for (int i = 0; i < filters.length; ++i) {
                    DB2Utility.setLong(statement, i + 1, filters[i]);
                }
            }
            list = sqlFindAgents(statement);
        } catch (SQLException se) {
            throw SqlUtility.sqlToSlmException(se);
        } finally {
            DB2Utility.close(statement);
        }
        return list;
    }

   /**
    * Executes a statement whose parameters are already bound and maps each row. It closes only the
    * result set and leaves the statement to the caller; it returns an empty list when no row
    * matches.
    */
   private List<AgentVO> sqlFindAgents(
        PreparedStatement statement)
        throws SQLException {

        ResultSet resultSet = null;
        List<AgentVO> list = new ArrayList<AgentVO>() ;
        try {
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                list.add(setAgentVOAttributes(resultSet));
            }
        } finally {
            DB2Utility.close(resultSet);
        }

        return list;
    }

    /**
     * Inserts the agent's first agent_alive row. The SQLException is passed on unconverted, and
     * insertByOid catches and converts it.
     */
    private void insertAliveTime(
        long agentOid,
        long aliveTime)
        throws SQLException {

        trace.debug("insertAliveTime("+agentOid+","+aliveTime+")");

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_INSERT_ALIVE);
            DB2Utility.setLong(statement, 1, agentOid);
            DB2Utility.setLong(statement, 2, aliveTime);
            statement.execute();
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Binds an AgentVO to one of three statements. SQL_INSERT uses isInsert and setHostname both
     * true, with 31 parameters; SQL_UPDATE uses false and true, with 29;
     * SQL_UPDATE_WITHOUT_HOSTNAME uses both false, with 28. The counter i follows those
     * statements' column order, so a column added to them needs a matching line here at the same
     * position, and the id is always bound last.
     */
    private void setAgentVOStatement(PreparedStatement statement, AgentVO agent, Boolean isInsert, Boolean setHostname) throws SQLException {
        int i = 1;
        if (setHostname) {
            DB2Utility.setOptString(statement, i++, agent.hostname);
        }
        DB2Utility.setOptString(statement, i++, agent.ipAddress);
        DB2Utility.setString(statement, i++, agent.version);
        DB2Utility.setOptString(statement, i++, agent.osName);
        DB2Utility.setOptString(statement, i++, agent.osNameFull);
        DB2Utility.setOptString(statement, i++, agent.osVersion);
        DB2Utility.setDateTime(statement, i++, agent.pluginTime);
        // creation_time follows plugin_time only in the INSERT column list.
        if (isInsert) {
            DB2Utility.setDateTime(statement, i++, agent.creationTime);
        }
        DB2Utility.setOptDateTime(statement, i++, agent.scanTime);
        DB2Utility.setOptDateTime(statement, i++, agent.localScanTime);
        DB2Utility.setShort(statement, i++, agent.active);
        DB2Utility.setOptLong(statement, i++, agent.nodeOid);
        // division_id is written only on insert; updates leave it to updateDivisionForAgents.
        if (isInsert)
            DB2Utility.setLong(statement, i++, agent.divisionOid);
        DB2Utility.setLong(statement, i++, agent.customerOid);
        DB2Utility.setShort(statement, i++, agent.securityLevel);
        DB2Utility.setOptBoolean(statement, i++, agent.inventorySynced);
        DB2Utility.setShort(statement, i++, agent.forcePlugIn);
        DB2Utility.setOptString(statement, i++, agent.customData1);
        DB2Utility.setOptString(statement, i++, agent.customData2);
        DB2Utility.setOptString(statement, i++, agent.customData3);
        DB2Utility.setOptDateTime(statement, i++, agent.hwScanServerTime);
        DB2Utility.setOptDateTime(statement, i++, agent.hwScanTime);
        DB2Utility.setOptDateTime(statement, i++, agent.catalogTime);
        // The Boolean catalogAligned becomes 1, 0 or NULL.
        DB2Utility.setOptShort(
            statement,
            i++,
            agent.catalogAligned == null ? null : Short.valueOf(agent.catalogAligned.booleanValue() ? (short) 1 : (short) 0 //ternary operator (brackets required)
            ));
        DB2Utility.setOptDateTime(statement, i++, agent.lastScanHW);
        DB2Utility.setShort(statement, i++, agent.resetHw);
        // lastManagedUpdate is copied into a Timestamp for the GMT setter; null stays NULL.
        DB2Utility.setOptGmtTimestamp(
            statement,
            i++,
            agent.lastManagedUpdate == null ? null : new Timestamp(agent.lastManagedUpdate.getTime()));
        DB2Utility.setOptBoolean(
                statement,
                i++,
                agent.dsdEnabled);
        DB2Utility.setLong(statement, i++, agent.status);
        DB2Utility.setOptString(statement, i++, agent.packetIpAddress);
        // The last placeholder in every form: the id as INSERT's final column, or the WHERE id = ?
        // of the updates.
        DB2Utility.setLong(statement, i, agent.oid);
    }

    /**
     * Maps one row of ALL or AGENT_ALL by position, 35 columns from id to packet_ip_address; the
     * order of the reads must match those select lists.
     */
    private AgentVO setAgentVOAttributes(ResultSet results) throws SQLException {
        AgentVO vo = new AgentVO();
        int i = 1;
        vo.oid = DB2Utility.getLong(results, i++);
        vo.hostname = DB2Utility.getOptString(results, i++);
        vo.ipAddress = DB2Utility.getOptString(results, i++);
        vo.version = DB2Utility.getString(results, i++);
        vo.osName = DB2Utility.getOptString(results, i++);
        vo.osNameFull = DB2Utility.getOptString(results, i++);
        vo.osVersion = DB2Utility.getOptString(results, i++);
        vo.pluginTime = DB2Utility.getDateTime(results, i++);
        vo.scanTime = DB2Utility.getOptDateTime(results, i++);
        vo.localScanTime = DB2Utility.getOptDateTime(results, i++);
        vo.active = DB2Utility.getShort(results, i++);
        vo.nodeOid = DB2Utility.getOptLong(results, i++);
        vo.divisionOid = DB2Utility.getLong(results, i++);
        vo.customerOid = DB2Utility.getLong(results, i++);
        vo.creationTime = DB2Utility.getGmtTimestamp(results, i++);
        vo.securityLevel = DB2Utility.getShort(results, i++);
        vo.inventorySynced = DB2Utility.getOptBoolean(results, i++);
        vo.forcePlugIn = DB2Utility.getShort(results, i++);
        vo.customData1 = DB2Utility.getOptString(results, i++);
        vo.customData2 = DB2Utility.getOptString(results, i++);
        vo.customData3 = DB2Utility.getOptString(results, i++);
        vo.hwScanServerTime = DB2Utility.getOptDateTime(results, i++);
        vo.hwScanTime = DB2Utility.getOptDateTime(results, i++);
        vo.catalogTime = DB2Utility.getOptDateTime(results, i++);
        // last_modified sits between catalog_time and catalog_aligned in the select lists, so it
        // is read at this point.
        vo.lastModified = DB2Utility.getGmtTimestamp(results, i++);
        Short s = DB2Utility.getOptShort(results, i++);
        // A stored 0 maps to false, any other value to true, and NULL to null.
        vo.catalogAligned = s == null ? null : Boolean.valueOf(s.shortValue() != 0);
        vo.lastScanHW = DB2Utility.getOptDateTime(results, i++);
        vo.resetHw = DB2Utility.getShort(results, i++);
        vo.lastManagedUpdate = DB2Utility.getOptGmtTimestamp(results, i++);
        vo.swScanConfigTime = DB2Utility.getGmtTimestamp(results, i++);
        vo.remoteSwScanConfigTime = DB2Utility.getGmtTimestamp(results, i++);
        vo.useSignaturesTime = DB2Utility.getOptGmtTimestamp(results, i++);
        // dsd_enabled is read with the non-optional getter into a primitive boolean.
        vo.dsdEnabled = DB2Utility.getBoolean(results, i++);
        vo.status = DB2Utility.getLong(results, i++);
        vo.packetIpAddress = DB2Utility.getOptString(results, i++);
        return vo;
    }

    /**
     * Refreshes lastModified for each agent from the database, and throws the same incorrect-type
     * exception as doUpdate for an element that is not an agent.
     */
    private void setLastModifiedForAgents(Connection conn, List<PersistentVO> list) throws SlmException {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object vo = iterator.next();
            if (vo instanceof AgentVO) {
                AgentVO agentVO = (AgentVO) vo;
                agentVO.lastModified = getDbLastModified(agentVO, conn);
            } else {
                throw objectTypeIncorrectSlmException();
            }
        } // end for
    }


    /**
     * The Value Object for the agent table.
     * This object uses Timestamp objects which must be converted into java.util.Date
     * class. Timestamp is a subclass of Date and objects of Timestamp will be
     * returned in place of Date.
     */
    public static class AgentVO extends PersistentVO {
        /**
         * AgentDAO reads and writes these private fields directly, which Java allows because
         * AgentDAO is the enclosing class. Defaults: active 1, forcePlugIn 0, status 0.
         */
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
         * Starts as ACTIVE_TRUE.
         */
        private short active = 1 ;
        /**
         * A Long so that an agent without a node can hold null.
         */
        private Long nodeOid;
        private long divisionOid;
        private long customerOid;
        private Date creationTime = null;
        private short securityLevel;
        private Boolean inventorySynced;
        private short forcePlugIn = 0;
        private String customData1;
        private String customData2;
        private String customData3;
        private Date hwScanServerTime = null;
        private Date hwScanTime = null;
        private Date catalogTime = null;
        private Boolean catalogAligned;
        private Date lastScanHW;
        private Date lastManagedUpdate;
        private short resetHw;
        private Date swScanConfigTime;
        private Date remoteSwScanConfigTime;
        private Date useSignaturesTime;
        private boolean dsdEnabled;
        private long status = 0;
        private String packetIpAddress;
        
        
        /**
         * Lists most fields for tracing; lastModified, creationTime and localScanTime are not
         * included.
         */
        @Override
        public String toString() {
            return "AgentVO" +
            " oid=" + this.oid +
            " hostname=" + this.hostname +
            " ipAddress=" + this.ipAddress +
            " version=" + version +
            " osName=" + osName +
            " osNameFull=" + osNameFull +
            " osVersion=" + osVersion +
            " pluginTime=" + pluginTime +
            " active=" + this.active +
            " scanTime=" + scanTime +
            " inventorySynced=" + inventorySynced +
            " nodeOid=" + this.nodeOid +
            " divisionOid=" + this.divisionOid +
            " customerOid=" + this.customerOid +
            " securityLevel=" + this.securityLevel +
            " forcePlugIn=" + forcePlugIn +
            " customData1=" + customData1 +
            " customData2=" + customData2 +
            " customData3=" + customData3 +
            " hwScanServerTime=" + hwScanServerTime +
            " hwScanTime=" + hwScanTime +
            " catalogTime=" + catalogTime +
            " catalogAligned=" + catalogAligned +
            " lastScanHW=" + lastScanHW +
	        " lastManagedUpdate=" + lastManagedUpdate +
	        " resetHw=" + resetHw +
	        " swScanConfigTime=" + swScanConfigTime +
	        "remoteSwScanConfigTime="+ remoteSwScanConfigTime +
	        "useSignaturesTime="+ useSignaturesTime +
	        "dsdEnabled=" + dsdEnabled + 
	        " status=" + status +
	        "packetIpAddress=" + packetIpAddress;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsNameFull(String osNameFull) {
            this.osNameFull = osNameFull;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setSecurityLevel(short securityLevel) {
            this.securityLevel = securityLevel;
        }

        public void setPluginTime(Date pluginTime) {
            this.pluginTime = pluginTime;
        }

        public void setDivisionOid(long divisionOid) {
            this.divisionOid = divisionOid;
        }

        public void setNodeOid(Long nodeOid) {
            this.nodeOid = nodeOid;
        }

        public void setCustomerOid(long customerOid) {
            this.customerOid = customerOid;
        }

        /**
         * The int is narrowed to short, so values outside the short range wrap; 65537 becomes 1.
         */
        public void setActive(int active) {
            this.active = (short) active;
        }

        public void setScanTime(Date scanTime) {
            this.scanTime = scanTime;
        }

        public void setLocalScanTime(Date localScanTime) {
            this.localScanTime = localScanTime;
        }

        public void setInventorySynced(Boolean inventorySynced) {
            this.inventorySynced = inventorySynced;
        }

        public void setForcePlugIn(short forcePlugIn) {
            this.forcePlugIn = forcePlugIn;
        }

        public void setCustomData1(String customData1) {
            this.customData1 = customData1;
        }

        public void setCustomData2(String customData2) {
            this.customData2 = customData2;
        }

        public void setCustomData3(String customData3) {
            this.customData3 = customData3;
        }

        public void setHwScanServerTime(Date hwScanServerTime) {
            this.hwScanServerTime = hwScanServerTime;
        }

        public void setHwScanTime(Date hwScanTime) {
            this.hwScanTime = hwScanTime;
        }

        public void setCatalogTime(Date catalogTime) {
            this.catalogTime = catalogTime;
        }

        /**
         * @param creationTime The creationTime to set.
         */
        public void setCreationTime(Date creationTime) {
            this.creationTime = creationTime;
        }

        public void setCatalogAligned(Boolean catalogAligned) {
            this.catalogAligned = catalogAligned;
        }

        public void setLastScanHW(Date lastScanHW) {
            this.lastScanHW = lastScanHW;
        }

        /**
         * Narrowed to short like setActive; 65537 becomes 1.
         */
        public void setResetHW(int resetHW) {
            this.resetHw = (short) resetHW;
        }

        public void setLastManagedUpdate(Date lastManagedUpdate) {
            this.lastManagedUpdate = lastManagedUpdate;
        }
        
        public void setUseSignaturesTime(Date useSignaturesTime) {
            this.useSignaturesTime = useSignaturesTime;
        }
 
        public void setSwScanConfigTime(Date swScanConfigTime) {
            this.swScanConfigTime = swScanConfigTime;
        }

        public void setRemoteSwScanConfigTime(Date remoteSwScanConfigTime) {
            this.remoteSwScanConfigTime = remoteSwScanConfigTime;
        }

        public void setDsdEnabled(boolean dsdEnabled){
            this.dsdEnabled = dsdEnabled;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        /**
         * @param packetIpAddress The packetIpAddress to set.
         */
        public void setPacketIpAddress(String packetIpAddress) {
            this.packetIpAddress = packetIpAddress;
        }

        public String getHostname() {
            return this.hostname;
        }

        public String getIpAddress() {
            return this.ipAddress;
        }

        public String getVersion() {
            return this.version;
        }

        public String getOsName() {
            return this.osName;
        }

        public String getOsNameFull() {
            return this.osNameFull;
        }

        public String getOsVersion() {
            return this.osVersion;
        }

        public short getSecurityLevel() {
            return this.securityLevel;
        }

        public Date getPluginTime() {
            return this.pluginTime;
        }

        public long getDivisionOid() {
            return this.divisionOid;
        }

        public Long getNodeOid() {
            return this.nodeOid;
        }

        public long getCustomerOid() {
            return this.customerOid;
        }

        /**
         * The stored short is widened to int.
         */
        public int getActive() {
            return active;
        }

        public Date getScanTime() {
            return this.scanTime;
        }

        public Date getLocalScanTime() {
            return this.localScanTime;
        }

        public Boolean getInventorySynced() {
            return this.inventorySynced;
        }

        public short getForcePlugIn() {
            return this.forcePlugIn;
        }

        public String getCustomData1() {
            return this.customData1;
        }

        public String getCustomData2() {
            return this.customData2;
        }

        public String getCustomData3() {
            return this.customData3;
        }

        public Date getHwScanServerTime() {
            return this.hwScanServerTime;
        }

        public Date getHwScanTime() {
            return this.hwScanTime;
        }

        public Date getCatalogTime() {
            return this.catalogTime;
        }

        /**
         * @return Returns the creationTime.
         */
        public Date getCreationTime() {
            return this.creationTime;
        }

        public Boolean getCatalogAligned() {
            return this.catalogAligned;
        }

        public Date getLastScanHW() {
            return this.lastScanHW;
        }

        public Date getLastManagedUpdate() {
            return this.lastManagedUpdate;
        }

        public int getResetHW() {
            return this.resetHw;
        }

        public Date getSwScanConfigTime() {
            return this.swScanConfigTime;
        }
        
        public Date getRemoteSwScanConfigTime() {
            return this.remoteSwScanConfigTime;
        }

        public Date getUseSignaturesTime(){
            return this.useSignaturesTime;
        }

        public boolean isDsdEnabled() {
            return this.dsdEnabled;
        }

        public long getStatus() {
            return this.status;
        }

        /**
         * @return Returns the packetIpAddress.
         */
        public String getPacketIpAddress() {
            return this.packetIpAddress;
        }

    }
}
