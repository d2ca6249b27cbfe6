package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.SWInvAlgorithmBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.LegacyCommandUtilities;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * Base class for all the action regarding mapping rules.
 * 
 * This class includes methods for getting the organization id, organization
 * name and mapping rule name.
 */
public abstract class AbstractMappingRuleAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The organization name given by user.
	 */
	private String organizationName = null;

	/**
	 * The mapping rule name given by user.
	 */
	private String ruleName = null;

	/**
	 * Setter method for organizationName.
	 * 
	 * @param organizationName
	 */
	public void setOrganizationName(String organizationName) {

		this.organizationName = organizationName;
	}

	/**
	 * Setter method for ruleName.
	 * 
	 * @param ruleName
	 */
	public void setRuleName(String ruleName) {

		this.ruleName = ruleName;
	}

	/**
	 * Getter method for ruleName.
	 * 
	 * @return Rule name
	 * @throws SlmException
	 *             if rule name is not correct
	 */
	String getRuleName() throws SlmException {

		trace.entry("getRuleName");
		trace.exit("getRuleName");

		// A null or empty name returns "DEFAULT" with no existence check. Any other name must
		// match a rule, or CODIF8031E is thrown.
		if ((ruleName == null) || ruleName.equals("")) {
			return "DEFAULT";
		} else {
			// make sure the rule exists
			checkRuleName(ruleName);
			return ruleName;
		}
	}

	/**
	 * Getter method for organizationName.
	 * 
	 * @return Organization name
	 */
	String getOrganizationName() throws SlmException {
		trace.entry("getOrganizationName");
		trace.exit("getOrganizationName");

		// The name is passed through doubleQuoteParamCleaner here. getOrganizationId passes it to
		// checkOrganizationName as stored.
		return LegacyCommandUtilities.doubleQuoteParamCleaner(organizationName);

	}

	/**
	 * Getter method for organizationId.
	 * 
	 * @return A validated organization id
	 * @throws SlmException
	 *             if the organization name is not correct
	 */
	long getOrganizationId() throws SlmException {
		trace.entry("getOrganizationId");
		trace.exit("getOrganizationId");

		return LegacyCommandUtilities.checkOrganizationName(organizationName);
	}

	/**
	 * Checks if a rule with the given name exists.
	 * 
	 * @param ruleName
	 * @throws SlmException
	 *             if no rule with the given name exists
	 */
	private void checkRuleName(String ruleName) throws SlmException {
		trace.entry("checkRuleName");

		Long swAlgId = null;

		// A null result means no rule matched. It is turned into CODIF8031E carrying the rule
		// name.
		swAlgId = SWInvAlgorithmBO.findByName(ruleName);
		if (swAlgId == null) {
			trace.jlog("executeCommand",
					"The swAlgorithm (" + ruleName + " is not existent");

			throw new SlmException("CODIF8031E", new Object[] { ruleName });
		}

		trace.exit("checkRuleName");
	}

}
