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
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains all the business logic for processing hosts, which
 * belong to scope of given vm manager.
 * 
 */
public class MergeHostStrategy extends AbstractMergingStrategy {

	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";
	// cluster, to which given host belongs, may be null
	protected Cluster cluster;
	// cluster business object to which the host's node gets attached
	protected ClusterBO clusterBO;
	// layer of the cluster, null for standalone hosts
	protected VMBO clusterLayer;
	// helper class for managing host's guests
	protected MergeGuestStrategy guestStrategy;
	// date passed on to measure processing
	protected Date firstValidDate;

	/**
	 * @param cluster
	 *            the cluster to set
	 */
	public void setCluster(Cluster cluster) {
		this.cluster = cluster;
	}

	/**
	 * @param clusterBO
	 *            the clusterBO to set
	 */
	public void setClusterBO(ClusterBO clusterBO) {
		this.clusterBO = clusterBO;
	}

	/**
	 * @param nodeLayer
	 *            the clusterLayer to set
	 */
	public void setClusterLayer(VMBO nodeLayer) {
		this.clusterLayer = nodeLayer;
	}

	/**
	 * @param firstValidDate
	 *            the firstValidDate to set
	 */
	public void setFirstValidDate(Date firstValidDate) {
		this.firstValidDate = firstValidDate;
	}

	/**
	 * Processes collection of hosts or hosts from given cluster
	 * 
	 * @param hosts
	 *            collection of hosts
	 * @param scanTime
	 *            scannig time
	 * @throws SlmException
	 */
	public void process(Collection<Host> hosts, Date scanTime) throws SlmException {
		// Every host in the collection is skipped unless hardware data is stored for all VM
		// manager nodes or one of its guests has an agent. The agent check goes through
		// guestStrategy, so it must be set before this runs.
		for (Host host : hosts)
			// we process host only if we are during discovery for all VM
			// manager nodes, or we received significant list of virtual
			// machines (we have at least one guest with installed agent)
			if (isStoreHwDataForAllVMManagerNodesEnabled()
					|| isAnyAgentDeployedOnAnyHostGuests(host)) {
				// node creation or update
				NodeBO node = retrieveNode(host, clusterBO, scanTime);
				// A host without a node is logged and skipped, so none of its layers, measures or
				// guests are stored.
				if (node == null) {
					trace.jlog("process", String.format("No node has been retrieved for given host: %s", host.getExtId()));
					continue;
				}

				// create node layer
				VMBO nodeLayer = createNodeLayer(node, host, clusterLayer);

				// measures for node
				fillNodeMeasures(null, nodeLayer, host, scanTime);

				// put measures into database
				commitData();

				// The same guestStrategy instance serves every host. It is reset and given this
				// host's layers, node and host before it processes the guests.
				guestStrategy.reset();
				guestStrategy.setClusterLayer(clusterLayer);
				guestStrategy.setNodeLayer(nodeLayer);
				guestStrategy.setNode(node);
				guestStrategy.setHost(host);

				// process each guest on given host
				guestStrategy.process(host.getVMs(), scanTime);

				// data from guests as well
				commitData();

				//set relation between node and virtual manager if needed 
				if (node.getVmManagerId() == null
					|| node.getVmManagerId() != manager.getOid()) {
					// A node found under no manager or another manager is re-bound to this one.
					// Nodes created in retrieveNode already carry this manager id.
					node.setVmManagerId(manager.getOid());
					node.save();
				}		
				
				// update last managed checkpoint
				node.updateLastManagedUpdate(scanTime);
				
				// store node changes
				commitData();
			} else {
				String message = String.format(
						"There is no agent installed on any of the host virtual machines. Skipping processing of the host %s",
						host.getExtId());
				trace.jlog("process", message);
			}

	}

	/**
	 * Checks if there is any agent deployed on any of host guests
	 * 
	 * @param host
	 *            Host for which we test whether there is any agent installed on
	 *            any of the guests.
	 * @return true if we find at least one agent
	 */
	public boolean isAnyAgentDeployedOnAnyHostGuests(Host host) {
		// A host with no VMs yields false.
		for (Guest guest : host.getVMs()) {
			if (guestStrategy.isAgentDeployedOnGuest(guest)) {
				return true;
			}
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.core.actions.vmman.algorithm.AbstractMergingStrategy
	 * #reset()
	 */
	@Override
	public void reset() {
		// Only the cluster context is cleared; guestStrategy and firstValidDate survive a reset.
		this.cluster = null;
		this.clusterBO = null;
		this.clusterLayer = null;
	}

	/**
	 * Sets guest strategy to the provided object, to be used instead of default
	 * strategy
	 * 
	 * @param guestStrategy
	 *            the guestStrategy to set
	 */
	protected void setGuestStrategy(MergeGuestStrategy guestStrategy) {
		this.guestStrategy = guestStrategy;
	}

	/**
	 * Retrieves node for given host - it may crate node or just update already
	 * existing one.
	 * 
	 * @param host
	 *            host for which we want to create/update node
	 * @param newCluster
	 *            new scope in which this node belongs - it may be null for
	 *            standalone hosts
	 * @return created/updated node
	 * @throws SlmException
	 */
	protected NodeBO retrieveNode(Host host, ClusterBO newCluster,
			Date scanTime) throws SlmException {
		// The node is keyed by a hash of the host external id, so later scans of the same host
		// update one node instead of creating another.
		String hash = SlmUtility.generateHash(host.getExtId());

		NodeBO node = NodeBO.findByHash(hash);
		if (node == null) {
			node = new NodeBO();
			node.setCustomerOid(manager.getCustomerId());
			node.setHardwareManufacturer(host.getVendor());
			node.setHardwareModel(host.getModel());
			node.setHash(hash);
			node.setName(host.getHostName());
			node.setPlatform("x86");
			node.setVmManagerId(manager.getOid());
			node.setCreationTime(node.getPluginTime());
			node.save();
		} else if (node.getName() != null
				&& !node.getName().equals(host.getHostName())) {
			// update name of the node if it is different than red from request
			node.setName(host.getHostName());
			// The tag is reset to the template whenever the name changes. A node whose stored name
			// is null is never renamed here.
			node.setTag(NodeBO.getNodeTagTemplate());
			node.save();
		}

		// The cluster relation is changed only when it differs. Detaching and attaching both use
		// the scan time in milliseconds, and only a new attachment is logged.
		ClusterBO oldClusterAttached = ClusterBO.getAttachedCluster(node);
		// perform switch between cluster or detach the old cluster if the
		// host no longer belongs to a cluster
		if (newCluster == null && oldClusterAttached != null) {
			// A host that has left every cluster is detached from its old one.
			oldClusterAttached.detachNode(node, scanTime.getTime());
		} else if (newCluster != null && !newCluster.equals(oldClusterAttached)) {
			if (oldClusterAttached != null) {
				// node was moved to another cluster
				oldClusterAttached.detachNode(node, scanTime.getTime());
			}
			// add to cluster
			newCluster.attachNode(node, scanTime.getTime());
			String message = String.format(
					"New host %s found in scope of cluster %s in VM manager %s",
					host.getHostName(), newCluster.getName(), manager
							.getHostName());
			trace.jlog("retrieveNode", message);
		}

		return node;
	}

	/**
	 * Creates node layer - in depth of node
	 * 
	 * @param targetNode
	 *            node for which we want to create layer
	 * @param host
	 *            host for which we want to create layer
	 * @return node layer
	 * @throws SlmException
	 */
	protected VMBO createNodeLayer(NodeBO targetNode, Host host,
			VMBO clusterLayer) throws SlmException {
		// The node layer is the root of the hierarchy: depth 0, type 0, not running. It is charged
		// to the cluster layer's charged id if there is one, otherwise to the node itself.
		VMBO node = new VMBO();
		node.setDepth((short) 0);
		node.setLayerName(host.getExtId());
		node.setNodeOid(targetNode.getOid());
		node.setRun(false);
		node.setType((short) 0);
		node.setChargedId(clusterLayer == null ? targetNode.getOid()
				: clusterLayer.getChargedId());

		// The chain runs from the cluster layer down to the node layer; a standalone host has a
		// one-element chain.
		List<VMBO> layers = new ArrayList<VMBO>();
		if (clusterLayer != null) {
			layers.add(clusterLayer);
		}
		layers.add(node);

		// The layer hash must be set before the total is inserted and before the measures read it
		// from this layer.
		node.setLayerHash(VMBO.recalculateLayerHashForLayer(layers, node));
		VMBO.insertVMTotal(layers, null, null, (short) 0, false);

		return node;
	}

	/**
	 * Adds processor measures for given node
	 * 
	 * @param agent
	 *            fake agent, used conventionally for adding measures and tags
	 * @param hostNode
	 *            node for which we want to add measures
	 * @param host
	 *            host for which we want to add measures
	 * @param scanTime
	 *            scanning time
	 * @throws SlmException
	 */
	protected void fillNodeMeasures(AgentBO agent, VMBO hostNode, Host host,
			Date scanTime) throws SlmException {
		// process passes no agent, so every node measure gets a null agent oid.
		Long agentId = agent == null ? null : agent.getOid();
		List<MeasureBO> processorMeasures = constructProcessorMeasures(agentId,
				hostNode, host, scanTime);
		MeasureBO.process(processorMeasures, firstValidDate);
	}

	/**
	 * Creates measure list with measure for every metric about processors
	 * 
	 * @param agentId
	 *            id of the fake agent used conventionally for adding measures
	 *            and tags
	 * @param nodeLayer
	 *            node for which we want to add measures
	 * @param host
	 *            host for which we want to add measures
	 * @param scanTime
	 *            scanning time
	 * @return list of measures with CPUs information
	 * @throws SlmException
	 */
	protected List<MeasureBO> constructProcessorMeasures(Long agentId,
			VMBO nodeLayer, Host host, Date scanTime) throws SlmException {
		List<MeasureBO> measures = new LinkedList<MeasureBO>();

		// Integer division truncates. For example, 16 cores on 2 CPUs gives 8, and 6 cores on 4
		// CPUs gives 1.
		int coresPerCpuSocket = host.getTotalCores() / host.getCpuNumber();

		// try to find the best match for the processor
		ProcessorTypeBO processorType = X86ProcessorMatcher.getInstance()
				.getBestMatch(host.getCpuVendor(), host.getCpuDescription(),
						coresPerCpuSocket);

		// separator between parts of the processor type qualifier
		final char CAP_G = 7;
		MeasureBO measure = new MeasureBO();
		ProcessorTypeBO unknown = ProcessorTypeBO.loadUnknown();
		// The processor type measure is added only when the matcher found a known type, so the
		// list holds three or four measures.
		if (!unknown.match(processorType)) {
			measure.setAgentOid(agentId);
			measure.setLayerHash(nodeLayer.getLayerHash());
			measure.setMetricOid(Metric.PROCESSOR_TYPE.getId());
			// The processor type lives in the qualifier, which joins vendor, brand, type and model
			// with the CAP_G separator; the quantity carries nothing.
			measure.setQuantity(0);
			measure.setQualifier(processorType.getVendorInternalValue()
					+ CAP_G + processorType.getBrandInternalValue() + CAP_G
					+ processorType.getTypeInternalValue() + CAP_G
					+ processorType.getModelInternalValue());
			measure.setScanDate(scanTime);
			measures.add(measure);
		}

		measure = new MeasureBO();
		measure.setAgentOid(agentId);
		measure.setLayerHash(nodeLayer.getLayerHash());
		measure.setMetricOid(Metric.TOTAL_PROCESSORS.getId());
		// Each count is scaled by the ratio of its own metric.
		measure.setQuantity(host.getCpuNumber()
				* Metric.TOTAL_PROCESSORS.getRATIO());
		measure.setScanDate(scanTime);
		measures.add(measure);

		measure = new MeasureBO();
		measure.setAgentOid(agentId);
		measure.setLayerHash(nodeLayer.getLayerHash());
		measure.setMetricOid(Metric.TOTAL_CORES.getId());
		measure.setQuantity(host.getTotalCores()
				* Metric.TOTAL_CORES.getRATIO());
		measure.setScanDate(scanTime);
		measures.add(measure);

		measure = new MeasureBO();
		measure.setAgentOid(agentId);
		measure.setLayerHash(nodeLayer.getLayerHash());
		measure.setMetricOid(Metric.UNLIMITED_CORES.getId());
		// Unlimited cores are based on the same total cores as TOTAL_CORES but use their own
		// ratio.
		measure.setQuantity(host.getTotalCores()
				* Metric.UNLIMITED_CORES.getRATIO());
		measure.setScanDate(scanTime);
		measures.add(measure);

		return measures;
	}
}
