/*
 * Fetches the vms, hosts and clusters collections of a REST API as XML and feeds each one into a
 * shared HierarchyBuilder. The builder keeps state between calls: it groups guests by host id,
 * then hosts by cluster id, and only the cluster step assembles the tree. Callers must therefore
 * run the three retrieve methods in that order. Every HTTP or transport failure becomes a
 * VmManagerException.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Clusters;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Hosts;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.VMs;

import javax.ws.rs.core.MediaType;

import org.apache.wink.client.ClientAuthenticationException;
import org.apache.wink.client.ClientResponse;
import org.apache.wink.client.ClientRuntimeException;

/**
 * Reads the VMs, hosts and clusters collections from the REST API of a connected RHEV-M and
 * hands them to the hierarchy builder, in this order: VMs grouped by host, hosts grouped by
 * cluster, then the clusters, which build the hierarchy.
 */
class DataCollector
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    private RhevmConnector connector;

    /**
     * Shared across the three retrieve calls, it collects the results of each one.
     */
    private HierarchyBuilder hierarchyBuilder;

    DataCollector(RhevmConnector connector, HierarchyBuilder hierarchyBuilder)
    {
        this.connector = connector;
        this.hierarchyBuilder = hierarchyBuilder;
    }

    public void retrieveVMsData() throws VmManagerException
    {
        VMs vms = get("vms", VMs.class);
        hierarchyBuilder.createAndGroupGuestsByHostId(vms.getVMs());
    }

    public void retrieveHostsData() throws VmManagerException
    {
        Hosts hosts = get("hosts", Hosts.class);
        hierarchyBuilder.createAndGroupHostsByClusterId(hosts.getHosts());
    }

    public void retrieveClustersDataAndBuildHierarchy() throws VmManagerException
    {
        Clusters clusters = get("clusters", Clusters.class);
        hierarchyBuilder.createClustersAndBuildHierarchy(clusters.getClusters());
        // Runs after clusters are built, so hosts whose cluster id matched no cluster still get a
        // place in the tree, under the root.
        hierarchyBuilder.insertRemainingHostsToRoot();
        hierarchyBuilder.checkRemainingGuests();
    }

    /**
     * Reads one collection of the API, e.g. "vms" below https://host:8443/api.
     */
    private <T> T get(String collection, Class<T> type) throws VmManagerException
    {
        String base = connector.getApiEntryPointUrl();
        String url = base.endsWith("/") ? base + collection : base + "/" + collection;
        trace.jlog("get", "Retrieving " + url);
        try
        {
            ClientResponse response = connector.getWinkRestClient().resource(url)
                    .accept(new String[] { MediaType.APPLICATION_XML }).get();
            // Only 200 counts as success. Any other status, including other 2xx codes, is logged
            // with the URL and raised as CODVM0002E before the body is read.
            if (response.getStatusCode() != 200)
            {
                trace.jlog("get", String.format("The following response code was returned by VM Manager %s: HTTP responseCode = %s",
                        url, response.getStatusCode()));
                throw new VmManagerException("CODVM0002E", new Object[] { url });
            }
            return response.getEntity(type);
        }
        catch (ClientAuthenticationException e)
        {
            trace.jerror("get", e);
            throw new VmManagerException("CODVM0003E", e);
        }
        catch (ClientRuntimeException e)
        {
            trace.jerror("get", e);
            throw new VmManagerException("CODVM0002E", e);
        }
    }
}
