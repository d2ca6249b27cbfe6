package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedGroupProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedGroupResourceRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedResourceGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ExtendedResourceProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IResourceDAO;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.ResourceDAOFactory;
import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.util.Collection;
import java.util.HashMap;

/**
 *
 * This service provides a single point of access to handle the topology
 * information about all the resources, groups and users which have been measured
 * in your company and the hierarchical topology relationships between them
 * that form the tree shaped collection of topologies for each measured article.
 *
*/

public class TopologyManagerService implements ITopologyManager
{
    /**
     * COPYRIGHT is a String constant, its value is composed of two lines, which are given separately for clarity.  
     */
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. " +
  "All rights reserved.";

  /**
   * The tracer is shared by all instances. Here it only records relations skipped during linking.
   */
  private static final ITracer tracer = LoggingHandler.getInstance().getTracer
  		(TopologyManagerService.class);
  
  /**
   * Group manager.
   */
  private GroupManager groupManager;
  /**
   * Resource manager.
   */
  private ResourceManager resourceManager;
  /**
   * User manager.
   */
  private UserManager userManager; 
  
  /**
   * Constructor.
   */
  public TopologyManagerService()
  {
    // Each service instance creates and owns its own group, resource and user managers. All
    // delegate methods below go through these instances.
    groupManager = new GroupManager();
    resourceManager = new ResourceManager();
    userManager = new UserManager();
  }  

  /**
   * Joins the resource-group relations selected by policy onto the already loaded groups and
   * resources, both maps keyed by Long id. Both maps are changed in place, and the returned map is
   * the same resources object that was passed in.
   */
  private HashMap linkGroupsToResources(SelectionPolicy policy,
    HashMap groups, HashMap resources) throws TopologyManagerException
  {    
    IResultIterator resGroupRelIterator = null;
    try
    {
      IResourceDAO resourceDAO = ResourceDAOFactory.getResourceDAO();
      resGroupRelIterator = resourceDAO.findResourceGroupRels(policy);
      while (resGroupRelIterator.hasNext())
      {        
        ResourceGroupRelProperties resGroupRel = 
          (ResourceGroupRelProperties)resGroupRelIterator.next();
        long groupId = resGroupRel.getGroupId();
        // The lookup key must be a Long, because a Long never equals an Integer or other boxed
        // type. If the maps were keyed differently, every lookup would miss and every relation
        // would be traced as inconsistent.
        ExtendedGroupProperties group = (ExtendedGroupProperties)groups.get
          (new Long(groupId));
        long resourceId = resGroupRel.getResourceId();
        ExtendedResourceProperties resource = (ExtendedResourceProperties)
          resources.get(new Long(resourceId));
        // A relation is linked only when both ends were loaded into the maps. A relation whose
        // group or resource was not loaded is only traced and skipped, so the loop never fails on
        // it.
        if((group != null) && (resource != null))
        {
          // The link is written in both directions with the same start and end time. Each resource
          // then lists its groups and each group lists its resources, and the two views always
          // agree for one relation.
          resource.addGroup(new ExtendedResourceGroupRelProperties
            (group, resGroupRel.getStartTime(), resGroupRel.getEndTime()));
          group.addResource(new ExtendedGroupResourceRelProperties
            (resource, resGroupRel.getStartTime(), 
            resGroupRel.getEndTime()));
        }
        else
        {
          tracer.trace("linkGroupsToResources", 
              "Inconsistent node group relation");
        }
      }
      // This closes the iterator on the normal path before returning.
      resGroupRelIterator.close();
      // Clearing the reference stops the finally block from closing the iterator a second time.
      resGroupRelIterator = null;
      
      return resources;
    }
    catch(ResultIteratorException rie)
    {
      // Iterator failures leave this method only as TopologyManagerException, with the cause kept.
      throw new TopologyManagerException(rie);
    }
    catch(DAOException e)
    {
      throw new TopologyManagerException(e);
    }
    finally
    {
      // The reference is non-null here only when the DAO lookup or the loop threw after the
      // iterator was opened. This closes it on the failure path.
      if(resGroupRelIterator != null)
      {
        resGroupRelIterator.close();
      }
    }
  }

  /**
   * Persists a collection of newly discovered resources.
   * If any resource already exists in the database, it will NOT be persisted.
   * If the underlying data store determines the resource already exists, whether by uuid, or by
   * loadBalancerFingerprint, or the HostName/PhysicalMemory combination, then the resource will NOT be persisted.
   *
   * @param resourceProperties a collection of ResourceProperties of the new resources
   */
  public void persistResources(Collection resourceProperties) 
  throws TopologyManagerException
  {
    resourceManager.persistResources(resourceProperties);
  }

  /**
   * Persists a collection of newly discovered resources, assigning the associated uuids.
   * If any resource already exists in the database, it will NOT be persisted.
   * If the underlying data store determines the resource already exists, whether by uuid, or by
   * loadBalancerFingerprint, or the HostName/PhysicalMemory combination, then the resource will NOT be persisted.
   *
   * @param uuids a collection of the String representation of the UUIDs of the new resources to persist.
   * @param resourceProperties a collection of ResourceProperties of the new resources
   *
   * @throws IllegalArgumentException if the number of uuids does not equal to the number of resource properties or if there is a null uuid.
   *
   */
  public void persistResources(Collection uuids, Collection resourceProperties)
  throws TopologyManagerException
  {
	  resourceManager.persistResources(uuids, resourceProperties);
  }

  /**
   * Persists a resource dependency relationship with resources involved,
   * start and end time.
   *
   * @param resourceRels a Collection of Resource Relationship.
   */  
  public void persistResourceResourceRel(Collection resourceRels)
  throws TopologyManagerException
  {
    resourceManager.persistResourceResourceRel(resourceRels);
  }

  /**
   * Persists a resource membership relationship with resource, group involved,
   * start and end time.
   *
   * @param rels a Collection of ResourceGroupRel.
   */  
  public void persistResourceGroupRel(Collection rels)
  throws TopologyManagerException
  {
	  resourceManager.persistResourceGroupRel(rels);
  }

  /**
   * Persists a collection of newly discovered users, assigning the associated uuids.
   * If any user already exists in the database, it will NOT be persisted.
   * Only non-private attributes should be persisted.
   * ANY uuid identifying an existing user in the database will be rejected
   * 
   * @param uuids a collection of the String representation of the UUIDs of the new users to persist.
   * @param userProperties a collection of UserProperties of the new users
   *
   * @throws IllegalArgumentException if the number of uuids does not equal to the number of user properties 
   * or there is a null uuid.
   *
   */  
   public void persistUsers(Collection uuids, Collection userProperties)
  throws TopologyManagerException
  {
	  userManager.persistUsers(uuids, userProperties);
  }

  /**
   * Persists a collection of newly discovered users. 
   * If any user with the same uuid already exists in the database, it will NOT be persisted.
   * Only non-private attributes should be persisted.
   * If the data store determines that a user or a user from the same identity domain with the same 
   * distinguished name already exists in the database, it will NOT be persisted.
   * 
   * @param userProperties a collection of UserProperties.
   * 
   */
  public void persistUsers(Collection userProperties)
  throws TopologyManagerException
  {
	  userManager.persistUsers(userProperties);
  }
  

  /**
   * Persists a collection of newly discovered groups.
   * If any group already exists in the database, it will NOT be persisted.
   *
   * @param groupProperties a collection of GroupProperties of the new groups
   *
   */
  public void persistGroups(Collection groupProperties)
  throws TopologyManagerException
  {
    groupManager.persistGroups(groupProperties);
  }

  /**
   * Persists a collection of newly discovered groups, assigning the associated uuids.
   *
   * @param uuids a collection of the String representation of the UUIDs of the new groups to be persisted
   * @param groupProperties a Collection of GroupProperties of the new Groups
   *
   * @throws IllegalArgumentException if the number of uuids does not equal to the number of group properties 
   * or there is a null uuid.
   */
  public void persistGroups(Collection uuids, Collection groupProperties)
  throws TopologyManagerException
  {
	  groupManager.persistGroups(uuids, groupProperties);
  }

  /**
   * Persists a containment dependency relationship between groups with
   * start and end time.
   *
   * @param groupRels a Collection of Group Relationship.
   */
  public void persistGroupGroupRel(Collection groupRels)
  throws TopologyManagerException
    {
	  groupManager.persistGroupGroupRel(groupRels);
  }

  /**
   * Archives old groups, resources, users and their membership relationships.
   * If old groups, resources or users (and their membership relationships)
   * are present in the database, this operation will disable all the aged
   * groups, resources or users (and their membership relationships).
   * The aging of groups, resources and users is defined in the given
   * ArchivePolicy object.
   *
   * @param archivePolicy a reference to the archivePolicy defining the archive operation.
   */  
  public void archiveOldTopologyElements(ArchivePolicy archivePolicy)
  throws TopologyManagerException
  {
    // The three archive steps run in a fixed order: resources, then groups, then users. If one
    // step throws, the later steps do not run, and this method does not undo the steps already
    // done.
    resourceManager.archiveOldResources(archivePolicy);
    groupManager.archiveOldGroups(archivePolicy);
    userManager.archiveOldUsers(archivePolicy); 
  }

  /**
   *
   * Retrieves information about all groups and resources members of those groups
   * which meets in some way the selection criteria specified in policy. 
   * These resources and their attributes
   * will be collected by the caller and returned to the client in order to compute
   * and return value of metrics and SLA policies evaluation requested for these
   * resource and groups
   * 
   * @param policy the SelectionPolicy object that contains the selection criteria to be used
   *     for selecting the groups and resources.
   * @param groups a HashMap in which a reference to all of the extended groups returned
   *     will be put, using the group HubId number as a key and the ExtendedGroupProperties
   *     object as an entry. May be null.
   *
   * @return a HashMap where each entry uses the resource HubId number as a key,
   *     and an ExtendedResourceProperties object as an entry. The elements
   *     of the HashMap are the extended resources meeting with criteria
   *     specified in the policy. Each entry contains also a set of
   *     groups, which are connected to each resource.
   */
  public HashMap getExtendedResourceGroupTree(SelectionPolicy policy,
    HashMap groups) throws TopologyManagerException
  {
	  try
	  {
		  HashMap resources = null;
		  HashMap localGroups = null;
		  // Resources and groups must both be loaded before linking, because the link step only
		  // finds entries already present in these two maps.
		  resources = resourceManager.getExtendedResources(policy);
		  localGroups = groupManager.getExtendedGroups(policy);
	      // The reassignment keeps the same map object, since linkGroupsToResources returns its
	      // resources argument.
	      resources = linkGroupsToResources(policy,localGroups,resources);
	      // The groups argument may be null, and then the linked groups are not handed back. The
	      // copy happens after linking, so the caller receives groups that already hold their
	      // resources. putAll replaces any caller entry with the same key.
	      if (groups != null) {
	    	  // If any earlier step threw, this line is never reached and the caller's groups map
	    	  // stays unchanged.
	    	  groups.putAll(localGroups);
	      }      
	      return resources;
	  } catch (ITAMException e) {
		  throw new TopologyManagerException(e);
	  }
  }

  /**
   * Retrieves information about all users which meets in some way the selection 
   * criteria specified in policy. Users will be hold in a HashMap
   * with the Hub id as a key and an
   * ExtendedUserProperties object as an entry.
   *
   * @param policy the SelectionPolicy object that contains the selection criteria to be used
   *     for selecting the users.
   * @return  a HashMap where each entry uses the user HubId number as a key,
   *     and an ExtendedUserProperties object as an entry.
   *
   */
	public HashMap getExtendedUsers(SelectionPolicy policy)
			throws TopologyManagerException
	{
	  try
	  {
		  HashMap users = null;
		  users = userManager.getExtendedUsers(policy);
		  return users;
	  } catch (ITAMException e) {
		  throw new TopologyManagerException(e);
	  }
	}
 
  /**
   * Finds all underlying groups - groups being members of a group selected by the group node id. These groups
   * may be used in order to find licensable resources for a given group of customer's hierarchy. 
   *      
   * @param nodeId the group node id which is used as selection criteria for underlying groups
   *        
   * @return  a Collection of GroupIDs of underlying groups containing members of the group selected 
   *          by nodeId in their submembers 
   */
  public Collection getUnderlyingGroups(long nodeId)
  throws TopologyManagerException
  {
   return groupManager.getUnderlyingGroups(nodeId);
  }

  /**
   * Finds all licensable resources of a given group of customer's hierarchy. This method may be used 
   * for calculating usage entitlement of groups which are members of a hierarchy. 
   * 
   * @param nodeId the node id of the group for which licensable resources should be returned
   *      
   * @return  a collection of ResourceProperties objects of all resources which are licensable members of the group 
   *          selected by nodeId. 
   */
  public Collection getResourcesForGroup(long nodeId)
  throws TopologyManagerException
  {
	  return resourceManager.getResourcesForGroup(nodeId);
  }

  /**
   * Find all licensable resources for a given set of customer's hierarchy groups. 
   *      
   * @param groupIds a Collection of group IDs whose resources may be licensable.
   *        
   * @return  a Collection of ResourceProperties objects of all resources which are members of the groups in the input list, or any of their 
   *           members at any layer. 
   */
  public Collection getResourcesForGroup(Collection groupIds)
  throws TopologyManagerException
  {
    return resourceManager.getResourcesForGroup(groupIds);
  }
}
