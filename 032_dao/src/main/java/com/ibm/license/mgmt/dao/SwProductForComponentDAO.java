/*
 * Lists, for one customer and one catalog component, the active product inventory records on that
 * customer's agents, and counts those records for paging. Each record comes with host, operating
 * system version, install path, product name, and any exclusion reason and comment. A shared WITH
 * prefix takes the customer id and then the component id as its two placeholders. The list query
 * selects the panel columns in the order the reader expects, and the count query counts the same
 * panel rows. Each public method takes and releases its own connection and maps SQLException to
 * SlmException, while the inherited insert, load and update hooks are refused.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SwProductForComponentDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * One panel row. exclusionReason is a boxed Short so that a row with no matching exclusion can
     * carry null.
     */
    public static class SwProductForComponentVO extends PersistentVO {
        private long agentId;
        private String hostName;
        private String installPath;
        private String osNameVersion;
        private String productNameVersion;
        private Short exclusionReason;
        private String comment;

        public long getAgentId() {
            return agentId;
        }

        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getOsNameVersion() {
            return osNameVersion;
        }

        public void setOsNameVersion(String osNameVersion) {
            this.osNameVersion = osNameVersion;
        }

        public String getProductNameVersion() {
            return productNameVersion;
        }

        public void setProductNameVersion(String productNameVersion) {
            this.productNameVersion = productNameVersion;
        }

        public Short getExclusionReason() {
            return exclusionReason;
        }

        public void setExclusionReason(Short exclusionReason) {
            this.exclusionReason = exclusionReason;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getInstallPath() {
            return installPath;
        }

        public void setInstallPath(String installPath) {
            this.installPath = installPath;
        }

        public String toString() {
            return " agentId = "+agentId+" hostname = "+hostName+" installPaht = "+installPath+" osNameVersion = "+osNameVersion+
                " productNameVersion = "+productNameVersion+" exclusionReason = "+exclusionReason+" comment = "+comment;
        }
    }

    /**
     * The agent join holds the customer, component and active-record conditions, so an inventory
     * row on another customer's agent or for another component never reaches the panel. The
     * exclusion table is LEFT JOINed on the same agent and product with target type 1, so rows
     * without an exclusion remain with a null classification and comment. Where several exclusion
     * rows match, the inventory row appears once for each.
     */
    private static final String SQL_GET_COMPONENT_INSTANCES_FROM =
        " WITH 	panel  AS  " +
        "	(select " +
        "agent.id as id," +
        "\tagent.hostname as hostname," +
        "\tagent.os_version as os_full_version, " +
        "\tprod_inv.scope as install_path," +
        "\tproduct.name || ' ' || product.version as product_name_full," +
        "\texcluded.reason as classification, " +
        "\texcluded.comment as comment " +
        "	FROM  " +
        "	adm.prod_inv prod_inv " +
        " INNER JOIN " +
        "	adm.agent agent " +
        " ON " +
        "	prod_inv.agent_id = agent.id " +
        " AND " +
        "	agent.customer_id = ? " +
        " AND " +
        "	prod_inv.component_id = ? " +
        " AND  " +
        "	prod_inv.end_time = " + DB2Utility.printMaxTimestamp() +
        " INNER JOIN " +
        "	swcat.swproduct product " +
        " ON " +
        "	product.id = prod_inv.product_id " +
        " LEFT JOIN " +
        "	adm.excluded_targets excluded " +
        " ON " +
        "	prod_inv.AGENT_ID = excluded.target_id " +
        " AND " +
        "	excluded.target_type = " + 1 +
        " AND " +
        "	prod_inv.product_id = excluded.prod_id" +
        " )";

    /**
     * Selects seven columns, in the order getProductInstancesForCustomer reads them with indexes 1
     * to 7.
     */
    private static final String SQL_GET_COMPONENT_INSTANCES_FOR_CUSTOMER =
        SQL_GET_COMPONENT_INSTANCES_FROM +
        " SELECT  " +
        "	id as id, " +
        "	hostname as hostname, " +
        "	os_full_version, " +
        "	install_path as install_path, " +
        "	product_name_full as product_name_full, " +
        " 	classification as reason, " +
        "	comment as comment " +
        " from panel";

    /**
     * COUNT(panel.id) counts panel rows, not distinct agents: an agent with the component in two
     * install paths counts 2. The id comes from the inner join on agent.id, so it is never null
     * and no row is left out.
     */
    private static final String SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER =
        SQL_GET_COMPONENT_INSTANCES_FROM +
        " SELECT  " +
        "   COUNT(panel.id) AS agent_count " +
        " from panel";

    /**
     * Binds customerId at 1 and componentId at 2, the order of the placeholders in the SQL, which
     * is the reverse of this method's parameter order. Swapped binds would still run but would
     * match the wrong records.
     */
    public int countProductInstancesForCustomer(long componentId, long customerId, ProductForComponentFilters filters) throws SlmException{
        int result = 0;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        try {
            //filter out sorting parameters
            FiltersContainer countFilters = new FiltersContainer(filters);
            countFilters.clearSortedColumns();

            stmt = FilterHelper.createPreparedStatement(conn, SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER, "WHERE", countFilters);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, componentId);
            rs = stmt.executeQuery();

            //should only have 1 row
            if(rs.next()) {
                result = DB2Utility.getInteger(rs, 1);
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "countProductInstancesForCustomer");
            throw (SqlUtility.sqlToSlmException(e));
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * The cursor is moved to row filters.getRowStart() and then at most filters.getRowCount() rows
     * are read, so rowStart 0 with rowCount 20 yields rows 1 to 20. Null filters return every row.
     */
    public List<SwProductForComponentVO> getProductInstancesForCustomer(long componentId, long customerId, ProductForComponentFilters filters) throws SlmException{
        List<SwProductForComponentVO> result = new ArrayList<SwProductForComponentVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        try {
            stmt = FilterHelper.createPreparedStatement(conn, SQL_GET_COMPONENT_INSTANCES_FOR_CUSTOMER, "WHERE", filters);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, componentId);
            rs = stmt.executeQuery();

            int rowCount = Integer.MAX_VALUE;
            int count = 0;
            if (filters != null) {
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
            // The limit test follows rs.next(), so when the page is full the cursor has moved onto
            // one extra row that is not read.
            while (rs.next() && (count++ < rowCount)) {
                int i = 1;
                SwProductForComponentVO vo = new SwProductForComponentVO();
                vo.setAgentId(DB2Utility.getLong(rs, i++));
                vo.setHostName(DB2Utility.getString(rs, i++));
                vo.setOsNameVersion(DB2Utility.getString(rs, i++));
                // Install path, exclusion reason and comment are read with the optional getters
                // because they may be null; the left join leaves the last two null when no
                // exclusion matches.
                vo.setInstallPath(DB2Utility.getOptString(rs, i++));
                vo.setProductNameVersion(DB2Utility.getString(rs, i++));
                vo.setExclusionReason(DB2Utility.getOptShort(rs, i++));
                vo.setComment(DB2Utility.getOptString(rs, i++));
                result.add(vo);
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getProductInstancesForCustomer");
            throw (SqlUtility.sqlToSlmException(e));
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * Writes and single-object loads are refused with one SlmException message code.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> os)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }

}
