/*
 * Builds a new list of the five rules on every call, in a fixed order: min path, part number,
 * dependency discovery, co-location by agent and co-location by system.
 */
package com.ibm.license.mgmt.rule.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Rule Factory
 * 
 */
public class RuleFactory {
    
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	/**
	 * Creates a new list of all rules.
	 * @return List<AbstractRule>
	 */
	public static List<AbstractRule> getRules() {
		List<AbstractRule> rules = new ArrayList<AbstractRule>();

		rules.add(new MinPathRule());
		rules.add(new PartNumberRule());
		rules.add(new DependencyDiscoveryRule());
		rules.add(new CoLocationAgentRule());
		rules.add(new CoLocationSystemRule());

		return rules;
	}
}
