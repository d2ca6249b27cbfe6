package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This Action sets the GUID rule for hardware scan.
 * 
 */
public class SetHardwareScanGuidRuleAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor Inc. 2001,2010. All rights reserved.";

    private String customerName;
    private String guidRule;

    /**
     * Sets the customerName property.
     * 
     * @param customerName
     *            the name of the customer. Not null.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Sets the guidRule property.
     * 
     * @param guidRule
     *            the new Computer Guid Rule. Not null.
     */
    public void setGuidRule(String guidRule) {
        this.guidRule = guidRule;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The customer must exist, but only the lookup result is checked. The name plays no other
        // part in storing the rule.
        CustomerBO customerBO = CustomerBO.findByName(this.customerName);
        if (null == customerBO) {
            throw new SlmException("CODDB2002E");
        }
        // This runs after the customer lookup, so an unknown customer is reported before HSId or
        // rule errors.
        validate();

        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        // The rule is stored under a single key that does not depend on the customer. It keeps the
        // caller's letter case because the check ignores case.
        controlHandlerBO.setValue("COMPUTER_GUID_RULE", this.guidRule);

        trace.exit("doAction");
    }

    /**
     * Validates that the system runs with HSId and that the GUID rule is supported.
     * 
     * @throws SlmException
     */
    private void validate() throws SlmException {
        trace.entry("validate");

        // if we are not running with HSId then throw out.
        if (!(SlmSystem.getInstance().isHSId())) {
            throw new SlmException("CODIF0668E");
        }

        // If the guidRule is neither "None" nor "CSProduct" nor "PrimaryMACAddress", throws an exception
        if (!(this.guidRule.equalsIgnoreCase("None")
                || this.guidRule.equalsIgnoreCase("CSProduct") || this.guidRule
                .equalsIgnoreCase("PrimaryMACAddress"))) {
            throw new SlmException("CODCL7585E");
        }

        trace.exit("validate");
    }

}
