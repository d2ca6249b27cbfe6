package com.ibm.license.mgmt.util.properties.business;

import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.properties.dto.PropertyParameters;
import com.ibm.license.mgmt.util.properties.exceptions.PropertiesManagerException;

import java.util.Collection;
import java.util.HashMap;

/**
 * Contract for reading, archiving and persisting entity properties. The collections and maps are
 * raw types, so their element types are fixed only by the documentation below.
 */
public interface IPropertiesManager {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Valid values for the entityType arguments, numbered 1 to 11. Other shorts are outside the
	 * documented contract.
	 */
	short ENTITY_TYPE_COMPLIANCE    = 1;
	short ENTITY_TYPE_ENDUSER       = 2;
	short ENTITY_TYPE_GROUP         = 3;
	short ENTITY_TYPE_LIC_STAT      = 4;
	short ENTITY_TYPE_LICENSE       = 5;
	short ENTITY_TYPE_PRICMODEL     = 6;
	short ENTITY_TYPE_QUOTA         = 7;
	short ENTITY_TYPE_QUOTA_STAT    = 8;
	short ENTITY_TYPE_RESOURCE      = 9;
	short ENTITY_TYPE_ASSET         = 10;
	short ENTITY_TYPE_USE_SESSION   = 11;
	
	/**
	 * 
	 * This method returns a HashMap of properties in form of Properties objects 
	 * according to given Entity type and selection rules described in Selection Policy.
	 * 
	 * @param entityType has to be one of ENTITY_TYPE* values.
	 * @param policy - Selection Policy describing what properties should be included and 
	 * what properties should be excluded from the result list  
	 * @return HashMap of Properties objects (with key being String, value being Properties)
	 * @throws PropertiesManagerException
	 */ 	
	HashMap getPropertiesTrees(short entityType, SelectionPolicy policy) throws PropertiesManagerException;

	/**
	 * This method returns hashmap of properties in form of Properties objects for entity with 
	 * @param entityType ( has to be one of ENTITY_TYPE* values) and given id.
	 * @param policy is police for getting data 
	 * @return HashMap of Properties objects (with key being String, value being Properties)
	 * @throws PropertiesManagerException
	 */
	HashMap getPropertiesTrees(short entityType, long entityId,
			SelectionPolicy policy) throws PropertiesManagerException;
	
	/**
	 * This method archives old properties for archived entities given as a parameter. Archived entities are
	 * defined in ArchivePolicy object.
	 * @param policy
	 * @throws PropertiesManagerException
	 */
	void archiveOldProperties(ArchivePolicy policy)
			throws PropertiesManagerException;
	
	/**
	 * Load properties according to given entity and properties policy. 
	 * @param entityType must be specified.
	 * @param entityId must be specified.
	 * @param policy of properties loading. Must be specified. see @com.ibm.license.mgmt.util.dto.SelectionPolicy
	 * @return Collection of properties that match the policy for requested entity
	 * @throws PropertiesManagerException when any problem occurs
	 */
	Collection loadProperties(short entityType, long entityId,
			SelectionPolicy policy) throws PropertiesManagerException;
	
	/**
	 * 
	 * This method persists given Properties objects. Properties have all information about entity
	 * to which let links them to the entity
	 * 
	 * @param col Properties objects 
	 * @throws PropertiesManagerException
	 */
	void persistProperties(Collection col)
			throws PropertiesManagerException;
	
	/**
	 * Persists the given collection. The raw Collection type does not enforce any element type.
	 */
	void persistPropertyParameters(Collection col) 
	throws PropertiesManagerException;

	/**
	 * Updates the int value held by a single PropertyParameters. Implementations must use this
	 * method name exactly as it is spelled.
	 */
	void updatetPropertyParametersIntValue(PropertyParameters collPropertyParameters) 
	throws PropertiesManagerException;
	
}
