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
 * This class detects all products and instances which should be linked in the Catalog result by the colocation system rule.
 */
class CoLocationSystemRule extends AbstractColocationRule {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	/** Default size of the collections for the colocation data */
	private static final int INITIAL_COLLECTION_SIZE = 500;

    /**
     * Holds colocation hits per product.
     * Maps productId to a nested Map. The nested Map maps ColocationComponent
     * (representing component with its name and id) to the Set of agent Ids.
     * All agentIds in the set belong to the tracked component instances which confirmed
     * the product in the nesting Map.
     */
	private Map<Long, Map<ColocationComponent, Set<Long>>> confirmedInstancesPerProduct =
	    new HashMap<Long, Map<ColocationComponent, Set<Long>>>();

	/**
	 * Constructor initializing all relevant rule properties
	 */
    CoLocationSystemRule() {
		// True filters STG products out of this rule's results. Only system-type excludes apply.
		super("COLOC_SYS_RULE", true, RuleColocationExcludeDAO.ColocationExcludeRuleType.COLOCATION_SYSTEM); //$NON-NLS-1$
	}

	/**
	 * Initializes the colocation system rule.
	 * <p />
     * Loads additional colocation-specific information
     * for a given collection of {@link InventoryInstanceBean InventoryInstanceBeans}.
	 */
	@Override
	protected void initializeColocation(List<InventoryInstanceBean> inventoryBeanList,
										RuleEngineContext context)
	throws SlmException {

		// Each component id is kept once however many of its instances are in the list.
		Set<Long> componentIds = new HashSet<Long>(CoLocationSystemRule.INITIAL_COLLECTION_SIZE);
		//extract component ids from the collection of inventory instances
		for (InventoryInstanceBean inventoryBean : inventoryBeanList) {
			componentIds.add(inventoryBean.getComponentId());
		}

        //retrieve relevant information related to the components' confirmed inventory instances
        //even if there is more than one relevant instance for a component, the same component identifier
        //is gathered only once!
        RuleColocationDAO colocDAO = (RuleColocationDAO) DAOFactory.getOrCreate(RuleColocationDAO.class.getName());
        // Keyed by component id. It is regrouped by product id below, because run looks up by
        // catalog branch.
        Map<Long, Set<RuleColocationDAO.RuleColocationVO>> confirmedInstancesMap = colocDAO.getConfirmedInstancesInWholeInventoryForComponents(context.getLastSignedReportDate(), componentIds, context.getReportGroupId());
        // Released so the set can be collected during the regrouping.
        componentIds = null;

        //we need to build the whole collection again since it is now organized by product id
        Map<Long, ColocationComponent> componentCache = new HashMap<Long, ColocationComponent>();
        // componentCache shares one ColocationComponent per component id. The first name seen for
        // an id is kept for all its products.
        for (Set<RuleColocationDAO.RuleColocationVO> set : confirmedInstancesMap.values()) {
            for (RuleColocationDAO.RuleColocationVO rcvo : set) {
                    addConfirmedInstanceToMap(rcvo.getProductId(),
                                              rcvo.getComponentId(),
                                              rcvo.getComponentName(),
                                              rcvo.getAgentId(), componentCache);
            }
        }
	}

    /**
     * Searches for relevant colocation indication from the other inventory instances
     * which confirmed this product.
     * <p />
     * Once the colocation is detected, the relevant product and inventory instance
     * identifiers are inserted into the Catalog results.
     *
     * @param inventoryBean         bean containing inventory instance's data
	 * @param catalogResult         object containing all the Catalog-related information and allowing inserting of rule's results.
	 */
	@Override
	protected void run(InventoryInstanceBean inventoryBean,
					   CatalogResult catalogResult)
	throws SlmException {
		Set<Long> branches = catalogResult.getBranchesForComponent(inventoryBean.getComponentId());
		if (branches != null && branches.size() > 0) {
			//go over all catalog branches
			for (Long branch : branches) {
    			// Null when no other instance in the whole inventory confirmed this product.
    			Map<ColocationComponent, Set<Long>> ccMap = confirmedInstancesPerProduct.get(branch);
                //go over all other component inventory instances which confirmed this product
                if (ccMap != null && ccMap.size() > 0) {
                    for (ColocationComponent cc : ccMap.keySet()) {
                        // A component never counts as colocated with itself.
                        if(inventoryBean.getComponentId() != cc.getId()) {
							Set<Long> agentIds = ccMap.get(cc);
							// Reset for each component. Once set, the remaining components are
							// skipped for this branch.
							boolean found = false;
                            if (agentIds != null) {
                                for (Long agentId : agentIds) {
                                    // Compares primitive values, so equal agent ids match even as
                                    // distinct Long objects.
                                    if (inventoryBean.getAgentId() == agentId.longValue()) {
                                        //confirmed on the same agent - not a colocation
                                        //on another system, skip it
                                        continue;
                                    }
    							    //try to insert result for this colocation. If inserted - break the loop
                                    if (insertResult(catalogResult,
    										         inventoryBean.getComponentId(),
                                                     inventoryBean.getProductInventoryId(),
    										         branch,
                                                     catalogResult.isProductSTG(branch),
                                                     cc.getName())) {
        								// At most one result per branch. The first candidate not
        								// blocked by an exclude ends the search, even when the STG
        								// filter drops it.
        								found = true;
                                        break;
                                    }
                                }
                            }
                            //found the first colocation for the product - we should report it
                            //and continue with the next branch
                            if(found) {
                                break;
                            }
    					}
    				}
				}
			}
		}
	}

	/**
	 * Decides if rule can be skipped based on context information
	 * <p />
     * In this case as long as there are no component instances which confirmed products only in other systems
     * the rule cannot cause any <code>Catalog</code> result insertions.
     *
	 * @return true if the rule execution can be skipped in the current context.
	 */
	@Override
	protected boolean skipInContext()
	throws SlmException {
        // Empty when no component instance confirmed any product, so run could never insert
        // anything.
        if (confirmedInstancesPerProduct.values().isEmpty()) {
            return true;
        }
		return false;
	}

	/**
	 * Cleans up the rule after all instances were processed by the rule.<br>
	 * Use this method to clean the different collections used by the rule.
	 */
	@Override
	protected void cleanUp() {
		//no need to keep the unneeded data in memory
		confirmedInstancesPerProduct = new HashMap<Long, Map<ColocationComponent, Set<Long>>>();
	}

    //==========PRIVATE HELPER METHODS==========//

    private void addConfirmedInstanceToMap(Long productId, Long componentId, String componentName,
                                           Long agentId, Map<Long, ColocationComponent> componentCache) {

    	// Builds productId, then component, then agent ids. Repeated confirmations collapse in the
    	// maps and sets.
    	Map<ColocationComponent, Set<Long>> map = confirmedInstancesPerProduct.get(productId);
    	if (map == null) {
    	    map = new HashMap<ColocationComponent, Set<Long>>();
    		confirmedInstancesPerProduct.put(productId, map);
    	}
        ColocationComponent cc = componentCache.get(componentId);
        if (cc == null) {
            cc = new ColocationComponent(componentId, componentName);
            componentCache.put(componentId, cc);
        }
    	Set<Long> agentIds = map.get(cc);
    	if (agentIds == null) {
    	    agentIds = new HashSet<Long>();
    		map.put(cc, agentIds);
    	}
    	// An agent is recorded once per component and product.
    	agentIds.add(agentId);
    }

}
