package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.dao.CurrentPartNumbersDAO;
import com.ibm.license.mgmt.dao.CurrentPartNumbersDAO.CurrentPartNumberVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ExcludedTargetsDAO;
import com.ibm.license.mgmt.dao.PartNumberDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RULE #2
 * 
 * If a branch of an inventory component is a release that has part numbers
 * which are current for the report group, the inventory component is
 * associated with that branch, unless the product is excluded for the agent.
 * 
 */
class PartNumberRule extends ValidRemoteInventoryRule {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	/** Trace feeder */
	final private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PartNumberRule.class);

	/**
	 * Part numbers per release, for the current part numbers of the report group.
	 */
	private Map<Long, Set<String>> currentPartNumbersForReleasesMap =
		new HashMap<Long, Set<String>>();

	/** Products that are excluded for instances belonging to agents */
	private Map<Long, Set<Long>> excludedProductsByAgentsMap =
		new HashMap<Long, Set<Long>>();

	PartNumberRule() {
		// Passes false for filterOutSTGProducts.
		super("PN_RULE", false);
	}
	
	@Override
	protected void initialize(List<InventoryInstanceBean> inventoryBeanList,
							  RuleEngineContext context) throws SlmException {
		// Find all current PNs and its releases
		// Get all current part numbers
		trace.jdebug("initialize()", "[" + ruleId + "] Trying to load all current part numbers.");
		CurrentPartNumbersDAO currentPartNumbersDAO = DAOFactory.getCurrentPartNumbersDAO();
		List<CurrentPartNumberVO> currentPartNumbers = currentPartNumbersDAO.loadCurrentPNsForReportGroup(context.getReportGroupId());

		// Get all releases for current part numbers
		trace.jdebug("initialize()", "[" + ruleId + "] Trying to load all releases for current part numbers.");
		// With no current part numbers the release lookup is skipped, and the map keeps its
		// current value.
		if (!currentPartNumbers.isEmpty()) {
			// A set, so a part number listed more than once is queried once.
			Set<String> partNumbers = new HashSet<String>(currentPartNumbers.size());
			// Put all part numbers from current part numbers table.
			for (CurrentPartNumberVO cpn : currentPartNumbers) {
				partNumbers.add(cpn.getPartNumber());
			}

			PartNumberDAO partNumberDAO = DAOFactory.getPartNumberDAO();
			// Load releases for the current part numbers.
			this.currentPartNumbersForReleasesMap =
				partNumberDAO.getPartNumbersForReleasesByPartNumbers(partNumbers);
		}

		// Exclusions are loaded only when some release has current part numbers. Otherwise
		// skipInContext() skips the rule anyway.
		if (!currentPartNumbersForReleasesMap.values().isEmpty()) {
			// Load the products excluded for the agents of the instances.
			Set<Long> agentIds = new HashSet<Long>();
			for (InventoryInstanceBean iib : inventoryBeanList) {
				agentIds.add(iib.getAgentId());
			}

			ExcludedTargetsDAO exclDAO = DAOFactory.getExcludedTargetsDAO();
			// Keyed by agent id, matching the lookup in run().
			excludedProductsByAgentsMap =
				exclDAO.getExcludedProductsPerAgentByAgentIds(new Timestamp(context.getLastSignedReportDate().getTime()), agentIds, context.getReportGroupId());
		}
	}

	/* (non-Javadoc)
	 * @see AbstractRule#skipInContext()
	 */
	@Override
	protected boolean skipInContext() throws SlmException {
		// True when no release has a current part number, so no branch could match.
		return currentPartNumbersForReleasesMap.values().isEmpty();
	}

	/* (non-Javadoc)
	 * @see AbstractRule#run(InventoryInstanceBean, CatalogResult)
	 */
	@Override
	protected void run(InventoryInstanceBean inventoryBean, CatalogResult catalogResult) throws SlmException {
		Set<Long> branches = catalogResult.getBranchesForComponent(inventoryBean.getComponentId());
		
		if (branches == null || branches.size() <= 0) {
			trace.jtrace("run", "[" + ruleId + "] There is a missing info about branches in cache for component: " + inventoryBean.getComponentId());
			return;
		}
		
		// Iterate through the branches, if part number matches then we have a match
		// Do not create instances going to excluded products.
		 
		for (Long branch : branches) {
			// Branch ids are used as release keys. Only branches whose release has at least one
			// current part number are considered.
			Set<String> set = currentPartNumbersForReleasesMap.get(branch);
			if (set != null && set.size() > 0 ) {
				// Check excluded agent product list
				Set<Long> excludedProducts = excludedProductsByAgentsMap.get(inventoryBean.getAgentId());
				// An agent with no exclusion entry excludes nothing. Every matching, non-excluded
				// branch gets its own result, so one component can be marked for several branches.
				if (excludedProducts == null || !excludedProducts.contains(branch)) {
					insertResult(catalogResult, inventoryBean.getComponentId(), inventoryBean.getProductInventoryId(), branch.longValue(), catalogResult.isProductSTG(branch));
				} else {
					trace.jtrace("run", "[" + ruleId + "] Branch not marked because of excluded product. ProductId=" + branch
							+ " agentId=" + inventoryBean.getAgentId()
							+ " partNumbers=" + set);	
				}
			}
		}
	}

	/**
	 * Part number rules clean up
	 */
	@Override
	protected void cleanUp() {
		// Resets both maps so data from this run cannot affect the next initialize().
		currentPartNumbersForReleasesMap = new HashMap<Long, Set<String>>();
		excludedProductsByAgentsMap = new HashMap<Long, Set<Long>>();
	}
}
