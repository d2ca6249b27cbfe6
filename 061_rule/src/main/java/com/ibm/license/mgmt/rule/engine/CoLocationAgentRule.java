package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.RuleColocationDAO;
import com.ibm.license.mgmt.dao.RuleColocationExcludeDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class detects all instances which should be linked in the Catalog result by the colocation agent rule.
 */
class CoLocationAgentRule extends AbstractColocationRule {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	/** Default size of the collections for the colocation data */
	private static final int INITIAL_COLLECTION_SIZE = 1000;

	/** Set of data which shows relation between agent id and confirmed inventory instances candidates for colocation */
	private Map<Long, Set<RuleColocationDAO.RuleColocationVO>> confirmedInstancesPerAgent = new HashMap<Long, Set<RuleColocationDAO.RuleColocationVO>>();

	/**
	 * Constructor initializing all relevant rule properties
	 */
    CoLocationAgentRule() {
		// True filters STG products out of this rule's results. Only agent-type excludes apply.
		super("COLOC_AGT_RULE", true, RuleColocationExcludeDAO.ColocationExcludeRuleType.COLOCATION_AGENT); //$NON-NLS-1$
	}

	/**
	 * Initializes the colocation agent rule.
	 * <p />
     * Loads additional colocation-specific information
     * for a given collection of {@link InventoryInstanceBean InventoryInstanceBeans}.
	 */
	@Override
	protected void initializeColocation(List<InventoryInstanceBean> inventoryBeanList,
									    RuleEngineContext context)
	throws SlmException {

        // Agent ids are deduplicated. The capacity is only an initial hint.
        Set<Long> agentIds = new HashSet<Long>(CoLocationAgentRule.INITIAL_COLLECTION_SIZE);
        //extract agent ids from the collection of inventory instances
        for (InventoryInstanceBean inventoryBean : inventoryBeanList) {
     		agentIds.add(inventoryBean.getAgentId());
     	}
        //retrieve relevant information related to the agent's confirmed inventory instances
        RuleColocationDAO colocDAO = (RuleColocationDAO) DAOFactory.getOrCreate(RuleColocationDAO.class.getName());
		// Confirmed instances are taken relative to the context's last signed report date and
		// report group. The result replaces the previous run's map.
		confirmedInstancesPerAgent = colocDAO.getConfirmedInstancesPerAgent(context.getLastSignedReportDate(), agentIds, context.getReportGroupId());
	}

	/**
	 * Decides if rule can be skipped based on context information
	 * <p />
     * In this case as long as the agent based confirmed candidates are not found the rule
     * cannot cause any <code>Catalog</code> result insertions.
     *
	 * @return true if the rule execution can be skipped in the current context.
	 */
	@Override
	protected boolean skipInContext()
	throws SlmException {
	    // An empty map means no agent has confirmed candidates, so run could never insert
	    // anything.
	    if (confirmedInstancesPerAgent.values().isEmpty()) {
	        return true;
	    }
		return false;
	}

    /**
     * Searches for other component inventory instances which confirmed this product.
     * <p />
     * Additionally there should be an additional prerequisite that the instances
     * are located on the same agent. This prerequisite reflects that the product inventory instance and
     * branch product inventory instance are physically located on the same system.
     *
     * @param inventoryBean         bean containing inventory instance's data
	 * @param catalogResult         object containing all the Catalog-related information and allowing inserting of rule's results.
	 */
	@Override
	protected void run(InventoryInstanceBean inventoryBean,
					   CatalogResult catalogResult)
	throws SlmException {
		Long agentId = inventoryBean.getAgentId();
    	Set<RuleColocationDAO.RuleColocationVO> set = confirmedInstancesPerAgent.get(agentId);
    	// Instances on agents without confirmed candidates produce no results.
    	if (set != null && set.size() > 0) {
    		Set<Long> branches = catalogResult.getBranchesForComponent(inventoryBean.getComponentId());
			// Null covers components whose catalog was not loaded or was already cleaned.
			if (branches != null && branches.size() > 0) {

				//go over all the data from other confirmed component instances
				//running on the same agent and find the matching products
				for (RuleColocationDAO.RuleColocationVO rcvo : set) {
					//do not take product inventory and branch product inventory instances
					//belonging to same component
                    if(inventoryBean.getComponentId() != rcvo.getComponentId()) {

    					// Each matching confirmed instance is tried separately, so one inventory
    					// instance can receive several products.
    					Long productId = rcvo.getProductId();
    					//put the needed result only if the current product
    					//is in instance's catalog branches
    					if (branches.contains(productId)) {
							// Excludes are matched against the confirming instance's component
							// name, not the name of the component being processed.
							insertResult(catalogResult,
        								 inventoryBean.getComponentId(),
                                         inventoryBean.getProductInventoryId(),
										 productId,
										 catalogResult.isProductSTG(productId),
										 rcvo.getComponentName());

    					}
                    }
				}
			}
		}
	}

	/**
	 * Cleans up the rule after all instances were processed by the rule.<br>
	 * Use this method to clean the different collections used by the rule.
	 */
	@Override
	protected void cleanUp() {
		//no need to keep the unneeded data in memory
		confirmedInstancesPerAgent = new HashMap<Long, Set<RuleColocationDAO.RuleColocationVO>>();
	}

}
