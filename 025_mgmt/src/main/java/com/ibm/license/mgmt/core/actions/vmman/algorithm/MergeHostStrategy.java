package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.ProcessorTypeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.collector.X86ProcessorMatcher;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.synchronization.VMManagerAndAggregationPreInvStepSingleton;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Class implements processing of hosts from VM manager's data model structure.
 * <p>
 * Two variants of hosts exists in input data. First variant is top level which
 * contains list of hosts directly assigned to some VM manager. Second variant
 * is contains as list of nodes inside cluster.
 *
 * Because there are some part that are shared between these different variants
 * some general implementation of host processing exists in this class.
 * <p>
 * In particular it contains implementation of processing host measures,
 * retrieving host node and handling layers and their hashes.
 *
 * @see MergeClusterStrategy
 */
public class MergeHostStrategy extends AbstractMergingStrategy {

/** Control string */
static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. "
        + "All rights reserved.";

protected Cluster cluster;
protected ClusterBO clusterBO;
protected VMBO clusterLayer;
protected MergeGuestStrategy guestStrategy;
protected Date firstValidDate;

/**
 * Setter method. If cluster processed by this strategy is is null, then this
 * means that processed hosts are top level hosts.
 *
 * @param cluster <code>Cluster</code> object under which hosts are processed.
 */
public void setCluster(Cluster cluster) {
    this.cluster = cluster;
}

/**
 * Sets current cluster business object on which hosts will be attached or
 * detached.
 *
 * @param clusterBO cluster which will be attached or detached.
 */
public void setClusterBO(ClusterBO clusterBO) {
    this.clusterBO = clusterBO;
}

/**
 * Sets cluster layer that was filled under cluster processed by this
 * strategy.
 *
 * @param clusterLayer parent layer for each node layer processed under
 * this strategy.
 */
public void setClusterLayer(VMBO clusterLayer) {
    this.clusterLayer = clusterLayer;
}

/**
 * Sets first valid date which is used during insert of measures in
 * {@link MeasureBO#process(List, Date)}.
 *
 * @param firstValidDate first valid date used during insert of measures
 * with given date.
 */
public void setFirstValidDate(Date firstValidDate) {
    this.firstValidDate = firstValidDate;
}

/**
 * Processes data model fragment as defined in comment for this class under
 * scope passed and date passed to current processing thread.
 *
 * @param hosts hosts fragment of VM manager's data model which will be
 * processed.
 * @param scanTime date of heart beat representing current time.
 * @throws SlmException in case of any error.
 */
public void process(Collection<Host> hosts, Date scanTime)
        throws SlmException {
    // The singleton lock is taken once per host and released between hosts, so other holders can
    // run between two hosts; a skipped host also releases it.
    for (Host host : hosts) {
        VMManagerAndAggregationPreInvStepSingleton mutex = VMManagerAndAggregationPreInvStepSingleton
                .getInstance();
        synchronized (mutex) {
            // A host is stored only if storing data for all nodes is enabled or at least one of
            // its guests has an agent. A host with no guests passes only through the first
            // condition.
            if (isStoreHwDataForAllVMManagerNodesEnabled()
                    || isAnyAgentDeployedOnAnyHostGuests(host)) {
                NodeBO node = retrieveNode(host, clusterBO, scanTime);
                // The host is skipped without creating a layer or measures, and the loop moves on
                // to the next host.
                if (node == null) {
                    trace
                            .jlog(
                                    "process",
                                    String
                                            .format(
                                                    "No node has been retrieved for given host: %s",
                                                    host
                                                            .getExtId()));
                    continue;
                }

                // The node must exist before its layer is built, because the layer takes the node
                // OID and, for top-level hosts, uses it as the charged id.
                VMBO nodeLayer = createNodeLayer(node, host, this.clusterLayer);

                // A null agent is passed, so every host measure carries a null agent OID.
                this.fillNodeMeasures(null, nodeLayer, host, scanTime);
                commitData();

                // The guest strategy is shared across hosts. It is reset first and then given this
                // host's layers, node and host before guests are processed.
                guestStrategy.reset();
                guestStrategy.setClusterLayer(this.clusterLayer);
                guestStrategy.setNodeLayer(nodeLayer);
                guestStrategy.setNode(node);
                guestStrategy.setHost(host);
                guestStrategy.process(host.getVMs(), scanTime);

                commitData();
                // The values are compared with longValue() rather than as Long objects. The node
                // is saved only when its manager id is missing or differs from the current
                // manager.
                if (node.getVmManagerId() == null
                        || node.getVmManagerId().longValue() != manager
                                .getOid()) {
                    node.setVmManagerId(manager.getOid());
                    node.save();
                }
                // The last managed update is stamped only after the host's measures and guests
                // have been processed.
                node.updateLastManagedUpdate(scanTime);
                commitData();
            } else {
                trace
                        .jlog(
                                "process",
                                String
                                        .format(
                                                "There is no agent installed on any of the host virtual machines. Skipping processing of the host %s",
                                                host
                                                        .getExtId()));
            }
        }
    }
}

/**
 * Checks whether any vm under current host has agent deployed on it.
 *
 * @param host Host which vms are to be checked.
 * @return True if any vm under current host has agent deployed on it;
 *  otherwise false.
 */
public boolean isAnyAgentDeployedOnAnyHostGuests(Host host) {
    // Returns at the first guest with an agent; a host without guests gives false.
    for (Guest guest : host.getVMs()) {
        if (guestStrategy.isAgentDeployedOnGuest(guest)) {
            return true;
        }
    }
    return false;
}

@Override
public void reset() {
    // Only the cluster context is cleared. The guest strategy and first valid date are kept across
    // resets.
    this.cluster = null;
    this.clusterBO = null;
    this.clusterLayer = null;
}

protected void setGuestStrategy(MergeGuestStrategy guestStrategy) {
    this.guestStrategy = guestStrategy;
}

protected NodeBO retrieveNode(Host host, ClusterBO newCluster, Date scanTime)
        throws SlmException {
    // A node is identified by the hash of the host external id, so the same external id maps to
    // the same node on every scan.
    String hash = SlmUtility.generateHash(host.getExtId());
    NodeBO node = NodeBO.findByHash(hash);
    if (node == null) {
        node = new NodeBO();

        // Fill new node with basic data

        node.setCustomerOid(this.manager.getCustomerId());
        node.setHardwareManufacturer(host.getVendor());
        node.setHardwareModel(host.getModel());
        node.setHash(hash);
        node.setName(host.getHostName());
        // New nodes created here are always marked as x86.
        node.setPlatform("x86");
        node.setVmManagerId(this.manager.getOid());
        node.setCreationTime(node.getPluginTime());
        node.save();
    } else {
        // A node is renamed only when it already has a name that differs. A node whose stored name
        // is null keeps it. A rename also resets the tag to the template.
        if ((node.getName() != null)
                && (!node.getName().equals(host.getHostName()))) {
            node.setName(host.getHostName());
            node.setTag(NodeBO.getNodeTagTemplate());
            node.save();
        }
    }

    ClusterBO oldClusterAttached = ClusterBO.getAttachedCluster(node);
    // A top-level host (no cluster) is detached from any cluster it was in. A host found under a
    // different cluster is detached from the old one and then attached to the new one. Staying in
    // the same cluster changes nothing.
    if (newCluster == null && oldClusterAttached != null) {
        oldClusterAttached.detachNode(node, scanTime.getTime());
    } else {
        if (newCluster != null && !newCluster.equals(oldClusterAttached)) {
            if (oldClusterAttached != null) {
                oldClusterAttached.detachNode(node, scanTime.getTime());
            }
            newCluster.attachNode(node, scanTime.getTime());

            trace
                    .jlog(
                            "retrieveNode",
                            String
                                    .format(
                                            "New host %s found in scope of cluster %s in VM manager %s",
                                            host
                                                    .getHostName(),
                                            newCluster
                                                    .getName(),
                                            this.manager
                                                    .getHostName()));
        }
    }

    return node;
}

protected VMBO createNodeLayer(NodeBO node, Host host,
        VMBO clusterLayer) throws SlmException {
    VMBO nodeLayer = new VMBO();
    nodeLayer.setDepth((short) 0);
    nodeLayer.setLayerName(host.getExtId());
    nodeLayer.setNodeOid(node.getOid());
    nodeLayer.setRun(false);
    nodeLayer.setType((short) 0);
    // A top-level node is charged to itself; a node under a cluster inherits the cluster layer's
    // charged id.
    nodeLayer.setChargedId(clusterLayer == null ? node.getOid()
            : clusterLayer.getChargedId());

    // The chain is ordered parent first, then node, and the hash covers the whole chain. The same
    // host under a different cluster therefore gets a different layer hash.
    List<VMBO> layers = new ArrayList<VMBO>();
    if (clusterLayer != null) {
        layers.add(clusterLayer);
    }
    layers.add(nodeLayer);

    nodeLayer.setLayerHash(VMBO.recalculateLayerHashForLayer(layers,
            nodeLayer));

    VMBO.insertVMTotal(layers, null, null, (short) 0, false);

    return nodeLayer;
}

protected void fillNodeMeasures(AgentBO agent, VMBO nodeLayer,
        Host host, Date scanTime) throws SlmException {
    Long agentOid = (agent == null ? null : agent.getOid());

    List<MeasureBO> processorMeasures = constructProcessorMeasures(agentOid,
            nodeLayer, host, scanTime);

    MeasureBO.process(processorMeasures, firstValidDate);
}

/**
 * Constructs processor measures.
 *
 * @param agentOid OID of agent under which this hardware information was
 *  gathered.
 * @param nodeLayer node layer under processor measures are to be attached.
 * @param host VM manager model host object
 * @param scanTime current time of processing measures
 * @return list of processor measures under node layer passed as parameter;
 *  processor type measure is added only if the processor type is known
 * @throws SlmException in any case of error
 */
protected List<MeasureBO> constructProcessorMeasures(Long agentOid,
        VMBO nodeLayer, Host host, Date scanTime)
        throws SlmException {
    List<MeasureBO> measures = new LinkedList<MeasureBO>();
    // The third argument is cores per processor, for example 16 total cores on 2 processors gives
    // 8.
    ProcessorTypeBO processorType = X86ProcessorMatcher.getInstance()
            .getBestMatch(host.getCpuVendor(), host.getCpuDescription(),
                    host.getTotalCores() / host.getCpuNumber());

    // This separator joins the four internal values into the qualifier in the order vendor, brand,
    // type, model.
    final char SEPARATOR = (char) 7;
    MeasureBO measure = new MeasureBO();
    ProcessorTypeBO unknown = ProcessorTypeBO.loadUnknown();

    // A processor type measure is added only when the match is not the unknown type. Its quantity
    // is 0 because the data sits in the qualifier.
    if (!unknown.match(processorType)) {
        measure.setAgentOid(agentOid);
        measure.setLayerHash(nodeLayer.getLayerHash());
        measure.setMetricOid(Metric.PROCESSOR_TYPE.getId());
        measure.setQuantity(0);
        measure.setQualifier(processorType.getVendorInternalValue()
                + SEPARATOR + processorType.getBrandInternalValue()
                + SEPARATOR + processorType.getTypeInternalValue()
                + SEPARATOR + processorType.getModelInternalValue());
        measure.setScanDate(scanTime);

        measures.add(measure);
    }

    measure = new MeasureBO();
    measure.setAgentOid(agentOid);
    measure.setLayerHash(nodeLayer.getLayerHash());
    measure.setMetricOid(Metric.TOTAL_PROCESSORS.getId());
    // Each count is scaled by its metric's ratio, for example 2 processors with a ratio of 100
    // give 200.
    measure.setQuantity(host.getCpuNumber()
            * Metric.TOTAL_PROCESSORS.getRATIO());
    measure.setScanDate(scanTime);

    measures.add(measure);

    measure = new MeasureBO();
    measure.setAgentOid(agentOid);
    measure.setLayerHash(nodeLayer.getLayerHash());
    measure.setMetricOid(Metric.TOTAL_CORES.getId());
    measure.setQuantity(host.getTotalCores()
            * Metric.TOTAL_CORES.getRATIO());
    measure.setScanDate(scanTime);

    measures.add(measure);

    measure = new MeasureBO();
    measure.setAgentOid(agentOid);
    measure.setLayerHash(nodeLayer.getLayerHash());
    measure.setMetricOid(Metric.UNLIMITED_CORES.getId());
    // This uses the same total core count as the core measure; only the metric and its ratio
    // differ.
    measure.setQuantity(host.getTotalCores()
            * Metric.UNLIMITED_CORES.getRATIO());
    measure.setScanDate(scanTime);

    measures.add(measure);

    return measures;
}

}
