package com.ibm.license.mgmt.dao.syscap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Provides access to Systems Capacity Product(s)
 */
public class SystemsCapacityProductDAO  extends DAO 
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * This reuses the instance DAO's WITH tables, so product figures are computed from the same
     * prod_inv_full_instance_info definition as the instance views.
     */
    private static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO 
        = SystemsCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO;

    //NOTE: These should always correspond with the column order read in createVOFromResultSet
    
    private static final String SQL_ALL_PRODUCTS_OUTER = 
        "\tproduct_id, "
        + " \tproduct_name, "
        + "  \tproduct_version, "
        + "    product_name_full, "
        + "	cpu_core_capacity, "
        + "	sub_capacity_eligible, "
        + "	has_default_assignments, "
        + "	aggregation_pending, "
        + "	all_instances_excluded, "
        + "	has_remote_instances "
        ;

    /**
     * The pending-product list is DISTINCT, so the LEFT JOIN matches at most one row per instance
     * row. The COUNT and MAX values in product_info are therefore not inflated by duplicates.
     */
    private static final String SQL_TEMPORARY_TABLES = 
        "WITH " 
        
        + SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO
        + ", "

        + "product_stg_aggr_pending_for_max_aggr_date (product_id) AS "
        + "	(SELECT DISTINCT "
        + "		 prod_id "
        + "	 FROM "
        + "		 pvu_aggr_pending_for_max_aggr_date), "
        
        + "product_info (product_id, aggr_pending, has_default_assignments, all_instances_excluded, has_remote_instances) AS "
        + "	(SELECT "
        + "		 prod_inv_full_instance_info.product_id, "
        + "		 CASE "
        + "\t\t\tWHEN  "
        + "				MAX (prod_inv_full_instance_info.aggr_pending) = 1 OR "
        + "				COUNT (product_stg_aggr_pending_for_max_aggr_date.product_id) <> 0 "
        + "			THEN 1 "
        + "			ELSE 0 "
        + "		 END AS aggr_pending, "
        + "        CASE WHEN COUNT (prod_inv_full_instance_info.base_property_id) <> 0 THEN 1 ELSE 0 END AS has_default_assignments, "
        + "		 CASE WHEN MAX (prod_inv_full_instance_info.is_included) = 0 THEN 1 ELSE 0 END AS all_instances_excluded, "
        + "		 MAX (prod_inv_full_instance_info.is_remote) AS has_remote_instances "
        + "	 FROM "
        + "        prod_inv_full_instance_info "
        + "	 LEFT JOIN "
        + "		 product_stg_aggr_pending_for_max_aggr_date "
        + "	 ON "
        + "		 product_stg_aggr_pending_for_max_aggr_date.product_id = prod_inv_full_instance_info.product_id "
        + "	 GROUP BY "
        + "        prod_inv_full_instance_info.product_id "
        + "	 HAVING "
        + "        COUNT (prod_inv_full_instance_info.type_charged) <> 0 "

        + ") "
    ; 


    
    /**
     * When hwm_cores_sub is -1, the full-capacity cores are reported and sub_capacity_eligible is
     * 0. If the LEFT JOIN finds no stg_rel_aggr row, hwm_cores_sub is NULL, "NULL = -1" is not
     * true, and the ELSE branches give a NULL capacity with sub_capacity_eligible 1.
     */
    private static final String SQL_GET_PRODUCTS_SUBQUERY = ""
        + "SELECT "
        + "        product_info.product_id 							AS product_id     ,"
        + "        swproduct.display_name   							AS product_name   ,"
        + "        swproduct.version        							AS product_version,"
        + "        swproduct.display_name || ' ' || swproduct.version AS product_name_full	   ,"
        + "        CASE 															"
        + "			WHEN stg_rel_aggr.hwm_cores_sub = -1 THEN stg_rel_aggr.hwm_cores_full 	"
        + "			ELSE stg_rel_aggr.hwm_cores_sub 										"
        + "        END 										AS cpu_core_capacity   , 		"
        + "		 CASE 																		"
        + "			WHEN stg_rel_aggr.hwm_cores_sub = -1 THEN 0 							"
        + "			ELSE 1 																	"
        + "		 END 										AS sub_capacity_eligible   ,"
        + "        product_info.has_default_assignments		AS has_default_assignments ,"
        + "        product_info.aggr_pending				AS aggregation_pending 	   , "
        + "		 product_info.all_instances_excluded 		AS all_instances_excluded  , "
        + "		 product_info.has_remote_instances 			AS has_remote_instances "
        + "FROM "
        + "        product_info product_info "
        + "INNER JOIN "
        + "        max_aggr_date max_aggr_date "
        + "ON "
        + "		1=1 "
        + "INNER JOIN "
        + "        swcat.swproduct swproduct "
        + "ON "
        + "        swproduct.id     = product_info.product_id "
        + "    AND swproduct.is_stg = 1"
        + " LEFT JOIN "
        + "        adm.stg_rel_aggr stg_rel_aggr "
        + "ON "
        + "        stg_rel_aggr.prod_id     = product_info.product_id "
        + "    AND stg_rel_aggr.start_date <= max_aggr_date.date"
        + "    AND stg_rel_aggr.end_date   >= max_aggr_date.date "
        ;

    private static final String SQL_GET_PRODUCTS = 
        SQL_TEMPORARY_TABLES
        + "SELECT "
        + SQL_ALL_PRODUCTS_OUTER
        + "FROM "
        + "("
        + SQL_GET_PRODUCTS_SUBQUERY
        + ") AS products "
        ;

    /**
     * Built from the same WITH tables and subquery as SQL_GET_PRODUCTS, so the count matches the
     * size of the list for the same filters.
     */
    private static final String SQL_GET_PRODUCTS_COUNT = 
        SQL_TEMPORARY_TABLES
        + "SELECT COUNT(1) "
        + "FROM "
        + "("
        + SQL_GET_PRODUCTS_SUBQUERY
        + ") AS products "
        ;
    
    
    
    /**
     * Get all systems capacity products
     * @param customerId customer ID
     * @param fc Instance of FiltersContainer that specifies the filtering to apply
     * @return list of registered systems capacity products
     * @throws SlmException
     */
    public SystemsCapacityProductVO[] findProducts(
            long customerId,
            FiltersContainer fc 
    ) throws SlmException{
        // The filter condition follows "WHERE" after the derived table "products", so filters must
        // use its outer column names. customerId is the only bind value passed here.
        List<SystemsCapacityProductVO> productList = loadMultipleVO(
                SQL_GET_PRODUCTS,
                SystemsCapacityProductVO.class,
                "WHERE", fc, 
                new Object[] {Long.valueOf(customerId)} 
        );  
        // The array is sized exactly to the list, so toArray fills it in place. An empty result
        // gives a zero-length array, never null.
        SystemsCapacityProductVO[] result = new SystemsCapacityProductVO[productList.size()]; 
        productList.toArray(result);
        return result;
    }
    
    /**
     * Get the count of all systems capacity products
     * @param customerId customer ID
     * @param fc Instance of FiltersContainer that specifies the filtering to apply
     * @return Count of registered systems capacity products
     * @throws SlmException
     */    
    public int findProducts_count(
            long customerId,
            FiltersContainer fc 
    ) throws SlmException
    {
        // This uses the same "WHERE" prefix and bind value as findProducts, so both methods filter
        // identically.
        return countVO(SQL_GET_PRODUCTS_COUNT, "WHERE", fc, Long.valueOf(customerId));
    }
    
    /**
     * Creates and populates a SystemsCapacityProductVO from a ResultSet.
     * The columns of the result set are read successively. 
     */
    @Override
    protected SystemsCapacityProductVO createVOFromResultSet(ResultSet rs) throws SQLException {
    	SystemsCapacityProductVO vo = new SystemsCapacityProductVO();
    	
    	int i = 1;
    	// Indexes are 1-based and follow SQL_ALL_PRODUCTS_OUTER exactly. Index 4
    	// (product_name_full) is skipped, has_default_assignments goes to hasUnconfirmedInstances,
    	// and has_remote_instances goes to hasInstancesOnSharedDisks. Adding or reordering a
    	// column there means shifting every read below it.
    	vo.productId = DB2Utility.getLong(rs, i++);
    	vo.productName = DB2Utility.getString(rs, i++);
    	vo.productVersion = DB2Utility.getString(rs, i++);
    	i++; // product_name_full is not stored
    	// cpu_core_capacity can be NULL when no stg_rel_aggr row covers the date, so it is read as
    	// an optional Integer rather than a primitive.
    	vo.cpuCoreCapacity = DB2Utility.getOptInteger(rs, i++);
    	vo.subCapacityEligible = DB2Utility.getBoolean(rs, i++);
    	vo.hasUnconfirmedInstances = DB2Utility.getBoolean(rs, i++);
    	vo.aggregationPending = DB2Utility.getBoolean(rs, i++);
    	vo.everyInstanceExcluded = DB2Utility.getBoolean(rs, i++);
    	vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, i++);
    	
    	return vo;
    }


    
    /**
     * VO object that stores the data for systems capacity products
     * 
     */
    public static class SystemsCapacityProductVO extends PersistentVO
    {
        private long productId;
        private String productName;
        private String productVersion;
        /**
         * Flag indicating whether product has Instances with unconfirmed capacity information
         */
        private boolean hasUnconfirmedInstances;
        /**
         * CPU core capacity
         */
        private Integer cpuCoreCapacity;
        /**
         * Indicates whether product has aggregation pending
         */
        private boolean aggregationPending;
        /**
         * True if all Instances Excluded for this product. Empty (no Instances) is false.
         */
        private boolean everyInstanceExcluded;

        /**
         * True if at least one Instance for the produce is on a shared disk. False if no Instances.
         */
        private boolean hasInstancesOnSharedDisks;
        
        /**
         * True if the product is eligible for sub-capacity, false otherwise
         */
        private boolean subCapacityEligible;
        
        
        /**
         * Indicates whether product has pending aggregation or not
         * @return true if product has aggregation pending, false otherwise
         */
        public boolean isAggregationPending() {
            return aggregationPending;
        }
        /**
         * Get CPU core capacity
         * @return CPU core capacity
         */
        public Integer getCpuCoreCapacity() {
            return cpuCoreCapacity;
        }

        /**
         * Check whether product has instances with unconfirmed CPU capacity.
         * @return true if there is at least unconfirmed 
         * Instance, false otherwise 
         */
        public boolean hasUnconfirmedInstances()
        {
            return hasUnconfirmedInstances;
        }

        /**
         * Get product ID
         */
        public long getProductId() {
            return productId;
        }

        /**
         * Get product name
         */
        public String getProductName() {
            return productName;
        }

        /**
         * Get product version
         */
        public String getProductVersion() {
            return productVersion;
        }
        
        /**
         * True if all Instances Excluded for this product. Empty (no Instances) is false.
         */
        public boolean isEveryInstanceExcluded() {
            return everyInstanceExcluded;
        }

        /**
         * True if at least one Instance for the produce is on a shared disk. False if no Instances.
         */
        public boolean hasInstancesOnSharedDisks() {
            return hasInstancesOnSharedDisks;
        }

        /**
         * True if the product is eligible for sub-capacity
         */
        public boolean isSubCapacityEligible() {
            return subCapacityEligible;
        }
        
        /**
         * The constructor is private, so instances are only created inside this DAO, through
         * createVOFromResultSet.
         */
        private SystemsCapacityProductVO() { }

        @Override
        public String toString() {
            return "SystemsCapacityProductVO: productId=" + productId
            + ", productName=" + productName
            + ", productVersion=" + productVersion
            + ", hasUnconfirmedInstances=" + hasUnconfirmedInstances            
            + ", cpuCoreCapacity=" + cpuCoreCapacity
            + ", subCapacityEligible=" + subCapacityEligible
            + ", aggregationPending=" + aggregationPending
            + ", everyInstanceExcluded=" + everyInstanceExcluded
            + ", hasInstancesOnSharedDisks=" + hasInstancesOnSharedDisks
            ;
        }
        
        
    }

    /**
     * This DAO does not support inserts
     */    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {

        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityProductDAO");
        // This DAO is read-only, so insert always fails with this error code.
        throw new SlmException("CODIF0667E");

    }

    /**
     * This DAO does not support loads
     */    
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {

        trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityProductDAO");
        // Loading by oid is not offered; products are only obtained through findProducts.
        throw new SlmException("CODIF0667E");

    }

    /**
     * This DAO does not support updates
     */    
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {

        trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityProductDAO");
        // Updates always fail, for the same reason as inserts.
        throw new SlmException("CODIF0667E");
    }
}
