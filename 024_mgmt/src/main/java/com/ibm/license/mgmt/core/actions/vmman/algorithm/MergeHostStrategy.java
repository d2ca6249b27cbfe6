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
import com.ibm.license.mgmt.vmmanager.model.Host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MergeHostStrategy extends AbstractMergingStrategy {

	static final String COPYRIGHT   = "(C) Copyright Example Corp 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected Cluster cluster;
	protected ClusterBO clusterBO;
	protected VMBO clusterLayer;
	protected MergeGuestStrategy guestStrategy;
	protected Date firstValidDate;

	public void setCluster(Cluster cluster) {
		this.cluster = cluster;
	}

	public void setClusterBO(ClusterBO clusterBO) {
		this.clusterBO = clusterBO;
	}

	public void setClusterLayer(VMBO clusterLayer) {
		this.clusterLayer = clusterLayer;
	}

	public void setFirstValidDate(Date firstValidDate) {
		this.firstValidDate = firstValidDate;
	}

	public void process(Collection<Host> hosts, Date currentTime) throws SlmException {
		for (Host host : hosts) {
			NodeBO node = retrieveNode(host, clusterBO, currentTime);
			if (node == null) {
				trace.jlog("process", String.format("No node has been retrieved for given host: %s", //$NON-NLS-1$
						host.getExtId()));
				continue;
			}
			VMBO hostLayer = createNodeLayer(node, host, clusterLayer);
			fillNodeMeasures(null, hostLayer, host, currentTime);

			guestStrategy.reset();
			guestStrategy.setClusterLayer(clusterLayer);
			guestStrategy.setNodeLayer(hostLayer);
			guestStrategy.setNode(node);
			guestStrategy.setHost(host);
			guestStrategy.process(host.getVMs(), currentTime);
			if (node.getVmManagerId() == null || node.getVmManagerId().longValue() != super.manager.getOid()) {
				node.setVmManagerId(super.manager.getOid());
				node.save();
			}
			node.updateLastManagedUpdate(currentTime);
		}
	}

	@Override
	public void reset() {
		cluster = null;
		clusterBO = null;
		clusterLayer = null;
	}

	protected void setGuestStrategy(MergeGuestStrategy guestStrategy) {
		this.guestStrategy = guestStrategy;
	}

	protected NodeBO retrieveNode(Host host, ClusterBO clusterBO, Date currentTime) throws SlmException {
		String hash = SlmUtility.generateHash(host.getExtId());
		NodeBO node = NodeBO.findByHash(hash);
		if (node == null) {
			node = new NodeBO();
			node.setCustomerOid(super.manager.getCustomerId());
			node.setHardwareManufacturer(host.getVendor());
			node.setHardwareModel(host.getModel());
			node.setHash(hash);
			node.setName(host.getHostName());
			node.setPlatform("x86");
			node.setVmManagerId(super.manager.getOid());
			node.setCreationTime(node.getPluginTime());
			node.save();
		} else if (node.getName() != null && !node.getName().equals(host.getHostName())) {
			node.setName(host.getHostName());
			node.setTag(NodeBO.getNodeTagTemplate());
			node.save();
		}
		ClusterBO attachedCluster = ClusterBO.getAttachedCluster(node);
		if (clusterBO == null && attachedCluster != null) {
			// Host is not in any cluster, so the node is detached from its current one
			attachedCluster.detachNode(node, currentTime.getTime());
		} else if (clusterBO != null && !clusterBO.equals(attachedCluster)) {
			// Node must be attached to the given cluster and it is not currently:
			// it is either detached or attached to a different cluster
			if (attachedCluster != null) {
				attachedCluster.detachNode(node, currentTime.getTime());
			}
			clusterBO.attachNode(node, currentTime.getTime());

			trace.jlog("retrieveNode", String.format("New host %s found in scope of cluster %s in VM manager %s", //$NON-NLS-1$
					host.getHostName(), clusterBO.getName(), super.manager.getHostName()));
		}
		return node;
	}

	protected VMBO createNodeLayer(NodeBO node, Host host, VMBO parentLayer) throws SlmException {
		VMBO layer = new VMBO();
		layer.setDepth((short) 0);
		layer.setLayerName(host.getExtId());
		layer.setNodeOid(node.getOid());
		layer.setRun(false);
		layer.setType((short) 0);
		layer.setChargedId(parentLayer == null ? node.getOid() : parentLayer.getChargedId());
		List layers = new ArrayList();
		if (parentLayer != null) {
			layers.add(parentLayer);
		}
		layers.add(layer);
		layer.setLayerHash(VMBO.recalculateLayerHashForLayer(layers, layer));
		VMBO.insertVMTotal(layers, null, null, (short) 0, false);
		return layer;
	}

	protected void fillNodeMeasures(AgentBO agent, VMBO hostLayer, Host host, Date currentTime) throws SlmException {
		MeasureBO.process(constructProcessorMeasures(agent == null ? null : Long.valueOf(agent.getOid()), hostLayer, host,
				currentTime), firstValidDate);
	}

	protected List<MeasureBO> constructProcessorMeasures(Long agentOid, VMBO hostLayer, Host host, Date scanDate)
				throws SlmException {
		List<MeasureBO> result = new LinkedList<MeasureBO>();

		// Processor type
		ProcessorTypeBO pType = X86ProcessorMatcher.getInstance().getBestMatch(host.getCpuVendor(),
							host.getCpuDescription(), host.getTotalCores() / host.getCpuNumber());
		final int ASCII_DELIMITER = '\u0007';
		MeasureBO processorType = new MeasureBO();
		if (!ProcessorTypeBO.loadUnknown().match(pType)) {
			processorType.setAgentOid(agentOid);
			processorType.setLayerHash(hostLayer.getLayerHash());
			processorType.setMetricOid(Metric.PROCESSOR_TYPE.getId());
			processorType.setQuantity(0);
			processorType.setQualifier(pType.getVendorInternalValue() + (char)ASCII_DELIMITER
					+ pType.getBrandInternalValue() + (char)ASCII_DELIMITER + pType.getTypeInternalValue()
					+ (char)ASCII_DELIMITER + pType.getModelInternalValue());
			processorType.setScanDate(scanDate);
			result.add(processorType);
		}

		// Total Processors
		final MeasureBO totalProcessors = new MeasureBO();
		totalProcessors.setAgentOid(agentOid);
		totalProcessors.setLayerHash(hostLayer.getLayerHash());
		totalProcessors.setMetricOid(Metric.TOTAL_PROCESSORS.getId());
		totalProcessors.setQuantity(host.getCpuNumber() * Metric.TOTAL_PROCESSORS.getRATIO());
		totalProcessors.setScanDate(scanDate);
		result.add(totalProcessors);

		// Total Cores
		final MeasureBO totalCores = new MeasureBO();
		totalCores.setAgentOid(agentOid);
		totalCores.setLayerHash(hostLayer.getLayerHash());
		totalCores.setMetricOid(Metric.TOTAL_CORES.getId());
		totalCores.setQuantity(host.getTotalCores() * Metric.TOTAL_CORES.getRATIO());
		totalCores.setScanDate(scanDate);
		result.add(totalCores);

		return result;
	}
}
