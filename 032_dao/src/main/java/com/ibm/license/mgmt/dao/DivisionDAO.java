/*
 * Reads and writes division rows in adm.division and keeps the related rows in the lic group,
 * group-relation and configuration-value tables in step with them. Most queries are built from
 * shared SQL constants. A WITH chain resolves each division's effective configuration values,
 * derives scan dates, rates and agent status from them, and its WHERE placeholder is replaced by a
 * customer or division filter. setParameters binds the timestamp markers of that chain before the
 * id, and the createVo readers map result columns by position. The insert paths add the group,
 * relation and start-date rows and copy the customer's unlicensed flag, then read generated values
 * back into the VO.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This is Division DAO class for DB2 implementation.
 */
public class DivisionDAO extends com.ibm.license.mgmt.dao.DAO {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Type value that the one-argument findDefaultDivision passes, so that overload finds only
	 * standard divisions.
	 */
	public static final int TYPE_STANDARD = 0;

	public static final int TYPE_STANDALONE = 1;

	/**
	 * Common table expressions that resolve one effective value per division and configuration
	 * key, for the seven keys listed. conf_key_union collects candidate values with a visibility
	 * height. A value stored on the level-2 group itself gets 1. A value stored on a level-1 group
	 * and handed to each child through group_group_rel gets 0. The key's predefined value, offered
	 * to every division row, gets -1. Only stored values with state 0 and a non-null value take
	 * part. max_visibility keeps the highest height per pair, and effective_group_value returns
	 * the value at that height. Example: own value present gives height 1, so it beats parent and
	 * predefined values.
	 */
	public static final String EFFECTIVE_GROUP_VALUE_TEMP = 
		"  conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS ( "
		+ "  SELECT group.id, conf_key_value.conf_key_id, conf_key_value.value, 1 "
		+ "  FROM lic.group AS group "
		+ "  JOIN lic.conf_key_value conf_key_value "
		+ "  ON group.id = conf_key_value.group_id "
		+ "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 2 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) "
		+ "  UNION "
		+ "  SELECT gg_rel.child_id, conf_key_value.conf_key_id, conf_key_value.value, 0 "
		+ "  FROM lic.group AS group "
		+ "  JOIN lic.conf_key_value conf_key_value "
		+ "  ON group.id = conf_key_value.group_id "
		+ "  JOIN lic.group_group_rel gg_rel "
		+ "  ON gg_rel.parent_id = group.id "
		+ "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 1 AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) "
		+ "  UNION "
		+ "  SELECT scan_group.id, conf_key.id, conf_key.predefined_value, -1 "
		+ "  FROM adm.division scan_group "
		+ "  JOIN lic.conf_key conf_key "
		+ "  ON 1=1 "
		+ "  WHERE conf_key.id IN (1, 2, 3, 16, 17, 18, 19) "
		+ "), max_visibility (scan_group_id, conf_key_id, visibility_height) AS ( "
		+ "  SELECT scan_group_id, conf_key_id, MAX(visibility_height) "
		+ "  FROM conf_key_union "
		+ "  GROUP BY scan_group_id, conf_key_id "
		+ "), effective_group_value (scan_group_id, conf_key_id, value) AS ( "
		+ "  SELECT key.scan_group_id, key.conf_key_id, key.value "
		+ "  FROM conf_key_union key "
		+ "  JOIN max_visibility max "
		+ "  ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id AND key.visibility_height = max.visibility_height "
		+ ") ";
	
	/**
	 * Marker that String.replace swaps for SQL_CUSTOMER_ID or SQL_DIVISION_ID, so every derived
	 * query ends the last_inv_date block with one id parameter, bound last by setParameters.
	 */
	private static final String SQL_KEY_WHERE = "(%WHERE%)";

	private static final String SQL_CUSTOMER_ID = " WHERE t.customer_id=? ";

	private static final String SQL_DIVISION_ID = " WHERE t.id=? ";

	/**
	 * last_inv_date joins each division to its seven effective values through the aliases e1 to
	 * e7. It computes the last and next software and hardware scan dates with the database
	 * functions ADM.LAST_SCAN_DATE and ADM.NEXT_SCAN_DATE, which take the bound current time, a
	 * start timestamp, and a rate type and value. When e4 is '0', the hardware flag is 0, the next
	 * hardware date is NULL and both hardware rates are 0. The five CAST(? AS TIMESTAMP) markers
	 * come before the placeholder's id marker, and that fixes the binding order setParameters
	 * follows.
	 */
	private static final String SQL_FIND_TEMP_BY_CUSTOMER = " WITH " + EFFECTIVE_GROUP_VALUE_TEMP
	+ ", sw_hw_scan_value (scan_group_id, conf_key_id, value) AS ( "
	+ "  SELECT scan_group_id, conf_key_id, value "
	+ "  FROM effective_group_value "
	+ "  WHERE conf_key_id IN (1, 2, 3, 16, 17, 18, 19) "
	+ "), "

	+ " last_inv_date (id,name,customer_id,description,ext_id,unlicensed_feature,"
	+ "\tlast_modified,is_default,type,inv_date,next_sw_scan_date,"
	+ "\tis_hw_scan_enabled,hw_inv_date,next_hw_scan_date,inv_rate_type,inv_rate_value,"
	+ "\thw_scan_rate_type,hw_scan_rate_value, current_time, sw_scan_config_time, remote_sw_scan_config_time "
	+ " ) AS (SELECT "
	+ "    t.id, "
	+ "    t.name, "
	+ "    t.customer_id, "
	+ "    t.description, "
	+ "    t.ext_id, "
	+ "    t.unlicensed_feature, "
	+ "    t.last_modified, "
	+ "    t.is_default, "
	+ "    t.type, "
	+ "\tADM.LAST_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e1.value),CAST(e2.value AS INTEGER),CAST(e3.value AS INTEGER)), "
	+ "\tADM.NEXT_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e1.value),CAST(e2.value AS INTEGER),CAST(e3.value AS INTEGER)) , "
	+ "\tCASE WHEN e4.value='0' THEN 0 ELSE 1 END , "
	+ "\tADM.LAST_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e5.value),CAST(e6.value AS INTEGER),CAST(e7.value AS INTEGER)),  "
	+ "\tCASE WHEN e4.value='0' THEN NULL ELSE ADM.NEXT_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e5.value),CAST(e6.value AS INTEGER),CAST(e7.value AS INTEGER)) END , "
	+ "\tCAST(e2.value AS INTEGER) , "
	+ "\tCAST(e3.value AS INTEGER) , "
	+ "\tCASE WHEN e4.value='0' THEN 0 ELSE CAST(e6.value AS INTEGER) END, "
	+ "\tCASE WHEN e4.value='0' THEN 0 ELSE CAST(e7.value AS INTEGER) END, "
	+ "\tCAST(? AS TIMESTAMP), "
	+ "     t.sw_scan_config_time, "
	+ "    t.remote_sw_scan_config_time "
	+ " FROM "
	+ "    adm.division t "
	+ " JOIN sw_hw_scan_value e1 "
	+ " ON e1.scan_group_id=t.ID AND e1.conf_key_id=1 "
	+ " JOIN sw_hw_scan_value e2 "
	+ " ON e2.scan_group_id=t.ID AND e2.conf_key_id=2 "
	+ " JOIN sw_hw_scan_value e3 "
	+ " ON e3.scan_group_id=t.ID AND e3.conf_key_id=3 "
	+ " JOIN sw_hw_scan_value e4 "
	+ " ON e4.scan_group_id=t.ID AND e4.conf_key_id=16 "
	+ " JOIN sw_hw_scan_value e5 "
	+ " ON e5.scan_group_id=t.ID AND e5.conf_key_id=17 "
	+ " JOIN sw_hw_scan_value e6 "
	+ " ON e6.scan_group_id=t.ID AND e6.conf_key_id=18 "
	+ " JOIN sw_hw_scan_value e7 "
	+ " ON e7.scan_group_id=t.ID AND e7.conf_key_id=19"
	+ " " + SQL_KEY_WHERE
	+ " ), "
	
	+ "temp (id,name,customer_id,description,ext_id,unlicensed_feature,"
	+ "\tlast_modified,is_default,type,agent_count,failed_agt_count,sw_scan_status,last_sw_scan_date,next_sw_scan_date,"
	+ "\tis_hw_scan_enabled,last_hw_scan_date,next_hw_scan_date,sw_scan_rate_type,sw_scan_rate_value,"
	+ "\thw_scan_rate_type,hw_scan_rate_value, sw_scan_config_time, remote_sw_scan_config_time ) AS (SELECT "
	+ " last_inv_date.id,last_inv_date.name,last_inv_date.customer_id," 
	+ "last_inv_date.description,last_inv_date.ext_id,last_inv_date.unlicensed_feature,"
	+ "\tlast_inv_date.last_modified,last_inv_date.is_default,last_inv_date.type, "
	+ " COUNT(agent.id), "
	+ " COUNT(CASE WHEN agent_scan_status.sw_scan_status = 2 THEN agent.id ELSE null END), "
	+ " CASE WHEN COUNT(CASE WHEN agent_scan_status.sw_scan_status = 2 THEN agent.id ELSE null END) > 0 THEN -1 "
	+ "\tELSE CASE WHEN COUNT(CASE WHEN agent_scan_status.sw_scan_status = 3 THEN agent.id ELSE null END) > 0 THEN 0 "
	+ "\tELSE 1 END END, "
	+ " last_inv_date.inv_date, last_inv_date.next_sw_scan_date,"
	+ "\tlast_inv_date.is_hw_scan_enabled,last_inv_date.hw_inv_date,last_inv_date.next_hw_scan_date,last_inv_date.inv_rate_type,last_inv_date.inv_rate_value,"
	+ "\tlast_inv_date.hw_scan_rate_type,last_inv_date.hw_scan_rate_value, last_inv_date.sw_scan_config_time, last_inv_date.remote_sw_scan_config_time " 
	+ " from last_inv_date "
	+ " LEFT OUTER JOIN"
	+ "\t    adm.agent agent "
	+ " ON "
	+ "    last_inv_date.ID = agent.DIVISION_ID "
	+ " LEFT OUTER JOIN"
	+ "\t    adm.agent_scan_status agent_scan_status "
	+ " ON "
	+ "     agent.id = agent_scan_status.agent_id "
	+ " GROUP BY "
	+ "    last_inv_date.id, "
	+ "    last_inv_date.name, "
	+ "    last_inv_date.customer_id, "
	+ "    last_inv_date.description, "
	+ "    last_inv_date.ext_id, "
	+ "    last_inv_date.unlicensed_feature, "
	+ "    last_inv_date.last_modified, "
	+ "    last_inv_date.is_default, "
	+ "    last_inv_date.type, "
	+ "    last_inv_date.sw_scan_config_time, "
	+ "    last_inv_date.remote_sw_scan_config_time, "
	+ "\tlast_inv_date.inv_date, "
	+ "\tlast_inv_date.next_sw_scan_date,"
	+ "\tlast_inv_date.is_hw_scan_enabled,last_inv_date.hw_inv_date,last_inv_date.next_hw_scan_date,"
	+ "\tlast_inv_date.inv_rate_type,last_inv_date.inv_rate_value,"
	+ "\tlast_inv_date.hw_scan_rate_type,last_inv_date.hw_scan_rate_value," 
	+ "     agent.division_id "
	+ " ) ";

	
	/**
	 * Reads temp, which groups last_inv_date over left joins to adm.agent and
	 * adm.agent_scan_status. agent_count is COUNT(agent.id), so a division without agents gets 0.
	 * failed_agt_count counts agents with status 2. sw_scan_status is -1 if any agent has status
	 * 2, otherwise 0 if any has status 3, otherwise 1. Example: statuses 3 and 1 give 0, and no
	 * agents give 1. The column order here is the order createVoWithAgentsInfoFromRS reads by
	 * position, so the two must change together.
	 */
	private static final String SQL_SELECT_ALL = " select "
	+ "id,name,customer_id,description,ext_id,unlicensed_feature,last_modified,is_default,type,agent_count,failed_agt_count,sw_scan_status,last_sw_scan_date,next_sw_scan_date,"
	+ "is_hw_scan_enabled,last_hw_scan_date,next_hw_scan_date,sw_scan_rate_type,sw_scan_rate_value,hw_scan_rate_type,hw_scan_rate_value, sw_scan_config_time, remote_sw_scan_config_time "
	+ "from temp ";

	/**
	 * SQL statement for insert division
	 */
	private static final String SQL_INSERT = "INSERT INTO adm.division "
			+ "(id, name, customer_id, description, is_default, type, sw_scan_config_time, remote_sw_scan_config_time) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The parameters are level, group_id, hier_id and id. start_time is the server's current
	 * timestamp minus its timezone offset, and end_time is NULL. insertOrUpdateAdditionalTables
	 * binds level 2, the division oid as both group_id and id, and hier_id 1.
	 */
	private static final String GROUP = "INSERT INTO LIC.GROUP "
		+ "(level, group_id, hier_id, start_time, end_time, id) "
		+ "VALUES (?, ?, ?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?)";

	/**
	 * Links a child group to its parent, starting now with an open end. The parameters are
	 * child_id, parent_id and parent_hier_id.
	 */
	private static final String GROUP_GROUP =  "INSERT INTO LIC.GROUP_GROUP_REL "
		+ "(child_id, start_time, end_time, parent_id, parent_hier_id)"
		+ "  VALUES(?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?, ?)";
	
	/**
	 * Binds state, the conf_key name (resolved to its id by subquery) and group_id, and the value
	 * column gets the current timestamp. The new id is one above the table's current maximum, or 1
	 * when the table is empty. Example: with a maximum id of 41 the row gets 42.
	 */
	private static final String CONF_KEY_VALUE = "INSERT INTO LIC.CONF_KEY_VALUE "
		+ "(timestamp, value, state, id, conf_key_id, group_id, resource_id)"
		+ " VALUES (current timestamp - current timezone, current timestamp, ?, "
		+ "COALESCE((select MAX(id) from lic.conf_key_value) + 1,1), (select id from lic.conf_key where name =?), "
		+ "?, CAST( NULL as BIGINT))";

	/**
	 * Copies the customer's unlicensed_feature onto one division. The first parameter is the
	 * customer id and the second the division id. If no customer matches, the subquery yields
	 * NULL.
	 */
	private static final String SET_UNLICENSE = "UPDATE ADM.DIVISION SET UNLICENSED_FEATURE=(SELECT CUST.UNLICENSED_FEATURE "
		+"FROM ADM.CUSTOMER AS CUST WHERE ?=CUST.ID) WHERE ? = ADM.DIVISION.ID";

	/**
	 * Filters last_inv_date by t.id, so at most one division comes back, with the full agent and
	 * scan columns of SQL_SELECT_ALL.
	 */
	private static final String SQL_LOAD = SQL_FIND_TEMP_BY_CUSTOMER.replace(SQL_KEY_WHERE, SQL_DIVISION_ID) + SQL_SELECT_ALL;

	/**
	 * Writes the editable columns except ext_id and type. Parameter 8 is the row id.
	 */
	private static final String SQL_UPDATE = "UPDATE adm.division " +
			"SET name = ?, customer_id = ?," +
			"description = ?," +
			"unlicensed_feature = ?, " +
			"is_default = ?, " +
			"sw_scan_config_time = ?, " +
			"remote_sw_scan_config_time = ? " +
			"WHERE id = ?";

	/**
	 * SQL statement for loading division by edi.
	 */
	private static final String SQL_LOAD_EDI = "SELECT id, name, description, unlicensed_feature, is_default " +
	"FROM adm.division WHERE customer_id = ? AND ext_id = ?";

	/**
	 * Same lookup as SQL_LOAD_EDI plus the type column, which findByExtIdCustomer reads as column
	 * 6.
	 */
	private static final String SQL_LOAD_EDI_TYPE = "SELECT id, name, description, " +
			"unlicensed_feature, is_default,  type " +
			"FROM adm.division " +
			"WHERE customer_id = ? AND ext_id = ?";
	/**
	 * SQL statement for loading division by edi.
	 */
	private static final String SQL_LOAD_EDI_BY_NAME = "SELECT id, name, description, unlicensed_feature, is_default " +
	"FROM adm.division " +
	"WHERE name = ? AND customer_id = ?";

	/**
	 * SQL statement for inserting division by edi.
	 */
	private static final String SQL_INSERT_EDI = "INSERT INTO adm.division (id, name, description, customer_id, ext_id, is_default, type) " +
	"VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * SQL statement for updating division by edi.
	 */
	private static final String SQL_UPDATE_EDI = "UPDATE adm.division " +
	"SET name = ?, description = ?, unlicensed_feature = ?, is_default = ? " +
	"WHERE id = ?";

	/**
	 * SQL statement for counting divisions with given name.
	 */
	private static final String SQL_COUNT_BY_NAME_DIVISION = "SELECT COUNT(id) FROM adm.division WHERE name = ?";

	/**
	 * SQL statement for selecting division parameters.
	 */
	private static final String SQL_FIND_PARAMS = "id, name, customer_id, description, ext_id, unlicensed_feature, last_modified, is_default, type, sw_scan_config_time, remote_sw_scan_config_time ";

	/**
	 * SQL statement for selecting divisions by name & customer.
	 */
	private static final String SQL_FIND_BY_NAME_CUSTOMER = "SELECT " + SQL_FIND_PARAMS + "FROM adm.division WHERE customer_id = ? AND name = ?";

	/**
	 * SQL statement for selecting divisions by name.
	 */
	private static final String SQL_FIND_BY_NAME_DIVISION = "SELECT " + SQL_FIND_PARAMS + "FROM adm.division WHERE name = ?";

	/**
	 * SQL statement for selecting divisions updated since last update.
	 */
	private static final String SQL_FIND_UPDATED_BY_CUSTOMER = "SELECT " + SQL_FIND_PARAMS + "FROM adm.division WHERE customer_id = ? AND last_modified > ?";

	/**
	 * SQL statement for selecting divisions deleted since last update.
	 */
	private static final String SQL_FIND_DELETED_BY_CUSTOMER = "SELECT id, name, customer_id, description, ext_id, deleted_time "
			+ "FROM adm.division_deleted WHERE customer_id = ? AND deleted_time > ?";

	/**
	 * SQL statement for finding a default division of given customer, and type.
	 */
	private static final String SQL_FIND_DEFAULT_DIVISION = "SELECT " + SQL_FIND_PARAMS
			+ "FROM adm.division WHERE customer_id = ? AND type = ? AND is_default = 1";

	/**
	 * Offset added to a customer oid to form the parent_id of a division's group_group_rel row.
	 * Example: customer oid 5 gives parent_id 1000000000000000005.
	 */
	private static final long CUSTOMER_CONSTANT = 1000000000000000000L;
	
	/**
	 * Customer-scoped WITH chain that counts temp rows instead of returning them. It keeps the
	 * same parameter layout as SQL_FIND_BY_CUSTOMER, so setParameters serves both.
	 */
	private static final String SQL_FIND_COUNT_BY_CUSTOMER = SQL_FIND_TEMP_BY_CUSTOMER.replace(SQL_KEY_WHERE, SQL_CUSTOMER_ID) + " SELECT COUNT(1) FROM temp";

	/**
	 * SQL statement for finding all divisions of given customer.
	 */
	private static final String SQL_FIND_BY_CUSTOMER = SQL_FIND_TEMP_BY_CUSTOMER.replace(SQL_KEY_WHERE, SQL_CUSTOMER_ID) + SQL_SELECT_ALL;

	/**
	 * SQL statement for loading basic info of a division by its id.
	 */
	private static final String SQL_LOAD_BASIC_INFO = " SELECT id, name, customer_id, description, ext_id, unlicensed_feature, last_modified, is_default, type, " +
			"sw_scan_config_time, remote_sw_scan_config_time " +
			" FROM adm.division " +
			" WHERE id = ? ";

	/**
	 * Lighter customer query without the scan-date chain. The left join keeps divisions that have
	 * no agents, and COUNT(a.id) then gives 0. Column 12 carries the count after the 11 columns
	 * that createVoFromRS reads.
	 */
	private static final String SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER = " SELECT t.id, t.name, t.customer_id, t.description, t.ext_id, " +
			" t.unlicensed_feature, t.last_modified, t.is_default, t.type, t.sw_scan_config_time, t.remote_sw_scan_config_time, COUNT(a.id) " + 
			" FROM adm.division t " +
			" LEFT OUTER JOIN adm.agent a " +
			" ON t.id = a.division_id " +
			" WHERE t.customer_id = ? " +
			" GROUP BY " +
			" t.id, t.name, t.customer_id, t.description, t.ext_id, " +
			" t.unlicensed_feature, t.last_modified, t.is_default, t.type, " + 
			" t.sw_scan_config_time, t.remote_sw_scan_config_time";

	
	/**
	 * Static, so every DivisionDAO instance shares one value. It is set through
	 * setAllowedClockSkew, doLoad hands it to setParameters, and it holds 0 until set.
	 */
	private static long allowedClockSkew;
	
	/**
	 * Static and shared like allowedClockSkew. doLoad passes it to setParameters as the grace
	 * period, and it holds 0 until setScanGracePeriod is called.
	 */
	private static long scanGracePeriod;
	
	
	/**
	 * Inserts or updates one division fed from an external source. A match whose name,
	 * description, unlicensed flag and default flag all equal the VO's is left untouched. A match
	 * that differs is rewritten with SQL_UPDATE_EDI. With no match, a new row is inserted together
	 * with its group, relation and configuration rows. In every branch division.oid ends as the
	 * row's id. SQL errors become SlmException, and the finally block closes the last statement
	 * and releases the connection.
	 */
	public void ediSave(long customerOid, String extId, DivisionVO division) throws SlmException {
		trace.debug("ediSave(" + customerOid + ", " + extId + ")");

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// An extId made only of spaces counts as absent, so the lookup falls back to the
			// division name. Parameters are bound by index, so the order of the set calls does not
			// matter.
			if (extId != null && extId.trim().length() > 0) {
				stmt = conn.prepareStatement(SQL_LOAD_EDI);
				DB2Utility.setString(stmt, 2, extId);
				DB2Utility.setLong(stmt, 1, customerOid);
			} else {
				stmt = conn.prepareStatement(SQL_LOAD_EDI_BY_NAME);
				DB2Utility.setString(stmt, 1, division.getName());
				DB2Utility.setLong(stmt, 2, customerOid);
			}
			rs = stmt.executeQuery();
			// Only the first matching row is used. The result set and statement are closed here so
			// the stmt variable can be reused for the update.
			if (rs.next()) {
				long _oid = DB2Utility.getLong(rs, 1);
				String _name = DB2Utility.getString(rs, 2);
				String _description = DB2Utility.getOptString(rs, 3);
				boolean _unlicensedFeature = DB2Utility.getBoolean(rs, 4);
				boolean _isDefault = DB2Utility.getBoolean(rs,5);
				DB2Utility.close(rs);
				DB2Utility.close(stmt);

				// The description goes through DbUtility.optEqualsTo because it may be null.
				// customerOid, extId and type are neither compared nor written on this path.
				if (_name.equals(division.name)
						&& DbUtility.optEqualsTo(_description, division.description)
						&& _unlicensedFeature == division.unlicensedFeature
						&& _isDefault == division.isDefault)
				{
					trace.log("Skipping object");
					// No write happens, so the VO's timestamp is not refreshed in this branch.
					division.oid = _oid;
				} else {
					trace.log("Updating object");
					stmt = conn.prepareStatement(SQL_UPDATE_EDI);
					DB2Utility.setString(stmt, 1, division.name);
					DB2Utility.setOptString(stmt, 2, division.description);
					DB2Utility.setBoolean(stmt, 3, division.unlicensedFeature);
					DB2Utility.setBoolean(stmt, 4, division.isDefault);
					DB2Utility.setLong(stmt, 5, _oid);
					division.oid = _oid;

					stmt.execute();
					DB2Utility.close(stmt);

					List<PersistentVO> pVOList = new LinkedList<PersistentVO>();
					pVOList.add(division);
					// The inherited setTimeStampFromDB takes a list, hence the one-element list.
					// It reads back the timestamp the update produced.
					setTimeStampFromDB(conn, pVOList);
				}
			} else {
				DB2Utility.close(rs);
				DB2Utility.close(stmt);
				
				trace.log("Inserting object");
				// customerOid must be set before insertOrUpdateAdditionalTables, which uses it for
				// the relation's parent and to copy the unlicensed flag. extId may be null or
				// blank here and is stored as given.
				division.customerOid = customerOid;
				division.extId = extId;
				// The new oid serves as the division row id and as the group id in the additional
				// tables.
				division.oid = getNextOid();  
				stmt = conn.prepareStatement(SQL_INSERT_EDI);
				DB2Utility.setLong(stmt, 1, division.oid);
				DB2Utility.setString(stmt, 2, division.name);
				DB2Utility.setOptString(stmt, 3, division.description);
				DB2Utility.setLong(stmt, 4, customerOid);
				DB2Utility.setString(stmt, 5, extId);
				DB2Utility.setBoolean(stmt, 6, division.isDefault);
				DB2Utility.setInteger(stmt,7,division.type);
				stmt.execute();
				DB2Utility.close(stmt);
				
				// Must follow the division insert, because SET_UNLICENSE updates the row just
				// inserted.
				insertOrUpdateAdditionalTables(conn, division);

				List<PersistentVO> pVOList = new LinkedList<PersistentVO>();
				pVOList.add(division);
				setTimeStampFromDB(conn, pVOList);
				// SQL_INSERT_EDI writes no unlicensed_feature, so reading it back here gives the
				// VO the value copied from the customer.
				setAdditionalParamsFromDB(conn, pVOList);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}
	
	/**
     * Retrieves all divisions belonging to given customer.
     *
     * @param customerOid customer oid
     * @param filters list of filters to apply on the results
     *
     * @return list of divisions belonging to given customer
     */
    public List<DivisionVO> findByCustomer(long customerOid, ScanGroupsFilters filters, long clockSkew, long gracePeriod, Date currentTime) throws SlmException {
        // The other findByCustomer overloads that take clockSkew and gracePeriod all end here. The
        // customer oid becomes the single id parameter after the five timestamps.
        return sqlFindWithAgentsInfo(SQL_FIND_BY_CUSTOMER, customerOid, filters, clockSkew, gracePeriod, currentTime);
    }

    public List<DivisionVO> findByCustomer(long customerOid, ScanGroupsFilters filters, long clockSkew, long gracePeriod) throws SlmException {
        // The current time is the reference instant for the derived scan dates.
        return findByCustomer(customerOid, filters, clockSkew, gracePeriod, new Date());
    }

    public List<DivisionVO> findByCustomer(long customerOid, long clockSkew, long gracePeriod, Date currentTime) throws SlmException {
        // A null filter means no extra condition and no paging; every matching row is returned.
        return findByCustomer(customerOid, null, clockSkew, gracePeriod, currentTime);
    }

    public List<DivisionVO> findByCustomer(long customerOid, long clockSkew, long gracePeriod) throws SlmException {
        return findByCustomer(customerOid, clockSkew, gracePeriod, new Date());
    }

    /**
     * Retrieves all divisions belonging to given customer. Only scan groups basic params and agent count are being loaded.
     *
     * @param customerOid customer oid
     * @return list of divisions belonging to given customer
     * @throws SlmException
     */
    public List<DivisionVO> findByCustomer(long customerOid) throws SlmException {
    	trace.debug("findByCustomer for customer=" + customerOid);
    	DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;
    	List<DivisionVO> result = new LinkedList<DivisionVO>();

    	try {
    		con = getConnection();
    		// Uses the agent-count query, so only the 11 basic columns and the agent count are
    		// filled. Scan dates, status and rates stay at their defaults.
    		stmt = con.prepareStatement(SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER);
    		stmt.setLong(1, customerOid);
    		rs = stmt.executeQuery();

    		while (rs.next()) {
    			divVo = createVoWithAgentCountFromRS(rs);
    			result.add(divVo);
    			trace.debug("Loaded: " + divVo);
    		}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    	return result;
    }

	/**
	 * Finds an division by name and customer ID.
	 */
	public DivisionVO findByNameCustomer(String name, long customerOid) throws SlmException {

		// The customer id is bound before the name, matching the placeholder order in
		// SQL_FIND_BY_NAME_CUSTOMER. Returns the first matching row or null.
		return sqlFindUnique(SQL_FIND_BY_NAME_CUSTOMER, customerOid, name);
	}
	
	/**
	 * Finds division by external id and customer oid.
	 * @param extId external id
	 * @param customerOid customer oid
	 * @return div vo
	 * @throws SlmException
	 */
	public DivisionVO findByExtIdCustomer(String extId, long customerOid) throws SlmException{
		DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;
		try {
    		con = getConnection();
    		stmt = con.prepareStatement(SQL_LOAD_EDI_TYPE);
    		// A null extId is bound as an empty string instead of SQL NULL, because ext_id = NULL
    		// never matches a row.
    		int poz = 1;
    		DB2Utility.setLong(stmt, poz++, customerOid);
    		if (extId !=null){
    			DB2Utility.setString(stmt, poz++, extId);
    		}else {
    			DB2Utility.setString(stmt, poz++, "");
    		}
    		rs = stmt.executeQuery();
    		// Only the first row is read. ext_id, customer oid and timestamps are not loaded, and
    		// null is returned when nothing matches.
    		if (rs.next()) {
    			long _oid = DB2Utility.getLong(rs, 1);
    			String _name = DB2Utility.getString(rs, 2);
                String _description = DB2Utility.getOptString(rs, 3);
                boolean _unlicensedFeature = DB2Utility.getBoolean(rs, 4);
                boolean _isDefault = DB2Utility.getBoolean(rs,5);
                int _type = DB2Utility.getInteger(rs, 6);
                divVo = new DivisionVO();

                divVo.oid = _oid;
                divVo.setName(_name);
                divVo.setDescription(_description);
                divVo.setUnlicensedFeature(_unlicensedFeature);
                divVo.setIsDefault(_isDefault);
                divVo.setType(_type);
                trace.debug("Loaded: " + divVo);
            }
    	
		} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    	return divVo;
	}

	/**
	 * Finds all divisions with given name.
	 */
	public List<DivisionVO> findByNameDivision(String name) throws SlmException {

		// Only the name is non-null, so it becomes parameter 1.
		return sqlFind(SQL_FIND_BY_NAME_DIVISION, null, name, null);
	}

	/**
     * Retrieves updates since last refresh.
     *
     * @param customerOid customer oid
     * @param lastUpdate  last update
     *
     * @return list of divisions modified since last update
     * @throws SlmException
     */
    public List<DivisionVO> findUpdatedByCustomer(long customerOid, Date lastUpdate) throws SlmException {

		// Binds the customer oid, then lastUpdate. Only rows with last_modified strictly later
		// than lastUpdate are returned.
		return sqlFind(SQL_FIND_UPDATED_BY_CUSTOMER, customerOid, null, lastUpdate);
	}

    /**
     * Reads rows from adm.division_deleted whose deleted_time is strictly after lastDelete. Flags,
     * type and scan fields keep their defaults.
     */
    public List<DivisionVO> findDeletedByCustomer(long customerOid, Date lastDelete) throws SlmException {
    	DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;
    	List<DivisionVO> result = new LinkedList<DivisionVO>();

    	try {
    		con = getConnection();
    		stmt = con.prepareStatement(SQL_FIND_DELETED_BY_CUSTOMER);
    		
    		int poz = 1;
    		DB2Utility.setLong(stmt, poz++, customerOid);
    		DB2Utility.setDateTime(stmt, poz++, lastDelete);
    		
    		rs = stmt.executeQuery();

    		while (rs.next()) {
        		divVo = new DivisionVO();
        		divVo.oid = DB2Utility.getLong(rs, 1);
        		divVo.name = DB2Utility.getString(rs, 2);
        		divVo.customerOid = DB2Utility.getLong(rs, 3);
        		divVo.description = DB2Utility.getOptString(rs, 4);
        		divVo.extId = DB2Utility.getString(rs, 5);
        		// The deletion time goes into lastModified, because DivisionVO has no separate
        		// field for it.
        		divVo.lastModified = DB2Utility.getGmtTimestamp(rs, 6);
    			result.add(divVo);
    			trace.debug("Loaded: " + divVo);
    		}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    	return result;

    }

    /**
	 * Counts divisions of division name.
	 */
	public int countByDivisionName(String name) throws SlmException {
		String[] strings = { name };
		// sqlCount is inherited, and the name is its single string parameter.
		return sqlCount(SQL_COUNT_BY_NAME_DIVISION, null, strings, null);
	}

	/**
	 * Find default division of standard type for given customer
	 * @param customerOid
	 * @return
	 */
	public DivisionVO findDefaultDivision(long customerOid) throws SlmException {
		return findDefaultDivision(customerOid, TYPE_STANDARD);
	}

	/**
	 * Find default division for given customer, and given type
	 * @param customerOid
	 * @param type
	 * @return
	 */
	public DivisionVO findDefaultDivision(long customerOid, int type) throws SlmException {
		PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;

    	DivisionVO result = null;

		try {
    		con = getConnection();
    		stmt = con.prepareStatement(SQL_FIND_DEFAULT_DIVISION);
    		DB2Utility.setLong(stmt, 1, customerOid);
    		DB2Utility.setInteger(stmt, 2, type);
    		rs = stmt.executeQuery();
    		// forceNextResultSet moves the cursor before createVoFromRS reads the columns by
    		// position.
    		DB2Utility.forceNextResultSet(rs);
    		result = createVoFromRS(rs);

    	} catch (SQLException e) {
    		trace.jerror("findDefaultDivision()", e);
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}

    	return result;
	}
    
    ////////////////////////////////////////////////////////////////////////////
	// Package/friendly level methods
	
	/**
	 * Default constructor.
	 */
	DivisionDAO() {
		// setAdditionalParamsFromDB builds its query from tableName. The constructor is
		// package-private, so only this package creates instances.
		tableName = "adm.division";
	}

	/**
	 * Do insert operation.
	 *
	 * @param pVOs list of VO classes to save.
	 * @throws SlmException
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {

		// Inserts each VO with a new oid, then its group, relation and configuration rows, all on
		// the caller's connection. Rows run one at a time instead of as a batch, because each
		// division's additional rows need the oid just assigned. A non-DivisionVO throws only
		// after the earlier VOs are already written. Timestamps, extId and the unlicensed flag are
		// read back for the whole list after the loop.
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);

			for (PersistentVO pVO : pVOs) {
				DivisionVO divisionVO = null;
				if (pVO instanceof DivisionVO) {
					divisionVO = (DivisionVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				divisionVO.oid = getNextOid();
				trace.jdata("doInsert", "Inserting object " + divisionVO);

				DB2Utility.setLong(stmt, 1, divisionVO.oid);
				DB2Utility.setString(stmt, 2, divisionVO.name);
				DB2Utility.setLong(stmt, 3, divisionVO.customerOid);
				DB2Utility.setOptString(stmt, 4, divisionVO.description);
				DB2Utility.setOptBoolean(stmt, 5, divisionVO.isDefault);
				DB2Utility.setInteger(stmt,6,divisionVO.type);
				// setOptDateTime handles the optional configuration times, which may be null.
				DB2Utility.setOptDateTime(stmt, 7, divisionVO.swScanConfigTime);
				DB2Utility.setOptDateTime(stmt, 8, divisionVO.remoteSwScanConfigTime);
				stmt.execute();
	
				insertOrUpdateAdditionalTables(con, divisionVO);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
		setTimeStampFromDB(con, pVOs);
		setAdditionalParamsFromDB(con, pVOs);
	}

	/**
	 * Loads <code>BaseVO</code>
	 *
	 * @param con connection to the database
	 * @param oid VO id to load
	 * @return VO loaded
	 * @throws SlmException
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// Loads the full scan view of one division, using the current time and the static skew and
		// grace period.
		trace.debug("doLoad(" + oid + ")");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DivisionVO vo;

		try {
			stmt = con.prepareStatement(SQL_LOAD);
			
			setParameters(stmt, new Date(), oid, scanGracePeriod, allowedClockSkew);

			rs = stmt.executeQuery();			
			// Positions the cursor on the single row before the agents-info reader takes the
			// columns.
			DB2Utility.forceNextResultSet(rs);

			vo = createVoWithAgentsInfoFromRS(rs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		// The oid is set from the argument after reading, so the VO carries the requested id.
		vo.oid = oid;
		return vo;
	}
	
	/**
	 * Loads division with agents and scan info.
	 *
	 * @param divisionOid id of the division to load
	 * @return VO loaded, or null when not found
	 * @throws SlmException
	 */
	public DivisionVO findByDivisionId(long divisionOid, long clockSkew, long gracePeriod) throws SlmException {
		// Runs the same query as doLoad but with caller-supplied skew and grace period. Unlike
		// doLoad, it opens and releases its own connection and returns null when no row matches.
		trace.debug("findByDivisionId");
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DivisionVO vo = new DivisionVO();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD);
			
			setParameters(stmt, new Date(), divisionOid, gracePeriod, clockSkew);

			rs = stmt.executeQuery();			
			if (rs.next()) {
				vo = createVoWithAgentsInfoFromRS(rs);	
			} else {
				// The finally block still closes the result set, the statement and the connection
				// on this early return.
				return null;
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		vo.oid = divisionOid;
		return vo;
	}
	
	/**
	 * Loads basic info of a division.
	 *
	 * @param divisionOid id of the division to load
	 * @return VO loaded, or null when not found
	 * @throws SlmException
	 */
	public DivisionVO findByDivisionId(long divisionOid) throws SlmException {
		// Reads only the 11 basic columns of adm.division, so agent and scan fields keep their
		// defaults.
		trace.debug("findBasicInfoByDivisionId");
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DivisionVO vo = new DivisionVO();
		
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_BASIC_INFO);
			stmt.setLong(1, divisionOid);
			rs = stmt.executeQuery();			
			if (rs.next()) {
				vo = createVoFromRS(rs);	
			} else {
				return null;
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		vo.oid = divisionOid;
		return vo;
	}

	/**
	 * Do update operation, if an object is not of <code>DivisionVO</code> type, then exception is thrown.
	 *
	 * @param pVOs list of VO classes to update.
	 * @throws SlmException
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		// Updates every VO in one JDBC batch. Type checking happens while the batch is built, so a
		// wrong type throws before executeBatch and no row of this call is sent.
		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO pVO : pVOs) {
				DivisionVO divVo = null;
				if (pVO instanceof DivisionVO) {
					divVo = (DivisionVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				DB2Utility.setString(stmt, 1, divVo.name);
				DB2Utility.setLong(stmt, 2, divVo.customerOid);
				DB2Utility.setOptString(stmt, 3, divVo.description);
				DB2Utility.setBoolean(stmt, 4, divVo.unlicensedFeature);
				DB2Utility.setBoolean(stmt, 5, divVo.isDefault);
				DB2Utility.setOptDateTime(stmt, 6, divVo.swScanConfigTime);
				DB2Utility.setOptDateTime(stmt, 7, divVo.remoteSwScanConfigTime);
				DB2Utility.setLong(stmt, 8, divVo.oid);
				stmt.addBatch();
			}
			stmt.executeBatch();
			// lastModified is refreshed on every VO only after the whole batch succeeds.
			setTimeStampFromDB(con, pVOs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}

	}

	/**
	 * Sets the external id and unlicensed feature fields from the database
	 *
	 * @param con database connection
	 * @param pVOList list of VO's
	 * @throws SlmException when opearion fails
	 */
	protected void setAdditionalParamsFromDB(Connection con, List<PersistentVO> pVOList) throws SlmException {
		// Runs one query per VO to read ext_id and unlicensed_feature, because the insert
		// statements leave those to the database or take them from elsewhere.
		String query = "SELECT EXT_ID, unlicensed_feature FROM " + tableName + " WHERE id=?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DivisionVO divVo;

		for (PersistentVO vo : pVOList) {
			try {
				// A VO of another class makes this cast throw ClassCastException, which the
				// SQLException handler does not convert.
				divVo = (DivisionVO)vo;
				stmt = con.prepareStatement(query);
				stmt.setLong(1, vo.oid);

				rs = stmt.executeQuery();
				DB2Utility.forceNextResultSet(rs);

				divVo.extId = DB2Utility.getString(rs, 1);
				divVo.unlicensedFeature = DB2Utility.getBoolean(rs, 2);

				trace.jdata("setAdditionalParamsFromDB", "retrieved: extId/unlicensedFeature " + divVo.extId + "/" + divVo.unlicensedFeature);
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(rs);
				DB2Utility.close(stmt);
			}
		}
	}
	
	/**
	 * Binds only the non-null arguments, oid before name, so the query's placeholders must follow
	 * that order. Returns the first row as a basic VO, or null.
	 */
	private DivisionVO sqlFindUnique(String sql, Long oid, String name) throws SlmException {
    	trace.debug("sqlFindUnique: sql/oid/name" + sql + "/" + oid + "/" + name);
    	DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;

    	try {
    		con = getConnection();
    		stmt = con.prepareStatement(sql);
    		int poz = 1;
    		if (oid != null) {
    			DB2Utility.setLong(stmt, poz++, oid);
    		}
    		if (name != null) {
    			DB2Utility.setString(stmt, poz++, name);
    		}
    		rs = stmt.executeQuery();

    		if (rs.next()) {
    			divVo = createVoFromRS(rs);
    			trace.debug("Loaded: " + divVo);
    		}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}

    	return divVo;
    }

    /**
     * Binds each non-null argument in the fixed order oid, name, date. Example: with oid null and
     * a name given, the name becomes parameter 1. Each row goes through createVoFromRS, so the
     * query must return the SQL_FIND_PARAMS columns, and an empty result gives an empty list.
     */
    private List<DivisionVO> sqlFind(String query, Long oid, String name, Date date) throws SlmException {
    	trace.debug("sqlFind: query/oid/name/Date: " + query + "/" + oid + "/" + name + "/" + date);
    	DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;
    	List<DivisionVO> result = new LinkedList<DivisionVO>();

    	try {
    		con = getConnection();
    		stmt = con.prepareStatement(query);
    		int poz = 1;
    		if (oid != null) {
    			DB2Utility.setLong(stmt, poz++, oid);
    		}
    		if (name != null) {
    			DB2Utility.setString(stmt, poz++, name);
    		}
    		if (date != null) {
    			DB2Utility.setDateTime(stmt, poz++, date);
    		}

			rs = stmt.executeQuery();

    		while (rs.next()) {
    			divVo = createVoFromRS(rs);
    			result.add(divVo);
    			trace.debug("Loaded: " + divVo);
    		}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    	return result;
    }

    /**
     * Runs a full agents-info query, optionally narrowed and paged by filters, and maps each row
     * with createVoWithAgentsInfoFromRS.
     */
    private List<DivisionVO> sqlFindWithAgentsInfo(String query, Long oid, ScanGroupsFilters filters, long clockSkew, long gracePeriod, Date currentTime) throws SlmException {
    	trace.debug("sqlFindWithAgentsInfo: sql/oid" + query + "/" + oid);
    	DivisionVO divVo = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection con = null;
    	List<DivisionVO> result = new LinkedList<DivisionVO>();
    	try {
    		con = getConnection();
    		
    		stmt = FilterHelper.createPreparedStatement(con, query, "WHERE", filters);//filters may be null - then normal prepare statement is created
    		
    		setParameters(stmt, currentTime, oid, gracePeriod, clockSkew);
    		
			rs = stmt.executeQuery();
			// Without filters, every row is read, and Integer.MAX_VALUE acts as no limit.
			int rowCount = Integer.MAX_VALUE;
        	if (filters != null) {
        		// absolute moves onto row rowStart, and the loop's first next() then reads the row
        		// after it. Example: rowStart 10 with rowCount 5 yields rows 11 to 15, and
        		// rowStart 0 starts at the first row. Under JDBC, absolute needs a scrollable
        		// result set.
        		rs.absolute(filters.getRowStart());
        		rowCount = filters.getRowCount();
        	}
            int count = 0;
    		// next() is evaluated before the count check, and the check caps the rows read at
    		// rowCount.
    		while (rs.next() && (count++ < rowCount)) {
    			divVo = createVoWithAgentsInfoFromRS(rs);
    			result.add(divVo);
    			trace.debug("Loaded: " + divVo);
    		}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		// close objects.
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    	return result;
    }

	/**
	 * Binds the same instant to the five timestamp markers that come before the WHERE placeholder,
	 * in query order, then binds the optional id as parameter 6.
	 */
	private void setParameters(PreparedStatement stmt, Date currentTime, Long oid, long gracePeriod, long clockSkew) throws SQLException {
		int poz = 1;
		// One Timestamp built from currentTime keeps the last and next dates and the current_time
		// column consistent with each other.
		Timestamp timestamp = new Timestamp(currentTime.getTime());

		//WITH
		DB2Utility.setTimestamp(stmt, poz++, timestamp); //LAST_SCAN_DATE
		DB2Utility.setTimestamp(stmt, poz++, timestamp); //NEXT_SCAN_DATE
		DB2Utility.setTimestamp(stmt, poz++, timestamp); //LAST_SCAN_DATE
		DB2Utility.setTimestamp(stmt, poz++, timestamp); //NEXT_SCAN_DATE
		DB2Utility.setTimestamp(stmt, poz++, timestamp); //currentTime

		// A null oid binds no id, which suits only a query without the placeholder's marker.
		if (oid != null) {
			DB2Utility.setLong(stmt, poz++, oid);
		}
	}

	/**
	 * Creates the rows the effective-value query reads for a new division: a level-2 group whose
	 * id is the division oid, a relation to its parent group, and two start-date values. It then
	 * copies the customer's unlicensed flag. The VO's oid and customerOid must be set and the
	 * division row must already exist. All statements run on the given connection in this order.
	 */
	private void insertOrUpdateAdditionalTables(Connection con,
			DivisionVO divisionVO) throws SQLException {
		PreparedStatement stmt = null;
		
		//lic.group
		stmt = con.prepareStatement(GROUP);
		// Level 2 is the level whose values the effective-value query treats as a division's own,
		// at height 1.
		DB2Utility.setInteger(stmt, 1, 2);
		DB2Utility.setLong(stmt, 2, divisionVO.oid);
		DB2Utility.setInteger(stmt, 3, 1);
		DB2Utility.setLong(stmt, 4, divisionVO.oid);
		stmt.execute();        
		DB2Utility.close(stmt);
		
		//lic.group_group_rel
		stmt = con.prepareStatement(GROUP_GROUP);
		DB2Utility.setLong(stmt, 1, divisionVO.oid);
		// The parent id is customerOid plus CUSTOMER_CONSTANT, and parent_hier_id is 1.
		DB2Utility.setLong(stmt, 2, divisionVO.customerOid + CUSTOMER_CONSTANT);
		DB2Utility.setInteger(stmt, 3, 1);
		stmt.execute();        
		DB2Utility.close(stmt);
		
		//inv_start_date
		stmt = con.prepareStatement(CONF_KEY_VALUE);
		// State 0 matches the filter the effective-value query applies to stored values.
		DB2Utility.setInteger(stmt, 1, 0);
		DB2Utility.setString(stmt, 2, "inv_start_date");
		DB2Utility.setLong(stmt, 3, divisionVO.oid);
		stmt.execute();        
		DB2Utility.close(stmt);
		
		//hw_inv_start_date
		stmt = con.prepareStatement(CONF_KEY_VALUE);
		DB2Utility.setInteger(stmt, 1, 0);
		DB2Utility.setString(stmt, 2, "hw_inv_start_date");
		DB2Utility.setLong(stmt, 3, divisionVO.oid);
		stmt.execute();        
		DB2Utility.close(stmt);
		
		//setting at division level unlicensedFeature like at customer level
		stmt = con.prepareStatement(SET_UNLICENSE);
		// The customer id comes first because it feeds the subquery, and the division id comes
		// second because it selects the row to update.
		DB2Utility.setLong(stmt, 1, divisionVO.customerOid);
		DB2Utility.setLong(stmt, 2, divisionVO.oid);
		stmt.execute();
		DB2Utility.close(stmt);
	}

	/**
	 * Reads columns 1 to 11 in SQL_FIND_PARAMS order, so every query passed here must start with
	 * those columns in that order.
	 */
	private DivisionVO createVoFromRS(ResultSet rs) throws SQLException {
		DivisionVO divVo = new DivisionVO();
		divVo.oid = DB2Utility.getLong(rs, 1);
		divVo.name = DB2Utility.getString(rs, 2);
		divVo.customerOid = DB2Utility.getLong(rs, 3);
		divVo.description = DB2Utility.getOptString(rs, 4);
		divVo.extId = DB2Utility.getString(rs, 5);
		divVo.unlicensedFeature = DB2Utility.getBoolean(rs, 6);
		divVo.lastModified = DB2Utility.getGmtTimestamp(rs, 7);
		divVo.isDefault = DB2Utility.getBoolean(rs, 8);
		divVo.type = DB2Utility.getInteger(rs,9);
		divVo.swScanConfigTime = DB2Utility.getOptDateTime(rs, 10);
		divVo.remoteSwScanConfigTime = DB2Utility.getOptDateTime(rs, 11);
		return divVo;
	}

	private DivisionVO createVoWithAgentCountFromRS(ResultSet rs) throws SQLException {
		DivisionVO divVo = createVoFromRS(rs);
		// Column 12 is COUNT(a.id) from SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER.
		divVo.assignedAgentsNumber = DB2Utility.getLong(rs, 12);
		
		return divVo;
	}

	/**
	 * Reads the 23 columns of SQL_SELECT_ALL in order with a running index. Adding a column to the
	 * SQL means adding a read at the same position here.
	 */
	private DivisionVO createVoWithAgentsInfoFromRS(ResultSet rs) throws SQLException {
		DivisionVO divVo = new DivisionVO();
		int counter = 1;
		divVo.oid = DB2Utility.getLong(rs, counter++);
		divVo.name = DB2Utility.getString(rs, counter++);
		divVo.customerOid = DB2Utility.getLong(rs, counter++);
		divVo.description = DB2Utility.getOptString(rs, counter++);
		divVo.extId = DB2Utility.getString(rs, counter++);
		divVo.unlicensedFeature = DB2Utility.getBoolean(rs, counter++);
		divVo.lastModified = DB2Utility.getGmtTimestamp(rs, counter++);
		divVo.isDefault = DB2Utility.getBoolean(rs, counter++);
		divVo.setType(DB2Utility.getInteger(rs,counter++));
		
		divVo.assignedAgentsNumber = DB2Utility.getLong(rs, counter++);
		divVo.failedAgentsNumber = DB2Utility.getInteger(rs, counter++);
		divVo.swScanStatus = DB2Utility.getInteger(rs, counter++);		
		divVo.lastSwScan = DB2Utility.getOptTimestamp(rs, counter++);
		divVo.nextSwScan = DB2Utility.getOptTimestamp(rs, counter++);
		// The SQL yields 0 when hardware scanning is off and 1 otherwise.
		divVo.hwScanEnabled = DB2Utility.getBoolean(rs, counter++);
		divVo.lastHwScan = DB2Utility.getOptTimestamp(rs, counter++);
		divVo.nextHwScan = DB2Utility.getOptTimestamp(rs, counter++);
		divVo.swScanRateType = DB2Utility.getInteger(rs, counter++);
		divVo.swScanRateValue = DB2Utility.getInteger(rs, counter++);
		divVo.hwScanRateType = DB2Utility.getInteger(rs, counter++);
		divVo.hwScanRateValue = DB2Utility.getInteger(rs, counter++);
		divVo.swScanConfigTime = DB2Utility.getOptDateTime(rs, counter++);
		divVo.remoteSwScanConfigTime = DB2Utility.getOptDateTime(rs, counter++);
		
		return divVo;
	}

	/**
	 * Class which is a representation of the Division.
	 */
	public static class DivisionVO extends PersistentVO {

		/**
		 * Last hardware scan date from the scan-date function; it may be null. It is public,
		 * unlike most fields here.
		 */
		public Timestamp lastHwScan;
		/**
		 * Number of the division's agent-status rows with status 2. Only the agents-info reader
		 * fills it.
		 */
		public int failedAgentsNumber;
		/**
         * Hardware scan rate value
         */
        private int hwScanRateValue;
        /**
         * Hardware scan rate type
         */
        private int hwScanRateType;
        /**
         * Software scan rate value
         */
        private int swScanRateValue;
        /**
         * Software scan rate type
         */
        private int swScanRateType;
        /**
         * Hardware scan next scan operation
         */
        private Timestamp nextHwScan;
        /**
         * State of Hardware scan
         */
        private boolean hwScanEnabled;
        /**
         * Sowtware Scan next scan operation
         */
        private Timestamp nextSwScan;
        /**
         * Scan last rightful date for Scan Status
         */
        private Timestamp lastSwScan;
        
        /**
         * Both configuration times may be null, and doInsert and doUpdate write a null as NULL.
         */
        private Date swScanConfigTime;
        private Date remoteSwScanConfigTime;
        
        /**
         * Software scan status of the group
         */
        private int swScanStatus;

		/** Division's name. */
		private String name;

		/** Division's description. */
		private String description;

		/** Division's external ID. */
		private String extId;

		/** OID of customer */
		private long customerOid;
		
		/** Division's unlicensed feature flag */
		private boolean unlicensedFeature;
		
		/**
		 * flag which detect whether the Division is the default for the customer
		 */
		private boolean isDefault;
		
		/**
		 * Only the agent-count and agents-info readers fill it; it stays 0 otherwise.
		 */
		private long assignedAgentsNumber;
		
		/**
		 * Holds TYPE_STANDARD or TYPE_STANDALONE, and findDefaultDivision(long) filters on
		 * TYPE_STANDARD.
		 */
		private int type;

		@Override
		public String toString() {
			return "Division (" + oid + "): "
					+ "name=" + name + ", "
					+ "customerOid=" + customerOid + ", "
					+ "description=" + description + ", "
					+ "extId=" + extId + ", "
					+ "unlicensedFeature=" + unlicensedFeature + ", "
					+ "isDefault=" + isDefault + ", "
					+ "assignedAgentsNumber=" + assignedAgentsNumber + ","
					+ "failedAgentsNumber=" + failedAgentsNumber + ","
					+ "nextSwScan=" + nextSwScan + ", "
					+ "lastSwScan=" + lastSwScan + ", "
					+ "swScanRateType=" + swScanRateType + ", "
					+ "swScanRateValue=" + swScanRateValue + ", "
					+ "hwScanEnabled=" + hwScanEnabled + ", "
					+ "lastHwScan=" + lastHwScan + ", "
					+ "nextHwScan=" + nextHwScan + ", "
					+ "hwScanRateType=" + hwScanRateType + ", "
					+ "hwScanRateValue=" + hwScanRateValue + ", "
					+ "type=" + type + ", "
					+ "swScanConfigTime=" + swScanConfigTime + ", "
					+ "remoteSwScanConfigTime=" + remoteSwScanConfigTime;
		}

		public long getCustomerOid() {
			return customerOid;
		}

		public void setCustomerOid(long customerOid) {
			this.customerOid = customerOid;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getExtId() {
			return extId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isUnlicensedFeature() {
			return unlicensedFeature;
		}

		public void setUnlicensedFeature(boolean unlicensedFeature) {
			this.unlicensedFeature = unlicensedFeature;
		}

		public void setIsDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}

		public boolean getIsDefault() {
			return isDefault;
		}

		public long getAssignedAgentsNumber() {
			return assignedAgentsNumber;
		}

		public boolean istHwScanEnabled() {
			return hwScanEnabled;
		}

		public Timestamp getNextHwScan() {
			return nextHwScan;
		}

		public Timestamp getNextSwScan() {
			return nextSwScan;
		}

		public Timestamp getLastSwScan() {
            return lastSwScan;
        }

		public int getSwScanStatus() {
            return swScanStatus;
        }

		public int getHwScanRateType() {
            return hwScanRateType;
        }

		public int getHwScanRateValue() {
            return hwScanRateValue;
        }

		public int getSwScanRateType() {
            return swScanRateType;
        }

		public int getSwScanRateValue() {
            return swScanRateValue;
        }

		public int getFailedNumber() {
			return failedAgentsNumber;
		}

		public Timestamp getLastHwScan() {
            return lastHwScan;
        }

		public int getType() {
			return type;
		}

		public void setType(int type){
			this.type = type;
		}
		
		public void setSwScanConfigTime(Date swScanConfigTime){
			this.swScanConfigTime = swScanConfigTime;
		}
		
		public Date getSwScanConfigTime(){
			return swScanConfigTime;
		}
		
		public void setRemoteSwScanConfigTime(Date remoteSwScanConfigTime){
			this.remoteSwScanConfigTime = remoteSwScanConfigTime;
		}
		
		public Date getRemoteSwScanConfigTime(){
			return remoteSwScanConfigTime;
		}
	}

	/**
	 * Counts a customer's divisions under the same filters as findByCustomer, without paging.
	 * Returns 0 when no row comes back.
	 */
	public int findByCustomer_count(long customerOid,
			ScanGroupsFilters filters, long clockSkew, long gracePeriod) throws SlmException {
		trace.debug("entering findByCustomer_count for customerOid=" + customerOid);
		// Works on a copy, so clearing its sorted columns leaves the caller's filters unchanged.
		ScanGroupsFilters filtersCopy = null;
		if (filters != null) {
			filtersCopy = new ScanGroupsFilters(filters);
			filtersCopy.clearSortedColumns();
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		
		int result = 0;
		try {
    		con = getConnection();
    		stmt = FilterHelper.createPreparedStatement(con, SQL_FIND_COUNT_BY_CUSTOMER, "WHERE", filtersCopy);
    		setParameters(stmt, new Date(), customerOid, gracePeriod, clockSkew);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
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

	public static long getAllowedClockSkew() {
		return allowedClockSkew;
	}

	/**
	 * Changes the value doLoad uses for every instance from then on.
	 */
	public static void setAllowedClockSkew(long allowedClockSkew) {
		DivisionDAO.allowedClockSkew = allowedClockSkew;
	}

	public static long getScanGracePeriod() {
		return scanGracePeriod;
	}

	/**
	 * Changes the grace period doLoad passes to setParameters for every instance.
	 */
	public static void setScanGracePeriod(long scanGracePeriod) {
		DivisionDAO.scanGracePeriod = scanGracePeriod;
	}
	

}
