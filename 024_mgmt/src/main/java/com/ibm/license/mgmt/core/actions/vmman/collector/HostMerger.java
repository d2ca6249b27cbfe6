package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.ProcessorTypeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.license.mgmt.vmmanager.model.HostMO;
import com.ibm.license.mgmt.vmmanager.model.VMMO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper class merging VMManager-mastered structure to the object model. It does not support
 * cluster detection - hosts are added to clusters in which they were retrieved.
 *
 * 
 */
public class HostMerger {
    
    @SuppressWarnings("unused")
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2008. " +
    "All rights reserved.";
    
    /** Trace feeder used for all the logs/traces/errors. */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
    
    /** Current time. */
    private Date now;
    
    /** First date considered valid for measures. */
    private Date firstValidDate;
    
    /** VMManagerBO from which HostMO comes. */
    private VMManagerBO currentManager;
    
    /**
     * Constructor.
     * 
     * @param now Current time.
     * @param firstValidDate First date considered valid for measures.
     */
    public HostMerger(Date now, Date firstValidDate) {
        // now stamps measures, cluster attach and detach, and lastManagedUpdate for unchanged
        // hierarchies. firstValidDate is passed to every MeasureBO.process call.
        this.now = now;
        this.firstValidDate = firstValidDate;
    }
    
    /**
     * Merges the host and its VMs from host bean to the model object.
     *   
     * @param hostManagerBean Host bean and manager in whose scope host is processed.
     * @param cluster Cluster object in whose scope host is put. Use <code>null</code>
     * if host should not belong to any cluster.
     * @param parentVm Virtual object representing physical machine. Use <code>null</code> for a standalone host.
     * @return node object the host was merged with.
     * @throws SlmException in case of any kind of error.
     */
    public NodeBO processHost(HostManagerBean hostManagerBean, 
            ClusterBO cluster, VMBO parentVm) throws SlmException {
        HostMO host = hostManagerBean.getHost();
        // currentManager is instance state that retrieveNode reads, so it must be set before the
        // node is retrieved. Concurrent processHost calls on one instance would mix managers.
        currentManager = hostManagerBean.getManager();
        
        // The node comes first because its OID feeds the node layer and the charged ID.
        NodeBO node = retrieveNode(host, cluster);
        VMBO nodeLayer = createNodeLayer(node, host, parentVm);
        
        // Node processor measures are written with no agent, once per host, whether or not any VM
        // qualifies.
        fillNodeMeasures(null, nodeLayer, host);
        
        // for all VMs find them in the tree creating new ones
        for (VMMO vm : host.getVMs()) {
            String layerName;
            String regexLayerName = vm.getUUID();
            try {
                // A UUID that cannot be transformed skips only this VM; the remaining VMs of the
                // host are still processed.
                layerName = VMBO.transformManagerUUID(regexLayerName);
            } catch (SlmException e) {
                trace.jlog("processHost", "Unexpected UUID format retrieved from VM manager");
                trace.jerror("processHost", e);
                continue;
            }

            // The lookup receives both the raw manager UUID and the transformed layer name.
            AgentVmRelBO agentVmRel = AgentVmRelBO.findLayerNameEndsWith(regexLayerName, layerName);
            
            VMBO agentVm;
            AgentBO agent;
            
            // checking if agent is installed on a machine with UUID
            if (agentVmRel == null) {
                // No agent is installed - skipping VM as it cannot be found in the tree
                trace.jdebug("processHost", "Agent installed on VM not attached to server. VM uuid: " + layerName);
                continue;
            } else {
                agentVm = VMBO.findByID(agentVmRel.getVmOid());
                agent = AgentBO.findByID(agentVmRel.getAgentOid());
            }
            
            // Agents older than 7.2 are skipped
            if (Version.compareVersion("7.2", agent.getVersion()) > 0) {
                // A positive comparison skips the agent before any of its layers, measures or
                // dates are touched.
                trace.jlog("processHost", 
                        String.format("Agent %d installed on VM %s in not eligible for being managed by VM manager because of incorrect version: %s",
                                agent.getOid(), agentVm.getLayerName(), agent.getVersion()));
                continue;
            }

            // otherwise - create VM tree and fill agent's measures
            VMBO vmLayer = createVMLayer(layerName, vm, nodeLayer, parentVm);

            // Arrays.asList does not support removal, so it is copied into a LinkedList.
            // remove(null) drops one null per call, which strips the absent parentVm for a
            // standalone host, e.g. [null, node, vm] becomes [node, vm].
            List<VMBO> newHierarchy = new LinkedList<VMBO>(Arrays.asList(parentVm, nodeLayer, vmLayer));
            while (newHierarchy.remove(null)) {
            }
            // Hashes are recalculated on the trimmed list, so vmLayer's hash is comparable with
            // the one stored for agentVm.
            VMBO.recalculateLayerHashes(newHierarchy);

            // Equal hashes mean the hierarchy is unchanged. Only the processor measure is
            // refreshed and the date stamped; no layers are inserted and the node is not changed.
            if (agentVm.getLayerHash().equals(vmLayer.getLayerHash())) {
                // same layer hashes - meaning that machine's hierarchy did not change
                trace.jdebug("processHost", String.format("Agent installed on VM %s already managed", layerName));
               
                //processor measure is refreshed
                updateVmMeasures(agent, agentVm, vm);
                
                //last managed update time records when VM hierarchy was checked the last time
                agent.setLastManagedUpdate(now);
                agent.save();
                
                continue;
            }
            
            trace.jlog("processHost", String.format("Agent with id=%d is to have hierarchy retrieved from VM manager identified by hostname=%s",
                    agent.getOid(), currentManager.getHostName()));
            
            // This must be set before insertVMTotal, which receives vmLayer through newHierarchy.
            if (!agent.isManagedByManager()) {
                //agent not yet managed - its current layer hash is the one reported by agent
                vmLayer.setLayerHashByAgent(agentVm.getLayerHash());
            } else {
                //agent already managed - keeping the layer hash previously reported by agent
                vmLayer.setLayerHashByAgent(agentVm.getLayerHashByAgent());
            }            
            
            NodeBO alreadyAttachedNode = new NodeBO();
            // The agent's current node is loaded so the agent is moved only when its node differs
            // from this host's node.
            alreadyAttachedNode.load(agent.getNodeOid());
            
            if (node.getOid() != alreadyAttachedNode.getOid()) {
                agent.setNodeOid(node.getOid());
            }
            
            // changing hierarchy of a VM
            VMBO.insertVMTotal(newHierarchy, agentVmRel.getAgentOid(), System.currentTimeMillis());
            
            // we are replacing only measures for this agent
            fillVmMeasures(agent, vmLayer, agentVm, vm);
            
            // Runs after the measures are written. This branch stamps lastManagedUpdate from the
            // system clock, unlike the unchanged branch, which uses now.
            agent.setResetHW(AgentBO.HwResetState.NO_RESET);
            
            // also inform user that hierarchy was retrieved for this machine now
            agent.setLastManagedUpdate(new Date(System.currentTimeMillis()));
            
            // One save persists the node move, the reset flag and the update time together.
            agent.save();
        }
        
        // The node is returned even when no VM on the host qualified.
        return node;
    }
    
    /**
     * Helper method finding node on database corresponding to host in model and
     * if not found - creating it with a generated hash. Also updates node's cluster attachment.
     * 
     * @param host Host in model.
     * @param cluster Cluster in which the host exists in model - for detection of clustering by VM Manager.
     * @return node in database corresponding to a host in model.
     * @throws SlmException in case of any unexpected error.
     */
    private NodeBO retrieveNode(HostMO host, ClusterBO cluster) throws SlmException {
        // Node identity is the hash of the host UUID. Name, vendor, model and platform are only
        // set when the node is first created, so later changes in the manager are not copied.
        String nodeHash = SlmUtility.generateHash(host.getUUID());
        NodeBO node = NodeBO.findByHash(nodeHash);
        if (node == null) {
            node = new NodeBO();
            node.setCustomerOid(currentManager.getCustomerId());
            node.setHardwareManufacturer(host.getVendor());
            node.setHardwareModel(host.getModel());
            node.setHash(nodeHash);
            node.setName(host.getName());
            //hosts retrieved from VM managers are treated as x86
            node.setPlatform("x86");
            node.save();
        }
        
        ClusterBO attachedCluster = ClusterBO.getAttachedCluster(node);
        // No cluster on either side, or the same cluster, leaves the attachment alone. A change
        // detaches from the old cluster first, then attaches to the new one, both at now.
        if (cluster == null && attachedCluster != null) {
            // host no longer belongs to a cluster - detaching
            attachedCluster.detachNode(node, now.getTime());
        } else if (cluster != null && !cluster.equals(attachedCluster)) {
            if (attachedCluster != null) {
                attachedCluster.detachNode(node, now.getTime());
            }
            cluster.attachNode(node, now.getTime());
            trace.jlog("retrieveNode", String.format("New host %s found in scope of cluster %s in VM manager %s", 
                    host.getName(), cluster.getName(), currentManager.getHostName()));
        }
        
        return node;
    }
    
    /**
     * Helper method constructing a standalone (Node layer) object for
     * virtual machine hierarchy and inserting to database.
     * 
     * @param node Node for which virtual object is really created.
     * @param host Host from model based on which layer is to be created.
     * @param parentVm Parent VM (service/integration level) or <code>null</code>.
     * @return virtual object representing the parent node.
     * @throws SlmException in case of any unexpected error.
     */
    private VMBO createNodeLayer(NodeBO node, HostMO host, VMBO parentVm) throws SlmException {
        VMBO nodeLayer = new VMBO();
        nodeLayer.setDepth((short) 0);
        nodeLayer.setLayerName(host.getUUID());
        nodeLayer.setNodeOid(node.getOid());
        nodeLayer.setRun(false);
        nodeLayer.setType((short) 0);
        // The charged ID comes from the parent VM when there is one, otherwise from the node's
        // OID.
        nodeLayer.setChargedId(parentVm != null 
                ? parentVm.getChargedId() 
                : node.getOid());
        List<VMBO> nodeLayerHierarchy = new ArrayList<VMBO>();
        if (parentVm != null) {
            nodeLayerHierarchy.add(parentVm);
        }
        nodeLayerHierarchy.add(nodeLayer);
        nodeLayer.setLayerHash(VMBO.recalculateLayerHashForLayer(nodeLayerHierarchy, nodeLayer));
        // The node layer is inserted on every processHost call, not only when the node is new.
        VMBO.insertVMTotal(nodeLayerHierarchy, null, null);
        return nodeLayer;
    }

    /**
     * Helper method constructing a VM layer (representing agent's machine).
     * 
     * @param layerName Name of a layer to set.
     * @param vmm Virtual machine with end-layer to be merged into database.
     * @param nodeLayer Previously created top layer representing a node.
     * @param parentVm Parent VM (service/integration level) or <code>null</code>.
     * @return virtual object representing the VM layer.
     * @throws SlmException in case of any unexpected error.
     */
    private VMBO createVMLayer(String layerName, 
            VMMO vmm, VMBO nodeLayer, VMBO parentVm) throws SlmException {
        // Not inserted here. Its hash is set later by recalculateLayerHashes, and it is stored
        // only when the hierarchy changed.
        VMBO vmLayer = new VMBO();
        vmLayer.setDepth((short) 1);
        vmLayer.setLayerName(layerName);
        vmLayer.setNodeOid(nodeLayer.getNodeOid());
        vmLayer.setRun(true);
        vmLayer.setType((short) 3);
        // nodeLayer already carries parentVm's charged ID when a parent exists, so both branches
        // give the same value.
        vmLayer.setChargedId(parentVm != null 
                ? parentVm.getChargedId() : nodeLayer.getChargedId());
        
        return vmLayer;
    }
    
    /**
     * Helper method replacing measures set of an agent for a layer.
     * 
     * @param agent Agent to replace measures for.
     * @param newLayer Layer under which measures should be inserted.
     * @param oldVm Old VM from which measures should be retrieved to be copied.
     * @param vmm Source of critical information for VM - e.g. amount of processors.
     */
    private void fillVmMeasures(AgentBO agent, VMBO newLayer, VMBO oldVm, VMMO vmm) throws SlmException {
        // Copies the agent's latest measures under the new layer hash, with the logical processor
        // count replaced by the manager's value.
        Map<Long, MeasureBO> oldMeasures = getLatestMeasures(agent, oldVm);
        
        List<MeasureBO> measuresToCopy = new ArrayList<MeasureBO>(oldMeasures.size());
        
        boolean containsProcessorMeasure = false;
        for (MeasureBO measure : oldMeasures.values()) {
            MeasureBO clone = measure.clone();
            
            clone.setAgentOid(agent.getOid());
            clone.setLayerHash(newLayer.getLayerHash());
            clone.setScanDate(now);
            
            if (clone.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
                //processor count taken from VM manager as it might have changed
                clone.setQuantity(vmm.getCPUNum().intValue() * 100);
                containsProcessorMeasure = true;
            }
            measuresToCopy.add(clone);
        }
        
        // Map keys are unique per metric, so the loop yields at most one processor measure; one is
        // added when there was none.
        if (!containsProcessorMeasure) {
            //no logical processor measure found - creating a new one
            MeasureBO newMeasure = new MeasureBO();
            newMeasure.setAgentOid(agent.getOid());
            newMeasure.setLayerHash(newLayer.getLayerHash());
            newMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
            newMeasure.setQuantity(vmm.getCPUNum().intValue() * 100);
            newMeasure.setScanDate(now);
            measuresToCopy.add(newMeasure);
        }
        
        MeasureBO.process(measuresToCopy, firstValidDate);
    }
    
    /**
     * Retrieves latest measures map for an agent scanning to a layer (<code>oldVm</code>).
     * 
     * @param agent Agent to fetch latest scan result for.
     * @param oldVm Layer to which agent was scanning to.
     * @return latest measure values as map: MetricID -> measure.
     */
    private Map<Long, MeasureBO> getLatestMeasures(AgentBO agent, VMBO oldVm) throws SlmException {
        List<MeasureBO> measures = MeasureBO.findMostRecentForAgentRaw(agent.getOid(), oldVm.getLayerHash());
        // Current measures go in first and raw recent measures overwrite them per metric, so raw
        // values win. The LinkedHashMap keeps the current-measure metrics first.
        List<MeasureBO> currentMeasures = MeasureBO.findCurrentForTargetType(oldVm.getOid(), 1);
        
        Map<Long, MeasureBO> oldMeasures = new LinkedHashMap<Long, MeasureBO>();
        for (MeasureBO currentMeasure : currentMeasures) {
            oldMeasures.put(currentMeasure.getMetricOid(), currentMeasure);
        }
        for (MeasureBO measure : measures) {
            oldMeasures.put(measure.getMetricOid(), measure);
        }
        
        return oldMeasures;
    }
    
    /**
     * Helper method updating the logical processor measure of an agent for a layer.
     * 
     * @param agent Agent to update measures for.
     * @param oldVm VM from which measures should be retrieved and under which they are updated.
     * @param vmm Source of critical information for VM - e.g. amount of processors.
     */
    private void updateVmMeasures(AgentBO agent, VMBO oldVm, VMMO vmm) throws SlmException {
        Map<Long, MeasureBO> oldMeasures = getLatestMeasures(agent, oldVm);
        
        for (MeasureBO measure : oldMeasures.values()) {
            // If no logical processor measure exists, nothing is written, unlike fillVmMeasures.
            if (measure.getMetricOid() != MeasureBO.LOGICAL_PROCESSORS_ID)
                continue;
            
            //we care about measure value only (processors could have changed between scans)
            if (measure.getQuantity().intValue() != vmm.getCPUNum().intValue() * 100) {
                // A new measure is written only when the stored value differs, e.g. a stored 400
                // with 2 reported CPUs writes 200.
                MeasureBO clone = measure.clone();
                
                clone.setAgentOid(agent.getOid());
                clone.setLayerHash(oldVm.getLayerHash());
                clone.setQuantity(vmm.getCPUNum().intValue() * 100);
                clone.setScanDate(now);
                MeasureBO.process(Arrays.asList(clone), firstValidDate);
            }
            
            return; //only the first logical processor measure is considered
        }
    }
    
    /**
     * Helper method storing node processor-related measures.
     * 
     * @param agent Agent contributing the measures or <code>null</code> in case of generic scanner.
     * @param nodeLayer Lowest VMBO layer in hierarchy used to define measure's layerHash.
     * @param host Host to retrieve measures from.
     * @throws SlmException in case of any unexpected error.
     */
    private void fillNodeMeasures(AgentBO agent, VMBO nodeLayer, HostMO host) throws SlmException {
        // processHost always passes a null agent, so these measures carry a null agent OID.
        MeasureBO.process(constructProcessorMeasures(agent == null ? null : agent.getOid(), nodeLayer, host), firstValidDate);
    }
    
    /**
     * Helper method constructing measures for node processor-related measures.
     * 
     * @param agentOid Agent contributing the measures or <code>null</code> in case of generic scanner.
     * @param vmLayer Lowest VMBO layer in hierarchy used to define measure's layerHash.
     * @param host Host to retrieve measures from.
     * @return processor type, total processors and total cores measures.
     * @throws SlmException in case of any unexpected error.
     */
    private List<MeasureBO> constructProcessorMeasures(
            Long agentOid, VMBO vmLayer, HostMO host) throws SlmException {
        List<MeasureBO> measures = new LinkedList<MeasureBO>();
        
        ProcessorTypeBO processor = X86ProcessorMatcher.getInstance()
            .getBestMatch(host.getCpuVendor(), host.getCpuDescription(), host.getCoresPerCpu());
        
        // separator between parts of the processor type qualifier
        char separator = (char) 7;
        
        //setting processor type
        MeasureBO processorTypeMeasure = new MeasureBO();
        processorTypeMeasure.setAgentOid(agentOid);
        processorTypeMeasure.setLayerHash(vmLayer.getLayerHash());
        processorTypeMeasure.setMetricOid(Metric.PROCESSOR_TYPE.getId());
        // This quantity is the raw CPU count with no ratio applied, e.g. 2 for two CPUs.
        processorTypeMeasure.setQuantity(host.getCpuNumber().shortValue());
        // The qualifier joins four internal values in a fixed order, vendor, brand, type, model,
        // with the separator between each pair.
        processorTypeMeasure.setQualifier(
                processor.getVendorInternalValue() + separator
                + processor.getBrandInternalValue() + separator
                + processor.getTypeInternalValue() + separator 
                + processor.getModelInternalValue());
        processorTypeMeasure.setScanDate(now);
        measures.add(processorTypeMeasure);

        //total processors and total cores - just basing on VM Manager's response
        MeasureBO totalProcessorsMeasure = new MeasureBO();
        totalProcessorsMeasure.setAgentOid(agentOid);
        totalProcessorsMeasure.setLayerHash(vmLayer.getLayerHash());
        totalProcessorsMeasure.setMetricOid(Metric.TOTAL_PROCESSORS.getId());
        // e.g. 2 CPUs give 2 times the TOTAL_PROCESSORS ratio.
        totalProcessorsMeasure.setQuantity(host.getCpuNumber().shortValue() * Metric.TOTAL_PROCESSORS.getRATIO());
        totalProcessorsMeasure.setScanDate(now);
        measures.add(totalProcessorsMeasure);
        
        MeasureBO totalCoresMeasure = new MeasureBO();
        totalCoresMeasure.setAgentOid(agentOid);
        totalCoresMeasure.setLayerHash(vmLayer.getLayerHash());
        totalCoresMeasure.setMetricOid(Metric.TOTAL_CORES.getId());
        // e.g. 4 cores per CPU and 2 CPUs give 8 times the TOTAL_CORES ratio, computed in int
        // arithmetic.
        totalCoresMeasure.setQuantity(host.getCoresPerCpu().intValue() 
                * host.getCpuNumber().shortValue() * Metric.TOTAL_CORES.getRATIO());
        totalCoresMeasure.setScanDate(now);
        measures.add(totalCoresMeasure);
        
        return measures;
    }
}
