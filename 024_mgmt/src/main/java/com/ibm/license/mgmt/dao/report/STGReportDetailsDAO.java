/*
 * Reads a per-partition audit report for one product over a date range from DB2 and turns each row
 * into a STGReportDetailsVO. Both public finders first fetch the product's single summary entry
 * from STGReportSummaryDAO to learn its capacity peak date and whether full capacity applies. They
 * then bind those values, with the product and range, into one chain of common table expressions.
 * The same chain feeds a row query and a COUNT query, so a page of rows and its total come from
 * identical joins. Rows are mapped by column position, and insert, load and update all throw
 * CODIF0667E, so data here is only read.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class STGReportDetailsDAO extends DAO {

    static final String COPYRIGHT = 
        "(C) Copyright Example Vendor 2001,2010. " +
        "All rights reserved.";

    /**
     * Sixteen names that declare the report_details CTE columns and also form the outer select
     * list. Columns are bound by position: server_id receives the charged entity tag and
     * server_cpu_core_capacity receives hwm_cores. createVOFromResultSet reads them in exactly
     * this order, so adding or moving a name needs matching changes in the CTE select and in the
     * mapper.
     */
    public static final String SQL_STG_REPORT_DETAILS_COLUMNS =
        "agent_id, " +
        "charged_entity_id, " +
        "server_id, " +
        "system_model, " +
        "tier, " +
        "server_cpu_core_capacity, " +
        "network_address, " +
        "cpu_cores_on_partition, " +
        "max_cpu_cores_on_partition, " +
        "partition_id, " +
        "is_included, " +
        "exclusion_reason, " +
        "exclusion_comment, " +
        "is_agent_deleted, " +
        "agent_deleted_time, " +
        "default_rule_applied ";
    
    /**
     * Turns the five JDBC parameters into a one-row table that later CTEs join against. The bind
     * order is product id, capacity peak date, full-capacity flag (a SMALLINT compared with 1),
     * range start and range end, and both finders pass their Object[] in this order.
     */
    private static final String SQL_WITH_PARAMETERS_TABLE =
        "WITH parameters AS " +
        " (" +
        "\tSELECT prod_id, cap_peak_date, is_full_cap, start_date, end_date FROM " +
        "\tTABLE(VALUES(CAST(? AS BIGINT), CAST(? AS DATE), CAST(? AS SMALLINT), CAST(? AS DATE), CAST(? AS DATE))) " +
        "\tAS parameters(prod_id, cap_peak_date, is_full_cap, start_date, end_date) " +
        " ) "; 
    
    /**
     * Per charged entity, the aggregation row whose validity interval contains the capacity peak
     * date. hwm_cores comes from the full-capacity column when is_full_cap is 1 and from the
     * sub-capacity column otherwise. The inner join to adm.tier drops rows without a matching
     * tier, and the peak date is carried along so the partition exclusion join can match on it.
     */
    private static final String SQL_STG_REL_AGGR_NODE_REL_FOR_CAP_PEAK =
        "stg_rel_aggr_node_rel_for_cap_peak_date (charged_id, hwm_cores, tier_name, cap_peak_date) AS ( " +
        "\tSELECT " +
        "\t\tcharged_id, " +
        "\t\tCASE " +
        "\t\t\tWHEN parameters.is_full_cap = 1 " +
        "\t\t\tTHEN hwm_cores_full " +
        "\t\t\tELSE hwm_cores_sub " +
        "\t\tEND AS hwm_cores, " +
        "\t\ttier.name, " +
        "\t\tparameters.cap_peak_date " +
        "\tFROM " +
        "\t\tadm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel" +
        "\tINNER JOIN " +
        "\t\tparameters parameters " +
        "\tON " +
        "\t\tstg_rel_aggr_node_rel.start_date <= parameters.cap_peak_date AND " +
        "\t\tstg_rel_aggr_node_rel.end_date >= parameters.cap_peak_date AND " +
        "\t\tstg_rel_aggr_node_rel.prod_id = parameters.prod_id " +
        "\tINNER JOIN adm.tier tier " +
        "\tON " +
        "\t\ttier.id = stg_rel_aggr_node_rel.tier_id " +
        ") ";
    
    /**
     * Per partition, the core count and inclusion flag valid on the capacity peak date for the
     * product. A partition with no row covering that date is absent here, so the later left join
     * leaves its cores and inclusion null.
     */
    private static final String SQL_STG_REL_OS_NODE_AGGR_REL_FOR_CAP_PEAK =
        "stg_rel_os_node_aggr_rel_for_cap_peak_date(vm_id, vm_cores, is_included) AS ( " +
        "\tSELECT " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id, " +
        "\t\tstg_rel_os_node_aggr_rel.cores, " +
        "\t\tstg_rel_os_node_aggr_rel.is_included " +
        "\tFROM " +
        "\t\tadm.stg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel " +
        "\tINNER JOIN " +
        "\t\tparameters parameters " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.start_date <= parameters.cap_peak_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.end_date >= parameters.cap_peak_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.prod_id = parameters.prod_id " +
        ") ";
    
    /**
     * Every agent and partition with a row overlapping the requested range: an interval [s,e] is
     * kept when s <= range end and e >= range start, so for a range of 1 to 31 March, a row valid
     * from 15 February to 2 March counts. Grouping collapses the period's rows, and vm_max_cores
     * is the largest cores_max among them; rows that differ in system model or rule flag stay
     * separate. The left joins attach the system model of the tier whose aggregation interval
     * contains the row's start date, and when none does, the agent still appears with a null
     * model.
     */
    private static final String GET_ALL_AGENTS =
        " stg_rel_os_node_aggr_rel (agent_id,charged_entity_id,charged_entity_tag,hostname,vm_max_cores,vm_id,is_agent_deleted,agent_deleted_time,default_rule_applied,system_model,prod_id) AS ( " +
        "\tSELECT " +
        "\t\tstg_rel_os_node_aggr_rel.agt_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_id, " +
        "\t\tnode_full_v.tag, " +
        "\t\tagent.hostname, " +
        "\t\tmax(stg_rel_os_node_aggr_rel.cores_max) as max_cores, " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id, " +
        "\t\tagent.is_deleted, " +
        "\t\tagent.deleted_time, " +
        "\t\tstg_rel_os_node_aggr_rel.default_rule_applied, " +
        "\t\ttier.system_model, " +
        "\t\tstg_rel_os_node_aggr_rel.prod_id " +
        "\tFROM " +
        "\t\tadm.stg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel " +
        "\tINNER JOIN " +
        "\t\tparameters parameters " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.start_date <= parameters.end_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.end_date >= parameters.start_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.prod_id = parameters.prod_id " +
        "\tINNER JOIN " +
        "\t\tadm.agent_full_distinct_v agent " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.agt_id = agent.id " +
        "\tINNER JOIN " +
        "\t\tadm.node_full_v node_full_v " +
        "\tON " +
        "\t\tnode_full_v.id = stg_rel_os_node_aggr_rel.charged_id " +
        "\tLEFT JOIN " +
        "\t\tadm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.charged_id = stg_rel_aggr_node_rel.charged_id AND " +
        "\t\tstg_rel_os_node_aggr_rel.start_date <= stg_rel_aggr_node_rel.end_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.start_date >= stg_rel_aggr_node_rel.start_date AND " +
        "\t\tstg_rel_os_node_aggr_rel.prod_id = stg_rel_aggr_node_rel.prod_id " +
        "\tLEFT JOIN " +
        "\t\tadm.tier tier " +
        "\tON " +
        "\t\ttier.id = stg_rel_aggr_node_rel.tier_id " +
        "\tGROUP BY " +
        "\t\tstg_rel_os_node_aggr_rel.agt_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_id, " +
        "\t\tnode_full_v.tag, " +
        "\t\tagent.hostname, " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id, " +
        "\t\tagent.is_deleted, " +
        "\t\tagent.deleted_time, " +
        "\t\tstg_rel_os_node_aggr_rel.default_rule_applied, " +
        "\t\ttier.system_model, " +
        "\t\tstg_rel_os_node_aggr_rel.prod_id " +
        ")  ";
    
    /**
     * Joins the period's agents to their peak-date values with left joins, so an agent with no
     * partition or aggregation data on the peak date still yields a row with null cores, tier and
     * capacity. An exclusion for the agent itself (target_type 1, same product) wins over one for
     * the partition (target_type 2, prod_id -1, a single-day entry on the peak date). Reason and
     * comment use the same test, so both come from the same exclusion row.
     */
    private static final String STG_REPORT_DETAILS =
        SQL_WITH_PARAMETERS_TABLE + 
        ", " + SQL_STG_REL_AGGR_NODE_REL_FOR_CAP_PEAK +
        ", " + SQL_STG_REL_OS_NODE_AGGR_REL_FOR_CAP_PEAK + 
        ", " + GET_ALL_AGENTS +
        ", " + " report_details ( " +
        SQL_STG_REPORT_DETAILS_COLUMNS +
        " ) AS " +
        " ( " +
        
        "SELECT " +
        "\t\tstg_rel_os_node_aggr_rel.agent_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_tag, " +
        "   \tstg_rel_os_node_aggr_rel.system_model, " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date.tier_name, " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date.hwm_cores, " +
        "\t\tstg_rel_os_node_aggr_rel.hostname, " +
        "\t\tDECIMAL(stg_rel_os_node_aggr_rel_for_cap_peak_date.vm_cores, 7, 2), " +
        "\t\tDECIMAL(stg_rel_os_node_aggr_rel.vm_max_cores, 7, 2), " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id, " +
        "\t\tstg_rel_os_node_aggr_rel_for_cap_peak_date.is_included, " +
        "   " +
        "\tCASE " +
        "\t\t\tWHEN agent_excluded_targets.reason IS NULL " +
        "\t\t\tTHEN vm_excluded_targets.reason " +
        "\t\t\tELSE agent_excluded_targets.reason " +
        "\t\tEND AS exclusion_reason, " +
        "   " +
        "\tCASE " +
        "\t\t\tWHEN agent_excluded_targets.reason IS NULL " +
        "\t\t\tTHEN vm_excluded_targets.comment " +
        "\t\t\tELSE agent_excluded_targets.comment " +
        "\t\tEND AS exclusion_comment, " +
        "\t\tstg_rel_os_node_aggr_rel.is_agent_deleted, " +
        "\t\tstg_rel_os_node_aggr_rel.agent_deleted_time, " +
        "\t\tstg_rel_os_node_aggr_rel.default_rule_applied " +
        "\tFROM " +
        "\t\tstg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel " +
        "\tLEFT JOIN " +
        "\t\tstg_rel_os_node_aggr_rel_for_cap_peak_date  stg_rel_os_node_aggr_rel_for_cap_peak_date " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id = stg_rel_os_node_aggr_rel_for_cap_peak_date.vm_id " +
        "\tLEFT JOIN " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date  stg_rel_aggr_node_rel_for_cap_peak_date " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_id = stg_rel_aggr_node_rel_for_cap_peak_date.charged_id " +
        "\tLEFT JOIN " +
        "\t\tadm.excluded_targets agent_excluded_targets " +
        "\tON " +
        "\t\tagent_excluded_targets.target_type = 1 AND " +
        "\t\tagent_excluded_targets.target_id = stg_rel_os_node_aggr_rel.agent_id AND " +
        "\t\tagent_excluded_targets.prod_id = stg_rel_os_node_aggr_rel.prod_id " +
        "\tLEFT JOIN " +
        "\t\tadm.excluded_targets vm_excluded_targets " +
        "\tON " +
        "\t\tvm_excluded_targets.target_type = 2 AND " +
        "\t\tvm_excluded_targets.target_id = stg_rel_os_node_aggr_rel.vm_id AND " +
        "\t\tvm_excluded_targets.prod_id = -1 AND " +
        "\t\tvm_excluded_targets.start_date = stg_rel_aggr_node_rel_for_cap_peak_date.cap_peak_date AND " +
        "\t\tvm_excluded_targets.end_date = vm_excluded_targets.start_date " +
        "\tORDER BY " +
        "\t\tcharged_entity_tag, " +
        "\t\thostname " +
        " ) ";
    
    /**
     * Outer row query: it selects the report_details columns and ends at FROM with no condition of
     * its own; the finders pass "WHERE" together with the filters to the DAO helpers.
     */
    private static final String SQL_GET_STG_REPORT_DETAILS =
        STG_REPORT_DETAILS +
        "\tSELECT " +
        SQL_STG_REPORT_DETAILS_COLUMNS +
        "\tFROM report_details";
    
    /**
     * Counts the same report_details rows, so a total taken with the same parameters and filters
     * matches the list.
     */
    private static final String SQL_GET_STG_REPORT_DETAILS_COUNT = 
        STG_REPORT_DETAILS + 
        "\tSELECT COUNT(1) " +
        "\tFROM report_details";
    
    /**
     * One report row for a partition of an agent. As an inner, non-static class it needs an
     * enclosing DAO instance, which the instance method createVOFromResultSet supplies implicitly.
     * With no setters, that method is the only place the fields are assigned.
     */
    public class STGReportDetailsVO extends PersistentVO
    {
        /** agent ID */
        private long agentId; 
        
        /** network address (host name) of the agent */
        private String hostname;
        
        /** charged entity id */
        private long chargedEntityId;
        
        /** charged entity display id */
        private String chargedEntityDisplayId;
        
        /** server cpu core capacity */
        private Integer serverCpuCoreCapacity;
        
        /** system model */
        private String systemModel;
    
        /** tier name */
        private String tier;
        
        /** partition id */
        private long vmId;
        
        /** partition cpu cores on cap peak date */
        private Double vmCores;
        
        /** partition max cpu cores in the period */
        private Double maxVmCores;
        
        /** reason of exclusion */
        private ExclusionReason exclusionReason;
        
        /** free text comment that explains the exclusion */
        private String exclusionComment;
        
        /** true if the partition is included on the cap peak date */
        private boolean included;
        
        /** true if the default rule was applied */
        private boolean unconfirmed;
        
        /** boolean value to indicate if the agent has been deleted (retired) */
        private boolean agentDeleted;
        
        /** time when the agent was deleted */
        private Date agentDeletedTime;
        
        public long getAgentId() {
            return agentId;
        }

        public String getHostname() {
            return hostname;
        }

        public long getChargedEntityId() {
            return chargedEntityId;
        }

        /**
         * The charged entity's tag from the node view, delivered in the server_id column.
         */
        public String getChargedEntityDisplayId() {
            return chargedEntityDisplayId;
        }


        /**
         * Null when hwm_cores was null or -1, as when the charged entity had no aggregation row on
         * the peak date.
         */
        public Integer getServerCpuCoreCapacity() {
            return serverCpuCoreCapacity;
        }


        public String getSystemModel() {
            return systemModel;
        }


        public String getTier() {
            return tier;
        }

        public long getVmId() {
            return vmId;
        }

        /**
         * Cores on the peak date; null when the partition had no row covering that date or the
         * stored value was -1.
         */
        public Double getVmCores() {
            return vmCores;
        }

        public Double getMaxVmCores() {
            return maxVmCores;
        }

        public ExclusionReason getExclusionReason() {
            return exclusionReason;
        }

        public String getExclusionComment() {
            return exclusionComment;
        }

        public boolean isIncluded() {
            return included;
        }

        public boolean isUnconfirmed() {
            return unconfirmed;
        }
        
        public boolean isAgentDeleted() {
            return agentDeleted;
        }

        public Date getAgentDeletedTime() {
            return agentDeletedTime;
        }
        
        
        /**
         * Labels hostname as networkAddress, matching the network_address column it is read from.
         */
        public String toString()
        {
            return "[" + this.getClass().getSimpleName() + "] " +
                " agentId=" + agentId +
                ", networkAddress=" + hostname +
                ", chargedEntityId=" + chargedEntityId +
                ", chargedEntityDisplayId=" + chargedEntityDisplayId +
                ", serverCpuCoreCapacity=" + serverCpuCoreCapacity +
                ", systemModel=" + systemModel +
                ", tier=" + tier +
                ", vmId=" + vmId +
                ", vmCores=" + vmCores +
                ", maxVmCores=" + maxVmCores +
                ", exclusionReason=" + exclusionReason +
                ", exclusionComment=" + exclusionComment +
                ", included=" + included +
                ", unconfirmed=" + unconfirmed +
                ", agentDeleted=" + agentDeleted +
                ", agentDeletedTime=" + agentDeletedTime;
        }  
    }
    
    /**
     * Returns the report rows for the product and range, narrowed by filters. The summary lookup
     * runs first and throws when the product lacks exactly one summary entry, so the details query
     * is not issued in that case.
     */
    public STGReportDetailsVO[] findSTGReportDetailsPartition(long productId, Date startDate, 
            Date endDate, STGAuditReportDetailsFilters filters) throws SlmException
    {
        STGReportSummaryDAO.STGReportSummaryProductVO summaryProduct = getProductCorePeakInfo(productId, startDate, endDate);
        
        // Bind values follow the parameters CTE order; the peak date and full-capacity flag come
        // from the summary entry, not from the caller.
        List reportDetailsList = loadMultipleVO(SQL_GET_STG_REPORT_DETAILS,
                STGReportDetailsVO.class, "WHERE", filters, new Object[] { productId, 
                summaryProduct.getcapacityPeakDate(), summaryProduct.isFullCapacity(), startDate, endDate });

        // Copies the untyped List into an array sized exactly to it.
        return (STGReportDetailsVO[])reportDetailsList.toArray(new STGReportDetailsVO[reportDetailsList.size()]);
    }
    
    
    /**
     * Maps one row by position, with i advancing once per column in the order of
     * SQL_STG_REPORT_DETAILS_COLUMNS. Reading a column out of turn would shift every later field.
     */
    protected STGReportDetailsVO createVOFromResultSet(ResultSet rs)
    throws SQLException
    {
        int i = 1;
        STGReportDetailsVO obj = new STGReportDetailsVO();
        
        obj.agentId = DB2Utility.getLong(rs, i++);
        obj.chargedEntityId = DB2Utility.getLong(rs, i++);
        obj.chargedEntityDisplayId = DB2Utility.getString(rs, i++);
        obj.systemModel = DB2Utility.getString(rs, i++);
        // Tier comes from the peak-date left join, so it is read as optional.
        obj.tier = DB2Utility.getOptString(rs, i++);
        obj.serverCpuCoreCapacity = DB2Utility.getOptInteger(rs, i++);
        
        // -1 marks an unknown capacity
        if (null != obj.serverCpuCoreCapacity && (-1
                == obj.serverCpuCoreCapacity.intValue())) {
            obj.serverCpuCoreCapacity = null;
        }
        
        obj.hostname = DB2Utility.getString(rs, i++);
        obj.vmCores = DB2Utility.getOptDouble(rs, i++);
        // -1 marks an unknown core value
        if (null != obj.vmCores && (-1.0 == obj.vmCores.doubleValue())) {
            obj.vmCores = null;
        }

        // Read as a plain double, unlike vmCores, because vm_max_cores comes from the period-wide
        // grouping rather than the peak-date join.
        obj.maxVmCores = DB2Utility.getDouble(rs, i++);
        obj.vmId = DB2Utility.getLong(rs, i++);
        obj.included = DB2Utility.getBoolean(rs, i++);
        // The reason is null when neither exclusion join matched; the helper on
        // IBMReportDetailsDAO converts the integer to an ExclusionReason.
        obj.exclusionReason = IBMReportDetailsDAO.integer2ExclusionReason(DB2Utility.getOptInteger(rs, i++));
        obj.exclusionComment = DB2Utility.getOptString(rs, i++);
        obj.agentDeleted = DB2Utility.getBoolean(rs, i++);
        // deleted_time is read as a GMT timestamp and then converted to a Date.
        obj.agentDeletedTime = IBMReportDetailsDAO.timestampToDate(DB2Utility.getOptGmtTimestamp(rs, i++));
        // default_rule_applied, the last column, sets the unconfirmed flag.
        obj.unconfirmed = DB2Utility.getBoolean(rs, i++);
       
        return obj;
    }
    
    /**
     * Total for the same query as findSTGReportDetailsPartition, with the same filters and bind
     * order, for paging. It repeats the summary lookup, so it fails the same way when the product
     * lacks a single summary entry.
     */
    public int findSTGReportDetailsPartition_count(long productId, Date startDate, 
            Date endDate, STGAuditReportDetailsFilters filters) throws SlmException
    {
        STGReportSummaryDAO.STGReportSummaryProductVO summaryProduct = getProductCorePeakInfo(productId, startDate, endDate);
        
        return countVO(SQL_GET_STG_REPORT_DETAILS_COUNT, "WHERE", filters,
                new Object[] { productId, summaryProduct.getcapacityPeakDate(),
                summaryProduct.isFullCapacity(), startDate, endDate });
    }
    
    /**
     * Looks up the product's summary entry for the range through STGReportSummaryDAO. Zero or
     * several entries raise SlmException CODDB2002E.
     */
    public STGReportSummaryDAO.STGReportSummaryProductVO getProductCorePeakInfo(long productId, Date startDate, 
            Date endDate) throws SlmException 
    {
        STGReportSummaryDAO stgReportSummaryDAO = DAOFactory.getSTGReportSummaryDAO();

        STGAuditReportSummaryFilters stgFilters = new STGAuditReportSummaryFilters();
        // A fresh filter set holds only the product condition, so the caller's report filters do
        // not affect the peak lookup.
        Filter filter = new Filter("product_id", "=", Long.valueOf(productId));
        stgFilters.addFilter(filter);
        
        STGReportSummaryDAO.STGReportSummaryProductVO[] chargedProducts = 
            stgReportSummaryDAO.findSTGReportSummaryProducts(startDate, endDate, stgFilters);
        if (chargedProducts.length != 1) {
            // exactly one summary entry is expected for the product
            throw new SlmException("CODDB2002E");
        }
        // Supplies the capacity peak date and full-capacity flag that are bound into the report
        // query.
        return chargedProducts[0];
    }
    
    /** @see DAO */ protected void doInsert(Connection connection, List<DAO.PersistentVO> voList) throws SlmException
    {
        // doInsert() is not supported for this class. 
        trace.jlog("doInsert", "doInsert() is not supported for STGReportDetailsDAO");
        // Inserts are refused with CODIF0667E after a trace entry.
        throw new SlmException("CODIF0667E");
    }

    /** @see DAO */ protected DAO.PersistentVO doLoad(Connection connection, long id) throws SlmException
    {
        // error case
        // doLoad() is not supported for this class. 
        trace.jlog("doLoad", "doLoad() is not supported for STGReportDetailsDAO");
        // Loading by id is refused the same way; rows come only from the two finders.
        throw new SlmException("CODIF0667E");
    }
    
    /** @see DAO */ protected void doUpdate(Connection connection, List<DAO.PersistentVO> voList) throws SlmException
    {
        // error case
        // doUpdate() is not supported for this class. 
        trace.jlog("doUpdate", "doUpdate() is not supported for STGReportDetailsDAO");
        // Updates are refused too, so nothing in this DAO writes data.
        throw new SlmException("CODIF0667E");
    }
}
