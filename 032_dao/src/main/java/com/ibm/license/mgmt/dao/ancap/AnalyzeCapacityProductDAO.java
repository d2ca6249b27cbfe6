/*
 * Reads per-product PVU capacity figures and status flags from DB2 for the analyze-capacity view;
 * it never writes them. getProducts and getProducts_count build on the same WITH prefix (the
 * shared instance info plus the product_info summary) and the same products subquery, so the page
 * of rows and the total count come from one row set under the same filters. fillProductVO then
 * copies each row into an AnalyzeCapacityProductVO by column position. isAggrPendingPresent runs
 * its own single-row query for one product. Each public method takes its own connection and
 * releases it in finally, and the base class's insert, load and update hooks throw.
 */
package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Data Access Object and Value Object for Analyze Capacity
 * View.
 */
public class AnalyzeCapacityProductDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /** Columns selected from the products subquery */
    private static final String SQL_ALL_PRODUCTS_OUTER = "\tproduct_id, "
        + " \tproduct_name, "
        + "  \tproduct_version,  "
        + "   product_name_full,"
        + " \tcpu_core_full_capacity,"
        + " \tcpu_core_sub_capacity,"
        + " \tpvu_full_capacity,"
        + " \tpvu_sub_capacity,"
        + " \tdefault_rule_saving_full, "
        + " \tdefault_rule_saving_sub, "
        + " \thas_default_assignments,"
        + " \taggregation_pending,"
        + " \tall_instances_excluded,"
        + " \thas_remote_instances ";

    /** table common to all SQL statements */
    private static final String SQL_TEMPORARY_TABLES =
        "WITH "
            + AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO
            + ", "
            + "product_pvu_aggr_pending_for_max_aggr_date (product_id) AS "
            + "\t(SELECT DISTINCT "
            + "\t\t prod_id "
            + "\t FROM "
            + "\t\t pvu_aggr_pending_for_max_aggr_date), "
            + "product_info (product_id, aggr_pending,"
            + " has_default_assignments, all_instances_excluded,"
            + " has_remote_instances) AS "
            + "\t(SELECT "
            + "\t\t swprod_hier.product_id, "
            + "\t\t CASE "
            + "\t\t\tWHEN  "
            + "\t\t\t\tMAX (prod_inv_full_instance_info.aggr_pending) = 1 OR "
            + "\t\t\t\tCOUNT (product_pvu_aggr_pending_for_max_aggr_date.product_id) <> 0  "
            + "\t\t\tTHEN 1 "
            + "\t\t\tELSE 0 "
            + "\t\t END AS aggr_pending,"
            + "        CASE WHEN COUNT (prod_inv_full_instance_info.base_property_id) <> 0 "
            + "THEN 1 ELSE 0 END AS has_default_assignments, "
            + "\t\t CASE WHEN MAX (prod_inv_full_instance_info.is_included) = 0 "
            + "THEN 1 ELSE 0 END AS all_instances_excluded, "
            + "\t\t MAX (prod_inv_full_instance_info.is_remote) AS has_remote_instances "
            + "\t FROM "
            + "        swcat.swprod_hier swprod_hier "
            + "\t LEFT JOIN "
            + "\t\t prod_inv_full_instance_info "
            + "\t ON "
            + "        prod_inv_full_instance_info.product_id = swprod_hier.release_id "
            + "\t LEFT JOIN "
            + "\t\t product_pvu_aggr_pending_for_max_aggr_date  "
            + "\t ON "
            + "\t\t product_pvu_aggr_pending_for_max_aggr_date.product_id = swprod_hier.release_id "
            + "\t GROUP BY "
            + "        swprod_hier.product_id "
            + "\t HAVING "
            + "        COUNT (prod_inv_full_instance_info.type_charged) <> 0 "
            + ") ";

    /** SQL for retrieving whether existing PVU aggregation is pending for product. */
    private static final String SQL_GET_AGGR_PENDING =
        "WITH "
            + AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO
            + ", "
            + "aggregation_pending_info (product_id, aggr_pending) AS "
            + "\t(SELECT DISTINCT "
            + "\t\tproduct_id,"
            + " \t\tCASE "
            + "\t\t\tWHEN "
            + "\t\t\t\t\taggr_pending_for_instance.prod_id IS NULL "
            + "\t\t\t\tAND aggr_pending_for_vm.prod_id IS NULL "
            + "\t\t\tTHEN 0 "
            + "\t\t\tELSE 1 "
            + "\t\tEND AS aggr_pending "
            + "\t FROM "
            + "\t\tprod_inv "
            + "\t LEFT JOIN "
            + "\t\tpvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance "
            + "\t ON "
            + "\t\t\taggr_pending_for_instance.target_id = prod_inv.agent_id "
            + "\t\tAND aggr_pending_for_instance.prod_id = prod_inv.product_id "
            + "\t LEFT JOIN "
            + "\t\tpvu_aggr_pending_for_max_aggr_date aggr_pending_for_vm "
            + "\t ON "
            + "\t\t\taggr_pending_for_vm.target_id = prod_inv.agent_id "
            + "\t\tAND aggr_pending_for_vm.prod_id = " + -1L + " ), "
            + "product_pvu_aggr_pending_for_max_aggr_date (product_id) AS "
            + "\t(SELECT DISTINCT "
            + "\t\t prod_id "
            + "\t FROM "
            + "\t\t pvu_aggr_pending_for_max_aggr_date) "
            + "SELECT "
            + "\tCASE "
            + "\t\tWHEN  "
            + "\t\t\t\tMAX(aggregation_pending_info.aggr_pending) = 1 "
            + "\t\t\tOR\tCOUNT(product_pvu_aggr_pending_for_max_aggr_date.product_id) <> 0  "
            + "\t\tTHEN 1 "
            + "\t\tELSE 0 "
            + "\tEND AS aggr_pending "
            + "FROM "
            + "\tswcat.swprod_hier swprod_hier "
            + "LEFT JOIN "
            + "\taggregation_pending_info "
            + "ON "
            + "   aggregation_pending_info.product_id = swprod_hier.release_id "
            + "LEFT JOIN "
            + "\tproduct_pvu_aggr_pending_for_max_aggr_date  "
            + "ON "
            + "\tproduct_pvu_aggr_pending_for_max_aggr_date.product_id = swprod_hier.release_id "
            + "WHERE "
            + "\tswprod_hier.product_id = ? OR "
            + "\tswprod_hier.release_id = ? ";

    /** SQL subquery selecting PVU products with their capacity data. */
    private static final String SQL_GET_PRODUCTS_SUBQUERY =
        "SELECT "
            + "        product_info.product_id \t\t\t\t\t\t\tAS product_id     , "
            + "        swproduct.display_name   \t\t\t\t\t\t\tAS product_name   , "
            + "        swproduct.version        \t\t\t\t\t\t\tAS product_version, "
            + "        swproduct.display_name || ' ' || swproduct.version AS product_name_full\t   , "
            + "        prd_aggr.hwm_cores_full           \t\t\t\t\tAS cpu_core_full_capacity  , "
            + "        prd_aggr.hwm_cores_sub            \t\t\t\t\tAS cpu_core_sub_capacity   , "
            + "        prd_aggr.hwm_pvu_full             \t\t\t\t\tAS pvu_full_capacity       , "
            + "        prd_aggr.hwm_pvu_sub              \t\t\t\t\tAS pvu_sub_capacity        , "
            + "        prd_aggr.default_rule_saving_full \t\t\t\t\tAS default_rule_saving_full, "
            + "        prd_aggr.default_rule_saving_sub  \t\t\t\t\tAS default_rule_saving_sub , "
            + "        product_info.has_default_assignments\t\t\t\tAS has_default_assignments , "
            + "        product_info.aggr_pending\t\t\t\t\t\t\tAS aggregation_pending \t   , "
            + "\t\t product_info.all_instances_excluded \t\t\t\tAS all_instances_excluded, "
            + "\t\t product_info.has_remote_instances \t\t\t\t\tAS has_remote_instances "
            + "FROM "
            + "        product_info product_info "
            + "INNER JOIN "
            + "max_aggr_date max_aggr_date "
            + "ON "
            + "\t\t\t\t1=1 "
            + "INNER JOIN "
            + "swcat.swproduct swproduct "
            + "ON "
            + "        swproduct.id     = product_info.product_id "
            + "    AND swproduct.is_pvu = 1 "
            + "LEFT JOIN "
            + "adm.prd_aggr prd_aggr ON "
            + "        prd_aggr.prod_id     = product_info.product_id "
            + "    AND prd_aggr.start_date <= max_aggr_date.date "
            + "    AND prd_aggr.end_date   >= max_aggr_date.date ";

    /** SQL for retrieving product count for customer. */
    private static final String SQL_GET_PRODUCTS_COUNT =
        SQL_TEMPORARY_TABLES
            + "SELECT COUNT(1) "
            + "FROM "
            + "("
            + SQL_GET_PRODUCTS_SUBQUERY
            + ") AS products ";

    /** SQL for retrieving products list for customer. */
    private static final String SQL_GET_PRODUCTS =
        SQL_TEMPORARY_TABLES
            + "SELECT "
            + SQL_ALL_PRODUCTS_OUTER
            + "FROM "
            + "("
            + SQL_GET_PRODUCTS_SUBQUERY
            + ") AS products ";

    /**
     * Retrieves the products for customer for analysis of capacity of installed
     * product instances.
     * 
     * @param customerId customer id
     * @param fc filters
     * @return array of products
     * @throws SlmException
     */
    public AnalyzeCapacityProductVO[] getProducts(long customerId,
        FiltersContainer fc) throws SlmException {
        // The connection is taken before the try, and the finally block always returns it, after
        // closing the result set and the statement in that order.
        Connection conn = getConnection();
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // Rows collect in a list because the page size is not known until the loop ends; the list
        // is copied into an exactly sized array at the end.
        List<AnalyzeCapacityProductVO> productList = 
            new ArrayList<AnalyzeCapacityProductVO>();
        
        try {
            stmt = FilterHelper.createPreparedStatement(conn, SQL_GET_PRODUCTS,
                "WHERE", fc);
            // The customer id fills the first placeholder. That placeholder sits in the shared
            // instance-info prefix, since none of the other fragments here has a '?'.
            int i = 1;
            DB2Utility.setLong(stmt, i++, customerId);

            rs = stmt.executeQuery();
            // Without filters, rowCount stays at Integer.MAX_VALUE and every row is read.
            int rowCount = Integer.MAX_VALUE;
            if (fc != null) {
                // absolute puts the cursor on row rowStart, and the loop's first next() then reads
                // row rowStart + 1. Example: rowStart 20 with rowCount 10 yields rows 21 to 30.
                rs.absolute(fc.getRowStart());
                rowCount = fc.getRowCount();
            }

            // next() runs before the count test, so when the page is full one extra row is fetched
            // but not used. Example: with rowCount 2, count goes 0→1 and 1→2 for two VOs, then the
            // third test (2 < 2) fails and the loop stops.
            for (int count = 0; rs.next() && count++ < rowCount; ) {
                AnalyzeCapacityProductVO vo = new AnalyzeCapacityProductVO();
                fillProductVO(vo, rs);
                productList.add(vo);
            }
        } catch (SQLException e) {
            // The SQL error is traced with the method and customer id, then rethrown as an
            // SlmException, so callers never see an SQLException.
            DB2Utility.traceSQLException(e, "getProducts(" + customerId
                + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        // With no matching rows the result is a zero-length array, never null.
        AnalyzeCapacityProductVO[] result = 
            new AnalyzeCapacityProductVO[productList.size()];
        productList.toArray(result);
        return result;
    }

    /**
     * Returns the amount of products for analysing the installed products from
     * capacity point of view.
     * 
     * @param customerId customer ID
     * @param fc filters container
     * @return amount of products in results.
     */
    public int getProducts_count(long customerId, FiltersContainer fc)
            throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        
        ResultSet rs = null;
        int result = 0;
        try {
            // Works on a new container built from fc, not on fc itself, and clears its sort
            // columns because ordering has no effect on a single COUNT row.
            FiltersContainer countFilters = new FiltersContainer(fc);
            countFilters.clearSortedColumns();

            stmt = FilterHelper.createPreparedStatement(conn,
                    SQL_GET_PRODUCTS_COUNT, "WHERE", countFilters);
            int i = 1;
            DB2Utility.setLong(stmt, i++, customerId);
            
            rs = stmt.executeQuery();
            // The COUNT query yields one row; the cursor is moved onto it before column 1 is read.
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getProductCountForCustomer_count("
                + customerId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Returns true if aggregation is pending for given product id
     * and current whole customer structure
     *  
     * @param customerId customer id
     * @param productId product id
     * @return true if aggregation is pending
     */
    public boolean isAggrPendingPresent(long customerId,
        long productId) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean result = false;
        try {
            // Unlike the list queries, no filters apply here, so the statement is prepared
            // directly from the fixed SQL.
            stmt = conn.prepareStatement(SQL_GET_AGGR_PENDING);
            
            int i = 1;
            // Binding order must match the placeholders: the customer id in the shared prefix
            // first, then the product id for the product_id match and again for the release_id
            // match.
            DB2Utility.setLong(stmt, i++, customerId);
            DB2Utility.setLong(stmt, i++, productId);
            DB2Utility.setLong(stmt, i++, productId);

            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            // The single aggr_pending value, 0 or 1, is read as the boolean result.
            result = DB2Utility.getBoolean(rs, 1);
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "isAggrPendingPresent("
                + customerId + ", " + productId + ")");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * Fills in the Product VO base of the given RS.
     * 
     * @param vo Product VO
     * @param rs ResultSet
     * @throws SQLException
     */
    private void fillProductVO(AnalyzeCapacityProductVO vo, ResultSet rs)
            throws SQLException {
        
        // Indexes run 1 to 14 in the order of SQL_ALL_PRODUCTS_OUTER, so each i++ must line up
        // with one selected column.
        int i = 1;
        vo.productId = DB2Utility.getLong(rs, i++);
        vo.productName = DB2Utility.getString(rs, i++);
        vo.productVersion = DB2Utility.getString(rs, i++);
        // Column 4, product_name_full, is selected but skipped so that the capacity columns start
        // at index 5.
        i++; // product name full not set to VO
        // These four columns come from the left join to prd_aggr, and -1 is the fallback passed
        // for them. A product with no aggregation row covering the max aggregation date therefore
        // shows -1 capacities.
        vo.cpuCoreFullCapacity = DB2Utility.getOptInt(rs, i++, -1);
        vo.cpuCoreSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
        vo.pvuFullCapacity = DB2Utility.getOptInt(rs, i++, -1);
        vo.pvuSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
        vo.defaultRuleSavingFull = getDefaultRuleSaving(rs, i++);
        vo.defaultRuleSavingSub = getDefaultRuleSaving(rs, i++);
        // Filled from column 11, has_default_assignments, which is 1 when any instance carries a
        // base_property_id.
        vo.hasUnconfirmedInstances = DB2Utility.getBoolean(rs, i++);
        
        // when we don't have unconfirmed instances
        // there is no difference between non-optimized
        // and optimized capacity
        if(!vo.hasUnconfirmedInstances){
            vo.defaultRuleSavingFull = 0;
            vo.defaultRuleSavingSub = 0;
        }
        
        vo.aggregationPending = DB2Utility.getBoolean(rs, i++);
        vo.allInstancesExcluded = DB2Utility.getBoolean(rs, i++);
        // Filled from has_remote_instances, the highest is_remote over the product's instances.
        vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, i++);
    }

    /**
     * Reads a saving column with 0 as its not-null fallback and maps the value -1 to 0. Example: a
     * stored 250 stays 250, and a stored -1 becomes 0.
     */
    private int getDefaultRuleSaving(ResultSet rs, int paramIndex) 
            throws SQLException {
        
        int result = DB2Utility.getNotNullInteger(rs, paramIndex, 0);
        
        if(result == -1) { // -1 is treated as no saving
            result = 0;
        }
        return result;
    }

    /**
     * doInsert is not supported for AnalyzeCapacityProduct
     * @throws SlmException always
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // Each unsupported hook traces its own name and this class name, then throws an
        // SlmException carrying a message code, so no code path in it returns normally.
        trace.jlog("doInsert", "doInsert() is not supported for "
            + AnalyzeCapacityProductDAO.class.getSimpleName());
        throw new SlmException("CODIF0667E");
    }

    /**
     * doLoad is not supported for AnalyzeCapacityProduct
     * @throws SlmException always
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid)
            throws SlmException {
        // Rows of this view are only read through getProducts, so loading by oid always ends in
        // the exception below.
        trace.jlog("doLoad", "doLoad() is not supported for "
            + AnalyzeCapacityProductDAO.class.getSimpleName());
        throw new SlmException("CODIF0667E");
    }

    /**
     * doUpdate is not supported for AnalyzeCapacityProduct
     * @throws SlmException always
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // Updates are refused in the same way as inserts and loads.
        trace.jlog("doUpdate", "doUpdate() is not supported for "
            + AnalyzeCapacityProductDAO.class.getSimpleName());
        throw new SlmException("CODIF0667E");
    }

    /**
     * VO class for AnalyzeCapacityProduct
     */
    public static class AnalyzeCapacityProductVO extends PersistentVO {
        /**
         * The outer DAO assigns these fields directly from fillProductVO; the class has no
         * setters, so values change only there.
         */
        private long productId;
        private String productName;
        private String productVersion;

        /**
         * Comes from the has_default_assignments column. When it is false, both default rule
         * savings are forced to 0.
         */
        private boolean hasUnconfirmedInstances;
        /**
         * The four capacity fields are -1 when no aggregation row matched the max aggregation
         * date.
         */
        private int cpuCoreFullCapacity;
        private int cpuCoreSubCapacity;
        private int pvuFullCapacity;
        private int pvuSubCapacity;
        /**
         * Never -1 once filled, because getDefaultRuleSaving maps -1 to 0.
         */
        private int defaultRuleSavingFull;
        private int defaultRuleSavingSub;
        private boolean aggregationPending;
        private boolean allInstancesExcluded;
        private boolean hasInstancesOnSharedDisks;

        /**
         * @return Returns true if aggregation is pending.
         */
        public boolean isAggregationPending() {
            return aggregationPending;
        }

        /**
         * @return Returns the amount of full capacity CPU cores for product.
         */
        public int getCpuCoreFullCapacity() {
            return cpuCoreFullCapacity;
        }

        /**
         * @return Returns the amount of sub capacity CPU cores for product.
         */
        public int getCpuCoreSubCapacity() {
            return cpuCoreSubCapacity;
        }

        /**
         * @return Returns true if one of the instances is in state "non-confirmed"
         * i.e. data provided by default bundling for the instance was not
         * confirmed by the user.
         */
        public boolean hasUnconfirmedInstances() {
            return hasUnconfirmedInstances;
        }

        public long getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * @return Returns the amount of full capacity PVUs
         * for product.
         */
        public int getPvuFullCapacity() {
            return pvuFullCapacity;
        }
        /**
         * @return Returns the amount of sub capacity PVUs
         * for product.
         */
        public int getPvuSubCapacity() {
            return pvuSubCapacity;
        }
        
        /**
         * @return Returns the difference between number of PVUs with and
         * without all default rules applied for full capacity.
         */
        public int getDefaultRuleSavingFull() {
            return defaultRuleSavingFull;
        }
        
        /**
         * @return Returns the difference between number of PVUs with and
         * without all default rules applied for sub capacity.
         */
        public int getDefaultRuleSavingSub() {
            return defaultRuleSavingSub;
        }

        public String getProductVersion() {
            return productVersion;
        }
        
        /**
         * @return Returns true if all instances of the product are
         *  excluded by the user.
         */
        public boolean areAllInstancesExcluded() {
            return allInstancesExcluded;
        }
        
        /**
         * @return Returns true if some instances of the product are
         *  on shared disks.
         */
        public boolean hasInstancesOnSharedDisks() {
            return hasInstancesOnSharedDisks;
        }

        /**
         * The private constructor lets only the enclosing DAO create instances, and every instance
         * it creates gets all of its fields filled from a result row.
         */
        private AnalyzeCapacityProductVO() {
        }

        @Override
        public String toString() {
            // hasUnconfirmedInstances is printed under the label
            // hasInstancesAssignedByDefaultBundling, so log searches must use that label.
            return "AnalyzeCapacityProductVO: "
                    + "productId=" + productId
                    + ", productName=" + productName
                    + ", productVersion=" + productVersion
                    + ", hasInstancesAssignedByDefaultBundling="
                    + hasUnconfirmedInstances
                    + ", cpuCoreFullCapacity=" + cpuCoreFullCapacity
                    + ", cpuCoreSubCapacity=" + cpuCoreSubCapacity
                    + ", pvuFullCapacity=" + pvuFullCapacity
                    + ", pvuSubCapacity=" + pvuSubCapacity
                    + ", defaultRuleSavingFull=" + defaultRuleSavingFull
                    + ", defaultRuleSavingSub=" + defaultRuleSavingSub
                    + ", aggregationPending=" + aggregationPending
                    + ", allInstancesExcluded=" + allInstancesExcluded
                    + ", hasInstancesOnSharedDisks="
                        + hasInstancesOnSharedDisks;
        }
    }

}
