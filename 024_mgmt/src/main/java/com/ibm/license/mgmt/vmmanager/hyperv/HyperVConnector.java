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
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is responsible for retrieving information from Hyper-V hosts about
 * guests with use of WS-Management protocol in form of SOAP calls and parsing
 * the response envelopes through SAX API.
 * 
 */
public class HyperVConnector implements Connector {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	private String url;
	private String primaryUrl;
	private boolean traversable;
	
	private static final String IP_ADDRESS_TAG = "%IP_ADDRESS%";


	private SOAPRequestProvider requestProvider;
	private SOAPResponseConsumer responseConsumer;
	private HttpConnector httpConn;

	/**
	 * The constructor - initializes necessary beans for each HV host.
	 * 
	 * @param url
	 *            the URI of the HV host
	 * @param username
	 *            the login username used for HTTP authentication
	 * @param password
	 *            the login user's password used for the HTTP authentication
	 * @param timeout
	 *            the connection timeout
	 * @param traversable
	 *            the flag indicating if the other hosts of a cluster may be
	 *            contacted directly
	 * @param keyVerification
	 *            the flag passed to the HTTP connector
	 * @throws VmManagerException
	 *             if the HTTP connector could not be created
	 */
	public HyperVConnector(String url, String username, String password,
			int timeout, boolean traversable, boolean keyVerification)
			throws VmManagerException {

		this.primaryUrl = url;
		// url follows the host being queried; primaryUrl keeps the configured address for the URL
		// template.
		this.url = primaryUrl;
		this.traversable = traversable;

		httpConn = new HttpConnector(url, username, password, timeout,
				keyVerification);

		requestProvider = new SOAPRequestProvider(url);
		responseConsumer = new SOAPResponseConsumer();
	}

	/**
	 * Checks that the Hyper-V virtual machine management service is started
	 * on the host; no connection is kept open.
	 */
	public void connect(String hostName, String username, String password,
			int timeout) throws VmManagerException {

		trace.entry("connect");

		// Only hostName is used, for the message; the check goes to the URL given to the
		// constructor.
		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("connect", String.format(
					"Service with name '%s' not started for host %s",
					"vmms", hostName));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR,
					new Object[] { hostName });
		}

		trace.exit("connect");

	}

	/**
	 * Has no effect in case of HyperVConnector. Connection is destroyed
	 * immediately after sending and receiving a SOAP envelope using one
	 * of the retrieve* methods.
	 */
	public void disconnect() throws VmManagerException {
	}

	/**
	 * Sends a request for receiving the HyperV info objects and builds the
	 * manager info from the product version of the first one.
	 * 
	 * @return ManagerInfo that is the representative of the HyperV host product
	 *         version
	 * @throws VmManagerException
	 *             if the service is not started, the communication fails or
	 *             no info is returned
	 */
	public ManagerInfo retrieveInfo() throws VmManagerException {

		trace.entry("retrieveInfo");

		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveInfo", String.format(
					"Service with name '%s' not started for host %s",
					"vmms", url));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR,
					new Object[] { url });
		}

		InputStream request = null;
		InputStream response = null;
		List<Properties> props = null;

		try {

			request = requestProvider.constructHyperVInfoRequest();
			response = httpConn.sendAndRetrieve(request);
			props = responseConsumer.processResponse(response,
					new SOAPEnvelopeHandler(ObjectType.HYPERV_INFO));

		} catch (VmManagerException e) {

			trace.jerror("retrieveInfo", e);
			throw e;

		} finally {

			closeStream(request);
			closeStream(response);
			// The connection is closed after every exchange, which is why disconnect() does
			// nothing.
			httpConn.disconnect();
		}

		// An empty answer raises INTERNAL_ERROR; only the product version of the first row is
		// used.
		if (props.size() == 0) {

			trace.jlog("retrieveInfo", String.format(
					"Could not retrieve manager info for host: %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		Properties p = props.get(0);
		HyperVInfo info = new HyperVInfo(p.getProperty(HyperVInfos.PRODUCT_VERSION.toString()));

		trace.exit("retrieveInfo");
		return info;

	}

	/**
	 * Sends a tandem of separate requests for retrieving cluster, host,
	 * processor and guest objects. On the basis of that data builds a
	 * hierarchy.
	 * 
	 * @return Root that is the representative of a HyperV hosts hierarchy
	 * @throws VmManagerException
	 *             if the service is not started, the communication fails or
	 *             the returned data is incomplete
	 */
	public Root retrieveHierarchy() throws VmManagerException {

		trace.entry("retrieveHierarchy");

		Root root = new Root();
		HierarchyBuilder builder = new HierarchyBuilder(root);
		// Cleared before each build so a domain name from an earlier call is not reused.
		ModelObjectFactory.resetDomainName();

		if (!isVmServiceEnabledOnHost()) {
			trace.jlog("retrieveHierarchy", String.format("Service with name '%s' not started for host %s", "vmms", url));
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object[] { url });
		}

		// The initial host and its guests are read before the cluster check and used in both
		// branches.
		Host initHost = retrieveHost();
		Map<String, Guest> initHostGuests = retrieveHostGuests();

		if (isHostClustered()) {

			// structure creation
			Cluster cluster = retrieveCluster();
			builder.addCluster(cluster);

			Set<String> clusterHosts = retrieveClusterHosts();
			Map<String, List<String>> clusterHostsIP = retrieveClusterHostsIPAddr();

			// set Hyper-V guests ids to NOT BE created in further process (they
			// are added later when their host is indicated)
			builder.setClusterGuestsIds(retrieveClusterGuests());

			// row with the base URI has been now analyzed
			builder.addClusterHost(cluster, initHost);
			// addHostGuests decides by the host's parent, so the host is attached before its
			// guests.
			builder.addHostGuests(initHost, initHostGuests);
			// The initial host is already processed, so it is removed from the hosts still to
			// visit.
			clusterHosts.remove(initHost.getExtId());

			if (traversable) {

				String template = constructHostUrlTemplate();

				for (String element : clusterHosts) {

					List<String> clusterHostIPs = clusterHostsIP
							.get(element);

					boolean processed = false;

					// Addresses are tried in order until one host query succeeds; processed skips
					// the rest.
					for (String ip : clusterHostIPs) {

						if (!processed) {

							try {

								String discoveredUrl = template.replace(
										IP_ADDRESS_TAG, ip);
								requestProvider.setUrl(discoveredUrl);
								httpConn.setUrl(discoveredUrl);
								// url, requestProvider and httpConn keep the last address tried
								// after this method returns; primaryUrl is left unchanged for the
								// template.
								url = discoveredUrl;

								if (!isVmServiceEnabledOnHost()) {
									trace.jlog(
											"retrieveHierarchy",
											String
													.format(
															"Service with name '%s' not started for host %s",
															"vmms",
															url));
									throw new VmManagerException(
											VmErrorCodes.COMMUNICATION_ERROR,
											new Object[] { url });
								}

								Host builderHost = retrieveHost();
								builder.addClusterHost(cluster, builderHost);
								builder.addHostGuests(builderHost,retrieveHostGuests());
								processed = true;

							} catch (Exception e) {

								// the next IP address of the host is tried

								trace.jlog(
										"retrieveHierarchy",
										String
												.format(
														"Exception was thrown during processing Hyper-V host with name: '%s', and ip address '%s'",
														element, url));
								trace.jerror("retrieveHierarchy", e);
							}
						}
					}

					// in case that traversing didn't give any results the
					// polling service should be notified
					if (!processed) {

						trace
								.jlog(
										"retrieveHierarchy",
										String
												.format(
														"Some communication error occur during processing one of the Hyper-V hosts in cluster. Host name: '%s'",
														element));
						throw new VmManagerException(
								VmErrorCodes.COMMUNICATION_ERROR,
								new Object[] { url });
					}
				}
			} else {

				// without traversing the other hosts are added by their ids only
				for (String element : clusterHosts) {
					builder.addClusterHost(cluster, element);
				}

			}

		} else {

			// simple structure
			builder.addStandaloneHost(initHost);
			builder.addHostGuests(initHost, initHostGuests);
		}

		trace.exit("retrieveHierarchy");

		return root;
	}

	private boolean isVmServiceEnabledOnHost() throws VmManagerException {
		return isServiceStarted("vmms",
				"Hyper-V Virtual Machine Management");
	}

	private boolean isHostClustered() throws VmManagerException {
		return isServiceStarted("ClusSvc",
				"Cluster Service");
	}

	private boolean isServiceStarted(String serviceName, String caption)
			throws VmManagerException {

		trace.entry("isServiceStarted");
		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HOST_SERVICE);
		Properties filter = new Properties();
		filter.put(Win32_Service.NAME.toString(), serviceName);
		filter.put(Win32_Service.CAPTION.toString(), caption);
		List<Properties> props = retrieve(ObjectType.HOST_SERVICE, filter,
				handler);
		// No matching service row means not started, not an error. More than one match, or a row
		// without the Started flag, raises INTERNAL_ERROR.
		if (props.size() == 0) {
			return false;
		} else if (props.size() > 1) {
			trace
					.jlog(
							"isServiceStarted()",
							String
									.format(
											"Multiple services with name '%s' returned for host %s",
											serviceName, url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}
		String flag = props.get(0).getProperty(Win32_Service.STARTED.toString());
		if (flag == null) {
			trace
					.jlog(
							"isServiceStarted()",
							String
									.format(
											"Could not determine if service '%s' started on host %s",
											serviceName, url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		trace.exit("isServiceStarted");

		// Boolean.valueOf gives true only for "true" in any case; any other text counts as not
		// started.
		return Boolean.valueOf(flag).booleanValue();
	}

	private Cluster retrieveCluster() throws VmManagerException {

		ClusterResourceHandler handler = new ClusterResourceHandler(ObjectType.CLUSTER_RESOURCE, "Network Name");
		Properties filter = new Properties();
		filter.put(MSCluster_Resource.CL_RES_TYPE.toString(), "Network Name");
		List<Properties> props = retrieve(ObjectType.CLUSTER_RESOURCE, filter, handler);
		// Exactly one "Network Name" cluster resource is required; none or several abort the whole
		// hierarchy.
		if (props.size() == 0) {
			trace.jlog("retrieveCluster", String.format("No cluster information returned for host %s that is being clustered", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		} else if (props.size() > 1) {
			trace.jlog("retrieveCluster", String.format("Multiple clusters returned for host %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		return ModelObjectFactory.getCluster(props.get(0));
	}

	private Set<String> retrieveClusterHosts() throws VmManagerException {

		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.CLUSTER_NODE);
		List<Properties> props = retrieve(ObjectType.CLUSTER_NODE, null, handler);
		return ModelObjectFactory.getClusterHostsIds(props);
	}

	private Map<String, List<String>> retrieveClusterHostsIPAddr()
			throws VmManagerException {

		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.CLUSTER_NETWORKINTERFACE);
		List<Properties> props = retrieve(ObjectType.CLUSTER_NETWORKINTERFACE, null, handler);
		return ModelObjectFactory.getClusterHostsIPAddr(props);
	}

	private Set<String> retrieveClusterGuests() throws VmManagerException {

		ClusterResourceHandler handler = new ClusterResourceHandler(ObjectType.CLUSTER_RESOURCE, "Virtual Machine");
		Properties filter = new Properties();
		filter.put(MSCluster_Resource.CL_RES_TYPE.toString(), "Virtual Machine");
		List<Properties> props = retrieve(ObjectType.CLUSTER_RESOURCE, filter, handler);
		return ModelObjectFactory.getClusterGuestsIds(props);
	}

	private Host retrieveHost() throws VmManagerException {

		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.HOST_COMPUTERSYSTEM);
		List<Properties> props = retrieve(ObjectType.HOST_COMPUTERSYSTEM, null, handler);
		// Exactly one computer system row is required. At least one processor row must exist, but
		// only the first is used.
		if (props.size() != 1) {
			trace.jlog("retrieveHost", String.format("Could not retrieve host info for %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		SOAPEnvelopeHandler handler1 = new SOAPEnvelopeHandler(ObjectType.HOST_PROCESSOR);
		List<Properties> props1 = retrieve(ObjectType.HOST_PROCESSOR, null, handler1);
		if (props1.size() == 0) {
			trace.jlog("retrieveHost", String.format("Could not retrieve host's processor info for %s", url));
			throw new VmManagerException(VmErrorCodes.INTERNAL_ERROR);
		}

		return ModelObjectFactory.getHost(props.get(0), props1.get(0));
	}

	private Map<String, Guest> retrieveHostGuests() throws VmManagerException {

		SOAPEnvelopeHandler handler = new SOAPEnvelopeHandler(ObjectType.GUEST_COMPUTERSYSTEM);
		Properties filter = new Properties();
		filter.put("Caption", "Virtual Machine");
		// Guests, BIOS serial numbers and CPU counts come from three separate enumerations and are
		// joined by the factory.
		List<Properties> guests = retrieve(ObjectType.GUEST_COMPUTERSYSTEM,filter, handler);
		
		SOAPEnvelopeHandler handler1 = new SOAPEnvelopeHandler(ObjectType.GUEST_BIOS_SN);
		List<Properties> sns = retrieve(ObjectType.GUEST_BIOS_SN, null,handler1);
		
		SOAPEnvelopeHandler handler2 = new SOAPEnvelopeHandler(ObjectType.GUEST_CPU_NUM);
		List<Properties> cpu = retrieve(ObjectType.GUEST_CPU_NUM, null, handler2);

		return ModelObjectFactory.getHostGuests(guests, sns, cpu);
	}

	private List<Properties> retrieve(ObjectType type, Properties filter,
			SOAPEnvelopeHandler handler) throws VmManagerException {

		trace.entry("retrieve");

		StringBuffer request = null;
		ByteArrayInputStream requestStream = null;
		InputStream responseStream = null;
		List<Properties> props = null;

		try {

			request = requestProvider.constructEnumerationRequest(type, filter);
			requestStream = new ByteArrayInputStream(request.toString()
					.getBytes());
			responseStream = httpConn.sendAndRetrieve(requestStream);
			props = responseConsumer
					.processResponse(responseStream, handler);
			// A non-empty enumeration context means more items remain; each pull appends its rows
			// to the first batch.
			while (handler.getEnumerationContext() != null
					&& !handler.getEnumerationContext().equals("")) {

				request = requestProvider.constructPullRequest(type, handler
						.getEnumerationContext());
				requestStream = new ByteArrayInputStream(request.toString()
						.getBytes());
				// The context is cleared before the pull is sent, so a response without a new
				// context ends the loop instead of pulling the same context again.
				handler.resetEnumerationContext();
				responseStream = httpConn.sendAndRetrieve(requestStream);
				props.addAll(responseConsumer.processResponse(responseStream,
						handler));
			}

			// A missing end-of-sequence marker is only logged; the rows gathered so far are still
			// returned.
			if (!handler.isEnded()) {
				trace.jlog("retrieve", String.format(
						"Missing the required 'EndOfSequence' tag in the last communication sequence package. Host: %s", url));
			}

		} catch (VmManagerException e) {

			// The request envelope is logged on failure, except for invalid-credentials errors.
			if (!e.getErrorCode().equals(VmErrorCodes.INVALID_CREDENTIALS)) {

				if (request != null) {
					trace.jlog("retrieve", String.format(
							"Following request envelope was constructed when error occurred: %s", request.toString()));
				}
			}
			throw e;

		} finally {

			// Runs on success and failure alike, so each enumeration or pull sequence ends with
			// the HTTP connection closed.
			closeStream(requestStream);
			closeStream(responseStream);
			httpConn.disconnect();
		}

		trace.exit("retrieve");

		return props;
	}

	/*
	 * Builds a URL template from the primary URL in which the host part is
	 * replaced by the IP address tag, keeping protocol, port and path.
	 */
	private String constructHostUrlTemplate() throws VmManagerException {

		trace.entry("constructHostUrlTemplate");

		URL url = null;

		try {
			url = new URL(primaryUrl);
		} catch (MalformedURLException e) {
			trace.jerror("constructHostUrlTemplate", e);
			// The error carries the current url, which after traversal may differ from primaryUrl.
			throw new VmManagerException(VmErrorCodes.COMMUNICATION_ERROR, new Object[] {this.url});
		}

		String protokol = url.getProtocol();
		int iport = url.getPort();
		String port = iport == -1 ? "" : ":" + iport;
		String path = url.getPath();
		trace.exit("constructHostUrlTemplate");

		return protokol + "://" + IP_ADDRESS_TAG + port + path;
	}

	private void closeStream(InputStream stream) {

		try {

			if (stream != null) {
				stream.close();
			}

		} catch (IOException e) {
			trace
					.jlog("closeStream",
							"An error occured while trying to close the stream.");
			trace.jerror("closeStream", e);
		}
	}

}
