package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Rename Division Action.
 *
 */
public class RenameDivisionAction extends AbstractDivisionAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // input data fields
    private String divisionName = null;
    private long divisionID;

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // find Division and edit it's name
        DivisionBO dBO = new DivisionBO();
        // The division is loaded by id only. The customer is not consulted, and the new name is
        // not checked against other divisions.
        dBO.load(divisionID);
        dBO.setName(divisionName);

        // save it
        dBO.save();
        trace.exit("doAction");
    }

    /**
     * Setter for divisionName.
     * 
     * @param divisionName
     */
    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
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
