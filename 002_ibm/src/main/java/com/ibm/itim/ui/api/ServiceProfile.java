package com.ibm.itim.ui.api;

import com.ibm.itim.ui.exception.ITIMUIException;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public interface ServiceProfile extends ObjectProfile
{		
		//
		// Service Type Instance Configuration
		//
		
		String HR_FEED="com.ibm.itim.remoteservices.ResourceProperties.HRFEED";
		/**
		 * Unlike HR_FEED and DORMANT_ACCOUNT_SUPPORT, this is a bare name rather than a key under
		 * the ResourceProperties prefix.
		 */
		String HR_TARGET="HR_Target";
		String DORMANT_ACCOUNT_SUPPORT="com.ibm.itim.remoteservices.ResourceProperties.DORMANT_ACCOUNT_SUPPORT";
		/**
		 * Same value as ServiceType.TYPE_ITIM, but the two are separate literals, so a change to
		 * one must be made to the other.
		 */
		String ITIM_SERVICE = "ITIMService";
		String HOSTED_SERVICE = "HostedService";
		String DSML_INFO = "DSMLInfo";
		String DSML2_SERVICE = "DSML2Service";
		// Adapter factory classes
		String IDI_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.itdiprovider.ItdiServiceProviderFactory";
		/**
		 * Factory class names are plain strings, so the compiler does not check them against a
		 * class that is renamed or moved.
		 */
		String MANUAL_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory";
		String DSMLV2_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.dsml2.DSML2ServiceProviderFactory";
		
		/**
		 * These two are short keys, not fully qualified factory class names like the neighbouring
		 * provider constants.
		 */
		String DAML_SERVICE_PROVIDER="daml.service.provider";
		String JAVA_CLASS_SERVICE_PROVIDER="custom.java.class.service.provider";
		String RACF_DIRECTORY_SERVICE_PROVIDER="com.ibm.itim.remoteservices.provider.directory.RacfDirectoryServiceProviderFactory";
		String DIRECTORY_SERVICE_PROVIDER="com.ibm.itim.remoteservices.provider.directory.DirectoryServiceProviderFactory";
		
		// Account class of the service type
		String getAccountClass();
		void setAccountClass(String accountClass);
		
		// Account Profile name
		String getAccountProfileName();
		void setAccountProfileName(String accountProfileName);
		
		/*
		 * getServiceProviderFactory
		 * Each service instance has a service provider.
		 * 
		 * @return The attribute value of Service Provider Factory
		 */
		public String getServiceProviderFactory();
		
		public void setServiceProviderFactory( String factoryClass );
		
		/**
		 * getProperties
		 * Retrieves the properties of this service instance
		 */
		public Properties getProperties();
		
		/**
		 * The ServiceProfile that is wrapped by this object.  Use it with care.
		 */
		public com.ibm.itim.dataservices.model.ServiceProfile getEnterpriseServiceProfile();
		
		public boolean isDormantAccountSupported();
		
		/**
		 * This method is used to determine if a Service supports groups.
		 * Not all services will support groups management capabilities.
		 * 
		 * @throws ITIMUIException
		 */
		public boolean isGroupManagementSupported() throws ITIMUIException;
		
		public Collection<String> getManagedGroupProfiles()throws ITIMUIException;
		
		public void enableDormantAccountSupport();
		public void disableDormantAccountSupport();

		public void removeGroupMapping( String groupName );
		public Map setGroupMappings(Map om);
		public Map getGroupMappings();
		
		public String getDescription(Locale locale); 
		public Collection<ObjectProfile> getAllGroupProfilesByServiceProfile() throws ITIMUIException;
		public boolean isManagedHRTarget();
		public String getPersonProfileName();
}
