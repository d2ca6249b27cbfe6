/*
 * Forwards every topology manager operation (persisting resources, users, groups and their
 * relations, archiving, and tree or group lookups) to a TopologyManagerService obtained from a
 * locator, passing the arguments through unchanged and wrapping each call in tracing hooks. Each
 * public method builds a JoinPoint from a static descriptor, calls the tracing aspect's before
 * advice, delegates, and then calls the after advice in a finally block, so the after advice runs
 * both on return and on exception. The static descriptors are built once in the class's static
 * initializer, which completes before any instance exists. The locator is the only per-instance
 * state and is set in the constructor.
 */
package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect;
import com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.util.dto.ArchivePolicy;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;

import java.util.Collection;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Delegate for calls received in the TopologyManager
 */
public class TopologyManagerDelegate implements ITopologyManager
{
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";
	/**
	 * Source of the service that every method delegates to. It is set in the constructor and not
	 * reassigned anywhere else, so every method relies on it being non-null.
	 */
	private TopologyManagerServiceLocator serviceLocator;

	/**
	 * Traces its own execution like the other members, using the constructor descriptor, and
	 * creates the locator between the before and after hooks.
	 */
	public TopologyManagerDelegate()
	{
		// The join point carries this object as both the executing object and the target, with no
		// arguments because the constructor takes none.
		JoinPoint point = Factory.makeJP(jpConstructor, this, this);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpConstructor, point);
			serviceLocator = null;
			// If the locator's constructor throws, the exception leaves this constructor after the
			// after hook has run, and no delegate instance is returned.
			serviceLocator = new TopologyManagerServiceLocator();
		}
		finally
		{
			// Runs in finally so the after hook pairs with the before hook even when locator
			// creation fails. Unlike the before hook, it receives only the static descriptor.
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpConstructor);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#persistResources(java.util.Collection)
	 */
	public void persistResources(Collection resourceProperties) throws TopologyManagerException
	{
		// Arguments go into the join point in declaration order so the before hook can see the
		// values passed. The descriptor tells the aspect which method this is.
		JoinPoint point = Factory.makeJP(jpPersistResources, this, this, resourceProperties);
		try
		{
			// The before hook runs before any delegation. If it throws, the service is never
			// called, but the finally block still runs the after hook.
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistResources, point);
			// A new service is fetched from the locator on each call. Any TopologyManagerException
			// or runtime exception from the service propagates unchanged, because nothing here
			// catches it.
			serviceLocator.getService().persistResources(resourceProperties);
		}
		finally
		{
			// Runs on both normal return and exception, so each before hook for this call is
			// matched by an after hook.
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistResources);
		}
	}

	/**
	 * Overload that takes a separate uuid collection alongside the properties. It has its own
	 * descriptor, jpPersistResourcesByUuids, so trace output can tell it apart from the
	 * single-argument form.
	 */
	public void persistResources(Collection uuids, Collection resourceProperties) throws TopologyManagerException
	{
		// Both collections are recorded as join point arguments, uuids first, matching the
		// parameter order in the descriptor's signature.
		JoinPoint point = Factory.makeJP(jpPersistResourcesByUuids, this, this, uuids, resourceProperties);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistResourcesByUuids, point);
			serviceLocator.getService().persistResources(uuids, resourceProperties);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistResourcesByUuids);
		}
	}

	/**
	 * Follows the same trace-and-delegate pattern as persistResources and forwards the relation
	 * collection as it is.
	 */
	public void persistResourceResourceRel(Collection resourceRels) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpPersistResourceResourceRel, this, this, resourceRels);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistResourceResourceRel, point);
			serviceLocator.getService().persistResourceResourceRel(resourceRels);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistResourceResourceRel);
		}
	}

	/**
	 * Forwards the relation entries to the service's persistResourceGroupRel. The parameter name
	 * rels is the one recorded in jpPersistResourceGroupRel's signature.
	 */
	public void persistResourceGroupRel(Collection rels) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpPersistResourceGroupRel, this, this, rels);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistResourceGroupRel, point);
			serviceLocator.getService().persistResourceGroupRel(rels);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistResourceGroupRel);
		}
	}

	/**
	 * Single-collection user overload. It shares its name with the two-argument form, but each
	 * form has its own descriptor.
	 */
	public void persistUsers(Collection userProperties) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpPersistUsers, this, this, userProperties);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistUsers, point);
			serviceLocator.getService().persistUsers(userProperties);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistUsers);
		}
	}

	/**
	 * Two-argument user overload, traced under jpPersistUsersByUuids with uuids recorded before
	 * the properties.
	 */
	public void persistUsers(Collection uuids, Collection userProperties) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpPersistUsersByUuids, this, this, uuids, userProperties);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistUsersByUuids, point);
			serviceLocator.getService().persistUsers(uuids, userProperties);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistUsersByUuids);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#persistGroups(java.util.Collection,
	 * java.util.Collection)
	 */
	public void persistGroups(Collection uuids, Collection groupProperties) throws TopologyManagerException
	{
		// The descriptor here is jpPersistGroupsByUuids, the two-argument one. Swapping it with
		// jpPersistGroups would mislabel both overloads in the trace.
		JoinPoint point = Factory.makeJP(jpPersistGroupsByUuids, this, this, uuids, groupProperties);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistGroupsByUuids, point);
			serviceLocator.getService().persistGroups(uuids, groupProperties);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistGroupsByUuids);
		}
	}

	public void persistGroups(Collection groupProperties) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpPersistGroups, this, this, groupProperties);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistGroups, point);
			serviceLocator.getService().persistGroups(groupProperties);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistGroups);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#persistGroupGroupRel(java.util.Collection)
	 */
	public void persistGroupGroupRel(Collection groupRels) throws TopologyManagerException
	{
		// Forwards the group-to-group relation collection unchanged, under its own descriptor.
		JoinPoint point = Factory.makeJP(jpPersistGroupGroupRel, this, this, groupRels);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpPersistGroupGroupRel, point);
			serviceLocator.getService().persistGroupGroupRel(groupRels);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpPersistGroupGroupRel);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#archiveOldTopologyElements(com.ibm.license
	 * .mgmt.util.dto.ArchivePolicy)
	 */
	public void archiveOldTopologyElements(ArchivePolicy archivePolicy) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpArchiveOldTopologyElements, this, this, archivePolicy);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpArchiveOldTopologyElements, point);
			// The archive policy object is passed to the service unchanged. No selection of
			// elements happens in this class.
			serviceLocator.getService().archiveOldTopologyElements(archivePolicy);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpArchiveOldTopologyElements);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#getExtendedResourceGroupTree(com.ibm.license
	 * .mgmt.util.dto.SelectionPolicy, java.util.HashMap)
	 */
	public HashMap getExtendedResourceGroupTree(SelectionPolicy policy, HashMap groups) throws TopologyManagerException
	{
		// Both the selection policy and the groups map are recorded as arguments, and the map is
		// handed to the service unchanged.
		JoinPoint point = Factory.makeJP(jpGetExtendedResourceGroupTree, this, this, policy, groups);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetExtendedResourceGroupTree, point);
			// The return value is computed before the finally block runs. The after hook sees the
			// call complete but not the returned map, because it receives only the descriptor.
			return serviceLocator.getService().getExtendedResourceGroupTree(policy, groups);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetExtendedResourceGroupTree);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#getExtendedUsers(com.ibm.license.mgmt.util
	 * .dto.SelectionPolicy)
	 */
	public HashMap getExtendedUsers(SelectionPolicy policy) throws TopologyManagerException
	{
		JoinPoint point = Factory.makeJP(jpGetExtendedUsers, this, this, policy);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetExtendedUsers, point);
			// Returns the service's map directly, without copying or checking it.
			return serviceLocator.getService().getExtendedUsers(policy);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetExtendedUsers);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#getUnderlyingGroups(long)
	 */
	public Collection getUnderlyingGroups(long nodeId) throws TopologyManagerException
	{
		// The primitive nodeId is boxed with Conversions.longObject because join point arguments
		// are held as objects. The unboxed value still goes to the service.
		JoinPoint point = Factory.makeJP(jpGetUnderlyingGroups, this, this, Conversions.longObject(nodeId));
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetUnderlyingGroups, point);
			return serviceLocator.getService().getUnderlyingGroups(nodeId);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetUnderlyingGroups);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#getResourcesForGroup(long)
	 */
	public Collection getResourcesForGroup(long nodeId) throws TopologyManagerException
	{
		// Overload that takes a single group id. It is boxed like getUnderlyingGroups and traced
		// under jpGetResourcesForGroupById.
		JoinPoint point = Factory.makeJP(jpGetResourcesForGroupById, this, this, Conversions.longObject(nodeId));
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetResourcesForGroupById, point);
			return serviceLocator.getService().getResourcesForGroup(nodeId);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetResourcesForGroupById);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager#getResourcesForGroup(java.util.Collection)
	 */
	public Collection getResourcesForGroup(Collection groupIds) throws TopologyManagerException
	{
		// Overload that takes a collection of group ids. It is traced under its own descriptor so
		// the two getResourcesForGroup forms can be told apart.
		JoinPoint point = Factory.makeJP(jpGetResourcesForGroupByIds, this, this, groupIds);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetResourcesForGroupByIds, point);
			return serviceLocator.getService().getResourcesForGroup(groupIds);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetResourcesForGroupByIds);
		}
	}

	/**
	 * One immutable descriptor per traced member, shared by all instances. Each is assigned
	 * exactly once in the static initializer below.
	 */
	private static final JoinPoint.StaticPart jpConstructor;
	private static final JoinPoint.StaticPart jpPersistResources;
	private static final JoinPoint.StaticPart jpPersistResourcesByUuids;
	private static final JoinPoint.StaticPart jpPersistResourceResourceRel;
	private static final JoinPoint.StaticPart jpPersistResourceGroupRel;
	private static final JoinPoint.StaticPart jpPersistUsers;
	private static final JoinPoint.StaticPart jpPersistUsersByUuids;
	private static final JoinPoint.StaticPart jpPersistGroupsByUuids;
	private static final JoinPoint.StaticPart jpPersistGroups;
	private static final JoinPoint.StaticPart jpPersistGroupGroupRel;
	private static final JoinPoint.StaticPart jpArchiveOldTopologyElements;
	private static final JoinPoint.StaticPart jpGetExtendedResourceGroupTree;
	private static final JoinPoint.StaticPart jpGetExtendedUsers;
	private static final JoinPoint.StaticPart jpGetUnderlyingGroups;
	private static final JoinPoint.StaticPart jpGetResourcesForGroupById;
	private static final JoinPoint.StaticPart jpGetResourcesForGroupByIds;

	// Join point descriptors handed to the tracing aspect
	static
	{
		// Descriptors are assigned in a different order from their declarations. The order does
		// not matter, because all of them are set before class initialization finishes.
		try
		{
			// Class.forName can throw a checked ClassNotFoundException, so the whole block sits in
			// a try that hands any failure to rethrow.
			Factory factory = new Factory("TopologyManagerDelegate.java",
					Class.forName("com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate"));
			// The constructor signature lists no parameters, matching the no-argument constructor.
			jpConstructor = factory.makeSJP("constructor-execution", factory.makeConstructorSig(
					"1--com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate----"), 47);
			// Each method signature string spells out the name, declaring type, parameter types
			// and names, exceptions and return type. It must match the real method, or the tracing
			// aspect will report the wrong signature.
			jpPersistResources = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistResources-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-resourceProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							57);
			jpArchiveOldTopologyElements = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-archiveOldTopologyElements-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-com.ibm.license.mgmt.util.dto.ArchivePolicy:-archivePolicy:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							135);
			jpGetExtendedResourceGroupTree = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-getExtendedResourceGroupTree-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-com.ibm.license.mgmt.util.dto.SelectionPolicy:java.util.HashMap:-policy:groups:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-java.util.HashMap-"),
							147);
			jpGetExtendedUsers = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-getExtendedUsers-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-com.ibm.license.mgmt.util.dto.SelectionPolicy:-policy:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-java.util.HashMap-"),
							158);
			jpGetUnderlyingGroups = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-getUnderlyingGroups-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-long:-nodeId:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-java.util.Collection-"),
							168);
			jpGetResourcesForGroupById = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-getResourcesForGroup-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-long:-nodeId:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-java.util.Collection-"),
							177);
			jpGetResourcesForGroupByIds = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-getResourcesForGroup-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-groupIds:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-java.util.Collection-"),
							183);
			// The two persistResources overloads differ only in the parameter list inside their
			// signature strings, which keeps their descriptors distinct.
			jpPersistResourcesByUuids = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistResources-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:java.util.Collection:-uuids:resourceProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							63);
			jpPersistResourceResourceRel = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistResourceResourceRel-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-resourceRels:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							73);
			jpPersistResourceGroupRel = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistResourceGroupRel-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-rels:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							83);
			jpPersistUsers = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistUsers-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-userProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							89);
			jpPersistUsersByUuids = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistUsers-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:java.util.Collection:-uuids:userProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							99);
			jpPersistGroupsByUuids = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistGroups-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:java.util.Collection:-uuids:groupProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							109);
			jpPersistGroups = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistGroups-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-groupProperties:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							115);
			jpPersistGroupGroupRel = factory
					.makeSJP(
							"method-execution",
							factory.makeMethodSig(
									"1-persistGroupGroupRel-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate-java.util.Collection:-groupRels:-com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException:-void-"),
							125);
		}
		catch (Throwable thrown)
		{
			// rethrow never returns, so the throw keyword only tells the compiler that this path
			// ends. The escaping throwable fails class initialization, and anything that is not an
			// Error surfaces as ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable unchanged, checked or not
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so the original throwable is thrown as it is.
		// Callers infer T as RuntimeException, which lets checked exceptions escape without a
		// throws clause.
		throw (T) thrown;
	}
}
