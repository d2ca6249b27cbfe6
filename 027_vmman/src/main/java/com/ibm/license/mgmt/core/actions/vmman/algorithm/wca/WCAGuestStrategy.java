package com.ibm.license.mgmt.core.actions.vmman.algorithm.wca;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.VirtualUUIDsCache;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeGuestStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.license.mgmt.util.properties.business.Platform;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This class contains all the business logic necessary for processing guests
 * provided by WCA
 * 
 */
public class WCAGuestStrategy extends MergeGuestStrategy {

	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

	/**
	 * In case of WCA agents we need to search in different locations for agent
	 */
	@Override
	protected List<AgentVmRelBO> findAgentVMRelations(Guest guest)
			throws SlmException {
		String uuid = guest.getExtId();
		Long agentId = guest.getAgentId();

		// With neither id nor agent id, null is returned rather than an empty list.
		if (uuid == null && agentId == null) {
			// no information provided for identifying agent in data source
			return null;
		} else {
			List<AgentVmRelBO> result = new ArrayList<AgentVmRelBO>();
			AgentVmRelBO bo = null;

			// Here the agent id is non-null, and it is used whatever the virtualization type.
			if (guest.getExtId() == null) {
				// agent ID provided
				bo = AgentVmRelBO.findCurrentByAgentId(agentId);
			} else if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
				// vSphere -> search relation
				String transformedUUID = transformUUID(null, uuid);
				// For vSphere guests, the relation is matched on a layer name ending with the
				// transformed UUID.
				bo = AgentVmRelBO.findLayerNameEndsWith(null, transformedUUID);

			} else if ((guest.getType() == VirtualizationType.WCA_POWER_VM)
					|| (guest.getType() == VirtualizationType.WCA_Z_VM)) {
				// PowerVM or z/VM -> search relation for given host and guest
				// name
				List<AgentVmRelBO> rels = AgentVmRelBO
						.findCurrentByNodeNameLayerName(host.getExtId(), guest
								.getExtId(), (short) 2);

				// Only the first of several relations is used, and the ambiguity is logged at
				// debug level only.
				if (rels.size() > 1) {
					// more than one agent found for this guest,
					// logging debug message only
					String message = String
							.format(
									"%d agents found which fulfill search condition for host %s and guest %s; only agent %d will be taken into account",
									rels.size(), host.getExtId(), guest
											.getExtId(), rels.get(0)
											.getAgentOid());
					trace.jdebug("findAgentVMRelations", message);
				}

				// if no relation, it will be null anyway
				bo = rels.isEmpty() ? null : rels.get(0);
			}

			// Unknown types with an external id leave bo null, so the result is an empty list.
			if (bo != null) {
				result.add(bo);
			}

			return result;
		}
	}

	/**
	 * In case of given old layer is a TLM_VM layer it excludes that incomplete
	 * WCA layer for the agent with ExclusionReason.incompleteWCA reason
	 * 
	 * @param newLayer
	 *            created/updated layer real not incomplete
	 * @param oldLayer
	 *            layer which was connected to the agent before processing
	 * @param agent
	 *            agent which is processed by this strategy
	 * @param scanTime
	 *            time of scanning
	 * @throws SlmException
	 */
	protected void postprocessGuest(VMBO newLayer, VMBO oldLayer,
			AgentBO agent, Date scanTime) throws SlmException {
		// Only an old layer whose name starts with "TLM_VM_" is excluded; oldLayer must not be
		// null.
		if (!oldLayer.getLayerName().startsWith("TLM_VM_")) {
			trace.jdebug("postprocessGuest",
					String
							.format(
									"Old layer was not incomplete so no exclusion will take place for agent %d",
									agent.getOid()));
			return;
		}

		// The old layer is excluded for this agent at scan time, with the incompleteWCA reason.
		ExcludedTargetsBO target = new ExcludedTargetsBO();
		target.setTargetId(oldLayer.getOid());
		target.setTargetType((short) 2);
		target.setReason(ExclusionReason.incompleteWCA);
		target.setProdId(-1L);

		ExcludedTargetsBO.excludeAllVms(Arrays.asList(target), agent.getOid(),
				scanTime, agent.getCustomerOid());
	}

	/**
	 * In case of WCA agents we need to search in different locations for agent
	 */
	@Override
	public boolean isAgentDeployedOnGuest(Guest guest) {
		// PowerVM and z/VM guests are looked up by the raw external id, vSphere guests by the
		// transformed UUID. Every other type counts as having no agent.
		if ((guest.getType() == VirtualizationType.WCA_POWER_VM)
				|| (guest.getType() == VirtualizationType.WCA_Z_VM)) {
			return VirtualUUIDsCache.isUUIDPresent(guest.getExtId());
		} else if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			// A vSphere guest with no external id counts as deployed. A failed transformation
			// counts as not deployed.
			if (guest.getExtId() != null) {
				try {
					String uuid = super.transformUUID(null, guest.getExtId());
					// if WCA data in RU contains guest with such UUID then we
					// return true
					if (!VirtualUUIDsCache.isUUIDPresent(uuid)) {
						return false;
					}
				} catch (SlmException e) {
					return false;
				}
			}
			// we assume every guest for which we do not have information about
			// UUID is located on host for which we have information about
			// running WCA agent
			return true;
		}
		return false;
	}

	/**
	 * This agent depending on type of virtualization uses different types of
	 * external id to identify agent in data source.
	 * 
	 * @param agentLayer
	 *            old layer of the agent for which we want to ensure the uuid
	 *            type
	 * @param extId
	 *            extId which is parsed to determine agent uuid
	 * @return uuid of the guest for which given agent resides
	 */
	@Override
	protected String transformUUID(VMBO agentLayer, String extId)
			throws SlmException {
		// The result depends on the type of the current guest field, not on extId. Other types
		// throw an unchecked IllegalArgumentException.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			return transformUUIDForVMware(agentLayer, extId);
		} else if ((guest.getType() == VirtualizationType.WCA_POWER_VM)
				|| (guest.getType() == VirtualizationType.WCA_Z_VM)) {
			return extId;
		} else {
			throw new IllegalArgumentException(
					"Either agent ID or type of virtualization needs to be specified");
		}
	}

	@Override
	protected void updateVmMeasures(AgentBO agent, VMBO vmLayer, Guest vm,
			Date scanTime) throws SlmException {
		// VM measures are updated only for guests of x86 nodes; for any other platform nothing is
		// stored.
		if (Platform.X86_PLATFORMS_SET.contains(node.getPlatform())) {
			// we need to call super method of this method only if
			// node to which given VM is attached is x86
			super.updateVmMeasures(agent, vmLayer, vm, scanTime);
		}
	}

	/**
	 * Returns uuid of a VMware guest - the transformed external id, or, if
	 * the external id is not known, the name of the old agent layer without
	 * the incomplete guest prefix
	 * 
	 * @param oldAgentLayer
	 *            layer which was connected to the agent before processing
	 * @param extId
	 *            external id of guest for which we want to ensure the uuid
	 *            type, which may be null
	 * @return uuid of the guest for which given agent resides
	 */
	protected String transformUUIDForVMware(VMBO oldAgentLayer, String extId)
			throws SlmException {
		// When extId is null, oldAgentLayer must not be null. For example, a layer name
		// "TLM_VM_abc" yields "abc", and names without the prefix are returned unchanged.
		if (extId != null) {
			return super.transformUUID(oldAgentLayer, extId);
		} else {
			// external id is not known, so the uuid is taken from the layer name
			String layerName = oldAgentLayer.getLayerName();
			if (layerName.startsWith("TLM_VM_")) {
				layerName = layerName.substring("TLM_VM_"
						.length());
			}

			return layerName;
		}
	}

	/**
	 * Insert guest into the VM Hierarchy. If virtualization type is WCA_V_SPHERE
	 * <li> the default hierarchy insertion is used,
	 * else if virtualization type is WCA_POWER_VM or WCA_Z_VM <li> only VM Total is calculated
	 * 
	 */
	@Override
	protected void insertVMHierarchy(List<VMBO> parentChainLayers,
			long agentId, long scanTime, VMBO oldLayer, VMBO currentLayer) throws SlmException {
		// Types other than these three insert nothing.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			super.insertVMHierarchy(parentChainLayers, agentId, scanTime,
					oldLayer, currentLayer);
		} else if ((guest.getType() == VirtualizationType.WCA_POWER_VM)
				|| (guest.getType() == VirtualizationType.WCA_Z_VM)) {
			// For PowerVM and z/VM, oldLayer and currentLayer are not used; only the total for the
			// chain is inserted.
			VMBO.insertVMTotal(parentChainLayers, agentId, scanTime,
					(short) 0, false);
		}
	}

}
