package com.ibm.license.mgmt.util.properties.integration.dao;

import com.ibm.license.mgmt.util.properties.integration.dao.db2.DB2PropertiesDAO;

/**
 * the factory of properties DAO instances
 */

public class PropertiesDAOFactory {
  /**
   * Copyright
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";
  
  /**
   * Constructs and returns properties DAO instance
   * @return IPropertiesDAO
   */
  public static IPropertiesDAO getPropertiesDAO() {
    // Every call builds a new DB2PropertiesDAO, so callers never share an instance.
    return new DB2PropertiesDAO();

  }

  /**
   * This keeps the class static-only.
   */
  private PropertiesDAOFactory() {}
  
}
