/*
 * Builds, once per JVM, the SCP web service setup from the scpServices.xml file in the
 * configuration directory. getInstance lazily runs the private constructor. Its init parses the
 * file with ParseConfigSax and registers each stream policy with the shared
 * SlmContentStreamFactory. It then creates every enabled service class by reflection, wraps each
 * in a ServiceFactory and adds it to an SCPServiceFactoryStore. Callers read that store and two
 * maps through the getters. Any failure while loading is only traced, so the instance is still
 * returned, possibly partly filled.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.web.scp.SCPServiceFactoryStore;
import com.ibm.license.mgmt.msghandler.web.scp.ServiceFactory;
import com.ibm.license.mgmt.msghandler.web.scp.ServiceFactoryStore;
import com.ibm.license.mgmt.msghandler.web.scp.util.ClassNameUtil;
import com.ibm.license.mgmt.msghandler.web.scp.util.HttpConnectionType;
import com.ibm.license.mgmt.msghandler.web.scp.util.ParseConfigSax;
import com.ibm.license.mgmt.msghandler.web.scp.util.ServiceBeanConfig;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmContentStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.StreamPolicyBeanConfig;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ServiceConfiguration
{
  static final String COPYRIGHT=Copyright.COPYRIGHT_2007;
  
  /**
   * Created in init before the file is read; it stays null only if getting the configuration
   * location throws first.
   */
  private ServiceFactoryStore serviceFactoryStore;

	/**
	 * This map and the next are created empty in init and are not filled by this class; the
	 * getters return the same map objects rather than copies.
	 */
	private Map<String, HttpConnectionType> slmHttpInfos;

	private Map<String, SlmStreamFactory> slmContentStreamFactories;

	/**
	 * Set once by getInstance under the class lock.
	 */
	private static ServiceConfiguration uniqueInstance;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ServiceConfiguration.class);

	/**
	 * Construct service configuration
	 */
	private ServiceConfiguration()
	{
		init();
	}

	/**
	 * @return Singleton instance of ServiceConfiguration
	 */
	public final static ServiceConfiguration getInstance()
	{
		trace.entry("getInstance()");

		if (uniqueInstance == null)
			synchronized (ServiceConfiguration.class)
			{
				// Checked again inside the lock so that two threads that both saw null outside
				// still build only one instance.
				if (uniqueInstance == null)
					uniqueInstance = new ServiceConfiguration();
			}

		trace.exit("getInstance");
		return (uniqueInstance);
	}

	/**
	 * Initialize Service configuration data
	 */
	private void init()
	{
		trace.entry("init()");
		try
		{
			String confLocation = SlmRoot.getInstance().getConfFileLocation();

			serviceFactoryStore = new SCPServiceFactoryStore();
			
      String fileName = null;
			// Avoids a doubled separator: with / as separator, both /opt/conf/ and /opt/conf give
			// /opt/conf/scpServices.xml.
			if (confLocation.endsWith(File.separator))
				fileName = confLocation + "scpServices.xml";
			else
				fileName = confLocation + File.separator
						+ "scpServices.xml";
		
      slmHttpInfos = new HashMap<>();
			slmContentStreamFactories = new TreeMap<>();
			
			final ParseConfigSax pc = new ParseConfigSax();
			pc.init(fileName);
			
			// Stream policies go into the shared SlmContentStreamFactory before any service class
			// is created below.
			loadServiceStreamPolicies(pc.getStreamPolicy());
			loadServices(pc.getServices());
		}
		catch (Exception e)
		{
			trace.error(e);
		}
		trace.exit("init");

	}

	/**
	 * @return the serviceFactoryStore object
	 */
	public final ServiceFactoryStore getServiceFactoryStore()
	{
		return (serviceFactoryStore);
	}

	/**
	 * Loads all service stream policies defined in the configuration file
	 * 
	 * @param streamPolicies
	 */
	private void loadServiceStreamPolicies(Map streamPolicies)
	{
		trace.entry("loadServiceStreamPolicies(" + streamPolicies + ")");

		// Only the map's values are used; the keys are ignored.
		Iterator iterator = streamPolicies.values().iterator();
		StreamPolicyBeanConfig streamPolicyConfig;

		while (iterator.hasNext())
		{
			streamPolicyConfig = (StreamPolicyBeanConfig) iterator.next();
			// A class that fails to load yields null here, and that null is still registered under
			// the label.
			SlmContentStreamFactory.getInstance().addStreamPolicy(
					streamPolicyConfig.getLabelName(),
					getStreamPolicyForClassName(streamPolicyConfig.getClassName()));
			trace.trace("Loading stream policy {0}({1}) into contentTypeManager",
					new Object[] { streamPolicyConfig.getLabelName(),
							streamPolicyConfig.getClassName() });
		}
		trace.exit("loadServiceStreamPolicies");
	}

	/**
	 * Gets a stream policy defined in a service configuration file
	 * 
	 * @param className
	 * @return SlmStreamFactory
	 */
	private SlmStreamFactory getStreamPolicyForClassName(String className)
	{
		trace.entry("getStreamPolicyForClassName(" + className + ")");

		SlmStreamFactory toBeReturned = null;

		try
		{
			String fullyQualifiedName = null;

			// A name ClassNameUtil reports as fully qualified is used unchanged; a short name is
			// expanded by it to a full stream policy class name.
			if (ClassNameUtil.isFullyQualified(className))
				fullyQualifiedName = className;
			else
				fullyQualifiedName = ClassNameUtil.getStreamPolicyFullyQualified(className);

			// Needs an accessible no-argument constructor and a class implementing
			// SlmStreamFactory; otherwise the exception is traced and null is returned.
			toBeReturned = (SlmStreamFactory) Class.forName(fullyQualifiedName).newInstance();
		}
		catch (Exception e)
		{
			trace.error(e);
			return (null);
		}
		trace.exit("getStreamPolicyForClassName");
		return (toBeReturned);
	}

	/**
	 * Loads all services defined in the configuration file
	 * 
	 * @param services
	 */
	private void loadServices(Map services)
	{
		trace.entry("loadServices(" + services + ")");
		Iterator iterator = null;
		ServiceBeanConfig next = null;
		ServiceFactory factory = null;
		SlmService service = null;

		try
		{
			trace.entry("loadServices");
			
			iterator = services.values().iterator();
			// An exception anywhere in this loop ends it; factories already added stay in the
			// store.
			while (iterator.hasNext())
			{
				next = (ServiceBeanConfig) iterator.next();

				// Disabled entries are only traced and never reach the store.
				if (next.isEnabled() == true)
				{
					service = getServiceForClassName(next.getClassName());
					factory = new ServiceFactory(service);
					serviceFactoryStore.addServiceFactory(factory);
					trace.trace("Loaded service: {0}",next.getClassName());
				}
				else
					trace.trace("Service {0} disabled",next.getClassName());
			}
		}
		catch (Exception e)
		{
			trace.error(e);
		}
		finally
		{
			trace.exit("loadServices");
		}
		trace.exit("loadServices");
	}

	/**
	 * @return the Map of the SLM stream factories
	 */
	public final Map getSlmContentStreamFactories()
	{
		return (slmContentStreamFactories);
	}

	/**
	 * @return the Map of the HttpConnectionType entries
	 */
	public final Map getSlmHttpInfos()
	{
		return (slmHttpInfos);
	}

	/**
	 * Returns a service defined in the configuration file given the class name.
	 * 
	 * @param className
	 * @return SlmService
	 */
	private SlmService getServiceForClassName(String className)
	{
		trace.entry("getServiceForClassName(" + className + ")");

		String fullyQualifiedName = null;

		try
		{
			if (ClassNameUtil.isFullyQualified(className))
				fullyQualifiedName = className;
			else
				fullyQualifiedName = ClassNameUtil.getServiceFullyQualified(className);

			// Uses the same name resolution as for stream policies, but with the service form. Any
			// failure, including a class that is not an SlmService, is traced and leads to the
			// null return below.
			return ((SlmService) Class.forName(fullyQualifiedName).newInstance());
		}
		catch (Exception e)
		{
			trace.error(e);
		}
		SlmService toBeReturned = null;

		trace.exit("getServiceForClassName");

		return (toBeReturned);
	}
}
