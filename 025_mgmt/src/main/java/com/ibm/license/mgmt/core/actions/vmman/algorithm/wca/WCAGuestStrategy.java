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

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WCAGuestStrategy extends MergeGuestStrategy {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. " //$NON-NLS-1$
			+ "2001,2010. All rights reserved."; //$NON-NLS-1$

	@Override
	protected AgentVmRelBO findAgentVMRelationship(Guest guest) throws SlmException {
		String uuid = guest.getExtId();
		Long agentId = guest.getAgentId();
		// With neither an ext id nor an agent id, a guest cannot be looked up.
		if (uuid == null && agentId == null) {
			return null;
		}
		
		if (guest.getExtId() == null) {
			// No serial number available, so try to find the agent by its agent id
			return AgentVmRelBO.findCurrentByAgentId(agentId);
		}
		
		// vSphere guests are matched by a layer name that ends with the transformed UUID.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			String transformedUUID = transformUUID(null, uuid);
			return AgentVmRelBO.findLayerNameEndsWith(null, transformedUUID);
		}
		// PowerVM and z/VM guests are matched by host ext id as node name and guest ext id as
		// layer name. These are current relationships only.
		if (guest.getType() == VirtualizationType.WCA_POWER_VM || guest.getType() == VirtualizationType.WCA_Z_VM) {
			List<AgentVmRelBO> rels = AgentVmRelBO.findCurrentByNodeNameLayerName(host.getExtId(), guest.getExtId(), 
					(short) 2);
			
			if (rels.size() > 1) {
				// more than one relationship matches; only the first one is used
				
				String message = String.format("%d agents found which fulfill search condition for host %s and guest %s; " //$NON-NLS-1$
						+ "only agent %d will be taken into account",  //$NON-NLS-1$
						rels.size(),
						host.getExtId(),
						guest.getExtId(),
						Long.valueOf(rels.get(0).getAgentOid()));
				trace.jdebug("findAgentVMRelationship", message); //$NON-NLS-1$
			}
			// If no relationship matches, the result is null.
			return rels.isEmpty() ? null : rels.get(0);
		}
		// Other virtualization types never have a relationship here.
		return null;
	}
	
	protected void postprocessGuest(VMBO newLayer, VMBO oldLayer, AgentBO agent, Date scanTime) throws SlmException {		
		// only an incomplete old layer (prefixed layer name) leads to an exclusion
		if (!oldLayer.getLayerName().startsWith("TLM_VM_")) { //$NON-NLS-1$
			trace.jdebug("postprocessGuest", String.format("Old layer was not incomplete " //$NON-NLS-1$ //$NON-NLS-2$
					+ "so no exclusion will take place for agent %d", Long.valueOf(agent.getOid()))); //$NON-NLS-1$
			return;
		}
		
		ExcludedTargetsBO target = new ExcludedTargetsBO();
		target.setTargetId(oldLayer.getOid());
		target.setTargetType((short) 2);
		target.setReason(ExclusionReason.incompleteWCA);
		// product is not relevant for this exclusion
		target.setProdId(-1L);
		
		ExcludedTargetsBO.excludeAllVms(Arrays.asList(target),
				agent.getOid(), scanTime, agent.getCustomerOid());
	}
	
	/**
	 * Return <code>true</code> if only agent reports given guest, <code>false</code> otherwise
	 */
	@Override
	public boolean isAgentDeployedOnGuest(Guest guest) {
		// PowerVM and z/VM guests count as agent-reported only when their ext id is in the UUID
		// cache.
		if (guest.getType() == VirtualizationType.WCA_POWER_VM || guest.getType() == VirtualizationType.WCA_Z_VM) {
			if(VirtualUUIDsCache.isUUIDPresent(guest.getExtId()))
			{
				return true;
			}
		}
		else if(guest.getType() == VirtualizationType.WCA_V_SPHERE){
			// If a virtual machine uuid is not found in cache, then it is not reported by an agent
			if (guest.getExtId() != null) {
				try {

					if (VirtualUUIDsCache.isUUIDPresent(
							super.transformUUID(null, guest.getExtId())) == false) {
						return false;
					}
					return true;

				} catch (SlmException e) {
					return false;
				}
			}
			return true;
		}
		
		return false;
		}
	
	@Override
	protected String transformUUID(VMBO oldAgentLayer, String extId) throws SlmException {
		// Dispatch uses the type of the guest field, not the arguments. Any other type throws
		// IllegalArgumentException.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			return transformUUIDForVMware(oldAgentLayer, extId);
		}
		if (guest.getType() == VirtualizationType.WCA_POWER_VM || guest.getType() == VirtualizationType.WCA_Z_VM) {
			return extId;
		}
		
		throw new IllegalArgumentException("Either agent ID or type of virtualization needs to be specified"); //$NON-NLS-1$
	}
	
	@Override
	protected void updateVmMeasures(AgentBO agent, VMBO vmLayer, Guest vm, Date scanTime) throws SlmException {
		// Measures are updated only for guests on nodes with an x86 platform. All other nodes are
		// skipped.
		if (Platform.X86_PLATFORMS_SET.contains(node.getPlatform())) {
			super.updateVmMeasures(agent, vmLayer, vm, scanTime);
		}
	}
	
	/**
	 * With an ext id, this delegates to the inherited transform. Without one, oldAgentLayer must
	 * not be null, and its name has the prefix removed, e.g. "TLM_VM_abc" gives "abc". A name
	 * without the prefix is returned unchanged.
	 */
	protected String transformUUIDForVMware(VMBO oldAgentLayer, String extId) throws SlmException {
		if(extId != null) {
			return super.transformUUID(oldAgentLayer, extId);
		}
		
		// without an ext id the uuid is taken from the old layer name, without its prefix
		String layerName = oldAgentLayer.getLayerName();
		if (layerName.startsWith("TLM_VM_")) { //$NON-NLS-1$
			layerName = layerName.substring("TLM_VM_".length()); //$NON-NLS-1$
		}
		return layerName;
	}
	
	@Override
	protected void insertVMHierarchy(List<VMBO> layers, long agentOid, long scanTime, VMBO oldVmLayer, VMBO newVmLayer) throws SlmException {
		// Guests of any other type get no hierarchy inserted.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			super.insertVMHierarchy(layers, agentOid, scanTime, oldVmLayer, newVmLayer);
		} else if (guest.getType() == VirtualizationType.WCA_POWER_VM || guest.getType() == VirtualizationType.WCA_Z_VM) {
			// just insert total, but no VM layer
			VMBO.insertVMTotal(layers, Long.valueOf(agentOid), Long.valueOf(scanTime), (short) 0, false);
		}
	}
}
