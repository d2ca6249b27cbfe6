/*
 * For each inventory component instance, marks the catalog branches it shares with the instances
 * it depends on, and records each shared branch as a rule result. initialize loads the dependency
 * records for the batch, groups them by source product inventory id, and loads the catalog
 * branches of every target component. run reads these two maps for one instance at a time, and
 * cleanUp resets them. A branch is reported under the rule's own id when a confirmed or simple
 * link targets it, and under DEPD_UNCON_RULE when it is any branch of a target component that the
 * source also has.
 */
package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.RuleDependencyDiscoveryDAO;
import com.ibm.license.mgmt.dao.RuleDependencyDiscoveryDAO.RuleDependencyDiscoveryExtendedVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RULE #3
 * If an inventory component instance depends on other instances, the branches
 * of the source component that are shared with the dependency targets are
 * marked, as confirmed or as unconfirmed branches.
 * 
 */
class DependencyDiscoveryRule extends ValidRemoteInventoryRule {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	/** Trace feeder */
	final private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DependencyDiscoveryRule.class);

	/** Map for dependencies */
	private Map <Long, List<RuleDependencyDiscoveryExtendedVO>> dependencyTargetsInstanceMap =
		new HashMap<Long, List<RuleDependencyDiscoveryExtendedVO>> ();

	/** Map for branches for target component ids */
	private Map <Long, List<Long>> targetBranchesForComponentMap =
		new HashMap<Long, List<Long>> ();

	DependencyDiscoveryRule() {
		// The second argument is the filterOutSTGProducts flag, set to true here, while
		// PartNumberRule passes false.
		super("DEPD_RULE", true);
	}
	
	@Override
	protected void initialize(List<InventoryInstanceBean> inventoryBeanList,
							  RuleEngineContext context) throws SlmException {
		// Create a list of ids
		Set<Long> agentInvIds = new HashSet<Long>(inventoryBeanList.size());
		// The set drops duplicate agent inventory ids, so each id is sent to the DAO once.
		for (InventoryInstanceBean iib : inventoryBeanList) {
			agentInvIds.add(iib.getAgentInventoryId());
		}

		trace.jdebug("initialize()", "[" + ruleId + "] Trying to load dependencies (between instances) for inventory component instances.");
		RuleDependencyDiscoveryDAO depDiscoveryDAO = (RuleDependencyDiscoveryDAO) DAOFactory.getOrCreate(RuleDependencyDiscoveryDAO.class.getName());
		// Only dependencies valid as of the last signed report date within the context's report
		// group are returned.
		List<RuleDependencyDiscoveryExtendedVO> dependencies =
			depDiscoveryDAO.getDependenciesForInstances(agentInvIds, new Timestamp(context.getLastSignedReportDate().getTime()), context.getReportGroupId());

		// Target component ids are gathered so that their branches can be loaded in one query
		// after the loop.
		Set<Long> targetComponentIds = new HashSet<Long>();
		
		// The records are grouped by source, for example two records with source 7 and targets A
		// and B become 7 -> [A record, B record].
		for (RuleDependencyDiscoveryExtendedVO rdde : dependencies) {
			targetComponentIds.add(rdde.getTargetComponentId());
			Long sourceId = rdde.getSourceProductInventoryId();
			List<RuleDependencyDiscoveryExtendedVO> list = dependencyTargetsInstanceMap.get(sourceId);
			if (list == null) {
				list = new ArrayList<RuleDependencyDiscoveryExtendedVO>();
				dependencyTargetsInstanceMap.put(sourceId, list);
			}
			list.add(rdde);
		}
		
		trace.jdebug("initialize()", "[" + ruleId + "] Trying to load branches for target inventory component instances.");

		// This replaces the field's map outright, keyed by target component id, and run reads it
		// through getTargetComponentId.
		targetBranchesForComponentMap = CatalogResult.getBranchesForComponentsFromDB(targetComponentIds);
	}

	/* (non-Javadoc)
	 * @see AbstractRule#skipInContext()
	 */
	@Override
	protected boolean skipInContext() throws SlmException {
		// The rule has nothing to do when no instance of the batch has a dependency.
		if (dependencyTargetsInstanceMap.values().isEmpty()) return true;
		
		return false;
	}

	/* (non-Javadoc)
	 * @see AbstractRule#run(InventoryInstanceBean, CatalogResult)
	 */
	@Override
	protected void run(InventoryInstanceBean inventoryBean, CatalogResult catalogResult) throws SlmException {
		// This is the same key that initialize took from getSourceProductInventoryId, so a miss
		// means the instance has no dependencies.
		Long sourceProductInventoryId = inventoryBean.getProductInventoryId();
		List<RuleDependencyDiscoveryExtendedVO> dependencies = dependencyTargetsInstanceMap.get(sourceProductInventoryId);
		Set<Long> sourceBranchSet = catalogResult.getBranchesForComponent(inventoryBean.getComponentId());

		// Without source branches no common branch can exist, so the dependency lookup is skipped.
		if (sourceBranchSet == null || sourceBranchSet.size () == 0) {
			// Not a source component (not in a catalog database).
			trace.jtrace("run", "[" + ruleId + "] There are no branches in catalog for product inventory id:" + sourceProductInventoryId +
						 " and component id:" + inventoryBean.getComponentId());
			
			// We need to have a branch to apply this rule.
			return;
		}
		
		if (dependencies != null && dependencies.size() > 0) {
			Set<Long> commonConfirmedBranches = new HashSet<Long>();
			Set<Long> commonUnconfirmedBranches = new HashSet<Long>();

			// Looking for a common confirmed dependencies
			for (RuleDependencyDiscoveryExtendedVO rdde : dependencies) {
				// Only CONFIRMED and SIMPLE links count toward confirmed branches, and other link
				// types still feed the unconfirmed check below.
				if (RuleDependencyDiscoveryExtendedVO.DependencyLinkType.CONFIRMED.equals(rdde.getTargetLinkType()) ||
					RuleDependencyDiscoveryExtendedVO.DependencyLinkType.SIMPLE.equals(rdde.getTargetLinkType())) {
					// Now we will try to find the link in the sourceBranchSet
					Long targetProduct = rdde.getTargetProductId();
					if (sourceBranchSet.contains(targetProduct)) commonConfirmedBranches.add(targetProduct);
				}

				// Also we need to check all possible unconfirmed branches for this run
				List<Long> targetBranches = targetBranchesForComponentMap.get(rdde.getTargetComponentId());
				// The value is null when the catalog returned no branches for that target
				// component.
				if (targetBranches != null) {
					for (Long productId :targetBranches) {
						// A branch can land in both sets. For example, with source branches {10,
						// 20}, a confirmed link to product 10 and target component branches [10,
						// 30], both sets become {10}, and branch 10 gets one result under each
						// rule id.
						if (sourceBranchSet.contains(productId)) commonUnconfirmedBranches.add(productId);
					}
				}
			}
			
			if (commonConfirmedBranches.size() > 0) {
				trace.jdebug("run", "[" + ruleId + "] Common confirmed branches found:" + commonConfirmedBranches.toString());
				// The confirmed results use the rule's own id, DEPD_RULE.
				fillResults(commonConfirmedBranches, ruleId, inventoryBean.getComponentId(), inventoryBean.getProductInventoryId(), sourceBranchSet, catalogResult);
			}

			if (commonUnconfirmedBranches.size() > 0) {
				trace.jdebug("run", "[" + ruleId + "] Common unconfirmed branches found:" + commonUnconfirmedBranches.toString());
				// The unconfirmed results use a separate rule id, so they stay distinct from the
				// confirmed ones.
				fillResults(commonUnconfirmedBranches, "DEPD_UNCON_RULE", inventoryBean.getComponentId(), inventoryBean.getProductInventoryId(), sourceBranchSet, catalogResult);
			}

		} else {
			// There is no dependencies
			trace.jdebug("run", "[" + ruleId + "] There is no dependency for product inventory id:" + sourceProductInventoryId);
		}
	}

	/**
	 * Clears the loaded dependencies and branches
	 */
	protected void cleanUp() {
		// The maps are replaced so that the next batch starts without this batch's dependencies or
		// branches.
		dependencyTargetsInstanceMap = new HashMap <Long, List<RuleDependencyDiscoveryExtendedVO>> ();
		targetBranchesForComponentMap = new HashMap<Long, List<Long>> ();
	}

	/**
	 * Walks the instance's branches in their set order and inserts only those found in
	 * commonBranches. Because the common sets hold only source branches, every common branch is
	 * inserted once, with its STG flag taken from the catalog.
	 */
	private void fillResults(Set<Long> commonBranches, String ruleId, long componentId, long productInventoryId, Collection<Long> instanceBranches, CatalogResult catalogResult) {
		for (Long branch : instanceBranches) {
			if (commonBranches.contains(branch)) {
				insertResult(catalogResult, ruleId, componentId, productInventoryId, branch.longValue(), catalogResult.isProductSTG(branch));
			}
		}
	}
}
