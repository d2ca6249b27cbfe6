package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class supports the following activities for a customer, as specified by the customer identification: <br>
 *  
 *  <li> set the new value of the COMPUTER_GUID_RULE control. 
 */
public class SetHardwareScanGuidRuleAction extends AbstractAction {
	
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	/**
	 * The customer name identifying the customer for which the computer GUID rule is to be set.
	 */
	private String customerName;
	/**
	 * The new hardware computer GUID rule.
	 */
	private String guidRule;
	
	/**
	 * The default constructor.
	 */
	public SetHardwareScanGuidRuleAction () {
	}
	
	/**
	 * Sets the name of the customer
	 * @param customerName the name of the customer
	 */
	public void setCustomerName (String customerName) {
		this.customerName = customerName;
	}
	
	/**
	 * Set the computer GUID rule.
	 * @param guidRule option
     */
	public void setGuidRule (String guidRule) {
		this.guidRule = guidRule;
	}
	
	/**
	 * The implementation of the producing method. See in the super class for more details.
	 */
	@Override
	protected void doAction() throws SlmException {
	    trace.entry("doAction");
	    
	    // The customer is checked before validation. An unknown customer fails with CODDB2002E
	    // even when the rule is also invalid.
	    if (null == CustomerBO.findByName(customerName)) {
	        throw new SlmException ("CODDB2002E");
	    }
	    
	    validate();
	    
	    ControlHandlerBO chBo = new ControlHandlerBO();
        // The value is stored exactly as supplied, so "none" is not rewritten as "None".
        chBo.setValue("COMPUTER_GUID_RULE", this.guidRule);
	    
	    trace.exit("doAction");
	}
	
	private void validate() throws SlmException {
	    trace.entry("validate");
	    
	    // The rule can be set only when this check passes, whatever value was supplied.
	    if (!SlmSystem.getInstance().isHSId()){
	        throw new SlmException ("CODIF0668E");
	    }
	    
	    // The comparison ignores case, and only these three values are accepted.
	    if (!guidRule.equalsIgnoreCase ("None") &&
	        !guidRule.equalsIgnoreCase ("CSProduct") &&
	        !guidRule.equalsIgnoreCase("PrimaryMACAddress")) {
	        throw new SlmException ("CODCL7585E");
	    }
	    
	    trace.exit("validate");
	}
	
	
}
