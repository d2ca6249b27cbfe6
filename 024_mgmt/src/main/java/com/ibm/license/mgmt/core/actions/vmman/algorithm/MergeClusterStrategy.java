package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.ClusterBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * This class implements the Subalgorithm of VM Manager merge algorithm
 * which calculates the differences between the VM Manager's view of environment and
 * existing state of DB in order to get the complete list of modifications that
 * should be inserted to DB i.e. VMBO and MeasureBO lists.
 * 
 */
public class MergeClusterStrategy extends AbstractMergingStrategy {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	protected MergeHostStrategy hostStrategy;
	protected Date firstValidDate;

	public void setFirstValidDate(Date validDate) {
		firstValidDate = validDate;
	}

	/**
	 * Processes the hosts of each given cluster.
	 * @throws SlmException */
	public void process(Collection<Cluster> clusters, Date startDate) throws SlmException {
		VMBO clusterLayer;

		for (Cluster cluster : clusters) {
			/** Proceed with Cluster*/
			ClusterBO cBO = retrieveCluster(cluster);
			
			// Always null, so each host of the cluster is merged with no cluster layer above it.
			clusterLayer = null; // no cluster layer is passed to the hosts

			// The same hostStrategy instance serves every cluster. Resetting it first keeps one
			// cluster's state out of the next. setHostStrategy must be called before process.
			hostStrategy.reset();
			hostStrategy.setCluster(cluster);
			hostStrategy.setClusterBO(cBO);
			hostStrategy.setClusterLayer(clusterLayer);
			hostStrategy.process(cluster.getHosts(), startDate);
		}		
	}
	
	/**
	 * @param hostStrategy the hostStrategy to set
	 */
	protected void setHostStrategy(MergeHostStrategy hostStrategy) {
		this.hostStrategy = hostStrategy;
	}
	
	/**
	 * Retrieves ClusterBO for specified cluster in a specific manager. Creates
	 * the new entity if it does not exist  
	 * @param cluster - cluster for which BO should be retrieved
	 * @return ClusterBO for specified cluster
	 * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException 
	 */
	protected ClusterBO retrieveCluster(Cluster cluster) throws SlmException {
		/** Prepare the name: manager oid + '|' + cluster name */
	    String name = manager.getOid() + String.valueOf('|') + cluster.getName();

	    /** Try to load ClusterBO by name */
		ClusterBO clusterBO = ClusterBO.findByName(name);
		
		// The name scopes the cluster to its manager: manager oid 42 and cluster "prod" give
		// "42|prod". A missing cluster is saved at once so that callers get a ClusterBO with an
		// oid.
		if (null == clusterBO) {
			clusterBO = new ClusterBO();
			clusterBO.setName(name);		
			clusterBO.setVmManagerId(manager.getOid());			
			clusterBO.save();
		}
		
		return clusterBO;
	}
	

	/**
	 * Creates ClusterLayer VMBO for the cluster.
	 * @param cluster - cluster that needs corresponding layer.
	 * @return - VMBO object representing cluster layer
	 * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
	 */
	protected VMBO createClusterLayer(ClusterBO cluster) throws SlmException {
		VMBO clusterLayer = new VMBO();

		/** this layer is the first above not existing ROOT layer of Node */
		clusterLayer.setDepth((short)-1);
		clusterLayer.setLayerName(cluster.getName());
		clusterLayer.setNodeOid(cluster.getOid());		
		clusterLayer.setRun(false);
		clusterLayer.setType((short)5);
		clusterLayer.setChargedId(cluster.getOid());
		
		// The hash must exist before the layer is inserted and before fillClusterMeasures keys its
		// measures by it.
		VMBO.recalculateLayerHashes(Arrays.asList(clusterLayer));
		VMBO.insertVMTotal(new VMBO[]{clusterLayer});
		return clusterLayer;		
	}

	/**
	 * Creates the list of measures for a cluster-layer.
	 * Stores a processor type measure and the total cores of its
	 * connected subhosts.
	 * @param clusterLayer
	 * @param cluster
	 * @param startDate
	 * @throws SlmException
	 */
	protected void fillClusterMeasures(VMBO clusterLayer, Cluster cluster, Date startDate) throws SlmException {
    	// Character 7 (ASCII BEL) separates the four qualifier fields.
    	final char separator = (char) 7;
    	MeasureBO processorTypeMs = new MeasureBO();
    	processorTypeMs.setAgentOid(null);
    	processorTypeMs.setLayerHash(clusterLayer.getLayerHash());
    	processorTypeMs.setMetricOid(Metric.PROCESSOR_TYPE.getId());
    	processorTypeMs.setQualifier(
    			"All" + separator +
    			"Cluster" + separator +
    			"x86" + separator +
    			"All"
    					);
    	processorTypeMs.setScanDate(startDate);

    	/** Prepare 'base' measure for Total Cores */
		int totalCnt = 0;
		
		// total (base) measures for Host
		for (Host host : (Set<Host>) cluster.getHosts()) {
			// Disconnected hosts add nothing. Hosts with 8, 16 and a disconnected 4 cores give 24.
			if (host.getConnectionState() != Host.ConnectionState.DISCONNECTED) {
				totalCnt += host.getTotalCores();
			}			
		}
		// The core count is scaled by the metric ratio. With a ratio of 100, 24 cores are stored
		// as 2400.
		int totalCores = totalCnt * Metric.TOTAL_CORES.getRATIO();
		
		MeasureBO totalCoresMs = new MeasureBO();
		totalCoresMs.setAgentOid(null);
		totalCoresMs.setLayerHash(clusterLayer.getLayerHash());
		totalCoresMs.setMetricOid(Metric.TOTAL_CORES.getId());
		totalCoresMs.setQuantity(totalCores);
		totalCoresMs.setScanDate(startDate);
		
		// firstValidDate must be set beforehand, otherwise null is passed.
		MeasureBO.process(Arrays.asList(processorTypeMs, totalCoresMs), firstValidDate);	
	}	
}
