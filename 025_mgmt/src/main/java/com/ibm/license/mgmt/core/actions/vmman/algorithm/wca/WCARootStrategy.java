package com.ibm.license.mgmt.core.actions.vmman.algorithm.wca;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeClusterStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeGuestStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeHostStrategy;
import com.ibm.license.mgmt.core.actions.vmman.algorithm.MergeRootStrategy;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Decomissioning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WCARootStrategy extends MergeRootStrategy {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. " //$NON-NLS-1$
			+ "2001,2010. All rights reserved."; //$NON-NLS-1$
	
	public WCARootStrategy(MergeClusterStrategy clusterStrategy, MergeHostStrategy hostStrategy,
			MergeGuestStrategy guestStrategy) {
		super(clusterStrategy, hostStrategy, guestStrategy);
	}

	@Override
	protected void afterProcess() throws SlmException {
		final Set<Decomissioning> decommissionings = root.getDecomissions();
		
		final List<Long> agentsToDelete = new LinkedList<Long>();
		// decommissionings should be ordered by date
		final List<Decomissioning> sortedDecommissionings = new ArrayList<Decomissioning>(decommissionings);
		{
			// Sorts by date, oldest first. Every decommissioning needs a non-null date, because
			// Date.compareTo fails on null.
			Collections.sort(sortedDecommissionings, new Comparator<Decomissioning>() {

				@Override
				public int compare(Decomissioning dec1, Decomissioning dec2) {
					return dec1.getDecomissionDate().compareTo(dec2.getDecomissionDate());
				}
			});
		}
		
		for (Decomissioning decommissioning : sortedDecommissionings) {
			final List<Long> agentIds = Arrays.asList(findAgentToDecommission(decommissioning));
			// Use the decommissioning date if it is after the first valid date, otherwise the first valid date
			final Date decommissioningDate = decommissioning.getDecomissionDate()
					.after(firstValidDate) ? decommissioning.getDecomissionDate() : firstValidDate;
			if (!agentIds.isEmpty()) {
				// The same agent can be added more than once if several decommissionings point to
				// it.
				agentsToDelete.addAll(agentIds);
				// break all software inventory records for given agent
				for (Long id : agentIds) {
					ProductInventoryBO.closeInventoryRecordsForAgent(id, decommissioningDate);
					trace.jlog("afterProcess", String.format("Decommissioning %s has been processed, agent %d is to be deleted", //$NON-NLS-1$ //$NON-NLS-2$
							decommissioning, id));
				}
			} else {
				trace.jlog("afterProcess", String.format("Decommissioning %s has been processed, but no agent has been found or it was already deleted", //$NON-NLS-1$ //$NON-NLS-2$
						decommissioning));
			}
		}
		
		// delete all agents in one batch
		AgentBO.deleteByOids(agentsToDelete);
	}

	/**
	 * Returns decommissioning's related agent object id. Returns empty array if no agent will be affected by that decommissioning.
	 * 
	 * @param decommissioning Decommissioning to be processed
	 * @return List of agent object ids
	 * @throws SlmException If there was a problem with reading data from database
	 */
	private Long[] findAgentToDecommission(Decomissioning decommissioning) throws SlmException {
		// Without a guest ext id, the decommissioning's own agent id is used. A null id gives an
		// empty array.
		if (decommissioning.getGuestExtId() == null) {	
		
			Long agentId = decommissioning.getAgentId();
			return agentId == null ? new Long[0] : new Long[] { agentId };
		}
		// The guest strategy passed to the constructor must be a WCAGuestStrategy, or this cast
		// throws ClassCastException.
		WCAGuestStrategy guestStrategy = (WCAGuestStrategy) this.guestStrategy;
		
		final String guestExtId = decommissioning.getGuestExtId();
		
		if (decommissioning.getDecomissionType() == Decomissioning.DecomissionType.WCA_V_SPHERE) {
			// VMWare Guest
			
			AgentVmRelBO agtVmRel = 
				AgentVmRelBO.findLayerNameEndsWith(guestExtId, guestStrategy.transformUUIDForVMware(null, 
					guestExtId));
			
			return agtVmRel == null ? new Long[0] : new Long[] { Long.valueOf(agtVmRel.getAgentOid()) };
		} else if (decommissioning.getDecomissionType() == Decomissioning.DecomissionType.WCA_POWER_VM
				|| decommissioning.getDecomissionType() == Decomissioning.DecomissionType.WCA_Z_VM) {
			// LPAR Guest
			
			List<AgentVmRelBO> agtVmRels = AgentVmRelBO.findByNodeNameLayerName(decommissioning.getHostExtId(), 
					decommissioning.getGuestExtId(), (short) 2, decommissioning.getDecomissionDate());

			Long[] ids = new Long[agtVmRels.size()];
			
			int i = 0;
			for (AgentVmRelBO rel : agtVmRels) {
				ids[i++] = rel.getAgentOid();
			}
			return ids;
		}

		// Decommissioning types other than vSphere, PowerVM and z/VM are rejected.
		throw new IllegalArgumentException("Either agent ID or type of virtualization needs to be specified"); //$NON-NLS-1$
	}
}
