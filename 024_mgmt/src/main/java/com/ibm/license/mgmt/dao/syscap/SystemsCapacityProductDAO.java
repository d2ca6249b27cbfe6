/*
 * Reads one row per product for the Systems Capacity page, with its core capacity and status
 * flags, and returns the rows either as read-only value objects or as a count. Both queries begin
 * with the same WITH block: instance-level temporary tables reused from
 * SystemsCapacityInstanceDAO, then a per-product summary. A subquery then joins that summary with
 * the software catalog and with the aggregated core values valid at the latest aggregation date.
 * findProducts and findProducts_count pass the same cycle id and filters, so the count agrees with
 * the list. Insert, load and update always throw.
 */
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
 * DAO for the main Product table on the Systems Capacity Page.
 */
public class SystemsCapacityProductDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Acme Widgets Ltd. 2001,2010. " +
        "All rights reserved.";

    // The temporary tables are shared by the following 2 queries
    private static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO = SystemsCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO;

    /**
     * Column list for the outer SELECT of SQL_GET_PRODUCTS. Its order must match the positional
     * reads in createVOFromResultSet, so a column added or moved here shifts every later field
     * there.
     */
    private static final String  SQL_ALL_PRODUCTS_OUTER  = 
                     "	product_id,  " +
                     "	product_name,   " +
                     "	product_version,     product_name_full, " +
                     "	cpu_core_capacity, " +
                     "	sub_capacity_eligible, " +
                     "	has_default_assignments, " +
                     "	aggregation_pending, " +
                     "	all_instances_excluded, " +
                     "	has_remote_instances ";
    
    /**
     * The product_info entry groups instance rows by product. aggr_pending is 1 when any instance
     * has aggr_pending = 1 or the product appears in the pending list. has_default_assignments is
     * 1 when any instance has a non-null base_property_id. all_instances_excluded is 1 only when
     * no instance has is_included = 1; for example, is_included values (0,0) give MAX 0 and a flag
     * of 1, while (0,1) give 0. HAVING drops products whose instances all have a null
     * type_charged.
     */
    private static final String SQL_TEMPORARY_TABLES = 
           "WITH " +
           SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO + ", " +
           
           // temp table for products pending aggregation for max Aggregation Date
           "product_stg_aggr_pending_for_max_aggr_date (product_id) AS " +
        	       "	(SELECT DISTINCT " +         
        	       "		 prod_id "+ 
        	       "	 FROM " +        
          	       "		 pvu_aggr_pending_for_max_aggr_date), " +
  
           "product_info (product_id, aggr_pending, has_default_assignments, all_instances_excluded, has_remote_instances) AS "+
        	       "	(SELECT "+       
        	       "		 prod_inv_full_instance_info.product_id, " +           
        	       "		 CASE " +
        	       "			WHEN  " +
        	       "				MAX (prod_inv_full_instance_info.aggr_pending) = 1 OR " +
        	       "				COUNT (product_stg_aggr_pending_for_max_aggr_date.product_id) <> 0 " +
        	       "			THEN 1 " +
        	       "			ELSE 0 " + 
        	       "		 END AS aggr_pending, "+
                       "        CASE WHEN COUNT (prod_inv_full_instance_info.base_property_id) <> 0 THEN 1 ELSE 0 END AS has_default_assignments, "+
        	       "		 CASE WHEN MAX (prod_inv_full_instance_info.is_included) = 0 THEN 1 ELSE 0 END AS all_instances_excluded, "+
        	       "		 MAX (prod_inv_full_instance_info.is_remote) AS has_remote_instances " + 
                       "	 FROM " +
                       "        prod_inv_full_instance_info " +
            	       "	 LEFT JOIN " +
        	       "		 product_stg_aggr_pending_for_max_aggr_date " +
        	       "	 ON " +
        	       "		 product_stg_aggr_pending_for_max_aggr_date.product_id = prod_inv_full_instance_info.product_id " +                        
        	       "	 GROUP BY " +
                       "        prod_inv_full_instance_info.product_id " +
                       "	 HAVING " +
                       "        COUNT (prod_inv_full_instance_info.type_charged) <> 0 " +
        	       ") ";
    
    /**
     * max_aggr_date is joined on 1=1, so each product_info row is paired with every max_aggr_date
     * row. Only catalog products with is_stg = 1 are kept. The left join picks the stg_rel_aggr
     * period that contains that date. When no period matches, hwm_cores_sub is null, so neither
     * CASE takes its WHEN branch: cpu_core_capacity comes out null and sub_capacity_eligible comes
     * out 1. A value of -1 means no sub-capacity figure exists; for example, sub = -1 with full =
     * 8 gives a capacity of 8 and an eligibility of 0.
     */
    private static final String SQL_GET_PRODUCTS_SUBQUERY = 
           "SELECT "+ 
           "        product_info.product_id \t\t\t\t\t\t\tAS product_id     , "+
           "        swproduct.display_name   \t\t\t\t\t\t\tAS product_name   , "+
           "        swproduct.version        \t\t\t\t\t\t\tAS product_version, "+
           "        swproduct.display_name || ' ' || swproduct.version AS product_name_full\t   , "+
           "        CASE "+
           "\t\t\tWHEN stg_rel_aggr.hwm_cores_sub = -1 THEN stg_rel_aggr.hwm_cores_full "+ 
           "\t\t\tELSE stg_rel_aggr.hwm_cores_sub "+ 
           "        END \t\t\t\t\t\t\t\t\t\t\t\tAS cpu_core_capacity   , "+ 
           "\t\t CASE "+
           "\t\t\tWHEN stg_rel_aggr.hwm_cores_sub = -1 THEN 0 "+
           "\t\t\tELSE 1 "+
           "\t\t END \t\t\t\t\t\t\t\t\t\t\t\tAS sub_capacity_eligible   , "+
           "        product_info.has_default_assignments\t\t\t\tAS has_default_assignments , "+
           "        product_info.aggr_pending\t\t\t\t\t\t\tAS aggregation_pending \t   , "+ 
           "\t\t product_info.all_instances_excluded \t\t\t\tAS all_instances_excluded  , "+ 
           "\t\t product_info.has_remote_instances \t\t\t\t\tAS has_remote_instances "+ 
           "FROM "+ 
           "        product_info product_info INNER JOIN max_aggr_date max_aggr_date ON "+ 
           "\t\t\t\t1=1 "+
           "INNER JOIN swcat.swproduct swproduct ON "+
           "        swproduct.id     = product_info.product_id "+
           "    AND swproduct.is_stg = 1 "+
           "LEFT JOIN adm.stg_rel_aggr stg_rel_aggr ON "+
           "        stg_rel_aggr.prod_id     = product_info.product_id "+
           "    AND stg_rel_aggr.start_date <= max_aggr_date.date "+
           "    AND stg_rel_aggr.end_date   >= max_aggr_date.date ";

    /**
     * The subquery is wrapped as the derived table "products", so conditions built from the
     * filters can refer to its output names, such as product_name_full, rather than the underlying
     * table columns.
     */
    private static final String SQL_GET_PRODUCTS =
    	   SQL_TEMPORARY_TABLES+
           "SELECT "+
           SQL_ALL_PRODUCTS_OUTER+
           "FROM "+
           "("+
           SQL_GET_PRODUCTS_SUBQUERY + 
           ") AS products ";
    
    /**
     * Uses the same temporary tables and subquery as SQL_GET_PRODUCTS but selects only COUNT(1),
     * so paging totals agree with the listed rows for the same filters.
     */
    private static final String SQL_GET_PRODUCTS_COUNT =
    	   SQL_TEMPORARY_TABLES+
           "SELECT "+
           "COUNT(1) "+ 
           "FROM "+
           "("+
           SQL_GET_PRODUCTS_SUBQUERY + 
           ") AS products ";
    
    public SystemsCapacityProductVO[] findProducts(long cycleId, FiltersContainer filtersContainer) throws SlmException
    {
        // The cycle id is the only bind parameter. "WHERE" is passed together with the filters for
        // the conditions they add.
        List list = loadMultipleVO(SQL_GET_PRODUCTS, SystemsCapacityProductVO.class, "WHERE", filtersContainer, new Object[]{Long.valueOf(cycleId)});
        
        // Copies the untyped list into a typed array. When no product matches, the result is an
        // empty array.
        SystemsCapacityProductVO[] array = new SystemsCapacityProductVO[list.size()];
        list.toArray(array);
        
        return array;
    }
    
    public int findProducts_count(long cycleId, FiltersContainer filtersContainer) throws SlmException
    {
        // Must be given the same cycleId and filters as findProducts for its count to describe
        // that result.
        return countVO(SQL_GET_PRODUCTS_COUNT, "WHERE", filtersContainer, Long.valueOf(cycleId));
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#createVOFromResultSet(ResultSet)
     */
    protected SystemsCapacityProductVO createVOFromResultSet(ResultSet rs) throws SQLException
    {
        // Columns are read by position starting at 1, following the order in
        // SQL_ALL_PRODUCTS_OUTER.
        int i = 1;
        
        SystemsCapacityProductVO vo = new SystemsCapacityProductVO();

        vo.productId                = DB2Utility.getLong(rs,    i++);
        vo.productName              = DB2Utility.getString(rs,  i++);
        vo.productVersion           = DB2Utility.getString(rs,  i++);
        i++; // skip the product_name_full column, otherwise the following fields are shifted by one
        // Column 5 can be null when no aggregation period matched, hence the Integer field and the
        // optional read.
        vo.cpuCoreCapacity          = DB2Utility.getOptInteger(rs, i++);
        vo.subCapacityEligible      = DB2Utility.getBoolean(rs, i++);
        // has_default_assignments fills hasUnconfirmedInstances, and has_remote_instances (two
        // reads below) fills hasInstancesOnSharedDisks, so the SQL and field names differ.
        vo.hasUnconfirmedInstances  = DB2Utility.getBoolean(rs, i++);
        vo.aggregationPending       = DB2Utility.getBoolean(rs, i++);
        vo.everyInstanceExcluded    = DB2Utility.getBoolean(rs, i++);
        vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, i++);
        return vo;
    }

    /**
     * Not supported by this DAO!  
     */
    protected void doInsert(Connection con, List<DAO.PersistentVO> vosToInsert) throws SlmException
    {
        // The DAO is read-only: each write or single-row load path logs and then throws
        // SlmException with the same message code.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityProductDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Not supported by this DAO!
     */
    protected PersistentVO doLoad(Connection con, long prodId) throws SlmException
    {
        trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityProductDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Not supported by this DAO!
     */
    protected void doUpdate(Connection con, List<DAO.PersistentVO> vosToUpdate) throws SlmException
    {
        trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityProductDAO"); 
        throw new SlmException("CODIF0667E");
    }
    
    /**
     * Value Object for the main products table on the Systems Capacity Page
     */
    public static class SystemsCapacityProductVO extends PersistentVO
    {
        /////////////////////
        // D A T A     F I E L D S

        private long productId;
        private String productName;
        private String productVersion;

        private boolean hasUnconfirmedInstances;
        /**
         * Null when the product had no aggregation row covering the latest aggregation date.
         */
        private Integer cpuCoreCapacity;

        private boolean aggregationPending;
        private boolean everyInstanceExcluded;
        private boolean hasInstancesOnSharedDisks;
        private boolean subCapacityEligible ;

        /////////////////////
        // G E T T E R S

        public boolean isAggregationPending()
        {
            return aggregationPending;
        }

        public Integer getCpuCoreCapacity()
        {
            return cpuCoreCapacity;
        }

        public boolean hasUnconfirmedInstances()
        {
            return hasUnconfirmedInstances;
        }
        
        public long getProductId()
        {
            return productId;
        }
       
        public String getProductName()
        {
            return productName;
        }

        public String getProductVersion()
        {
            return productVersion;
        }
        
        public boolean isEveryInstanceExcluded()
        {
            return everyInstanceExcluded;
        }

        public boolean hasInstancesOnSharedDisks()
        {
            return hasInstancesOnSharedDisks;
        }
        
        public boolean isSubCapacityEligible()
        {
            return subCapacityEligible;
        }

        /**
         * Private, so instances are created only inside the enclosing DAO, which sets the fields
         * directly in createVOFromResultSet.
         */
        private SystemsCapacityProductVO()
        {
            super();
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            // Lists every data field; cpuCoreCapacity prints as "null" when no capacity was found.
            return "SystemsCapacityProductVO: productId=" + productId + ", productName="+productName+", productVersion="+productVersion+", hasUnconfirmedInstances="+hasUnconfirmedInstances+", cpuCoreCapacity="+cpuCoreCapacity+", subCapacityEligible="+subCapacityEligible+", aggregationPending="+aggregationPending+", everyInstanceExcluded="+everyInstanceExcluded+", hasInstancesOnSharedDisks="+hasInstancesOnSharedDisks;
        }
    }

}
