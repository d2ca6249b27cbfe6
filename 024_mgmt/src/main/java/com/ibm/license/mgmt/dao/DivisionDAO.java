/*
 * Reads and writes division rows (scan groups in the filter types) in adm.division, plus their
 * companion rows in the lic group, group-relation and configuration-value tables. Inserts, updates
 * and single loads come in through the DAO base-class hooks doInsert, doUpdate and doLoad. The
 * public finders each open their own connection, run one prepared query, map rows into DivisionVO
 * objects and release the connection in finally. The heaviest queries are built once from a shared
 * WITH block that resolves each division's effective scan settings and agent status, with a marker
 * swapped for a customer or division filter. Those queries need five execution timestamps bound
 * before the id, which setParameters does, and doLoad reads the static clock-skew and grace-period
 * fields shared by every instance.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DAO responsible for division objects.
 */
public class DivisionDAO extends DAO
{
    
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
    /**
     * Values stored in adm.division.type. findDefaultDivision(long) looks up TYPE_STANDARD, while
     * the insert paths write vo.type as given without comparing it to these two.
     */
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_STANDALONE = 1;
    
    /**
     * WITH-clause body, without the WITH keyword, that yields one effective value per division and
     * configuration key for keys 1, 2, 3 and 16 to 19. conf_key_union collects candidates at three
     * heights: 1 for an active non-null value on the level-2 group itself, 0 for one on a level-1
     * parent reached through group_group_rel, and -1 for the key's predefined value paired with
     * every division. max_visibility keeps the highest height per pair, and effective_group_value
     * joins back to return the value at that height. Example: default '1' at -1 and parent value
     * '3' at 0, with no own value, gives '3'.
     */
    public static final String EFFECTIVE_GROUP_VALUE_TEMP =
    	"  conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS ("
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
    	+ " ), max_visibility (scan_group_id, conf_key_id, visibility_height) AS ("
    	+ "   SELECT scan_group_id, conf_key_id, MAX(visibility_height)"
    	+ "   FROM conf_key_union"
    	+ "   GROUP BY scan_group_id, conf_key_id"
    	+ " ), effective_group_value (scan_group_id, conf_key_id, value) AS ("
    	+ "   SELECT key.scan_group_id, key.conf_key_id, key.value"
    	+ "   FROM conf_key_union key"
    	+ "   JOIN max_visibility max"
    	+ "   ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id AND key.visibility_height = max.visibility_height"
    	+ " ) ";
    
    /**
     * Literal marker at the end of the last_inv_date CTE, after the seven joins. The derived
     * queries swap it with String.replace for one of the two WHERE fragments below, and each
     * fragment adds exactly one parameter after the five timestamps.
     */
    private static final String SQL_KEY_WHERE = "(%WHERE%)";
    private static final String SQL_CUSTOMER_ID =  " WHERE t.customer_id=? ";
    private static final String SQL_DIVISION_ID =  " WHERE t.id=? ";
    
	/**
	 * Template for the division-with-status queries; it still holds SQL_KEY_WHERE and lacks the
	 * final SELECT. last_inv_date joins each division to the effective values once per key as e1
	 * to e7. e1 to e3 feed the software last/next scan dates and rates, e4 is a flag whose value
	 * '0' turns hardware scanning off, and e5 to e7 feed the hardware dates and rates. All five
	 * question marks take the execution timestamp, given to ADM.LAST_SCAN_DATE/NEXT_SCAN_DATE and
	 * echoed as current_time. Because the seven joins are inner, a division without an effective
	 * row for one of the keys is left out.
	 */
	private static final String SQL_FIND_TEMP_BY_CUSTOMER = 
			" WITH "
			+ EFFECTIVE_GROUP_VALUE_TEMP
			+ " , sw_hw_scan_value (scan_group_id, conf_key_id, value) AS ("
			+ "   SELECT scan_group_id, conf_key_id, value"
			+ "   FROM effective_group_value"
			+ "   WHERE conf_key_id IN (1, 2, 3, 16, 17, 18, 19)"
			+ " ), "
			
			+ " last_inv_date (id,name,customer_id,description,ext_id,unlicensed_feature,"
			+ "\tlast_modified,is_default,type,inv_date,next_sw_scan_date,"
			+ "\tis_hw_scan_enabled,hw_inv_date,next_hw_scan_date,inv_rate_type,inv_rate_value,"
			+ "\thw_scan_rate_type,hw_scan_rate_value, current_time, sw_scan_config_time, remote_sw_scan_config_time "
			+ " ) AS ("
			+ "SELECT"
			+ "     t.id,"
			+ "     t.name,"
			+ "     t.customer_id,"
			+ "     t.description,"
			+ "     t.ext_id,"
			+ "     t.unlicensed_feature,"
			+ "     t.last_modified,"
			+ "     t.is_default,"
			+ "     t.type,"
			+ " \tADM.LAST_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e1.value),CAST(e2.value AS INTEGER),CAST(e3.value AS INTEGER)),"
			+ " \tADM.NEXT_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e1.value),CAST(e2.value AS INTEGER),CAST(e3.value AS INTEGER)) ,"
			+ " \tCASE WHEN e4.value='0' THEN 0 ELSE 1 END ,"
			+ " \tADM.LAST_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e5.value),CAST(e6.value AS INTEGER),CAST(e7.value AS INTEGER)), "
			+ " \tCASE WHEN e4.value='0' THEN NULL ELSE ADM.NEXT_SCAN_DATE(CAST(? AS TIMESTAMP),TIMESTAMP(e5.value),CAST(e6.value AS INTEGER),CAST(e7.value AS INTEGER)) END ,"
			+ " \tCAST(e2.value AS INTEGER) ,"
			+ " \tCAST(e3.value AS INTEGER) ,"
			+ " \tCASE WHEN e4.value='0' THEN 0 ELSE CAST(e6.value AS INTEGER) END,"
			+ " \tCASE WHEN e4.value='0' THEN 0 ELSE CAST(e7.value AS INTEGER) END,"
			+ " \tCAST(? AS TIMESTAMP), "
			+ "     t.sw_scan_config_time,"
			+ "     t.remote_sw_scan_config_time "
			+ " FROM"
			+ "     adm.division t "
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
			+ " ON e7.scan_group_id=t.ID AND e7.conf_key_id=19 "
			+ SQL_KEY_WHERE + " ),"

			+ " temp (id,name,customer_id,description,ext_id,unlicensed_feature,"
			+ "\tlast_modified,is_default,type,agent_count,failed_agt_count,sw_scan_status,last_sw_scan_date,next_sw_scan_date,"
			+ "\tis_hw_scan_enabled,last_hw_scan_date,next_hw_scan_date,sw_scan_rate_type,sw_scan_rate_value,"
			+ "\thw_scan_rate_type,hw_scan_rate_value, sw_scan_config_time, remote_sw_scan_config_time"
			+ " ) AS ("
			+ "SELECT "
			+ " last_inv_date.id,last_inv_date.name,last_inv_date.customer_id,last_inv_date.description,last_inv_date.ext_id,last_inv_date.unlicensed_feature,"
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
			+ " ON"
			+ "     last_inv_date.ID = agent.DIVISION_ID "
			+ " LEFT OUTER JOIN"
			+ "\t    adm.agent_scan_status agent_scan_status "
			+ " ON "
			+ "     agent.id = agent_scan_status.agent_id "
			+ " GROUP BY"
			+ "     last_inv_date.id,"
			+ "     last_inv_date.name,"
			+ "     last_inv_date.customer_id,"
			+ "     last_inv_date.description,"
			+ "     last_inv_date.ext_id,"
			+ "     last_inv_date.unlicensed_feature,"
			+ "     last_inv_date.last_modified,"
			+ "     last_inv_date.is_default,"
			+ "     last_inv_date.type,"
			+ "     last_inv_date.sw_scan_config_time,"
			+ "     last_inv_date.remote_sw_scan_config_time,"
			+ " \tlast_inv_date.inv_date,"
			+ " \tlast_inv_date.next_sw_scan_date,"
			+ "\tlast_inv_date.is_hw_scan_enabled,last_inv_date.hw_inv_date,last_inv_date.next_hw_scan_date,"
			+ "\tlast_inv_date.inv_rate_type,last_inv_date.inv_rate_value,"
			+ "\tlast_inv_date.hw_scan_rate_type,last_inv_date.hw_scan_rate_value,"
			+ "     agent.division_id "
			+ " ) ";
	
	/**
	 * Reads the temp CTE, which adds agent data to each last_inv_date row. agent_count counts
	 * joined agents (0 when none) and failed_agt_count counts those with sw_scan_status 2.
	 * sw_scan_status is -1 if any agent has status 2, else 0 if any has status 3, else 1; for
	 * example, statuses 3 and 1 give 0, and no agents give 1. When e4 is '0', next_hw_scan_date is
	 * null and both hardware rates are 0. The 23 columns are in the order
	 * createVoWithAgentsInfoFromRS reads them.
	 */
	private static final String SQL_SELECT_ALL =
			" select id,name,customer_id,description,ext_id,unlicensed_feature,last_modified,is_default,type,agent_count,failed_agt_count,sw_scan_status,last_sw_scan_date,next_sw_scan_date,is_hw_scan_enabled,last_hw_scan_date,next_hw_scan_date,sw_scan_rate_type,sw_scan_rate_value,hw_scan_rate_type,hw_scan_rate_value, sw_scan_config_time, remote_sw_scan_config_time from temp ";
    
    /**
     * Column list of doInsert. unlicensed_feature and ext_id are not written here;
     * unlicensed_feature is set afterwards by SET_UNLICENSE in insertOrUpdateAdditionalTables.
     */
    private static final String SQL_INSERT = "INSERT INTO adm.division (id, name, customer_id, " +
        "description, is_default, type, sw_scan_config_time, remote_sw_scan_config_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Creates the group row of a new division; the parameters are level, group_id, hier_id and id.
	 * insertOrUpdateAdditionalTables binds level 2, the division oid twice and hier 1, making the
	 * division a level-2 group whose direct values EFFECTIVE_GROUP_VALUE_TEMP reads. start_time is
	 * the current timestamp minus the session time zone, and end_time is an open null.
	 */
	private static final String GROUP = "INSERT INTO LIC.GROUP (level, group_id, hier_id, start_time, end_time, " +
			"id) VALUES (?, ?, ?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?)";

	/**
	 * Links the division's group (child_id) to a parent group; the parameters are child id, parent
	 * id and parent hier id. start_time and end_time follow the same pattern as GROUP.
	 */
	private static final String GROUP_GROUP = "INSERT INTO LIC.GROUP_GROUP_REL (child_id, start_time, end_time, parent_id, parent_hier_id) " +
			" VALUES(?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?, ?)";

	/**
	 * Adds one configuration value whose value is the current timestamp. Its state is bound by the
	 * caller, its key is looked up by name in lic.conf_key, and it is attached to the given group.
	 * The id is one more than the largest existing id, or 1 when the table is empty, because
	 * COALESCE replaces the null MAX. If no key has that name, the subquery yields null for
	 * conf_key_id.
	 */
	private static final String CONF_KEY_VALUE = "INSERT INTO LIC.CONF_KEY_VALUE (timestamp, value, state, id, conf_key_id, group_id, " +
			"resource_id) VALUES (current timestamp - current timezone, current timestamp, ?, " +	
			"COALESCE((select MAX(id) from lic.conf_key_value) + 1,1), (select id from lic.conf_key where name =?), ?, " +
			"CAST( NULL as BIGINT))";
	
	/**
	 * Copies the owning customer's unlicensed_feature onto one division. The first parameter is
	 * the customer id and the second the division id, in the order they appear in the text. The
	 * division row must already exist for the update to change anything.
	 */
	private static final String SET_UNLICENSE =
	    "UPDATE ADM.DIVISION SET UNLICENSED_FEATURE=(SELECT CUST.UNLICENSED_FEATURE FROM ADM.CUSTOMER AS CUST " +
		"WHERE ?=CUST.ID) WHERE ? = ADM.DIVISION.ID";
	
	/**
	 * Single-division form of the status query, filtered by t.id and followed by SQL_SELECT_ALL.
	 * It takes five timestamps and then the division id, the order in which setParameters binds
	 * them.
	 */
	private static final String SQL_LOAD = SQL_FIND_TEMP_BY_CUSTOMER
													.replace(SQL_KEY_WHERE, SQL_DIVISION_ID)
													+ SQL_SELECT_ALL;
    
    
    /**
     * Used by doUpdate in a batch, with the id in the last parameter selecting the row. type and
     * ext_id are not in the SET list, so changing them on a vo has no effect here.
     */
    private static final String SQL_UPDATE = "UPDATE adm.division" +
        " SET name = ?," +
        " customer_id = ?," +            
        "description = ?,"+
        "unlicensed_feature = ?, is_default = ?, sw_scan_config_time = ?, remote_sw_scan_config_time = ?"+
        " WHERE id = ?";       
    
    
    // SQL for EDI
    private static final String SQL_LOAD_EDI = "SELECT " +
        "id, name, description, unlicensed_feature, is_default " +
        "FROM adm.division WHERE customer_id = ? AND ext_id = ?";
    /**
     * Same lookup as SQL_LOAD_EDI with type as a sixth column. findByExtIdCustomer binds the
     * customer id first and the ext id second.
     */
    private static final String SQL_LOAD_EDI_TYPE = "SELECT " +
        "id, name, description, unlicensed_feature, is_default, " + 
        " type " + 
        "FROM adm.division WHERE customer_id = ? AND ext_id = ?";
    /**
     * ediSave falls back to this when the external id is blank. Here the name is the first
     * parameter, unlike in the two ext-id queries.
     */
    private static final String SQL_LOAD_EDI_BY_NAME = "SELECT " +
        "id, name, description, unlicensed_feature, is_default " +
        "FROM adm.division WHERE name = ? AND customer_id = ?";
    /**
     * Insert used only by ediSave. Unlike SQL_INSERT, it stores ext_id but not the scan
     * configuration times.
     */
    private static final String SQL_INSERT_EDI = "INSERT INTO adm.division " +
        "(id, name, description, customer_id, ext_id, is_default, type) VALUES " +
        "(?, ?, ?, ?, ?, ?, ?)";
    /**
     * Update used only by ediSave. It changes exactly the four fields that ediSave compares before
     * deciding to update.
     */
    private static final String SQL_UPDATE_EDI = "UPDATE adm.division SET " +
        "name = ?, description = ?, unlicensed_feature = ?, is_default = ? " +
        "WHERE id = ?";

    /**
     * Counts matching names across all customers; used by countByDivisionName.
     */
    private static final String SQL_COUNT_BY_NAME_DIVISION =
    	"SELECT COUNT(id) FROM adm.division WHERE name = ?";
    
    /**
     * Shared 11-column list whose order matches the positions createVoFromRS reads. The finders
     * built from it, and SQL_LOAD_BASIC_INFO, must keep this order.
     */
    private static final String SQL_FIND_PARAMS = 
        "id, name, customer_id, description, ext_id, unlicensed_feature, " + 
        "last_modified, is_default, type, sw_scan_config_time, remote_sw_scan_config_time ";
    private static final String SQL_FIND_BY_NAME_CUSTOMER = 
        "SELECT " + SQL_FIND_PARAMS + "FROM adm.division " + 
        "WHERE customer_id = ? AND name = ?";
    private static final String SQL_FIND_BY_NAME_DIVISION = 
        "SELECT " + SQL_FIND_PARAMS + "FROM adm.division " + 
        "WHERE name = ?";
    /**
     * Binds the customer id and then a date, and returns rows whose last_modified is strictly
     * later than that date; findUpdatedByCustomer runs it through sqlFind.
     */
    private static final String SQL_FIND_UPDATED_BY_CUSTOMER = 
        "SELECT " + SQL_FIND_PARAMS + "FROM adm.division " + 
        "WHERE customer_id = ? AND " +        		
        "last_modified > ?";
    /**
     * Reads the deleted-division table. deleted_time is the sixth column, and
     * findDeletedByCustomer stores it in lastModified.
     */
    private static final String SQL_FIND_DELETED_BY_CUSTOMER =
        "SELECT id, name, customer_id, description, ext_id, deleted_time " + 
        "FROM adm.division_deleted WHERE customer_id = ? AND deleted_time > ?";
    /**
     * Finds a customer's default division of one type. When several rows match,
     * findDefaultDivision maps only the first.
     */
    private static final String SQL_FIND_DEFAULT_DIVISION = 
        "SELECT " + SQL_FIND_PARAMS + "FROM adm.division " +
        "WHERE customer_id = ? AND type = ? AND is_default = 1";
    
    /**
     * Offset added to a customer id to get the parent group id in GROUP_GROUP; customer 5 maps to
     * 1000000000000000005. Customer ids must stay below Long.MAX_VALUE minus this offset (about
     * 8.2e18), or the sum overflows.
     */
    private static final long CUSTOMER_CONSTANT = 1000000000000000000L;
    
    
    /**
     * Count form of the customer-filtered status query. It takes the same six parameters as
     * SQL_FIND_BY_CUSTOMER and returns one row with the number of divisions in temp.
     */
    private static final String SQL_FIND_COUNT_BY_CUSTOMER = SQL_FIND_TEMP_BY_CUSTOMER
    												.replace(SQL_KEY_WHERE, SQL_CUSTOMER_ID)
    												+ " SELECT COUNT(1) FROM temp";
    /**
     * Customer-filtered status query used through sqlFindWithAgentsInfo; each row carries the 23
     * columns of SQL_SELECT_ALL.
     */
    private static final String SQL_FIND_BY_CUSTOMER = SQL_FIND_TEMP_BY_CUSTOMER
															.replace(SQL_KEY_WHERE, SQL_CUSTOMER_ID)
															+ SQL_SELECT_ALL;
    
    /**
     * Static settings shared by every DivisionDAO. They are set through the static setters at the
     * end of the class and passed by doLoad to setParameters, whereas the public finders take
     * their own values as arguments.
     */
    private static long allowedClockSkew;
    private static long scanGracePeriod;
    
	// load basic info about division, not all its params
    private static final String SQL_LOAD_BASIC_INFO =
		" SELECT id, name, customer_id, description, ext_id, unlicensed_feature, last_modified, is_default, type, sw_scan_config_time, remote_sw_scan_config_time " 
		+ " FROM adm.division "
		+ " WHERE id = ? ";
	

    /**
     * Lightweight per-customer list: the division columns in createVoFromRS order, plus
     * COUNT(a.id) as column 12, which the left outer join makes 0 for a division without agents.
     * It has no scan configuration columns and no timestamp parameters.
     */
    private static final String SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER =
		" SELECT t.id, t.name, t.customer_id, t.description, t.ext_id, " 
		+ " t.unlicensed_feature, t.last_modified, t.is_default, t.type, t.sw_scan_config_time, t.remote_sw_scan_config_time, COUNT(a.id) " 
		+ " FROM adm.division t " 
		+ " LEFT OUTER JOIN adm.agent a " 
		+ " ON t.id = a.division_id " 
		+ " WHERE t.customer_id = ? " 
		+ " GROUP BY " 
		+ " t.id, t.name, t.customer_id, t.description, t.ext_id, " 
		+ " t.unlicensed_feature, t.last_modified, t.is_default, t.type, " 
		+ " t.sw_scan_config_time, t.remote_sw_scan_config_time";

    
    /**
     * save division loaded from other tool
     */
	public void ediSave(long customerOid, String extId, DivisionVO vo)
    	throws SlmException
    {
        // Matches by (customer, extId) when extId has non-blank text, else by (name, customer). A
        // matching row with the same name, description, unlicensed flag and default flag is only
        // reused, a differing one is updated, and a missing one is inserted with a new oid and its
        // group rows. On every path vo.oid ends up holding the row id. All statements share one
        // connection, released in finally.
        trace.debug("ediSave(" + customerOid + ", " + extId + ")");
        
        Connection connection = getConnection();
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        try
        {
            // try to load the existing object
            if (extId != null && extId.trim().length() > 0)
            {
                // The binding calls below run in a different order from the parameters, which JDBC
                // allows: the customer id is parameter 1 and extId parameter 2.
                statement = connection.prepareStatement(SQL_LOAD_EDI);
                DB2Utility.setString(statement, 2, extId);
                DB2Utility.setLong(statement, 1, customerOid);
            }
            else
            {
                statement = connection.prepareStatement(SQL_LOAD_EDI_BY_NAME);
                
                DB2Utility.setString(statement, 1, vo.getName());
                DB2Utility.setLong(statement, 2, customerOid);
            }
            rs = statement.executeQuery();
            
            // Only the first matching row is read; any further matches are ignored.
            if (rs.next())
            {
                // the object exists
                long oid = DB2Utility.getLong(rs, 1);
                String name = DB2Utility.getString(rs, 2);
                String description = DB2Utility.getOptString(rs, 3);
                boolean unlicensedFeature = DB2Utility.getBoolean(rs, 4);
                boolean isDefault = DB2Utility.getBoolean(rs, 5);
                
                // Closed before the next prepareStatement. The statement variable is reassigned
                // later, so the finally block closes whichever statement it holds last.
                DB2Utility.close(rs);
                DB2Utility.close(statement);
                
                // The name is compared with equals and the description through
                // DbUtility.optEqualsTo. Type and scan configuration times are not compared, so a
                // change to only those takes the skip path.
                if (name.equals(vo.name) && 
                    DbUtility.optEqualsTo(description, vo.description) &&
                    unlicensedFeature == vo.unlicensedFeature &&
                    isDefault == vo.isDefault)
                {
                    trace.log("Skipping object");
                    // The skip path writes nothing but still gives the caller the stored id.
                    vo.oid = oid;
                }
                else
                {
                    trace.log("Updating object");
                    
                    // object differs from the one in the repository
                    // update the object in repository
                    statement = connection.prepareStatement(SQL_UPDATE_EDI);
                    
                    int index = 1;
                    
                    // The index runs up from 1 so the binds follow SQL_UPDATE_EDI's order: name,
                    // description, unlicensed flag, default flag, then the id in the WHERE clause.
                    DB2Utility.setString(statement, index++, vo.name);
                    DB2Utility.setOptString(statement, index++, vo.description);
                    DB2Utility.setBoolean(statement, index++, vo.unlicensedFeature);
                    DB2Utility.setBoolean(statement, index++, vo.isDefault);
                    DB2Utility.setLong(statement, index++, oid);
                    
                    // Set before execute so the one-element list handed on below already
                    // identifies the row.
                    vo.oid = oid;
                    // update the object in the databse
                    statement.execute();
                    
                    DB2Utility.close(statement);
                    
                    // ensure there is object in the list
                    List list = new LinkedList();
                    list.add(vo);
                    // update the timestamps
                    setTimeStampFromDB(connection, list);
                }
            }
            else
            {
                DB2Utility.close(rs);
                DB2Utility.close(statement);
                
                trace.log("Inserting object");
                
                // vo doesn't exist, insert it
                vo.customerOid = customerOid;
                // customerOid and extId are copied onto vo so they match what SQL_INSERT_EDI
                // writes.
                vo.extId = extId;
                vo.oid = getNextOid();
                
                statement = connection.prepareStatement(SQL_INSERT_EDI);
                
                int index = 1;
                
                DB2Utility.setLong(statement, index++, vo.oid);
                DB2Utility.setString(statement, index++, vo.name);
                DB2Utility.setOptString(statement, index++, vo.description);
                DB2Utility.setLong(statement, index++, customerOid);
                DB2Utility.setString(statement, index++, extId);
                DB2Utility.setBoolean(statement, index++, vo.isDefault);
                DB2Utility.setInteger(statement, index++, vo.type);
                
                statement.execute();
                
                DB2Utility.close(statement);
				// Must run after the insert: SET_UNLICENSE inside it updates the new adm.division
				// row, and the group rows take their id from vo.oid.
				insertOrUpdateAdditionalTables(connection, vo);

				// ensure there is object in the list
                List list = new LinkedList();
                list.add(vo);
                
                setTimeStampFromDB(connection, list);
                // Reads ext_id and unlicensed_feature back, so vo.unlicensedFeature now holds the
                // customer value copied by SET_UNLICENSE rather than what the caller set.
                setAdditionalParamsFromDB(connection, list);
            }
        }
        catch (SQLException e)
        {
            // A SQLException from any step leaves as the SlmException built by
            // SqlUtility.sqlToSlmException.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(connection);
        }
    }

	/**
	 * Full status query for one customer. filters may be null, and the clock-skew and grace-period
	 * values are passed on to setParameters.
	 */
	public List<DivisionVO> findByCustomer(long customerOid, ScanGroupsFilters filters, long allowedClockSkew, long scanGracePeriod, Date executionTS)
			throws SlmException
	{
		return sqlFindWithAgentsInfo(SQL_FIND_BY_CUSTOMER, customerOid, filters, allowedClockSkew, scanGracePeriod, executionTS);
	}

	public List<DivisionVO> findByCustomer(long customerOid, ScanGroupsFilters filters, long allowedClockSkew, long scanGracePeriod)
			throws SlmException
	{
			// The current time at the call becomes the execution timestamp for all five timestamp
			// parameters.
			return findByCustomer(customerOid, filters, allowedClockSkew, scanGracePeriod, new Date());
	}

	public List<DivisionVO> findByCustomer(long customerOid, long allowedClockSkew, long scanGracePeriod, Date executionTS)
			throws SlmException
	{
			// With null filters, every division of the customer is returned, without paging.
			return findByCustomer(customerOid, null, allowedClockSkew, scanGracePeriod, executionTS);
	}

	public List<DivisionVO> findByCustomer(long customerOid, long allowedClockSkew, long scanGracePeriod)
			throws SlmException
	{
			return findByCustomer(customerOid, allowedClockSkew, scanGracePeriod, new Date());
	}
	/**
	 * load all scangroups by customer id
	 * this lightweight implementation doesn't load scan params (only division data and agent count)
     */
	public List<DivisionVO> findByCustomer(long customerOid) throws SlmException
	{
        // Returns an empty list, not null, when the customer has no divisions. Each row goes
        // through createVoWithAgentCountFromRS, so only division columns and the agent count are
        // filled.
        trace.debug("findByCustomer for customer=" + customerOid);
        
        DivisionVO vo = null;
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        Connection con = null;
        
        List list = new LinkedList();
        
        try
        {
            con = getConnection();
            statement = con.prepareStatement(SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER);
            statement.setLong(1, customerOid);
            rs = statement.executeQuery();
            
            while (rs.next())
            {
                vo = createVoWithAgentCountFromRS(rs);
                list.add(vo);
                
                trace.debug("Loaded: " + vo);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(con);
        }
        
        return list;
	}

    /**
     * find by division name within the given customer
     */
    public DivisionVO findByNameCustomer(String name, long customerOid)
        throws SlmException
    {
        // The boxed id makes sqlFindUnique bind the customer id first and the name second,
        // matching SQL_FIND_BY_NAME_CUSTOMER.
        return sqlFindUnique(SQL_FIND_BY_NAME_CUSTOMER, new Long(customerOid), name);
    }
    
    /**
     * find by (customerOID, extID) pair
     * @throws SlmException 
     */
    public DivisionVO findByExtIdCustomer(String extId, long customerOid)
    throws SlmException {
		// Returns null when nothing matches, and only the first row is used. The vo's customer id,
		// ext id and lastModified are left unset.
		DivisionVO vo = null;
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		Connection con = null;
		
		try {
			con = getConnection();
			statement = con.prepareStatement(DivisionDAO.SQL_LOAD_EDI_TYPE);
			int index = 1;
			DB2Utility.setLong(statement, index++, customerOid);
			// A null extId is replaced by an empty string so the second parameter is always bound.
			if (extId != null)
			{
				DB2Utility.setString(statement, index++, extId);
			}
			else
			{
				DB2Utility.setString(statement, index++, "");
			}
			
			rs = statement.executeQuery();
			
			if (rs.next())
			{
				long oid = DB2Utility.getLong(rs, 1);
				String name = DB2Utility.getString(rs, 2);
				String description = DB2Utility.getOptString(rs, 3);
				boolean unlicensedFeature = DB2Utility.getBoolean(rs, 4);
				boolean isDefault = DB2Utility.getBoolean(rs, 5);
				int type = DB2Utility.getInteger(rs, 6);
				
				vo = new DivisionVO();
				vo.oid = oid;
				vo.setName(name);
				vo.setDescription(description);
				vo.setUnlicensedFeature(unlicensedFeature);
				vo.setIsDefault(isDefault);
				vo.setType(type);
				
				trace.debug("Loaded: " + vo);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			
			releaseConnection(con);
		}
		
		return vo;
	}
    
    public List<DivisionVO> findByNameDivision(String name) throws SlmException
    {
        // With oid and date null, only the name is bound, as parameter 1, and matches can come
        // from every customer.
        return sqlFind(SQL_FIND_BY_NAME_DIVISION, null, name, null);
    }
    
    public List<DivisionVO> findUpdatedByCustomer(long customerOid, Date maxDate) throws SlmException {
		// customerOid is boxed to Long, so sqlFind binds it first and maxDate second.
		return sqlFind(SQL_FIND_UPDATED_BY_CUSTOMER, customerOid, null, maxDate);
	}

	/**
     * find divisions in deleted table
     */
	public List<DivisionVO> findDeletedByCustomer(long customerOid, Date maxDate)
    throws SlmException
    {
        // Rows come from adm.division_deleted. Only id, name, customer, description, extId and
        // lastModified (the deletion time) are filled, and the list is empty when nothing
        // qualifies.
        DivisionVO vo = null;
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        Connection con = null;
        
        List list = new LinkedList();
        
        try
        {
            con = getConnection();
            statement = con.prepareStatement(SQL_FIND_DELETED_BY_CUSTOMER);
            int index = 1;
            DB2Utility.setLong(statement, index++, customerOid);
            // maxDate is exclusive: only deletions strictly after it are returned.
            DB2Utility.setDateTime(statement, index++, maxDate);
            
            rs = statement.executeQuery();
            
            while (rs.next())
            {
                vo = new DivisionVO();
                
                vo.oid = DB2Utility.getLong(rs, 1);
                vo.name = DB2Utility.getString(rs, 2);
                vo.customerOid = DB2Utility.getLong(rs, 3);
                vo.description = DB2Utility.getOptString(rs, 4);
                vo.extId = DB2Utility.getString(rs, 5);
                vo.lastModified = DB2Utility.getGmtTimestamp(rs, 6);
                
                list.add(vo);
                
                trace.debug("Loaded: " + vo);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(con);
        }
        
        return list;
    }
    
    /**
     * count by name across everything
     */
    public int countByDivisionName(String name)
    	throws SlmException
    {
    	// Counts rows with this name across every customer; binding the single name parameter is
    	// left to sqlCount.
    	return sqlCount(SQL_COUNT_BY_NAME_DIVISION, null, new String[] { name }, null);
    }

    public DivisionDAO.DivisionVO findDefaultDivision(long customerOid)
    throws SlmException {
    	// Uses TYPE_STANDARD as the type.
    	return findDefaultDivision(customerOid, TYPE_STANDARD);
    }
    
    public DivisionDAO.DivisionVO findDefaultDivision(long customerOid, int type)
    throws SlmException {
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		Connection con = null;
		DivisionVO vo = null;
		
		try
		{
			con = getConnection();
			
            statement = con.prepareStatement(SQL_FIND_DEFAULT_DIVISION);
			DB2Utility.setLong(statement, 1, customerOid);
			DB2Utility.setInteger(statement, 2, type);
			
			rs = statement.executeQuery();
			// The row is read through DB2Utility.forceNextResultSet rather than an if on
			// rs.next(), so this method has no null-return path of its own.
			DB2Utility.forceNextResultSet(rs);
			vo	= createVoFromRS(rs);

		}
		catch (SQLException e)
		{
			// Unlike the other finders, this one traces the error before converting it.
			trace.jerror("findDefaultDivision()", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(con);
		}
		return vo;
	}

	/**
	 * Package-private, so instances are created inside this package. tableName is the table
	 * setAdditionalParamsFromDB puts in its FROM clause.
	 */
	DivisionDAO()
    {
        super();
        
        tableName = "adm.division";
    }
    
    // overriden methods from DAO
    
	@Override
	protected void doInsert(Connection connection, List<DAO.PersistentVO> voList)
        throws SlmException
    {
        // One prepared statement is reused for every vo. Each vo gets a fresh oid, its row and its
        // group rows before the next one is handled. Any element that is not a DivisionVO stops
        // the loop with an exception, and earlier elements have already been inserted on this
        // connection. After the loop the whole list goes to setTimeStampFromDB and
        // setAdditionalParamsFromDB.
        PreparedStatement statement = null;
        
        try
        {
            statement = connection.prepareStatement(SQL_INSERT);
            
            for (Iterator iter = voList.iterator(); iter.hasNext();)
            {
                Object vo = iter.next();
                
                DivisionVO divisionVo = null;
                
                if (vo instanceof DivisionVO)
                {
                    divisionVo = (DivisionVO)vo;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }
                
                // new object, assign new ID
                divisionVo.oid = getNextOid();
                
                trace.jdata("doInsert", "Inserting object " + divisionVo);
                
                int index = 1;
                
                DB2Utility.setLong(statement, index++, divisionVo.oid);
                DB2Utility.setString(statement, index++, divisionVo.name);
                DB2Utility.setLong(statement, index++, divisionVo.customerOid);
                DB2Utility.setOptString(statement, index++, divisionVo.description);
                DB2Utility.setOptBoolean(statement, index++, divisionVo.isDefault);
                DB2Utility.setInteger(statement, index++, divisionVo.type);
                DB2Utility.setOptDateTime(statement, index++, divisionVo.swScanConfigTime);
                DB2Utility.setOptDateTime(statement, index++, divisionVo.remoteSwScanConfigTime);
                                
                statement.execute();

				// Runs once per row because it uses this vo's oid and customerOid and needs its
				// adm.division row to exist already.
				insertOrUpdateAdditionalTables(connection, divisionVo);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(statement);        	
        }
        
        setTimeStampFromDB(connection, voList);
        // Reloads unlicensedFeature, which SET_UNLICENSE set from the customer, together with
        // extId.
        setAdditionalParamsFromDB(connection, voList);
    }

	@Override
	protected DAO.PersistentVO doLoad(Connection connection, long oid)
        throws SlmException
    {
        // Loads one division with its scan status through SQL_LOAD, using the current time and the
        // static grace period and skew. The row is read through forceNextResultSet, and the oid is
        // set from the argument afterwards.
        trace.debug("doLoad(" + oid + ")");
        
        PreparedStatement statement = null;
        
        ResultSet rs = null;
        
        DivisionVO vo;
        
        try
        {
        	statement = connection.prepareStatement(SQL_LOAD);
    		// Binds five copies of the current time, then the oid as parameter 6.
    		setParameters(statement, new Date(), oid, scanGracePeriod, allowedClockSkew);
    			
			rs = statement.executeQuery();			
			DB2Utility.forceNextResultSet(rs);
			vo = createVoWithAgentsInfoFromRS(rs);

        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);        
            DB2Utility.close(statement);
        }    
        
        vo.oid = oid;
        
        return vo;
    }
	
	/**
	 * load all params entity
	 */
	public DivisionVO findByDivisionId(long oid, long allowedClockSkew, long scanGracePeriod) throws SlmException {
        // Same query as doLoad, but with its own connection and a null return when the id matches
        // nothing. The pre-built vo is replaced by the mapped row.
        trace.debug("findByDivisionId");
		        
        Connection connection = null;
        PreparedStatement statement = null;   
        ResultSet rs = null;
        
        DivisionVO vo = new DivisionVO();
        
        try
        {
        	connection = getConnection();
        	statement = connection.prepareStatement(SQL_LOAD);
    		setParameters(statement, new Date(), oid, scanGracePeriod, allowedClockSkew);
    		
			rs = statement.executeQuery();
            if(rs.next())
            {
				vo = createVoWithAgentsInfoFromRS(rs);
            }
            else
				return null; //treat it as not present
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(connection);
        }
        
    	vo.oid = oid;
    	
        return vo;
    }
	/**
	 * load division basic info: id, name, customer_id, description, ext_id, unlicensed_feature, last_modified, is_default, type and scan configuration times
	 */
	public DivisionVO findByDivisionId(long oid) throws SlmException
	{
		// Loads basic info only, without agent counts or scan schedule, and returns null for an
		// unknown id. The scan fields of the returned vo keep their Java defaults: 0, false or
		// null.
		trace.debug("findBasicInfoByDivisionId");

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		DivisionVO vo = new DivisionVO();

		try
		{
			connection = getConnection();
			statement = connection.prepareStatement(SQL_LOAD_BASIC_INFO);
			statement.setLong(1, oid);

			rs = statement.executeQuery();
			if (rs.next())
			{
				vo = createVoFromRS(rs);
			}
			else
			{
				return null; // treat it as not present
			}
		}
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);

			releaseConnection(connection);
		}

		vo.oid = oid;

		return vo;
	}

    @Override
    protected void doUpdate(Connection connection, List<DAO.PersistentVO> voList)
        throws SlmException
    {
        // Binds every vo into one batch and executes it once. A non-DivisionVO element throws
        // before executeBatch, so none of the list is written.
        PreparedStatement statement = null;
        
        try
        {
        	statement = connection.prepareStatement(SQL_UPDATE);            
            
        	for (Iterator iter = voList.iterator(); iter.hasNext();)
            {
                Object vo = iter.next();
                
                DivisionVO divisionVo = null;                
                
                
                if (vo instanceof DivisionVO)
                {                	
                    divisionVo = (DivisionVO)vo;                    
                }
                else
                {
                    throw objectTypeIncorrectSlmException();                    
                }                
                
                int index = 1;              
                
                DB2Utility.setString(statement, index++, divisionVo.name);
                DB2Utility.setLong(statement, index++, divisionVo.customerOid);                
                DB2Utility.setOptString(statement, index++, divisionVo.description);                
                DB2Utility.setBoolean(statement, index++, divisionVo.unlicensedFeature);
                DB2Utility.setBoolean(statement, index++, divisionVo.isDefault);
                DB2Utility.setOptDateTime(statement, index++, divisionVo.swScanConfigTime);
                DB2Utility.setOptDateTime(statement, index++, divisionVo.remoteSwScanConfigTime);
                // The oid is the last parameter because it belongs to the WHERE clause.
                DB2Utility.setLong(statement, index++, divisionVo.oid);
                statement.addBatch();
            }
            
            statement.executeBatch();
            
            // Inside the try and after the batch, so a failed batch skips it.
            setTimeStampFromDB(connection, voList);
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
        	DB2Utility.close(statement);
        }    	    	
    }
    
    /**
     * Reloads ext_id and unlicensed_feature for each vo by its oid, preparing and closing one
     * statement per element. Every element must be a DivisionVO, or the cast throws
     * ClassCastException, which the SQLException handler does not catch.
     */
    protected void setAdditionalParamsFromDB(Connection connection, List<DAO.PersistentVO> voList)
    throws SlmException
    {
        String sql = "SELECT " + "EXT_ID" ;
        sql += ", unlicensed_feature";
        sql += " FROM " + tableName + " WHERE id=?";
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        for(Iterator iter = voList.iterator(); iter.hasNext() ; )
        {            
            try
            {
                DivisionVO vo = (DivisionVO)iter.next();   
                statement = connection.prepareStatement(sql);
                statement.setLong(1, vo.oid);

                rs = statement.executeQuery();                
                DB2Utility.forceNextResultSet(rs);
                vo.extId = DB2Utility.getString(rs, 1);
                vo.unlicensedFeature = DB2Utility.getBoolean(rs, 2);
                trace.jdata("setAdditionalParamsFromDB", "retrieved: extId/unlicensedFeature " + vo.extId + "/" + vo.unlicensedFeature); 
            }
            catch (SQLException e)
            {
                throw SqlUtility.sqlToSlmException(e);
            }
            finally
            {
                DB2Utility.close(rs);
                DB2Utility.close(statement);
            }          
            
        }
    }
    
    /**
     * Binds oid and then name, skipping either when null, so the SQL's placeholders must come in
     * that order. Returns the first row mapped by createVoFromRS, or null when no row matches.
     */
    private DivisionVO sqlFindUnique(String sql, Long oid, String name)
        throws SlmException
    {
        trace.debug("sqlFindUnique: sql/oid/name" + sql + "/" + oid + "/" + name);
        
        DivisionVO vo = null;
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        Connection con = null;
        
        try
        {
            con = getConnection();
            statement = con.prepareStatement(sql);
            int index = 1;
            
            if (oid != null)
            {
                DB2Utility.setLong(statement, index++, oid.longValue());
            }
            
            if (name != null)
            {
                DB2Utility.setString(statement, index++, name);
            }
            
            rs = statement.executeQuery();
            
            if (rs.next())
            {
                vo = createVoFromRS(rs);
                
                trace.debug("Loaded: " + vo);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(con);
        }
        
        return vo;
    }
    
    /**
     * Binds in the fixed order oid, name, executionTS, each only when non-null. Example:
     * findUpdatedByCustomer passes (customer, null, date), so parameter 1 gets the customer and
     * parameter 2 the date. Every row goes through createVoFromRS, so the SQL must return the
     * SQL_FIND_PARAMS columns; the list is empty when nothing matches.
     */
    private List<DivisionVO> sqlFind(String sql, Long oid, String name, Date executionTS)
        throws SlmException
    {
        trace.debug("sqlFind: query/oid/name/Date: " + sql + "/" + oid + "/" + name + "/" + executionTS);
        
        DivisionVO vo = null;
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        Connection con = null;
        
        List list = new LinkedList();
        
        try
        {
            con = getConnection();
            statement = con.prepareStatement(sql);
            int index = 1;
            
            if (oid != null)
            {
                DB2Utility.setLong(statement, index++, oid.longValue());
            }
            
            if (name != null)
            {
                DB2Utility.setString(statement, index++, name);
            }
      
            if (executionTS != null) {
                DB2Utility.setDateTime(statement, index++, executionTS);
            }            
            rs = statement.executeQuery();
            
            while (rs.next())
            {
            	vo = createVoFromRS(rs);            		
            	
                list.add(vo);
                
                trace.debug("Loaded: " + vo);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
            
            releaseConnection(con);
        }
        
        return list;
    }


	/**
	 * Perform find operation using table temp
	 */
	private List<DivisionVO> sqlFindWithAgentsInfo(String sql, Long oid, ScanGroupsFilters filters, long allowedClockSkew, long scanGracePeriod, Date executionTS)
			throws SlmException
	{
		// Builds the statement through FilterHelper, binds the timestamps and id with
		// setParameters, and pages the result when filters are given.
		trace.debug("sqlFindWithAgentsInfo: sql/oid" + sql + "/" + oid);

		DivisionVO vo = null;

		PreparedStatement statement = null;
		ResultSet rs = null;

		Connection con = null;

		List list = new LinkedList();

		try
		{
			con = getConnection();
			statement = FilterHelper.createPreparedStatement(con, sql, "WHERE", filters);
			setParameters(statement, executionTS, oid, scanGracePeriod, allowedClockSkew);

			rs = statement.executeQuery();

			// retrieve filtered entities
			int maxRows = Integer.MAX_VALUE;
			// With filters, absolute(rowStart) puts the cursor on that row, and the next rs.next()
			// moves past it, so reading starts at row rowStart+1. For example, rowStart 20 with
			// rowCount 10 returns rows 21 to 30. Without filters, every row is read.
			if (filters != null)
			{
				rs.absolute(filters.getRowStart());
				maxRows = filters.getRowCount();
			}
			int counter = 0;
			// counter++ is evaluated only after rs.next() succeeds, and the loop stops once
			// maxRows rows have been mapped; the row the last rs.next() reached is not mapped.
			while (rs.next() && (counter++ < maxRows))
			{
				vo = createVoWithAgentsInfoFromRS(rs);
				list.add(vo);
				trace.debug("Loaded: " + vo);
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);

			releaseConnection(con);
		}

		return list;
	}

	/**
	 * Binds the same execution time to parameters 1 to 5: the four scan-date calls and
	 * current_time of last_inv_date. When oid is non-null, it then binds the customer or division
	 * id as parameter 6. executionTS must be non-null, or getTime throws NullPointerException.
	 */
	private void setParameters(PreparedStatement statement, Date executionTS, Long oid, long scanGracePeriod, long allowedClockSkew)
			throws SQLException
	{
		int index = 1;
		
		Timestamp timestamp = new Timestamp(executionTS.getTime());
		DB2Utility.setTimestamp(statement, index++, timestamp);
		DB2Utility.setTimestamp(statement, index++, timestamp);
		DB2Utility.setTimestamp(statement, index++, timestamp);
		DB2Utility.setTimestamp(statement, index++, timestamp);
		DB2Utility.setTimestamp(statement, index++, timestamp);
		
		if (oid != null)
			{
				DB2Utility.setLong(statement, index++, oid);
			}
		
		
	}

	/**
	 * Creates the companion rows of a just-inserted division on the caller's connection, in this
	 * order: its level-2 group, the link to the customer's parent group, two configuration values
	 * (keys named inv_start_date and hw_inv_start_date) holding the current time, and the
	 * unlicensed flag copied from the customer. vo.oid and vo.customerOid must already be set, and
	 * each statement is prepared, run and closed before the next.
	 */
	private void insertOrUpdateAdditionalTables(Connection connection, DivisionVO vo) throws SQLException {
		PreparedStatement statement = null;
		statement = connection.prepareStatement(GROUP);
		// Binds level 2, group_id = oid, hier_id 1 and id = oid.
		DB2Utility.setInteger(statement, 1, 2);
		DB2Utility.setLong(statement, 2, vo.oid); 
		DB2Utility.setInteger(statement, 3, 1);
		DB2Utility.setLong(statement, 4, vo.oid);
		statement.execute();
		DB2Utility.close(statement);					
		
		PreparedStatement groupGroupStatement = null;
		groupGroupStatement = connection.prepareStatement(DivisionDAO.GROUP_GROUP);
		DB2Utility.setLong(groupGroupStatement, 1, vo.oid); 
		// The parent id is customerOid plus CUSTOMER_CONSTANT, and the parent hier id is 1.
		DB2Utility.setLong(groupGroupStatement, 2, vo.customerOid + CUSTOMER_CONSTANT);
		DB2Utility.setInteger(groupGroupStatement, 3, 1);
		groupGroupStatement.execute();
		DB2Utility.close(groupGroupStatement);					

		PreparedStatement statement3 = null;
		statement3 = connection.prepareStatement(DivisionDAO.CONF_KEY_VALUE);
		
		// State 0 is the only state EFFECTIVE_GROUP_VALUE_TEMP reads, so this value takes part in
		// the effective-value resolution.
		DB2Utility.setInteger(statement3, 1, 0);
		DB2Utility.setString(statement3, 2, "inv_start_date"); 
		DB2Utility.setLong(statement3, 3, vo.oid);
		statement3.execute();
		DB2Utility.close(statement3);					
			
		PreparedStatement statement5 = null;
		statement5 = connection.prepareStatement(DivisionDAO.CONF_KEY_VALUE);
		
		DB2Utility.setInteger(statement5, 1, 0);
		DB2Utility.setString(statement5, 2, "hw_inv_start_date"); 
		DB2Utility.setLong(statement5, 3, vo.oid);
		statement5.execute();
		DB2Utility.close(statement5);
		
		PreparedStatement statement4 = null;
		statement4 = connection.prepareStatement(DivisionDAO.SET_UNLICENSE);
	
		DB2Utility.setLong(statement4, 1, vo.customerOid); 
			
		DB2Utility.setLong(statement4, 2, vo.oid);
		statement4.execute();
		DB2Utility.close(statement4);					
	}
	
    // creates base vo from the basic division columns
	private DivisionVO createVoFromRS(ResultSet rs) throws SQLException {
		// Reads positions 1 to 11 in SQL_FIND_PARAMS order. The description and the two
		// configuration times are read as optional values, and lastModified as a GMT timestamp.
		DivisionVO vo = new DivisionVO();

		vo.oid = DB2Utility.getLong(rs, 1);
		vo.name = DB2Utility.getString(rs, 2);
		vo.customerOid = DB2Utility.getLong(rs, 3);
		vo.description = DB2Utility.getOptString(rs, 4);
		vo.extId = DB2Utility.getString(rs, 5);
		vo.unlicensedFeature = DB2Utility.getBoolean(rs, 6);
		vo.lastModified = DB2Utility.getGmtTimestamp(rs, 7);
		vo.isDefault = DB2Utility.getBoolean(rs, 8);
		vo.type = DB2Utility.getInteger(rs, 9);
		vo.swScanConfigTime = DB2Utility.getOptDateTime(rs, 10);
		vo.remoteSwScanConfigTime = DB2Utility.getOptDateTime(rs, 11);
		
		return vo;
	}

    // creates base vo and adds the agent count from column 12
	private DivisionVO createVoWithAgentCountFromRS(ResultSet rs) throws SQLException {
		
		DivisionVO vo = createVoFromRS(rs);
	
		// Position 12 is the COUNT(a.id) column of SQL_FIND_WITH_AGENT_COUNT_BY_CUSTOMER.
		vo.assignedAgentsNumber =	DB2Utility.getLong(rs, 12);
		
		return vo;
	}
	private DivisionVO createVoWithAgentsInfoFromRS(ResultSet rs) throws SQLException {
		
		// Reads the 23 SQL_SELECT_ALL columns in order with a running index, so adding or moving a
		// column in temp means changing both lists together. The last/next software and hardware
		// scan timestamps are read as optional values and may be null.
		DivisionVO vo = new DivisionVO();
		int index = 1;
		vo.oid = DB2Utility.getLong(rs, index++);
		vo.name = DB2Utility.getString(rs, index++);
		vo.customerOid = DB2Utility.getLong(rs, index++);
		vo.description = DB2Utility.getOptString(rs, index++);		
		vo.extId = DB2Utility.getString(rs, index++);
		vo.unlicensedFeature = DB2Utility.getBoolean(rs, index++);
		vo.lastModified = DB2Utility.getGmtTimestamp(rs, index++);
		vo.isDefault = DB2Utility.getBoolean(rs, index++);
		vo.setType(DB2Utility.getInteger(rs, index++));
		vo.assignedAgentsNumber = DB2Utility.getLong(rs, index++);		
		vo.failedAgentsNumber = DB2Utility.getInteger(rs, index++);
		vo.swScanStatus = DB2Utility.getInteger(rs, index++);
		vo.lastSwScan = DB2Utility.getOptTimestamp(rs, index++);
		vo.nextSwScan = DB2Utility.getOptTimestamp(rs, index++);
		vo.hwScanEnabled = DB2Utility.getBoolean(rs, index++); 
		vo.lastHwScan = DB2Utility.getOptTimestamp(rs, index++);
		vo.nextHwScan = DB2Utility.getOptTimestamp(rs, index++);
		vo.swScanRateType = DB2Utility.getInteger(rs, index++);
		vo.swScanRateValue = DB2Utility.getInteger(rs, index++);
		vo.hwScanRateType = DB2Utility.getInteger(rs, index++);
		vo.hwScanRateValue = DB2Utility.getInteger(rs, index++);
		vo.swScanConfigTime = DB2Utility.getOptDateTime(rs, index++);
		vo.remoteSwScanConfigTime = DB2Utility.getOptDateTime(rs, index++);
		return vo;
	}
	
	public int findByCustomer_count(long customerOid, ScanGroupsFilters filters,
			long allowedClockSkew, long scanGracePeriod) throws SlmException
	{
        // Counts the divisions the filtered status query would return, ignoring paging. With null
        // filters it counts all of the customer's divisions, and it returns 0 if no row comes
        // back.
        trace.debug("entering findByCustomer_count for customerOid=" + customerOid);
        
        ScanGroupsFilters countFilters = null;
		
		if (filters != null)
		{
			// Sorting is cleared on a copy, so the caller's filters keep their sort columns for
			// the page query.
			countFilters = new ScanGroupsFilters(filters);
			countFilters.clearSortedColumns();
		}
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		int count = 0;
		
		try
		{
			connection = getConnection();
			statement = FilterHelper.createPreparedStatement(connection,
					SQL_FIND_COUNT_BY_CUSTOMER, "WHERE", countFilters);	
			// customerOid is boxed to Long and fills parameter 6 after the five timestamps.
			setParameters(statement, new Date(), customerOid, scanGracePeriod, allowedClockSkew);
			rs = statement.executeQuery();
		
			if (rs.next())
			{
				count = DB2Utility.getInteger(rs, 1);
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);
            
			releaseConnection(connection);
		}
		
		return count;
	}

    /**
     * Value object for one division. The outer class writes its private fields directly, while
     * other callers use the accessors. Scan status and schedule fields are filled only by the
     * status queries.
     */
    public static class DivisionVO extends PersistentVO {

		/**
		 * The rate fields hold the integer casts of keys 2 and 3 (software type and value) and
		 * keys 18 and 19 (hardware type and value); the hardware pair is 0 when key 16 is '0'.
		 */
		private int hwScanRateValue;
		private int hwScanRateType;
		private int swScanRateValue;
		private int swScanRateType;
		private Timestamp nextHwScan;
		private boolean hwScanEnabled;
		private Timestamp nextSwScan;
		private Timestamp lastSwScan;
		/**
		 * Holds -1, 0 or 1 as computed in the temp CTE.
		 */
		private int swScanStatus;
		private String name;
		private String description;
		private String extId;
		private long customerOid;
	    private boolean unlicensedFeature;
	    private boolean isDefault;
	    /**
	     * Filled both by the status queries and by the lightweight per-customer list.
	     */
	    private long assignedAgentsNumber;
	    private int type;
		private java.util.Date swScanConfigTime;
		private java.util.Date remoteSwScanConfigTime;
		/**
		 * Number of agents with software scan status 2.
		 */
		public int failedAgentsNumber;
		public Timestamp lastHwScan;
		
		@Override
		public String toString()
	    {
	        // Used in the finders' trace output; a null field is printed as "null".
	        StringBuilder sb = new StringBuilder();
	        
	        sb.append("Division (").append(oid).append("): ");
	        sb.append("name=").append(name).append(", ");
	        sb.append("customerOid=").append(customerOid).append(", ");
	        sb.append("description=").append(description).append(", ");
	        sb.append("extId=").append(extId).append(", ");
	        sb.append("unlicensedFeature=").append(unlicensedFeature).append(", ");
	        sb.append("isDefault=").append(isDefault).append(", ");
	        sb.append("assignedAgentsNumber=").append(assignedAgentsNumber).append(",");
	        sb.append("failedAgentsNumber=").append(failedAgentsNumber).append(",");
	        sb.append("nextSwScan=").append(nextSwScan).append(", ");
	        sb.append("lastSwScan=").append(lastSwScan).append(", ");
	        sb.append("swScanRateType=").append(swScanRateType).append(", ");
	        sb.append("swScanRateValue=").append(swScanRateValue).append(", ");
	        sb.append("hwScanEnabled=").append(hwScanEnabled).append(", ");
	        sb.append("lastHwScan=").append(lastHwScan).append(", ");
	        sb.append("nextHwScan=").append(nextHwScan).append(", ");
	        sb.append("hwScanRateType=").append(hwScanRateType).append(", ");
	        sb.append("hwScanRateValue=").append(hwScanRateValue).append(", ");
	        sb.append("type=").append(type).append(", ");
	        sb.append("swScanConfigTime=").append(swScanConfigTime).append(", ");
	        sb.append("remoteSwScanConfigTime=").append(remoteSwScanConfigTime);
	        
	        return sb.toString();
	    }
		
		public long getCustomerOid()
		{
			return customerOid;
		}
		
		public void setCustomerOid(long customerOid)
		{
			this.customerOid = customerOid;
		}
		
		public String getDescription()
		{
			return description;
		}
		
		public void setDescription(String description)
		{
			this.description = description;
		}
		
		public String getExtId()
		{
			return extId;
		}
		
		public String getName()
		{
			return name;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
		
		public boolean isUnlicensedFeature()
		{
			return unlicensedFeature;
		}

        public void setUnlicensedFeature(boolean unlicensedFeature)
        {
            this.unlicensedFeature = unlicensedFeature;
        }

		public void setIsDefault(boolean isDefault)
        {
			this.isDefault = isDefault;
        }
        
		public boolean getIsDefault()
        {
            return isDefault;
        }
		
		public long getAssignedAgentsNumber(){
			return assignedAgentsNumber;
		}
		
		/**
		 * Returns the hardware flag, which the status query sets to false when key 16 has the
		 * value '0'.
		 */
		public boolean istHwScanEnabled(){			
			return hwScanEnabled;
		}
		
		public Timestamp getNextHwScan(){
			return nextHwScan;
		}
		
		public Timestamp getNextSwScan(){
			return nextSwScan;
		}
		
		public Timestamp getLastSwScan(){
			return lastSwScan;
		}
		
		public int getSwScanStatus(){
			return swScanStatus;
		}	
		
		public int getHwScanRateType(){
			return hwScanRateType;
		}
		
        public int getHwScanRateValue()
        {
            return hwScanRateValue;
        }
		
		public int getSwScanRateType(){
			return swScanRateType;
		}
		
		public int getSwScanRateValue(){
			return swScanRateValue; 
		}

		public int getFailedNumber()
		{						
			return failedAgentsNumber;
		}

		
		public Timestamp getLastHwScan() {
			return lastHwScan;
		}

        public int getType() {
			return type;
		}
		
		public void setType(int type) {
			this.type = type;
		}


		public void setSwScanConfigTime(java.util.Date swScanConfigTime) {
			this.swScanConfigTime = swScanConfigTime;
		}
		
		public java.util.Date getSwScanConfigTime() {
			return swScanConfigTime;
		}

		public void setRemoteSwScanConfigTime(java.util.Date remoteSwScanConfigTime) {
			this.remoteSwScanConfigTime = remoteSwScanConfigTime;
		}
		
		public java.util.Date getRemoteSwScanConfigTime() {
			return remoteSwScanConfigTime;
		}
	
	}

	/**
	 * Returns the shared static value that doLoad passes to setParameters.
	 */
	public static long getAllowedClockSkew()
	{
		return allowedClockSkew;
	}
	
	/**
	 * The field is static, so this changes the value for every DivisionDAO.
	 */
	public static void setAllowedClockSkew(long allowedClockSkew)
	{
		DivisionDAO.allowedClockSkew = allowedClockSkew;
	}
	
	public static long getScanGracePeriod()
	{
		return scanGracePeriod;
	}
	
	public static void setScanGracePeriod(long scanGracePeriod)
	{
		DivisionDAO.scanGracePeriod = scanGracePeriod;
	}
}
