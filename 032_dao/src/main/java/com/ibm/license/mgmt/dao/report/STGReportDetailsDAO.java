/*
 * Reads the per-agent, per-VM rows of a DB2 report for one product and period, and counts them.
 * Both public finders first look up the product's single summary row to get its capacity peak date
 * and full-capacity flag. They then bind those values, with the product id and the period dates,
 * to one chain of common table expressions ending in report_details. Each result row is mapped by
 * column position into a read-only value object. Update, insert and single-object load are refused
 * with an exception.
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

public class STGReportDetailsDAO extends DAO{

    /** Copyright notice */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    
    /**
     * Holds one report row as built by createVOFromResultSet. It has no setters, so its fields are
     * only filled by the enclosing DAO, which can write them directly because the class is an
     * inner class.
     */
    public class STGReportDetailsVO extends DAO.PersistentVO {
        
        private long agentId;
        private String hostname;
        private long chargedEntityId;
        private String chargedEntityDisplayId; 
        /**
         * Comes from hwm_cores at the capacity peak date. It is null when no aggregate row matches
         * the charged entity on that date, and also when the stored value is -1.
         */
        private Integer serverCpuCoreCapacity;
        private String systemModel;
        private String tier;
        private long vmId;
        /**
         * Cores of the VM at the capacity peak date. It is null when the VM has no row valid on
         * that date, or when the stored value is -1.
         */
        private Double vmCores;
        private Double maxVmCores;
        private ExclusionReason exclusionReason;
        private String exclusionComment;
        private boolean included;
        /**
         * Filled from the default_rule_applied column, not from a column with a matching name.
         */
        private boolean unconfirmed;
        private boolean agentDeleted;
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
        public String getChargedEntityDisplayId() {
            return chargedEntityDisplayId;
        }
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
        @Override
        public String toString() {
            // The hostname is printed under the label networkAddress, the same name the SQL gives
            // that column.
            return "[" + getClass().getSimpleName() + "] " + 
            " agentId=" + agentId + ", networkAddress=" + hostname + ", chargedEntityId=" 
                    + chargedEntityId + ", chargedEntityDisplayId=" + chargedEntityDisplayId + ", serverCpuCoreCapacity=" + serverCpuCoreCapacity + 
                    ", systemModel=" + systemModel + ", tier=" + tier + 
                    ", vmId=" + vmId + ", vmCores=" + vmCores + ", maxVmCores=" + 
                    maxVmCores + ", exclusionReason=" + exclusionReason + ", exclusionComment=" + 
                    exclusionComment + ", included=" + included + ", unconfirmed=" + unconfirmed + 
                    ", agentDeleted=" + agentDeleted + ", agentDeletedTime=" + agentDeletedTime;
            
        }
    }

    /******************************* SQLs ====================================== */

    public static final String SQL_STG_REPORT_DETAILS_COLUMNS =
        "agent_id, charged_entity_id, server_id, system_model, tier, server_cpu_core_capacity, " +
        "network_address, cpu_cores_on_partition, " +
        "max_cpu_cores_on_partition, partition_id, is_included, exclusion_reason, " +
        "exclusion_comment, is_agent_deleted, agent_deleted_time, default_rule_applied ";
    
    /**
     * Turns the five bind markers into a one-row table. The markers are bound in order as product
     * id, capacity peak date, full-capacity flag, period start and period end, so the Object
     * arrays passed by both finders must keep this order.
     */
    private static final String SQL_WITH_PARAMETERS_TABLE = 
        "WITH parameters AS " +
        " (" +
        "\tSELECT prod_id, cap_peak_date, is_full_cap, start_date, end_date FROM " + 
        "\tTABLE(VALUES(CAST(? AS BIGINT), CAST(? AS DATE), CAST(? AS SMALLINT), CAST(? AS DATE), CAST(? AS DATE))) " + 
        "\tAS parameters(prod_id, cap_peak_date, is_full_cap, start_date, end_date) " + 
        " ) ";
        
    /**
     * For the product, takes aggregate rows whose date range contains the capacity peak date. It
     * picks hwm_cores_full when the flag is 1 and hwm_cores_sub otherwise; for example, flag 0
     * with full 16 and sub 8 yields 8. The inner join to adm.tier drops rows with no tier.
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
        "\tINNER JOIN " +
        "adm.tier" +
        " tier " +
        "\tON " +
        "\t\ttier.id = stg_rel_aggr_node_rel.tier_id " +
        ") ";

    /**
     * Gives each VM's cores and inclusion flag as they stood on the capacity peak date, again
     * limited to the bound product. Rows valid only before or after that date are left out.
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
     * Collects every agent/VM row whose date range overlaps the report period, not just the peak
     * date. For example, a row running from the 10th to the 20th matches a period from the 15th to
     * the 31st. Rows are grouped by agent, charged entity, VM and related attributes, keeping the
     * largest cores_max per group. The left joins pick up system_model from the tier of an
     * aggregate row whose range contains the row's start date, so system_model can be null.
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
     * Starts from every agent in the period and left-joins the peak-date data, so agents absent on
     * the peak date still appear, with null cores, tier and inclusion. The exclusion reason and
     * comment come from an agent-level exclusion for the same product when one exists. Otherwise
     * they come from a VM-level exclusion whose product id is -1 and whose one-day range equals
     * the capacity peak date.
     */
    private static final String STG_REPORT_DETAILS =
        SQL_WITH_PARAMETERS_TABLE +
        ", " +
        SQL_STG_REL_AGGR_NODE_REL_FOR_CAP_PEAK +
        ", " +
        SQL_STG_REL_OS_NODE_AGGR_REL_FOR_CAP_PEAK +
        ", " + 
        GET_ALL_AGENTS +
        ", " + 
        " report_details ( agent_id, charged_entity_id, server_id, system_model, tier, server_cpu_core_capacity, " +
        "network_address, cpu_cores_on_partition, " +
        "max_cpu_cores_on_partition, partition_id, is_included, exclusion_reason, " +
        "exclusion_comment, is_agent_deleted, agent_deleted_time, default_rule_applied " + 
        " ) AS " +
        " ( " + 
        "SELECT " +
        "\t\tstg_rel_os_node_aggr_rel.agent_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_id, " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_tag,    " +
        "\tstg_rel_os_node_aggr_rel.system_model, " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date.tier_name, " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date.hwm_cores, " +
        "\t\tstg_rel_os_node_aggr_rel.hostname, " +
        "\t\tDECIMAL(stg_rel_os_node_aggr_rel_for_cap_peak_date.vm_cores, 7, 2), " +
        "\t\tDECIMAL(stg_rel_os_node_aggr_rel.vm_max_cores, 7, 2), " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id, " +
        "\t\tstg_rel_os_node_aggr_rel_for_cap_peak_date.is_included,    " +
        "\tCASE " +
        "\t\t\tWHEN agent_excluded_targets.reason IS NULL " +
        "\t\t\tTHEN vm_excluded_targets.reason " +
        "\t\t\tELSE agent_excluded_targets.reason " +
        "\t\tEND AS exclusion_reason,    " +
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
        "\t\tstg_rel_os_node_aggr_rel_for_cap_peak_date " +
        " stg_rel_os_node_aggr_rel_for_cap_peak_date " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.vm_id = stg_rel_os_node_aggr_rel_for_cap_peak_date.vm_id " +
        "\tLEFT JOIN " +
        "\t\tstg_rel_aggr_node_rel_for_cap_peak_date " +
        " stg_rel_aggr_node_rel_for_cap_peak_date " +
        "\tON " +
        "\t\tstg_rel_os_node_aggr_rel.charged_entity_id = " +
        "stg_rel_aggr_node_rel_for_cap_peak_date.charged_id " +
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
     * Selects the fixed column list from report_details. The statement ends with FROM
     * report_details, so any condition appended after it can only name those report_details
     * columns.
     */
    private static final String SQL_GET_STG_REPORT_DETAILS =
        STG_REPORT_DETAILS +
        "\tSELECT " + SQL_STG_REPORT_DETAILS_COLUMNS +
        "\tFROM report_details";

    /**
     * Reuses the same CTE chain and bind order, so for the same filter the count matches the
     * number of rows the finder returns.
     */
    private static final String SQL_GET_STG_REPORT_DETAILS_COUNT =
        STG_REPORT_DETAILS +
        "\tSELECT COUNT(1) " +
        "\tFROM report_details";


    /**
     * @param productId - the product
     * @param periodStart - period start date
     * @param periodEnd - period end date
     * @param fc - search criteria
     * @return the STG Report details for the given product and period
     * @throws SlmException
     */
    public STGReportDetailsVO[] findSTGReportDetailsPartition(long productId, Date periodStart, Date periodEnd, STGAuditReportDetailsFilters fc) throws SlmException {

        // following method call validates that productId is valid
        STGReportSummaryDAO.STGReportSummaryProductVO summaryVo = getProductCorePeakInfo(productId, periodStart, periodEnd);
        // The summary lookup throws before any query runs when the product does not have exactly
        // one summary row. Otherwise the filter is handed over with the keyword WHERE, alongside
        // the five bind values in CTE parameter order.
        List<STGReportDetailsVO> partitonList = loadMultipleVO(
                SQL_GET_STG_REPORT_DETAILS, STGReportDetailsVO.class, "WHERE", fc,
                new Object[] {productId, summaryVo.getcapacityPeakDate(), summaryVo.isFullCapacity(), periodStart, periodEnd});
        // An empty result gives a zero-length array rather than null.
        return partitonList.toArray(new STGReportDetailsVO[partitonList.size()]);
    }


    /**
     * @param rs - the ResultSet
     * @return - a STGReportDetailsVO object
     * @throws SQLException
     */
    @Override
    protected STGReportDetailsVO createVOFromResultSet(ResultSet rs) throws SQLException {
        // Creating the inner class here binds each object to this DAO instance.
        STGReportDetailsVO vo = new STGReportDetailsVO();
        
        // Columns are read by position, so this order must match SQL_STG_REPORT_DETAILS_COLUMNS.
        // The order runs agent, charged entity, server tag, system model, tier, capacity, network
        // address, cores, max cores, partition, included, reason, comment, deleted flag, deleted
        // time, then default rule applied.
        int i = 1;
        vo.agentId                      = DB2Utility.getLong               (rs, i++);
        vo.chargedEntityId              = DB2Utility.getLong               (rs, i++);
        vo.chargedEntityDisplayId       = DB2Utility.getString             (rs, i++);
        vo.systemModel                  = DB2Utility.getOptString          (rs, i++);
        vo.tier                         = DB2Utility.getOptString          (rs, i++);
        vo.serverCpuCoreCapacity    =   DB2Utility.getOptInteger(rs, i++);                        
        // A -1 capacity is reported as null, the same as a missing tier row. For example, -1
        // becomes null while 12 stays 12.
        if (null != vo.serverCpuCoreCapacity && -1 == vo.serverCpuCoreCapacity)                               
        {
            vo.serverCpuCoreCapacity = null;
        }
        vo.hostname                     = DB2Utility.getString           (rs, i++);
        vo.vmCores                      = DB2Utility.getOptDouble   (rs, i++);
        if (null != vo.vmCores && -1 == vo.vmCores)
        {
            vo.vmCores = null;
        }
        // Read with the non-optional getter. This column comes from the period-wide MAX over
        // cores_max rather than the peak-date join, and the SQL rounds it to two decimals.
        vo.maxVmCores                   = DB2Utility.getDouble      (rs, i++);
        vo.vmId                         = DB2Utility.getLong        (rs, i++);                        
        vo.included                     = DB2Utility.getBoolean     (rs, i++);
        Integer exclusionReasonInt      = DB2Utility.getOptInteger  (rs, i++);
        // A null integer here means neither the agent-level nor the VM-level exclusion join
        // matched.
        vo.exclusionReason              = IBMReportDetailsDAO.integer2ExclusionReason(exclusionReasonInt);
        vo.exclusionComment             = DB2Utility.getOptString   (rs, i++);
        vo.agentDeleted                 = DB2Utility.getBoolean     (rs, i++);
        vo.agentDeletedTime             = IBMReportDetailsDAO.timestampToDate(DB2Utility.getOptGmtTimestamp(rs, i++));
        // The last column, default_rule_applied, becomes the unconfirmed flag.
        vo.unconfirmed                  = DB2Utility.getBoolean     (rs, i++);        

        return vo;
    }

    /**
     * @param productId - the product
     * @param periodStart - period start date
     * @param periodEnd - period end date
     * @param fc - search criteria
     * @return the STG Report filtered rows count for the given product and period
     * @throws SlmException
     */
    public int findSTGReportDetailsPartition_count(long productId, Date periodStart, Date periodEnd, STGAuditReportDetailsFilters fc) throws SlmException {

        // following method call validates that productId is valid
        STGReportSummaryDAO.STGReportSummaryProductVO summaryVo = getProductCorePeakInfo(productId, periodStart, periodEnd);
        
        // Uses the same lookup and parameter array as the finder, so both throw for the same
        // products, and both see the same peak date and capacity mode.
        return countVO(SQL_GET_STG_REPORT_DETAILS_COUNT, "WHERE", fc,
                new Object[] {productId, summaryVo.getcapacityPeakDate(), summaryVo.isFullCapacity(), periodStart, periodEnd});
    }

    /**
     * Asks the summary DAO for the period's summaries, filtered to product_id equal to the given
     * id. The product's row supplies the capacity peak date and the full-capacity flag that both
     * finders bind.
     */
    public STGReportSummaryDAO.STGReportSummaryProductVO getProductCorePeakInfo(long productId, Date periodStart, Date periodEnd) throws SlmException{

        final STGReportSummaryDAO summaryDAO = DAOFactory.getSTGReportSummaryDAO();

        STGAuditReportSummaryFilters productFilter = new STGAuditReportSummaryFilters();
        productFilter.addFilter(new Filter("product_id", "=", Long.valueOf(productId)));
        STGReportSummaryDAO.STGReportSummaryProductVO[] productSummaryList = summaryDAO.findSTGReportSummaryProducts(periodStart, periodEnd, productFilter);
        // Both zero matches and more than one match end here. In either case no single peak date
        // could be chosen.
        if ( productSummaryList.length != 1 ){
            // no single summary was found for the given product id
            throw new SlmException("CODDB2002E");
        }
        return productSummaryList[0];
    }






    /**
     * doUpdate is not supported
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        // The DAO is read-only. Each write or load entry point logs its method name, then fails
        // with the same message code.
        trace.jlog("doUpdate", "doUpdate() is not supported for STGReportDetailsDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * doInsert is not supported
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        trace.jlog("doInsert", "doInsert() is not supported for STGReportDetailsDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * doLoad is not supported
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        trace.jlog("doLoad", "doLoad() is not supported for STGReportDetailsDAO");
        throw new SlmException("CODIF0667E");
    }


}
