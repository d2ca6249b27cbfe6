package com.ibm.license.mgmt.configmgr.integration.dao;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The IConfigurationDAO interface is an example of the Data Access Object
 * pattern to separate the representation of the data used by the business
 * objects from the implementation of how that data is stored.
 * 
 * The objects implementing this interface are independent of the backend data
 * store. Hence, the code does not use SQL specific terms such as tables and
 * columns.
 */
public interface IConfigurationDAO {

    /**
     * Fields declared in an interface are implicitly public, static and final. Every method here
     * declares DAOException, so callers must handle store failures on each call. Results come back
     * as raw Collection, List or HashMap types, so callers cast the elements themselves.
     * getConfKeyMetaInfo is overloaded: the String form returns a Collection, and the
     * ConfKeyValueProperties form returns a List filtered by key name, agent version and unit.
     * getConfigurationForUnderlyingNodes also has an overload that adds a version date. The
     * deleteConfKeyReferences methods clear value references to a key definition, so per their own
     * notes they belong before the definition itself is deleted. The setStateOf methods take the
     * new valid value as a short and apply it to every resource or group in the given collection.
     */
    static final String COPYRIGHT =
    		"(C) Copyright Sample Vendor Ltd. 2001,2012." +
    		" All rights reserved.";

    /**
     * Returns the details of a configuration entry
     * 
     * @param resourceId
     *            The unique identifier of a managed resource.
     * @param name
     *            The name of the configuration key.
     * @return A collection with the details of the configuration entry.
     */
    Collection getConfiguration(final long resourceId, final String name)
        throws DAOException;

    /**
     * Returns the modified configuration of a group of resources with respect
     * to a date
     * 
     * @param id
     *            The unique identifier of the group.
     * @param modifiedSince
     *            The date since the modification.
     * @return HashMap with the details of the requested resources.
     */
    HashMap getModifiedConfigurationForGroupResources(final long id,
        final Date modifiedSince) throws DAOException;

    /**
     * Returns the metadata for the input configuration key.
     * 
     * @param name
     *            The name of the configuration key.
     * @return A collection with the details of the configuration key.
     */
    Collection getConfKeyMetaInfo(final String name)
            throws DAOException;

    /**
     * Returns the configuration keys defined on the resources underlying a group.
     *
     * @param id
     *            The unique identifier of the group for which you want to
     *            retrieve its configuration.
     * @return A collection with an entry for each configuration key.
     */
    Collection getConfigurationForUnderlyingNodes(final long id)
        throws DAOException;
    
    
    /**
     * Returns the configuration keys defined on the resources underlying a group.
     *
     * @param id
     *            The unique identifier of the group for which you want to
     *            retrieve its configuration.
     * @param version
     *            The version date.
     * @return A collection with an entry for each configuration key.
     */
    Collection getConfigurationForUnderlyingNodes(final long id, 
    		final Date version) throws DAOException;
    
    /**
     * Sets the value of a specific configuration key for a given resource/group.
     *
     * @param confKeyValue
     *            Defines the properties of the configuration key.
     *            
     */
    void setConfKeyValue(final ConfKeyValueProperties confKeyValue)
        throws DAOException;

    /**
     * Changes the status of a configuration key.
     *
     * @param confKeyValue
     *            Defines the properties of the configuration key.
     *            
     */
    void setConfKeyValueState(final ConfKeyValueProperties confKeyValue)
        throws DAOException;
 
    
    /**
     * Removes a configuration key.
     *
     * @param name
     *            The name of the configuration key.
     * @param topoNode
     *            Defines properties of the resource/group for which the key
     *            is being removed.
     */
    void deleteConfKey(final String name, final TopologyNodeProperties topoNode)
        throws DAOException;

    /**
     * Returns the value of a configuration key
     *
     * @param name
     *            The name of the configuration key.
     * @param applyTo
     *            The resource/group for which you want to apply the value.
     * @return The value of the configuration key.
     */
    String getConfKeyValue(final String name,
        final TopologyNodeProperties applyTo) throws DAOException;

    /**
     * Returns the metadata for a configuration key.
     *
     * @param thisConfKeyValue
     *            <code>ConfKeyValueProperties</code> object to filter by
     *            configuration key name, version of agent and unit.
     * @return The metadata of a configuration key.
     */
    List getConfKeyMetaInfo(final ConfKeyValueProperties thisConfKeyValue)
            throws DAOException;

    /**
     * Returns all the non modified configuration keys of a set of resources.
     *
     * @param applyTo
     *            The resources for which you want to apply the value.
     * @return HashMap of the non modified configuration keys.
     */
    HashMap getNonModifiedConfKeys(final TopologyNodeProperties[] applyTo)
            throws DAOException;

    /**
     * Returns the effective configuration of a resource.
     * 
     * @param resourceId
     *            The unique identifier of a resource.
     * @param version
     *            The version of the Agent.
     * @return
     *  A collection with the effective configuration.
     */
    Collection getEffectiveConfiguration(final long resourceId,
        final String version) throws DAOException;
    
    /**
     * This function returns the effective configuration of the resources
     * underlying a specified group. For each configuration key,
     * only the one, if any, defined at this lowest level is passed on.
     *
     * @param resourceId
     *            The unique identifier of the node for which you
     *            want to retrieve its effective configuration.
     *
     * @return
     *      A collection with the effective configuration.
     */
     Collection getEffectiveConfigurationForUnderlyingNodes(
         final long resourceId) throws DAOException;
     
     /**
      * Changes the valid attribute of configuration keys defined at resources
      * in a given list.
      * 
      * @param confKeyName
      *            The name of the configuration key.
      * @param resources
      *            List of resources for which the valid attribute will be 
      *            changed.
      * @param valid
      *            Value of the new valid attribute.
      */
     void setStateOfConfKeyValuesOfLowerResources(final String confKeyName, 
    		 final Collection resources, final short valid) 
    		 throws DAOException;

     /**
      * Deletes references from configuration values to the configuration key 
      * definition. The deletion will be applied to all the configuration 
      * key values defined at the given resources. This way, the 
      * configuration key definition can be safely deleted since no 
      * orphaned references exist.
      * 
      * @param confKeyName
      *            The name of the configuration key.
      * @param resources
      *            List of resources whose references will be deleted.
      */
      void deleteConfKeyReferencesDefinedForResources(
    		  final String confKeyName, final Collection resources) 
    	  	  throws DAOException;
      
      /**
       * Changes the valid attribute of configuration keys defined at groups
       * in a given list.
       * 
       * @param confKeyName
       *            The name of the configuration key.
       * @param groups
       *            List of groups for which the valid attribute will be 
       *            changed.
       * @param valid
       *            Value of the new valid attribute.
       */
      void setStateOfConfKeyValuesOfLowerNodes(final String confKeyName, 
     		 final Collection groups, final short valid) throws DAOException;
      
      /**
       * Deletes references from configuration values to the configuration key 
       * definition. The deletion will be applied to all the configuration 
       * key values defined at the lower levels of the given configuration 
       * hierarchy. This way, the configuration key definition can be safely 
       * deleted since no orphaned references exist.
       * 
       * @param confKeyName
       *            The name of the configuration key.
       * @param nodes
       *            List of nodes whose references will be deleted.
       */
       void deleteConfKeyReferencesDefinedAtLowerNodes(
     		  final String confKeyName, final Collection nodes) 
     	  	  throws DAOException;

}
