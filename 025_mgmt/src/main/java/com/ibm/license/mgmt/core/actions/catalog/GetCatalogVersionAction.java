package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Action used for getting version of current software catalog.
 */
public class GetCatalogVersionAction extends AbstractAction {

  static final String COPYRIGHT = 
                        "(C) Copyright IBM Corporation 2001,2010. " + 
						"All rights reserved.";

  /**
   * Current catalog version.
   */
  private Date catalogVersion = null;
  
  /**
   * Current database instance id.
   */
  private String databaseInstanceId;
  
  /**
   * Current database instance name
   */
  private String databaseInstanceName;
  
 
  /*
   * (non-Javadoc)
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction");
    
    // read catalog version from DB
    ControlHandlerBO control = new ControlHandlerBO();
    // LAST_DATA_MODIFICATION takes priority. CATALOG_UPDATE is used only when it is null or empty.
    String catalogVersionString = control.getValue("LAST_DATA_MODIFICATION");
    if (catalogVersionString == null || catalogVersionString.length() == 0) {
      catalogVersionString = control.getValue("CATALOG_UPDATE");
    }
    if (catalogVersionString == null || catalogVersionString.length() == 0) {
      trace.jdata("doAction", "Error: CATALOG_UPDATE not in CONTROL table.");
      // Reaching here means both keys are missing or empty, although the trace text names only
      // CATALOG_UPDATE.
      throw new SlmException("CODIF8012E");
    }
    
    // Only a non-empty value reaches the parser.
    catalogVersion = DB2Utility.parseDate(catalogVersionString);
    
    // read database instance id and name
    databaseInstanceId = control.getValue("DATABASE_INSTANCE_ID");
    databaseInstanceName = control.getValue("DATABASE_INSTANCE_NAME");
    
    trace.exit("doAction");
  }

 /**
  * Returns current catalog version. 
  * @return current catalog version
  */
  public Date getCatalogVersion() {
    return catalogVersion;
  }

  /**
   * Returns current database instance id.
   * @return current database instance id
   */
  public String getDatabaseInstanceId() {
    return databaseInstanceId;
  }

  /**
   * Returns current database instance name.
   * @return current database instance name
   */
  public String getDatabaseInstanceName() {
    return databaseInstanceName;
  }
  
}
