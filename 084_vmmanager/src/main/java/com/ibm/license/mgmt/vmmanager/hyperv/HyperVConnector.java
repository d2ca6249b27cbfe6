/*
 * Reads a Hyper-V host's manager info, the host itself, its guests and, when the host is
 * clustered, the cluster and its other nodes, all over SOAP on HTTP. Each query takes the same
 * path. SOAPRequestProvider builds an enumerate request, HttpConnector sends it, and
 * SOAPResponseConsumer parses the reply with a handler for that object type, giving a list of
 * Properties. ModelObjectFactory then turns those lists into model objects. Every public operation
 * first checks that the "vmms" service is started. retrieveHierarchy may repoint the shared url,
 * request provider and HTTP connector at other cluster nodes, and it does not point them back
 * afterwards.
 */
package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmErrorCodes;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.HyperVInfos;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_Resource;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;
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

public class HyperVConnector implements Connector {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	
	/**
	 * Placeholder in the template from constructHostUrlTemplate; it is replaced by each cluster
	 * node's IP address in turn.
	 */
	private static final String IP_ADDRESS_TAG = "%IP_ADDRESS%";

	// Host url. Either url from user if connected to stand alone
	// host, url from cluster host otherwise
	private String url;
	// Host url given to the constructor
	private String primaryUrl;
	// Flag indicating whether action of adding or refreshing this host
	// should trigger adding/refreshing a whole cluster
	private boolean traversable;
	
	private SOAPRequestProvider requestProvider;
	private SOAPResponseConsumer responseConsumer;
	private HttpConnector httpConn;
	
	/**
	 * No connection is opened here. url and primaryUrl start out equal, but only primaryUrl stays
	 * fixed, and the host URL template is built from it.
	 */
	public HyperVConnector(String url, String login, String password, int timeout,
			boolean traversable, boolean ignoreCert) throws VmManagerException {
		primaryUrl = url;
		this.url = primaryUrl;
		this.traversable = traversable;
		httpConn = new HttpConnector(url, login, password, timeout, ignoreCert);
		requestProvider = new SOAPRequestProvider(url);
		responseConsumer = new SOAPResponseConsumer();
	}

	/**
	 * The parameters are ignored; the values given to the constructor are used instead. A missing
	 * or stopped "vmms" service fails with COMMUNICATION_ERROR naming the current url.
	 */
	@Override
	public void connect(String url, String login, String password, int timeout)
			throws VmManagerException {
		trace.entry("connect");
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("connect",
					String.format(
							"Service with name '%s' not started for host %s",
							"vmms", url));
			throw new VmManagerException(
					VmErrorCodes.COMMUNICATION_ERROR,
					new Object[]{url});
		}
		trace.exit("connect");
	}

	/**
	 * Nothing to release, because every query already disconnects the HTTP connector in its own
	 * finally block.
	 */
	@Override
	public void disconnect() throws VmManagerException {
		// nop
	}

	/**
	 * Uses the dedicated manager-info request rather than retrieve(), so no pull requests follow
	 * and a paged reply is not continued.
	 */
	@Override
	public ManagerInfo retrieveInfo() throws VmManagerException {
		trace.entry("retrieveInfo");

		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveInfo",
					String.format(
							"Service with name '%s' not started for host %s",
							"vmms", url));
			throw new VmManagerException(
					VmErrorCodes.COMMUNICATION_ERROR,
					new Object[]{url});
		}
		
		InputStream requestEnvelope = null;
		InputStream responseEnvelope = null;
		List<Properties> retrievedData = null;
		try {
			requestEnvelope = requestProvider.constructHyperVInfoRequest();
			responseEnvelope = httpConn.sendAndRetrieve(requestEnvelope);
			retrievedData =
				responseConsumer.processResponse(responseEnvelope,
						new SOAPEnvelopeHandler(ObjectType.HYPERV_INFO));
		} catch (VmManagerException e) {
			trace.jerror("retrieveInfo", e);
			throw e;
		} finally {
			closeStream(requestEnvelope);
			closeStream(responseEnvelope);
			httpConn.disconnect();
		}
		// Reached only when the try block completed, since any VmManagerException has already been
		// rethrown.
		if (retrievedData.size() == 0) {
			trace.jlog("retrieveInfo",
					String.format("Could not retrieve manager info for host: %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}
		// Only the first returned entry is read; any further entries are ignored.
		Properties managerProps = retrievedData.get(0);
		ManagerInfo hyperVInfo = new HyperVInfo(managerProps
				.getProperty(HyperVInfos.PRODUCT_VERSION.toString()));
		trace.exit("retrieveInfo");
		return hyperVInfo;
	}

	@Override
	public Root retrieveHierarchy() throws VmManagerException {
		trace.entry("retrieveHierarchy");
		
		Root hierarchy = new Root();
		HierarchyBuilder hierarchyBuilder = new HierarchyBuilder(hierarchy);
		
		
		// Resets the factory's domain name before any model objects are built for this hierarchy.
		ModelObjectFactory.resetDomainName();
		
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveHierarchy",
					String.format(
							"Service with name '%s' not started for host %s",
							"vmms", url));
			throw new VmManagerException(
					VmErrorCodes.COMMUNICATION_ERROR,
					new Object[]{url});
		}
		// The primary host and its guests are fetched before the cluster check because both
		// branches need them.
		Host host = retrieveHost();
		Map<String, Guest> hostGuests = retrieveHostGuests();
		if (isHostClustered()) {
			Cluster cluster = retrieveCluster();
			hierarchyBuilder.addCluster(cluster);
			Set<String> clusterHostsIds = retrieveClusterHosts();
			Map<String, List<String>> clusterHostToIpAddrMap =retrieveClusterHostsIPAddr();
			Set<String> clusterGuestsIds = retrieveClusterGuests();
			// Set before any addHostGuests call, so the builder already holds the cluster guest
			// ids when guests are added.
			hierarchyBuilder.setClusterGuestsIds(clusterGuestsIds);
			hierarchyBuilder.addClusterHost(cluster, host);
			hierarchyBuilder.addHostGuests(host, hostGuests);
			/*
			 * Since first host was already added to hierarchy model, 
			 * it should not be traversed again
			 */
			clusterHostsIds.remove(host.getExtId());
			if (traversable) {
				// Built once from primaryUrl, so every node reuses the protocol, port and path the
				// user supplied.
				String hostUrlTemplate = constructHostUrlTemplate();
				boolean ifSuccess = false;
				for (String traversedHostId : clusterHostsIds) {
					List<String> traversedHostAddresses = clusterHostToIpAddrMap.get(traversedHostId);
					ifSuccess = false;
					// Tries each address of the node in order. After the first success, the
					// ifSuccess guard skips the remaining addresses. Any exception, including a
					// stopped "vmms" on that address, is logged and the next address is tried.
					for (String traversedHostAddress :traversedHostAddresses) {
						if(!ifSuccess) {
							try {
								String traversedHostUrl = hostUrlTemplate.replace(IP_ADDRESS_TAG, traversedHostAddress);
								
								// All three are repointed so that later retrieve calls and log
								// messages target this node. They are not restored, so afterwards
								// the connector points at the last address tried.
								requestProvider.setUrl(traversedHostUrl);
								httpConn.setUrl(traversedHostUrl);		
								url = traversedHostUrl;

								if (!isVmServiceEnabledOnHost()) {
									trace.jlog("retrieveHierarchy",
											String.format(
													"Service with name '%s' not started for host %s",
													"vmms", url));
									throw new VmManagerException(
											VmErrorCodes.COMMUNICATION_ERROR,
											new Object[]{url});
								}
								Host traversedHost = retrieveHost();
								hierarchyBuilder.addClusterHost(cluster,
										traversedHost);
								hierarchyBuilder.addHostGuests(traversedHost,
										retrieveHostGuests());
								// Set only after the node's host and guests were both added.
								ifSuccess = true;
							} catch (Exception e) {
								trace.jlog("retrieveHierarchy", String.format(
								"Exception was thrown during processing Hyper-V" +
								" host with name: '%s', and ip address '%s'",
								traversedHostId, url));
								trace.jerror("retrieveHierarchy", e);
							}
						}
					}
					// No address of the node worked, so the whole hierarchy fails with
					// COMMUNICATION_ERROR naming the last address tried.
					if (!ifSuccess) {
						trace.jlog("retrieveHierarchy", String.format(
								"Some communication error occur during processing one of the Hyper-V " +
								"hosts in cluster. Host name: '%s'", traversedHostId));
						throw new VmManagerException(
								VmErrorCodes.COMMUNICATION_ERROR,
								new Object[]{url});
					}
				}
			} else {
				// Without traversal, the other nodes are added by id only and no request is sent
				// to them.
				for (String traversedHostId : clusterHostsIds) {
					hierarchyBuilder.addClusterHost(cluster, traversedHostId);
				}
			}
		} else {
			hierarchyBuilder.addStandaloneHost(host);
			hierarchyBuilder.addHostGuests(host, hostGuests);
		}
		trace.exit("retrieveHierarchy");
		return hierarchy;
	}
			
	private boolean isVmServiceEnabledOnHost()
			throws VmManagerException {
		return isServiceStarted("vmms");
	}
	
	private boolean isHostClustered() throws VmManagerException {
		return isServiceStarted("ClusSvc");
	}
	
	/**
	 * Enumerates host services filtered by Name. No result counts as not started, while more than
	 * one result or a missing Started value throws INTERNAL_ERROR. Boolean.valueOf gives true only
	 * for "true" in any letter case, so any other text counts as not started.
	 */
	private boolean isServiceStarted(String serviceName) throws VmManagerException {
		trace.entry("isServiceStarted");
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(
				ObjectType.HOST_SERVICE);
		Properties conditionProps = new Properties();
		conditionProps.put(Win32_Service.NAME.toString(), serviceName);
		List<Properties> serviceProps = retrieve(
				ObjectType.HOST_SERVICE, conditionProps, handler);
		if (serviceProps.size() == 0) {
			return false;
		} else if (serviceProps.size() > 1) {
			trace.jlog("isServiceStarted()", String.format(
					"Multiple services with name '%s' returned for host %s", serviceName,
					url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		}
		Properties serviceAttr = serviceProps.get(0);
		String serviceStarted = serviceAttr
				.getProperty(Win32_Service.STARTED.toString());
		if (serviceStarted == null) {
			trace.jlog("isServiceStarted()", String.format(
					"Could not determine if service '%s' started on host %s", serviceName,
					url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		}
		trace.exit("isServiceStarted");
		return Boolean.valueOf(serviceStarted);		
	}

	/**
	 * Looks for cluster resources of type "Network Name" with flags "1", and exactly one match is
	 * required; zero or several throw INTERNAL_ERROR.
	 */
	private Cluster retrieveCluster() throws VmManagerException {
		SOAPEnvelopeHandler handler = new ClusterResourceHandler(
				ObjectType.CLUSTER_RESOURCE,
				"Network Name");
		Properties conditionProps = new Properties();
		conditionProps.put(MSCluster_Resource.CL_RES_TYPE.toString(),
				"Network Name");
		conditionProps.put(MSCluster_Resource.CL_RES_FLAGS.toString(),
				"1");
		List<Properties> clustersProps = retrieve(
				ObjectType.CLUSTER_RESOURCE, conditionProps, handler);
		if (clustersProps.size() == 0) {
			trace.jlog("retrieveCluster", String.format(
					"No cluster information returned for host %s that is being clustered",
					url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		} else if (clustersProps.size() > 1) {
			trace
					.jlog(
							"retrieveCluster",
							String.format(
									"Multiple clusters returned for host %s",
									url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		}
		return ModelObjectFactory.getCluster(clustersProps.get(0));
	}
	
	/**
	 * Enumerates every cluster node without a condition; the factory reduces the result to node
	 * ids.
	 */
	private Set<String> retrieveClusterHosts() throws VmManagerException {
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(
				ObjectType.CLUSTER_NODE);
		List<Properties> hostsProps = retrieve(
				ObjectType.CLUSTER_NODE, null, handler);
		return ModelObjectFactory.getClusterHostsIds(hostsProps);
	}

	/**
	 * Enumerates all cluster network interfaces; the factory groups their IP addresses by node id
	 * for the traversal in retrieveHierarchy.
	 */
	private Map<String, List<String>> retrieveClusterHostsIPAddr() throws VmManagerException {
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(
				ObjectType.CLUSTER_NETWORKINTERFACE);
		List<Properties> props = retrieve(
				ObjectType.CLUSTER_NETWORKINTERFACE, null, handler);
		return ModelObjectFactory.getClusterHostsIPAddr(props);
	}	
	
	/**
	 * Collects the ids of "Virtual Machine" cluster resources; retrieveHierarchy hands them to the
	 * builder.
	 */
	private Set<String> retrieveClusterGuests() throws VmManagerException {
		SOAPEnvelopeHandler handler = new ClusterResourceHandler(
				ObjectType.CLUSTER_RESOURCE,
				"Virtual Machine");
		Properties conditionProps = new Properties();
		conditionProps.put(MSCluster_Resource.CL_RES_TYPE.toString(),
				"Virtual Machine");
		List<Properties> clusterGuestProps = retrieve(
				ObjectType.CLUSTER_RESOURCE, conditionProps, handler);
		return ModelObjectFactory.getClusterGuestsIds(clusterGuestProps);
	}
	
	/**
	 * Exactly one computer system entry is required, and at least one processor entry. Only the
	 * first processor entry is passed to the factory.
	 */
	private Host retrieveHost() throws VmManagerException {
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(
				ObjectType.HOST_COMPUTERSYSTEM);
		List<Properties> hostsProps = retrieve(
				ObjectType.HOST_COMPUTERSYSTEM, null, handler);
		
		if (hostsProps.size() != 1) {
			trace.jlog("retrieveHost", String.format(
					"Could not retrieve host info for %s", url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		}
		
		handler = new SOAPEnvelopeHandler(ObjectType.HOST_PROCESSOR);
		List<Properties> hostsProcProps = retrieve(
				ObjectType.HOST_PROCESSOR, null, handler);
		if (hostsProcProps.size() == 0) {
			trace.jlog("retrieveHost", String.format(
					"Could not retrieve host's processor info for %s", url));
			throw new VmManagerException(
					VmErrorCodes.INTERNAL_ERROR);
		}
		return ModelObjectFactory.getHost(hostsProps.get(0),hostsProcProps.get(0));
	}

	/**
	 * Runs three separate enumerations, and only the first is filtered by Caption "Virtual
	 * Machine". The factory combines the systems, BIOS serial numbers and CPU counts into guests
	 * keyed by string.
	 */
	private Map<String, Guest> retrieveHostGuests()
			throws VmManagerException {
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(
				ObjectType.GUEST_COMPUTERSYSTEM);
		Properties conditionProps = new Properties();
		conditionProps.put("Caption",
				"Virtual Machine");
		List<Properties> guestsProps = retrieve(
				ObjectType.GUEST_COMPUTERSYSTEM, conditionProps, handler);

		handler = new SOAPEnvelopeHandler(ObjectType.GUEST_BIOS_SN);
		List<Properties> guestsBiosProps = retrieve(
				ObjectType.GUEST_BIOS_SN, null, handler);

		handler = new SOAPEnvelopeHandler(ObjectType.GUEST_CPU_NUM);
		List<Properties> guestsCpuProps = retrieve(
				ObjectType.GUEST_CPU_NUM, null, handler);

		return ModelObjectFactory.getHostGuests(guestsProps, guestsBiosProps,
				guestsCpuProps);
	}

	/**
	 * Sends one enumerate request and then pull requests while the handler reports a non-empty
	 * enumeration context, appending each reply's entries. Example: the first reply brings 2
	 * entries and context C1, the pull with C1 brings 3 entries and context C2, and the pull with
	 * C2 brings 1 entry and no context, so 6 entries are returned.
	 */
	private List<Properties> retrieve(ObjectType objectType,
			Properties conditionProps, SOAPEnvelopeHandler handler)
		throws VmManagerException {
		trace.entry("retrieve");
		StringBuffer requestEnvelopeSB = null;
		InputStream requestEnvelope = null;
		InputStream responseEnvelope = null;
		List<Properties> retrievedData = new LinkedList<Properties>();
		try {
			requestEnvelopeSB = requestProvider
					.constructEnumerationRequest(objectType, conditionProps);
			requestEnvelope = new ByteArrayInputStream(
					requestEnvelopeSB.toString().getBytes());
			responseEnvelope = httpConn
					.sendAndRetrieve(requestEnvelope);
			retrievedData.addAll(responseConsumer.processResponse(
					responseEnvelope, handler));

			while (handler.getEnumerationContext() != null
					&& !handler.getEnumerationContext().equals("")) {
				requestEnvelopeSB = requestProvider.constructPullRequest(
						objectType, handler.getEnumerationContext());
				requestEnvelope = new ByteArrayInputStream(
						requestEnvelopeSB.toString().getBytes());
				// Cleared before the pull is sent, so a reply without a new context ends the loop
				// instead of repeating the old context forever.
				handler.resetEnumerationContext();
				responseEnvelope = httpConn.sendAndRetrieve(
						requestEnvelope);
				retrievedData.addAll(responseConsumer.processResponse(
						responseEnvelope, handler));
			}
			// Handler's enumerationContext now already equals null, therefore
			// isEnd must be used.
			if (!handler.isEnded()) {
				trace
						.jlog(
								"retrieve",
								String
										.format(
												"Missing the required 'EndOfSequence' tag in the last communication"
														+ " sequence package. Host: %s",
												url));
			}
		} catch (VmManagerException e) {
			// Do not print request envelope in case of invalid credentials
			// error
			if (!e.getErrorCode().equals(VmErrorCodes.INVALID_CREDENTIALS)
					&& requestEnvelopeSB != null) {
				// requestEnvelopeSB holds the enumerate request or the latest pull request,
				// whichever was built last.
				trace.jlog("retrieve", String
						.format(
								"Following request envelope was constructed "
										+ "when error occurred: %s",
								requestEnvelopeSB.toString()));
			}
			throw e;
		} finally {
			closeStream(requestEnvelope);
			closeStream(responseEnvelope);
			// Runs after every query, success or failure, so each retrieve call uses its own
			// connection.
			httpConn.disconnect();
		}
		trace.exit("retrieve");
		return retrievedData;
	}

	private String constructHostUrlTemplate() throws VmManagerException {
		trace.entry("constructHostUrlTemplate");
		URL primaryHostUrl = null;
		try {
			primaryHostUrl = new URL(primaryUrl);
		} catch (MalformedURLException e) {
			trace.jerror("constructHostUrlTemplate", e);
			throw new VmManagerException(
					VmErrorCodes.COMMUNICATION_ERROR,
					new Object[]{url});
		}
		String protocol = primaryHostUrl.getProtocol();
		int port = primaryHostUrl.getPort();
		String portAsString = (port == -1 ? "" : ":" + port);
		String serviceContext = primaryHostUrl.getPath();
		trace.exit("constructHostUrlTemplate");
		return new StringBuilder().append(protocol).append("://")
				.append(IP_ADDRESS_TAG).append(portAsString)
				.append(serviceContext).toString();
	}
	
	/**
	 * Accepts null. A close failure is logged and swallowed so that, inside finally blocks, it
	 * cannot replace the result or the exception already in flight.
	 */
	private void closeStream(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			trace.jlog("closeStream",
					"An error occured while trying to close the stream.");
			trace.jerror("closeStream", e);
		}
	}
}
