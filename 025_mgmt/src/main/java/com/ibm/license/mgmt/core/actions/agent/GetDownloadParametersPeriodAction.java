/*
 * Looks up the download parameters period, in minutes, that is configured for one division.
 * doAction loads the division and then its customer. It queries the agent configuration by
 * customer name, division name and the down_parms_period key, and parses the first result as an
 * integer.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

/**
 * gets the download parameters period for a division 
 */

public class GetDownloadParametersPeriodAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Must be set before execution, because doAction unboxes it for the division load.
     */
    private Long divisionId = null;
    private Integer downParamsPeriodInMinutes = null;

    boolean scanEnabled = false;
    
    public void setDivisionId(long divisionId){
        this.divisionId = divisionId;
    }
    
    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        DivisionBO dbo = new DivisionBO();
        dbo.load(divisionId.longValue());
        // A division that fails to load is traced and reported as CODIF8207E.
        if (!dbo.isLoaded()) {
            SlmException e = new SlmException("CODIF8207E", new Object[]{});
            trace.jerror("doAction", e);
            throw e;
        }
        CustomerBO cbo = new CustomerBO();
        cbo.load(dbo.getCustomerOid());
            
        GetAgentConfAction getConfAction = new GetAgentConfAction();
        getConfAction.setOrganizationName(cbo.getName());
        getConfAction.setDivision(dbo.getName());
        getConfAction.setRetrievedKeyname("down_parms_period");
        getConfAction.executeNoTransaction();
        KeyValueBean[] results = getConfAction.getAgentConfResults();
            
        // With no configured value, the period stays null; otherwise the text of the first entry's
        // value is parsed, and a non-numeric value raises NumberFormatException.
        if (results.length > 0){
            KeyValueBean kvb = null;
            kvb = results[0];
            downParamsPeriodInMinutes = Integer.parseInt(kvb.getValue().toString());
        }
        trace.exit("doAction");
    }

    /**
     * @return downloadParameters period in minutes
     */
    public int getDownloadParametersPeriodInMinutes() {
        // Call this only after doAction found a value: the stored Integer is unboxed, and unboxing
        // a null period throws NullPointerException.
        return downParamsPeriodInMinutes;
    }

}
