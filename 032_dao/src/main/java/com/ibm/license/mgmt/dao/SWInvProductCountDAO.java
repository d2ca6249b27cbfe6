/*
 * Reads the software products that have current inventory records and reports, for one customer,
 * how many instances each has, together with product details, vendor, a usage-collection level and
 * a multi-instance discovery flag. Both public queries share one SQL prefix whose only placeholder
 * is the customer id. The list method pages through the filtered rows. The count method runs the
 * same prefix wrapped in count(1), so the two stay consistent for a paged view. Insert, load and
 * update are not supported and throw an SlmException.
 */
package com.ibm.license.mgmt.dao;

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

public class SWInvProductCountDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
    /**
     * Shared prefix of three CTEs. temp1 reads the IBM_USE_ONLY control value. tempPI counts, per
     * product, the prod_inv rows whose end_time falls on 9999-12-31, the still-open records. temp
     * joins those counts to product, vendor and, by LEFT JOIN, to the entitlement of the customer
     * bound to the single '?'. temp1 is joined by comma, so with no control row temp is empty.
     * Example: a monitored product with an active entitlement at uc_level 2 gets usage_collection
     * 3. Without an entitlement and with is_lmt 'true', it gets mi_discovery 0.
     */
    private static final String SQL_SELECT_TEMP = 
        "WITH temp1 AS (" +
        "\tSELECT" +
        "\tctrl_value AS IS_LMT " +
        "\tFROM swcat.control " +
        "\tWHERE NAME = 'IBM_USE_ONLY'" +
        "), tempPI(product_id, instances) AS ( " +
        "\tSELECT " +
        "\t\tproduct_id, " +
        "\t\tcount(1)  " +
        "\tFROM adm.prod_inv prod_inv    " +
        "\tWHERE  CAST(prod_inv.end_time AS DATE) = '9999-12-31'  " +
        "\tGROUP BY product_id " +
        "), temp (" +
        "\tswproduct_id,   " +
        " swproduct_name,   " +
        " swproduct_version,   " +
        " swproduct_guid,   " +
        " number_of_instances,   " +
        " swproduct_name_full," +
        "\tusage_collection," +
        "\tmi_discovery," +
        "\tvendor) AS   " +
        " (SELECT  " +
        "\t   \tswproduct.id, " +
        "\t   \tswproduct.display_name, " +
        "\t   \tswproduct.version,      " +
        "\tswproduct.guid, " +
        "\t   \tprod_inv.instances," +
        "\t   \tswproduct.display_name || ' ' || swproduct.version, " +
        "\t\tCASE " +
        "\t\tWHEN swproduct.is_monitored = 0" +
        "\t\t\tTHEN -1" +
        "\t\tWHEN entit.id IS NULL THEN 0" +
        "\t\tELSE " +
        "\t\t\tCASE WHEN" +
        "\t\t\t\tentit.active = 0 THEN 0" +
        "\t\t\tELSE " +
        "\t\t\t\tCASE " +
        "\t\t\t\tWHEN entit.uc_level = 0 THEN 1" +
        "\t\t\t\tWHEN entit.uc_level = 1 THEN 2" +
        "\t\t\t\tWHEN entit.uc_level = 2 THEN 3" +
        "\t\t\t\tEND " +
        "\t\t\tEND " +
        "\t\tEND as usage_collection," +
        "\t\tCASE " +
        "\t\tWHEN entit.id IS NULL THEN " +
        "\t\t\tCASE WHEN" +
        "\t\t\t\ttemp1.is_lmt = 'true' THEN 0" +
        "\t\t\tELSE 1" +
        "\t\t\tEND " +
        "\t\tELSE " +
        "\t\t\tentit.mi_status" +
        "\t\tEND as mi_discovery," +
        "\t\tswcat.vendor.display_name as vendor  " +
        " FROM  " +
        "\t   temp1, tempPI prod_inv   " +
        " INNER JOIN " +
        "\t   swcat.swproduct swproduct   " +
        " ON " +
        "\t   swproduct.id = prod_inv.product_id " +
        "\tINNER JOIN " +
        "\t\tswcat.vendor " +
        "\tON " +
        "\t\tswproduct.vendor_id = swcat.vendor.id" +
        "\tLEFT JOIN " +
        "\t\tadm.entitlement entit" +
        "\tON " +
        "\t\tentit.product_id = swproduct.id " +
        "\t\tAND " +
        "\t\tentit.customer_id = ?) ";
    
    /**
     * Selects the nine temp columns in the order the index constants in getProductCountForCustomer
     * expect. The trailing space lets a filter clause be appended directly after "FROM temp".
     */
    private static final String SQL_SELECT_BY_CUSTOMER_ID = 
        SQL_SELECT_TEMP +
            "SELECT   " +
            " swproduct_id,   " +
            " swproduct_name,   " +
            " swproduct_version,   " +
            " swproduct_guid,   " +
            " number_of_instances,   " +
            " swproduct_name_full," +
            "\tusage_collection," +
            "\tmi_discovery," +
            "\tvendor " +
            "FROM temp "; 
    
    /**
     * Same prefix and the same single customer placeholder, reduced to one row holding the number
     * of rows in temp.
     */
    private static final String SQL_SELECT_BY_CUSTOMER_ID_COUNT =   
        SQL_SELECT_TEMP +
        "SELECT   " +
        " count(1) " +
        "FROM temp ";
        
    /**
     * Number of instances per product for a customer, with the product details.
     */
    public static class SWInvProductCountVO {
        /**
         * Product ID
         */
        private long productId;

        /**
         * Product name (u'Tivoli Directory Server')
         */
        private String productName;
        
        /**
         * Product version
         */
        private String productVersion;
        
        /**
         * Product GUID
         */
        private String guid;
        
        /**
         * Full product name, (u'Tivoli Directory Server 6.0')
         * Built by the query from the product name and the product version.
         */
        private String fullProductName;
        
        /**
         * Number of instances per product for the customer
         */
        private int numberOfInstances;
        
        /**
         * Usage Collection level: -1 when the product is not monitored, 0 when there is
         * no active entitlement, otherwise the entitlement uc_level plus one.
         */
        private int usageCollectionLevel;
        
        /**
         * Is software product enabled for Multi-Instance Discovery  (entitlement.mi_status)
         * Without an entitlement it is enabled unless the IBM_USE_ONLY control is 'true'.
         */
        private boolean multiInstanceDiscoveryEnabled;
        
        /**
         * Vendor display name, reached through swproduct.vendor_id.
         */
        private String vendor;
        
        /**
         * @return number of instances per product for the customer
         */
        public int getNumberOfInstances() {
            return numberOfInstances;
        }
        /**
         * @param numberOfInstances number of instances per product for the customer
         */
        public void setNumberOfInstances(int numberOfInstances) {
            this.numberOfInstances = numberOfInstances;
        }
        /**
         * @return Product ID
         */
        public long getProductId() {
            return productId;
        }
        /**
         * @param productId Product ID
         */
        public void setProductId(long productId) {
            this.productId = productId;
        }
        /**
         * @return Product name (u'Tivoli Directory Server')
         */
        public String getProductName() {
            return productName;
        }
        /**
         * @param productName Product name (u'Tivoli Directory Server')
         */
        public void setProductName(String productName) {
            this.productName = productName;
        }
        /**
         * @return product version
         */
        public String getProductVersion() {
            return productVersion;
        }
        /**
         * @param productVersion product version
         */
        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }
        /**
         * @return full product name (from product name and product version)
         * @see SWInvProductCountVO#fullProductName
         */
        public String getFullProductName() {
            return fullProductName;
        }
        /**
         * @param fullProductName full product name (from product name and product version)
         * @see SWInvProductCountVO#fullProductName
         */
        public void setFullProductName(String fullProductName) {
            this.fullProductName = fullProductName;
        }
        /**
         * @return is Multi-Instance Discovery  enabled
         */
        public boolean isMultiInstanceDiscoveryEnabled() {
            return multiInstanceDiscoveryEnabled;
        }
        /**
         * @param multiInstanceDiscoveryEnabled is Multi-Instance Discovery  enabled
         */
        public void setMultiInstanceDiscoveryEnabled(boolean multiInstanceDiscoveryEnabled) {
            this.multiInstanceDiscoveryEnabled = multiInstanceDiscoveryEnabled;
        }
        /**
         * @return usage collection config level
         */
        public int getUsageCollectionLevel() {
            return usageCollectionLevel;
        }
        /**
         * @param usageCollectionLevel usage collection config level
         */
        public void setUsageCollectionLevel(int usageCollectionLevel) {
            this.usageCollectionLevel = usageCollectionLevel;
        }
		/**
		 * @return the vendor
		 */
		public String getVendor() {
			return vendor;
		}
		/**
		 * @param vendor the vendor to set
		 */
		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
		/**
		 * @return the guid
		 */
		public String getGuid() {
			return guid;
		}
		/**
		 * @param guid the guid to set
		 */
		public void setGuid(String guid) {
			this.guid = guid;
		}        
    }

    /**
     * Get sw inventory product occurrences for a specific customer id.
     */
    public ArrayList<SWInvProductCountVO> getProductCountForCustomer(long customerId, FiltersContainer fc) throws SlmException {

        // Taken before the try so that the finally block can release it on success and on SQL
        // failure alike.
        Connection conn = getConnection();
        ArrayList<SWInvProductCountVO> result = new ArrayList<SWInvProductCountVO>();
        // 1-based positions in the SELECT list of SQL_SELECT_BY_CUSTOMER_ID. Reordering those
        // columns requires changing these values too.
        final int PRODUCT_ID = 1;
        final int PRODUCT_NAME = 2;
        final int PRODUCT_VERSION = 3;
        final int GUID = 4;  
        final int NUMBER_OF_INSTANCES = 5;
        final int FULL_PRODUCT_NAME = 6;
        final int USAGE_COLLECTION = 7;
        final int MULTI_INSTANCE_DISCOVERY_ENABLED = 8;
        final int VENDOR = 9;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // The entitlement join's '?' is the first placeholder in the base text, so the
            // customer id is bound at index 1 whatever filter clause is added after "FROM temp".
            ps = FilterHelper.createPreparedStatement(conn, SQL_SELECT_BY_CUSTOMER_ID, "WHERE", fc);
            DB2Utility.setLong(ps, 1, customerId);
            rs = ps.executeQuery();
            // With no filters container there is no paging, and every row is returned.
            int rowCount = Integer.MAX_VALUE;
            if (fc != null) {
                // absolute(n) puts the cursor on row n, and the loop's next() then moves past it,
                // so rowStart acts as the number of rows skipped. Example: rowStart 20 with
                // rowCount 10 reads rows 21 to 30. rowStart 0 puts the cursor before the first
                // row.
                rs.absolute(fc.getRowStart());
                rowCount = fc.getRowCount();
            }
            int count = 0;
            // next() is evaluated before the count test, and count is post-incremented. With
            // rowCount 10, iterations with count 0 to 9 pass and the eleventh check stops the
            // loop, so exactly 10 rows are added. A rowCount of 0 adds none. The loop also ends
            // early when the result set runs out.
            while (rs.next() && count++ < rowCount) {
                SWInvProductCountVO vo = new SWInvProductCountVO();
                vo.setProductId(DB2Utility.getLong(rs, PRODUCT_ID));
                vo.setProductName(DB2Utility.getString(rs, PRODUCT_NAME));
                vo.setProductVersion(DB2Utility.getString(rs, PRODUCT_VERSION));
                // The guid column is read with getOptString, unlike the other string columns.
                vo.setGuid(DB2Utility.getOptString(rs, GUID));
                // number_of_instances is count(1) from tempPI, so it is at least 1 for every row
                // returned.
                vo.setNumberOfInstances(DB2Utility.getInteger(rs, NUMBER_OF_INSTANCES));
                vo.setFullProductName(DB2Utility.getString(rs, FULL_PRODUCT_NAME));
                // Holds -1, 0, 1, 2 or 3 as mapped by the CASE in SQL_SELECT_TEMP.
                vo.setUsageCollectionLevel(DB2Utility.getInteger(rs, USAGE_COLLECTION));
                // mi_discovery is numeric in the query, either 0 or 1 from the IBM_USE_ONLY branch
                // or entitlement.mi_status, and is read here as a boolean.
                vo.setMultiInstanceDiscoveryEnabled(DB2Utility.getBoolean(rs, MULTI_INSTANCE_DISCOVERY_ENABLED));
                vo.setVendor(DB2Utility.getString(rs,VENDOR));
                result.add(vo);
            }
        } catch (SQLException e) {
            // The customer id goes into the trace text so the failing call can be identified
            // before the exception is converted to an SlmException.
            DB2Utility.traceSQLException(e, "getProductCountForCustomer(" + customerId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Closed in reverse order of creation, and the connection is released even when
            // building the statement or reading a row failed.
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(conn);
        }
    
        return result;
    }
    
    /**
     * Get the number of all product occurrences.
     */
    public int getProductCountForCustomer_count(long customerId, FiltersContainer fc) throws SlmException {
        
        Connection conn = getConnection();
        int result = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Sorting is not needed for the total count
            FiltersContainer countFilters = new FiltersContainer(fc);
            countFilters.clearSortedColumns();
            // Only the filter conditions affect this query. Paging values are not read here, so
            // the result is the total across all pages.
            ps = FilterHelper.createPreparedStatement(conn, SQL_SELECT_BY_CUSTOMER_ID_COUNT, "WHERE", countFilters);
                       
            // Index 1 for the same reason as in getProductCountForCustomer: the CTE placeholder
            // precedes any filter placeholders.
            DB2Utility.setLong(ps, 1, customerId);    
            rs = ps.executeQuery();
            // The count query yields a single row, and the cursor must be advanced onto it before
            // column 1 can be read.
            DB2Utility.forceNextResultSet(rs);
            // Number of rows in temp after filtering, in other words how many rows
            // getProductCountForCustomer could page through with the same filters.
            result = DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getProductCountForCustomer_count(" + customerId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(conn);
        }
        
        return result;
        
    }
    /**
     * Rows come only from the query methods above, so inserting through this DAO always fails with
     * message CODIF0667E.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new SlmException("CODIF0667E");

    }

    /**
     * Loading by object id is not supported and always throws CODIF0667E.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * Updating is not supported either and always throws CODIF0667E.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

}
