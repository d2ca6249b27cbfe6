/*
 * Reads the currently active component instances recorded in the product inventory for one agent,
 * together with catalog product and component names, and counts them for a paged list view. Both
 * queries are built on one WITH prefix whose only placeholder is the agent id. The list query
 * selects the four panel columns and the count query counts the same panel rows, so the count
 * covers exactly the rows the list pages through. Each public method takes and releases its own
 * connection and converts SQLException into SlmException. The inherited insert, load and update
 * hooks are refused, so the class only reads.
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

/**
 * Everything for Component List for Agent List view.
 *
 */
public class SwComponentForAgentDAO extends DAO {
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * One component instance VO.  Corresponds to one row in Component List for Agent List view.
     *
     */
    public static class SwComponentInstancesVO extends PersistentVO {
        private String installPath;
        private boolean installedOnSharedDisk;
        private String componentFullName;
        private String productFullName;

        public SwComponentInstancesVO() { }

        public String toString() {
            return "Install path: " + installPath + " on shared disk: " + installedOnSharedDisk + " component name: " + componentFullName + " product name: " + productFullName;
        }

        public String getInstallPath() {
            return installPath;
        }

        public void setInstallPath(String installPath) {
            this.installPath = installPath;
        }

        public boolean isInstalledOnSharedDisk() {
            return installedOnSharedDisk;
        }

        public void setInstalledOnSharedDisk(boolean installedOnSharedDisk) {
            this.installedOnSharedDisk = installedOnSharedDisk;
        }

        public String getComponentFullName() {
            return componentFullName;
        }

        public void setComponentFullName(String componentFullName) {
            this.componentFullName = componentFullName;
        }

        public String getProductFullName() {
            return productFullName;
        }

        public void setProductFullName(String productFullName) {
            this.productFullName = productFullName;
        }
    }

    /**
     * Shared prefix of both queries. Each name is built as name, a space, then version, so name X
     * with version 1.0 gives "X 1.0". The single placeholder is the agent id, which both methods
     * bind at index 1.
     */
    private static final String SQL_GET_COMPONENTS_FOR_AGENT_FROM =
        "WITH panel AS ( " +
        // select all product instance details + software catalog details
        " \tSELECT " +
        "\t\tp.scope as install_path,  " +
        "\t\tp.is_remote as shared_disk,  " +
        "\t\tc.name || ' ' || c.version as component_full_name,  " +
        "\t\tpr.name || ' ' || pr.version as product_full_name  " +
        "\tFROM " +
        "\t\tADM.PROD_INV p  " +
        "\tINNER JOIN  " +
        "\t\tSWCAT.SWPRODUCT pr  " +
        "\tON  " +
        "\t\tp.PRODUCT_ID = pr.ID  " +
        "\tINNER JOIN  " +
        "\t\tswcat.component c  " +
        "\tON  " +
        "\t\tp.COMPONENT_ID = c.id " +
        "\tWHERE" +
        "\t\tp.agent_id = ? " +
        "\tAND " +  // this restricts the result to active Software records
        "\t\tp.end_time = " + DB2Utility.printMaxTimestamp() +
        " ) ";

    /**
     * The column order here must match the order in which getComponentsForAgent reads columns 1 to
     * 4. The statement ends at FROM panel and has no WHERE of its own.
     */
    private static final String SQL_GET_COMPONENT_INSTANCES_FOR_AGENT =
        SQL_GET_COMPONENTS_FOR_AGENT_FROM +
        " SELECT " +
        "	install_path, " +
        "	shared_disk, " +
        "	component_full_name, " +
        "	product_full_name " +
        " FROM " +
        "	panel ";

    /**
     * count(1) with no grouping always returns one row, so an agent with no active records yields
     * 0 rather than an empty result.
     */
    private static final String SQL_COUNT_PRODUCT_INSTANCES_FOR_AGENT =
        SQL_GET_COMPONENTS_FOR_AGENT_FROM +
        " SELECT " +
        "	count(1) " +
        " FROM " +
        "	panel ";

    /**
     * Returns at most filters.getRowCount() rows, starting after row filters.getRowStart(); null
     * filters return every row. Example: rowStart 10 and rowCount 5 put the cursor on row 10, and
     * the loop then reads rows 11 to 15.
     */
    public List<SwComponentInstancesVO> getComponentsForAgent(long agentId, FiltersContainer filters)
        throws SlmException {
        List<SwComponentInstancesVO> result = new ArrayList<SwComponentInstancesVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        try {
            stmt = FilterHelper.createPreparedStatement(conn, SQL_GET_COMPONENT_INSTANCES_FOR_AGENT, "WHERE", filters);
            // The agent id is bound after the helper has built the statement, into the placeholder
            // inside the WITH clause.
            DB2Utility.setLong(stmt, 1, agentId);
            rs = stmt.executeQuery();

            int rowCount = Integer.MAX_VALUE;
            int count = 0;
            if (filters != null) {
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
            // rs.next() runs before the limit test, and count is compared before it is
            // incremented. With rowCount 5, the passes where count is 0 to 4 add rows and the
            // sixth pass stops without reading. A rowCount of 0 adds nothing.
            while (rs.next() && (count++ < rowCount)) {
                // Column indexes advance in step with the SELECT list, so a column added to the
                // query must be read here at the same position.
                int i = 1;
                SwComponentInstancesVO vo = new SwComponentInstancesVO();
                vo.setInstallPath(DB2Utility.getString(rs, i++));
                vo.setInstalledOnSharedDisk(DB2Utility.getBoolean(rs, i++));
                vo.setComponentFullName(DB2Utility.getString(rs, i++));
                vo.setProductFullName(DB2Utility.getString(rs, i++));
                result.add(vo);
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getComponentsForAgent");
            throw (SqlUtility.sqlToSlmException(e));
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    public int getComponentsForAgent_count(long agentId, FiltersContainer filters) throws SlmException {
        int result = 0;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        try {

            // Sorted columns are cleared on a new container built from the caller's filters, not
            // on filters itself, because sorting cannot change a count.
            FiltersContainer countFilters = new FiltersContainer(filters);
            countFilters.clearSortedColumns();

            stmt = FilterHelper.createPreparedStatement(conn, SQL_COUNT_PRODUCT_INSTANCES_FOR_AGENT, "WHERE", countFilters);
            DB2Utility.setLong(stmt, 1, agentId);
            rs = stmt.executeQuery();

            // should only have 1 row
            if (rs.next()) {
                result = DB2Utility.getInteger(rs, 1);
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "countComponentsForAgent");
            throw (SqlUtility.sqlToSlmException(e));
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * Each write hook and the single-object load fail with the same SlmException message code.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
        throws SlmException {
        throw new SlmException("CODIF0667E");
    }
}
