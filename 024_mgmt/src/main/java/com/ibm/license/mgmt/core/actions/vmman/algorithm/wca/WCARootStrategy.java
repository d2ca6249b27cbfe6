/*
 * Finishes a WCA merge by handling the decommissions carried by the root. Each decommission is
 * mapped to agent oids by agent id or guest lookup, the inventory records of those agents are
 * closed, and all collected agents are deleted together at the end. Decommissions run in date
 * order, and the close date never falls before the first valid date.
 */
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

	final static String COPYRIGHT = 
        "(C) Copyright Northwind Software 2001,2010. All rights reserved.";

	public WCARootStrategy(MergeClusterStrategy clusterStrategy,
	        MergeHostStrategy hostStrategy, MergeGuestStrategy guestStrategy) {
		super(clusterStrategy, hostStrategy, guestStrategy);
	}

	@Override
	protected void afterProcess() throws SlmException {
		Set<Decomissioning> decommissioning = root.getDecomissions();
		List<Long> deleteAgentOids = new LinkedList<Long>();
		List<Decomissioning> decommissioning2 = new ArrayList<Decomissioning>(
		        decommissioning);
		// Sorting by decommission date handles earlier decommissions first, so inventory is closed
		// in time order.
		Collections.sort(decommissioning2, new Comparator<Decomissioning>() {
			public int compare(Decomissioning first, Decomissioning second) {
				return first.getDecomissionDate().compareTo(
				        second.getDecomissionDate());
			}
		});
		for (Decomissioning dec : decommissioning2) {
			List<Long> listOids = Arrays.asList(findAgentToDecommission(dec));
			// The close date is clamped: a decommission on day 3 with first valid date day 5
			// closes on day 5, while one on day 7 closes on day 7.
			Date closeDate = dec.getDecomissionDate().after(firstValidDate) ? dec
			        .getDecomissionDate()
			        : firstValidDate;
			if (!listOids.isEmpty()) {
				// The same agent may be collected more than once when several decommissions point
				// to it.
				deleteAgentOids.addAll(listOids);
				for (Long id : listOids) {
					ProductInventoryBO.closeInventoryRecordsForAgent(id, closeDate);
					trace.jlog("afterProcess", String
					        .format(
					                "Decommissioning %s has been processed, agent %d is to be deleted",
					                dec, id));
				}
			} else {
				trace
				        .jlog(
				                "afterProcess",
				                String
				                        .format(
				                                "Decommissioning %s has been processed, but no agent has been found or it was already deleted",
				                                dec));
			}
		}
		// Deletion happens once, after every decommission has closed its inventory records.
		AgentBO.deleteByOids(deleteAgentOids);
	}

	private Long[] findAgentToDecommission(Decomissioning decommission)
	        throws SlmException {
		// Without a guest ext id the decommission's own agent id is used; a null id gives an empty
		// result.
		if (decommission.getGuestExtId() == null) {
			Long oid = decommission.getAgentId();
			return oid == null ? new Long[0] : new Long[] { oid };
		} else {
			// The cast requires this root to have been built with a WCAGuestStrategy; any other
			// guest strategy throws ClassCastException here.
			WCAGuestStrategy gs = (WCAGuestStrategy) guestStrategy;
			String uuid = decommission.getGuestExtId();
			if (decommission.getDecomissionType() == Decomissioning.DecomissionType.WCA_V_SPHERE) {
				// The non-null uuid means the VMware transform takes its base path, so vmbo may be
				// null.
				AgentVmRelBO rel = AgentVmRelBO.findLayerNameEndsWith(uuid
				        , gs.transformUUIDForVMware(null, uuid));
				return rel == null ? new Long[0] : new Long[] { rel
				        .getAgentOid() };
			} else if (decommission.getDecomissionType() == Decomissioning.DecomissionType.WCA_POWER_VM
					|| decommission.getDecomissionType() == Decomissioning.DecomissionType.WCA_Z_VM) {
				// Unlike the guest lookup, all matching relationships as of the decommission date
				// are returned, so one decommission can remove several agents.
				List<AgentVmRelBO> rels = AgentVmRelBO
						.findByNodeNameLayerName(decommission.getHostExtId(),
								decommission.getGuestExtId(),
								(short) 2, decommission
										.getDecomissionDate());
				Long[] oids = new Long[rels.size()];
				int i = 0;
				for (AgentVmRelBO rel : rels) {
					oids[i++] = rel.getAgentOid();
				}
				return oids;
			} else {
				// Any other decommission type with a guest ext id is rejected.
				throw new IllegalArgumentException(
						"Either agent ID or type of virtualization needs to be specified");
			}
		}
	}

}
