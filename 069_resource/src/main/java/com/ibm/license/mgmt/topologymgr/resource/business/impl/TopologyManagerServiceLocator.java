/*
 * Supplies the TopologyManagerService used by the delegate and creates a new instance on every
 * getService call. Both the constructor and getService are wrapped in the same before and after
 * tracing hooks as the delegate's methods. It keeps no instance fields; its two static descriptors
 * are built once in the static initializer.
 */
package com.ibm.license.mgmt.topologymgr.resource.business.impl;

import com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 
 * Service locator for requests received in the TopologyManager
 */
public class TopologyManagerServiceLocator
{
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";
	public TopologyManagerServiceLocator()
	{
		// The constructor does nothing but trace itself. The after hook runs in finally even if
		// the before hook throws.
		JoinPoint point = Factory.makeJP(jpConstructor, this, this);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpConstructor, point);
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpConstructor);
		}
	}

	public TopologyManagerService getService()
	{
		JoinPoint point = Factory.makeJP(jpGetService, this, this);
		try
		{
			TracingAspect.aspectOf()
					.ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(jpGetService, point);
			// Each call builds a new service, so nothing is cached between callers, and the
			// service's construction runs once per delegated request.
			return new TopologyManagerService();
		}
		finally
		{
			TracingAspect.aspectOf()
					.ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(jpGetService);
		}
	}
	
	/**
	 * Descriptors for the two traced members, assigned once during class initialization.
	 */
	private static final JoinPoint.StaticPart jpConstructor;
	private static final JoinPoint.StaticPart jpGetService;
	// Join point descriptors handed to the tracing aspect
	static
	{
		try
		{
			Factory factory = new Factory("TopologyManagerServiceLocator.java",
					Class.forName("com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerServiceLocator"));
			jpConstructor = factory.makeSJP("constructor-execution", factory.makeConstructorSig(
					"1--com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerServiceLocator----"), 31);
			jpGetService = factory.makeSJP("method-execution", factory.makeMethodSig(
					"1-getService-com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerServiceLocator----com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerService-"), 38);
		}
		catch (Throwable thrown)
		{
			// A failure here, such as Class.forName not finding the class, aborts class
			// initialization through rethrow.
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable unchanged, checked or not
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
