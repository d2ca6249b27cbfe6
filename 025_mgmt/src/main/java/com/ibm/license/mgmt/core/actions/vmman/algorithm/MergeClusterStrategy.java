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

/**
 * 
 * Strategy for merging data from cluster.
 * 
 */

public class MergeClusterStrategy extends AbstractMergingStrategy {
    
    /** Copyright. */
    static final String      COPYRIGHT     = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";   //$NON-NLS-1$
    
    /** Merging strategy for Host. */
    protected MergeHostStrategy hostStrategy;
    
    /** Represents first valid scan date. **/
    protected Date firstValidDate;

    /**
     * Sets first valid date.
     * @param firstValidDate
     */
    public void setFirstValidDate(Date firstValidDate) {
        this.firstValidDate = firstValidDate;
    }

    /**
     * Merges given collection of {@link Cluster}.
     * 
     * @param clusterList collection of the {@link Cluster}.
     * @throws SlmException if any error occurs.
     */
    public void process(Collection <Cluster> clusterList, Date scanTime) throws SlmException {
        ClusterBO clusterNode; 
        VMBO clusterLayer;
        for(Cluster cluster : clusterList){
            
            if (!isStoreHwDataForAllVMManagerNodesEnabled() && !isAnyAgentDeployedInTheClusterScope(cluster)){
                trace.jlog("process", String.format("There is no agent installed on any virtual machines running on the cluster hosts." +
                        "Skipping processing of the cluster %s", cluster.getExtId()));
                continue;
            }
            
            //Ensure cluster record exists - except layer records
            clusterNode = this.retrieveCluster(cluster);
            clusterLayer = null;
            this.commitData();
            //process hosts
            this.hostStrategy.reset();
            this.hostStrategy.setCluster(cluster);
            this.hostStrategy.setClusterBO(clusterNode);
            this.hostStrategy.setClusterLayer(clusterLayer);
            this.commitData();
            this.hostStrategy.process(cluster.getHosts(), scanTime);
            this.commitData();
        }
    }

    private boolean isAnyAgentDeployedInTheClusterScope(Cluster cluster) {
        for (Host host: cluster.getHosts()){
            if (hostStrategy.isAnyAgentDeployedOnAnyHostGuests(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets merging strategy for {@link Host}.
     * @param hostStrategy merging strategy for {@link Host}.
     */
    protected void setHostStrategy(MergeHostStrategy hostStrategy) {
        this.hostStrategy = hostStrategy;
    }

    /**
     * Find or create {@link ClusterBO} in the database.
     * 
     * @param cluster
     *            cluster from the report
     * @throws SlmException
     *             any error while processing.
     * @return {@link ClusterBO}
     */
    protected ClusterBO retrieveCluster(Cluster cluster) throws SlmException {
        ClusterBO bo;
        String clusterName = this.manager.getOid() + String.valueOf('|') + cluster.getName();

        bo = ClusterBO.findByName(clusterName);
        if (bo == null) {
            bo = new ClusterBO();
            bo.setName(clusterName);
            bo.setVmManagerId(this.manager.getOid());
            bo.save();
        }

        return bo;
    }

    /**
     * Creates and returns the VMBO record for a given cluster.
     * The VMBO record is a layer representation of the ClusterBO.
     *
     * @param cluster
     * @return clusterLayer
     *
     */
    protected VMBO createClusterLayer(ClusterBO cluster) throws SlmException {
        VMBO clusterLayer = new VMBO();
        clusterLayer.setDepth((short) -1);
        clusterLayer.setLayerName(cluster.getName());
        clusterLayer.setNodeOid(cluster.getOid());
        clusterLayer.setRun(false);
        clusterLayer.setType((short) 5);
        clusterLayer.setChargedId(cluster.getOid());

        VMBO.recalculateLayerHashes(Arrays.asList(clusterLayer));
        VMBO.insertVMTotal(new VMBO[] {clusterLayer});

        return clusterLayer;
    }

    /**
     * Fill measures for the cluster layer.
     * 
     * @param clusterLayer
     *            {@link VMBO} for which need fill measures.
     * @param cluster
     *            {@link Cluster}
     * @param scanTime - time the scan was performed
     * @throws SlmException
     */
    protected void fillClusterMeasures(VMBO clusterLayer, Cluster cluster, Date scanTime) throws SlmException {
        char separator = '\u0007';

        //Cluster level information
        MeasureBO processorMeasure = new MeasureBO();
        processorMeasure.setAgentOid(null);
        processorMeasure.setLayerHash(clusterLayer.getLayerHash());
        processorMeasure.setMetricOid(Metric.PROCESSOR_TYPE.getId());
        processorMeasure.setQualifier("All" + separator + "Cluster" + separator + "x86" + separator + "All");
        processorMeasure.setScanDate(scanTime);

        //Calculates cores of all hosts in cluster
        int totalCores = 0;
        for (Host host : cluster.getHosts()){
            if (host.getConnectionState() != Host.ConnectionState.DISCONNECTED) {
                totalCores += host.getTotalCores();
            }
        }

        //Multiply totalCores by ratio
        totalCores = totalCores * Metric.TOTAL_CORES.getRATIO();

        MeasureBO totalCoresMeasure = new MeasureBO();
        totalCoresMeasure.setAgentOid(null);
        totalCoresMeasure.setLayerHash(clusterLayer.getLayerHash());
        totalCoresMeasure.setMetricOid(Metric.TOTAL_CORES.getId());
        totalCoresMeasure.setQuantity(totalCores);
        totalCoresMeasure.setScanDate(scanTime);

        MeasureBO.process(Arrays.asList(processorMeasure, totalCoresMeasure), this.firstValidDate);
    }
}
