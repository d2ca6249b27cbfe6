/*
 * Decides whether catalog data is older than a configured number of days, using values from the
 * CONTROL table read through ControlHandlerBO. doAction computes the flag and
 * isCatalogVersionOutdated reports it, so doAction must run first. If doAction has not run, or
 * throws before the comparison, the getter keeps returning its initial true.
 */
package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Checks if catalog version from CONTROL table is outdated. Catalog is outdated if more days
 * than CATALOG_PERIOD have passed since its update date.
 * 
 */
public class IsCatalogVersionOutdatedAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";

    /** Whether catalog version is outdated. */
    private boolean isCatalogVersionOutdated = true;
    
    /**
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     * @throws SlmException when CONTROL data are wrong
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        ControlHandlerBO control = new ControlHandlerBO();
        // LAST_DATA_MODIFICATION wins; CATALOG_UPDATE is read only when it is null or empty.
        String catalogVersionString = control.getValue("LAST_DATA_MODIFICATION");
        if ((catalogVersionString == null) || (catalogVersionString.length() == 0)) {
            catalogVersionString = control.getValue("CATALOG_UPDATE");
        }
        if ((catalogVersionString == null) || (catalogVersionString.length() == 0)) {
            trace.jdata("doAction", "Error: CATALOG_UPDATE not in CONTROL table.");
            throw new SlmException("CODIF8012E");
        }
        Date catalogVersion = DB2Utility.parseDate(catalogVersionString);

        String catalogPeriodString = control.getValue("CATALOG_PERIOD");
        if ((catalogPeriodString == null) || (catalogPeriodString.length() == 0)) {
            trace.jdata("doAction", "Error: CATALOG_PERIOD not in CONTROL table.");
            throw new SlmException("CODDB3013E");
        }
        // A non-numeric period raises the same code, CODDB3013E, as a missing one.
        int catalogPeriod = 0;
        try {
            catalogPeriod = Integer.parseInt(catalogPeriodString);
        } catch (NumberFormatException e) {
            trace.jdata("doAction", "Error: CATALOG_PERIOD not integer.");
            throw new SlmException("CODDB3013E");
        }
        // The long literals make the day-to-millisecond product long, so it cannot overflow int.
        // For a period of 7 the limit is 604,800,000 ms: data 8 days old is outdated, while data
        // exactly 7 days old is not, since the test is strictly greater.
        isCatalogVersionOutdated = (new Date().getTime() - catalogVersion.getTime()) 
            > catalogPeriod * 24L * 3600L * 1000L;

        trace.exit("doAction");
    }

    /**
     * @return Whether catalog version is outdated.
     */
    public boolean isCatalogVersionOutdated() {
        return isCatalogVersionOutdated;
    }
}
