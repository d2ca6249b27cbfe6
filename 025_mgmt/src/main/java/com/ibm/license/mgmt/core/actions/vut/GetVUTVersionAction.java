package com.ibm.license.mgmt.core.actions.vut;

import com.ibm.license.mgmt.bl.VUTBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Gets version of the VUT 
 * 
 */
public class GetVUTVersionAction extends AbstractAction
{
  /** File copyright string. */
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";   

  /** Version of the VUT */
  private Date vutVersion = null;
  
  /**
   * This method is used to get the VUT version from the database.
   * 
   * @return The VUT version in the database
   * @throws SlmException If no VUT version is found
   */
  private Date getVUTVersionFromDB() throws SlmException
  {
	  Date vutVersion;
	  // Retrieve VUT version from the DB
	  vutVersion = VUTBO.getVUTVersion();
	  // A missing version becomes an SlmException here, so this method never returns null.
	  if(vutVersion==null)
	  {
	    throw new SlmException("CODIF8011E");
	  }
	  return vutVersion;
  }
  
  
	/*
	 * (non Javadoc)
	 * 
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
  /**
   * This method is used to get the VUT version
   * 
   * @throws SlmException If no VUT version is found 
   */
  @Override
  protected void doAction() throws SlmException
  {
    trace.entry("doAction");

    // Get VUT version
	vutVersion = getVUTVersionFromDB();
	
	trace.exit("doAction");
  }
  
  /**
   * Returns the version of the VUT
   * 
   * @return the version of the VUT
   */
  public Date getVUTVersion()
  {
	trace.entry("getVUTVersion");
	trace.exit("getVUTVersion");
	// Null until doAction has completed once without an exception.
	return this.vutVersion;
  }
}
