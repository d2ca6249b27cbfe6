/*
 * Fetches the whole vSphere inventory that the login account can see in a single
 * RetrieveProperties call and turns it into a Root model. retrieveData builds property specs
 * naming the attributes wanted for hosts, VMs and clusters. It starts one object spec at the root
 * folder, with a set of traversal specs that walk folders, datacenters, compute resources and
 * resource pools. The returned ObjectContent array goes to HierarchyBuilder. Server faults are
 * wrapped in VmManagerException.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.ClusterAttribute;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.HostAttribute;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.ObjectType;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.VmAttribute;
import com.vmware.vim.InvalidProperty;
import com.vmware.vim.ManagedObjectReference;
import com.vmware.vim.ObjectContent;
import com.vmware.vim.ObjectSpec;
import com.vmware.vim.PropertyFilterSpec;
import com.vmware.vim.PropertySpec;
import com.vmware.vim.RuntimeFault;
import com.vmware.vim.SelectionSpec;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.TraversalSpec;
import com.vmware.vim.VimPortType;

import java.rmi.RemoteException;

/**
 * Class responsible for collecting data about VMWare virtualization. <br />
 * <br />
 * The class uses the VMWare RetrieveProperties call to return
 * all Clusters, Hosts and VMs in Folder hierarchy.
 * 
 */
class DataCollector {

	static final String COPYRIGHT = "(C) Copyright Example Vendor "
			+ "2001,2010. All rights reserved.";

	// trace logging
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/**
	 * This method collects all guests and hosts, which could be seen from discovery account, in hierarchy of folders.
	 * Result is received as DynamicProperty[] and is translated into Root object
	 * 
	 * @param vimPort
	 *            VimPortType to interact with the VMWare
	 * @param serviceContent
	 *            ServiceContent received from VMWare at login
	 * @return Root object with the collected hierarchy
	 * @throws VmManagerException
	 *             server error
	 */
	public Root retrieveData(VimPortType vimPort,
			ServiceContent serviceContent) throws VmManagerException {
		trace.entry("retrieveData");
		Root root = null;
		// The root folder from the login ServiceContent is the single starting point of the whole
		// traversal.
		ManagedObjectReference[] rootReference = { serviceContent
				.getRootFolder() };

		// building property specs
		PropertySpec propSpecHost = new PropertySpec();
		propSpecHost.setType(ObjectType.HOST_SYSTEM.toString());
		// HS_VM brings the host's VM references, which later link guests under their host.
		propSpecHost.setPathSet(constructAttributes(HostAttribute.HS_NAME,
				HostAttribute.HS_VM, HostAttribute.HS_UUID,
				HostAttribute.HS_VENDOR, HostAttribute.HS_MODEL,
				HostAttribute.HS_CPUS, HostAttribute.HS_CPU_CORES,
				HostAttribute.HS_CPU_PKGS, HostAttribute.HS_RUNTIME_STATE));
		
		PropertySpec propSpecVm = new PropertySpec();
		propSpecVm.setType(ObjectType.VM.toString());
		// VM_NAME is requested, but AttributeTranslator has no Guest case for it, so its value is
		// not copied.
		propSpecVm.setPathSet(constructAttributes(VmAttribute.VM_NAME,
				VmAttribute.VM_UUID, VmAttribute.VM_IP_ADDRESS,
				VmAttribute.VM_NUM_CPU));

		PropertySpec propSpecCluster = new PropertySpec();
		propSpecCluster.setType(ObjectType.CLUSTER.toString());
		// CL_HOST returns the cluster's member host references, which HierarchyBuilder uses to put
		// hosts into clusters.
		propSpecCluster.setPathSet(constructAttributes(ClusterAttribute.CL_NAME,
				ClusterAttribute.CL_HOST));

		// object spec: object reference, skip (tells that other spec will
		// be used) and traversal selection
		ObjectSpec objectSpec = new ObjectSpec();
		objectSpec.setObj(rootReference[0]);
		// With skip set, the root folder itself yields no ObjectContent, and only objects reached
		// through the selection set are reported.
		objectSpec.setSkip(true);
		objectSpec.setSelectSet(buildFullSelectionSpec());
		ObjectSpec[] objectSpecArray = { objectSpec };

		PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
		// Only hosts, VMs and clusters have property specs. HierarchyBuilder ignores ObjectContent
		// of any other type.
		PropertySpec[] propertySpecArray = { propSpecHost, propSpecVm, propSpecCluster };
		propertyFilterSpec.setPropSet(propertySpecArray);
		propertyFilterSpec.setObjectSet(objectSpecArray);
		PropertyFilterSpec[] propertyFilterSpecArray = { propertyFilterSpec };
		ObjectContent[] oCont = null;

		try {
			oCont = vimPort.retrieveProperties(
					serviceContent.getPropertyCollector(),
					propertyFilterSpecArray);

			// A null result means nothing matched, so an empty vSphere-typed Root is returned
			// instead of null.
			if (oCont == null) {
				// no result returned, answer with an empty model
				trace.jlog("retrieveData",
						"VMWare API returned empty (NULL) result.");
				root = new Root();
				root.setType(VirtualizationType.VMWARE_V_SPHERE);
				return root;
			}

			// building model
			HierarchyBuilder builder = new HierarchyBuilder();
			root = builder.buildModel(oCont);

		} catch (RuntimeFault e) {
			trace.jerror("retrieveData", e);
			// All three fault kinds map to the same message code, keeping the original exception
			// as the cause.
			throw new VmManagerException("CODVM0000E", e);
		} catch (InvalidProperty e) {
			trace.jerror("retrieveData", e);
			throw new VmManagerException("CODVM0000E", e);
		} catch (RemoteException e) {
			trace.jerror("retrieveData", e);
			throw new VmManagerException("CODVM0000E", e);
		}

		// The exit trace is reached only on the normal path, not on the early empty return or on
		// an exception.
		trace.exit("retrieveData");
		return root;
	}

	/**
	 * Collects full set of Hosts and Guests in folder hierarchy
	 * 
	 * @return Set of TraversalSpec(s) used to collect VMWare properties
	 */
	private SelectionSpec[] buildFullSelectionSpec() {
		// selection spec for recursive objects
		trace.entry("buildFullSelectionSpec");

		// The traversal specs form a graph linked by name: each string in a selections list must
		// equal the name of a spec in the returned set. For example, root folder → childEntity
		// (Datacenter) → hostFolder → folder2folder → childEntity (ComputeResource) → host →
		// host2vm → vm reaches every host and its VMs.
		TraversalSpec r2r = createTraversalSpec("resource2resource",
				ObjectType.RESOURCE_POOL.toString(), "resourcePool",
				new String[] { "resource2resource", "resource2vm" });
		TraversalSpec r2v = createTraversalSpec("resource2vm",
				ObjectType.RESOURCE_POOL.toString(), "vm", new String[] {});
		TraversalSpec cr2r = createTraversalSpec("computeRes2resource",
				ObjectType.COMPUTE_RESOURCE.toString(), "resourcePool",
				new String[] { "resource2resource", "resource2vm" });
		TraversalSpec cr2h = createTraversalSpec("computeRes2Host",
				ObjectType.COMPUTE_RESOURCE.toString(), "host", new String[] {});
		TraversalSpec d2hf = createTraversalSpec("datacenter2hostFolder",
				ObjectType.DATACENTER.toString(), "hostFolder",
				new String[] { "folder2folder" });
		TraversalSpec d2vf = createTraversalSpec("datacenter2vmfolder",
				ObjectType.DATACENTER.toString(), "vmFolder",
				new String[] { "folder2folder" });
		TraversalSpec h2v = createTraversalSpec("host2vm",
				ObjectType.HOST_SYSTEM.toString(), "vm",
				new String[] { "folder2folder" });
		// folder2folder is the entry spec for the root folder. Its childEntity path can hold
		// folders, datacenters or compute resources, so every spec that can start from those types
		// is listed. The collector applies only the ones whose type matches each child.
		TraversalSpec f2f = createTraversalSpec("folder2folder",
				ObjectType.FOLDER.toString(), "childEntity", new String[] {
						"folder2folder", "datacenter2hostFolder",
						"datacenter2vmfolder", "computeRes2Host",
						"computeRes2resource", "host2vm", "resource2vm" });
		trace.exit("buildFullSelectionSpec");
		// This array is attached to the root object spec, which makes these specs available to be
		// named in the selection lists.
		return new SelectionSpec[] { f2f, d2vf, d2hf, cr2h, cr2r, r2r, h2v, r2v };
	}

	/**
	 * Method which defines TraversalSpecObject/s with passed parameters.
	 * 
	 * @param name
	 *            name of the traversal spec
	 * @param type
	 *            managed object type the traversal starts from
	 * @param path
	 *            VMWare Managed Object path
	 * @param selections
	 *            names of selection specs to follow
	 * @return TraversalSpec
	 */
	private TraversalSpec createTraversalSpec(String name, String type,
			String path, String[] selections) {
		trace.entry("createTraversal");
		SelectionSpec[] selSpecs = new SelectionSpec[selections.length];
		for (int i = 0; i < selections.length; i++) {
			// A SelectionSpec carrying only a name refers to the traversal spec of that name
			// instead of defining a new path.
			selSpecs[i] = new SelectionSpec(null, null, selections[i]);
		}
		trace.exit("createTraversal");
		// skip is false, so objects reached along this path are themselves candidates for the
		// property specs.
		return new TraversalSpec(null, null, name, type, path, false, selSpecs);
	}

	/**
	 * Converts Host attributes parameter to an array of Strings denoting names of required attributes.
	 * 
	 * @param fields
	 *            array of properties, which should be received from VMWare
	 * @return array of enclosed attributes
	 */
	private String[] constructAttributes(HostAttribute... fields) {
		// The enum array is cast to Object[] so that it is passed as the varargs array itself, not
		// as one element.
		return innerConstructAttributes((Object[])fields);
	}

	/**
	 * Converts VirtualMachine attributes parameter to an array of Strings denoting names of required attributes.
	 * 
	 * @param fields
	 *            array of properties, which should be received from VMWare
	 * @return array of enclosed attributes
	 */
	private String[] constructAttributes(VmAttribute... fields) {
		return innerConstructAttributes((Object[])fields);
	}

	/**
	 * Converts Cluster attributes parameter to an array of Strings denoting names of required attributes.
	 * 
	 * @param fields
	 *            array of properties, which should be received from VMWare
	 * @return array of enclosed attributes
	 */
	private String[] constructAttributes(ClusterAttribute... fields) {
		return innerConstructAttributes((Object[])fields);
	}

	/**
	 * Method transforming Objects to their string forms.
	 */
	private String[] innerConstructAttributes(Object...fields) {
		String result[] = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// The strings sent as property paths are whatever each enum constant's toString
			// returns.
			result[i] = fields[i].toString();
		}
		return result;
	}
}
