package com.ibm.license.mgmt.util.properties.integration.dao;

import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.properties.dto.PropertyParameters;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * the interface for a property data access object
 */
public interface IPropertiesDAO {
  
  /**
   * Copyright
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";
  
  /**
   * create Property object. 
   * @param propertyParameters propertyParameters
   * @throws DAOException could not create property
   */
  public void create(PropertyParameters propertyParameters)
    throws DAOException;


  /**
   * Update Property.
   * @param propertyParameters  The object of Property table.
   * @throws DAOException could not update property
   */
  public void updateProperties(PropertyParameters propertyParameters)
    throws DAOException;
  
  /**
   * Update property int value. This method changes Property table integer
   * value for entry with specified id
   * @param propertyParameters PropertyParameters
   * @throws DAOException DAOException
   */
  public void updatePropertiesIntValue(PropertyParameters propertyParameters)
    throws DAOException;
  
  /**
   * Returns an iterator over properties with a given entity type,
   * selected by the given policy
   * @param entityType entityType
   * @param policy  a SelectionPolicy 
   * @return IResultIterator over the found properties.
   * @throws DAOException caused by connectivity fail.
   */
  public IResultIterator findProperties(short entityType, SelectionPolicy policy)
  throws DAOException;

  /**
   * Returns a collection of Properties ids specified by a given archive policy,
   * limited by rows
   * @param policy an ArchivePolicy 
   * @param version property version id
   * @return Collection of Long object
   * @throws DAOException caused by connectivity fail.
   */
  public Collection findPropertiesIds(ArchivePolicy policy, int version)
  throws DAOException;


  /**
   * Returns a collection of PropertyParameters objects
   * meaning properties with a given entity type and entity id
   * @param entityType entityType
   * @param entityId ComponentId
   * @param policy  a SelectionPolicy 
   * @return Collection of PropertyParameters objects.
   * @throws DAOException caused by problem with getting resource or if multiple objects with the same parameters exists.
   */
  public Collection findProperties(short entityType, long entityId, SelectionPolicy policy)
  throws DAOException;
  
  /**
   * Returns a PropertyParameters object with given secondary key.
   * meaning properties with given name,entity type and entity id.
   * @param name property name
   * @param entityType entityType
   * @param entityId entityId
   * @param startTime startTime
   * @return PropertyParameters single property.
   * @throws DAOException caused by problem with getting resource 
   */
  public PropertyParameters findPropertiesBySecondaryKey(String name, short entityType, long entityId, Timestamp startTime)
  throws DAOException;
  
  /**
   * Delete Properties by given ids
   * @param ids Collection 
   * @throws DAOException Failure to connect to database/resource
   *  or unable to perform query... 
   */
  public void delete(Collection ids)
  throws DAOException;
  
  /**
   * Returns a ResultIterator
   * meaning properties with a given entity type and entity id
   * @param entityType entityType
   * @param entityId componentId
   * @param policy  a SelectionPolicy 
   * @return IResultIterator over the found properties.
   * @throws DAOException caused by problem with getting resource or if multiple objects with the same parameters exists.
   */
  public IResultIterator findPropertiesByEntityId(short entityType, long entityId, SelectionPolicy policy)
  throws DAOException;
}
