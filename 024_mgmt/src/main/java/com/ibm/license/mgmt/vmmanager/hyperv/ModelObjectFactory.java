package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_NetworkInterface;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_Node;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Msvm_ComputerSystem;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Msvm_ProcessorSettingData;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Msvm_VirtualSystemSettingData;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Msvm_VirtualSystemSettingData_V2;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_ComputerSystem;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_Processor;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The {@link ModelObjectFactory} class builds the {@link Cluster}, {@link Host}
 * and {@link Guest} objects using the information parsed from the SOAP response
 * of their correspondent CIM class.
 */
public class ModelObjectFactory {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ModelObjectFactory.class);

	private static final String HOST_DOMAIN_SEPARATOR = "."; //$NON-NLS-1$
	/**
	 * Shared across all calls and threads. It starts as null, so getHost or resetDomainName must
	 * run before getClusterHostsIds or getClusterHostsIPAddr, because String.concat(null) throws
	 * NullPointerException.
	 */
	private static String domainName;

	/**
	 * Clears the suffix, so later host ids are the bare lower-cased host names.
	 */
	public static void resetDomainName() {
		domainName = ""; //$NON-NLS-1$
	}

	/**
	 * Creates a {@link Cluster} object from the specified {@link Properties}
	 * object. The properties key/value pairs are part of the SOAP response for
	 * the MSCluster_Cluster CIM class.
	 * 
	 * @param properties
	 *            the {@link Properties} object
	 * @return the {@link Cluster} object
	 */
	public static Cluster getCluster(Properties properties) {
		trace.entry("getCluster"); //$NON-NLS-1$

		Cluster clus = new Cluster();
		clus.setType(VirtualizationType.MICROSOFT_HYPER_V);

		// Keys are matched case-insensitively and any other keys are ignored. When a key is
		// absent, that field is never set on the cluster.
		for (Iterator<Object> iter = properties.keySet().iterator(); iter
				.hasNext();) {
			String key = (String) iter.next();
			if (key.equalsIgnoreCase("ObjectGUID")) { //$NON-NLS-1$
				clus.setExtId(properties.getProperty(key));
			} else if (key
					.equalsIgnoreCase("Name")) //$NON-NLS-1$
				clus.setName(properties.getProperty(key));
		}

		trace.exit("getCluster"); //$NON-NLS-1$

		return clus;
	}

	/**
	 * Creates a {@link Set} of the hosts IDs using the specified {@link List} of
	 * {@link Properties} objects. Each one of the properties objects contains the
	 * information related to a host and each one of them is part of the SOAP
	 * response of the MSCluster_Node CIM class.
	 * 
	 * @param properties
	 *            the list of properties objects
	 * @return the set of hosts IDs, which is represented, by the hosts FQDN
	 */
	public static Set<String> getClusterHostsIds(List<Properties> properties) {
		trace.entry("getClusterHostsIds"); //$NON-NLS-1$

		Set<String> hostsIds = new HashSet<String>();
		for (Iterator<Properties> iter = properties.iterator(); iter.hasNext();) {
			Properties props = iter.next();
			// The id is the lower-cased node name plus the current domain suffix, e.g. "NODE1"
			// with ".lab" gives "node1.lab". This matches the ext id that getHost builds, and
			// duplicate nodes collapse in the set. A missing NODE_NAME throws
			// NullPointerException.
			hostsIds.add(props.getProperty(
					MSCluster_Node.NODE_NAME.toString())
					.toLowerCase()
					.concat(domainName));
		}

		trace.exit("getClusterHostsIds"); //$NON-NLS-1$

		return hostsIds;
	}

	/**
	 * Creates a {@link Map} that has the hosts FQDNs as keys and a {@link List}
	 * of IP addresses as values using the specified {@link List} of {@link Properties}.
	 * The properties objects contain the information related to a host and each one
	 * of them is part of the SOAP response of the MSCluster_NetworkInterface
	 * CIM class.
	 * 
	 * @param properties
	 *            the list of properties objects
	 * @return the map that has the hosts FQDNS as keys and their respective IP
	 *         addresses as values.
	 */
	public static Map<String, List<String>> getClusterHostsIPAddr(
			List<Properties> properties) {
		trace.entry("getClusterHostsIPAddr"); //$NON-NLS-1$

		Map<String, List<String>> hostsIPs = new HashMap<String, List<String>>();
		String hostFQDN = null;
		for (Iterator<Properties> iter = properties.iterator(); iter.hasNext();) {
			Properties props = iter.next();
			hostFQDN = props
					.getProperty(MSCluster_NetworkInterface.HOST_ID
							.toString());
			String IPaddress = props
					.getProperty(MSCluster_NetworkInterface.HOST_IP_ADDRESS
							.toString());
			// The key is normalized the same way as the host ids. Several interfaces of one host
			// add to one list, in input order.
			if (hostsIPs.get(hostFQDN.toLowerCase().concat(domainName)) == null) {
				List<String> ipAddresses = new ArrayList<String>();
				ipAddresses.add(IPaddress);
				hostsIPs.put(hostFQDN.toLowerCase().concat(domainName), ipAddresses);
			} else {
				hostsIPs.get(hostFQDN.toLowerCase().concat(domainName)).add(IPaddress);
			}
		}
		trace.exit("getClusterHostsIPAddr");
		return hostsIPs;
	}

	/**
	 * Creates a {@link Set} of the guests IDs using the specified {@link List} of
	 * {@link Properties} objects. Each one of the properties objects contains the
	 * information related to a guest and each one of them is part of the SOAP
	 * response of the Msvm_ComputerSystem CIM class.
	 * 
	 * @param properties
	 *            the list of properties objects
	 * @return the set of the guests IDs
	 */
	public static Set<String> getClusterGuestsIds(List<Properties> properties) {
		trace.entry("getClusterGuestsIds"); //$NON-NLS-1$

		Set<String> guestsIds = new HashSet<String>();
		for (Iterator<Properties> iter = properties.iterator(); iter.hasNext();) {
			Properties props = iter.next();
			// Upper-casing makes ids that differ only in case collapse to one entry. A missing
			// VmID throws NullPointerException.
			guestsIds.add(props
					.getProperty("VmID") //$NON-NLS-1$
					.toUpperCase());
		}

		trace.exit("getClusterGuestsIds"); //$NON-NLS-1$

		return guestsIds;
	}

	/**
	 * Creates a {@link Host} object using the specified {@link Properties}
	 * objects. The first properties object is related to the host and is part
	 * of the SOAP response for the Win32_ComputerSystem CIM class. The second
	 * properties object is also related to the host and has information about
	 * its CPU and is part of the SOAP response of the Win32_Processor CIM
	 * class.
	 * 
	 * @param hostInfo
	 *            the {@link Properties} object that has the host info
	 * @param processorInfo
	 *            the {@link Properties} object that has the host processor info
	 * @return the {@link Host} object
	 */
	public static Host getHost(Properties hostInfo, Properties processorInfo) {
		trace.entry("getHost"); //$NON-NLS-1$
		Host host = new Host();
		host.setType(VirtualizationType.MICROSOFT_HYPER_V);
		for (Iterator<Object> iter = hostInfo.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = hostInfo.getProperty(key);
			if (key.equalsIgnoreCase(Win32_ComputerSystem.MANUFACTURER.toString())) {
				// The literal "empty", in any case, is stored as a null vendor. The model check
				// below does the same.
				if (!value.equalsIgnoreCase("empty")) //$NON-NLS-1$
					host.setVendor(value);
				else
					host.setVendor(null);
			} else if (key.equalsIgnoreCase(Win32_ComputerSystem.MODEL.toString())) {
				if (!value.equalsIgnoreCase("empty")) //$NON-NLS-1$
					host.setModel(value);
				else
					host.setModel(null);
			} else if (key.equalsIgnoreCase(Win32_ComputerSystem.NAME.toString())) {
				host.setHostName(value.toLowerCase());
			} else if (key.equalsIgnoreCase(Win32_ComputerSystem.NUM_OF_PROC
					.toString())) {
				// Integer.parseInt throws NumberFormatException for a non-numeric count.
				host.setCpuNumber(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase(Win32_ComputerSystem.DOMAIN.toString())) {
				// Side effect on the static suffix: "Lab" becomes ".lab", and a null or empty
				// domain clears it. If hostInfo has no DOMAIN key, the suffix from an earlier call
				// stays in effect.
				if (value != null && !value.equals("")) //$NON-NLS-1$
					domainName = HOST_DOMAIN_SEPARATOR.concat(value).toLowerCase();
				else
					domainName = ""; //$NON-NLS-1$
			}
		}
		// This runs after the loop because Properties key order is undefined, so the name and
		// domain may arrive in either order.
		host.setHostName(host.getHostName().concat(domainName));
		host.setExtId(host.getHostName());
		// Processor data is read after the host data because total cores depend on the CPU count,
		// e.g. 2 processors × 4 cores = 8.
		for (Iterator<Object> iter = processorInfo.keySet().iterator(); iter
				.hasNext();) {
			String key = (String) iter.next();
			String value = processorInfo.getProperty(key);
			if (key.equalsIgnoreCase(Win32_Processor.NAME.toString())) {
				host.setCpuDescription(value);
			} else if (key.equalsIgnoreCase(Win32_Processor.NUM_OF_CORES.toString())) {
				host.setTotalCores(Integer.parseInt(value) * host.getCpuNumber());
			}
		}
		trace.exit("getHost"); //$NON-NLS-1$

		return host;
	}

	/**
	 * <p>
	 * Creates a {@link Map} that has guests IDs as keys and {@link Guest}
	 * objects as values. The value object has the guest CPU number and BIOS
	 * serial number information.
	 * </p>
	 * 
	 * <p>
	 * The information, which is used to create this method return value, are
	 * parsed from the SOAP response of the Msvm_ComputerSystem,
	 * Msvm_VirtualSystemSettingData and Msvm_ProcessorSettingData CIM classes.
	 * This response is respectively represented, by the following parameters:
	 * {@code computerSystem}, {@code virtualSystemSettingData}, and
	 * {@code processorSettingData} which are of the type {@link List} of
	 * {@link Properties} objects.
	 * </p>
	 * 
	 * @param computerSystem
	 * @param virtualSystemSettingData
	 * @param processorSettingData
	 * @return a {@link Map} that has guests IDs as keys and {@link Guest}
	 *         objects as values.
	 */
	public static Map<String, Guest> getHostGuests(List<Properties> computerSystem,
			List<Properties> virtualSystemSettingData, List<Properties> processorSettingData) {
		return getHostGuests(computerSystem, virtualSystemSettingData, processorSettingData, false);
	}

	/**
	 * As {@link #getHostGuests(List, List, List)}; with {@code isHypervV2} the settings data come
	 * from the root/virtualization/v2 namespace, where the VM id is the VirtualSystemIdentifier.
	 */
	public static Map<String, Guest> getHostGuests(List<Properties> computerSystem,
			List<Properties> virtualSystemSettingData, List<Properties> processorSettingData, boolean isHypervV2) {
		trace.entry("getHostGuests"); //$NON-NLS-1$
		String vmIdKey = isHypervV2 ? Msvm_VirtualSystemSettingData_V2.VM_ID.toString()
				: Msvm_VirtualSystemSettingData.VM_ID.toString();
		String biosSnKey = isHypervV2 ? Msvm_VirtualSystemSettingData_V2.BIOS_SN.toString()
				: Msvm_VirtualSystemSettingData.BIOS_SN.toString();

		Map<String, Guest> guestsInfo = new HashMap<String, Guest>();
		String guestId;
		for (Iterator<Properties> iter = computerSystem.iterator(); iter.hasNext();) {
			Properties props = iter.next();
			Guest guest = new Guest();
			guest.setType(VirtualizationType.MICROSOFT_HYPER_V);
			// A later entry with the same VM_ID replaces the earlier guest.
			guestsInfo.put(props
					.getProperty(Msvm_ComputerSystem.VM_ID.toString()),
					guest);
		}

		for (Iterator<Properties> iter = virtualSystemSettingData.iterator(); iter
				.hasNext();) {
			Properties props = iter.next();
			guestId = props
					.getProperty(vmIdKey);
			String BIOSSN = props
					.getProperty(biosSnKey);
			// A settings entry with no matching computer system still gets its own guest, carrying
			// only the ext id.
			if (guestsInfo.get(guestId) != null) {
				guestsInfo.get(guestId).setExtId(BIOSSN);
			} else {
				Guest guest = new Guest();
				guest.setType(VirtualizationType.MICROSOFT_HYPER_V);
				guest.setExtId(BIOSSN);
				guestsInfo.put(guestId, guest);
			}
		}

		String instanceId = null;
		for (Iterator<Properties> iter = processorSettingData.iterator(); iter
				.hasNext();) {
			Properties props = iter.next();
			instanceId = props
					.getProperty(Msvm_ProcessorSettingData.INSTANCE_ID
							.toString());
			String cpuNumber = props
					.getProperty(Msvm_ProcessorSettingData.CPU_NUM
							.toString());
			// The guest id is matched as a substring of the instance id, and the first hit in
			// HashMap order wins. Guests with no hit keep their default CPU count, and unmatched
			// entries are dropped. A null instance id throws NullPointerException.
			for (Map.Entry<String, Guest> entry : guestsInfo.entrySet()) {
				if (instanceId.contains(entry.getKey())) {
					entry.getValue().setCPUNum(Integer.parseInt(cpuNumber));
					break;
				}
			}
		}

		trace.exit("getHostGuests"); //$NON-NLS-1$

		return guestsInfo;
	}
}
