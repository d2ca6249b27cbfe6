package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

/**
 * The interface for providing statements for ResultSet-based 
 * collections.
 */
public interface IStatementSource
{
  /**
   * Provides the SQL statement for retrieving a ResultSet.
   *
   * @return  The SQL statement.
   */
  public String sqlStatement();
  
  
  /**
   * Provides the parameters for binding, as needed.
   *
   * @return  An array of parameters.
   */
  public Object[] parameters(); 
}
