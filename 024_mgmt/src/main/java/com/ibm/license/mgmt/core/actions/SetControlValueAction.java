package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Sets the value of a control.
 */
public class SetControlValueAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private String name;
    private String value;
    /**
     * Related customerId, should be used for only customer specific controls
     */
    private long customerId = -1;
    
    /**
     * Sets the value of the action property name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value of the action property value.
     */
    public void setValue(String value) {
        this.value = value;
    }
   
    /**
     * Sets the value of the action property customerId.
     * Should be used for only customer specific controls
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * @see AbstractAction#doAction
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction()");
        ControlHandlerBO ctrlhndler = new ControlHandlerBO();
        // Only the exact value -1 selects the global control. Any other id, including 0, writes
        // the customer-specific value.
        if(customerId == -1){ 
        	ctrlhndler.setValue(name, value);
        }else{
        	ctrlhndler.setValue(customerId, name, value);
        }
        trace.exit("doAction()");
    }

}
