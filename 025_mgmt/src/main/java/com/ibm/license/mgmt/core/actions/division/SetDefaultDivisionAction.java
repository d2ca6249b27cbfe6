package com.ibm.license.mgmt.core.actions.division;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Set default Division Action.
 *
 */
public class SetDefaultDivisionAction extends AbstractDivisionAction {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    // input data fields
    private long divisionID;

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // retrieve the new default Division
        DivisionBO dBO = new DivisionBO();
        dBO.load(divisionID);
        // An unknown id gives CODIF8207E before any other division is touched.
        if (!dBO.isLoaded()) {
            SlmException e = new SlmException("CODIF8207E", new Object[] {});
            trace.jerror("doAction", e);
            throw e;
        }
        // retrieve the type of the new default
        int type = dBO.getType();

        // make sure the VW with the same type is not default
        List<DivisionBO> boList = DivisionBO.findAllByCustomer(customerId.longValue());
        // There is one default per type and customer. Only the first current default of this type
        // is cleared, then the loop stops.
        for (DivisionBO bo : boList) {
            if (bo.getType() == type && bo.getIsDefault()) {
                bo.setIsDefault(false);
                bo.save();
                break;
            }
        }
        // set the new default VW
        dBO.setIsDefault(true);
        // Saved after the old default is cleared. If this division was already the default, it is
        // cleared and then set again.
        dBO.save();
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
