package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.InventoryHandlerDAO;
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
import java.util.LinkedHashMap;
import java.util.Map;

/** 
 * There are two methods of aggregating Last Usage. You can aggregate 
 * the last usage for all products or for subset of instances.
 */
public class LastUsageHelper {
    
    /* (non-Javadoc) */
    /* MEMBERS */
    static final String COPYRIGHT      = "(C) Copyright Example Vendor 2001,2008. All rights reserved."; 
    
    private static final TraceHandler.TraceFeeder trace    = new TraceHandler.TraceFeeder (LastUsageHelper.class);
    
    /**
     * Placeholder that decodeInstanceCondition swaps for a prod_inv_id filter. It becomes an empty
     * string when either bound is null, and then all rows are aggregated.
     */
    private static final String instanceCondition          = "%instanceCondition%";
    /**
     * Placeholder that recalculateLateUsage replaces with a GMT date literal. String.replace
     * substitutes every occurrence, so all three CASE branches get the same limit.
     */
    private static       String lastUseLimitTime           = "%lastUseLimitTime%";
    /**
     * Concatenated into SQL_RECALCULATE_LATE_USAGE when the class is initialised. Assigning it
     * later has no effect on that statement.
     */
    private static       long   customerId                 = 1;
    
    /**
     * Uses the same uc_level filter as SQL_AGGREGATE_USAGE, so the IDs listed are the ones that
     * merge can touch. The ordering hands the IDs to the subset splitter in ascending order.
     */
    private static final String SQL_GET_PROD_INV_IDS_TO_AGGREGATE = 
           "SELECT DISTINCT " +           
           "	prod_inv_id " +
           "FROM adm.temp_usage_product_agg " +
           "WHERE " +
           "	uc_level IN (0, 1, 2   ) " +                     
           "ORDER BY " +            
           "	prod_inv_id ";
    
    /**
     * For each prod_inv_id, takes the latest event_time of event_type 0 rows and overwrites
     * last_used unconditionally, even with an earlier value. last_modified is stored as UTC by
     * subtracting CURRENT TIMEZONE.
     */
    private static final String SQL_AGGREGATE_USAGE =
           "MERGE INTO " +
           "	adm.usage_aggr_last AS usage_aggr_last " +
           "USING " +           
           "	(SELECT " + 
           "		prod_inv_id AS prod_inv_id, " +
           "		MAX(event_time) AS last_used " + 
           "	 FROM adm.temp_usage_product_agg " + 
           "	 WHERE " +
           "			uc_level IN (0, 1, 2   " +
           "		) " +                     
           "		AND	event_type = 0 " + instanceCondition + " " +
           "	 GROUP BY " +
           "		prod_inv_id " +
           "	) AS temp_usage ON " +
           "	usage_aggr_last.prod_inv_id = temp_usage.prod_inv_id " +
           "WHEN MATCHED THEN " +
           "	UPDATE SET " +
           "		usage_aggr_last.last_used = temp_usage.last_used, " +
           "		usage_aggr_last.last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +           
           "WHEN NOT MATCHED THEN " +
           "	INSERT " +
           "	(" +
           "		prod_inv_id, " +
           "		last_used, " +
           "		last_modified " +
           "	) " +
           "	VALUES " +
           "	(" +
           "		temp_usage.prod_inv_id, " +
           "		temp_usage.last_used, " +
           "		CURRENT TIMESTAMP - CURRENT TIMEZONE " +
           "	)"; 
    
    /**
     * last_used is the smallest of the usage end, the instance end and the limit. For example,
     * usage end 10:00, instance end 12:00, limit 11:00 gives 10:00; usage end 13:00, instance end
     * 12:00, limit 11:00 gives 11:00. A NULL scope matches only a NULL scope. Usage must start
     * within [instance start, instance end). On a match, last_used only moves forward. The two
     * markers restrict u.id, the usage_late_data row ID.
     */
    private static final String SQL_RECALCULATE_LATE_USAGE =
           "MERGE INTO " +
           "	adm.usage_aggr_last AS usage_aggr_last " +
           "USING " +           
           "	(SELECT " + 
           "		i.id AS prod_inv_id, " +
           "		MAX( " +
           "			CASE " +
           "				WHEN u.end_time <= i.end_time AND u.end_time <= " + lastUseLimitTime + " THEN " +
           "                   u.end_time " +
           "               WHEN i.end_time <= " + lastUseLimitTime + " THEN " +
           "                   i.end_time " +
           "				ELSE " + lastUseLimitTime + " " +
           "			END) AS last_used " +
           "    FROM " +           
           "	    adm.usage_late_data u " +
           "    INNER JOIN " +
           "	    adm.prod_inv i " +
           "    ON " +
           "	        u.agent_id = i.agent_id " +    	        
           "	    AND u.component_id = i.component_id " +   
           "	    AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
           " 	    AND	u.start_time >= i.start_time "  +
           " 	    AND	u.start_time < i.end_time " +
           "    INNER JOIN " +
           "	    adm.entitlement e " +
           "    ON " +          
           "		    e.active = 1 " +
           "       AND e.product_id = i.product_id " +
           "       AND e.customer_id = " + customerId + " " +
           "		AND	e.uc_level IN (0, 1, 2" + 
           "   		) " +
           "    WHERE " +
           "		u.id BETWEEN ? AND ? " + 
           "    GROUP BY " +
           "       i.id " +
           "	) AS temp_usage " +
           "ON " +
           "	usage_aggr_last.prod_inv_id = temp_usage.prod_inv_id " +
           "WHEN MATCHED AND usage_aggr_last.last_used < temp_usage.last_used THEN " +
           "	UPDATE SET " +
           "		usage_aggr_last.last_used = temp_usage.last_used, " +
           "		usage_aggr_last.last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +           
           "WHEN NOT MATCHED THEN " +
           "	INSERT " +
           "	(" +
           "		prod_inv_id, " +
           "		last_used, " +
           "		last_modified " +
           "	) " +
           "	VALUES " +
           "	(" +
           "		temp_usage.prod_inv_id, " +
           "		temp_usage.last_used, " +
           "		CURRENT TIMESTAMP - CURRENT TIMEZONE " +
           "	)";    
    
    /**
     * Deletes at most the one row keyed by the instance. Matching no row is not an error.
     */
    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE = 
           "DELETE FROM " +
           "	adm.usage_aggr_last " +
           "WHERE " +
           "	prod_inv_id = ?  ";
    
    /* (non-Javadoc) */
    /* PUBLIC STATIC PRIVATE METHODS */    
    
    /**
     * Aggregate Last Use for subset of instances
     * @param   conn    DB connection
     * @param   prodInvIdFrom prod inv IDs from
     * @param   prodInvIdTo prod inv IDs to
     *
     * @throws SlmException If some error occurs.
     */
    public static void aggregateLastUseForSubsetOfInstances(Connection conn, DateValue dateValue, long prodInvIdFrom, long prodInvIdTo)
    throws SlmException {
        // Both bounds are boxed from primitives, so they are never null and a range filter is
        // always added.
        aggregateLastUse(conn, dateValue, prodInvIdFrom, prodInvIdTo, false);
    } // end of aggregateLastUseForSubsetOfInstances()
    
    /**
     * Aggregate Last Use for a single instance
     * @param   conn    DB connection
     * @param   prodInvId prod inv ID
     *
     * @throws SlmException If some error occurs.
     */
    public static void aggregateLastUseForInstance(Connection conn, DateValue dateValue, long prodInvId)
    throws SlmException {
        // Equal bounds make decodeInstanceCondition emit an equality test instead of BETWEEN.
        aggregateLastUse(conn, dateValue, prodInvId, prodInvId, false);
    } // end of aggregateLastUseForInstance()
    
    /**
     * Delete aggregated data of instance
     * @param   prodInvID    Product Inventory ID  
     *
     * @throws SlmException If some error occurs.
     */
    public static void deleteAggregatedDataForInstance(Connection conn, long prodInvID)            
    throws SlmException {

        trace.entry("deleteAggregatedDataForInstance");
        
        PreparedStatement deleteStmt = null;
        try {
            deleteStmt = conn.prepareStatement(SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE);
            DB2Utility.setLong(deleteStmt, 1, prodInvID);
            
            // The row count is ignored, so deleting an instance with no aggregated row succeeds
            // silently.
            deleteStmt.executeUpdate();
            
        } catch (SQLException sqlEx) {
            DB2Utility.traceSQLException(sqlEx, 
                    "Some errors occurred while deleting records from ADM.USAGE_AGGR_LAST table.");
            throw SqlUtility.sqlToSlmException(sqlEx);
        }
        finally {
            DB2Utility.close(deleteStmt);
        }
        
        trace.exit("deleteAggregatedDataForInstance");
    } // end of deleteAggregatedDataForInstance()
    
    /**
     * Get prod_inv IDs which data should be aggregated, split into subsets.
     * @param   conn        DB connection
     * @param maxRowsInSubset  Max number of rows in subset.
     *
     * @return  Map of prod inv ID subsets
     * @throws SlmException If some error occurs.
     */
    @SuppressWarnings("unchecked")
    public static Map<Long, Long> getProdInvIDsToAggregateLastUse (Connection conn, int maxRowsInSubset) 
    throws SlmException {
        
        trace.entry("getProdInvIDsToAggregateLastUse");
        
        Map<Long, Long> prodInvIDs = new LinkedHashMap<Long, Long>();
        
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        
        try {
            stmt = conn.prepareStatement(
                    SQL_GET_PROD_INV_IDS_TO_AGGREGATE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            resultSet = stmt.executeQuery();

            // Replaces the empty map. If an SQLException occurs, nothing is returned and the error
            // is rethrown as SlmException.
            prodInvIDs = CommonAggregatorUtility.getSubsetList(resultSet, maxRowsInSubset);

        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while getting prod_inv IDs to aggregate.");
            throw SqlUtility.sqlToSlmException(sqle);        
        } 
        finally {
            // The statement and result set are released even when the splitter throws.
            DB2Utility.close(stmt);
            DB2Utility.close(resultSet);
        }
        
        trace.exit("getProdInvIDsToAggregateLastUse");
        
        return prodInvIDs;    
    
    } // end of getProdInvIDsToAggregateLastUse()
    
    /**
     * Try to aggregated again the late usage data.
     * @param   conn    DB connection
     *
     * @throws SlmException If some error occurs.
     */
    public static void recalculateLateUsage(Connection conn, long prodInvIdFrom, long prodInvIdTo)
            throws SlmException {

        trace.entry("recalculateLastUseForInstance");
        PreparedStatement stmt = null;

        try {

            // Upper limit of the last use time, derived from the last date with aggregation data
            Timestamp lastAggregationDateMidNight =
                CommonAggregatorUtility.convertToDateValue(
                        InventoryHandlerDAO.getLastDateWithAggregationData()).getGmtLastMidNightTimestamp();
           
            Timestamp lastLookDate = DB2Utility.addTime(
                    lastAggregationDateMidNight, 0, 0, 0, -1, 0);
            
            // The limit goes into the SQL as text. The u.id range is bound as markers 1 and 2.
            stmt = conn.prepareStatement(SQL_RECALCULATE_LATE_USAGE
                    .replace(LastUsageHelper.lastUseLimitTime, DB2Utility
                            .printGmtDate(lastLookDate)));
            
            DB2Utility.setLong(stmt, 1, prodInvIdFrom);
            DB2Utility.setLong(stmt, 2, prodInvIdTo);
            
            stmt.execute();            
            
        } catch (SQLException sqlEx) {
            DB2Utility.traceSQLException(sqlEx, 
                    "Some errors occurred while recvalculating usage on the LAST USE level.");
            throw SqlUtility.sqlToSlmException(sqlEx);
        } finally {
            DB2Utility.close(stmt);
        }
        
        trace.exit("recalculateLastUseForInstance");

    } // end of recalculateLateUsage()
    
    
    /**
     * Aggregate the last use usage for all instances or for subset of instances (prodInvIdFrom, prodInvIdTo)
     * @param   conn        DB connection
     * @param   prodInvIdFrom prod inv IDs from
     * @param   prodInvIdTo prod inv IDs to
     * @param   rebuild     TRUE/FALSE in case of rebuild method
     *
     * @throws SlmException If some error occurs.
     */
    private static void aggregateLastUse(Connection conn, DateValue dv, Long prodInvIdFrom, Long prodInvIdTo, boolean rebuild)
    throws SlmException {
        
        trace.entry("aggregateLastUse");

        PreparedStatement stmt = null;

        try {

            // The instance condition is spliced into the SQL text. Only Long values reach it, so
            // only digits and a sign are added.
            stmt = conn.prepareStatement(decodeInstanceCondition(SQL_AGGREGATE_USAGE, prodInvIdFrom, prodInvIdTo));

            stmt.execute();            
            
        } catch (SQLException sqlEx) {
            DB2Utility.traceSQLException(sqlEx, 
                    "Some errors occurred while aggregating usage on the LAST USE level.");
            throw SqlUtility.sqlToSlmException(sqlEx);
        } finally {
            DB2Utility.close(stmt);
        }
        
        trace.exit("aggregateLastUse");

    } // end of aggregateLastUse()
    
    /**
     * Builds the optional filter. For example, 5 and 5 give " AND prod_inv_id = 5 ", while 5 and 9
     * give " AND prod_inv_id BETWEEN 5 AND 9 ", where both ends are inclusive. A null bound gives
     * no filter.
     */
    private static String decodeInstanceCondition(String queryTemplate, 
            Long prodInvIdFrom, Long prodInvIdTo) {
        
        String result = queryTemplate;
        
        String prodInvIdCondition = "";
        
        if (prodInvIdFrom != null && prodInvIdTo != null) {
            // equals compares the boxed values. == would compare object identity and fail for most
            // IDs.
            if (prodInvIdFrom.equals(prodInvIdTo)) {
                prodInvIdCondition = " AND prod_inv_id = " + prodInvIdFrom +  ' ';
            } else {
                prodInvIdCondition = 
                    " AND prod_inv_id BETWEEN " + prodInvIdFrom + " AND " + prodInvIdTo +  ' ';
            }
        }
        
        result = result.replace(instanceCondition, prodInvIdCondition); 

        return result;
    } // end of decodeInstanceCondition()

} // end of LastUsageHelper
