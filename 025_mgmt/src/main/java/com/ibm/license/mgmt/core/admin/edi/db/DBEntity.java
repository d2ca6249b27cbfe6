package com.ibm.license.mgmt.core.admin.edi.db;

import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

/**
 * An entity that can be read from and written to the database.
 */
public interface DBEntity {

  /**
   * @return the entity type name, e.g. "Division"
   */
  String getName();

  /**
   * @return the name of the organization the entity belongs to
   */
  String getCustomerName();

  /**
   * Reads the entity with the given id.
   */
  void load(long oid, DBHome home) throws EdiException;

  /**
   * Writes the entity.
   */
  void save(DBHome home) throws EdiException;
}
