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
 * DAO for the Analyze Capacity Page Product view.
 */
public class AnalyzeCapacityProductDAO extends DAO {
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
                                    "All rights reserved.";

    /**
     * This column order is the positional contract read by fillProductVO, indexes 1 to 14.
     * Inserting, removing or reordering a column shifts every later read there. The names are the
     * aliases given in SQL_GET_PRODUCTS_SUBQUERY, the only names visible outside the products
     * subquery.
     */
    private static final String SQL_ALL_PRODUCTS_OUTER = 
        "\tproduct_id,  " +
        "\tproduct_name,   " +
        "\tproduct_version,     product_name_full, " +
        "\tcpu_core_full_capacity, " +
        "\tcpu_core_sub_capacity, " +
        "\tpvu_full_capacity, " +
        "\tpvu_sub_capacity, " +
        "\tdefault_rule_saving_full,  " +
        "\tdefault_rule_saving_sub,  " +
        "\thas_default_assignments, " +
        "\taggregation_pending, " +
        "\tall_instances_excluded, " +
        "\thas_remote_instances ";

    /**
     * See a description of used temporary tables at the declaration of
     * SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO
     */
    private static final String SQL_TEMPORARY_TABLES =
        "WITH " + AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO +
        ", " +
        
        "product_pvu_aggr_pending_for_max_aggr_date (product_id) AS " +
        "\t(SELECT DISTINCT " +
        "\t\t prod_id " +
        "\t FROM " +
        "\t\t pvu_aggr_pending_for_max_aggr_date), " +

        "product_info (product_id, aggr_pending, has_default_assignments, all_instances_excluded, has_remote_instances) AS " +
        "\t(SELECT " +
        "\t\t swprod_hier.product_id, " +
        "\t\t CASE " +
        "\t\t\tWHEN  " +
        
        /**
         * Aggr pending if either is true:
         * - the max instance record for the instance (all the instances on which product is installed)
         *   has aggr_pending set to 1
         * - the product is in pvu_aggr_pending_for_max_aggr_date
         */
        "\t\t\t\tMAX (prod_inv_full_instance_info.aggr_pending) = 1 OR " +
        "\t\t\t\tCOUNT (product_pvu_aggr_pending_for_max_aggr_date.product_id) <> 0  " + 
        "\t\t\tTHEN 1 " +
        "\t\t\tELSE 0 " +
        "\t\t END AS aggr_pending," +

        // At Least One product Inventory uses the default WorkLoad and/or 'Not Set' SubCapacityReduction
        "        CASE WHEN COUNT (prod_inv_full_instance_info.base_property_id) <> 0 THEN 1 ELSE 0 END AS has_default_assignments, " +
        // All instances Excluded if all product Inventory is_included set to 0. 
        "\t\t CASE WHEN MAX (prod_inv_full_instance_info.is_included) = 0 THEN 1 ELSE 0 END AS all_instances_excluded, " +
        // Any remote instance
        "\t\t MAX (prod_inv_full_instance_info.is_remote) AS has_remote_instances " +

        "\t FROM " +
            // product for which technological data has been gathered
        "        swcat.swprod_hier swprod_hier " +
        "\t LEFT JOIN " +
            // SWL instances
        "\t\t prod_inv_full_instance_info " +
        "\t ON " +
        "        prod_inv_full_instance_info.product_id = swprod_hier.release_id " +
        "\t LEFT JOIN " +
            // products on instances with aggr pending (product VMs)
        "\t\t product_pvu_aggr_pending_for_max_aggr_date  " +
        "\t ON " +
        "\t\t product_pvu_aggr_pending_for_max_aggr_date.product_id = swprod_hier.release_id " +
        "\t GROUP BY " +
        "        swprod_hier.product_id " +
            // at least one installation on products (including instance parents!)
        "\t HAVING " +
        "        COUNT (prod_inv_full_instance_info.type_charged) <> 0 " +
        ") ";

    /**
     * Aggregation pending information for a particular product
     *
     * Main results are aggr_pending:
     *  - 0 when there are no aggregation pending records for both instance
     *    and any related VMs
     *  - 1 if there are aggregation pending records for either instance
     *    or any related VMs
     * Instance is taken from the main table (prod_inv)
     * VMs are taken from the pvu_aggr_pending_for_max_aggr_date/prod_id = -1
     *
     * These inner tables are used (connected with left joins):
     * 1. instance (and product) from the main query
     * 2. left join aggr_pending_for_instance
     * 3. left join aggr_pending_for_vm
     *
     * The product is matched either by its product id or by its release id.
     */
    private static final String SQL_GET_AGGR_PENDING =
        "WITH " + AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO +
        ", " +
        
        "aggregation_pending_info (product_id, aggr_pending) AS " +
        "\t(SELECT DISTINCT " +
        "\t\tproduct_id," +
        " \t\tCASE " +
        "\t\t\tWHEN " +
        "\t\t\t\t\taggr_pending_for_instance.prod_id IS NULL " +
        "\t\t\t\tAND aggr_pending_for_vm.prod_id IS NULL " +
        "\t\t\tTHEN 0 " +
        "\t\t\tELSE 1 " +
        "\t\tEND AS aggr_pending " +
        "\t FROM " +
        "\t\tprod_inv " +
        "\t LEFT JOIN " +
        "\t\tpvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance " +
        "\t ON " +
        "\t\t\taggr_pending_for_instance.target_id = prod_inv.agent_id " +
        "\t\tAND aggr_pending_for_instance.prod_id = prod_inv.product_id " +
        "\t LEFT JOIN " +
        "\t\tpvu_aggr_pending_for_max_aggr_date aggr_pending_for_vm " +
        "\t ON " +
        "\t\t\taggr_pending_for_vm.target_id = prod_inv.agent_id " +
        // VM aggregation pending records use product id -1
        "\t\tAND aggr_pending_for_vm.prod_id = " + -1L + " ), " +

        "product_pvu_aggr_pending_for_max_aggr_date (product_id) AS " +
        "\t(SELECT DISTINCT " +
        "\t\t prod_id " +
        "\t FROM " +
        "\t\t pvu_aggr_pending_for_max_aggr_date) " +
        
        "SELECT " +
        "\tCASE " +
        "\t\tWHEN  " +

        /**
         * Aggr pending if either is true:
         * - the max instance record for the instance (all the instances on which product is installed)
         *   has aggr_pending set to 1
         * - the product is in pvu_aggr_pending_for_max_aggr_date
         */
        "\t\t\t\tMAX(aggregation_pending_info.aggr_pending) = 1 " +
        "\t\t\tOR\tCOUNT(product_pvu_aggr_pending_for_max_aggr_date.product_id) <> 0  " +
        "\t\tTHEN 1 " +
        "\t\tELSE 0 " +
        "\tEND AS aggr_pending " +
        "FROM " +
            // product for which technological data has been gathered
        "\tswcat.swprod_hier swprod_hier " +
        "LEFT JOIN " +
        "\taggregation_pending_info " +
        "ON " +
        "   aggregation_pending_info.product_id = swprod_hier.release_id " +
        "LEFT JOIN " +
            // products on instances with aggr pending (product VMs)
        "\tproduct_pvu_aggr_pending_for_max_aggr_date  " +
        "ON " +
        "\tproduct_pvu_aggr_pending_for_max_aggr_date.product_id = swprod_hier.release_id " +
        "WHERE " +
        "\tswprod_hier.product_id = ? OR " +
        "\tswprod_hier.release_id = ? ";

    /**
     * The INNER JOIN on 1=1 pairs each product row with every max_aggr_date row so that
     * max_aggr_date.date can be used in the prd_aggr range test; if max_aggr_date has no rows, no
     * product is returned. prd_aggr is a LEFT JOIN, so a product with no aggregation row valid on
     * that date is kept with NULL capacities, which fillProductVO reads as -1. The swproduct INNER
     * JOIN drops every product whose is_pvu is not 1. product_info comes from
     * SQL_TEMPORARY_TABLES, whose HAVING keeps only products with at least one non-NULL
     * type_charged among joined instances. product_pvu_aggr_pending_for_max_aggr_date is DISTINCT,
     * so it matches at most one row per release id and does not multiply instance rows in those
     * aggregates.
     */
    private static final String SQL_GET_PRODUCTS_SUBQUERY =
        /**
         * Final select - all the columns of all the products
         */
        "SELECT " +
        "        product_info.product_id \t\t\t\t\t\t\tAS product_id     , " +
        "        swproduct.display_name   \t\t\t\t\t\t\tAS product_name   , " +
        "        swproduct.version        \t\t\t\t\t\t\tAS product_version, " +
        "        swproduct.display_name || ' ' || swproduct.version AS product_name_full\t   , " +
        "        prd_aggr.hwm_cores_full           \t\t\t\t\tAS cpu_core_full_capacity  , " +
        "        prd_aggr.hwm_cores_sub            \t\t\t\t\tAS cpu_core_sub_capacity   , " +
        "        prd_aggr.hwm_pvu_full             \t\t\t\t\tAS pvu_full_capacity       , " +
        "        prd_aggr.hwm_pvu_sub              \t\t\t\t\tAS pvu_sub_capacity        , " +
        "        prd_aggr.default_rule_saving_full \t\t\t\t\tAS default_rule_saving_full, " +
        "        prd_aggr.default_rule_saving_sub  \t\t\t\t\tAS default_rule_saving_sub , " +
        "        product_info.has_default_assignments\t\t\t\tAS has_default_assignments , " +
        "        product_info.aggr_pending\t\t\t\t\t\t\tAS aggregation_pending \t   , " +
        "\t\t product_info.all_instances_excluded \t\t\t\tAS all_instances_excluded, " +
        "\t\t product_info.has_remote_instances \t\t\t\t\tAS has_remote_instances " +
        /**
         * product_info - pvu aggregation pending information with flags has default assignments,
         * all instances excluded and has remote instances.
         *
         * product_id 		Id of the product.
         * aggr_pending 	Flag indicating product is in aggregation pending, ie: still waiting for aggregation to be run.
         * has_default_assignments 	Flag indicating any product Inventory (owned by this product_id) 
         *                          has an instance property assigned by default.
         * has_remote_instances 	Flag indicating any product Inventory (owned by this product_id) is marked as remote.
         * all_instances_excluded 	Flag indicating all is_included flags under this product_id are set to 0.
         */
        "FROM " +
        "        product_info product_info " +
        "INNER JOIN " +
        "max_aggr_date max_aggr_date " +
        "ON " +
        "\t\t\t\t1=1 " +
        "INNER JOIN " +
            // exclude non-PVU products from the list
        "swcat.swproduct swproduct " +
        "ON " +
        "        swproduct.id     = product_info.product_id " +
        "    AND swproduct.is_pvu = 1 " +
        "LEFT JOIN " +
            // Product aggregation valid on the max aggregation date
        "adm.prd_aggr prd_aggr " +
        "ON " +
        "        prd_aggr.prod_id     = product_info.product_id " +
        "    AND prd_aggr.start_date <= max_aggr_date.date " +
        "    AND prd_aggr.end_date   >= max_aggr_date.date ";
        
    /**
     * Products with
     * - aggregation pending status
     * - CPU count and PVU count
     * - Saved with and without full product entitlement
     * Temporary tables are applied and then SQL_GET_PRODUCTS_SUBQUERY is used
     */
    private static final String SQL_GET_PRODUCTS =
        SQL_TEMPORARY_TABLES + 
        "SELECT " +
        SQL_ALL_PRODUCTS_OUTER +
		"FROM " +
			"(" + SQL_GET_PRODUCTS_SUBQUERY +
			") AS products ";
 
    /**
     * Count query
     * Products with
     * - aggregation pending status
     * - CPU count and PVU count
     * - Saved with and without full product entitlement
     * Temporary tables are applied and then SQL_GET_PRODUCTS_SUBQUERY is used
     */
    private static final String SQL_GET_PRODUCTS_COUNT =
        SQL_TEMPORARY_TABLES + 
        "SELECT COUNT(1) " +
        "FROM " +
        	"(" + SQL_GET_PRODUCTS_SUBQUERY +
	        ") AS products ";
 
    /**
     * Retrieves the list of AnalyzeCapacityProductVOs for the specified
     * customer and based on filtering/sorting/paging parameters
     *
     * @param customerId
     * @param filterCont is a reference to a filters container specifying filtering,
     *                  sorting and paging operations to be applied on the result set.
     * @return  List of analyze capacity product VOs
     */
    public AnalyzeCapacityProductVO[] getProducts(long customerId,
        FiltersContainer filterCont) throws SlmException {
        
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        List products = new ArrayList();

        try
        {
            pstmt = FilterHelper.createPreparedStatement(con, SQL_GET_PRODUCTS,
                "WHERE", filterCont);
            int pos = 1;
            // The SQL written in this class adds no '?' to SQL_GET_PRODUCTS, so position 1 belongs
            // to the shared temp-table prefix.
            DB2Utility.setLong(pstmt, pos++, customerId);
            rset = pstmt.executeQuery();

            int remaining = Integer.MAX_VALUE, i = 0;
            // A null container means no paging, and every row is returned.
            if (filterCont != null) {
                // absolute(n) leaves the cursor on row n, so the following next() yields row n+1
                // and rowStart acts as the number of rows skipped; absolute(0) puts it before the
                // first row. A start past the last row makes next() return false and gives an
                // empty array. JDBC throws SQLException from absolute on a forward-only result
                // set.
                rset.absolute(filterCont.getRowStart());
                remaining = filterCont.getRowCount();
            }

            // rset.next() runs before the page check, so when the page is full the cursor moves
            // one row past the last row read and that row is dropped. Example: rowStart 20 and
            // rowCount 10 read rows 21 to 30; rowCount 0 reads nothing.
            while (rset.next() && i++ < remaining) {
                AnalyzeCapacityProductVO vo = new AnalyzeCapacityProductVO();
                fillProductVO(vo, rset);
                products.add(vo);
            }
        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle,
                "getProducts(" + customerId + ", fc)");

            // SQL errors are traced with the customer id and rethrown as SlmException, so callers
            // never receive SQLException.
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            // Runs after the return and after the rethrow alike. The result set is closed first,
            // then the statement, and the connection is released last.
            DB2Utility.close(rset);
            DB2Utility.close(pstmt);

            releaseConnection(con);
        }

        AnalyzeCapacityProductVO[] retVal = new AnalyzeCapacityProductVO[products.size()];
        products.toArray(retVal);

        return retVal;
    }

    /**
     * Retrieves a count of AnalyzeCapacityProductVOs for the specified
     * customer and based on filtering parameters
     *
     * @param customerId
     * @param cont is a reference to a filters container specifying filtering,
     *                  sorting and paging operations to be applied on the result set.
     * @return  Product count
     */
    public int getProducts_count(long customerId,
        FiltersContainer cont) throws SlmException {

        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        
        try {
        	
        	// create a copy of the container and remove the sorted columns -
        	// this will prevent joins on unneeded tables
        	FiltersContainer fc = new FiltersContainer(cont);
        	fc.clearSortedColumns();
        	
            // Uses the same temp tables and subquery as getProducts with the same filters, so the
            // count matches the rows getProducts pages through.
            pstmt = FilterHelper.createPreparedStatement(con, SQL_GET_PRODUCTS_COUNT,
                "WHERE", fc);
            int pos = 1;
            DB2Utility.setLong(pstmt, pos++, customerId);
            rset = pstmt.executeQuery();

            DB2Utility.forceNextResultSet(rset);
            return DB2Utility.getInteger(rset, 1);

        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle,
                "getProductCountForCustomer_count(" + customerId + ", fc)");

            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(pstmt);

            releaseConnection(con);
        }    	
    }

    /**
     * Returns aggregation pending information about a product
     *
     * @param productId
     * @param swProductId
     * @return true/false or exception
     */
    public boolean isAggrPendingPresent(long productId, long swProductId)
        throws SlmException
    {
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        
        try
        {
        	// SQL_GET_AGGR_PENDING aggregates without GROUP BY, so it always yields exactly one
        	// row. If no swprod_hier row matches, MAX gives NULL and COUNT gives 0, the CASE falls
        	// to ELSE 0 and the result is false.
        	pstmt = con.prepareStatement(SQL_GET_AGGR_PENDING);
            int pos = 1;
            // SQL_GET_AGGR_PENDING has only two '?' of its own, both in the final WHERE clause.
            // They are the last two positions and both take swProductId, so it matches either a
            // product id or a release id. Position 1 falls in the shared temp-table prefix.
            DB2Utility.setLong(pstmt, pos++, productId);
            DB2Utility.setLong(pstmt, pos++, swProductId);
            DB2Utility.setLong(pstmt, pos++, swProductId);
            rset = pstmt.executeQuery();

            DB2Utility.forceNextResultSet(rset);
            return DB2Utility.getBoolean(rset, 1);

        }
        catch (SQLException sqle)
        {
            DB2Utility.traceSQLException(sqle,
            		"isAggrPendingPresent(" + productId + ", " + swProductId + ")");

            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
            DB2Utility.close(rset);
            DB2Utility.close(pstmt);

            releaseConnection(con);
        }
    }

    /**
     * Fill in the ProductVO based on the given result set.
     *
     * @param pVO is a reference to a ProductVO that needs to be filled
     * @param rset is a reference to a result set that hosts product info
     */
    private void fillProductVO(AnalyzeCapacityProductVO pVO, ResultSet rset) throws SQLException {

        int i = 1;

        pVO.productId          		= DB2Utility.getLong(rset, i++);
        pVO.productName        		= DB2Utility.getString(rset, i++);
        pVO.productVersion    		= DB2Utility.getString(rset, i++);
                                 	
                                 	// Column 4 is skipped so the indexes below stay aligned with
                                 	// SQL_ALL_PRODUCTS_OUTER.
                                 	++i; // Full product name - filter
                                 	
        // NULL capacities, from products with no prd_aggr row valid on the max aggregation date,
        // become -1, which keeps them distinct from a real 0.
        pVO.cpuCoreFullCapacity 	= DB2Utility.getOptInt(rset, i++, -1);
        pVO.cpuCoreSubCapacity  	= DB2Utility.getOptInt(rset, i++, -1);
        pVO.pvuFullCapacity     	= DB2Utility.getOptInt(rset, i++, -1);
        pVO.pvuSubCapacity      	= DB2Utility.getOptInt(rset, i++, -1);
        pVO.defaultRuleSavingFull 	= getDefaultRuleSaving(rset, i++);
        pVO.defaultRuleSavingSub 	= getDefaultRuleSaving(rset, i++);
        // Reads has_default_assignments, which is 1 when any joined instance has a non-NULL
        // base_property_id.
        pVO.hasUnconfirmedInstances = DB2Utility.getBoolean(rset, i++);
        if (!pVO.hasUnconfirmedInstances) {
        	// no instances with default assignments, so there are no default rule savings.
        	pVO.defaultRuleSavingFull = 0;
        	pVO.defaultRuleSavingSub = 0;
        }
        pVO.aggregationPending	    = DB2Utility.getBoolean(rset, i++);
        pVO.allInstancesExcluded	= DB2Utility.getBoolean(rset, i++);
        // Filled from has_remote_instances, the MAX of is_remote, so one remote instance is enough
        // to set it.
        pVO.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rset, i++);
    }

    /**
     * Make sure NULL is not returned - replace it with 0
     * 
     * @param rset the returning resultset with PVU count
     * @param offset offset where the PVU is retrieved
     * @return PVU saving or 0
     * @throws SQLException 
     */
    private int getDefaultRuleSaving(ResultSet rset, int offset) throws SQLException {
    	// NULL reads as 0 and -1 also becomes 0, so the result is never NULL or -1. Other negative
    	// values pass through unchanged.
    	int pvuSaving = DB2Utility.getNotNullInteger(rset, offset, 0);
    	
    	// -1 means no saving
    	if (pvuSaving == -1) {
    		return 0;
    	}
    	
    	return pvuSaving;
    }
    
    /**
     * This DAO is read-only. Insert, load and update always trace and then throw SlmException with
     * CODIF0667E.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos)
        throws SlmException 
    {
    	trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityProductDAO");
    	throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long id) throws SlmException {
    	trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityProductDAO");
    	throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> vos) throws SlmException {
    	trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityProductDAO");
    	throw new SlmException("CODIF0667E");
    }
    
    // a helper structure with read-only accessors
    public static class AnalyzeCapacityProductVO extends PersistentVO {
        /**
         * These fields are assigned only by fillProductVO in the enclosing DAO. Capacities hold -1
         * when no aggregation row was found. The saving fields are never -1 and are 0 whenever
         * hasUnconfirmedInstances is false.
         */
        private long    productId;
        private String  productName;
        private String  productVersion;
		private boolean hasUnconfirmedInstances;
        private	int     cpuCoreFullCapacity; // full capacity
        private	int     cpuCoreSubCapacity;  // sub-capacity
        private	int     pvuFullCapacity;     // full capacity aggregated
        private	int     pvuSubCapacity;      // sub capacity aggregated
        private int     defaultRuleSavingFull; // full capacity not confirmed, should be checked against auto assignment rule
        private	int     defaultRuleSavingSub;  // sub capacity not confirmed, should be checked against auto assignment rule
        private boolean aggregationPending;  // aggregation outdated
        private	boolean allInstancesExcluded; // all instances are excluded from PVU calculation.
        private	boolean hasInstancesOnSharedDisks; // is part of instance on shared disks.

        public boolean isAggregationPending() {
			return aggregationPending;
		}

		public int getCpuCoreFullCapacity() {
			return cpuCoreFullCapacity;
		}

		public int getCpuCoreSubCapacity() {
			return cpuCoreSubCapacity;
		}

		public boolean  hasUnconfirmedInstances() {
			return hasUnconfirmedInstances;
		}

		public long getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public int getPvuFullCapacity() {
			return pvuFullCapacity;
		}

		public int getPvuSubCapacity() {
			return pvuSubCapacity;
		}

		public int getDefaultRuleSavingFull() {
			return defaultRuleSavingFull;
		}

		public int getDefaultRuleSavingSub() {
			return defaultRuleSavingSub;
		}

		public String getProductVersion() {
			return productVersion;
		}

		public boolean  areAllInstancesExcluded() {
			return allInstancesExcluded;
		}

		public boolean  hasInstancesOnSharedDisks() {
			return hasInstancesOnSharedDisks;
		}
		
        /**
         * The constructor is private, so only the enclosing DAO creates instances. Outside it, the
         * values can only be read through the getters.
         */
        private AnalyzeCapacityProductVO() {}
    
        @Override
        public String toString() {
    		return
    			"AnalyzeCapacityProductVO: " +
    			"productId=" + productId +
    			", productName=" + productName + 
    			", productVersion=" + productVersion +
    			", hasInstancesAssignedByDefaultBundling=" + hasUnconfirmedInstances +
    			", cpuCoreFullCapacity=" + cpuCoreFullCapacity +
    			", cpuCoreSubCapacity=" + cpuCoreSubCapacity +
    			", pvuFullCapacity=" + pvuFullCapacity +
    			", pvuSubCapacity=" + pvuSubCapacity +
    			", defaultRuleSavingFull=" + defaultRuleSavingFull +
    			", defaultRuleSavingSub=" + defaultRuleSavingSub +
    			", aggregationPending=" + aggregationPending +
    			", allInstancesExcluded=" + allInstancesExcluded +
    			", hasInstancesOnSharedDisks=" + hasInstancesOnSharedDisks;
    	}
    }
}
