/*
 * Copies a virtualization inventory between the vmmanager model tree (Root, Cluster, Host, Guest,
 * Decomissioning) and the capacity report tree (cluster, host, guest and decommissioning layers),
 * with one static method for each direction. Both methods walk the same shape: clusters with their
 * hosts, then hosts attached directly to the root, and under each host its guests. Targets are
 * filled by appending, so calling a method twice on the same target adds every element twice.
 * Decommissioning records are read from a report but never written into one, and report fields
 * such as id, source, login, status, url, cloud layer and comment are not carried across in either
 * direction.
 */
package com.ibm.license.mgmt.datacollector.dto.converter;

import com.ibm.license.mgmt.datacollector.dto.model.CapacityReport;
import com.ibm.license.mgmt.datacollector.dto.model.ClusterLayer;
import com.ibm.license.mgmt.datacollector.dto.model.Decommissioning;
import com.ibm.license.mgmt.datacollector.dto.model.DecommissioningType;
import com.ibm.license.mgmt.datacollector.dto.model.GuestLayer;
import com.ibm.license.mgmt.datacollector.dto.model.HostLayer;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

public class ConverterUtils {

	/**
	 * A null root leaves the report untouched. Hosts inside a cluster become host layers nested in
	 * that cluster layer, while hosts held directly by the root go into the report's top-level
	 * host list, so the two kinds of host stay apart.
	 */
	public static void fillRootIntoCapacityReport(Root root, CapacityReport capacityReport) {

		if (root == null) {
			return;
		}

		if (root.getClusters() != null) {
			for (Cluster cluster : root.getClusters()) {
				ClusterLayer clusterLayer = new ClusterLayer();
				clusterLayer.setId(cluster.getExtId());
				clusterLayer.setName(cluster.getName());
				if (cluster.getHosts() != null) {
					for (Host host : cluster.getHosts()) {
						HostLayer hostLayer = new HostLayer();
						hostLayer.setUuid(host.getExtId());
						hostLayer.setVirtualTechnology(host.getType());
						hostLayer.setPowerState(host.getPowerState());
						hostLayer.setName(host.getHostName());
						hostLayer.setCoresCount(host.getTotalCores());
						// TODO check what is cpuNumber in Host entity and what are the socket in CapacityReport
						hostLayer.setActiveSocketsCount(host.getCpuNumber());
						// The Host's cpuNumber fills both socket counts, so a cpuNumber of 2 gives
						// 2 active and 2 available sockets; the reverse method reads back only the
						// active count.
						hostLayer.setAvailableSocketsCount(host.getCpuNumber());
						hostLayer.setCpuModel(host.getCpuDescription());
						hostLayer.setHardwareModel(host.getModel());
						hostLayer.setHardwareVendor(host.getVendor());
						hostLayer.setConnectionState(host.getConnectionState());
						if (host.getChildren() != null) {
							for (Guest guest : host.getChildren()) {
								// Each child guest becomes a guest layer carrying its id, state,
								// technology and CPU count.
								GuestLayer guestLayer = new GuestLayer();
								guestLayer.setUuid(guest.getExtId());
								guestLayer.setState(guest.getState());
								guestLayer.setVirtualTechnology(guest.getType());
								guestLayer.setVpCount(guest.getCPUNum());
								hostLayer.getGuestLayer().add(guestLayer);
							}
						}
						clusterLayer.getHostLayer().add(hostLayer);
					}
				}
				// The cluster layer is added only after all its hosts are built; getClusterLayer
				// creates the list on first use, so a fresh report needs no setup.
				capacityReport.getClusterLayer().add(clusterLayer);
			}
		}

		// Root-level hosts use the same field mapping as clustered hosts, so a change to one block
		// must be repeated in the other and in the reverse method to keep both directions
		// matching.
		if (root.getHosts() != null) {
			for (Host host : root.getHosts()) {
				HostLayer hostLayer = new HostLayer();
				hostLayer.setUuid(host.getExtId());
				hostLayer.setVirtualTechnology(host.getType());
				hostLayer.setPowerState(host.getPowerState());
				hostLayer.setName(host.getHostName());
				hostLayer.setCoresCount(host.getTotalCores());
				// TODO check what is cpuNumber in Host entity and what are the socket in CapacityReport
				hostLayer.setActiveSocketsCount(host.getCpuNumber());
				hostLayer.setAvailableSocketsCount(host.getCpuNumber());
				hostLayer.setCpuModel(host.getCpuDescription());
				hostLayer.setHardwareModel(host.getModel());
				hostLayer.setHardwareVendor(host.getVendor());
				hostLayer.setConnectionState(host.getConnectionState());
				if (host.getChildren() != null) {
					for (Guest guest : host.getChildren()) {
						GuestLayer guestLayer = new GuestLayer();
						guestLayer.setUuid(guest.getExtId());
						guestLayer.setState(guest.getState());
						guestLayer.setVirtualTechnology(guest.getType());
						guestLayer.setVpCount(guest.getCPUNum());
						hostLayer.getGuestLayer().add(guestLayer);
					}
				}
				capacityReport.getHostLayer().add(hostLayer);
			}
		}

	}

	/**
	 * A null report leaves the root untouched. The root's type and scan date come from the
	 * report's virtual technology and timestamp.
	 */
	public static void fillCapacityReportIntoRoot(CapacityReport capacityReport, Root root) {

		if (capacityReport == null) {
			return;
		}

		VirtualizationType virtualTechnology = capacityReport.getVirtualTechnology();
		root.setType(virtualTechnology);
		root.setScanDate(capacityReport.getTimestampAsDate());

		if (capacityReport.getClusterLayer() != null) {
			for (ClusterLayer clusterLayer : capacityReport.getClusterLayer()) {
				Cluster cluster = new Cluster();
				cluster.setExtId(clusterLayer.getId());
				cluster.setName(clusterLayer.getName());

				// Clusters always take the report-wide technology, because a cluster layer carries
				// only an id, a name and hosts.
				cluster.setType(virtualTechnology);

				if (clusterLayer.getHostLayer() != null) {
					for (HostLayer hostLayer : clusterLayer.getHostLayer()) {
						Host host = new Host();
						host.setExtId(hostLayer.getUuid());
						// A host layer without its own technology inherits the report's: with
						// report technology T and a null host value the host gets T, while a
						// non-null host value is kept.
						host.setType(hostLayer.getVirtualTechnology() == null ? virtualTechnology : hostLayer.getVirtualTechnology());
						host.setPowerState(hostLayer.getPowerState());
						host.setHostName(hostLayer.getName());
						// cpuNumber is restored from the active socket count only, so the
						// available socket count is lost on this path.
						host.setTotalCores(hostLayer.getCoresCount());
						// TODO check what is cpuNumber in Host entity and what are the socket in CapacityReport
						host.setCpuNumber(hostLayer.getActiveSocketsCount());
						host.setCpuDescription(hostLayer.getCpuModel());
						host.setModel(hostLayer.getHardwareModel());
						host.setVendor(hostLayer.getHardwareVendor());
						host.setConnectionState(hostLayer.getConnectionState());

						if (hostLayer.getGuestLayer() != null) {
							for (GuestLayer guestLayer : hostLayer.getGuestLayer()) {
								Guest guest = new Guest();
								guest.setExtId(guestLayer.getUuid());
								guest.setState(guestLayer.getState());
								// The guest fallback uses the report's technology, not the
								// enclosing host's, so a guest with no technology under a host
								// that has its own still gets the report value.
								guest.setType(guestLayer.getVirtualTechnology() == null ? virtualTechnology : guestLayer.getVirtualTechnology());
								guest.setCPUNum(guestLayer.getVpCount());

								host.add(guest);
							}
						}

						cluster.add(host);
					}
				}

				root.add(cluster);
			}
		}

		// Top-level host layers become hosts attached directly to the root, mapped the same way as
		// clustered hosts.
		if (capacityReport.getHostLayer() != null) {
			for (HostLayer hostLayer : capacityReport.getHostLayer()) {
				Host host = new Host();
				host.setExtId(hostLayer.getUuid());
				host.setType(hostLayer.getVirtualTechnology() == null ? virtualTechnology : hostLayer.getVirtualTechnology());
				host.setPowerState(hostLayer.getPowerState());
				host.setHostName(hostLayer.getName());
				host.setTotalCores(hostLayer.getCoresCount());
				// TODO check what is cpuNumber in Host entity and what are the socket in CapacityReport
				host.setCpuNumber(hostLayer.getActiveSocketsCount());
				host.setCpuDescription(hostLayer.getCpuModel());
				host.setModel(hostLayer.getHardwareModel());
				host.setVendor(hostLayer.getHardwareVendor());
				host.setConnectionState(hostLayer.getConnectionState());

				if (hostLayer.getGuestLayer() != null) {
					for (GuestLayer guestLayer : hostLayer.getGuestLayer()) {
						Guest guest = new Guest();
						guest.setExtId(guestLayer.getUuid());
						guest.setState(guestLayer.getState());
						guest.setType(guestLayer.getVirtualTechnology() == null ? virtualTechnology : guestLayer.getVirtualTechnology());
						guest.setCPUNum(guestLayer.getVpCount());

						host.add(guest);
					}
				}

				root.add(host);
			}
		}

		if (capacityReport.getDecommissioning() != null) {
			for (Decommissioning decommissioning : capacityReport.getDecommissioning()) {
				Decomissioning decomissioning = new Decomissioning();
				// Only GUEST puts the uuid into the guest id; any other value, including HOST or a
				// missing type, puts it into the host id.
				if (decommissioning.getDecommissioningType() == DecommissioningType.GUEST) {
					decomissioning.setGuestExtId(decommissioning.getUuid());
				} else {
					decomissioning.setHostExtId(decommissioning.getUuid());
				}
				decomissioning.setDecomissionDate(XMLGregorianCalendarConversionUtil.asDate(decommissioning.getTimestamp()));
				// The technology is copied as is, with no fallback to the report's value, unlike
				// hosts and guests.
				decomissioning.setType(decommissioning.getVirtualTechnology());
				root.add(decomissioning);
			}
		}

	}

}
