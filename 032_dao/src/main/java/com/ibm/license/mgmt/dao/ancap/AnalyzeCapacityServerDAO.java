/*
 * Reads the servers (charged entities) on which a product has instances for one customer, for the
 * Analyze Capacity report. getServers and getServers_count share the same SQL. That SQL builds a
 * chain of temporary tables: the per-product instance info from AnalyzeCapacityInstanceDAO, then
 * per-entity aggregates in charged_entity_info, then charged_entity_pvu_info, which adds node
 * data, the product's core and PVU limits at the latest aggregation date, and a processor type.
 * The outer subquery adds the value units from adm.vut. getServers returns one page of rows, each
 * turned into an AnalyzeCapacityServerVO by fillServerVO, while getServers_count wraps the same
 * subquery in COUNT(1) to give the total row count for paging. The insert, load and update hooks
 * only throw, so this DAO is read-only.
 */
package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** DAO for servers of a product for the Analyze Capacity Report */
public class AnalyzeCapacityServerDAO extends DAO {
    static final String COPYRIGHT =
        "(C) Copyright Sample Corporation 2001,2010. All rights reserved.";
    
    // NLS_OFF
    /*  SQL shared column definitions (outer part). */
    private static final String SQL_ALL_SERVERS_OUTER =
        "\tcharged_entity_id, charged_entity_disp_id, " +
        "\tcharged_entity_type, " +
        "\tvendor_disp_value,    brand_disp_value,    type_disp_value,    model_disp_value, processor, cpu_core_sub_capacity_limit, cpu_core_sub_capacity, pvu_sub_capacity_limit, pvu_sub_capacity, " +
        "\thas_default_assignments, instance_count, " +
        "\tvalue_units, " +
        "\tall_instances_excluded, " +
        "\thas_remote_instances ";
    
    
    
    /*  SQL shared temporary tables and their dependent elements. */
    private static final String SQL_TEMPORARY_TABLES =
        "WITH " + AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_PRODUCT + ", " +
        "charged_entity_info (charged_entity_id, has_default_assignments, all_instances_excluded, has_remote_instances, instance_count) AS " +
        "(SELECT " +
        		"\t\tcharged_entity_id, " +
        		"\t\tCASE " +
        		"\t\t\t\tWHEN COUNT (base_property_id) <> " + 0 + " " +
        		"\t\t\t\tTHEN " + 1 + " " +
        		"\t\t\t\tELSE " + 0 + " " +
        		"\t\tEND AS has_default_assignments, " +
        		"\t\tCASE " +
        		"\t\t\t\tWHEN MAX (is_included) = " + 0 + " " +
        		"\t\t\t\tTHEN " + 1 + " " +
        		"\t\t\t\tELSE " + 0 + " " +
        		"\t\tEND AS all_instances_excluded, " +
        		"\t\tMAX (is_remote) AS has_remote_instances, " +
        "\t\tCOUNT(DISTINCT   " +
        "\t\t\t\t(CHAR(agent_id) "+
        "\t\t\t\t|| ' ' || CHAR(component_id) "+
        "\t\t\t\t|| ' ' || CHAR(product_id) "+
        "\t\t\t\t|| ' ' || CHAR(charged_entity_id) "+
        "\t\t\t\t|| ' ' || CASE WHEN scope_id IS NULL THEN 'NULL' ELSE scope_id END))" +
        "\t\t\tAS instance_count " +
                " FROM " +
        			"\t\tprod_inv_full_instance_info_for_product  " +
        		" GROUP BY " +
        		"\t\tcharged_entity_id " +
        		"), " +
        		"charged_entity_pvu_info (charged_entity_id, tag, type, has_default_assignments, all_instances_excluded, " +
        		"has_remote_instances, instance_count, processor_type_id, vendor_disp_value, brand_disp_value, " +
                "type_disp_value, model_disp_value, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, max_aggr_date) AS " +
        "(SELECT " +
                        "\t\tcharged_entity_info.charged_entity_id       , " +
                        "\t\tnode_full_v.tag                             , "+
                        "\t\tnode_full_v.platform                        , "+
                        "\t\tcharged_entity_info.has_default_assignments , " +
                        "\t\tcharged_entity_info.all_instances_excluded  , " +
                        "\t\tcharged_entity_info.has_remote_instances    , " +
                        "\t\tcharged_entity_info.instance_count, " +
                        "\t\tCASE " +
                        "\t\t\t\tWHEN processor_type.id IS NULL " +
                        "\t\t\t\tTHEN processor_type_unknown.id " +
                        "\t\t\t\tELSE processor_type.id " +
                        "\t\tEND AS processor_type_id, " +
                        "\t\tCASE " +
                        "\t\t\t\tWHEN processor_type.id IS NULL " +
                        "\t\t\t\tTHEN processor_type_unknown.vendor_disp_value " +
                        "\t\t\t\tELSE processor_type.vendor_disp_value " +
                        "\t\tEND AS vendor_disp_value, " +
                        "\t\tCASE " +
                        "\t\t\t\tWHEN processor_type.id IS NULL " +
                        "\t\t\t\tTHEN processor_type_unknown.brand_disp_value " +
                        "\t\t\t\tELSE processor_type.brand_disp_value " +
                        "\t\tEND AS brand_disp_value, " +
                        "\t\tCASE " +
                        "\t\t\t\tWHEN processor_type.id IS NULL " +
                        "\t\t\t\tTHEN processor_type_unknown.type_disp_value " +
                        "\t\t\t\tELSE processor_type.type_disp_value " +
                        "\t\tEND AS type_disp_value, " +
                        "\t\tCASE " +
                        "\t\t\t\tWHEN processor_type.id IS NULL " +
                        "\t\t\t\tTHEN processor_type_unknown.model_disp_value " +
                        "\t\t\t\tELSE processor_type.model_disp_value " +
                        "\t\tEND AS model_disp_value         , " +
                        "\t\tprd_aggr_node_rel.cores_limit, " +
                        "\t\tprd_aggr_node_rel.hwm_cores_sub , " +
                        "\t\tprd_aggr_node_rel.pvu_limit  , " +
                        "\t\tprd_aggr_node_rel.hwm_pvu_sub   , " +
                        "\t\tmax_aggr_date.date AS max_aggr_date " +
                        "FROM " +
                        "\t\tcharged_entity_info " +
                        "INNER JOIN adm.node_full_v node_full_v " +
                        "ON " +
                        "\t\tcharged_entity_info.charged_entity_id = node_full_v.id " +
                        "INNER JOIN max_aggr_date " +
                        "ON " +
                        "\t\t1=1 " +
                        "LEFT JOIN adm.prd_aggr_node_rel prd_aggr_node_rel " +
                        "ON " +
                        "\t\tprd_aggr_node_rel.prod_id     = ? " +
                        "\tAND prd_aggr_node_rel.node_id     = charged_entity_info.charged_entity_id " +
                        "\tAND prd_aggr_node_rel.start_date <= max_aggr_date.date " +
                        "\tAND prd_aggr_node_rel.end_date   >= max_aggr_date.date " +
                        "LEFT JOIN adm.server_coretype_rel server_coretype_rel " +
                        "ON " +
                        "\t\tcharged_entity_info.charged_entity_id = server_coretype_rel.node_id " +
                        "LEFT JOIN adm.processor_type processor_type " +
                        "ON " +
                        "\t\tprocessor_type.id = server_coretype_rel.processor_type_id " +
                        "LEFT JOIN adm.processor_type processor_type_unknown " +
                        "ON " +
                        "\t\tprocessor_type_unknown.vendor_int_value = '" + "UNK" + "' " +
                        "\tAND\tprocessor_type_unknown.brand_int_value \t= '" + "UNK" + "' " +
                        "\tAND\tprocessor_type_unknown.type_int_value \t= '" + "0" + "' " +
                        "\tAND\tprocessor_type_unknown.model_int_value \t= '" + "UNK" + "' " +
                ") ";
    
    /* SQL code component to join instance VUT with vut.*/
    private static final String SQL_GET_SERVERS_SUBQUERY =
        "SELECT " +
        "        charged_entity_id AS charged_entity_id     , " +
        "        tag               AS charged_entity_disp_id, " +
        "        type              AS charged_entity_type   , " +
        "        vendor_disp_value AS vendor_disp_value     , " +
        "        brand_disp_value  AS brand_disp_value      , " +
        "        type_disp_value   AS type_disp_value       , " +
        "        model_disp_value  AS model_disp_value      , " +
        "        charged_entity_pvu_info.vendor_disp_value " +
        "        || ' ' " +
        "        || charged_entity_pvu_info.brand_disp_value " +
        "        || ' ' " +
        "        || charged_entity_pvu_info.type_disp_value " +
        "        || ' ' " +
        "        || charged_entity_pvu_info.model_disp_value AS processor, " +
        "        cores_limit \t                            AS cpu_core_sub_capacity_limit, " +
        "        hwm_cores_sub                              AS cpu_core_sub_capacity, " +
        "        pvu_limit\t\t                            AS pvu_sub_capacity_limit, " +
        "        hwm_pvu_sub                                AS pvu_sub_capacity, " +
        "        has_default_assignments                    AS has_default_assignments, " +
        "        instance_count                             AS instance_count, " +
        "        vut.value_units                            AS value_units            , " +
        "        all_instances_excluded                     AS all_instances_excluded , " +
        "        has_remote_instances                       AS has_remote_instances " +
        "FROM " +
        "        charged_entity_pvu_info charged_entity_pvu_info " +
        "LEFT JOIN adm.vut vut " +
        "ON " +
        "        charged_entity_pvu_info.processor_type_id = vut.processor_type_id " +
        "    AND vut.start_date                           <= charged_entity_pvu_info.max_aggr_date " +
        "    AND vut.end_date                              > charged_entity_pvu_info.max_aggr_date";
    
    /**  SQL statement to get information about all servers. */
    private static final String SQL_GET_SERVERS =
        SQL_TEMPORARY_TABLES +
        "SELECT " +
        SQL_ALL_SERVERS_OUTER +
                "FROM " +
                "( " +
                SQL_GET_SERVERS_SUBQUERY +
                ") AS servers ";
    
    /**
     * Built from the same temporary tables and subquery as SQL_GET_SERVERS, so it has the same
     * placeholders in the same order, and both methods bind them identically. The server-level
     * filters from the container apply to both queries alike, so the count matches the number of
     * rows getServers could page through.
     */
    private static final String SQL_GET_SERVERS_COUNT = 
        SQL_TEMPORARY_TABLES +
        "SELECT COUNT(1) " +
        "FROM " +
        "( " +
        SQL_GET_SERVERS_SUBQUERY +
        ") AS servers ";
    
    //NLS_ON
    
    /** Returns all sub-capacity servers associated with the given
     * customer and product
     * @param customerId ID of the customer for whom the servers are
     * 		   needed
     * @param productId ID of the product
     * @param fc container for the filters and sorting
     * @return all sub-capacity servers for the given product and
     * 		   customer
     * @throws SlmException */
    public AnalyzeCapacityServerVO[] getServers(long customerId,
                                                long productId,
                                                FiltersContainer fc)
            throws SlmException {
        // The connection is taken before the try block, so if getConnection fails there is nothing
        // to release.
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Rows are collected in a list because the page size is only known once the rows have been
        // read; the list is copied into an array at the end.
        List<AnalyzeCapacityServerVO> serverList =
            new ArrayList<AnalyzeCapacityServerVO>();
        
        try {
            // Parameter indexes are counted with i, so a new placeholder added to the SQL must be
            // bound here in its text order.
            int i = 1;
            // The filter and sort clauses from fc are merged into SQL_GET_SERVERS, with "WHERE"
            // passed as the keyword used to introduce them.
            stmt = FilterHelper.createPreparedStatement(conn, SQL_GET_SERVERS, "WHERE", fc);

            // The first two values are bound to placeholders earlier in the statement, inside the
            // instance-info tables taken from AnalyzeCapacityInstanceDAO, before any placeholder
            // in this class's own SQL.
            DB2Utility.setLong(stmt, i++, customerId);
            DB2Utility.setLong(stmt, i++, productId);
            
            // The product id is bound a second time for the prod_id placeholder in the LEFT JOIN
            // on adm.prd_aggr_node_rel. That join picks the limits and high-water marks of this
            // product for the node.
            DB2Utility.setLong(stmt, i++, productId);
            
            rs = stmt.executeQuery();

            // With no container, rowCount stays at Integer.MAX_VALUE, so every row is read.
            int rowCount = Integer.MAX_VALUE;
            if (fc != null){
                // A separate query will be run to get the number of rows in the 
                // result set, this one just gets rowCount rows to save memory.
                rs.absolute(fc.getRowStart());
                // rs.absolute moves the cursor onto row getRowStart(), and the loop's first
                // rs.next() moves past it. For example, rowStart 20 with rowCount 10 reads rows 21
                // to 30, and rowStart 0 reads from the first row.
                rowCount = fc.getRowCount();
            }
            int count = 0;
            // rs.next() is evaluated before the counter test, so the cursor moves one row past the
            // page before the loop stops. The loop also stops early when the result set runs out.
            while (rs.next() && count++ < rowCount) {                
                AnalyzeCapacityServerVO vo = new AnalyzeCapacityServerVO();
                fillServerVO(vo, rs);
                serverList.add(vo);
            }
        }
        catch (SQLException e) {
            // The trace text names the method and its ids, and the SQLException is then rethrown
            // as an SlmException, so callers only deal with SlmException.
            DB2Utility.traceSQLException(e, "getServers(" + customerId + ", "
                    + productId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	// Closing happens in reverse order of creation, result set before statement, and the
        	// connection is released last, on both the success and error paths.
        	DB2Utility.close(rs);
        	DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        // If no rows match, the result is an empty array rather than null.
        AnalyzeCapacityServerVO[] result = new AnalyzeCapacityServerVO[serverList.size()];
        serverList.toArray(result);
        return result;
    }

    /**This method returns the number of servers that satisfy the 
     * specified filter criteria.
     * 
     * @param customerId ID of the customer for whom the servers are
     *          requested.
     * @param productId ID of the product for whom the servers are
     *           requested.
     * @param fc filters and sorting
     * @return the number of servers
     * @throws SlmException if SQL statement could not be executed*/
    public int getServers_count(long customerId,
                                long productId,
                                FiltersContainer fc) 
            throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The result stays 0 unless the query returns its single COUNT row and it is read.
        int result = 0;

        try {            
            //sorting is not useful for the count query
            FiltersContainer countFilters = new FiltersContainer(fc);
            // Sorting is cleared on countFilters, a new container built from fc, before the count
            // statement is made, because row order does not change a COUNT result.
            countFilters.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(conn,
                                                        SQL_GET_SERVERS_COUNT,
                                                        "WHERE",
                                                        countFilters);

            int i=1;
            DB2Utility.setLong(stmt, i++, customerId);
            DB2Utility.setLong(stmt, i++, productId);
            // The bindings are the same as in getServers: customer, product, then product again
            // for the prd_aggr_node_rel join.
            DB2Utility.setLong(stmt, i++, productId);

            rs = stmt.executeQuery();
            // The cursor is moved onto the single COUNT(1) row before column 1 is read.
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);   
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e,
                                         "getServers_count(" + customerId + ", "
                                                 + productId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);   
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * Extracts the server properties from the result set.
     * @param vo server value object.
     * @param rs result set.
     * @throws SQLException 
     */
    private void fillServerVO(AnalyzeCapacityServerVO vo, ResultSet rs)
            throws SQLException {
        // Columns are read by position, so the order below must match SQL_ALL_SERVERS_OUTER column
        // for column. Reordering or adding a column there shifts every later read here.
        int i = 1;
        // fillServerVO sets the nested VO's private fields directly, which the enclosing class is
        // allowed to do, so the VO has no setters.
        vo.chargedEntityId = DB2Utility.getLong(rs, i++);
        vo.chargedEntityDisplayId = DB2Utility.getString(rs, i++);
        String chargedEntityType = DB2Utility.getString(rs, i++);
        // Only the type string from node_full_v.platform is read; the VO keeps the boolean that
        // Platform.isCluster returns for it.
        vo.cluster = Platform.isCluster(chargedEntityType);
        // The four processor strings come from the matched processor_type row. When the server has
        // no core-type relation, they come from the row whose internal values are UNK/UNK/0/UNK.
        vo.processorVendor = DB2Utility.getString(rs, i++);
        vo.processorBrand = DB2Utility.getString(rs, i++);
        vo.processorType = DB2Utility.getString(rs, i++);
        vo.processorModel = DB2Utility.getString(rs, i++);
        i++; // skipped processor name
        // The limit and high-water mark columns are NULL when no adm.prd_aggr_node_rel row exists
        // for this product and node on the latest aggregation date. The date test is inclusive at
        // both ends. Each NULL column becomes -1 here.
        vo.cpuCoresSubCapacityLimit = DB2Utility.getOptInt(rs, i++, -1);
        vo.cpuCoresSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
        vo.pvuSubCapacityLimit = DB2Utility.getOptInt(rs, i++, -1);
        vo.pvuSubCapacity = DB2Utility.getOptInt(rs, i++, -1);
        // The value is read from has_default_assignments. That column is 1 when the entity has any
        // instance row with a non-null base_property_id, and 0 otherwise.
        vo.hasUnconfirmedInstances = DB2Utility.getBoolean(rs, i++);
        // instance_count counts distinct combinations of agent, component, product, entity and
        // scope. A NULL scope is replaced by the text 'NULL' so the concatenated key is not NULL.
        // Without it, such instances would drop out of COUNT DISTINCT.
        vo.numberOfInstances = DB2Utility.getInteger(rs, i++);
        // value_units is NULL when no vut row matches the processor type on the latest aggregation
        // date. That match uses start_date <= date < end_date, an end-exclusive range, unlike the
        // limits join.
        Long pvuPerCore = DB2Utility.getOptLong(rs, i++);
        // All four processor fields are null only when neither the server's own processor type nor
        // the unknown fallback row was found. In that case the fixed display values are set
        // instead.
        if (processorInfoIsNull(vo)) {
        	markProcessorTypeAsUnknown(vo);
        }
        if (pvuPerCore == null) {
        	trace.jdata("fillServerVO", "ERROR: Number of PVUs for a given processor could not be found. Probably the VUT import failed.");
        	// A missing value-unit rating falls back to 100 per core after the error trace, so
        	// pvuPerCore is never left unset.
        	pvuPerCore = 100L;
        }
        vo.pvuPerCore = pvuPerCore;
        // all_instances_excluded is 1 when MAX(is_included) is 0, meaning none of the entity's
        // instances is included.
        vo.allInstancesExcluded = DB2Utility.getBoolean(rs, i++);
        // The value is read from has_remote_instances, which is MAX(is_remote) over the entity's
        // instances.
        vo.hasInstancesOnSharedDisks = DB2Utility.getBoolean(rs, i++);
    }

	/**
	 * Returns true only when vendor, brand, type and model are all null. One non-null field is
	 * enough to keep the database values.
	 */
	private boolean processorInfoIsNull(AnalyzeCapacityServerVO vo) {
		return ((vo.processorBrand == null)
        	&& (vo.processorModel == null)
        	&& (vo.processorType == null)
        	&& (vo.processorVendor == null));
	}
	/**
	 * Logs an error trace, then fills all four processor fields with fixed display strings, so the
	 * report never shows a blank processor.
	 */
	private void markProcessorTypeAsUnknown(AnalyzeCapacityServerVO vo) {
		trace.jdata("markProcessorTypeAsUnknown", "ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
		vo.processorBrand = "Other";
		vo.processorType = "One Core";
		vo.processorModel = "All";
		vo.processorVendor = "Other";
	}
    
    /**
     * Server VO class for the Analyze Capacity Report.
     */
    static public class AnalyzeCapacityServerVO extends PersistentVO {
        /**
         * Holds the node id that the temporary tables join on, as charged_entity_id =
         * node_full_v.id.
         */
        private long chargedEntityId;
        private String chargedEntityDisplayId;
        /**
         * True when Platform.isCluster accepts the node's platform string.
         */
        private boolean cluster;
        private String processorVendor;
        private String processorBrand;
        private String processorType;
        private String processorModel;
        /**
         * Set from cores_limit; -1 when the product has no aggregate row for the node on the
         * latest aggregation date.
         */
        private int cpuCoresSubCapacityLimit;
        /**
         * Set from hwm_cores_sub; -1 under the same condition as the limit.
         */
        private int cpuCoresSubCapacity;
        /**
         * Set from pvu_limit; -1 under the same condition.
         */
        private int pvuSubCapacityLimit;
        /**
         * Set from hwm_pvu_sub; -1 under the same condition.
         */
        private int pvuSubCapacity;
        private int numberOfInstances;
        /**
         * Filled from has_default_assignments, so it is true when at least one instance has a
         * base_property_id.
         */
        private boolean hasUnconfirmedInstances;
        /**
         * Value units per core for the server's processor type, or 100 when adm.vut had no
         * matching row.
         */
        private long pvuPerCore;
        /**
         * Filled from has_remote_instances.
         */
        private boolean hasInstancesOnSharedDisks;
        /**
         * Unlike the other fields this one is public, and it is also returned by
         * allInstancesExcluded().
         */
        public boolean allInstancesExcluded;
        
        /**
         * Never reflects a NULL from the database, since fillServerVO substitutes 100.
         */
        public long getPvuPerCore() {
            return pvuPerCore;
        }
        /**
         * A value of -1 means no limit was found rather than a limit of -1 cores.
         */
        public int getCpuCoresSubCapacityLimit() {
            return cpuCoresSubCapacityLimit;
        }
        public int getCpuCoresSubCapacity() {
            return cpuCoresSubCapacity;
        }
        public int getNumberOfInstances() {
            return numberOfInstances;
        }
        public String getProcessorBrand() {
            return processorBrand;
        }
        public String getProcessorModel() {
            return processorModel;
        }
        public String getProcessorType() {
            return processorType;
        }
        /**
         * @return the processor vendor
         */
        public String getProcessorVendor() {
            return processorVendor;
        }
        public int getPvuSubCapacityLimit() {
            return pvuSubCapacityLimit;
        }
        /**
         * Returns the PVU high-water mark, or -1 when none was found.
         */
        public int getPvuSubCapacity() {
            return pvuSubCapacity;
        }
        public String getChargedEntityDisplayId() {
            return chargedEntityDisplayId;
        }
        /**
         * Backed by the has_default_assignments column, not a separate confirmation flag.
         */
        public boolean hasUnconfirmedInstances() {
            return hasUnconfirmedInstances;
        }
        public long getChargedEntityId() {
            return chargedEntityId;
        }
        
        /**
         * @return the allInstancesExcluded
         */
        public boolean allInstancesExcluded() {
            return allInstancesExcluded;
        }
        
        /**
         * Derived once in fillServerVO from the node's platform string.
         */
        public boolean isCluster() {
            return cluster;
        }
        
        public boolean hasInstancesOnSharedDisks() {
            return hasInstancesOnSharedDisks;
        }
        
        @Override
        public String toString() {
            // The id printed here is the inherited oid. fillServerVO never sets oid; it sets
            // chargedEntityId.
            return "AnalyzeCapacityServerVO: "
                + " Charged Entity ID: " + oid +
                ", Charged Entity Tag: " + chargedEntityDisplayId +
                ", Is cluster: " + cluster +
                ", Processor vendor: " + processorVendor +
                ", Processor brand: " + processorBrand +
                ", Processor type: " + processorType +
                ", Processor model: " + processorModel +
                ", CPU core sub cap limit: " + cpuCoresSubCapacityLimit +
                ", CPU core sub cap: " + cpuCoresSubCapacity +
                ", PVU sub cap limit: " + pvuSubCapacityLimit +
                ", PVU sub cap: " + pvuSubCapacity +
                ", Number of instances: " + numberOfInstances +
                ", Has unconfirmed instances: " + hasUnconfirmedInstances +
                ", PVU per core: " + pvuPerCore +
                ", All instances excluded: " + allInstancesExcluded +
                ", Has instances on shared disks: " + hasInstancesOnSharedDisks;
        }
    }
    
    /* DAO Hooks Implementation */
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // Every persistence hook in this DAO logs and throws SlmException with key CODIF0667E.
        // Rows are only read through getServers and getServers_count.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityServerDAO");
        throw new SlmException("CODIF0667E");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // Loading by oid is rejected the same way, so callers must use getServers.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityServerDAO");
        throw new SlmException("CODIF0667E");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // Updates are rejected too; the report data is never written back through this DAO.
        trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityServerDAO");
        throw new SlmException("CODIF0667E");
    }
}
