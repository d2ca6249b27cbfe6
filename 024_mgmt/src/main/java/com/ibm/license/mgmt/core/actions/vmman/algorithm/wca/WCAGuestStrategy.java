/*
 * Adjusts guest merging for guests of the WCA virtualization types, whose rules differ by type. A
 * guest's agent relationship is found by agent id when it has no external id, by a transformed
 * UUID for vSphere, or by host and guest ids for PowerVM and z/VM. When a guest replaces a VM
 * whose layer name marks it incomplete, that old VM is excluded for the agent. Measures are
 * updated only on x86 nodes, and the transformUUIDForVMware helper is shared with the WCA root
 * strategy.
 */
package com.ibm.license.mgmt.core.actions.vmman.algorithm.wca;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.bl.VMBO;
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

	final static String COPYRIGHT = 
        "(C) Copyright Northwind Software 2001,2010. All rights reserved.";

	@Override
	protected AgentVmRelBO findAgentVMRelationship(Guest guest)
	        throws SlmException {
		String extId = guest.getExtId();
		Long agentId = guest.getAgentId();

		AgentVmRelBO relBO = null;

		// With neither id present the method returns null.
		if (extId == null && agentId == null) {
			/* nothing to look up by, so no relationship is returned */
		} else {
			// Here the agent id is known to be non-null, so the current relationship for that
			// agent is used.
			if (guest.getExtId() == null) {
				relBO = AgentVmRelBO.findCurrentByAgentId(agentId);
			} else if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
				// The transform receives the ext id as layer name, so it takes the base UUID
				// transform path rather than the fallback.
				relBO = AgentVmRelBO.findLayerNameEndsWith(null,
						transformUUID(null, extId));
			} else if (guest.getType() == VirtualizationType.WCA_POWER_VM
					|| guest.getType() == VirtualizationType.WCA_Z_VM) {
				// When several relationships match, only the first is used and the rest are
				// reported in the trace.
				List<AgentVmRelBO> list = AgentVmRelBO
						.findCurrentByNodeNameLayerName(host.getExtId(), guest
								.getExtId(), (short) 2);
				if (list.size() > 1) {
					String mes = String
							.format(
									"%d agents found which fulfill search condition for host %s and guest %s; only agent %d will be taken into account",
									list.size(), host.getExtId(), guest.getExtId(),
									list.get(0).getAgentOid());
					trace.jlog("findAgentVMRelationship", mes);
				}
				// Guests of any other type with an ext id fall through and get null.
				relBO = list.isEmpty() ? null : list.get(0);
			}
		}
		return relBO;
	}

	protected void postprocessGuest(VMBO vmBO, VMBO oldVmBO, AgentBO agentBO,
	        Date time) throws SlmException {
		// Only an old layer name carrying the TLM_VM_ prefix leads to exclusion; any other name
		// just logs.
		if (!oldVmBO.getLayerName().startsWith("TLM_VM_")) {
			trace
					.jlog(
							"postprocessGuest",
							String
									.format(
											"Old layer was not incomplete so no exclusion will take place for agent %d",
											agentBO.getOid()));
		} else {
			// The exclusion targets the old VM's oid, with reason incompleteWCA, and is applied
			// for the agent at the given time.
			ExcludedTargetsBO excludedTarget = new ExcludedTargetsBO();
			excludedTarget.setTargetId(oldVmBO.getOid());
			excludedTarget
					.setTargetType((short) 2);
			excludedTarget.setReason(ExclusionReason.incompleteWCA);
			excludedTarget.setProdId(-1L);
			ExcludedTargetsBO.excludeAllVms(Arrays.asList(excludedTarget),
					agentBO.getOid(), time, agentBO.getCustomerOid());
		}
	}

	@Override
	protected String transformUUID(VMBO vmbo, String layerName)
	        throws SlmException {
		String uid = null;
		// The type is read from the guest field, not from the arguments; any type other than the
		// three WCA types throws.
		if (guest.getType() == VirtualizationType.WCA_V_SPHERE) {
			uid = transformUUIDForVMware(vmbo, layerName);
		} else if (guest.getType() == VirtualizationType.WCA_POWER_VM
				|| guest.getType() == VirtualizationType.WCA_Z_VM) {
			uid = layerName;
		} else {
			throw new IllegalArgumentException(
					"Either agent ID or type of virtualization needs to be specified");
		}
		return uid;
	}
	
	@Override
	protected void updateVmMeasures(AgentBO agentBO, VMBO vm, Guest guest,
	        Date processingDate) throws SlmException {
		// On non-x86 platforms VM measures are left unchanged.
		if (Platform.X86_PLATFORMS_SET.contains(node.getPlatform())) {
			super.updateVmMeasures(agentBO, vm, guest, processingDate);
		}
	}

    protected String transformUUIDForVMware(VMBO vmbo, String layerName) throws SlmException {
        String uid = null;
        // A non-null layer name uses the inherited transform; otherwise vmbo must be non-null, as
        // its layer name is read.
        if (layerName != null) {
            uid = super.transformUUID(vmbo, layerName);
        } else {
            // When old layer is "incomplete" its name starts with 
            // TLM_VM_ instead of UUID
            uid = vmbo.getLayerName();
            // For example, a layer name "TLM_VM_abc" yields "abc"; names without the prefix are
            // returned as they are.
            if (uid.startsWith("TLM_VM_")) {
                uid = uid.substring("TLM_VM_".length());
            }
        }
        return uid;
    }

}
