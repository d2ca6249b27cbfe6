package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Delete Division Action.
 *
 */
public class DeleteDivisionAction extends AbstractDivisionAction {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    // input data fields
    private long divisionID;
    
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // find this division on DB.
        DivisionBO bo = DivisionBO.findByDivisionId(divisionID);
        // The lookup is by division id alone. customerId appears only in the trace text. An
        // unknown id gives CODIF8207E.
        if (bo == null) {
            trace.jlog("doAction", "The Division ID " + divisionID + " for Customer ID " + customerId
                    + " doesn't exist");
            SlmException e = new SlmException("CODIF8207E", new Object[] {});
            trace.jerror("doAction", e);
            throw e;
        }
        
        // check that there aren't assigned agents to this VW
        int agentsCount = AgentBO.countByDivision(bo.getOid());
        // division can't be deleted if it is default OR it has assigned agents.
        if (bo.getIsDefault() || agentsCount != 0) {
            // A default division, or one with any assigned agent, is refused with CODIF8088E
            // carrying its name. Nothing is deleted.
            trace.jlog("doAction", "The Division ID " + divisionID + " for Customer ID " + customerId
                    + " can't be deleted");
            throw new SlmException("CODIF8088E", new Object[] { bo.getName() });
        }
        
        // delete the division
        bo.delete();
        trace.exit("doAction");
    }

    /**
     * Setter for divisionID.
     * 
     * @param divisionId
     */
    public void setDivisionId(long divisionId) {
        this.divisionID = divisionId;
    }
}
