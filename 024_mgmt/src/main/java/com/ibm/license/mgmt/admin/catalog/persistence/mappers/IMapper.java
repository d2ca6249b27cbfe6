package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;

import java.sql.Connection;

/**
 * The interface for all mappers. Provides all the interface functionality 
 * for mapping a PersistentObject to a database.
 */
public interface IMapper
{
  static final String COPYRIGHT = 
"(C) Copyright Example Ltd 2001,2010. All rights reserved.";

  /**
   * Execute an insert using a new Connection.
   *
   * @param   aObject
   *          The PersistentObject to be persisted.
   *
   * @return  Long 
   * 		      The PersistentObject LocalOID.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown to indicate that a PersistentObject is in an 
   *       invalid state for the operation (missing required data).
   */
  public Long insert(PersistentObject aObject)
    throws PersistenceException;

  /**
   * Execute an insert using the given Connection.
   *
   * @param   aConnection
   *          The Connection to be used.
   *
   * @param   aObject
   *          The PersistentObject to be persisted.
   *
   * @return  Long 
   * 		      The inserted PersistentObject LocalOID.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown to indicate that a PersistentObject is in an 
   *       invalid state for the operation (missing required data).
   */
  public Long insert(Connection       aConnection,
                     PersistentObject aObject)
    throws PersistenceException;
    

  /**
   * This method is responsible for loading a PersistentObject
   * from a database into a PersistentObject.
   *
   * @param   oid
   *          The oid of the designated PersistentObject
   * 
   * @return  PersistentObject
   *          The PersistentObject instance.
   *          
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public PersistentObject load(Long oid) 
    throws PersistenceException;


  /**
   * This method is responsible for loading a PersistentObject
   * from a database into a PersistentObject.
   *
   * @param   oid
   *          The localOID of the designated PersistentObject
   * 
   * @return  PersistentObject
   *          The PersistentObject instance.
   *          
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public PersistentObject load(long oid) 
    throws PersistenceException;

  
  /**
   * This method is responsible for loading a PersistentObject
   * from a database into a PersistentObject.
   *
   * @param  aObject
   *         The designated PersistentObject instance.  The localOID
   *         attribute must be populated.
   * 
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public PersistentObject load(PersistentObject aObject) 
    throws PersistenceException;


  /**
   * Execute an update using a new Connection.
   *
   * @param  aObject
   *         The PersistentObject to be persisted.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public void update(PersistentObject aObject)
    throws PersistenceException;


  /**
   * Execute an update using the given Connection.
   *
   * @param  aConnection
   *         The Connection to be used.
   *
   * @param  aObject
   *         The PersistentObject to be persisted.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public void update(Connection       aConnection,
                     PersistentObject aObject)
    throws PersistenceException;


  /**
   * Execute an delete using a new Connection.
   *
   * @param oid
   *        The oid of the designated PersistentObject
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown to indicate that a PersistentObject is in an 
   *       invalid state for the operation (missing required data).
   */
  public void delete(Long oid) 
    throws PersistenceException;


  /**
   * Execute a delete using a new Connection.
   *
   * @param  localOID
   *         The localOID of the designated PersistentObject.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown if there is a database marshalling error.
   */
  public void delete(long localOID) 
    throws PersistenceException;
}
