package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

/**
 * Checks if the hardware scanning is enabled in the options for the division.
 * 
 */
public class CheckHardwareScanEnabledAction extends AbstractAction {
    /**
     * Denotes the copyright.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Flag that will be updated as the result of this action.
     */
    private boolean enabled;

    /**
     * Is hardware scanning enabled for the division checked by this action?
     * 
     * @return true, if the scanning is enabled, or false if not.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The Id of the division.
     */
    private long divisionId;

    /**
     * Sets the Id of the division.
     * 
     * @param divisionId The Id of the division
     */
    public void setDivisionId(long divisionId) {
        this.divisionId = divisionId;
    }

    /**
     * Action for checking if the hardware section is enabled in the options for the division. Sets the value of the enabled flag.
     * 
     * @throws SlmException self explained.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        final GetAgentConfAction action = new GetAgentConfAction();
        // The division and customer names are looked up from the id because the configuration
        // query is keyed by names.
        String divisionName = DivisionBO.findByDivisionId(divisionId).getName();
        action.setDivision(divisionName);
        long customerId = DivisionBO.findByDivisionId(divisionId).getCustomerOid();
        String customerName = CustomerBO.findById(customerId).getName();
        action.setOrganizationName(customerName);
        // Only the hw_scan_enabled key is requested, and the sub-action runs without a transaction
        // of its own.
        action.setRetrievedKeyname("hw_scan_enabled");
        action.executeNoTransaction();
        KeyValueBean[] beans = action.getSupportedAgentConfResults();
        // No result for the key means disabled; with several results, only the first is used.
        if ((beans == null) || (beans.length == 0)) {
            enabled = false;
        } else {
            enabled = beans[0].getValue().getValueBoolean();
        }
        trace.exit("doAction");
    }
}
