/*
 * Reads and writes rows of adm.prod_inv, each tying an agent, component, product, agent inventory
 * and scope to a start–end interval, and keeps the priced copies in adm.pvu_prod_inv,
 * adm.stg_prod_inv and adm.rvu_prod_inv in line with the product flags in swcat.swproduct. A row
 * whose end equals the DB2 maximum timestamp is open: inserts store that maximum for a null end
 * time, and the open-row queries compare against DB2Utility.printMaxTimestamp(). doInsert, doLoad
 * and doUpdate work on a connection the base class supplies, while most public methods take one
 * from getConnection, release it in finally and turn SQLException into SlmException. Several query
 * templates carry %...% tokens or lack a scope condition, and the methods fill these in before
 * preparing them. The result positions read by createVOFromRS and createVOWithReportGroupFromRS
 * must stay in step with the select lists.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accesses to &quot;Product inventory&quot; in the database. 
 * <br> Attributes of a VO:
 * <ul>
 * <li>id (from DAO)
 * <li>componentId: component.id of the software unit to notify</li>
 * <li>signatureId: id of signature used for the software scan to detect agent product inventory</li>
 * <li>agentId: agent.id of the agent product to track</li>
 * <li>branchId: branch id of the product to track</li>
 * <li>productId: product specific version (swproduct.id) to track</li>
 * <li>agentInvId: agent product inventory.id of the agent product</li>
 * <li>scopeId: partition (LPAR) id</li>
 * <li>scope: partition (LPAR) name</li>
 * <li>linkId: (optional) link id of the association, if the link is open</li>
 * <li>type: product inventory type (same as link type)</li>
 * <li>startTime: time at which the first notification occurred</li>
 * <li>endTime: time at which the last notification occurred by the activation
 * module or time at which the software is no longer used in the scope/partition
 * without measurement by the activation module.</li>
 * </ul>
 */
public class ProductInventoryDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    
    /**
     * Placeholder tokens in the MERGE templates, replaced with String.replace by
     * getUpdatePvuStgQuery, getUpdatePvuStgAfterReassigningQuery and
     * alignRVUPricedInstanceAfterReassign; the table and flag-column tokens choose the priced
     * table and its matching swproduct column together.
     */
    private static final String timeCurrent = "%timeCurrent%";
    private static final String pvuStgProdInvTableName = "%pvuStgProdInvTableName%";
    private static final String pvuStgColumnName = "%pvuStgColumnName%";
    
    /**
     * Column list shared by SQL_LOAD and the link queries; its order fixes result positions 1 to
     * 15 read by createVOFromRS, id first and last_modified last, so any column added or moved
     * here must be matched there.
     */
    private static final String SQL_ALL = "id, component_id, signature_id, agent_id, branch_id, product_id, agent_inv_id, " +
                                          "scope_id, scope, link_id, type, start_time, is_remote, end_time, last_modified ";
    private static final String SQL_LOAD = "SELECT " + SQL_ALL +
                                           " FROM \tadm.prod_inv" +
                                           " WHERE \tid = ? ";
    /**
     * Open rows of one agent inventory joined to their link. Position 13 is adm.link.scope_id
     * rather than is_remote, which pushes is_remote and end_time to 14 and 15, so createVOFromRS
     * cannot read these rows and closeSameTypeAssociationsFoLinkVO maps them by hand. The link
     * scope reads null both when the row has no link and when its link has no scope.
     */
    private static final String SQL_LOAD_BY_AGENT_INV_ID = "SELECT " +
                                                 " adm.prod_inv.id, " +
                                                 " adm.prod_inv.component_id, " +
                                                 " adm.prod_inv.signature_id, " +
                                                 " adm.prod_inv.agent_id, " +
                                                 " adm.prod_inv.branch_id, " +
                                                 " adm.prod_inv.product_id, " +
                                                 " adm.prod_inv.agent_inv_id, " +
                                                 " adm.prod_inv.scope_id, " +
                                                 " adm.prod_inv.scope, " +
                                                 " adm.prod_inv.link_id, " +
                                                 " adm.prod_inv.type, " +
                                                 " adm.prod_inv.start_time, " +
                                                 " adm.link.scope_id, " +
                                                 " adm.prod_inv.is_remote, " +
                                                 " adm.prod_inv.end_time " +
                                               " FROM adm.prod_inv" +
                                               " LEFT OUTER JOIN adm.link ON adm.prod_inv.link_id = adm.link.id" +
                                               " WHERE adm.prod_inv.agent_inv_id = ? " + 
                                               " AND end_time = " + DB2Utility.printMaxTimestamp();
    /**
     * Distinct product ids among the open rows of one agent inventory.
     */
    private static final String SQL_FIND_PRODUCT_BY_AGENT_INV_ID = "SELECT DISTINCT" +
                                                                   " \tproduct_id" +
                                                                   " FROM \tadm.prod_inv" +
                                                                   " WHERE \tagent_inv_id = ?" +
                                                                   " AND \tend_time = " + DB2Utility.printMaxTimestamp();
    /**
     * Token replaced by findProductInvIdsByAgentInvIds with a subselect on a session table, so the
     * id list is never spelled out as one parameter per id.
     */
    private static final String IN_CLAUSE_AGENT_INV_IDS = "%agent_inv_ids%";
    /**
     * Rows ending strictly after the bound time; ordering by agent_inv_id then id makes each
     * caller list come out with its ids ascending.
     */
    private static final String SQL_FIND_PROD_INV_IDS_BY_AGENT_INV_IDS = "SELECT agent_inv_id, id" +
                                                                   " FROM adm.prod_inv" +
                                                                   " WHERE end_time > ?" +
                                                                   " AND agent_inv_id IN (" + IN_CLAUSE_AGENT_INV_IDS + ")" +
                                                                   " ORDER BY agent_inv_id, id";
    /**
     * Token replaced with the caller's rebundle work table name before the rebundle queries are
     * prepared; the name is pasted into the SQL text, not bound.
     */
    private static final String REBUNDLE_TABLE = "%rebundle_table%";
    /**
     * Same fifteen columns in the same order as SQL_ALL, aliased pi, plus report_group_id at
     * position 16, so createVOFromRS reads positions 1 to 15 and callers read 16 themselves.
     */
    private static final String SQL_ALL_PI = "pi.id, pi.component_id, pi.signature_id, pi.agent_id, pi.branch_id, "
            + "pi.product_id, pi.agent_inv_id, pi.scope_id, pi.scope, pi.link_id, pi.type, pi.start_time, "
            + "pi.is_remote, pi.end_time, pi.last_modified, pi.report_group_id ";
    /**
     * One result row per inventory row flagged split = 1; DISTINCT drops repeats when the work
     * table lists the same prod_inv_id more than once with split set.
     */
    private static final String SQL_GET_INSTANCES_FOR_SPLITTING = "SELECT DISTINCT " + SQL_ALL_PI +
                                                                  " FROM " + REBUNDLE_TABLE + " tri" +
                                                                  " INNER JOIN adm.prod_inv pi ON pi.id = tri.prod_inv_id" +
                                                                  " WHERE tri.split = 1";
    /**
     * For each listed row whose product changes, finds other rows with the new product on the same
     * agent, component and report group and the same scope, where two null scopes count as equal,
     * whose intervals overlap. GROUP BY folds several matches into one row, with MAX of the other
     * link ids at positions 17 and 18; the LEFT JOIN leaves 17 null when the link row is missing
     * while 18 keeps the stored link_id. Listed rows with no overlapping match drop out through
     * the inner join.
     */
    private static final String SQL_GET_INSTANCES_TO_REMOVE = "SELECT " + SQL_ALL_PI + ", " +
                                                              " MAX(second_link.id), MAX(second_pi.link_id)" +
                                                              " FROM " + REBUNDLE_TABLE + " tri" +
                                                              " INNER JOIN adm.prod_inv pi ON pi.id = tri.prod_inv_id" +
                                                              " INNER JOIN adm.prod_inv second_pi" +
                                                              "   ON second_pi.agent_id = pi.agent_id" +
                                                              "  AND second_pi.component_id = pi.component_id" +
                                                              "  AND (second_pi.scope_id = pi.scope_id OR (second_pi.scope_id IS NULL AND pi.scope_id IS NULL))" +
                                                              "  AND second_pi.report_group_id = pi.report_group_id" +
                                                              "  AND second_pi.product_id = tri.product_id" +
                                                              "  AND second_pi.id <> pi.id" +
                                                              "  AND second_pi.end_time >= pi.start_time" +
                                                              "  AND second_pi.start_time <= pi.end_time" +
                                                              " LEFT JOIN adm.link second_link ON second_link.id = second_pi.link_id" +
                                                              " WHERE tri.product_id <> tri.old_product_id" +
                                                              " GROUP BY " + SQL_ALL_PI;
    /**
     * Report group is written by this separate statement because neither SQL_INSERT nor SQL_UPDATE
     * sets report_group_id.
     */
    private static final String SQL_UPDATE_REPORT_GROUP = "UPDATE adm.prod_inv SET report_group_id = ? WHERE id = ?";
    /**
     * SQL_ALL_PI followed by the confidence level, at position 17.
     */
    private static final String SQL_ALL_PI_WITH_CONFIDENCE = SQL_ALL_PI + ", pi.confidence_level ";
    /**
     * Positions 1 to 16 as in SQL_ALL_PI, with confidence_level at 17, matching
     * createVOWithReportGroupFromRS.
     */
    private static final String SQL_LOAD_WITH_REPORT_GROUP = "SELECT " + SQL_ALL_PI_WITH_CONFIDENCE + " FROM adm.prod_inv pi WHERE pi.id = ?";
    /**
     * Token replaced by findByIds with one ? per id, e.g. "?, ?, ?" for three ids.
     */
    private static final String IN_CLAUSE_IDS = "%ids%";
    private static final String SQL_LOAD_ALL_WITH_REPORT_GROUP = "SELECT " + SQL_ALL_PI_WITH_CONFIDENCE + " FROM adm.prod_inv pi WHERE pi.id IN (" + IN_CLAUSE_IDS + ")";
    /**
     * Rows still open, or ending on or after the given time (the first not signed day).
     */
    private static final String SQL_FIND_BY_IDS_ENDING_AFTER = SQL_LOAD_ALL_WITH_REPORT_GROUP + " AND pi.end_time >= ?";
    /**
     * Open rows of one agent and component; the caller appends the scope condition, equality or IS
     * NULL, because = never matches a null scope.
     */
    private static final String SQL_FIND_OPEN_BY_AGENT_COMPONENT_SCOPE = "SELECT " + SQL_ALL_PI_WITH_CONFIDENCE + " FROM adm.prod_inv pi"
            + " WHERE pi.agent_id = ? AND pi.component_id = ? AND pi.end_time = " + DB2Utility.printMaxTimestamp();
    /**
     * An instance counts for the aggregation when it has a priced (PVU, STG or RVU) inventory row
     * of the kind its product is flagged for.
     */
    private static final String SQL_COUNT_PRICED_ROWS = "SELECT COUNT(*) FROM adm.prod_inv pi"
            + " JOIN swcat.swproduct prod ON pi.product_id = prod.id"
            + " LEFT JOIN adm.pvu_prod_inv pvu_prod_inv ON pi.id = pvu_prod_inv.id AND prod.is_pvu = 1"
            + " LEFT JOIN adm.stg_prod_inv stg_prod_inv ON pi.id = stg_prod_inv.id AND prod.is_stg = 1"
            + " LEFT JOIN adm.rvu_prod_inv rvu_prod_inv ON pi.id = rvu_prod_inv.id AND prod.is_rvu = 1"
            + " WHERE pi.id = ? AND (pvu_prod_inv.id IS NOT NULL OR stg_prod_inv.id IS NOT NULL"
            + " OR rvu_prod_inv.id IS NOT NULL)";
    /**
     * Sets only end_time by id; used singly by closeProductInventory and batched by
     * updateEndTimes.
     */
    private static final String SQL_UPDATE_END_TIME = "UPDATE \tadm.prod_inv" + 
                                                      " SET \tend_time = ?" +
                                                      " WHERE \tid = ?";
    /**
     * Like SQL_UPDATE_END_TIME but also rewrites link_id, which closeProductInventory binds to
     * null.
     */
    private static final String SQL_UPDATE_END_TIME_AND_LINK = "UPDATE \tadm.prod_inv" +
                                                               " SET \tend_time = ?," +
                                                               " \tlink_id = ?" +
                                                               " WHERE \tid = ?";
    /**
     * Open rows of one link, in SQL_ALL order.
     */
    private static final String SQL_GET_OPEN_BY_LINK_ID = "SELECT " + SQL_ALL +
                                                          " FROM \tadm.prod_inv" +
                                                          " WHERE " +
                                                          "\t\tlink_id = ?" +
                                                          "    AND end_time = " + DB2Utility.printMaxTimestamp();
    /**
     * Every row of one link, open or closed.
     */
    private static final String SQL_GET_ALL_BY_LINK_ID = "SELECT " + SQL_ALL +
                                                         " FROM \tadm.prod_inv" +
                                                         " WHERE \tlink_id = ? ";
    /**
     * Rows of one link whose end day is on or after the bound day; open rows always qualify
     * because their end is the maximum timestamp.
     */
    private static final String SQL_GET_ALL_BY_LINK_ID_AND_FIRST_NOT_SIGNED_DATE = "SELECT " + SQL_ALL +
    																				" FROM \tadm.prod_inv" +
    																				" WHERE \tlink_id = ? " + 
    																				"\tAND CAST(end_time AS DATE) >= ? ";

    /**
     * This column order, not the VO's field order, drives the binding in doInsert: agent_id comes
     * first, id is 13th and end_time 14th. report_group_id is not set by this statement; callers
     * write it afterwards with SQL_UPDATE_REPORT_GROUP.
     */
    private static final String SQL_INSERT = "INSERT INTO adm.prod_inv ( agent_id,  " +
                                                                      "component_id,  " +
                                                                      "signature_id,  " +
                                                                      "product_id,  " +
                                                                      "branch_id,  " +
                                                                      "type, " +
                                                                      "scope_id,  " +
                                                                      "scope,  " +
                                                                      "link_id,  " +
                                                                      "agent_inv_id, " +
                                                                      "start_time, " +
                                                                      "is_remote, " +
                                                                      "id,  " +
                                                                      "end_time )  " +
                                                                      "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Rewrites every column except id, end_time, report_group_id and last_modified, with the id
     * bound last as parameter 13; end times change only through the end-time statements.
     */
    private static final String SQL_UPDATE = "UPDATE adm.prod_inv SET  agent_id = ? " +
                                                                   ",  component_id = ?" +
                                                                   ",  signature_id = ?" +
                                                                   ",  product_id = ?" +
                                                                   ",  branch_id = ?" +
                                                                   ",  type = ?" +
                                                                   ", scope_id = ?" +
                                                                   ",  scope = ?" +
                                                                   ",  link_id = ?" +
                                                                   ",  agent_inv_id = ?" +
                                                                   ", start_time = ?" +
                                                                   ",  is_remote = ?" +
                                                             "  WHERE id = ?";
    /**
     * Counts the open rows of one link.
     */
    private static final String SQL_COUNT_PRODUCT_INV_BY_LINK_ID = "SELECT" +
                                                                   " COUNT(id)" +
                                                                   " FROM adm.prod_inv" +
                                                                   " WHERE link_id = ?" +
                                                                   "   AND end_time = " + DB2Utility.printMaxTimestamp();
    /**
     * Distinct name, version and remote flag of products whose rows for the agent cover the
     * current moment; CURRENT TIMESTAMP - CURRENT TIMEZONE turns the server's local time into UTC
     * before the interval test.
     */
    private static final String SQL_GET_BY_AGENT_ID = "SELECT DISTINCT" +
            											" \tswproduct.display_name," +
            											" \tswproduct.version," + 
            											" \tprod_inv.is_remote" + 
            											" FROM \tadm.prod_inv prod_inv" +
            											" INNER JOIN" +
            											" \tadm.agent agent" +
            											" ON" +
            											" \tprod_inv.agent_id = agent.id" +
            											" AND \tagent.id = ?" +
            											" INNER JOIN \tswcat.swproduct swproduct" +
            											" ON \tswproduct.id = prod_inv.product_id" +
            											" WHERE \tCURRENT TIMESTAMP - CURRENT TIMEZONE BETWEEN" +
            											" prod_inv.start_time AND prod_inv.end_time ";
    /**
     * Rows equal on component, agent, product, exact start and end times and report group;
     * findEqualAsThePassedOne appends the scope condition as parameter 7 or as IS NULL.
     */
    private static final String SQL_FIND_BY_CONTENT = "SELECT id " +
                                                      " FROM adm.prod_inv " +
                                                      " WHERE component_id = ?" +
                                                      " AND  agent_id = ?" +
                                                      " AND  product_id = ?" +
                                                      " AND  start_time = ?" +
                                                      " AND  end_time = ? " +
                                                      " AND  report_group_id = ? ";
    /**
     * Counts rows of one agent and component starting exactly at the bound time;
     * countInstancesByAgentComponentScopeAndStartTime appends the scope condition.
     */
    private static final String SQL_FIND_ALL_INSTANCES_BY_AGENT_COMP_SCOPE_TIME = "SELECT " +
            "\t\tCOUNT(1) " +
            "FROM " +
            "\t\tadm.prod_inv " +
            "WHERE " +
            "\t\t\tagent_id = ? " +
            "\t\tAND" +
            "\tcomponent_id = ? " +
            "\t\tAND start_time = ? ";
    
    /**
     * Counts an agent's rows of one product whose end day is on or after the bound day, whatever
     * their type.
     */
    private static final String SQL_FIND_BY_AGENT_PRODUCT_AND_DATE = "SELECT " +
            "\t\tCOUNT(1) " +
            "FROM " +
            "\t\tadm.prod_inv pi " +
            "WHERE " +
            "\t\t\tpi.agent_id = ? " +
            "\t\tAND" +
            "\tpi.product_id = ? " +
            "\t\tAND CAST(pi.end_time AS DATE) >= ? ";
    
    /**
     * Counts type 11 rows of adm.pvu_prod_inv for the customer's agents whose day range overlaps
     * the period: start day on or before the period's last day and end day on or after its first
     * day, both cut to days by date().
     */
    private static final String SQL_COUNT_PVU_CHARGED_INSTANCES_FOR_CUSTOMER_AND_PERIOD =
        "SELECT " +
        " \tcount(*) " +
        " FROM " +
        "\tadm.pvu_prod_inv prod_inv INNER JOIN " +
        "\tadm.agent_full_v agent ON " +
        "\tagent.id = prod_inv.agent_id AND " +
        "\tagent.customer_id = ? WHERE " +
        "\tdate(prod_inv.start_time) <= ? AND " +
        "\tdate(prod_inv.end_time) >= ? AND " +
        "\tprod_inv.type = 11";
    
    /**
     * Same overlap count as the PVU statement, over adm.stg_prod_inv.
     */
    private static final String SQL_COUNT_STG_CHARGED_INSTANCES_FOR_CUSTOMER_AND_PERIOD =
        "SELECT " +
        " \tcount(*) " +
        " FROM " +
        "\tadm.stg_prod_inv prod_inv INNER JOIN " +
        "\tadm.agent_full_v agent ON " +
        "\tagent.id = prod_inv.agent_id AND " +
        "\tagent.customer_id = ? WHERE " +
        "\tdate(prod_inv.start_time) <= ? AND " +
        "\tdate(prod_inv.end_time) >= ? AND " +
        "\tprod_inv.type = 11";
    
    /**
     * Rows of one agent and component with start_time on or before the first bound time and
     * end_time on or after the second; the caller appends the scope condition, so a scope value
     * becomes parameter 5.
     */
    private static final String SQL_FIND_FOR_AGENT_COMPONENT_SCOPE_AND_PERIOD =
        "SELECT id, component_id, signature_id, agent_id, branch_id, product_id, agent_inv_id, scope_id, scope, link_id, " +
        "type, start_time, is_remote, end_time, last_modified " +
        " FROM \tadm.prod_inv WHERE " +
        "\tagent_id = ? AND \tcomponent_id = ? AND \tstart_time <= ? AND \tend_time >= ? ";
    
    /**
     * Same columns and scope handling as the period query, but start and end must match the bound
     * times exactly.
     */
    private static final String SQL_FIND_FOR_AGENT_COMPONENT_SCOPE_AND_TIME =
        "SELECT id, component_id, signature_id, agent_id, branch_id, product_id, agent_inv_id, scope_id, scope, link_id, " +
        "type, start_time, is_remote, end_time, last_modified " +
        " FROM \tadm.prod_inv WHERE " +
        "\tagent_id = ? AND \tcomponent_id = ? AND \tstart_time = ? AND \tend_time = ? ";

    /**
     * Aligns a priced table with adm.prod_inv at a change time, over rows whose product is at
     * swproduct tree_level 3. A priced copy whose product flag is now 0 and which runs past the
     * change time is cut to end there if it started before it, or deleted if it starts at or after
     * it. A missing copy whose flag is 1 is inserted starting at the change time if the row spans
     * it, or unchanged if it starts later. Rows ending at or before the change time are untouched,
     * e.g. with the change on 1 Mar a row from 1 Feb to 15 Feb is left alone.
     */
    private static final String SQL_UPDATE_PVU_STG_PROD_INV = 
    	"MERGE INTO " + pvuStgProdInvTableName + " AS target_prod_inv USING ( " +   	
		"    SELECT " +
		"        p.id, " +
		"\t\t p.scope, " +
		"\t\t p.scope_id, " +
		"\t\t p.agent_id, " +
		"\t\t p.component_id, " +
		"\t\t p.product_id, " +
		"\t\t p.link_id, " +
		"\t\t p.type, " +
		"\t\t p.start_time, " +
		"\t\t p.end_time, " +
		"\t\t p.is_remote, " +
		"\t\t p.last_modified, " +
		"\t\t sw." + pvuStgColumnName + " AS is_pvu_stg, " +
		"\t\t '" + timeCurrent + "' AS time_current " +
		"    FROM " +
		"        adm.prod_inv p " +
		"    INNER JOIN " +
		"        swcat.swproduct sw " +
		"    ON " +
		"\t     p.product_id = sw.id AND sw.tree_level = 3 " +
		"    ) AS prod_inv ON " +
		"    target_prod_inv.id = prod_inv.id " +
		"WHEN MATCHED AND prod_inv.is_pvu_stg = 0 AND target_prod_inv.end_time > time_current AND target_prod_inv.start_time < time_current THEN " +
		"     UPDATE SET end_time = time_current " +
		"WHEN MATCHED AND prod_inv.is_pvu_stg = 0 AND target_prod_inv.end_time > time_current AND target_prod_inv.start_time >= time_current THEN " +
		"    DELETE " +
		"WHEN NOT MATCHED AND prod_inv.is_pvu_stg = 1 AND prod_inv.start_time <= prod_inv.time_current AND prod_inv.end_time > prod_inv.time_current THEN " +
		  "    INSERT ( " +
		      "       id, " +
		      "        scope, " +
		      "        scope_id, " +
		      "        agent_id, " +
		      "        component_id, " +
		      "        product_id, " +
		      "        link_id, " +
		      "        type, " +
		      "        start_time, " +
		      "        end_time, " +
		      "        is_remote, " +
		      "        last_modified) " +
		      "    VALUES ( " +
		      "        prod_inv.id, " +
		      "        prod_inv.scope, " +
		      "        prod_inv.scope_id, " +
		      "        prod_inv.agent_id, " +
		      "        prod_inv.component_id, " +
		      "        prod_inv.product_id, " +
		      "        prod_inv.link_id, " +
		      "        prod_inv.type, " +
		      "        prod_inv.time_current, " +
		      "        prod_inv.end_time, " +
		      "        prod_inv.is_remote, " +
		      "         prod_inv.last_modified) " +
		"WHEN NOT MATCHED AND prod_inv.is_pvu_stg = 1 AND prod_inv.start_time > prod_inv.time_current THEN " +
		  "    INSERT ( " +
		      "       id, " +
		      "        scope, " +
		      "        scope_id, " +
		      "        agent_id, " +
		      "        component_id, " +
		      "        product_id, " +
		      "        link_id, " +
		      "        type, " +
		      "        start_time, " +
		      "        end_time, " +
		      "        is_remote, " +
		      "        last_modified) " +
		      "    VALUES ( " +
		      "        prod_inv.id, " +
		      "        prod_inv.scope, " +
		      "        prod_inv.scope_id, " +
		      "        prod_inv.agent_id, " +
		      "        prod_inv.component_id, " +
		      "        prod_inv.product_id, " +
		      "        prod_inv.link_id, " +
		      "        prod_inv.type, " +
		      "        prod_inv.start_time, " +
		      "        prod_inv.end_time, " +
		      "        prod_inv.is_remote, " +
		      "         prod_inv.last_modified) ";	

    /**
     * Same reconciliation for one prod_inv id, bound as the only parameter, with no time cut: a
     * priced copy is deleted when the product flag is 0, and a missing copy is inserted as the
     * whole row when it is 1. A copy with flag 1 and a missing one with flag 0 stay as they are,
     * and a product not at tree_level 3 yields no source row at all. The rebundle variants replace
     * the text "pi.id = ? ", so it must stay as written.
     */
    private static final String SQL_UPDATE_PVU_STG_PROD_INV_AFTER_REASSIGN = 
    	"MERGE INTO " + pvuStgProdInvTableName + " AS target_prod_inv USING " +
		"\t(SELECT " +   
		"\t\tpi.id, " +
		"\t\tpi.scope, " +
		"\t\tpi.scope_id, " +
		"\t\tpi.agent_id, " +
		"\t\tpi.component_id, " +
		"\t\tpi.product_id, " +
		"\t\tpi.link_id, " +
		"\t\tpi.type, " +
		"\t\tpi.start_time, " +
		"\t\tpi.end_time, " +
		"\t\tpi.is_remote, " +
		"\t\tpi.last_modified, " +
		"\t\tsw." + pvuStgColumnName + " AS is_pvu_stg " +
		"\t FROM " +
		"\t\tadm.prod_inv pi " +
		"\t INNER JOIN " +
		"\t\tswcat.swproduct sw " +
		"\t ON " +
		"\t\t\tpi.product_id = sw.id " +
		"\t\tAND sw.tree_level = 3 " +
		"\t WHERE " +
		"\t\tpi.id = ? " +
		"\t) AS prod_inv ON " +
		"\ttarget_prod_inv.id = prod_inv.id " +
		"WHEN MATCHED AND prod_inv.is_pvu_stg = 0 THEN " +
		"\tDELETE " +
		"WHEN NOT MATCHED AND prod_inv.is_pvu_stg = 1 THEN " +
		"\tINSERT " +
		"\t(" +
		"\t\tid, " +
		"\t\tscope, " +
		"\t\tscope_id, " +
		"\t\tagent_id, " +
		"\t\tcomponent_id, " +
		"\t\tproduct_id, " +
		"\t\tlink_id, " +
		"\t\ttype, " +
		"\t\tstart_time, " +
		"\t\tend_time, " +
		"\t\tis_remote, " +
		"\t\tlast_modified" +
		"\t) " +
		"\tVALUES " +
		"\t( " +
		"\t\tprod_inv.id, " +
		"\t\tprod_inv.scope, " +
		"\t\tprod_inv.scope_id, " +
		"\t\tprod_inv.agent_id, " +
		"\t\tprod_inv.component_id, " +
		"\t\tprod_inv.product_id, " +
		"\t\tprod_inv.link_id, " +
		"\t\tprod_inv.type, " +
		"\t\tprod_inv.start_time, " +
		"\t\tprod_inv.end_time, " +
		"\t\tprod_inv.is_remote, " +
		" \t\tprod_inv.last_modified" +
		"\t) ";
    
    /**
     * Ends every row of the agent whose interval holds the current UTC moment; rows already closed
     * or starting later are not touched.
     */
    private static final String SQL_CLOSE_INVENTORY_RECORDS = "UPDATE ADM.PROD_INV SET end_time = ? "+
			"WHERE adm.prod_inv.agent_id = ? AND " +
			                 "CURRENT_TIMESTAMP - CURRENT_TIMEZONE BETWEEN start_time AND end_time";
	
    /**
     * Counts a product's rows in adm.pvu_prod_inv whose end day is on or after the bound day.
     */
    private static final String SQL_COUNT_PVU_PRODUCT_RECORDS = "SELECT count(1) FROM ADM.PVU_PROD_INV WHERE product_id = ? " +
			"\tAND CAST(end_time AS DATE) >= ? ";
    
    /**
     * Counts a product's rows in adm.stg_prod_inv whose end day is on or after the bound day.
     */
    private static final String SQL_COUNT_STG_PRODUCT_RECORDS = "SELECT count(1) FROM adm.stg_prod_inv WHERE product_id = ? " +
			"\tAND CAST(end_time AS DATE) >= ? ";
    
    /**
     * Distinct agents with a row of the product whose end day is on or after the bound day.
     */
    private static final String SQL_AGENTS_PER_PRODUCT = "SELECT distinct agent_id FROM ADM.PROD_INV WHERE product_id = ? " +
			"\tAND CAST(adm.prod_inv.end_time AS DATE)  >= ? ";
    
    /**
     * Returns whether adm.pvu_prod_inv holds any row of the product still valid on or after
     * firstNotSignedDate; the end time is cast to a date, so a row ending at any hour of that day
     * still counts.
     */
    public boolean checkPVUProductExistance(long productOid, Date firstNotSignedDate) throws SlmException {
    	
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
        	stmt = con.prepareStatement(SQL_COUNT_PVU_PRODUCT_RECORDS);
            DB2Utility.setLong(stmt, 1, productOid);
            DB2Utility.setDay(stmt, 2, firstNotSignedDate);
            
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            
            // COUNT yields exactly one row, which forceNextResultSet moves onto before the value
            // is read; zero means no such row.
            long noInstances = DB2Utility.getLong(rs, 1);
            
            return noInstances != 0;
            
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }
    
    /**
     * Same check as checkPVUProductExistance, against adm.stg_prod_inv.
     */
    public boolean checkSTGProductExistance(long productOid, Date firstNotSignedDate) throws SlmException {
    	
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
        	stmt = con.prepareStatement(SQL_COUNT_STG_PRODUCT_RECORDS);
            DB2Utility.setLong(stmt, 1, productOid);
            DB2Utility.setDay(stmt, 2, firstNotSignedDate);
            
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            
            long noInstances = DB2Utility.getLong(rs, 1);
            
            return noInstances != 0;
            
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Runs the MERGE with the PVU table and is_pvu flag at changeDate; the date is formatted into
     * the SQL text, so no parameter is bound.
     */
    public void alignPVUPricedInstances(Date changeDate) throws SlmException {
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
    	try {
    		String sql = getUpdatePvuStgQuery(true, changeDate);
    		stmt = con.prepareStatement(sql);
    		stmt.executeUpdate();
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    }
    
    /**
     * Reconciles the PVU copy of one prod_inv row after its product changed, binding instanceId as
     * the query's single parameter.
     */
    public void alignPVUPricedInstanceAfterReassign(long instanceId) throws SlmException {
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
    	try {
    		String sql = getUpdatePvuStgAfterReassigningQuery(true);
    		stmt = con.prepareStatement(sql);
    		DB2Utility.setLong(stmt, 1, instanceId);
    		stmt.executeUpdate();
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    }
    
    /**
     * STG counterpart of alignPVUPricedInstances, using adm.stg_prod_inv and is_stg.
     */
    public void alignSTGPricedInstances(Date changeDate) throws SlmException {
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
    	try {
    		String sql = getUpdatePvuStgQuery(false, changeDate);
    		stmt = con.prepareStatement(sql);
    		stmt.executeUpdate();
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    }
    
    /**
     * STG counterpart of alignPVUPricedInstanceAfterReassign, using adm.stg_prod_inv and is_stg.
     */
    public void alignSTGPricedInstanceAfterReassign(long instanceId) throws SlmException {
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
    	try {
    		String sql = getUpdatePvuStgAfterReassigningQuery(false);
    		stmt = con.prepareStatement(sql);
    		DB2Utility.setLong(stmt, 1, instanceId);
    		stmt.executeUpdate();
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(stmt);
    		releaseConnection(con);
    	}
    }
    
	/**
	 * Ends the agent's currently active rows at closingDate and returns what the base
	 * executeUpdate returns; the timestamp is passed before the agent id to match the order of the
	 * two ?s, and a null closingDate throws NullPointerException before any statement runs.
	 */
	public int closeInventoryRecordsForAgent(long agentOid, Date closingDate) throws SlmException
    {
    	return executeUpdate(SQL_CLOSE_INVENTORY_RECORDS, new Timestamp(closingDate.getTime()), agentOid);
    }
	
	/**
	 * Maps positions 1 to 15 of a SQL_ALL-ordered row to a VO; the link id may be null, and the
	 * type column is unboxed to a short.
	 */
	private ProductInventoryVO createVOFromRS(ResultSet rs) throws SQLException {
        ProductInventoryVO result = new ProductInventoryVO(
            Long.valueOf(DB2Utility.getLong(rs, 1)),
            DB2Utility.getLong(rs, 2),
            DB2Utility.getLong(rs, 3),
            DB2Utility.getLong(rs, 4),
            DB2Utility.getLong(rs, 5),
            DB2Utility.getLong(rs, 6),
            DB2Utility.getLong(rs, 7),
            DB2Utility.getString(rs, 8),
            DB2Utility.getString(rs, 9),
            DB2Utility.getOptLong(rs, 10),
            DB2Utility.getShort(rs, 11).shortValue(),
            DB2Utility.getGmtTimestamp(rs, 12),
            DB2Utility.getBoolean(rs, 13),
            DB2Utility.getGmtTimestamp(rs, 14));
        // last_modified has no constructor parameter, so it is set on the inherited field
        // afterwards.
        result.lastModified = DB2Utility.getGmtTimestamp(rs, 15);
        return result;
    }
	
	/**
	 * Fills all three MERGE tokens: the change time as a formatted literal, which the template
	 * wraps in quotes, then the PVU or STG table and its flag column.
	 */
	private String getUpdatePvuStgQuery(boolean isPvu, Date changeDate) {
		String query = SQL_UPDATE_PVU_STG_PROD_INV.replace(timeCurrent, 
     		   DB2Utility.formatDateTime(changeDate));
     	query = query.replace(pvuStgProdInvTableName, isPvu ? "adm.pvu_prod_inv" : "adm.stg_prod_inv");
     	query = query.replace(pvuStgColumnName, isPvu ? "is_pvu" : "is_stg");
     	return query;
	}
	
	/**
	 * Fills only the table and flag tokens; the reassign MERGE has no time token and keeps its
	 * single ? for the row id.
	 */
	private String getUpdatePvuStgAfterReassigningQuery(boolean isPvu) {
		String query = SQL_UPDATE_PVU_STG_PROD_INV_AFTER_REASSIGN;
     	query = query.replace(pvuStgProdInvTableName, isPvu ? "adm.pvu_prod_inv" : "adm.stg_prod_inv");
     	query = query.replace(pvuStgColumnName, isPvu ? "is_pvu" : "is_stg");
     	return query;
	}

    
    /**
     * tableName is set to adm.prod_inv for the base class and is also the key insertProdInv and
     * cloneProdInv pass to OidGenerator.
     */
    protected ProductInventoryDAO() {
        super();
        tableName = "adm.prod_inv";
    }
    

    /**
     * Writes all VOs in one batch through one prepared statement on the caller's connection, which
     * is not released here. Each VO gets a new oid from getNextOid before binding, replacing any
     * oid it had. A VO that is not a ProductInventoryVO throws before executeBatch, so no row of
     * the list is written, though the VOs before it already carry their new oids.
     */
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> pVOs)
        throws SlmException {
        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : pVOs)
            {
                ProductInventoryVO prodInvVO = null;
                if (!(pVO instanceof ProductInventoryVO))
                    throw objectTypeIncorrectSlmException();
                prodInvVO = (ProductInventoryVO) pVO;
                int i = 1;
                // Bindings follow SQL_INSERT's column order, not the VO's field order.
                DB2Utility.setLong(stmt, i++, prodInvVO.getAgentId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getComponentId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getSignatureId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getProductId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getBranchId());
                DB2Utility.setShort(stmt, i++, prodInvVO.getType());
                DB2Utility.setOptString(stmt, i++, prodInvVO.getScopeId());
                DB2Utility.setOptString(stmt, i++, prodInvVO.getScope());
                DB2Utility.setOptLong(stmt, i++, prodInvVO.getLinkId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getAgentInvId());
                DB2Utility.setGmtTimestamp(stmt, i++, prodInvVO.getStartTime());
                DB2Utility.setBoolean(stmt, i++, prodInvVO.isRemote());
                prodInvVO.oid = getNextOid();
                DB2Utility.setLong(stmt, i++, prodInvVO.oid);
                // A null end time is stored as DB2Utility.GMT_MAX_END_TIMESTAMP, making the row
                // open-ended.
                if(prodInvVO.getEndTime() != null)
                    DB2Utility.setOptGmtTimestamp(stmt, i++, prodInvVO.getEndTime());
                else
                    DB2Utility.setOptGmtTimestamp (stmt, i++, DB2Utility.GMT_MAX_END_TIMESTAMP);
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "insert");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close (stmt);
        }

    }
    

    /**
     * Loads one row by id on the caller's connection without releasing it; forceNextResultSet
     * moves onto the row before createVOFromRS reads it, and the trace runs only after the
     * statement and result set are closed.
     */
    @Override
    protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductInventoryVO productInventoryVO;

        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            stmt.setLong(1, oid);
            rs = stmt.executeQuery();

            DB2Utility.forceNextResultSet(rs);

            productInventoryVO = createVOFromRS(rs);
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "doLoad");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

        trace.jdata("load", "Loaded object " + productInventoryVO);

        return productInventoryVO;

    }


    /**
     * Batch-updates every VO by oid through one statement on the caller's connection, which is not
     * released here. end_time and report_group_id are not written, so changes to them on the VO
     * are not stored by this path; the type check behaves as in doInsert.
     */
    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> pVOs)
        throws SlmException {
        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(SQL_UPDATE);
            for (PersistentVO pVO : pVOs)
            {
                ProductInventoryVO prodInvVO = null;
                if (!(pVO instanceof ProductInventoryVO))
                    throw objectTypeIncorrectSlmException();
                prodInvVO = (ProductInventoryVO) pVO;
                int i = 1;
                DB2Utility.setLong(stmt, i++, prodInvVO.getAgentId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getComponentId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getSignatureId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getProductId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getBranchId());
                DB2Utility.setShort(stmt, i++, prodInvVO.getType());
                DB2Utility.setOptString(stmt, i++, prodInvVO.getScopeId());
                DB2Utility.setOptString(stmt, i++, prodInvVO.getScope());
                DB2Utility.setOptLong(stmt, i++, prodInvVO.getLinkId());
                DB2Utility.setLong(stmt, i++, prodInvVO.getAgentInvId());
                DB2Utility.setGmtTimestamp(stmt, i++, prodInvVO.getStartTime());
                DB2Utility.setBoolean(stmt, i++, prodInvVO.isRemote());
                DB2Utility.setLong(stmt, i++, prodInvVO.getOid());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "update");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }
    
    
    /**
     * Closes at endTime each open row of agentInvId that has no link scope and whose type-20
     * status matches that of linkVO's branch type. The counter starts at 0 and is only
     * decremented, so the result is zero or negative: minus the number of closed rows whose type
     * is not 20, e.g. -2 after closing two type 11 rows and one type 20 row.
     */
    public int closeSameTypeAssociationsFoLinkVO(
        LinkDAO.LinkVO linkVO,
        long agentInvId,
        Timestamp endTime) throws SlmException {
        int numProdInvAdded = 0;
    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_LOAD_BY_AGENT_INV_ID);
            DB2Utility.setLong(stmt, 1, agentInvId);
            rs = stmt.executeQuery();
            while(rs.next()) {
                // Mapped by hand because SQL_LOAD_BY_AGENT_INV_ID puts the link scope at 13;
                // is_remote and end_time are read from 14 and 15.
                ProductInventoryVO prodInvVO = new ProductInventoryVO(
                        Long.valueOf(DB2Utility.getLong(rs, 1)),
                        DB2Utility.getLong(rs, 2),
                        DB2Utility.getLong(rs, 3),
                        DB2Utility.getLong(rs, 4),
                        DB2Utility.getLong(rs, 5),
                        DB2Utility.getLong(rs, 6),
                        DB2Utility.getLong(rs, 7),
                        DB2Utility.getString(rs, 8),
                        DB2Utility.getString(rs, 9),
                        DB2Utility.getOptLong(rs, 10), 
                        DB2Utility.getShort(rs,11).shortValue(),
                        DB2Utility.getGmtTimestamp(rs, 12),
                        DB2Utility.getBoolean(rs,14),
                        DB2Utility.getGmtTimestamp(rs, 15));
                String linkScopeId = DB2Utility.getOptString(rs, 13);
                
                trace.jdata("createSpecificLink", "already present generic inventory: " + prodInvVO);
                
                // true if both the link and the inventory are of type 20, or neither of them is
                boolean isSameType = (linkVO.getBranchType() == 20 
                        ^ prodInvVO.getType() == 20) == false;
                
                if (linkScopeId == null && isSameType) {
                    // the inventory is linked without a link scope: close it
                    closeProductInventory(prodInvVO, endTime, false);
                    trace.jdebug("createSpecificLink", "close inventory associated to an overloaded generic link");
                    // decrease the counter only for types other than 20
                    if (prodInvVO.getType() != 20)
                        --numProdInvAdded;
                }
                
            }
        } catch (SQLException e) {
                DB2Utility.traceSQLException(e, "closeSameTypeAssociationsFoLinkVO");
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
                releaseConnection(conn);
            }
        
        return numProdInvAdded;
    }
    
    
    /**
     * Ends the row no earlier than its start: an endTime before startTime is replaced by the
     * start, e.g. start 10:00 with end 09:00 stores 10:00. With setLinkIdToNull the link id is
     * cleared as well. Only the database row changes; the VO keeps its old end time and link.
     */
    public void closeProductInventory (ProductInventoryVO prodInvVO, Timestamp endTime, boolean setLinkIdToNull)
                                    throws SlmException {
        PreparedStatement stmt = null;
        Connection conn = getConnection();
        try {
            if (!setLinkIdToNull) {
                stmt = conn.prepareStatement(SQL_UPDATE_END_TIME);
                Timestamp validEndTime = endTime.before(prodInvVO.startTime) ? prodInvVO.startTime : endTime;
                DB2Utility.setGmtTimestamp(stmt, 1, validEndTime);
                DB2Utility.setLong(stmt, 2, prodInvVO.oid);
            } else {
                stmt = conn.prepareStatement(SQL_UPDATE_END_TIME_AND_LINK);
                Timestamp validEndTime = endTime.before(prodInvVO.startTime) ? prodInvVO.startTime : endTime;
                DB2Utility.setGmtTimestamp(stmt, 1, validEndTime);
                DB2Utility.setOptLong(stmt, 2, null);
                DB2Utility.setLong(stmt, 3, prodInvVO.oid);
            }
            stmt.executeUpdate();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "closeProductInventoryVO");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    
    
    /**
     * Open rows of the link, each built by createVOFromRS; the list is empty when there are none.
     */
    public List<ProductInventoryVO> getOpenLinkedProdInv(long linkId) throws SlmException {
        trace.debug("getOpenLinkedProdInv(" + linkId + ")");
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        List<ProductInventoryVO> prodInvList = new ArrayList<ProductInventoryVO>(1);
        
        try {
            stmt = conn.prepareStatement(SQL_GET_OPEN_BY_LINK_ID);
            DB2Utility.setLong(stmt, 1, linkId);
            rs = stmt.executeQuery();
            while(rs.next()) {
                prodInvList.add(createVOFromRS(rs));
            }
            trace.jdata("getOpenLinkedProdInv", "for the link " + linkId + ", linked prod_inv: " + prodInvList);
            
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getOpenLinkedProdInv");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return prodInvList;
    }
    
    
    /**
     * get all the rows of prod_inv table that have been created by the link identified by the linkId.
     * 
     * @param linkId id of the link
     * @return the product inventories of the link
     * @throws SlmException
     */
    public List<ProductInventoryVO> getAllLinkedProdInv(long linkId) throws SlmException {
        
        // Same mapping as getOpenLinkedProdInv, without the open-row filter.
        trace.debug("getAllLinkedProdInv(" + linkId + ")");
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        List<ProductInventoryVO> prodInvList = new ArrayList<ProductInventoryVO>(1);
        
        try {
            stmt = conn.prepareStatement(SQL_GET_ALL_BY_LINK_ID);
            DB2Utility.setLong(stmt, 1, linkId);
            rs = stmt.executeQuery();
            while(rs.next()) {
                prodInvList.add(createVOFromRS(rs));
            }
        } catch (SQLException e) {
            trace.jerror("getAllLinkedProdInv", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        trace.exit("getAllLinkedProdInv");
        return prodInvList;
    }
    
    /**
     * Rows of the link still valid on or after the day of firstNotSignedDate, open rows included.
     */
    public List<ProductInventoryVO> findByLinkIdAndFirstNotSignedDay(long linkId, Date firstNotSignedDate) throws SlmException {
    	
        trace.debug("getAllLinkedProdInv(" + linkId + ")");
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        List<ProductInventoryVO> prodInvList = new ArrayList<ProductInventoryVO>(1);
        
        try {
            stmt = conn.prepareStatement(SQL_GET_ALL_BY_LINK_ID_AND_FIRST_NOT_SIGNED_DATE);
            DB2Utility.setLong(stmt, 1, linkId);
            DB2Utility.setDay(stmt, 2, firstNotSignedDate);
            rs = stmt.executeQuery();
            while(rs.next()) {
                prodInvList.add(createVOFromRS(rs));
            }
        } catch (SQLException e) {
            trace.jerror("getAllLinkedProdInv", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        trace.exit("getAllLinkedProdInv");
        return prodInvList;
    }
    
    
    /**
     * Counts the link's open rows through the base sqlCount, with the link id as its single long
     * parameter.
     */
    public int countProductInvByLinkId(long linkId) throws SlmException {
    	trace.debug("countProductInvByLinkId", "linkId=" + linkId);
        long [] oids = new long[1];
        oids[0] = linkId;
        
        return sqlCount(SQL_COUNT_PRODUCT_INV_BY_LINK_ID, oids, null, null);
    }
    
    /**
     * Counts type 11 PVU rows of the customer whose day range overlaps the period. periodEnd is
     * bound before periodStart because the SQL tests start <= periodEnd first; e.g. a row from 28
     * Feb to 5 Mar counts for the period 1 to 31 Mar.
     */
    public int countPvuChargedInstancesForCustomerAndPeriod(long customerId, Date periodStart, Date periodEnd)
    		throws SlmException {
    	
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        int result = 0;
        
        try {
        	stmt = conn.prepareStatement(SQL_COUNT_PVU_CHARGED_INSTANCES_FOR_CUSTOMER_AND_PERIOD);
        	
        	DB2Utility.setLong(stmt, 1, customerId);
    		DB2Utility.setDay(stmt, 2, periodEnd);
    		DB2Utility.setDay(stmt, 3, periodStart);

    		
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
        	trace.jerror("getAllLinkedProdInv", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * STG counterpart of countPvuChargedInstancesForCustomerAndPeriod, with the same binding
     * order.
     */
    public int countStgChargedInstancesForCustomerAndPeriod(long customerId, Date periodStart, Date periodEnd)
    		throws SlmException {
    	
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        int result = 0;
        
        try {
        	stmt = conn.prepareStatement(SQL_COUNT_STG_CHARGED_INSTANCES_FOR_CUSTOMER_AND_PERIOD);
        	
        	DB2Utility.setLong(stmt, 1, customerId);
    		DB2Utility.setDay(stmt, 2, periodEnd);
    		DB2Utility.setDay(stmt, 3, periodStart);

    		
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
        	trace.jerror("countStgChargedInstancesForCustomerAndPeriod", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * Inserts a new open row for the link and agent inventory: component, agent, branch, product
     * and type come from the link, and signature, scope and remote flag from the inventory. The
     * start is the later of the scan time and startTime, e.g. a scan at 08:00 with startTime 09:00
     * starts the row at 09:00.
     */
    public long insertProdInv(
            LinkDAO.LinkVO linkVO, 
            long linkId, 
            AgentInventoryDAO.AgentInventoryVO agentInvVO,
            Timestamp startTime) throws SlmException {
        long id = 0;
        
        try {
            // The returned id is read back from the VO after insertInReportGroupOf rather than
            // kept from here, since the insert path may assign a new oid, as doInsert does.
            id = OidGenerator.getInstance().getNextId(tableName);
            trace.jdata("insert", "Inserting product inventory:", id);
            
            Timestamp validityDate = agentInvVO.getScanTime().before(startTime) ? startTime : agentInvVO.getScanTime();
            ProductInventoryVO prodInvVO = new ProductInventoryVO(
                Long.valueOf(id),
                linkVO.getComponentId(),
                agentInvVO.getSignatureId(),
                linkVO.getAgentId(),
                linkVO.getBranchId(),
                linkVO.getProductId(),
                agentInvVO.getOid(),
                agentInvVO.getScopeId(),
                agentInvVO.getScope(),
                Long.valueOf(linkId),
                linkVO.getBranchType(),
                validityDate,
                Boolean.valueOf(agentInvVO.isRemote()),
                null);
            // The row is stored first and then given the link's report group, the second step only
            // when the link names one.
            insertInReportGroupOf(prodInvVO, linkVO);
            id = prodInvVO.getOid();
            
            return id;
        } catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
        }
    }
    
    /**
     * Like insertProdInv, but startTime and endTime are used as given with no scan-time
     * adjustment; a null endTime is stored as the maximum end by doInsert.
     */
    public long cloneProdInv(
    		LinkDAO.LinkVO linkVO, 
            long linkId, 
            AgentInventoryDAO.AgentInventoryVO agentInvVO,
            Timestamp startTime,
            Timestamp endTime) throws SlmException {
    	long id = 0;
        
        try {
            id = OidGenerator.getInstance().getNextId(tableName);
            trace.jdata("insert", "Inserting product inventory:", id);
            
            ProductInventoryVO prodInvVO = new ProductInventoryVO(
                Long.valueOf(id),
                linkVO.getComponentId(),
                agentInvVO.getSignatureId(),
                linkVO.getAgentId(),
                linkVO.getBranchId(),
                linkVO.getProductId(),
                agentInvVO.getOid(),
                agentInvVO.getScopeId(),
                agentInvVO.getScope(),
                Long.valueOf(linkId),
                linkVO.getBranchType(),
                startTime,
                Boolean.valueOf(agentInvVO.isRemote()),
                endTime);
            insertInReportGroupOf(prodInvVO, linkVO);
            id = prodInvVO.getOid();
            
            return id;
        } catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
        }
    	
    }
    
    /** Inserts the record made for a link, which is the link's report group's when it names one. */
    private void insertInReportGroupOf(ProductInventoryVO prodInvVO, LinkDAO.LinkVO linkVO) throws SlmException {
        // The insert comes first so the VO has its final oid before updateReportGroup writes by
        // that oid.
        insert(prodInvVO);
        if (linkVO.getReportGroupId() != null) {
            prodInvVO.setReportGroupId(linkVO.getReportGroupId().longValue());
            updateReportGroup(prodInvVO);
        }
    }

    /**
     * Products the agent has at the current moment, one entry per distinct name, version and
     * remote flag.
     */
    public List<ProductNameVO> getProductsForAgent(long agentId) throws SlmException{
    	trace.debug("getProductsForAgent("+agentId+")");
        
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        ArrayList<ProductNameVO> result = new ArrayList <ProductNameVO>();
        
        try {
            stmt = conn.prepareStatement(SQL_GET_BY_AGENT_ID);
            DB2Utility.setLong(stmt, 1, agentId);
            
            rs = stmt.executeQuery();
           
            while (rs.next()) {
            	ProductNameVO productName= new ProductNameVO();
            	productName.setProductName(DB2Utility.getString(rs, 1));
            	productName.setProductVersion(DB2Utility.getString(rs,2));
            	productName.setRemote(DB2Utility.getBoolean(rs,3));
            	result.add(productName);
            }
            
           
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "getProductsForAgent("+agentId+")");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        } 
        trace.debug("getProductsForAgent("+agentId+")");
        return result;
        
    }

    
    /**
     * The product inventory rows a rebundle must split: those listed with split = 1 in the
     * rebundle work table (columns prod_inv_id, split).
     */
    public List<PersistentVO> getInstancesForSplitting(String rebundleTableName) throws SlmException {
        List<PersistentVO> result = new ArrayList<PersistentVO>();
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The work table name is pasted into the SQL text, so it must be a plain table name.
            stmt = conn.prepareStatement(SQL_GET_INSTANCES_FOR_SPLITTING.replace(REBUNDLE_TABLE, rebundleTableName));
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductInventoryVO vo = createVOFromRS(rs);
                // Position 16 of SQL_ALL_PI is the report group, which createVOFromRS does not
                // read.
                vo.reportGroupId = DB2Utility.getLong(rs, 16);
                result.add(vo);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * The product inventory rows listed in the rebundle work table whose new product already has
     * an instance of the same installation (agent, component, scope) in the same report group:
     * the rebundle would duplicate it, so the listed row is removed instead. Each row carries the
     * link of that other instance.
     */
    public List<PersistentVO> getInstancesToRemove(String rebundleTableName) throws SlmException {
        List<PersistentVO> result = new ArrayList<PersistentVO>();
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(SQL_GET_INSTANCES_TO_REMOVE.replace(REBUNDLE_TABLE, rebundleTableName));
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductInventoryVO vo = createVOFromRS(rs);
                vo.reportGroupId = DB2Utility.getLong(rs, 16);
                // Positions 17 and 18 hold the MAX of the other instance's link row id and of its
                // stored link_id; 17 is null when that link row no longer exists.
                vo.linkIdForSecondInstance = DB2Utility.getOptLong(rs, 17);
                vo.prodInvLinkIdForSecondInstance = DB2Utility.getOptLong(rs, 18);
                result.add(vo);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Sets the end time of the given product inventory rows.
     */
    public void updateEndTimes(Set<Long> prodInvIds, Timestamp endTime) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SQL_UPDATE_END_TIME);
            // Binds the same endTime for every id into one batch; unlike closeProductInventory,
            // the time is not clamped to each row's start, and an empty set binds nothing before
            // executeBatch.
            for (Long id : prodInvIds) {
                DB2Utility.setGmtTimestamp(stmt, 1, endTime);
                DB2Utility.setLong(stmt, 2, id.longValue());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Inserts a copy of each given row (open from its start time, in its report group) and
     * returns the id of each copy by the id of its original. The given objects keep their
     * original ids.
     */
    public Map<Long, Long> insertSplittedInstances(List<PersistentVO> instances) throws SlmException {
        Map<Long, Long> result = new HashMap<Long, Long>();
        List<PersistentVO> copies = new ArrayList<PersistentVO>(instances.size());
        for (PersistentVO pVO : instances) {
            ProductInventoryVO original = (ProductInventoryVO) pVO;
            // Each copy gets a null oid and a null end time, so it is stored open-ended, and
            // carries the original's report group for the second step.
            ProductInventoryVO copy = new ProductInventoryVO(null, original.componentId, original.signatureId,
                    original.agentId, original.branchId, original.productId, original.agentInvId,
                    original.scopeId, original.scope, original.linkId, original.type, original.startTime,
                    Boolean.valueOf(original.isRemote), null);
            copy.reportGroupId = original.reportGroupId;
            copies.add(copy);
        }
        // insertAll writes the copies without their report group, which SQL_INSERT cannot set; the
        // batch below then writes it by each copy's new oid.
        insertAll(copies);
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SQL_UPDATE_REPORT_GROUP);
            // Pairs instances.get(i) with copies.get(i), relying on insertAll keeping list order
            // and giving each copy its oid; e.g. original 500 whose copy got 812 yields the entry
            // 500 to 812.
            for (int i = 0; i < instances.size(); i++) {
                ProductInventoryVO copy = (ProductInventoryVO) copies.get(i);
                result.put(Long.valueOf(instances.get(i).getOid()), Long.valueOf(copy.getOid()));
                DB2Utility.setLong(stmt, 1, copy.reportGroupId);
                DB2Utility.setLong(stmt, 2, copy.getOid());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Reconciles adm.pvu_prod_inv with the product inventory rows listed in a rebundle work table.
     */
    public void alignPVUPricedInstanceAfterReassign(String rebundleTableName) throws SlmException {
        // Runs the reassign MERGE over every row listed in the work table; no parameter is left to
        // bind.
        update(forRebundleTable(getUpdatePvuStgAfterReassigningQuery(true), rebundleTableName));
    }

    /**
     * Reconciles adm.stg_prod_inv with the product inventory rows listed in a rebundle work table.
     */
    public void alignSTGPricedInstanceAfterReassign(String rebundleTableName) throws SlmException {
        update(forRebundleTable(getUpdatePvuStgAfterReassigningQuery(false), rebundleTableName));
    }

    /**
     * Reconciles adm.rvu_prod_inv with the product inventory rows listed in a rebundle work table.
     */
    public void alignRVUPricedInstanceAfterReassign(String rebundleTableName) throws SlmException {
        // Builds the RVU variant here with adm.rvu_prod_inv and is_rvu, since
        // getUpdatePvuStgAfterReassigningQuery only chooses between PVU and STG.
        String query = SQL_UPDATE_PVU_STG_PROD_INV_AFTER_REASSIGN.replace(pvuStgProdInvTableName, "adm.rvu_prod_inv")
                .replace(pvuStgColumnName, "is_rvu");
        update(forRebundleTable(query, rebundleTableName));
    }

    /** The single-instance reconciliation applied to all rows of a rebundle work table. */
    private static String forRebundleTable(String query, String rebundleTableName) {
        // Swaps the single-row condition for membership in the work table's prod_inv_id column;
        // the search text must match the template exactly, trailing space included, or the query
        // keeps its unbound ?.
        return query.replace("pi.id = ? ", "pi.id IN (SELECT prod_inv_id FROM " + rebundleTableName + ") ");
    }

    /**
     * Maps each of the given agent inventory ids to the ids of its product inventory rows that end
     * after the given time. Ids without such rows get no entry. The connection is the caller's and
     * is not released.
     */
    public Map<Long, List<Long>> findProductInvIdsByAgentInvIds(Connection conn, Set<Long> agentInvIds,
            Timestamp endedAfter) throws SlmException {
        Map<Long, List<Long>> result = new HashMap<Long, List<Long>>();
        // An empty set returns an empty map without creating a session table.
        if (agentInvIds.isEmpty()) {
            return result;
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String tempTableName = null;
        try {
            // The ids go into a session table whose name replaces the IN token as a subselect; the
            // table is dropped in finally on this same connection, also when the query fails.
            tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, agentInvIds);
            stmt = conn.prepareStatement(SQL_FIND_PROD_INV_IDS_BY_AGENT_INV_IDS.replace(IN_CLAUSE_AGENT_INV_IDS,
                    "SELECT id FROM " + tempTableName));
            DB2Utility.setGmtTimestamp(stmt, 1, endedAfter);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Rows arrive ordered by agent inventory id and then row id, so rows (7,30),
                // (7,31), (9,40) give {7=[30, 31], 9=[40]}.
                Long agentInvId = DB2Utility.getLong(rs, 1);
                List<Long> ids = result.get(agentInvId);
                if (ids == null) {
                    ids = new ArrayList<Long>();
                    result.put(agentInvId, ids);
                }
                ids.add(DB2Utility.getLong(rs, 2));
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findProductInvIdsByAgentInvIds");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DAOUtil.dropSessionTableByName(conn, tempTableName);
        }
        return result;
    }

    /**
     * Distinct products of the agent inventory's open rows, in the order the database returns
     * them; an empty array when none.
     */
    public Long[] findProductIdsByAgentInvId(long agentInvID) throws SlmException {
        trace.debug("findProductIdsByAgentInvId(" + agentInvID + ")");

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        ArrayList<Long> result = new ArrayList<Long>();
        

        try {
            stmt = conn.prepareStatement(SQL_FIND_PRODUCT_BY_AGENT_INV_ID);
            DB2Utility.setLong(stmt, 1, agentInvID);

            rs = stmt.executeQuery();

            while (rs.next()) {
                long productId = DB2Utility.getLong(rs, 1);
                result.add(Long.valueOf(productId));
            }

        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findProductIdsByAgentInvId(" + agentInvID + ")");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        trace.debug("findProductIdsByAgentInvId(" + agentInvID + ")");
        return result.toArray(new Long[result.size()]);

    }
    
    
    /**
     * Counts rows of the agent, component and scope starting exactly at startTime; a null scopeId
     * matches only rows whose scope_id is null.
     */
    public int countInstancesByAgentComponentScopeAndStartTime(
    		long agentId, long componentId, String scopeId, Timestamp startTime)
    		throws SlmException {
    	
    	Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        int result = 0;
        
        try {
        	String query = SQL_FIND_ALL_INSTANCES_BY_AGENT_COMP_SCOPE_TIME;
        	
        	// SQL = against NULL is never true, so a null scope uses IS NULL and binds no fourth
        	// parameter.
        	if(scopeId == null)
				query += " AND scope_id IS NULL";
        	else
        		query += " AND scope_id = ?";
        	
        	stmt = conn.prepareStatement(query);
        	
        	DB2Utility.setLong(stmt, 1, agentId);
        	DB2Utility.setLong(stmt, 2, componentId);
        	DB2Utility.setGmtTimestamp(stmt, 3, startTime);
        	if (scopeId != null)
        		DB2Utility.setString(stmt, 4, scopeId);
        	
            rs = stmt.executeQuery();
            
            DB2Utility.forceNextResultSet(rs);
            
            result = DB2Utility.getInteger(rs, 1);
            
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "getProductsForAgent("+ agentId +")");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        } 
        
        return result;
    }

    /**
     * Display holder filled by getProductsForAgent with a product's name, version and remote flag.
     */
    public static class ProductNameVO {
    	private String productName;
    	private String productVersion;
    	private boolean isRemote;
		public String getProductName() {
			return productName;
		}
		public String getProductVersion() {
			return productVersion;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		public void setProductVersion(String productVersion) {
			this.productVersion = productVersion;
		}
		public boolean isRemote() {
			return isRemote;
		}
		public void setRemote(boolean isRemote) {
			this.isRemote = isRemote;
		}
    }
    
    /**
     * This looks for a row equal to vo on component, agent, product, start time, end time, report
     * group and scope. It returns the id of the first row read, or null when nothing matches. The
     * query has no ORDER BY, so when several rows match, which id comes back is not fixed.
     */
    public Long findEqualAsThePassedOne(ProductInventoryVO vo) throws SlmException {
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        
        Long result = null;
        
        try {
        	String query = SQL_FIND_BY_CONTENT;
        	// As in countInstancesByAgentComponentScopeAndStartTime, a null scope needs IS NULL,
        	// and parameter 7 is bound only when scopeId is not null.
        	if (vo.getScopeId() == null)
        		query += " AND scope_id IS NULL";
        	else
        		query += " AND scope_id = ?";
        	stmt = conn.prepareStatement(query);
            
            DB2Utility.setLong(stmt, 1, vo.getComponentId());
            DB2Utility.setLong(stmt, 2, vo.getAgentId());
            DB2Utility.setLong(stmt, 3, vo.getProductId());
            DB2Utility.setGmtTimestamp(stmt, 4, vo.getStartTime());
            DB2Utility.setGmtTimestamp(stmt, 5, vo.getEndTime());
            // An unset report group reads as 0 from the primitive field and then matches only rows
            // whose report_group_id is 0.
            DB2Utility.setLong(stmt, 6, vo.getReportGroupId());
            if (vo.getScopeId() != null)
            	DB2Utility.setString(stmt, 7, vo.getScopeId());
            
            rs = stmt.executeQuery();
            
            if(rs.next()) {
            	long id = DB2Utility.getLong(rs, 1);
            	result = id;
            }
            
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "findEqulAsThePassedOne");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        } 
        
        return result;
    }
    
    /**
     * Rows of the agent, component and scope whose interval covers the whole given span,
     * start_time on or before startTime and end_time on or after endTime. E.g. for 1 to 10 Mar, a
     * row from 1 Feb to the maximum end matches and a row starting 5 Mar does not.
     */
    public List<ProductInventoryVO> findInPeriodByAgentComponentAndScope(
    		long agentId, 
    		long componentId, 
    		String scopeId,
    		Timestamp startTime, 
    		Timestamp endTime) throws SlmException {
    	
    	List<ProductInventoryVO> result = new ArrayList<ProductInventoryVO>();
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
    	
        try {
        	// The scope condition comes after the four fixed parameters, so a non-null scope is
        	// parameter 5; a null scope adds IS NULL and binds nothing.
        	StringBuffer query = new StringBuffer(SQL_FIND_FOR_AGENT_COMPONENT_SCOPE_AND_PERIOD);
        	if (scopeId != null) {
        		query.append(" AND scope_id = ? ");
        	} else {
        		query.append(" AND scope_id IS NULL ");
        	}
        	
        	stmt = conn.prepareStatement(query.toString());
        	
        	DB2Utility.setLong(stmt, 1, agentId);
        	DB2Utility.setLong(stmt, 2, componentId);
        	DB2Utility.setGmtTimestamp(stmt, 3, startTime);
        	DB2Utility.setGmtTimestamp(stmt, 4, endTime);
        	if (scopeId != null) {
        		DB2Utility.setString(stmt, 5, scopeId);
        	}
        	
            rs = stmt.executeQuery();

            while (rs.next()) {
            	result.add(createVOFromRS(rs));
            }
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "findByAgentComponentScopeAndPeriod");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        } 
    	return result;
    }
    
    /**
     * Rows of the agent, component and scope with exactly this start and end time; the scope is
     * handled as in findInPeriodByAgentComponentAndScope.
     */
    public List<ProductInventoryVO> findByAgentComponentScopeAndTime(
    		long agentId, 
    		long componentId, 
    		String scopeId,
    		Timestamp startTime, 
    		Timestamp endTime) throws SlmException {
    	
    	List<ProductInventoryVO> result = new ArrayList<ProductInventoryVO>();
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
    	
        try {
        	StringBuffer query = new StringBuffer(SQL_FIND_FOR_AGENT_COMPONENT_SCOPE_AND_TIME);
        	if (scopeId != null) {
        		query.append(" AND scope_id = ? ");
        	} else {
        		query.append(" AND scope_id IS NULL ");
        	}
        	
        	stmt = conn.prepareStatement(query.toString());
        	
        	DB2Utility.setLong(stmt, 1, agentId);
        	DB2Utility.setLong(stmt, 2, componentId);
        	DB2Utility.setGmtTimestamp(stmt, 3, startTime);
        	DB2Utility.setGmtTimestamp(stmt, 4, endTime);
        	if (scopeId != null) {
        		DB2Utility.setString(stmt, 5, scopeId);
        	}
        	
            rs = stmt.executeQuery();

            while (rs.next()) {
            	result.add(createVOFromRS(rs));
            }
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "findByAgentComponentScopeAndTime");
			throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        } 
    	return result;
    }
    
    /**
     * Returns whether the agent has any row of the product, of any type, still valid on or after
     * the day of firstNotSignedDate.
     */
    public boolean checkExistenceByAgentProductAndDate(long agentId, long productId, Date firstNotSignedDate)
    		throws SlmException {
    	
    	Connection conn = getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	boolean exists = false;
    	
    	try {
    		stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_PRODUCT_AND_DATE);
    		
    		DB2Utility.setLong(stmt, 1, agentId);
    		DB2Utility.setLong(stmt, 2, productId);
    		DB2Utility.setDay(stmt, 3, firstNotSignedDate);
    		
    		rs = stmt.executeQuery();
    		DB2Utility.forceNextResultSet(rs);
    		
    		if (DB2Utility.getInteger(rs, 1) > 0) {
    			exists = true;
    		}
    	} catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(conn);
        }
    	
    	return exists;
    	
    }
    
    /**
     * Agents with a row of the product still valid on or after the day of firstNotSigned; DISTINCT
     * returns each agent once.
     */
    public Long[] findAgentsByProductId(long productID, Date firstNotSigned) throws SlmException {
        trace.debug("findAgentsByProductId(" + productID + ")");

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        ArrayList<Long> result = new ArrayList<Long>();
        

        try {
            stmt = conn.prepareStatement(SQL_AGENTS_PER_PRODUCT);
            DB2Utility.setLong(stmt, 1, productID);
            DB2Utility.setDay(stmt, 2, firstNotSigned);

            rs = stmt.executeQuery();

            while (rs.next()) {
            	result.add(Long.valueOf(DB2Utility.getLong(rs, 1)));
            }

        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findAgentsByProductId(" + productID + ")");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        trace.debug("findAgentsByProductId(" + productID + ")");
        return result.toArray(new Long[result.size()]);

    }

    /**
     * Returns true; createVOFromRS fills lastModified from the last_modified column at position
     * 15.
     */
    @Override
    public boolean isUsingLastModifiedDate() {
        return true;
    }

    /**
     * Loads one row with its report group; throws like load when the row does not exist.
     */
    public ProductInventoryVO loadWithReportGroup(long oid) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Unlike doLoad, takes and releases its own connection and also reads the report group
            // and confidence level.
            stmt = conn.prepareStatement(SQL_LOAD_WITH_REPORT_GROUP);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            return createVOWithReportGroupFromRS(rs);
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "loadWithReportGroup");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Loads the rows with the given ids, with their report groups; ids with no row are skipped.
     */
    public List<ProductInventoryVO> loadAllWithReportGroup(java.util.Collection<Long> oids) throws SlmException {
        // Loads in one IN query; the result follows database order, not the order of oids, and a
        // duplicated id adds a ? but still yields its row once.
        return findByIds(SQL_LOAD_ALL_WITH_REPORT_GROUP, oids, null);
    }

    /**
     * The rows with the given ids that end on or after the given day, with their report groups.
     */
    public List<ProductInventoryVO> findByIdsEndingAfter(java.util.Collection<Long> oids, Date date) throws SlmException {
        // The date's millisecond value becomes the bound timestamp, so end times are compared with
        // that exact instant.
        return findByIds(SQL_FIND_BY_IDS_ENDING_AFTER, oids, new Timestamp(date.getTime()));
    }

    /**
     * Shared body of loadAllWithReportGroup and findByIdsEndingAfter. An empty collection returns
     * an empty list without touching the database; otherwise the IN token becomes one ? per id,
     * the ids are bound in iteration order, and endingAfter, when given, takes the next position,
     * e.g. three ids bind 1 to 3 and the time 4.
     */
    private List<ProductInventoryVO> findByIds(String query, java.util.Collection<Long> oids, Timestamp endingAfter)
            throws SlmException {
        List<ProductInventoryVO> result = new ArrayList<ProductInventoryVO>();
        if (oids.isEmpty()) {
            return result;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < oids.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query.replace(IN_CLAUSE_IDS, marks));
            int i = 1;
            for (Long oid : oids) {
                DB2Utility.setLong(stmt, i++, oid.longValue());
            }
            if (endingAfter != null) {
                DB2Utility.setGmtTimestamp(stmt, i, endingAfter);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(createVOWithReportGroupFromRS(rs));
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findByIds");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * The open rows of one installation (agent, component, scope), with their report groups.
     */
    public List<ProductInventoryVO> findOpenByAgentComponentScope(long agentId, long componentId, String scopeId)
            throws SlmException {
        List<ProductInventoryVO> result = new ArrayList<ProductInventoryVO>();
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A non-null scope adds a third parameter; a null one is matched with IS NULL.
            stmt = conn.prepareStatement(SQL_FIND_OPEN_BY_AGENT_COMPONENT_SCOPE
                    + (scopeId != null ? " AND pi.scope_id = ?" : " AND pi.scope_id IS NULL"));
            DB2Utility.setLong(stmt, 1, agentId);
            DB2Utility.setLong(stmt, 2, componentId);
            if (scopeId != null) {
                DB2Utility.setString(stmt, 3, scopeId);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(createVOWithReportGroupFromRS(rs));
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findOpenByAgentComponentScope");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Reads positions 16 and 17 on top of createVOFromRS, so the query must select
     * SQL_ALL_PI_WITH_CONFIDENCE's columns in that order.
     */
    private ProductInventoryVO createVOWithReportGroupFromRS(ResultSet rs) throws SQLException {
        ProductInventoryVO vo = createVOFromRS(rs);
        vo.reportGroupId = DB2Utility.getLong(rs, 16);
        // A row without a confidence level reads as 0.
        vo.confidenceLevel = DB2Utility.getOptInt(rs, 17, 0);
        return vo;
    }

    /**
     * Whether the instance counts for the aggregation (see SQL_COUNT_PRICED_ROWS).
     */
    public boolean isAggregable(long oid) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The id is the single parameter; an unknown id or one with no matching priced row
            // counts 0 and yields false.
            stmt = conn.prepareStatement(SQL_COUNT_PRICED_ROWS);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            return DB2Utility.getLong(rs, 1) > 0;
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "isAggregable");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Writes the report group of the given stored instance.
     */
    public void updateReportGroup(ProductInventoryVO vo) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        try {
            // Writes vo.reportGroupId to the row with vo's oid; when no row has that oid nothing
            // is updated and no error is raised here.
            stmt = conn.prepareStatement(SQL_UPDATE_REPORT_GROUP);
            DB2Utility.setLong(stmt, 1, vo.reportGroupId);
            DB2Utility.setLong(stmt, 2, vo.getOid());
            stmt.executeUpdate();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "updateReportGroup");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    
    /**
     * Value object for one adm.prod_inv row; the report group, confidence level and
     * second-instance link fields are filled only by the loaders whose queries select them. The
     * DAO's readers set several fields directly as well as through the setters.
     */
    static public class ProductInventoryVO extends PersistentVO {
        
        private long componentId;      // component.id of the software unit to notify
        private long signatureId;      // id of signature that track the inventory
        private long agentId;          // agent.id of the agent product to track
        private long branchId;         // branch id of the product to track
        private long productId;        // product specific version (swproduct.id) to track 
        private long agentInvId;       // agent product inventory.id of the agent product 
        private String scopeId;        // partition id
        private String scope;          // partition (LPAR) name
        private Long linkId;           // link id of the association (can be null)
        private short type;            // product inventory type (same as link type)
        private Timestamp startTime;   // time at which the first notification occurred
        private boolean isRemote;      // true if the agent product inventory is remote
        private Timestamp endTime;     // time at which the last notification occurred by the activation module or 
                                       // time in which the software is no longer used in the scope/partition 
                                       // without measurement by the activation module.
        
        public void setBranchId(long branchId) {
			this.branchId = branchId;
		}

		public Timestamp getEndTime() {
            return endTime;
        }

        public ProductInventoryVO() {
            super();
        }

        
        public ProductInventoryVO(Long oid,
                                   long componentId, 
                                   long signatureId, 
                                   long agentId, 
                                   long branchId, 
                                   long productId, 
                                   long agentInvId, 
                                   String scopeId, 
                                   String scope, 
                                   Long linkId, 
                                   short type,
                                   Timestamp startTime,  
                                   Boolean isRemote,
                                   Timestamp endTime) {
            super();
            // A null oid leaves the inherited oid untouched, which is how insertSplittedInstances
            // builds its copies before insertAll stores them.
            if (oid != null)
                this.oid = oid;
            
            this.componentId = componentId;
            this.signatureId = signatureId;
            this.agentId = agentId;
            this.branchId = branchId;
            this.productId = productId;
            this.agentInvId = agentInvId;
            this.scopeId = scopeId;
            this.scope = scope;
            this.linkId = linkId;
            this.type = type;
            this.startTime = startTime;
            // isRemote is unboxed here, so a null Boolean throws NullPointerException.
            this.isRemote = isRemote;
            this.endTime = endTime;
        }

        /**
         * Report group of the instance; read by the rebundle queries.
         */
        private long reportGroupId;
        /**
         * Confidence of the instance's bundling, 0 to 100; read only by the loads that select it.
         */
        private int confidenceLevel;
        /**
         * For an instance that a rebundle makes a duplicate: the link of the instance it
         * duplicates, and the link id that instance refers to (set even when the link is gone).
         */
        private Long linkIdForSecondInstance;
        private Long prodInvLinkIdForSecondInstance;

        public int getConfidenceLevel() {
            return confidenceLevel;
        }

        public long getReportGroupId() {
            return reportGroupId;
        }

        public void setReportGroupId(long reportGroupId) {
            this.reportGroupId = reportGroupId;
        }

        public Long getLinkIdForSecondInstance() {
            return linkIdForSecondInstance;
        }

        public Long getProdInvLinkIdForSecondInstance() {
            return prodInvLinkIdForSecondInstance;
        }

        public long getAgentId() {
            return agentId;
        }
        
        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }
        
        public long getAgentInvId() {
            return agentInvId;
        }
        
        public void setProductId(long productId) {
            this.productId = productId;
        }
        
        public long getBranchId() {
            return branchId;
        }

        public long getComponentId() {
            return componentId;
        }
        
        public void setComponentId(long componentId) {
            this.componentId = componentId;
        }
        
        public long getSignatureId() {
            return signatureId;
        }
        
        public void setSignatureId(long signatureId) {
            this.signatureId = signatureId;
        }
        
        public Long getLinkId() {
            return linkId;
        }
        
        public long getProductId() {
            return productId;
        }

        public String getScope() {
            return scope;
        }
        
        public String getScopeId() {
            return scopeId;
        }
        
        public Timestamp getStartTime() {
            return this.startTime;
        }

        public short getType() {
            return type;
        }
        
        public boolean isRemote() {
            return isRemote;
        }
        
        public void setType(short type) {
            this.type = type;
        }
        
        /**
         * Returns the inherited field that createVOFromRS fills from last_modified.
         */
        @Override
        public Timestamp getLastModified() {
            return this.lastModified;
        }
        
        
        @Override
        public String toString() {
            // Times are shown through DB2Utility.formatDate; the remote flag, report group and
            // last-modified time are left out.
            return "(id=" + oid + 
                ", componentId=" + componentId + 
                ", signatureId=" + signatureId + 
                ", agentId=" + agentId + 
                ", branchId=" + branchId + 
                ", productId=" + productId + 
                ", agentInvId=" + agentInvId + 
                ", scopeId=" + scopeId + 
                ", scope=" + scope + 
                ", linkId=" + linkId +
                ", type="+ type + 
                ", startTime="+ DB2Utility.formatDate(startTime) + 
                ", endTime="+ DB2Utility.formatDate(endTime) + 
                ")";
        }

        public void setEndTime(Timestamp timestamp) {
            this.endTime = timestamp;
        }

		public void setLinkId(Long linkId) {
			this.linkId = linkId;
		}

		public void setStartTime(Timestamp startTime) {
			this.startTime = startTime;
		}

    }

}
