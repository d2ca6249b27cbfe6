package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmErrorCodes;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.HyperVInfos;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_Resource;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_OperatingSystem;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_Service;
import com.ibm.license.mgmt.vmmanager.hyperv.model.HyperVInfo;
import com.ibm.license.mgmt.vmmanager.hyperv.net.HttpConnector;
import com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers.ClusterResourceHandler;
import com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers.SOAPEnvelopeHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Simple connector into Hyper-V. Uses the SOAP protocol for communication.
 */
public class HyperVConnector implements Connector {

	static final String COPYRIGHT = "(C) Copyright Acme Systems 2001,2012. " +
	    "All rights reserved.";
	
	/**
	 * Threshold used with compareVersions in retrieveHostGuests. A host OS version equal to or
	 * above this selects the V2 object types.
	 */
	static final String WIN_2012_R2_VERSION = "6.3";
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/**
	 * This is the current target. It moves to each cluster node's address during traversal in
	 * retrieveHierarchy and is what log and error messages report.
	 */
	private String url;
	/**
	 * Holds the address given to the constructor and is never reassigned, so the node URL template
	 * is always built from it.
	 */
	private String primaryUrl;
	private boolean traversable;

	/**
	 * Placeholder in the template from constructHostUrlTemplate, replaced by each cluster node
	 * address in turn.
	 */
	private static final String IP_ADDRESS_TAG = "%IP_ADDRESS%";
	
	private SOAPRequestProvider requestProvider;
	private SOAPResponseConsumer responseConsumer;
	private HttpConnector httpConn;

	/**
	 * Constructor.
	 * @param url the url address for the connector
	 * @param login the user login.
	 * @param password the user password.
	 * @param timeoutValue the time for connection timeout
	 * @param traversable - boolean values which is used to inform if cluster hosts should be requested
	 * @throws <code>VmManagerException</code> in there was some connectivity problem with management URL.
	 */
	public HyperVConnector(String url, String login, String password, int timeoutValue,
			boolean traversable, boolean ignoreCert) throws VmManagerException {
		// retrieveHierarchy repoints url, requestProvider and httpConn at cluster nodes and does
		// not point them back at primaryUrl. After a traversal, later calls go to the last node
		// tried.
		this.primaryUrl = url;
		this.url = primaryUrl;
		this.traversable = traversable;
		
		httpConn = new HttpConnector(url, login, password, timeoutValue, ignoreCert);
		requestProvider = new SOAPRequestProvider(url);
		responseConsumer = new SOAPResponseConsumer();
	}

	/**
	 * The arguments are not used; address, credentials and timeout come from the constructor. The
	 * check below is itself a remote query, so its errors propagate from here.
	 */
	@Override
	public void connect(String url, String login, String password, int timeoutValue)
	    throws VmManagerException {
		
		trace.entry("connect");
		
		// After successfully connecting to host, check if VM service is enabled
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("connect", String.format("Service with name '%s' not started for host %s", "vmms", url));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object [] {url});
		}

		trace.exit("connect");
	}
	
	/**
	 * Nothing to release here, because retrieve and retrieveInfo disconnect httpConn in their
	 * finally blocks.
	 */
	@Override
	public void disconnect() throws VmManagerException {
	}
	
	@Override
	public ManagerInfo retrieveInfo() throws VmManagerException {
		
		trace.entry("retrieveInfo");
		
		//Check if vm service is started - if not then an exception is thrown.
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveInfo", String.format("Service with name '%s' not started for host %s", "vmms", url));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object [] {url});
		}
		
		InputStream requestEnvelope = null;
		InputStream responseEnvelope = null;
		List<Properties> retrievedData = null;
		
		// A single request with no pull loop, unlike retrieve, so only the first response envelope
		// is processed.
		try {
			requestEnvelope = requestProvider.constructHyperVInfoRequest();
			responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
			
			SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HYPERV_INFO);
			retrievedData = responseConsumer.processResponse(responseEnvelope, handler);
		} catch (VmManagerException e) {
			trace.jerror("retrieveInfo", e);
			throw e;
		} finally {
			closeStream(requestEnvelope);
			closeStream(responseEnvelope);
			httpConn.disconnect();
		}
		
		// Only the first record is used; any further records are ignored.
		if (retrievedData.size() == 0) {
			trace.jlog("retrieveInfo", String.format("Could not retrieve manager info for host: %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}
		
		Properties managerProps = retrievedData.get(0);
		// getProperty gives null when the response lacks the version, and that null is passed into
		// HyperVInfo.
		HyperVInfo hyperVInfo = new HyperVInfo(managerProps.getProperty(HyperVInfos.PRODUCT_VERSION.toString()));
		
		trace.exit("retrieveInfo");
		return hyperVInfo;
	}

	@Override
	public Root retrieveHierarchy() throws VmManagerException {

		trace.entry("retrieveHierarchy");
		
		Root hierarchy = new Root();
		HierarchyBuilder hierarchyBuilder = new HierarchyBuilder(hierarchy);

		// Reset at the start of every hierarchy build, before any host or guest is turned into a
		// model object.
		ModelObjectFactory.resetDomainName();

		// After successfully connecting to host, check if VM service is enabled
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveHierarchy", String.format("Service with name '%s' not started for host %s", "vmms", url));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object [] {url});
		}
		
		// Retrieve the host and its guests info
		Host host = retrieveHost();
		// Guests are fetched before the cluster check so that either branch below can attach them
		// to the host.
		Map<String, Guest> hostGuests = retrieveHostGuests();

		// Cluster details
		if (isHostClustered()) {
			Cluster cluster = retrieveCluster();
			hierarchyBuilder.addCluster(cluster);
			// This query runs even when traversable is false, so a clustered host always costs it.
			Map<String, List<String>> clusterHostToIpAddrMap = retrieveClusterHostsIPAddr();

			hierarchyBuilder.addClusterHost(cluster, host);
			hierarchyBuilder.addHostGuests(host, hostGuests);

			// Obtain the cluster nodes information
			if (traversable) {
				Set<String> clusterHostsIds = retrieveClusterHosts();

				// Remove analyzed host
				clusterHostsIds.remove(host.getExtId());
				String hostUrlTemplate = constructHostUrlTemplate();

				for (String traversedHostId : clusterHostsIds) {  //iteration over all cluster hosts to get their guests
					// Every node id must have an entry in the address map. A missing entry gives
					// null, and the loop below then throws outside the try, ending the whole
					// traversal.
					List<String> traversedHostAddresses = clusterHostToIpAddrMap.get(traversedHostId);
					boolean ifSuccess = false;
					
					//for each Hyper-V host, iterate over its IP addresses one by one until a successful query is done
					for (String traversedHostAddress : traversedHostAddresses) {
						// Once a node succeeds, its remaining addresses are skipped.
						if (!ifSuccess) {
						    try {
								//switching to different host in cluster
								String traversedHostUrl = hostUrlTemplate.replace(IP_ADDRESS_TAG, traversedHostAddress);
								// These three must change together: requestProvider builds
								// envelopes for the address, httpConn sends to it, and url appears
								// in logs and errors.
								requestProvider.setUrl(traversedHostUrl);
								httpConn.setUrl(traversedHostUrl);
								url = traversedHostUrl;							
								
								// After successfully connecting to host, check if VM service is enabled
								if (!isVmServiceEnabledOnHost()) {
									trace.jlog("retrieveHierarchy", String.format("Service with name '%s' not started for host %s", "vmms", url));
									throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object [] {url});
								}
																
								//getting required information from cluster host
								Host traversedHost = retrieveHost();
								hierarchyBuilder.addClusterHost(cluster, traversedHost);
								hierarchyBuilder.addHostGuests(traversedHost, retrieveHostGuests());
								ifSuccess = true; //no exception thrown therefore the Hyper-V host has been successfully traversed
						    } catch (Exception e) { //to make sure that other hosts will be traversed if there will be some problem with this one
								trace.jlog("retrieveHierarchy", String.format("Exception was thrown during processing Hyper-V host with name: '%s', and ip address '%s'", traversedHostId, url));
								trace.jerror("retrieveHierarchy", e);
						    } 
						}
					} //for each Hyper-V host, iterate over its IP addresses one by one until a successful query is done
					
					// One node that fails on every address, or has no addresses at all, aborts the
					// whole hierarchy. The error carries the last address tried, or the url from
					// before this node when its list was empty.
					if (ifSuccess == false) {   //if host cant be reached via any registered IP address, then throw an exception
						trace.jlog("retrieveHierarchy", String.format("Some communication error occur during processing one of the Hyper-V hosts in cluster. Host name: '%s'", traversedHostId));
						throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object [] {url});
					}
				} //iteration over all cluster hosts to get their guests				
			}
		} else { // Standalone host without cluster support
			hierarchyBuilder.addStandaloneHost(host);
			hierarchyBuilder.addHostGuests(host, hostGuests);
		}
		
		trace.exit("retrieveHierarchy");
		return hierarchy;
	}

	/**
	 * Verifies if VM service is enabled on host.
	 * @return true if VM service is enabled on host.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private boolean isVmServiceEnabledOnHost() throws VmManagerException {
		return isServiceStarted("vmms");
	}

	/**
	 * Verifies if VM host is clustered.
	 * @return true if VM host is being clustered.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private boolean isHostClustered() throws VmManagerException {
		return isServiceStarted("ClusSvc");
	}

	/**
	 * Verifies if service with a given name is started on a host.
	 * @param serviceName a name of service to be verifies
	 * @return true if service is started
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private boolean isServiceStarted(String serviceName) throws VmManagerException {

		trace.entry("isServiceStarted");
		
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HOST_SERVICE);

		Properties conditionProps = new Properties();
		conditionProps.put(Win32_Service.NAME.toString(), serviceName);
		
		List<Properties> serviceProps = retrieve(ObjectType.HOST_SERVICE, conditionProps, handler);

		// No matching service means not started rather than an error. More than one match, or a
		// match without a Started value, is an INTERNAL_ERROR.
		if (serviceProps.size() == 0) {
			return false;
		} else if (serviceProps.size() > 1) {
			trace.jlog("isServiceStarted()", String.format("Multiple services with name '%s' returned for host %s", serviceName, url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		} 
		
		Properties serviceAttr = serviceProps.get(0);
		String serviceStarted = serviceAttr.getProperty(Win32_Service.STARTED.toString());
		
		if (serviceStarted == null) {
			trace.jlog("isServiceStarted()", String.format("Could not determine if service '%s' started on host %s", serviceName, url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		trace.exit("isServiceStarted");
		// Boolean.valueOf is true only for "true" in any letter case; any other text counts as not
		// started.
		return Boolean.valueOf(serviceStarted).booleanValue();
	}

	/**
	 * Retrieves information about cluster of host.
	 * @return object representing information about cluster.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private Cluster retrieveCluster() throws VmManagerException {

		// Query for core "Network Name" cluster resource
		SOAPEnvelopeHandler handler = new ClusterResourceHandler(ObjectType.CLUSTER_RESOURCE, "Network Name");

		Properties conditionProps = new Properties();
		conditionProps.put(MSCluster_Resource.CL_RES_TYPE.toString(), "Network Name");
		// Exactly one resource must match both conditions; none or several is an INTERNAL_ERROR.
		conditionProps.put(MSCluster_Resource.CL_RES_FLAGS.toString(), "1");
		
		List<Properties> clustersProps = retrieve(ObjectType.CLUSTER_RESOURCE, conditionProps, handler);
		
		if (clustersProps.size() == 0) {
			trace.jlog("retrieveCluster", String.format("No cluster information returned for host %s that is being clustered", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		} else if (clustersProps.size() > 1) {
			trace.jlog("retrieveCluster", String.format("Multiple clusters returned for host %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}
		
		return ModelObjectFactory.getCluster(clustersProps.get(0));
	}

	/**
	 * Retrieves IDs of hosts from the cluster of the host.
	 * @return set of the hosts' IDs.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private Set<String> retrieveClusterHosts() throws VmManagerException {

		// Query for CrmData
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.CLUSTER_NODE);

		// No conditions are given, so all cluster nodes are enumerated.
		List<Properties> hostsProps = retrieve(ObjectType.CLUSTER_NODE, (Properties)null, handler);
		
		return ModelObjectFactory.getClusterHostsIds(hostsProps);
	}

	/**
	 * Retrieves IP addresses of every Hyper-V host from the cluster (every Hyper-V host may have several IP addresses)
	 * @return map where: key - host id, value - list of IP addresses
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private Map<String, List<String>> retrieveClusterHostsIPAddr() throws VmManagerException {
		// Query for CrmData
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.CLUSTER_NETWORKINTERFACE);

		List<Properties> props = retrieve(ObjectType.CLUSTER_NETWORKINTERFACE, (Properties)null, handler);
		
		return ModelObjectFactory.getClusterHostsIPAddr(props);
	}

	/**
	 * Retrieves computer system and processor info of the traversed host. 
	 * @return object representing host itself.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private Host retrieveHost() throws VmManagerException {

		// Query for CrmData
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HOST_COMPUTERSYSTEM);
		List<Properties> hostsProps = retrieve(ObjectType.HOST_COMPUTERSYSTEM, (Properties)null, handler);

		// Retrieve the host-specific information
		if (hostsProps.size() != 1) {
			trace.jlog("retrieveHost", String.format("Could not retrieve host info for %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		// Query for CPUData
		handler = new SOAPEnvelopeHandler(ObjectType.HOST_PROCESSOR);
		List<Properties> hostsProcProps = retrieve(ObjectType.HOST_PROCESSOR, (Properties)null, handler);

		if (hostsProcProps.size() == 0) {
			trace.jlog("retrieveHost", String.format("Could not retrieve host's processor info for %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
	    }
		
		return ModelObjectFactory.getHost(hostsProps.get(0), hostsProcProps.get(0));
	}

	/** 
	 * Compares version number. "6.3" should be lower than "6.3.0", because we compare every number in version
	 * one by one and compare number of digits if rest is the same.
	 * @param versionA version A
	 * @param versionB version B
	 * @return 0 if are equal, negative if A is before, and positive if A is after
	 */
	private int compareVersions(String versionA, String versionB) {

		// Segments are compared as integers from the left, and the first unequal one decides; if
		// all shared segments match, the longer version is greater. For example, "10.0" vs "6.3"
		// is positive (10 > 6), and "6.3" vs "6.3.0" gives 2 - 3 = -1. A differing non-numeric
		// segment throws NumberFormatException.
		final String separator = "\\.";

		String[] vals1 = versionA.split(separator);
		String[] vals2 = versionB.split(separator);

		for (int i = 0; i < vals1.length && i < vals2.length; ++i) {
			if (!vals1[i].equals(vals2[i])) {
				return Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			}
		}

		return vals1.length - vals2.length;
	}

	/**
	 * Retrieves information about guests of traversed system.
	 * @return list of objects representing guests.
	 * @throws VmManagerException thrown in cases of parsing response from Hyper-V.
	 */
	private Map<String, Guest> retrieveHostGuests() throws VmManagerException {

		// Check osVersion of Hyper-V host - does it support version 2.0 or not
		// Query for OsData
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HOST_OPERATINGSYSTEM);
		List<Properties> hostOsProps = retrieve(ObjectType.HOST_OPERATINGSYSTEM, (Properties)null, handler);
		
		// Stays empty unless exactly one OS record comes back, and getProperty may also give null.
		// Either case selects the V1 types below.
		String osVersion = "";
		if (hostOsProps.size() != 1) {
			trace.jlog("retrieveHost", String.format("Could not retrieve host's os properties for %s", url));
		} else {
			// Retrieve the host-specific information
			osVersion = hostOsProps.get(0).getProperty(Win32_OperatingSystem.VERSION.toString());
		}
		
		// Hosts running Windows 2012 R2 or later are treated as Hyper-V 2.0; an unknown version as 1.0
		boolean isHypervV2 = osVersion != null && !osVersion.isEmpty()
				&& (compareVersions(osVersion, WIN_2012_R2_VERSION) >= 0);
		
		// Query for CrmData
		List<Properties> guestsProps, guestsBiosProps, guestsCpuProps;
		// Both branches send the same query text and differ only in the object types used. Rows
		// whose EnabledState is 2 are kept only when they have a ProcessID; all other rows are
		// kept.
		String rawQuery;
		
		if (!isHypervV2) { //Hyper-V 1.0 - hosts older than Win 2012 R2
			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_COMPUTERSYSTEM);
			rawQuery = "SELECT name FROM Msvm_ComputerSystem "
				     + "WHERE (EnabledState=2 AND NOT(ProcessID=NULL)) OR NOT(EnabledState=2)";
			guestsProps = retrieve(ObjectType.GUEST_COMPUTERSYSTEM, rawQuery, handler); 
			
			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_BIOS_SN);
			guestsBiosProps = retrieve(ObjectType.GUEST_BIOS_SN, (Properties)null, handler);
			
			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_CPU_NUM);
			guestsCpuProps = retrieve(ObjectType.GUEST_CPU_NUM, (Properties)null, handler);
		} else { //Hyper-V 2.0 - Win 2012 R2 and later

			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_COMPUTERSYSTEM_V2);
			rawQuery = "SELECT name FROM Msvm_ComputerSystem "
		             + "WHERE (EnabledState=2 AND NOT(ProcessID=NULL)) OR NOT(EnabledState=2)";
			guestsProps = retrieve(ObjectType.GUEST_COMPUTERSYSTEM_V2, rawQuery, handler); 
			
			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_BIOS_SN_V2);
			guestsBiosProps = retrieve(ObjectType.GUEST_BIOS_SN_V2, (Properties)null, handler);
			
			handler = new SOAPEnvelopeHandler(ObjectType.GUEST_CPU_NUM_V2);
			guestsCpuProps = retrieve(ObjectType.GUEST_CPU_NUM_V2, (Properties)null, handler);
		}
		
		// The three lists come from separate enumerations, and getHostGuests combines them into
		// guests.
		return ModelObjectFactory.getHostGuests(guestsProps, guestsBiosProps, guestsCpuProps, isHypervV2);			

	}

	/**
	 * Method handling the logic of sending and pulling data for specific CIM model object for specific windows account.
	 * @param objectType type of CIM object
	 * @param conditionProps conditional parameters for viewing CIM object.
	 * @param handler handler parsing the response envelopes
	 * @return list of retrieved objects' properties
	 * @throws VmManagerException thrown connection errors and in cases of parsing response from Hyper-V.
	 */
	private List<Properties> retrieve(ObjectType objectType, Properties conditionProps, SOAPEnvelopeHandler handler) throws VmManagerException {

		trace.entry("retrieve");

		StringBuffer requestEnvelopeSB = null;
		InputStream requestEnvelope = null;
		InputStream responseEnvelope = null;
		// Records from the initial response and from every pull are appended in arrival order.
		List<Properties> retrievedData = new LinkedList<>();
		
		try {
			// Initial request to start enumeration in host - obtain required information
			requestEnvelopeSB = requestProvider.constructEnumerationRequest(objectType, conditionProps);
			// getBytes() uses the platform default charset, so any non-ASCII text in the envelope
			// is encoded per JVM settings.
			requestEnvelope = new ByteArrayInputStream(requestEnvelopeSB.toString().getBytes()); 
			
			responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
			retrievedData.addAll(responseConsumer.processResponse(responseEnvelope, handler));
			
			// Pull the data if multiple package answer possibility is present 
			while (handler.getEnumerationContext() != null && !handler.getEnumerationContext().equals("")) {
				requestEnvelopeSB = requestProvider.constructPullRequest(objectType, handler.getEnumerationContext());
				requestEnvelope = new ByteArrayInputStream(requestEnvelopeSB.toString().getBytes());
				// Cleared before the pull, so a response carrying no new context leaves it empty
				// and ends the loop instead of repeating the same pull.
				handler.resetEnumerationContext();
				
				responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
				retrievedData.addAll(responseConsumer.processResponse(responseEnvelope, handler));
			}
			
			// A missing end marker is only logged; the records gathered so far are still returned.
			if(! handler.isEnded()) {
				trace.jlog("retrieve", String.format("Missing the required 'EndOfSequence' tag in the last communication sequence package. Host: %s", url));
			}	
		} catch (VmManagerException e) {
			// The request envelope is logged for every failure except INVALID_CREDENTIALS.
			if (! e.getErrorCode().equals(VmErrorCodes.INVALID_CREDENTIALS) && requestEnvelopeSB != null) {
				trace.jlog("retrieve", String.format("Following request envelope was constructed when error occurred: %s", requestEnvelopeSB.toString()));
			}
			
			throw e;
		} finally {
			closeStream(requestEnvelope);
			closeStream(responseEnvelope);
			
			// This runs on success and on failure, so each enumeration uses its own connection and
			// none stays open between queries.
			httpConn.disconnect();
		}
		
		trace.exit("retrieve");
		return retrievedData;
	}

	/**
	 * Method handling the logic of sending and pulling data for specific CIM model object for specific Windows account. (variant for custom query)
	 * @param objectType type of CIM object
	 * @param rawQuery custom query for CIM object
	 * @param handler handler parsing the response envelopes
	 * @return list of retrieved objects' properties
	 * @throws VmManagerException thrown for connection errors and in cases of parsing response from Hyper-V.
	 */
	private List<Properties> retrieve(ObjectType objectType, String rawQuery, SOAPEnvelopeHandler handler) throws VmManagerException {

		// Same flow as the Properties variant above, except that the enumeration request is built
		// from a raw query. Keep the two in step.
		trace.entry("retrieve");

		StringBuffer requestEnvelopeSB = null;
		InputStream requestEnvelope = null;
		InputStream responseEnvelope = null;
		List<Properties> retrievedData = new LinkedList<>();
		
		try {
			// Initial request to start enumeration in host - obtain required information
			requestEnvelopeSB = requestProvider.constructEnumerationRequest(objectType, rawQuery);
			requestEnvelope = new ByteArrayInputStream(requestEnvelopeSB.toString().getBytes()); 
			
			responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
			retrievedData.addAll(responseConsumer.processResponse(responseEnvelope, handler));
			
			// Pull the data if multiple package answer possibility is present 
			while (handler.getEnumerationContext() != null && !handler.getEnumerationContext().equals("")) {
				requestEnvelopeSB = requestProvider.constructPullRequest(objectType, handler.getEnumerationContext());
				requestEnvelope = new ByteArrayInputStream(requestEnvelopeSB.toString().getBytes());
				handler.resetEnumerationContext();
				
				responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
				retrievedData.addAll(responseConsumer.processResponse(responseEnvelope, handler));
			}
			
			if(! handler.isEnded()) {
				trace.jlog("retrieve", String.format("Missing the required 'EndOfSequence' tag in the last communication sequence package. Host: %s", url));
			}
			
		} catch (VmManagerException e) {
			if (! e.getErrorCode().equals(VmErrorCodes.INVALID_CREDENTIALS) && requestEnvelopeSB != null) {
				trace.jlog("retrieve", String.format("Following request envelope was constructed when error occurred: %s", requestEnvelopeSB.toString()));
			}
			
			throw e;
		} finally {
			closeStream(requestEnvelope);
			closeStream(responseEnvelope);
			
			httpConn.disconnect();
		}
		
		trace.exit("retrieve");
		return retrievedData;
	}

	/**
	 * Constructs template of host's web service url.
	 * @return string with ip address change tag
	 * @throws VmManagerException in case of invalid given url
	 */
	private String constructHostUrlTemplate() throws VmManagerException {
		
		trace.entry("constructHostUrlTemplate");
		
		URL primaryHostUrl = null;
		try {
			// Built from primaryUrl, not url, so the template keeps the first host's protocol,
			// port and path even after url has moved to a node.
			primaryHostUrl = new URL(primaryUrl); //parse old URL where url contains old ip address
		} catch (MalformedURLException e) {
			trace.jerror("constructHostUrlTemplate", e);
			// The error reports the current url, not primaryUrl.
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object[]{url});
		}
		String protocol = primaryHostUrl.getProtocol();
		int port = primaryHostUrl.getPort();
		// getPort gives -1 when no port is written. The port is then left out so the protocol
		// default applies; port 5986 becomes ":5986".
		String portAsString = port == -1 ? "" : ":" + port;
		// Only the path is kept; the user info, query and fragment of primaryUrl are dropped.
		String serviceContext = primaryHostUrl.getPath();
		
		trace.exit("constructHostUrlTemplate");
		return //concatenating new URL with IP replace tag
				   protocol + "://" +     
			       IP_ADDRESS_TAG + portAsString +
			       serviceContext;
	}

	/**
	 * Closes stream.
	 * @param is the input stream.
	 */
	private void closeStream(InputStream is) {
		// A failed close is only logged, so it never replaces an exception thrown in the caller's
		// try block.
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			trace.jlog("closeStream", "An error occured while trying to close the stream.");
			trace.jerror("closeStream", e);
		}
	}

}
