package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AggrOutputWriter extends AbstractAggrOutputWriter {
    static final String COPYRIGHT = "(C) Copyright Sample Corporation 2001,2010. All rights reserved.";
    
    /** Trace feeder. */
    private static final TraceHandler.TraceFeeder
        trace = new TraceHandler.TraceFeeder(AggrOutputWriter.class);
    
    /**
     * @param recalculationContext whether the aggregation runs in a
     * recalculation context
     */
    public AggrOutputWriter(boolean recalculationContext) {
        this.recalculationContext = recalculationContext;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IAggrRecord createNewProdRecord() {
        return new AggrProdRecord();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IAggrRecord createNewProdRecord(ResultSet resultSet)
        throws SQLException {
        return new AggrProdRecord(resultSet);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IAggrRecord createNewProdRecord(
        final long productId,
        final IHWM fullCapHWM,
        final IHWM subCapHWM,
        final DateValue dateToAggregate,
        final boolean defaultRuleApplied) {
        // cast to HWM
        HWM fullHWM = (HWM) fullCapHWM;
        // fullCapHWM must not be null, because its values are read in both branches below. Only
        // the sub-capacity HWM may be absent.
        HWM subHWM = (HWM) subCapHWM;
        // check if HWM for sub capacity exists
        if (subHWM != null) { // if exist, add both values
            return new AggrProdRecord(productId,
                fullHWM.coresValue,
                subHWM.coresValue,
                fullHWM.PVUValue,
                subHWM.PVUValue,
                // excluded value and default rule value are set as default
                (defaultRuleApplied ? 1 : 0),
                (defaultRuleApplied ? 1 : 0),
                dateToAggregate.getGmtLastMidNightDate(),
                dateToAggregate.getGmtLastMidNightDate());
        }
        // if sub capacity HWM does not exist
        return new AggrProdRecord(productId,
            fullHWM.coresValue,
            // replace sub capacity HWM by null
            -1,
            fullHWM.PVUValue,
            // replace sub capacity HWM by null
            -1,
            (defaultRuleApplied ? 1 : 0),
            // replace sub capacity HWM by null
            -1,
            dateToAggregate.getGmtLastMidNightDate(),
            dateToAggregate.getGmtLastMidNightDate());
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractAggrTimeRecord createNewProdTimeRecord() {
        return new ProdAggrTimeRecord();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractAggrTimeRecord createNewProdTimeRecord(
        final DateValue dateToAggregate,
        final long prodId,
        final Date hwmFullTime,
        final Date hwmSubTime) {
        return new ProdAggrTimeRecord(dateToAggregate, prodId,
            hwmFullTime, hwmSubTime);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractAggrTimeRecord createNewProdTimeRecord(
        final ResultSet resultSet) throws SQLException {
        return new ProdAggrTimeRecord(resultSet);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected INodeRelRecord createNewNodeRelRecord() {
        return new AggrNodeRelRecord();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected INodeRelRecord createNewNodeRelRecord(
        final ResultSet resultSet) throws SQLException {
        return new AggrNodeRelRecord(resultSet);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void processFullAndSubCapHWMNodes(
        final DateValue dateToAggregate,
        final long productId,
        final List<INodeEventRecord> fullCapNodes,
        final List<INodeEventRecord> subCapNodes,
        final HashMap<Long, INodeRelRecord> nodeRelMap,
        final HashMap<Long, Boolean> defaultRuleMap,
        Map<Long, Long> nodeTierMap) {
        // if sub capacity exist
        if (subCapNodes != null) {
            // Sub-capacity nodes go first because only this pass creates node relation records.
            // The full-capacity pass below only updates records that already exist.
            Iterator<INodeEventRecord> iterator = subCapNodes.iterator();
            // for each node with sub capacity
            while (iterator.hasNext()) {
                AggrNodeEventRecord nvb =
                    (AggrNodeEventRecord) iterator.next();
                // get default rule value
                Boolean ruleApplied = defaultRuleMap.get(nvb.getNodeId());
                // create a new node relation record
                AggrNodeRelRecord nrb = new AggrNodeRelRecord(productId,
                    nvb.getNodeId(),
                    nvb.getHwmCoresSub(),
                    nvb.getHwmPvuSub(),
                    nvb.getHwmCoresFull(),
                    nvb.getHwmPvuFull(),
                    Boolean.TRUE.equals(ruleApplied),
                    dateToAggregate.getGmtLastMidNightDate(),
                    dateToAggregate.getGmtLastMidNightDate());
                // if node is excluded
                if (nvb.isExcluded()) {
                    nrb.setExcluded(true);
                }
                // map node id to node relation record
                nodeRelMap.put(nvb.getNodeId(), nrb);
            }
        }
        // if full capacity exist
        if (fullCapNodes != null) {
            // Full-capacity nodes without a sub-capacity record are ignored, so when subCapNodes
            // is null this loop changes nothing.
            Iterator<INodeEventRecord> iterator = fullCapNodes.iterator();
            // for each node with full capacity
            while (iterator.hasNext()) {
                AggrNodeEventRecord nvb =
                    (AggrNodeEventRecord) iterator.next();
                AggrNodeRelRecord relBeanTemp = (AggrNodeRelRecord)
                    nodeRelMap.get(nvb.getNodeId());
                // if node relation record exist for this node
                if (relBeanTemp != null) {
                    // if node is not excluded
                    if (!relBeanTemp.isExcluded()) {
                        // copy full capacity cores and PVU HWM values
                        // from node record to node relation record
                        relBeanTemp.setCoresFull(nvb.getHwmCoresFull());
                        relBeanTemp.setPvuFull(nvb.getHwmPvuFull());
                    // if node is excluded
                    } else {
                        // set to 0 instead of copying values
                        relBeanTemp.setCoresFull(0);
                        relBeanTemp.setPvuFull(0);
                    }
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IOsNodeRelRecord createNewOsNodeRecord() {
        return new AggrOsNodeRelRecord();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IOsNodeRelRecord createNewOsNodeRecord(
        final ResultSet resultSet) throws SQLException {
        return new AggrOsNodeRelRecord(resultSet);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PreparedStatement prepareAndFillTempProdInvStatement(
        final Connection connection,
        final Long productId,
        final Timestamp fullCapHwmTimestamp,
        final Timestamp subCapHwmTimestamp) throws SQLException {
        return ProdInventoryUtils.prepareAndFillPVUTempProdInvStatement(
            connection, productId, fullCapHwmTimestamp, subCapHwmTimestamp,
            recalculationContext);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void processOsNodeTempInv(final ResultSet resultSet,
        final long productId,
        final HashMap<Integer, IOsNodeRelRecord> hwmRecordMap,
        final HashMap<Long, Boolean> defaultRuleMap,
        final DateValue dateToAggregate, 
        final Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCoresMap,
        final Map<String, TempInvTrio> componentMap,
        final int dayOfMonth) throws SQLException {
        
        TempProdInv tempProdInv = new TempProdInv(resultSet);
        
        // A skipped row leaves componentMap, defaultRuleMap and hwmRecordMap untouched.
        if (!tempProdInv.isRemoteValid(dayOfMonth)) {
            
            trace.jtrace("processOsNodeTempInv()", "Skipped record "
                + "because of remote system: " + tempProdInv);
            return;
        }
        
        // if OS node record is excluded, we won't consider it.
        boolean isIncluded = !tempProdInv.isExcluded();
        
        // create OS node relation record
        AggrOsNodeRelRecord osRelRec = new AggrOsNodeRelRecord(
            productId,
            tempProdInv.getAgentId(),
            tempProdInv.getNodeId(),
            tempProdInv.getVmId(),
            tempProdInv.getProductId(),
            tempProdInv.getType(),
            tempProdInv.isDefaultRuleApplied() && isIncluded,
            isIncluded,
            dateToAggregate.getGmtLastMidNightDate(),
            dateToAggregate.getGmtLastMidNightDate());
        
        // Get a component from the component map
        String key = osNodeSpecialKey(
            tempProdInv.getProductId(),
            tempProdInv.getAgentId(), 
            tempProdInv.getVmId(), 
            tempProdInv.getNodeId(), 
            tempProdInv.getType());
        // The key holds everything except the flags, so repeated rows for the same component on
        // the same product, agent, VM, node and type land on one entry.
        TempInvTrio oldPair = componentMap.get(key);
        
        if (oldPair != null) {
            
            // Merging rows that share a key: the default rule counts if any row had it, but the
            // component stays included only if every row was included. For example, an earlier
            // included row with the default rule followed by an excluded row gives (true, false),
            // so the stored record has the default rule false.
            TempInvTrio newPair = new TempInvTrio(
                tempProdInv.isDefaultRuleApplied() || oldPair.defaultRuleApplied,
                isIncluded && oldPair.included);
            
            // If component was already processed, we will delete it and add again if
            // applicable. First delete using the old value in oldPair.
            osRelRec.setDefaultRuleApplied(
                oldPair.defaultRuleApplied && oldPair.included);
            osRelRec.setIsIncluded(oldPair.included);
            // hwmRecordMap is keyed by the record's hashCode, so the flags are first set back to
            // the values stored for this component; the key computed here then matches the entry
            // put by the earlier row, and that entry is removed before the merged one is added.
            hwmRecordMap.remove(Integer.valueOf(osRelRec.hashCode()));
            
            // Insert again to the map.
            osRelRec.setDefaultRuleApplied(
                newPair.defaultRuleApplied && newPair.included);
            osRelRec.setIsIncluded(newPair.included);
            componentMap.put(key, newPair);
        } else {
            componentMap.put(key, new TempInvTrio(
                tempProdInv.isDefaultRuleApplied(),
                isIncluded));
        }
        
        // get the node's default rule value
        Boolean currentRuleApplied =
            new Boolean(osRelRec.isDefaultRuleApplied()
                        && osRelRec.getIsIncluded());
        // check if default rule is already defined for this node
        if (Boolean.TRUE.equals(defaultRuleMap.get(tempProdInv.getNodeId()))) {
            currentRuleApplied = Boolean.TRUE;
        }
        // update the node's default rule value
        defaultRuleMap.put(tempProdInv.getNodeId(), currentRuleApplied);
        //add current OS nodes record to map
        hwmRecordMap.put(osRelRec.hashCode(), osRelRec);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDefRuleForFullCapInProdInvRecord(
        final ResultSet resultSet,
        final int dayOfMonth) throws SQLException {
        TempProdInv tempProdInv = new TempProdInv(resultSet);
        
        // Resultset typed as prod_inv but might not be a valid prod inv record
        if (!tempProdInv.isRemoteValid(dayOfMonth)) {
            return false;
        }
        
        return tempProdInv.isDefaultRuleApplied() && !tempProdInv.isExcluded();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean computeOsNodeRecords(
        final Timestamp fullCapHwmTimestamp,
        final Timestamp subCapHwmTimestamp) {
        // OS node records are computed only when a sub-capacity HWM timestamp exists. The
        // full-capacity timestamp does not affect the result.
        if (subCapHwmTimestamp == null) {
            return false;
        }
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean computeNodeRelRecords(
        final List<INodeEventRecord> fullCapNodes,
        final List<INodeEventRecord> subCapNodes) {
        // Node relation records depend only on sub-capacity nodes being present. An empty but
        // non-null list still returns true.
        if (subCapNodes == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Creates a unique key from product id, agent id, VM id, node id and type.
     *
     * @param releaseId The product id.
     * 
     * @param agentId The agent id.
     * 
     * @param vmId The VM id.
     * 
     * @param nodeId The node id.
     * 
     * @param type The type of the OS node.
     *
     * @return The key built from the given values.
     */
    private String osNodeSpecialKey(
        final long releaseId,
        final long agentId,
        final long vmId,
        final long nodeId,
        final short type) {
        
        // Fields are joined with "|" so adjacent numbers cannot run together. For example, product
        // 12 and agent 3 give "12|3|..." instead of "123", which would also match product 1 and
        // agent 23.
        StringBuilder sb = new StringBuilder();
        sb.append(releaseId);
        sb.append("|");
        sb.append(agentId);
        sb.append("|");
        sb.append(vmId);
        sb.append("|");
        sb.append(nodeId);
        sb.append("|");
        sb.append(type);
        
        return sb.toString();
    }
    
    /* ---------------------------------------------------------------------- */
    /* Inner classes */
    /* ---------------------------------------------------------------------- */
    
    /**
     * Represents a temporary product inventory record, including its
     * remote type.
     */
    private static class TempProdInv {
        
        /* --------------------------------------------------------------- */
        /* Fields */
        /* --------------------------------------------------------------- */
        
        /**
         * The product's id.
         */
        long productId;
        
        /**
         * The agent's id.
         */
        long agentId;
        
        /**
         * Whether a default rule was applied on this node.
         */
        boolean defaultRuleApplied;
        
        /**
         * The node's vm id.
         */
        long vmId;
        
        /**
         * The node id.
         */
        long nodeId;
        
        /**
         * Whether this node is excluded from aggregation.
         */
        boolean isExcluded;
        
        /**
         * The node's type.
         */
        short type;
        
        /**
         * Whether this node is a remote node.
         */
        boolean remote;
        
        /**
         * Represents the days when this remote could
         * act as a license input source.
         */
        int days;
        
        /* --------------------------------------------------------------- */
        /* Constructors */
        /* --------------------------------------------------------------- */
        
        /**
         * Creates a new temp product inventory record according to the
         * given sql result set.
         * @param resultSet The result set.
         * @throws SQLException If something goes wrong.
         */
        public TempProdInv(final ResultSet resultSet) throws SQLException {
            // Columns are read by position in this fixed order, so the statement that produces the
            // result set must select them in exactly this order.
            int index = 1;
            productId = DB2Utility.getLong(resultSet, index++);
            agentId = DB2Utility.getLong(resultSet, index++);
            defaultRuleApplied = DB2Utility.getBoolean(resultSet, index++);
            vmId = DB2Utility.getLong(resultSet, index++);
            nodeId = DB2Utility.getLong(resultSet, index++);
            isExcluded = DB2Utility.getBoolean(resultSet, index++);
            type = DB2Utility.getShort(resultSet, index++);
            remote = DB2Utility.getBoolean(resultSet, index++);
            // -1 is the fallback passed for an absent days value. isRemoteValid treats -1 as never
            // valid for a remote row.
            days = DB2Utility.getOptInt(resultSet, index++, -1);
        }
        
        /**
         * Whether the prod inv record represents a valid remote 
         * concurrent record on the given day.
         * @param dayOfMonth The day of month
         * @return Whether the prod inv record represents a valid remote 
         * concurrent record on the given day.
         */
        public boolean isRemoteValid(final int dayOfMonth) {
            boolean result = false;
            
            // Not remote or always included.
            if (SlmSystem.ifAlwaysIncludeSharedProducts() || !remote) {
                result = true;
            } else if (remote) {
                // Remote either concurrent
                if (days != -1 && CommonAggregatorUtility
                        .isTheBitEqualOneForEffProdInv(days, dayOfMonth)) {
                    result = true;
                } else {
                    // or non-concurrent
                    result = false;
                }
            }
            return result;
        }
        
        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            
            sb.append("PVUTempProdInv: ");
            sb.append("productId: ");
            sb.append(productId);
            sb.append(", ");
            sb.append("agentId: ");
            sb.append(agentId);
            sb.append(", ");
            sb.append("vmId: ");
            sb.append(vmId);
            sb.append(", ");
            sb.append("nodeId: ");
            sb.append(nodeId);
            
            return sb.toString();
        }
        
        /* --------------------------------------------------------------- */
        /* Get / Set */
        /* --------------------------------------------------------------- */
        
        /**
         * @return the productId
         */
        public long getProductId() {
            return productId;
        }
        
        /**
         * @param pProductId the productId to set
         */
        public void setProductId(final long pProductId) {
            this.productId = pProductId;
        }
        
        /**
         * @return the agentId
         */
        public long getAgentId() {
            return agentId;
        }
        
        /**
         * @param pAgentId the agentId to set
         */
        public void setAgentId(final long pAgentId) {
            this.agentId = pAgentId;
        }
        
        /**
         * @return the defaultRuleApplied
         */
        public boolean isDefaultRuleApplied() {
            return defaultRuleApplied;
        }
        
        /**
         * @param pDefaultRuleApplied the defaultRuleApplied to set
         */
        public void setDefaultRuleApplied(final boolean pDefaultRuleApplied) {
            this.defaultRuleApplied = pDefaultRuleApplied;
        }
        
        /**
         * @return the vmId
         */
        public long getVmId() {
            return vmId;
        }
        
        /**
         * @param pVmId the vmId to set
         */
        public void setVmId(final long pVmId) {
            this.vmId = pVmId;
        }
        
        /**
         * @return the nodeId
         */
        public long getNodeId() {
            return nodeId;
        }
        
        /**
         * @param pNodeId the nodeId to set
         */
        public void setNodeId(final long pNodeId) {
            this.nodeId = pNodeId;
        }
        
        /**
         * @return the isExcluded
         */
        public boolean isExcluded() {
            return isExcluded;
        }
        
        /**
         * @param pIsExcluded the isExcluded to set
         */
        public void setExcluded(final boolean pIsExcluded) {
            this.isExcluded = pIsExcluded;
        }
        
        /**
         * @return the type
         */
        public short getType() {
            return type;
        }
        
        /**
         * @param pType the type to set
         */
        public void setType(final short pType) {
            this.type = pType;
        }
        
        /**
         * @return The remote state
         */
        public boolean isRemote() {
            return remote;
        }
        
        /**
         * @param pRemote The remote state
         */
        public void setRemote(final boolean pRemote) {
            this.remote = pRemote;
        }
        
        /**
         * @return the days
         */
        public int getDays() {
            return days;
        }
        
        /**
         * @param pDays the days to set
         */
        public void setDays(final int pDays) {
            this.days = pDays;
        }
    }
}
