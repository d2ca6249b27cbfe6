/*
 * Converts lists of virtual machine, host and cluster beans from the virtualization manager into a
 * Root → cluster → host → guest model tree. The caller must fill two lookup maps first: guests
 * grouped by lowercased host id, then hosts grouped by lowercased cluster id.
 * createClustersAndBuildHierarchy then walks the cluster list and pulls each cluster's hosts, and
 * each host's guests, out of those maps. Entries are removed from the maps as they are placed in
 * the tree. The two cleanup methods can then handle what is left over: hosts whose cluster never
 * appeared, and guests whose host never appeared.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Cluster;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.VM;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HierarchyBuilder
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    private TraceHandler.TraceFeeder trace;
    
    // Pseudo cluster id used for hosts without cluster.
    // Hosts will be grouped by this (fake) cluster ID.
    public static final String HOSTS_WITHOUT_CLUSTER_PARENT_KEY = "hosts without cluster parent key";
    
    /**
     * Tree that receives the finished clusters, plus any hosts whose cluster is never matched; it
     * is the caller's object and is mutated in place.
     */
    private Root root;
    
    /**
     * Lowercased host id mapped to that host's guests; a null host id becomes a null key, which
     * HashMap accepts. An entry is removed once its guests are attached to a host, so what remains
     * is unplaced guests.
     */
    private Map<String, Set<Guest>> guestsByHostId; 
    /**
     * Lowercased cluster id, or HOSTS_WITHOUT_CLUSTER_PARENT_KEY, mapped to hosts. An entry is
     * removed once its cluster is processed, so insertRemainingHostsToRoot sees only unmatched
     * groups.
     */
    private Map<String, Set<Host>> hostsByClusterId;

    
    public HierarchyBuilder(Root root)
    {
        this.trace = new TraceHandler.TraceFeeder(this);
        
        this.guestsByHostId  = new HashMap<String, Set<Guest>>();
        this.hostsByClusterId  = new HashMap<String, Set<Host>>();
        
        this.root = root;
        // Marks the caller's Root as KVM_RHEVM at construction, before any cluster or host is
        // added.
        this.root.setType(VirtualizationType.KVM_RHEVM);
        
    }



    
    
    /**
     * First step: builds one Guest per VM and files it under its host's id, so later steps can
     * find guests by host. VMs with no host object are logged and dropped here, so they never
     * reach checkRemainingGuests.
     */
    public void createAndGroupGuestsByHostId(List<VM> vmList) throws VmManagerException
    {
        trace.entryMid("createAndGroupGuestsByHostId");
        
        for (VM vm : vmList)
        {
            Guest guest = new Guest();
            
            if (vm.getId() == null || vm.getId().isEmpty())
            {
                // Every VM with a null or empty id gets this same placeholder ExtId.
                guest.setExtId("GUEST_ID_NULL_OR_EMPTY");
                trace.jlog("createAndGroupGuestsByHostId", "Guest id null or empty");
            }
            else
            {
                // Lowercased so it compares equal to the lowercased keys used everywhere else in
                // this class.
                guest.setExtId(vm.getId().toLowerCase());
            }
            
            guest.setType(VirtualizationType.KVM_RHEVM);
            
            if (vm.isSetCpu() &&
                    vm.getCpu().isSetTopology()&&
                    vm.getCpu().getTopology().isSetCores() &&
                    vm.getCpu().getTopology().isSetSockets())
            {
                // CPU count is cores times sockets, for example 2 cores × 4 sockets = 8. A zero or
                // negative count on either side yields the not-available marker instead.
                if (vm.getCpu().getTopology().getCores() > 0 && vm.getCpu().getTopology().getSockets() > 0)
                {
                    guest.setCPUNum( vm.getCpu().getTopology().getCores() * vm.getCpu().getTopology().getSockets() );
                }
                else
                {
                    guest.setCPUNum(Guest.GUEST_CPU_CORES_NOT_AVAILABLE);
                    trace.jlog("createAndGroupGuestsByHostId", "Negative values for cores or/and sockets in the guest");
                }
            }
            else
            {
                guest.setCPUNum(Guest.GUEST_CPU_CORES_NOT_AVAILABLE);
                trace.jlog("createAndGroupGuestsByHostId", "Guest number of cpu cores not available");
            }
            
            // A missing status, a missing state or an empty state all map to the same
            // NULL_OR_EMPTY_STATE_RECEIVED value, rather than being passed to getInstanceByText.
            if (!vm.isSetStatus() || !vm.getStatus().isSetState() || vm.getStatus().getState().isEmpty())
            {
                guest.setState(Guest.State.NULL_OR_EMPTY_STATE_RECEIVED);
            }
            else
            {
                guest.setState(Guest.State.getInstanceByText(vm.getStatus().getState()));
            }
                 
            
            com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Host host = vm.getHost();
            
            if (host != null)
            {
                // The key is lowercased to match host ExtIds in hasAnyGuests. A host object with a
                // null id puts its guests under the null key.
                String hostId = host.getId() != null ? host.getId().toLowerCase() : null;
                
                Set<Guest> setOfGuests = this.guestsByHostId.get(hostId);
                if (setOfGuests == null)
                {
                    setOfGuests = new HashSet<Guest>();
                    this.guestsByHostId.put(hostId, setOfGuests);
                }
                setOfGuests.add(guest);
            }
            else
            {
                trace.jlog("createAndGroupGuestsByHostId", String.format(
                        "Skipping VM id: %s, state: %s. It is not assinged to any host. ",
                        guest.getExtId(),
                        guest.getState()));
            }
        }
        
        trace.exitMid("createAndGroupGuestsByHostId");
    }

    
    
    /**
     * Second step: converts host beans to model hosts and groups them by cluster id, ready for
     * createClustersAndBuildHierarchy.
     */
    public void createAndGroupHostsByClusterId(List<com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Host> hostList) throws VmManagerException
    {
        trace.entryMid("createAndGroupHostsByClusterId");
        
        for (com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.Host host : hostList)
        {
            com.ibm.license.mgmt.vmmanager.model.Host hostNew = new com.ibm.license.mgmt.vmmanager.model.Host();
            
            if (host.getId() == null || host.getId().isEmpty())
            {
                hostNew.setExtId("HOST_ID_NULL_OR_EMPTY");
                trace.jlog("createAndGroupHostsByClusterId", "Host id null or empty");
            }
            else
            {
                hostNew.setExtId(host.getId().toLowerCase());
            }
            
            hostNew.setType(VirtualizationType.KVM_RHEVM);
            
            hostNew.setHostName(host.getName());
            
            if (!host.isSetStatus() || !host.getStatus().isSetState() || host.getStatus().getState().isEmpty())
            {
                hostNew.setConnectionState(com.ibm.license.mgmt.vmmanager.model.Host.ConnectionState.NULL_OR_EMPTY_STATE_RECEIVED);
            }
            else
            {
                hostNew.setConnectionState(com.ibm.license.mgmt.vmmanager.model.Host.ConnectionState.getInstanceByText(host.getStatus().getState()));
            }
            
            if (host.isSetType())
            {
                hostNew.setModel(host.getType());
            }

            // Default description, replaced only when the bean carries a CPU name.
            hostNew.setCpuDescription("Unknown CPU information");
            
            if (host.isSetCpu())
            {
                if (host.getCpu().isSetName())
                {
                    hostNew.setCpuDescription(host.getCpu().getName());
                }
                
                if (host.getCpu().isSetTopology())
                {
                    if (host.getCpu().getTopology().isSetCores())
                    {
                        if (host.getCpu().getTopology().isSetSockets())
                        {
                            // Total cores is cores × sockets when both are set, e.g. 4 × 2 = 8,
                            // and the socket count 2 becomes the CPU number.
                            hostNew.setTotalCores(host.getCpu().getTopology().getCores() * host.getCpu().getTopology().getSockets());
                        }
                        else
                        {
                            // Without a socket count the core figure alone is used, and the CPU
                            // number is left untouched here.
                            hostNew.setTotalCores(host.getCpu().getTopology().getCores());
                        }
                    }
                    
                    if (host.getCpu().getTopology().isSetSockets())
                    {
                        hostNew.setCpuNumber(host.getCpu().getTopology().getSockets());
                    }
                }
            }

            // Any CPU number still zero or negative after the topology pass, for example because
            // sockets were never set, is replaced by the not-available marker. The same rule
            // applies to total cores below.
            if (hostNew.getCpuNumber() <= 0)
            {
                hostNew.setCpuNumber( com.ibm.license.mgmt.vmmanager.model.Host.HOST_CPU_SOCKETS_NOT_AVAILABLE);
            }
            
            if (hostNew.getTotalCores()<= 0)
            {
                hostNew.setTotalCores(com.ibm.license.mgmt.vmmanager.model.Host.HOST_CPU_CORES_NOT_AVAILABLE);
            }
            
            Cluster cluster = host.getCluster();
            
            String custerId = null;
            
            // A host with no cluster object is filed under the pseudo key. A cluster object with a
            // null id yields a null key instead.
            if (cluster != null)
            {
                custerId = cluster.getId() != null ? cluster.getId().toLowerCase() : null;
            }
            else
            {
                custerId = HOSTS_WITHOUT_CLUSTER_PARENT_KEY;
            }
            
            Set<com.ibm.license.mgmt.vmmanager.model.Host> setOfHosts = this.hostsByClusterId.get(custerId);
            
            if (setOfHosts == null)
            {
                setOfHosts = new HashSet<com.ibm.license.mgmt.vmmanager.model.Host>();
                hostsByClusterId.put(custerId, setOfHosts);
            }
            setOfHosts.add(hostNew);
        }
        
        trace.exitMid("createAndGroupHostsByClusterId");
    }



    
    
    /**
     * Final step; it relies on both grouping methods having run first, because it only finds hosts
     * through hostsByClusterId. Each cluster bean is converted and kept only if hosts are filed
     * under its lowercased id.
     */
    public void createClustersAndBuildHierarchy(List<Cluster> clusterList) throws VmManagerException
    {
        trace.entryMid("createClustersAndBuildHierarchy");
        
        for (Cluster cluster : clusterList)
        {
            com.ibm.license.mgmt.vmmanager.model.Cluster clusterNew = new com.ibm.license.mgmt.vmmanager.model.Cluster();
            
            if (cluster.getId() == null || cluster.getId().isEmpty())
            {
                clusterNew.setExtId("CLUSTER_ID_NULL_OR_EMPTY");
                trace.jlog("createClustersAndBuildHierarchy", "Cluster id null or empty");
            }
            else
            {
                clusterNew.setExtId(cluster.getId().toLowerCase());
            }

            clusterNew.setType(VirtualizationType.KVM_RHEVM);
            
            clusterNew.setName(cluster.getName());
            
            // The test is only whether hosts exist, so a cluster whose hosts all lack guests is
            // still added to the root with no hosts under it.
            if (hasAnyHosts(clusterNew))
            {
                insertHostHierarchy(clusterNew);
                this.root.add(clusterNew);
            }
            else
            {
                trace.jlog("createClustersAndBuildHierarchy", String.format("Cluster has no children, skipping it. Cluster data: id: %s, name: %s",
                        clusterNew.getExtId(),
                        clusterNew.getName()));
            }
        }
        
        trace.exitMid("createClustersAndBuildHierarchy");
    }


  

    private void insertHostHierarchy(com.ibm.license.mgmt.vmmanager.model.Cluster cluster)
    {
        trace.entryMid("insertHostHierarchy");
        
        // Looks hosts up by the cluster's ExtId. A cluster given the CLUSTER_ID_NULL_OR_EMPTY
        // placeholder therefore does not match hosts stored under the null key.
        Set<com.ibm.license.mgmt.vmmanager.model.Host> setOfHosts = this.hostsByClusterId.get(cluster.getExtId());
        
        if (setOfHosts != null)
        {
            //insert all hosts assigned to the cluster
            for ( Iterator<com.ibm.license.mgmt.vmmanager.model.Host> it = setOfHosts.iterator() ; it.hasNext() ; )
            {
                com.ibm.license.mgmt.vmmanager.model.Host host = it.next();
                
                // Hosts with no guests are dropped instead of being attached to the cluster.
                if (hasAnyGuests(host))
                {
                    insertGuestHierarchy(host);
                    cluster.add(host);
                }
                else
                {
                    trace.jlog("insertHostHierarchy", String.format("Host has no children, skipping it. Host data: id: %s, name: %s, state: %s",
                            host.getExtId(),
                            host.getHostName(),
                            host.getConnectionState()));
                }
            }
            // Removing the key means a later cluster with the same ExtId finds no hosts and is
            // skipped. It also means insertRemainingHostsToRoot handles only groups that no
            // cluster claimed.
            hostsByClusterId.remove(cluster.getExtId()); // this cluster has been processed, remove it
        }

        trace.exitMid("insertHostHierarchy");
    }
    
    
    /**
     * True only when a non-empty host set is filed under the cluster's ExtId.
     */
    private boolean hasAnyHosts(com.ibm.license.mgmt.vmmanager.model.Cluster cluster)
    {
        Set<com.ibm.license.mgmt.vmmanager.model.Host> setOfHosts = this.hostsByClusterId.get(cluster.getExtId());
        if ( setOfHosts != null && !setOfHosts.isEmpty() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    /**
     * True only when a non-empty guest set is filed under the host's ExtId.
     */
    private boolean hasAnyGuests(com.ibm.license.mgmt.vmmanager.model.Host host)
    {
        Set<Guest> setOfGuests = this.guestsByHostId.get(host.getExtId());
        if (setOfGuests != null && ! setOfGuests.isEmpty() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    
    /**
     * Moves every guest filed under the host's ExtId onto the host, then drops that map entry.
     * This way checkRemainingGuests reports only guests whose host was never placed.
     */
    private void insertGuestHierarchy(com.ibm.license.mgmt.vmmanager.model.Host host)
    {
        trace.entryMid("insertGuestHierarchy");
        
        if (hasAnyGuests(host))
        {
            for ( Iterator<Guest> it = this.guestsByHostId.get(host.getExtId()).iterator() ; it.hasNext() ; )
            {
                Guest guest = it.next();
                host.add(guest);
            }
            this.guestsByHostId.remove(host.getExtId()); // this host has been processed, remove it
        }
        
        trace.exitMid("insertGuestHierarchy");
    }
    

    /**
     * Attaches to the root directly any host that is still grouped after the cluster pass and has
     * guests. This covers hosts under HOSTS_WITHOUT_CLUSTER_PARENT_KEY and hosts whose cluster id
     * matched no cluster. It should run after createClustersAndBuildHierarchy.
     */
    public void insertRemainingHostsToRoot()
    {
        trace.entryMid("insertRemainingHostsToRoot");
        
        if (! this.hostsByClusterId.isEmpty() )
        {
            trace.jlog("insertRemainingHostsToRoot", "Warning: remaining host not linked to a cluster (should not be possible in RHEV-M).");
            
            // remaining hosts (not assigned to any of existing cluster)
            for ( Iterator<String> it = hostsByClusterId.keySet().iterator() ; it.hasNext() ; )
            {
                String id = it.next();
                Set<com.ibm.license.mgmt.vmmanager.model.Host> setOfHosts =this.hostsByClusterId.get(id);
                
                if (setOfHosts != null)
                {
                    for ( Iterator<com.ibm.license.mgmt.vmmanager.model.Host> it2 = setOfHosts.iterator() ; it2.hasNext() ; )
                    {
                        com.ibm.license.mgmt.vmmanager.model.Host host = it2.next();
                        if (hasAnyGuests(host))
                        {
                            insertGuestHierarchy(host);
                            trace.jlog("insertRemainingHostsToRoot", String.format("Warning: Inserting host directly to Root, host id: %s, name: %s (cluster id: %s was not found)",
                                    host.getExtId(),
                                    host.getHostName(),
                                    id));
                            this.root.add(host);
                        }
                        else
                        {
                            trace.jlog("insertRemainingHostsToRoot", String.format("Host has no children, skipping it. Host data: id: %s, name: %s, state: %s",
                                            host.getExtId(),
                                            host.getHostName(),
                                            host.getConnectionState()));
                        }
                    }
                }
            }
            // Emptied afterwards, so a second call finds nothing to do.
            this.hostsByClusterId.clear();
        }
        trace.exitMid("insertRemainingHostsToRoot");
    }
    
    
    /**
     * Only logs guests that no placed host claimed; they are not added to the tree. The map is
     * then cleared.
     */
    public void checkRemainingGuests()
    {
        trace.entryMid("checkRemainingGuests");
        
        if (!this.guestsByHostId.isEmpty())
        {
            trace.jlog("checkRemainingGuests", "Warning: remaining guests present (should not be possible in RHEV-M).");
            
            // remaining guests (not assigned to any of existing host)
            for ( Iterator<String> it = this.guestsByHostId.keySet().iterator() ; it.hasNext() ; )
            {
                String id = it.next();
                
                Set<Guest> setOfGuests = this.guestsByHostId.get(id);
                
                if (setOfGuests != null)
                {
                    for ( Iterator<Guest> it2 = setOfGuests.iterator() ; it2.hasNext() ; )
                    {
                        Guest guest = it2.next();
                        trace.jlog("checkRemainingGuests", String.format("Guest skipped - not linked to any host, guest id: %s, state: %s (host id: %s was not found)",
                            guest.getExtId(),
                            guest.getState(), id));
                    }
                }
            }
                    
            this.guestsByHostId.clear();
        }
        trace.exitMid("checkRemainingGuests");
    }

}
