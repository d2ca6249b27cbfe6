package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Helper class used in usage aggregation for last use.
 * 
 */
public class LastUsageHelper {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** Name of temporary table for aggregation accurate to the moved usage data */
    private static final String TEMP_RECALCULATE_LATE_USAGE = "adm.temp_recalculate_last_usage";

    /** Trace handler */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(LastUsageHelper.class);

    /** Field in queries which is replaced with instance condition */
    private static final String instanceCondition = "%instanceCondition%";

    /** Field in query which is replaced with last use limit time */
    private static String lastUseLimitTime = "%lastUseLimitTime%";

    /** Customer id used in the entitlement condition */
    private static long customerId = 1L;

    /**
     * Created NOT LOGGED INITIALLY, so DB2 does not log changes made to it in the same unit of
     * work as the CREATE. The table holds one row per prod_inv_id and lasts for a single
     * recalculateLateUsage call.
     */
    private static String SQL_CREATE_TEMP_RECALCULATE_LATE_USAGE = 
        " CREATE TABLE " + TEMP_RECALCULATE_LATE_USAGE + " (" +
        "    prod_inv_id " +
        "\t\t\tBIGINT\t\t\tNOT NULL," +
        "    last_used\t" +
        "\t\t\tTIMESTAMP \t\tNOT NULL " +
        ") NOT LOGGED INITIALLY ";

    /** SQL to fetch prod_inv IDs that will be aggregated */
    private static final String SQL_GET_PROD_INV_IDS_TO_AGGREGATE = 
        "SELECT DISTINCT " +
        "\tprod_inv_id " +
        "FROM adm.temp_usage_product_agg " +
        "WHERE " +
        "\tuc_level IN (" +
               "0, 1, 2   " +
               ") " +
        "ORDER BY " +
        "\tprod_inv_id ";

    /** SQL for usage aggregation for last use */
    private static final String SQL_AGGREGATE_USAGE = 
        "MERGE INTO " +
        "\tadm.usage_aggr_last AS usage_aggr_last USING " +
        "\t(" +
        "SELECT " +
        "\t\tprod_inv_id AS prod_inv_id, " +
        "\t\tMAX(event_time) AS last_used " +
        "\t FROM adm.temp_usage_product_agg " +
        "\t WHERE " +
        "\t\t\tuc_level IN (" +
               "0, 1, 2   " +
               "\t\t) " +
        "\t\tAND\tevent_type = 0 " + instanceCondition + " " +
        "\t GROUP BY " +
        "\t\tprod_inv_id " +
        "\t) AS temp_usage ON " +
        "\tusage_aggr_last.prod_inv_id = temp_usage.prod_inv_id" +
        " WHEN MATCHED THEN " +
        "\tUPDATE SET " +
        "\t\tusage_aggr_last.last_used = temp_usage.last_used, " +
        "\t\tusage_aggr_last.last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE" +
        " WHEN NOT MATCHED THEN " +
        "\tINSERT " +
        "\t(" +
        "\t\tprod_inv_id, " +
        "\t\tlast_used, " +
        "\t\tlast_modified " +
        "\t) " +
        "\tVALUES " +
        "\t(" +
        "\t\ttemp_usage.prod_inv_id, " +
        "\t\ttemp_usage.last_used, " +
        "\t\tCURRENT TIMESTAMP - CURRENT TIMEZONE " +
        "\t)";

    // Populate accurate entries from usage event data applicable for recalculation of last_used.
    private static final String SQL_POPULATE_TEMP_LATE_USAGE_TABLE =
        "INSERT INTO " + TEMP_RECALCULATE_LATE_USAGE +
        "\t(SELECT " +
        "\t\ti.id AS prod_inv_id, " +
        "\t\tMAX( " +
        "\t\t\tCASE " +
        "\t\t\t\tWHEN u.end_time <= i.end_time AND u.end_time <= " + lastUseLimitTime + " THEN " +
        "                   u.end_time " +
        "               WHEN i.end_time <= " + lastUseLimitTime + " THEN " +

        "                   i.end_time " +
        "\t\t\t\tELSE " + lastUseLimitTime + " " +
        "\t\t\tEND) AS last_used " +
        "    FROM " +
        "\t    (select * from adm.usage_late_data) u " +
        "    INNER JOIN " +
        "\t    adm.prod_inv i " +
        "    ON " +
        "\t        u.agent_id = i.agent_id " +
        "\t    AND u.component_id = i.component_id " +
        "\t    AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
        " \t    AND\tu.start_time >= i.start_time " +
        " \t    AND\tu.start_time < i.end_time " +
        "    INNER JOIN " +
        "\t    adm.entitlement e " +
        "    ON " +
        "\t\t    e.active = 1 " +
        "       AND e.product_id = i.product_id " +
        "       AND e.customer_id = " + customerId + " " +
        "\t\tAND\te.uc_level IN (" +
        "0, 1, 2" +
        "   \t\t) " +
        "    WHERE " +
        "\t\tu.id BETWEEN ? AND ? " +
        "    GROUP BY " +
        "       i.id " +
        "\t) with ur ";

    // Update last_used with accurate data
    private static final String SQL_RECALCULATE_LATE_USAGE = 
        "MERGE INTO " +
        "\tadm.usage_aggr_last AS usage_aggr_last USING " +
        "\t(" +
        "SELECT " +
        "\t\tprod_inv_id, last_used" +
        "    FROM " + TEMP_RECALCULATE_LATE_USAGE +
        "\t) AS temp_usage ON " +
        "\tusage_aggr_last.prod_inv_id = temp_usage.prod_inv_id" +
        " WHEN MATCHED AND usage_aggr_last.last_used < temp_usage.last_used THEN " +
        "\tUPDATE SET " +
        "\t\tusage_aggr_last.last_used = temp_usage.last_used, " +
        "\t\tusage_aggr_last.last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE" +
        " WHEN NOT MATCHED THEN " +
        "\tINSERT " +
        "\t(" +
        "\t\tprod_inv_id, " +
        "\t\tlast_used, " +
        "\t\tlast_modified " +
        "\t) " +
        "\tVALUES " +
        "\t(" +
        "\t\ttemp_usage.prod_inv_id, " +
        "\t\ttemp_usage.last_used, " +
        "\t\tCURRENT TIMESTAMP - CURRENT TIMEZONE " +
        "\t)";

    /** SQL to delete last use aggregated data */
    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE =
        "DELETE FROM " +
        "\tadm.usage_aggr_last " +
        "WHERE " +
        "\tprod_inv_id = ?  ";

    /**
     * Aggregates last use data for subset of instances.
     * 
     * @param conn       connection to database to be used
     * @param aggregatingDay date which usage data is to be aggregated
     * @param minProdInvId min product inventory id of usage data to be aggregated
     * @param maxProdInvId max product inventory id of usage data to be aggregated
     * @throws SlmException in case of failure aggregating last usage data
     */
    public static void aggregateLastUseForSubsetOfInstances(Connection conn, DateValue aggregatingDay, long minProdInvId, long maxProdInvId) 
        throws SlmException {
        // The range is inclusive at both ends. decodeInstanceCondition turns it into a BETWEEN on
        // prod_inv_id, or into an equality when both ends are the same.
        aggregateLastUse(conn, aggregatingDay, minProdInvId, maxProdInvId, false);
    }

    /**
     * Aggregates last use data for instance.
     * 
     * @param conn       connection to database to be used
     * @param aggregatingDay date which usage data is to be aggregated
     * @param prodInvId the id of product instance to aggregate usage for
     * @throws SlmException in case of failure aggregating last usage data
     */
    public static void aggregateLastUseForInstance(Connection conn, DateValue aggregatingDay, long prodInvId) 
        throws SlmException {
        // Passing the same id as both bounds makes decodeInstanceCondition emit prod_inv_id = id
        // instead of a range.
        aggregateLastUse(conn, aggregatingDay, prodInvId, prodInvId, false);
    }

    /**
     * Delete aggregated data for product instance.
     * 
     * @param conn connection to database to be used
     * @param prodInvId the id of product instance
     * @throws SlmException in case of failure deleting last usage data
     */
    public static void deleteAggregatedDataForInstance(Connection conn, long prodInvId) throws SlmException {
        trace.entryMid("deleteAggregatedDataForInstance");

        PreparedStatement stmtDelete = null;

        try {
            stmtDelete = conn.prepareStatement(SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE);
            DB2Utility.setLong(stmtDelete, 1, prodInvId);
            stmtDelete.executeUpdate();
        } catch (SQLException sqle) {
            // The SQLException is traced before it is converted, so its DB2 details reach the
            // trace even though callers only see SlmException.
            DB2Utility.traceSQLException(sqle, "Some errors occurred while deleting records from "
                    + "ADM.USAGE_AGGR_LAST table.");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmtDelete);
        }

        trace.exitMid("deleteAggregatedDataForInstance");
    }

    /**
     * Gets the preferred number of prod_inv IDs to aggregate it by usage aggregation.
     * 
     * @param conn        - connection to database to be used
     * @param bunchSize   - bunch size
     * @return  Map with elements list of prod_inv IDs
     * @throws SlmException - in case of failure traversing the ResultSet
     */
    public static Map<Long, Long> getProdInvIDsToAggregateLastUse(Connection conn, int bunchSize) throws SlmException {
        trace.entry("getProdInvIDsToAggregateLastUse");

        Map<Long, Long> listIDs = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // IDs come back distinct and ascending from temp_usage_product_agg, limited to
            // uc_level 0 to 2. The cursor is scroll-insensitive, so later changes to that table do
            // not show while getSubsetList reads it with bunchSize.
            stmt = conn.prepareStatement(SQL_GET_PROD_INV_IDS_TO_AGGREGATE, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            rs = stmt.executeQuery();

            listIDs = CommonAggregatorUtility.getSubsetList(rs, bunchSize);

        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while getting prod_inv IDs to aggregate.");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }

        trace.exit("getProdInvIDsToAggregateLastUse");

        return listIDs;

    }

    /**
     * Update last use aggregation for late data within interval.
     * 
     * @param conn    connection to database to be used
     * @param minUsageId min usage id of usage data to be aggregated
     * @param maxUsageId max usage id of usage data to be aggregated
     * @throws SlmException in case of failure
     */
    public static void recalculateLateUsage(Connection conn, long minUsageId, long maxUsageId) throws SlmException {
        trace.entry("recalculateLateUsage");

        PreparedStatement stmt1 = null;
        PreparedStatement stmt2 = null;
        try {
            
            // Any table left from an earlier call is removed first, including one whose call
            // failed before the final drop, so the CREATE TABLE below does not hit an existing
            // name.
            DB2Utility.dropTable(TEMP_RECALCULATE_LATE_USAGE, conn, true);
            
            DB2Utility.createTable(SQL_CREATE_TEMP_RECALCULATE_LATE_USAGE, conn);
            
            DateValue firstToAggregateDay = CommonAggregatorUtility.convertToDateValue(AggrPendingDAO.getLastDateWithAggregationData());
            // This is the cap for recalculated last_used. It starts from the GMT midnight of the
            // day from getLastDateWithAggregationData and is shifted earlier by addTime, so late
            // data cannot set last_used at or after that midnight.
            Timestamp maxLastUseTime = DB2Utility.addTime(firstToAggregateDay.getGmtLastMidNightTimestamp(), 0, 0, 0, -1, 0);
            
            // The cap is inlined as literal text in all three %lastUseLimitTime% spots, and only
            // the usage id range stays as ? parameters. customerId was already concatenated as 1
            // when the class loaded, so changing the field later does not alter this SQL.
            String query = SQL_POPULATE_TEMP_LATE_USAGE_TABLE.replace(lastUseLimitTime, DB2Utility.printGmtDate(maxLastUseTime));
            
            // For each late usage row in the id range, the query finds the prod_inv with the same
            // agent, component and scope (two NULL scopes match) whose [start_time, end_time)
            // holds the usage start. It keeps only products with an active entitlement for
            // customer 1 at uc_level 0 to 2. Per instance it takes the max of the earliest of
            // usage end, instance end and the cap; for example, usage end 11:30, instance end
            // 12:00 and cap 11:00 give 11:00. WITH UR reads without waiting on locks and may see
            // uncommitted rows.
            stmt1 = conn.prepareStatement(query);
            DB2Utility.setLong(stmt1, 1, minUsageId);
            DB2Utility.setLong(stmt1, 2, maxUsageId);
            stmt1.execute();
            
            query = SQL_RECALCULATE_LATE_USAGE;
            stmt2 = conn.prepareStatement(query);
            // Unlike the regular aggregation MERGE, this one only moves last_used forward. An
            // existing row is updated only when its value is older, and instances without a row
            // get one inserted.
            stmt2.execute();
            
            // This drop runs only on success. After an SQLException the table stays until the next
            // call drops it at the start.
            DB2Utility.dropTable(TEMP_RECALCULATE_LATE_USAGE, conn, false);
            
        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while recalculating usage on the LAST USE level.");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt1);
            DB2Utility.close(stmt2);
        }

        trace.exit("recalculateLateUsage");
    }

    /**
     * Aggregates the usage data for last use.
     * 
     * @param conn       connection to database to be used
     * @param aggregatingDay date which usage data is to be aggregated
     * @param minProdInvId min product inventory id of usage data to be aggregated
     * @param maxProdInvId max product inventory id of usage data to be aggregated
     * @throws SlmException in case of failure aggregating last usage data
     */
    private static void aggregateLastUse(Connection conn, DateValue aggregatingDay, Long minProdInvId, Long maxProdInvId,
            boolean isRecalculation) throws SlmException {
        trace.entry("aggregateLastUse");

        PreparedStatement stmtInsert = null;

        try {
            // With both bounds null the placeholder becomes empty and the MERGE covers every
            // instance in the temp table. A matched row gets MAX(event_time) of event_type 0 even
            // when that is older than the stored last_used.
            String insertQuery = decodeInstanceCondition(SQL_AGGREGATE_USAGE, minProdInvId, maxProdInvId);

            stmtInsert = conn.prepareStatement(insertQuery);
            stmtInsert.execute();
        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while aggregating usage on the LAST USE level.");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmtInsert);
        }

        trace.exit("aggregateLastUse");
    }

    /**
     * Builds the prod_inv_id filter as literal SQL, so the statement has no parameters. For
     * example, 5 and 9 give " AND prod_inv_id BETWEEN 5 AND 9 ", and 7 and 7 give " AND
     * prod_inv_id = 7 ". If either bound is null, no filter is added.
     */
    private static String decodeInstanceCondition(String query, final Long minProdInvId, final Long maxProdInvId) {
        String result = query;
        String instanceConditionStr = "";
        if (minProdInvId != null && maxProdInvId != null) {
            if (minProdInvId.equals(maxProdInvId)) {
                instanceConditionStr = " AND prod_inv_id = " + minProdInvId + ' ';
            } else {
                instanceConditionStr = " AND prod_inv_id BETWEEN " + minProdInvId + " AND " + maxProdInvId + ' ';
            }
        }
        result = result.replace(instanceCondition, instanceConditionStr);
        return result;
    }

}
