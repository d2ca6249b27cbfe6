/*
 * Turns the ObjectContent array from a property-collector call into a Root model in two passes.
 * The first pass makes a Guest, Host or Cluster for each VM, host or cluster entry and fills its
 * fields through AttributeTranslator. It keeps both the object and its referenced child IDs, keyed
 * by external ID. The second pass resolves those IDs to link guests into hosts and hosts into
 * clusters. Hosts and clusters are added to the root directly, and guests only through their host.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ModelObject;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;
import com.ibm.license.mgmt.vmmanager.vmware.enumeration.ObjectType;
import com.vmware.vim.DynamicProperty;
import com.vmware.vim.ObjectContent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for building hierarchy model from received data from VMWare API. It needs an array of
 * ObjectContent(s) returned by VMWare RetrievePropertyCollector. It translate attributes received from VMWare into
 * reasonable model entities.
 * 
 */
public class HierarchyBuilder {

	static final String COPYRIGHT = "(C) Copyright Example Vendor "
			+ "2001,2010. All rights reserved.";

	// trace logging
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/**
	 * One translator is created per builder and reused for every entry; it keeps no per-call state
	 * of its own.
	 */
	private AttributeTranslator translator;

	public HierarchyBuilder() {
		translator = new AttributeTranslator();
	}

	/**
	 * This method translate folder hierarchy of DynamicProperty[] parameter to Root.
	 * 
	 * @param objectContentArray
	 *            received from VMWare
	 * @return Root object with inner hierarchy (Clusters and Hosts inside)
	 * 
	 */
	Root buildModel(ObjectContent[] objectContentArray) {
		trace.entry("buildModel");
		Root root = new Root();
		root.setType(VirtualizationType.VMWARE_V_SPHERE);

		ObjectType type;
		String extId = null;
		// Insertion order follows the retrieval order, so the linking pass visits objects in the
		// order the server returned them.
		Map<String, ModelObject> externalReferencableObjects = new LinkedHashMap<String, ModelObject>();
		// binding of parent child hierarchy
		Map<String, List<String>> externalChildRefereces = new HashMap<String, List<String>>();

		for (ObjectContent oc : objectContentArray) {
			extId = oc.getObj().get_value();
			String idType = oc.getObj().getType();

			// A type with no matching constant would make the switch below throw
			// NullPointerException if the lookup returns null.
			type = ObjectType.getByIdentifier(idType);
			DynamicProperty[] properties = null;
			List<String> children;

			switch (type) {
			case VM:
				Guest guest = new Guest();
				guest.setType(VirtualizationType.VMWARE_V_SPHERE);
				properties = oc.getPropSet();
				// Guests are not added to the root here; they reach the model only by being linked
				// to a host in the second pass.
				externalReferencableObjects.put(extId, guest);
				children = parseParams(properties, type, guest);
				externalChildRefereces.put(extId, children);
				break;
			case HOST_SYSTEM:
				Host host = new Host();
				host.setType(VirtualizationType.VMWARE_V_SPHERE);
				properties = oc.getPropSet();
				// Every host goes into the root, including hosts that the second pass also adds to
				// a cluster.
				root.add(host);
				externalReferencableObjects.put(extId, host);
				children = parseParams(properties, type, host);
				externalChildRefereces.put(extId, children);
				break;
			case CLUSTER:
				Cluster cluster = new Cluster();
				cluster.setType(VirtualizationType.VMWARE_V_SPHERE);
				properties = oc.getPropSet();
				root.add(cluster);
				externalReferencableObjects.put(extId, cluster);
				children = parseParams(properties, type, cluster);
				externalChildRefereces.put(extId, children);
				break;
			// Folders, datacenters and any other types are dropped.
			default:
				// do nothing
			}
		}

		// rebind hierarchy of child-parent model
		for (Map.Entry<String, ModelObject> entry : externalReferencableObjects
				.entrySet()) {

			// Linking waits for this second pass because a host or cluster may arrive before the
			// objects it refers to. Every ID must already be in the map before it is looked up.
			ModelObject object = entry.getValue();
			List<String> objectExternalHierarchy = externalChildRefereces
					.get(entry.getKey());

			// binding Host-Guest relation
			if (object instanceof Host) {
				Host host = (Host) object;
				for (String guestExtId : objectExternalHierarchy) {
					// external ID used
					Guest crossedGuest = (Guest) externalReferencableObjects
							.get(guestExtId);
					if (crossedGuest != null) {
						host.add(crossedGuest);
					} else {
						trace.jlog("buildModel", String.format(
								"VM with ID = %s was not found in VM manager (hosted on machine = %s). Account with limited privileges used ?",
								guestExtId, host.getHostName()));
					}
				}

			} else if (object instanceof Cluster) {
				Cluster cluster = (Cluster) object;
				for (String hostExtId : objectExternalHierarchy) {
					// external ID used
					Host crossedHost = (Host) externalReferencableObjects.get(hostExtId);
					if (crossedHost != null) {
						cluster.add(crossedHost);
					} else {
						trace.jlog("buildModel", String.format(
								"Host with ID = %s was not found in VM manager (member of cluster = %s). Account with limited privileges used ?",
								hostExtId, cluster.getExtId()));
					}
				}
			}

		}

		trace.exit("buildModel");
		return root;
	}

	/**
	 * Method filling attributes of passed model object with data from properties received from VMWare.
	 * 
	 * @param properties
	 *            properties received for the managed object
	 * @param type
	 *            type of the managed object
	 * @param model
	 *            model object to be filled
	 * @return external IDs of referenced child objects
	 */
	private List<String> parseParams(DynamicProperty[] properties,
			ObjectType type, ModelObject model) {
		// Returns the child reference IDs that the translator collects while filling the model
		// object.
		List<String> externalIDs = translator.translate(properties, model);
		return externalIDs;
	}

}
