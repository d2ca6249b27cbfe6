/*
 * Base for rules that always accept local instances and accept remote instances only when
 * isValidRemoteUsage holds. It passes the rule id and the filterOutSTGProducts flag through to
 * AbstractRule.
 */
package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;

abstract class ValidRemoteInventoryRule extends AbstractRule {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	protected ValidRemoteInventoryRule(String ruleId, boolean filterOutSTGProducts) {
		super(ruleId, filterOutSTGProducts);
	}

	@Override
	protected boolean isValidInstance(InventoryInstanceBean inventoryBean) throws SlmException {
		if (inventoryBean.isRemote()) {
			return inventoryBean.isValidRemoteUsage();
		}
		return true;
	}
}
