package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Action that reads the catalog version from CONTROL table.
 * 
 */
public class GetCatalogVersionAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * date and time of last catalog modification (data modification)
     */
    private Date catalogVersion = null;

    /**
     * <code>databaseInstanceId</code>
     */
    private String databaseInstanceId;

    /**
     * <code>databaseInstanceName</code>
     */
    private String databaseInstanceName;

    /**
     * Get catalog version from CONTROL table and transform it into a <code>Date</code> object.
     * 
     * @throws SlmException
     *         can be thrown for the following reasons:<br>
     *         <code>CODIF8012E</code> - Catalog version date not found.
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        String catalogUpdate = null;

        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        // get current date and time of last catalog modification (data modification)
        catalogUpdate = controlHandlerBO.getValue("LAST_DATA_MODIFICATION");
        // An empty value counts as missing, so CATALOG_UPDATE is used when LAST_DATA_MODIFICATION
        // is absent or blank.
        if (catalogUpdate == null || catalogUpdate.length() == 0) {
            // fall back to the catalog update time
            catalogUpdate = controlHandlerBO.getValue("CATALOG_UPDATE");
        }
        // The version comes from whichever of the two keys has a non-empty value.
        if (catalogUpdate != null && catalogUpdate.length() != 0) {
            catalogVersion = DB2Utility.parseDate(catalogUpdate);
            // The instance id and name are read only after a version was found, and either may
            // still be null.
            databaseInstanceId = controlHandlerBO.getValue("DATABASE_INSTANCE_ID");
            databaseInstanceName = controlHandlerBO.getValue("DATABASE_INSTANCE_NAME");
        } else {
            // The same message is logged when both keys are missing, not just CATALOG_UPDATE.
            trace.jdata("doAction", "Error: CATALOG_UPDATE not in CONTROL table.");
            throw new SlmException("CODIF8012E");
        }
        trace.exit("doAction");
    }

    /**
     * Gets version of catalog
     * 
     * @return Date catalogVersion
     */
    public Date getCatalogVersion() {
        return catalogVersion;
    }

    /**
     * @return Returns the databaseInstanceId.
     */
    public String getDatabaseInstanceId() {
        return databaseInstanceId;
    }

    /**
     * @return Returns the databaseInstanceName.
     */
    public String getDatabaseInstanceName() {
        return databaseInstanceName;
    }

}
