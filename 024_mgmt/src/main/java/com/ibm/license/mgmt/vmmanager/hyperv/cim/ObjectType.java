/*
 * Lists the CIM classes queried on the host, on its guests and on its cluster, plus the answer to
 * the WS-Management identify request. Each constant binds a class name and a namespace to the
 * constants of an attribute enum. The names of those constants become an unmodifiable set, built
 * once when the enum loads. Callers read the three getters to build a query and to know which
 * attributes to parse. The same class name can appear under two namespaces, each with its own
 * attribute set.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The CIM (WMI) classes read from a Hyper-V host: for each one the class name, the WMI namespace
 * under "root/" in which it lives, and the attributes that are selected and parsed, which are the
 * constants of the matching enum in this package.
 */
public enum ObjectType {

	HOST_COMPUTERSYSTEM("Win32_ComputerSystem", "cimv2", Win32_ComputerSystem.values()),
	HOST_PROCESSOR("Win32_Processor", "cimv2", Win32_Processor.values()),
	HOST_SERVICE("Win32_Service", "cimv2", Win32_Service.values()),
	HOST_OPERATINGSYSTEM("Win32_OperatingSystem", "cimv2", Win32_OperatingSystem.values()),

	GUEST_COMPUTERSYSTEM("Msvm_ComputerSystem", "virtualization", Msvm_ComputerSystem.values()),
	GUEST_BIOS_SN("Msvm_VirtualSystemSettingData", "virtualization", Msvm_VirtualSystemSettingData.values()),
	GUEST_CPU_NUM("Msvm_ProcessorSettingData", "virtualization", Msvm_ProcessorSettingData.values()),

	/* Windows 2012 R2 and later: the v2 namespace */
	GUEST_COMPUTERSYSTEM_V2("Msvm_ComputerSystem", "virtualization/v2", Msvm_ComputerSystem.values()),
	/**
	 * Same class as GUEST_BIOS_SN, but its attributes come from the _V2 enum, whereas the other v2
	 * constants reuse the enums of their first variants.
	 */
	GUEST_BIOS_SN_V2("Msvm_VirtualSystemSettingData", "virtualization/v2", Msvm_VirtualSystemSettingData_V2.values()),
	GUEST_CPU_NUM_V2("Msvm_ProcessorSettingData", "virtualization/v2", Msvm_ProcessorSettingData.values()),

	CLUSTER_NODE("MSCluster_Node", "MSCluster", MSCluster_Node.values()),
	CLUSTER_RESOURCE("MSCluster_Resource", "MSCluster", MSCluster_Resource.values()),
	CLUSTER_NETWORKINTERFACE("MSCluster_NetworkInterface", "MSCluster", MSCluster_NetworkInterface.values()),

	/* The answer to a WS-Management Identify request */
	HYPERV_INFO("IdentifyResponse", "", HyperVInfos.values());

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private final String className;

	private final String namespace;

	private final Set<String> classAttributes;

	private ObjectType(String className, String namespace, Enum<?>[] attributes) {
		this.className = className;
		this.namespace = namespace;
		// A LinkedHashSet keeps the declaration order of the enum and drops duplicate names. The
		// names come from toString, so an attribute enum that overrides toString supplies its own
		// names.
		Set<String> names = new LinkedHashSet<String>();
		for (Enum<?> attribute : attributes) {
			names.add(attribute.toString());
		}
		// Wrapped as unmodifiable because every caller of this constant shares this one set for as
		// long as the program runs.
		this.classAttributes = Collections.unmodifiableSet(names);
	}

	/**
	 * @return the CIM class name, e.g. Win32_Service
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the namespace of the class below "root/", e.g. cimv2
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @return the names of the attributes selected and parsed for this class, in declaration order
	 */
	public Set<String> getClassAttributes() {
		return classAttributes;
	}
}
