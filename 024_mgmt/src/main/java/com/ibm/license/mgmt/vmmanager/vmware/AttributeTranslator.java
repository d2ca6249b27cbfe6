/*
 * Copies the property values returned by the vSphere property collector onto a Cluster, Host or
 * Guest model object. It also collects the managed-object IDs that the properties point to.
 * translate first takes out every property whose value is an array of object references and keeps
 * their IDs. Each remaining property goes to one of the typed overloads, which looks up the
 * attribute enum by property name and calls the matching setter. HierarchyBuilder later uses the
 * returned IDs to link parents to children.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ModelObject;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.ClusterAttribute;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.HostAttribute;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.VmAttribute;
import com.vmware.vim.ArrayOfHostCpuPackage;
import com.vmware.vim.ArrayOfManagedObjectReference;
import com.vmware.vim.DynamicProperty;
import com.vmware.vim.HostCpuPackage;
import com.vmware.vim.HostSystemConnectionState;
import com.vmware.vim.ManagedObjectReference;

import java.util.LinkedList;
import java.util.List;

/**
 * Class providing methods to translate the DynamicProperty[] to concrete fields of Guest, Host or cluster object. The
 * type of target object can be specified by model object parameter.
 * 
 */
public class AttributeTranslator {

	static final String COPYRIGHT = "(C) Copyright Example Vendor "
			+ "2001,2010. All rights reserved.";

	// trace logging
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * If you want specify how to translate return DynamicProperty array the class of modelObject parameter lets you to
	 * specify the destination if properties should be translated into.
	 * 
	 * @param properties
	 *            DynamicProperty[] to be translated
	 * @param modelObject
	 *            Cluster, Guest or Host. The specified object will be filled up with the values form DynamicProperty[].
	 * @return List of external IDs of referenced managed objects collected on the way.
	 */
	public List<String> translate(DynamicProperty[] properties,
			ModelObject modelObject) {
		List<String> externalIDs = new LinkedList<String>();

		for (DynamicProperty property : properties) {
			// Reference arrays are checked before the model type, so they never reach the typed
			// overloads. For example, a host whose "vm" property holds vm-12 and vm-15 adds
			// ["vm-12", "vm-15"] to the result.
			if (property.getVal() instanceof ArrayOfManagedObjectReference) {
				// parent-child relation handle differentialy
				ManagedObjectReference[] objectReferences = ((ArrayOfManagedObjectReference) property
						.getVal()).getManagedObjectReference();

				// parent-child relation is received once for each parent
				if (objectReferences != null) {
					for (ManagedObjectReference managedObject : objectReferences) {
						externalIDs.add(managedObject.get_value());
					}
				}
			} else if (modelObject instanceof Cluster) {
				// plain attributes Cluster
				translate(property, (Cluster) modelObject);

			} else if (modelObject instanceof Host) {
				// plain attributes Host
				translate(property, (Host) modelObject);

			} else if (modelObject instanceof Guest) {
				// plain attributes Guest
				translate(property, (Guest) modelObject);

			} else {
				// Thrown at the first plain property only, so an unknown model object whose
				// properties are all references still returns normally.
				throw new IllegalArgumentException("Unknown model class");
			}
		}
		return externalIDs;
	}

	/**
	 * Translate single attribute into DynamicProperty into regarding Cluster attribute.
	 */
	private void translate(DynamicProperty property, Cluster cluster) {
		// If the lookup gives null for an unrecognised name, switching on it throws
		// NullPointerException. Names that map to a constant with no case, such as the cluster's
		// host list, are simply ignored.
		ClusterAttribute attr = ClusterAttribute.getByName(property.getName());
		switch (attr) {
		case CL_NAME:
			// The cluster name serves as both the external ID and the display name.
			cluster.setExtId((String) property.getVal());
			cluster.setName((String) property.getVal());
			break;
		}
	}

	/**
	 * Translate single attribute into DynamicProperty into regarding Host attribute.
	 */
	private void translate(DynamicProperty property, Host host) {
		HostAttribute attr = HostAttribute.getByName(property.getName());
		switch (attr) {
		// The host-to-VM list normally comes as a reference array and is handled in
		// translate(DynamicProperty[], ModelObject) before this switch.
		case HS_VM:
			// VM-Root relation is not directly managed by VMWare API. Hosts send binding from hosts to members. See
			// translate(DynamicProperty[] properties, ModelObject modelObject)
			break;
		case HS_UUID:
			host.setExtId((String) property.getVal());
			break;
		case HS_MODEL:
			host.setModel((String) property.getVal());
			break;
		case HS_NAME:
			host.setHostName((String) property.getVal());
			break;
		case HS_RUNTIME_STATE:
			HostSystemConnectionState connState = (HostSystemConnectionState) property
					.getVal();
			// The connection-state enum's text value is mapped to the model's own state through
			// getInstanceByText.
			host.setConnectionState(Host.ConnectionState
					.getInstanceByText(connState.getValue()));
			break;
		case HS_VENDOR:
			host.setVendor((String) property.getVal());
			break;
		case HS_CPUS:
			ArrayOfHostCpuPackage hostCpuPackage = (ArrayOfHostCpuPackage) property
					.getVal();
			// Only the first CPU package is read. Its vendor overwrites any value set from
			// HS_VENDOR, so whichever of the two properties comes later sets the vendor.
			HostCpuPackage cPackage = hostCpuPackage.getHostCpuPackage(0);
			host.setVendor(cPackage.getVendor());
			host.setCpuDescription(cPackage.getDescription());
			break;
		case HS_CPU_CORES:
			// Core and package counts must arrive boxed as Short, or the cast throws
			// ClassCastException.
			host.setTotalCores((Short) property.getVal());
			break;
		case HS_CPU_PKGS:
			host.setCpuNumber((Short) property.getVal());
			break;
		}
	}

	/**
	 * Translate single attribute into DynamicProperty into regarding Guest attribute.
	 */
	private void translate(DynamicProperty property, Guest guest) {
		VmAttribute attr = VmAttribute.getByName(property.getName());
		switch (attr) {
		case VM_IP_ADDRESS:
			guest.setIpAddress((String) property.getVal());
			break;
		case VM_UUID:
			guest.setExtId((String) property.getVal());
			break;

		case VM_NUM_CPU:
			// The CPU count arrives as an Integer, unlike the Short counts on hosts.
			guest.setCPUNum((Integer) property.getVal());
			break;
		}
	}

}
