/*
 * Always returns a fresh DB2HWScanConfDAO, so callers depend only on the IHWScanConfDAO contract.
 */
package com.ibm.license.mgmt.core.admin.integration.dao;

import com.ibm.license.mgmt.core.admin.integration.dao.db2.DB2HWScanConfDAO;

public class HWScanConfDAOFactory {

  public static final String COPYRIGHT =
      "(C) Copyright Sample Vendor Ltd 2001,2010. All rights reserved."; 

  public static IHWScanConfDAO getHWScanConfDAO() {
      return new DB2HWScanConfDAO();
  }
}
