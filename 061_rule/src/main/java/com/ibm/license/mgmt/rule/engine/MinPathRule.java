package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;

import java.util.List;
import java.util.Set;

/**
 * RULE #1
 * 
 * If the inventory component returned by an agent is not associated to a
 * licensable product, then the default path for that inventory component
 * determines which product should be associated to.
 * 
 */
class MinPathRule extends AbstractRule {

	MinPathRule() {
		// Extends AbstractRule directly with filterOutSTGProducts false, so it is not limited to
		// valid remote usage.
		super("MIN_PATH_RULE", false);
	}

	@Override
	protected void initialize(List<InventoryInstanceBean> inventoryBeanList, RuleEngineContext context) throws SlmException {}

	@Override
	protected boolean skipInContext() throws SlmException {
		return false;
	}

	@Override
	protected boolean isValidInstance(InventoryInstanceBean inventoryBean) throws SlmException {
		// Every instance, local or remote, is accepted.
		return true;
	}

	/* (non-Javadoc)
	 * @see AbstractRule#run(InventoryInstanceBean, CatalogResult)
	 */
	@Override
	protected void run(InventoryInstanceBean inventoryBean, CatalogResult catalogResult) throws SlmException {
		Long componentId = inventoryBean.getComponentId();
		Set<Long> branches = catalogResult.getBranchesForComponent(componentId);
		
		// A null branch set stops here. An empty one falls through and fails the contains check
		// below.
		if (branches == null) return;
		
		Long defaultProduct = catalogResult.getDefaultProductForComponent(componentId);
		
		// The default product must also be one of the component's branches, or nothing is
		// recorded.
		if (defaultProduct == null || !branches.contains(defaultProduct)) return;

		insertResult(catalogResult, inventoryBean.getComponentId(), inventoryBean.getProductInventoryId(), defaultProduct.longValue(), catalogResult.isProductSTG(defaultProduct));
	}

	/* (non-Javadoc)
	 * @see AbstractRule#cleanUp()
	 */
	@Override
	protected void cleanUp() {}
}
