/*
 * Reads, without writing, the agents registered for a customer and, for one product, that
 * product's instances that are in effect now on those agents, from the adm and swcat tables. Each
 * list query shares its FROM/WHERE fragment with a matching COUNT query, so a count and a filtered
 * list describe the same set of rows. Each public method gets a connection, builds its statement
 * with FilterHelper.createPreparedStatement from the base SQL, the connective "AND" and the
 * filters, and binds the base placeholders from position 1. It then maps the rows by position into
 * SWInvAgentVO objects and always releases the connection in a finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO subclass that only supports the query methods below; the generic insert, update and load
 * hooks all refuse to run.
 */
public class SWInvAgentDAO extends DAO
{

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Column list for getAgentsForCustomer, 11 columns in all; their order is the index order read
     * there, so adding or moving a column means changing that mapping too.
     */
    private static final String SQL_GET_AGENTS_FOR_CUSTOMER_FIELDS =
        "SELECT  " +
        "\tagent.id, " +
        "\tagent.hostname, " +
        "\tagent.os_name, " +
        "\tagent.os_version, " +
        "\tdivision.name as division_name, " +
        "\tnode.hardware_model, " +
        "\tnode.hardware_type, " +
        "\tnode.hardware_manufacturer, " +
        "\tnode.name, " +
        "\tnode.tag, " +
        "   agent.os_name_full ";

    /**
     * Shared by the agent list and count queries and holds exactly one placeholder, the customer
     * id. The derived table exposes os_version a second time as os_name_full, so the "full" OS
     * name returned is the same text as os_version.
     */
    private static final String SQL_GET_AGENTS_FOR_CUSTOMER_FROM =
        "FROM " +
        " (" +
        "    SELECT" +
        "      id," +
        "      hostname," +
        "      customer_id," +
        "      division_id," +
        "      node_id," +
        "      os_name," +
        "      os_version," +
        "      os_version AS os_name_full" +
        "    FROM" +
        "      adm.agent" +
        ") agent INNER JOIN " +
        "\tadm.division division ON " +
        "\tdivision.id = agent.division_id INNER JOIN " +
        "\tadm.node node ON " +
        "\tnode.id = agent.node_id " +
        "WHERE " +
        "\tagent.customer_id = ? ";

    private static final String SQL_GET_AGENTS_FOR_CUSTOMER
        = SQL_GET_AGENTS_FOR_CUSTOMER_FIELDS
        + SQL_GET_AGENTS_FOR_CUSTOMER_FROM;

    /**
     * Reuses the list query's FROM/WHERE fragment, so for the same filters the single agent_count
     * value equals the number of rows the list query returns before paging.
     */
    private static final String SQL_COUNT_AGENTS_FOR_CUSTOMER =
        "SELECT " +
        "    COUNT (agent.id) AS agent_count " +
        SQL_GET_AGENTS_FOR_CUSTOMER_FROM;

    /**
     * Column list for getProductInstancesForCustomer, 17 columns read by index in exactly this
     * order; division.name has no alias, which matters only if a filter refers to it by name.
     */
    private static final String SQL_GET_PRODUCT_INSTANCES_FIELDS =
        "SELECT  " +
        "\tagent.id, " +
        "\tagent.hostname, " +
        "\tcomponent.name, " +
        "\tcomponent.version, " +
        " component.guid, " +
        "\tagent.os_name, " +
        "\tagent.os_version, " +
        "\tdivision.name, " +
        "\tnode.hardware_model, " +
        "\tnode.hardware_type, " +
        "\tnode.hardware_manufacturer, " +
        "\tnode.name, " +
        "\tnode.tag, " +
        "   prod_inv.is_remote, " +
        "   agent.os_name_full, " +
        "   component.component_name_full, " +
        "   prod_inv.scope ";

    /**
     * Prefix for the product-instance count; combined with the same FROM fragment as the list
     * query so both count the same rows.
     */
    private static final String SQL_GET_PRODUCT_INSTANCES_COUNT =
        "SELECT " +
        "    COUNT(agent.id) AS agent_count ";

    /**
     * Has two placeholders: the customer id in the agent join comes first in the text and the
     * product id in WHERE second, so they must be bound in that order. component_name_full joins
     * name and version with a space, e.g. "Foo" and "2.1" give "Foo 2.1". Subtracting CURRENT
     * TIMEZONE turns the DB2 local time into UTC, and the inclusive BETWEEN keeps only instances
     * whose start_time..end_time window covers that instant.
     */
    private static final String SQL_GET_PRODUCT_INSTANCES_FROM =
        "FROM " +
        "\tadm.prod_inv prod_inv INNER JOIN " +
        "(" +
        "    SELECT" +
        "      id," +
        "      customer_id," +
        "      division_id," +
        "      node_id," +
        "      hostname," +
        "      os_name," +
        "      os_version," +
        "      os_version AS os_name_full" +
        "    FROM" +
        "      adm.agent" +
        ") agent ON " +
        " \tagent.customer_id = ? AND " +
        "\tprod_inv.agent_id = agent.id INNER JOIN " +
        "\tadm.division division ON " +
        "\tdivision.id = agent.division_id INNER JOIN " +
        "\tadm.node node ON " +
        "\tnode.id = agent.node_id INNER JOIN " +
        "(" +
        "    SELECT" +
        "      id," +
        "      name," +
        "      version," +
        "      guid," +
        "      name || ' ' || version AS component_name_full" +
        "    FROM" +
        "      swcat.component" +
        ") component ON " +
        "\tcomponent.id = prod_inv.component_id " +
        "WHERE " +
        "\tprod_inv.product_id = ? AND " +
        "\tCURRENT TIMESTAMP - CURRENT TIMEZONE BETWEEN prod_inv.start_time AND prod_inv.end_time ";

    private static final String SQL_GET_PRODUCT_INSTANCES_FOR_CUSTOMER
        = SQL_GET_PRODUCT_INSTANCES_FIELDS
        + SQL_GET_PRODUCT_INSTANCES_FROM;

    private static final String SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER
        = SQL_GET_PRODUCT_INSTANCES_COUNT
        + SQL_GET_PRODUCT_INSTANCES_FROM;

    /**
     * Returns one value object per product instance row of the given product on the customer's
     * agents, paged and filtered by the filters when they are given.
     */
    public List<SWInvAgentVO> getProductInstancesForCustomer(
            long productId,
            long customerId,
            ProductInstanceFilters filters)
                throws SlmException
    {
        List<SWInvAgentVO> agents = new ArrayList<SWInvAgentVO>();

        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        Connection        con  = this.getConnection();

        try {
            stmt = FilterHelper.createPreparedStatement(
                            con,
                            SQL_GET_PRODUCT_INSTANCES_FOR_CUSTOMER,
                            "AND",
                            filters);

            // Binding order follows the placeholder order in SQL_GET_PRODUCT_INSTANCES_FROM:
            // customer first, product second.
            int i = 1;
            DB2Utility.setLong(stmt, i++, customerId);
            DB2Utility.setLong(stmt, i++, productId);
            rs = stmt.executeQuery();

            // Position on the requested page and read at most the requested rows
            int limit = Integer.MAX_VALUE;
            int count = 0;
            if (filters != null) {
                // absolute(n) puts the cursor on row n, and the loop's next() then reads from row
                // n+1. For example, rowStart 0 leaves the cursor before the first row, and
                // rowStart 20 makes row 21 the first one returned.
                rs.absolute(filters.getRowStart());
                limit = filters.getRowCount();
            }

            // next() runs before the limit test, and the post-increment lets exactly limit rows
            // through. With limit 10, count values 0 to 9 pass and the eleventh test sees 10 and
            // stops, and a limit of 0 returns an empty list.
            while (rs.next() && (count++ < limit)) {
                i = 1;

                SWInvAgentVO agent = new SWInvAgentVO();
                // Indexes follow SQL_GET_PRODUCT_INSTANCES_FIELDS: hostname fills networkAddress,
                // node.name fills hwSerialNumber, node.tag fills serverId and prod_inv.scope fills
                // executionPath. The GUID is the only column read with getOptString.
                agent.setAgentId(DB2Utility.getLong(rs, i++) );
                agent.setNetworkAddress(DB2Utility.getString(rs, i++));
                agent.setComponentName(DB2Utility.getString(rs, i++));
                agent.setComponentVersion(DB2Utility.getString(rs, i++));
                agent.setComponentGuid(DB2Utility.getOptString(rs, i++));
                agent.setOsName(DB2Utility.getString(rs, i++));
                agent.setOsVersion(DB2Utility.getString(rs, i++));
                agent.setDivision(DB2Utility.getString(rs, i++));
                agent.setHwModel(DB2Utility.getString(rs, i++));
                agent.setHwType(DB2Utility.getString(rs, i++));
                agent.setHwVendor(DB2Utility.getString(rs, i++));
                agent.setHwSerialNumber(DB2Utility.getString(rs, i++));
                agent.setServerId(DB2Utility.getString(rs, i++));
                agent.setRemote(DB2Utility.getBoolean(rs, i++));
                agent.setFullOsName(DB2Utility.getString(rs, i++));
                agent.setFullComponentName(DB2Utility.getString(rs, i++));
                agent.setExecutionPath(DB2Utility.getString(rs, i++));

                agents.add(agent);
            }
        }
        catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getProductInstancesForCustomer");
            // The SQLException is traced and then rethrown as an SlmException, so callers only
            // handle SlmException; the finally block still runs first.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            // Runs on both success and failure, closing the result set and statement before
            // handing the connection back through releaseConnection.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(con);
        }

        return agents;
    }

    /**
     * Counts the rows getProductInstancesForCustomer would return for the same ids and filter
     * conditions, ignoring paging, and returns 0 if the query yields no row.
     */
    public int countProductInstancesForCustomer(
            long productId,
            long customerId,
            ProductInstanceFilters filters)
                throws SlmException
    {
        int count = 0;

        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        Connection        con  = this.getConnection();

        try {
            // The filters are wrapped and their sort columns cleared before the statement is
            // built, since the query returns one aggregate row and ordering it serves no purpose;
            // the filter conditions themselves still apply.
            FiltersContainer filtercont = new FiltersContainer(filters);
            filtercont.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(
                            con,
                            SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER,
                            "AND",
                            filtercont);

            int i = 1;
            DB2Utility.setLong(stmt, i++, customerId);
            DB2Utility.setLong(stmt, i++, productId);
            rs = stmt.executeQuery();

            // COUNT returns one row; if none comes back, count stays at its initial 0.
            if (rs.next()) {
                count = DB2Utility.getInteger(rs, 1);
            }
        }
        catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getProductInstancesForCustomer");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(con);
        }

        return count;
    }

    /**
     * Lists the customer's agents with their division and node data, no product or component
     * columns, paged the same way as the product-instance list.
     */
    public List<SWInvAgentVO> getAgentsForCustomer(
            long customerId,
            ProductInstanceFilters filters)
                throws SlmException
    {
        List<SWInvAgentVO> agents = new ArrayList<SWInvAgentVO>();

        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        Connection        con  = this.getConnection();

        try {
            stmt = FilterHelper.createPreparedStatement(con,
                            SQL_GET_AGENTS_FOR_CUSTOMER,
                            "AND",
                            filters);

            int i = 1;
            // SQL_GET_AGENTS_FOR_CUSTOMER_FROM has only the customer-id placeholder, so this is
            // the single base binding.
            DB2Utility.setLong(stmt, i++, customerId);

            rs = stmt.executeQuery();

            // Position on the requested page and read at most the requested rows
            int limit = Integer.MAX_VALUE;
            int count = 0;
            if (filters != null)
            {
                // Same paging rule as the product-instance list: start after row rowStart and read
                // at most rowCount rows.
                rs.absolute(filters.getRowStart());
                limit = filters.getRowCount();
            }

            while (rs.next() && (count++ < limit))
            {
                i = 1;
                SWInvAgentVO agent = new SWInvAgentVO();
                // The 11 indexes follow SQL_GET_AGENTS_FOR_CUSTOMER_FIELDS; the component, remote
                // and execution-path fields of these objects are not set and keep their defaults.
                agent.setAgentId(DB2Utility.getLong(rs, i++) );
                agent.setNetworkAddress(DB2Utility.getString(rs, i++));
                agent.setOsName(DB2Utility.getString(rs, i++));
                agent.setOsVersion(DB2Utility.getString(rs, i++));
                agent.setDivision(DB2Utility.getString(rs, i++));
                agent.setHwModel(DB2Utility.getString(rs, i++));
                agent.setHwType(DB2Utility.getString(rs, i++));
                agent.setHwVendor(DB2Utility.getString(rs, i++));
                agent.setHwSerialNumber(DB2Utility.getString(rs, i++));
                agent.setServerId(DB2Utility.getString(rs, i++));
                agent.setFullOsName(DB2Utility.getString(rs, i++));

                agents.add(agent);
            }
        }
        catch (SQLException e)
        {
            DB2Utility.traceSQLException(e,
                                         "getAgentsForCustomer("
                                         + customerId
                                         + ", filters)");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(con);
        }
        return agents;
    }

    /**
     * Agent counterpart of countProductInstancesForCustomer, reusing the agent list query's
     * FROM/WHERE fragment with one customer-id binding.
     */
    public int countAgentsForCustomer(
            long customerId,
            ProductInstanceFilters filters)
                throws SlmException
    {
        int count = 0;

        PreparedStatement stmt = null;
        ResultSet         rs   = null;
        Connection        con  = this.getConnection();

        try
        {
            // Sorting is dropped for the count statement while the filter conditions are kept, as
            // in the product-instance count.
            FiltersContainer filtercont = new FiltersContainer(filters);
            filtercont.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(con,
                            SQL_COUNT_AGENTS_FOR_CUSTOMER,
                            "AND",
                            filtercont);

            int i = 1;
            DB2Utility.setLong(stmt, i++, customerId);

            rs = stmt.executeQuery();

            if (rs.next()) {
                count = DB2Utility.getInteger(rs, 1);
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e,
                                         "countAgentsForCustomer("
                                         + customerId
                                         + ",filters)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(con);
        }
        return count;
    }

    /*********************************************************************************
                              Not implemented methods
     ********************************************************************************/

    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos)
        throws SlmException
    {
        // Each generic persistence hook throws SlmException with the same message key, so any
        // insert, update or load through this DAO fails.
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> vos)
        throws SlmException
    {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long id)
        throws SlmException
    {
        throw new SlmException("CODIF0667E");
    }

    /*********************************************************************************
                                  Internal value object
    *********************************************************************************/

    public static class SWInvAgentVO
    {
        private long   agentId;
        /**
         * Filled from agent.hostname by both list queries.
         */
        private String networkAddress;
        private String componentName;
        private String componentVersion;
        /**
         * Filled only by the product-instance query, and read with getOptString rather than
         * getString.
         */
        private String componentGuid;
        /**
         * Component name and version joined by a space in SQL, e.g. "Foo 2.1".
         */
        private String fullComponentName;
        private String osName;
        private String osVersion;
        /**
         * Holds the os_name_full alias, which the derived agent table copies from os_version.
         */
        private String fullOsName;
        private String division;
        /**
         * Filled from node.name, not from a dedicated serial-number column.
         */
        private String hwSerialNumber;
        private String hwModel;
        private String hwType;
        private String hwVendor;
        /**
         * Filled from node.tag.
         */
        private String serverId;
        /**
         * Set only by getProductInstancesForCustomer, from prod_inv.is_remote; agent-list objects
         * keep false.
         */
        private boolean isRemote;
        /**
         * Filled from prod_inv.scope by the product-instance query only.
         */
        private String executionPath;

        /**
         * @return the serverId
         */
        public String getServerId()
        {
            return serverId;
        }

        /**
         * @param serverId the serverId to set
         */
        public void setServerId(String serverId)
        {
            this.serverId = serverId;
        }

        public String getHwModel()
        {
            return hwModel;
        }

        public void setHwModel(String hwModel)
        {
            this.hwModel = hwModel;
        }

        public String getHwSerialNumber()
        {
            return hwSerialNumber;
        }

        public void setHwSerialNumber(String hwSerialNumber)
        {
            this.hwSerialNumber = hwSerialNumber;
        }

        public String getHwType()
        {
            return hwType;
        }

        public void setHwType(String hwType)
        {
            this.hwType = hwType;
        }

        public String getHwVendor()
        {
            return hwVendor;
        }

        public void setHwVendor(String hwVendor)
        {
            this.hwVendor = hwVendor;
        }

        public long getAgentId()
        {
            return agentId;
        }

        public void setAgentId(long agentId)
        {
            this.agentId = agentId;
        }

        public String getDivision()
        {
            return division;
        }

        public void setDivision(String division)
        {
            this.division = division;
        }

        public String getNetworkAddress()
        {
            return networkAddress;
        }

        public void setNetworkAddress(String networkAddress)
        {
            this.networkAddress = networkAddress;
        }

        public String getOsName()
        {
            return osName;
        }

        public void setOsName(String osName)
        {
            this.osName = osName;
        }

        public String getOsVersion()
        {
            return osVersion;
        }

        public void setOsVersion(String osVersion)
        {
            this.osVersion = osVersion;
        }

        public String getComponentName() {
            return componentName;
        }

        public void setComponentName(String componentName) {
            this.componentName = componentName;
        }

        public String getComponentVersion() {
            return componentVersion;
        }

        public void setComponentVersion(String componentVersion) {
            this.componentVersion = componentVersion;
        }

        public void setRemote(boolean isRemote) {
            this.isRemote = isRemote;
        }

        public boolean isRemote() {
            return isRemote;
        }

       public String getFullComponentName() {
           return fullComponentName;
       }

       public void setFullComponentName(String fullComponentName) {
           this.fullComponentName = fullComponentName;
       }

       public String getFullOsName() {
           return fullOsName;
       }

       public void setFullOsName(String fullOsName) {
           this.fullOsName = fullOsName;
       }

       public void setExecutionPath(String executionPath) {
           this.executionPath = executionPath;
       }

       /**
        * Returns null for objects built by getAgentsForCustomer, which never sets this field.
        */
       public String getExecutionPath() {
           return executionPath;
       }

       /**
        * Like the other component fields, this stays null on agent-list objects because only the
        * product-instance query fills it.
        */
       public String getComponentGuid()
       {
           return this.componentGuid;
       }

       public void setComponentGuid(String componentGuid)
       {
           this.componentGuid = componentGuid;
       }
    }
}
