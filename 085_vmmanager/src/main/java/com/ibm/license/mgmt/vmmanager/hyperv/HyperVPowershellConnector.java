/*
 * Turns a Hyper-V host address and credentials into a Root hierarchy of clusters, hosts and guests
 * by sending WMI (WQL) queries through a shared PowerShell script handler. The constructor reduces
 * the URL to an IPv4 address and decides whether queries run locally or remotely.
 * retrieveHierarchy calls validate, then the host, guest and cluster queries, and hands each
 * result to a HierarchyBuilder. When traversal is on, it points the ipAddress and isRemote fields
 * at each other cluster node in turn and restores them afterwards. Every query reads those two
 * fields, so they are the state that the retrieve methods share.
 */
package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_Resource;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_OperatingSystem;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.Win32_Service;
import com.ibm.license.mgmt.vmmanager.hyperv.powershell.PowerShellScriptHandler;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.net.FakeManagerTrustAllCerts;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to call the WMI interface from the HyperV host from powershell scripts.
 *
 */
public class HyperVPowershellConnector implements Connector {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    // Tracing features for this class
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    
    // The minimum powershell version, which must be running on the host.
    public static final String MIN_POWERSHELL_VERSION = "2.0";
    
    /**
     * Placeholders inside CONNECTION_URL_PATTERN1; getAddressFromUrl replaces each one with the
     * matching part of the parsed URL before compiling the pattern.
     */
    public static final String PROTOCOL_PLACEHOLDER = "{protocol}";
    public static final String PORT_PLACEHOLDER = "{port}";
    public static final String PATH_PLACEHOLDER = "{path}";
    
    private static final String CONNECTION_URL_PATTERN1 = PROTOCOL_PLACEHOLDER + "://(.+)" + PORT_PLACEHOLDER + PATH_PLACEHOLDER;
    private static final String CONNECTION_URL_PATTERN2 = "\\D*(\\d+\\.\\d+\\.\\d+\\.\\d+)\\D*.*";
    
    /**
     * Used with matches(), so it accepts only a whole string made of four dot-separated digit
     * runs. It does not check that each part lies in the range 0 to 255.
     */
    private static final String IP_ADDRESS_PATTERN = "\\d+\\.\\d+\\.\\d+\\.\\d+";
    
    /**
     * The target of every query. retrieveHierarchy overwrites it while it traverses cluster nodes
     * and sets it back afterwards.
     */
    private String ipAddress;
    private String login;
    private String password;
    /**
     * Passed unchanged to every PowerShell handler call, including the version check and the
     * password conversion.
     */
    private int timeout;
    /**
     * The constructor always recomputes this value. When it is false, queries go through the local
     * handler methods without login or password.
     */
    private boolean isRemote = true;
    /**
     * When true and the host is clustered, retrieveHierarchy also queries every other cluster
     * node.
     */
    private boolean traversable;    
    /**
     * A shared handler instance that every connector uses for the PowerShell work.
     */
    private PowerShellScriptHandler psHandler = PowerShellScriptHandler.getInstance();
    // The password as the handler hands it through its pipe (a PowerShell secure string), made once
    private String securePassword;

    /**
     * The address is resolved once here, so later connect calls validate this address and ignore
     * their own url, login, password and timeout arguments.
     */
    public HyperVPowershellConnector(String url, String login, String password, int timeoutValue, boolean traversable, boolean ignoreCert) throws VmManagerException {
        // First strips the protocol, port and path from the URL, then resolves a hostname to a
        // dotted IPv4 string. If resolution fails, the hostname is kept.
        this.ipAddress = getIpFromHostname(getAddressFromUrl(url));
        // A null address counts as local, so in that case isRemote becomes false.
        this.isRemote = !isLocalhost(this.ipAddress);
        this.login = login;
        this.password = password;
        this.traversable = traversable;
        this.timeout = timeoutValue;
        if (ignoreCert) {
            FakeManagerTrustAllCerts.setIgnoreCertificates("TLS", false);
        }
    }
    
    /**
     * Get ip address from connection url
     * url cannot be null or do not contain spaces
     * 
     * @param url 
     * @return ip or hostname
     * @throws VmManagerException
     */
    private String getAddressFromUrl(String url) throws VmManagerException {
        // Tries three steps in order: pattern 1 built from the URL's own parts, then the
        // dotted-quad pattern 2, then plain substring trimming. The first step that yields a value
        // wins.
        trace.entry("getAddressFromUrl");
        
        URL primaryHostUrl = null;
        String ip = null;
        
        // Check if url is url/address of host
        try {
            primaryHostUrl = new URL(url);
        } catch (MalformedURLException e) {
            trace.jlog("getAddressFromUrl", "The given url " + url
                + " is invalid and will be considered as hostname.");
            // Text that is not a URL, such as a bare node name, is returned unchanged and resolved
            // later by getIpFromHostname.
            return url;
        }
        
        // Split the URL into its parts
        String protocol = primaryHostUrl.getProtocol();  
        int port = primaryHostUrl.getPort(); 
        // getPort returns -1 when the URL has no explicit port. That case becomes an empty string
        // so the port placeholder disappears from the pattern.
        String portAsString = port == -1 ? "" : ":" + port; 
        String serviceContext = primaryHostUrl.getPath();
        
        // The parts are inserted as regex text without quoting, so a dot in the path or host still
        // matches any character.
        String pattern = CONNECTION_URL_PATTERN1.replace(PROTOCOL_PLACEHOLDER, protocol)
                .replace(PORT_PLACEHOLDER, portAsString)
                .replace(PATH_PLACEHOLDER, serviceContext);
        
        Pattern p1 = Pattern.compile(pattern); 
        Matcher m = p1.matcher(url);
        // find() accepts a match anywhere in the URL. Group 1 is greedy and ends just before the
        // port and path text.
        if(m.find())
        {
            ip = m.group(1);
        } else {
            // Reached, for example, when the URL's scheme is in a different case from the
            // lowercase value that getProtocol returns, so pattern 1 does not match the raw text.
            Pattern p2 = Pattern.compile(CONNECTION_URL_PATTERN2); 
            m = p2.matcher(url);
            if(m.find())
            {
                ip = m.group(1);
            }   
        }

        if(ip == null) {
            // unexpected url - assume it is node name...  
            // not so pretty but will cut parts that should not be in hostname
            if (protocol != null && protocol.length() > 0) {
                url = url.substring(protocol.length()  + "://".length());
            }
            if (serviceContext != null && serviceContext.length() > 0) {
                url = url.substring(0, url.indexOf(serviceContext));
            }
            // The index > 0 check keeps the string whole when the port text is missing, or when it
            // stands at the very start.
            if (portAsString != null && portAsString.length() > 0 && url.indexOf(portAsString) > 0) {
                url = url.substring(0, url.indexOf(portAsString));
            }
            ip = url;
        }
        
        trace.exit("getAddressFromUrl");

        return ip;
        
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.vmmanager.Connector#connect(
     *      java.lang.String, java.lang.String, java.lang.String, int)
     */
    @Override
    public void connect(String url, String login, String password, int timeoutValue)
            throws VmManagerException {
        trace.entry("connect");
        // connect opens nothing itself. It only runs the same checks as validate, so a host that
        // is unreachable or lacks vmms fails here.
        validate();
        trace.exit("connect");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.vmmanager.Connector#disconnect()
     */
    @Override
    public void disconnect() throws VmManagerException {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ManagerInfo retrieveInfo() throws VmManagerException {
        trace.entry("retrieveInfo");
        
        // Only checks that the host meets the requirements. It throws VmManagerException when the
        // host cannot be used.
        validate();
        
        trace.exit("retrieveInfo");
        
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.vmmanager.Connector#retrieveHierarchy()
     */
    @Override
    public Root retrieveHierarchy() throws VmManagerException {
        trace.entry("retrieveHierarchy");
        
        // The builder writes clusters, hosts and guests into this Root, which is returned as it
        // stands once building is done.
        Root hierarchy = new Root();
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder(hierarchy);
        // Called before any ModelObjectFactory model object is created in this run.
        ModelObjectFactory.resetDomainName(); 
        
        try {
            // Test if the minimum requirements
            // are met and connection is valid
            validate();
            // Run CIM query to retrieve information about the host
            Host host = retrieveHost();
            // Run CIM query to retrieve information about host's VMs
            Map<String, Guest> hostGuests = retrieveHostGuests();
            // Only run CIM query if the cluster service is started on the host
            if (isHostClustered()) {
                // retrieveCluster requires exactly one matching cluster network-name resource and
                // throws otherwise.
                Cluster cluster = retrieveCluster();
                hierarchyBuilder.addCluster(cluster);
                // Fetched before the traversal loop because each node is reached through the
                // addresses in this map. The map is keyed by host id and holds a list of addresses
                // per host.
                Map<String, List<String>> clusterHostToIpAddrMap = retrieveClusterHostsIPAddr();
                hierarchyBuilder.addClusterHost(cluster, host);
                hierarchyBuilder.addHostGuests(host, hostGuests);
                // The traverse has been requested
                if (traversable) {
                    // Works only when the ids from the node query match host.getExtId(). Otherwise
                    // the current host would be queried a second time.
                    Set<String> clusterHostsIds = retrieveClusterHosts();
                    // remove current host from which the cluster/traverse has been executed
                    clusterHostsIds.remove(host.getExtId());                    
                    // Now traverse through the cluster hosts, trying each of a host's addresses until one succeeds
                    Host traversedHost;
                    List<String> traversedHostAddresses;
                    boolean ifSuccess = false;
                    // The primary target is saved because the loop points the shared ipAddress and
                    // isRemote fields at each node in turn. All retrieve calls read those fields,
                    // and getSecurePassword's cached value is reused for every node.
                    String primaryAddress = ipAddress;
                    boolean primaryRemote = isRemote;
                    for (String traversedHostId : clusterHostsIds) {
                        traversedHostAddresses = clusterHostToIpAddrMap.get(traversedHostId);
                        ifSuccess = false;
                        for (String traversedHostAddress : traversedHostAddresses) {
                            // After one address succeeds, the remaining addresses of that host are
                            // skipped. Example: for addresses [a1, a2], if a1 throws and a2
                            // succeeds, the host is added once and the loop moves on.
                            if (!ifSuccess) {
                                try {
                                    ipAddress = traversedHostAddress;
                                    isRemote = !isLocalhost(traversedHostAddress);
                                    // Only the vmms check runs here. The connection test and
                                    // PowerShell version check in validate are not repeated for
                                    // traversed nodes.
                                    if (!isVmServiceEnabledOnHost()) {
                                        trace.jlog("retrieveHierarchy", String.format(
                                                "Service with name '%s' not started for host %s",
                                                "vmms", ipAddress));
                                        throw new VmManagerException("CODVM0002E", new Object[] {ipAddress});
                                    }
                                    traversedHost = retrieveHost();
                                    hierarchyBuilder.addClusterHost(cluster, traversedHost);
                                    hierarchyBuilder.addHostGuests(traversedHost, retrieveHostGuests());      
                                    ifSuccess = true;
                                } catch(VmManagerException e) {
                                    // The failure is logged and the loop tries the host's next
                                    // address. Only running out of addresses aborts the traversal.
                                    trace.jlog("retrieveHierarchy", String.format(
                                            "Exception was thrown during processing Hyper-V host with name: '%s'"
                                                    + ", and ip address '%s'",
                                                        traversedHostId, this.ipAddress));
                                    trace.jerror("retrieveHierarchy", e);
                                }
                            }
                        }
                        // One unreachable node fails the whole hierarchy. Before throwing, the
                        // fields are set back to the primary host so that later calls on this
                        // connector target it again.
                        if (!ifSuccess) {
                            trace.jlog("retrieveHierarchy", String.format(
                                    "Some communication error occur during processing "
                                    + "one of the Hyper-V hosts in cluster. Host name: '%s'", traversedHostId));
                            // The error reports the last address that was tried.
                            String failedAddress = ipAddress;
                            ipAddress = primaryAddress;
                            isRemote = primaryRemote;
                            throw new VmManagerException("CODVM0002E", new Object[] {failedAddress});
                        }
                    }
                    // Restores the primary target after all nodes succeed, so the connector keeps
                    // pointing at the host it was built for.
                    ipAddress = primaryAddress;
                    isRemote = primaryRemote;
                }
            } else {
                // With no cluster service running, the host is added on its own and no node
                // queries are made.
                hierarchyBuilder.addStandaloneHost(host);
                hierarchyBuilder.addHostGuests(host, hostGuests);
            }
        } catch(VmManagerException e) {
            trace.jlog("retrieveHierarchy", "Unexpected exception occurred.");
            throw e;
        }
        
        trace.exit("retrieveHierarchy");
        
        return hierarchy;
    }
    
   /**
     * Validates the host on which the vmmanager works.
     * For a remote host it first checks whether the powershell is installed
     * and has the required version.
     * Then it tests connection.
     * Finally it checks that the vmms service is started.
     * 
     * @throws VmManagerException 
     */
    private void validate() throws VmManagerException {
        trace.entry("validate");
        
        // The PowerShell version check runs only for remote targets. For a local host, validation
        // starts with the connection test.
        if (this.isRemote) {
            // First we have to check if the powershell is installed. If not, an exception will be thrown.
            // If something went wrong during communication with psHandler, an exception will be thrown.
            String currentVersion = psHandler.getPSVersion(this.timeout);
            // A null result and the handler's NO_POWERSHELL marker both mean no installation was
            // found. The version is then compared numerically, so for example "5.1" passes against
            // "2.0".
            if (currentVersion == null || currentVersion.equalsIgnoreCase(PowerShellScriptHandler.NO_POWERSHELL)) {
                trace.jlog("validate", "The powershell installation was not discovered.");
                throw new VmManagerException("CODVM0008E");
            }
            // If the powershell installed version is lower then the required one, an exception will be thrown.
            if (compareVersions(currentVersion, MIN_POWERSHELL_VERSION) < 0) {
                trace.jlog("validate", "The powershell needs to be upgraded. The current version is " + currentVersion
                        + " and the minimum acceptable version is " + MIN_POWERSHELL_VERSION);
                throw new VmManagerException("CODVM0007E");
            }
        }

        // Let's test connection to the host
        if (!psHandler.testConnection(this.ipAddress, this.timeout)) {
            // Runs only after the PowerShell checks, because the connection test itself goes
            // through PowerShell.
            trace.jlog("validate", "Testing connection failed.");
            throw new VmManagerException("CODVM0002E", new Object[] {ipAddress});
        }

        // And now let's check is the vmms service running.
        // We need it to retrieve information.
        if (!isVmServiceEnabledOnHost()) {
            // Without vmms the Hyper-V queries cannot answer, so a stopped service is reported
            // with the same error code as a failed connection.
            trace.jlog("validate", String.format("Service with name '%s' not started for host %s", "vmms", ipAddress));
            throw new VmManagerException("CODVM0002E", new Object[] {ipAddress});
        }
        
        trace.exit("validate");
    }

    /**
     * The password for the remote queries: the handler reads it from its pipe as an encrypted
     * PowerShell secure string, which it makes from the plain password on first use.
     */
    private String getSecurePassword() throws VmManagerException {
        // Computed once per connector and then reused by every later remote query, including
        // queries to traversed cluster nodes.
        if (this.securePassword == null) {
            this.securePassword = psHandler.generatePassword(this.password, this.timeout);
        }
        return this.securePassword;
    }

    /**
     * Run CIM query to detect if the vmms service is running on the Hyper-V host
     * 
     * @return true if the vmms service is running or false if not
     * @throws VmManagerException 
     */
    private boolean isVmServiceEnabledOnHost() throws VmManagerException {
        trace.entry("isVmServiceEnabledOnHost");
        // Relies on isServiceStarted: a service that does not exist gives false, while duplicate
        // or unreadable results throw.
        boolean result = isServiceStarted("vmms");
        trace.exit("isVmServiceEnabledOnHost");
        return result;
    }

    /**
     * Run CIM query to detect if the cluster service is running on the Hyper-V host
     * 
     * @return true if the cluster service is running or false if not
     * @throws VmManagerException 
     */
    private boolean isHostClustered() throws VmManagerException {
        trace.entry("isHostClustered");
        // A missing cluster service reads as false, which sends retrieveHierarchy down the
        // standalone-host branch.
        boolean result = isServiceStarted("ClusSvc");
        trace.exit("isHostClustered");
        return result;
    }
    
    /**
     * Retrieves information about the host specified by hostname.
     * 
     * @return an internal host object
     * @throws VmManagerException 
     */
    private Host retrieveHost() throws VmManagerException {
        trace.entry("retrieveHost");

        // get host system information
        List<Properties> hostsProps = retrieve(ObjectType.HOST_COMPUTERSYSTEM, (Properties) null, false);
        // The query must return exactly one computer system row. No rows or several rows are both
        // treated as an error.
        if (hostsProps.size() != 1) {
            trace.jlog("retrieveHost", String.format(
                    "Could not retrieve host info for %s", this.ipAddress));
            throw new VmManagerException("CODVM0000E");
        }

        // get host processor info
        List<Properties> hostsProcProps = retrieve(ObjectType.HOST_PROCESSOR, (Properties) null, false);
        // At least one processor row is required, but only the first row is passed to the factory.
        if (hostsProcProps.size() == 0) {
            trace.jlog("retrieveHost", String.format(
                    "Could not retrieve host's processor info for %s", this.ipAddress));
            throw new VmManagerException("CODVM0000E");
        }

        Host result = ModelObjectFactory.getHost(hostsProps.get(0), hostsProcProps.get(0));
        
        trace.exit("retrieveHost");
        return result;
    }

    /**
     * Retrieves information about the host's VMs 
     * specified by hostname.
     * 
     * @return the host's guests mapped by id
     * @throws VmManagerException 
     */
    private Map<String, Guest> retrieveHostGuests() throws VmManagerException {
        trace.entry("retrieveHostGuests");
        
        List<Properties> hostOsProps = retrieve(ObjectType.HOST_OPERATINGSYSTEM, (Properties) null, false);
        // The empty default marks the OS version as unknown. It is kept when the OS query does not
        // return exactly one row, and no exception is thrown in that case.
        String osVersion = "";

        if (hostOsProps.size() != 1) {
            trace.jlog("retrieveHostGuests", String.format(
                    "Could not retrieve host's os properties for %s", this.ipAddress)); 
        } else {
            osVersion = hostOsProps.get(0).getProperty(Win32_OperatingSystem.VERSION.toString());
        }
        
        // Without a known OS version the older query set is used
        boolean isHypervV2 = osVersion != null && osVersion.length() > 0
                && compareVersions(osVersion, HyperVConnector.WIN_2012_R2_VERSION) >= 0;
        
        // The version decides between two query sets. Each set fetches the guest systems, BIOS
        // serials and CPU counts, and getHostGuests is told which set was used.
        List<Properties> guestsProps;
        List<Properties> guestsBiosProps;
        List<Properties> guestsCpuProps;
        
        if (!isHypervV2) {
            // The raw WQL keeps guests that are enabled and have a process id, plus every guest
            // that is not in state 2. The V2 branch runs the same query under a different object
            // type.
            guestsProps = retrieve (ObjectType.GUEST_COMPUTERSYSTEM, "SELECT name FROM Msvm_ComputerSystem WHERE (EnabledState=2 AND NOT(ProcessID=NULL)) OR NOT(EnabledState=2)");
            guestsBiosProps = retrieve(ObjectType.GUEST_BIOS_SN, (Properties) null, false);
            guestsCpuProps = retrieve(ObjectType.GUEST_CPU_NUM, (Properties) null, false);
        } else {
            guestsProps = retrieve (ObjectType.GUEST_COMPUTERSYSTEM_V2, "SELECT name FROM Msvm_ComputerSystem WHERE (EnabledState=2 AND NOT(ProcessID=NULL)) OR NOT(EnabledState=2)");
            guestsBiosProps = retrieve(ObjectType.GUEST_BIOS_SN_V2, (Properties) null, false);
            guestsCpuProps = retrieve(ObjectType.GUEST_CPU_NUM_V2, (Properties) null, false);
        }
        
        // The three result lists are combined into guests keyed by id.
        Map<String,Guest> result = ModelObjectFactory.getHostGuests(guestsProps, guestsBiosProps, guestsCpuProps, isHypervV2);
        
        trace.exit("retrieveHostGuests");
        return result;
    }
    
    /**
     * Retrieves information about the cluster the host 
     * specified by hostname belongs to.
     * 
     * @return an internal Cluster object
     * @throws VmManagerException 
     */
    private Cluster retrieveCluster() throws VmManagerException {
        trace.entry("retrieveCluster");
        
        Properties conditionProps = new Properties();
        // Both conditions are joined with AND and quoted as strings. The query is run through the
        // script path, which expands the resource's properties parameter.
        conditionProps.put(MSCluster_Resource.CL_RES_TYPE.toString(), "Network Name");
        conditionProps.put(MSCluster_Resource.CL_RES_FLAGS.toString(), "1");
        List<Properties> clustersProps = retrieve(ObjectType.CLUSTER_RESOURCE, conditionProps, MSCluster_Resource.CL_RES_PROPERTIES.toString());
        
        // The host must belong to exactly one cluster resource of this kind. No resources or
        // several resources both throw.
        if (clustersProps.size() == 0) {
            trace.jlog("retrieveCluster",
                String.format(
                    "No cluster information returned for host %s that is being clustered",
                    this.ipAddress));
            throw new VmManagerException("CODVM0000E");
        } else if (clustersProps.size() > 1) {
            trace.jlog("retrieveCluster",
                String.format("Multiple clusters returned for host %s", this.ipAddress));
            throw new VmManagerException("CODVM0000E");
        }
        
        Cluster result = ModelObjectFactory.getCluster(clustersProps.get(0));
        
        trace.exit("retrieveCluster");
        return result;
    }

    /**
     * Returns the ids of all nodes the cluster reports. retrieveHierarchy removes the current host
     * from this set before traversing.
     */
    private Set<String> retrieveClusterHosts() throws VmManagerException {
        trace.entry("retrieveClusterHosts");
        
        // Both cluster queries ask for packet privacy. The host, guest and service queries do not.
        List<Properties> hostsProps = retrieve(ObjectType.CLUSTER_NODE, (Properties) null, true);
        Set<String> result = ModelObjectFactory.getClusterHostsIds(hostsProps);
        
        trace.exit("retrieveClusterHosts");
        return result;
    }

    /**
     * Produces the map from host id to address list that retrieveHierarchy uses to try each node's
     * addresses in turn.
     */
    private Map<String, List<String>> retrieveClusterHostsIPAddr() throws VmManagerException {
        trace.entry("retrieveClusterHostsIPAddr");
        
        // Packet privacy is requested here, as in the node query.
        List<Properties> props = retrieve(ObjectType.CLUSTER_NETWORKINTERFACE, (Properties) null, true);
        Map<String, List<String>> result = ModelObjectFactory.getClusterHostsIPAddr(props);
        
        trace.exit("retrieveClusterHostsIPAddr");
        return result;
    }

    /**
     * Builds a WQL query for the object type and conditions and runs it,
     * remotely or locally.
     * 
     * @param objectType
     * @param conditionProps
     * @param packetPrivacy
     * @return the retrieved objects' properties
     * @throws VmManagerException
     */
    private List<Properties> retrieve(
            ObjectType objectType, Properties conditionProps, boolean packetPrivacy) throws VmManagerException {
        trace.entry("retrieve(ObjectType,Properties)");
        
        // The handler's results are copied into a new list, so callers get their own list to read
        // and size.
        List<Properties> retrievedData = new LinkedList<Properties>();
        // Construct the query
        String query = constructWQLQuery(objectType, conditionProps);
        // Get the namespace from the object type 
        String namespace = objectType.getNamespace();
        try {
            // Remote calls send login, the cached secure password and the current ipAddress. Local
            // calls need only the query, namespace and timeout.
            if (this.isRemote) {
                retrievedData.addAll(psHandler.executePSGetWMIQueryRemotely(
                        this.login, getSecurePassword(), this.ipAddress, query, namespace, packetPrivacy, this.timeout));
            } else {
                retrievedData.addAll(psHandler.executePSGetWMIQueryLocally(query, namespace, this.timeout));
            }
        } catch (VmManagerException e) {
            // The failing query text is logged and the same exception is rethrown, so the caller
            // still sees the original error code.
            trace.jlog("retrieve(ObjectType,Properties)",
                    "Unexpected exception occurred while running the WMI query: " + query);
            throw e;
        }
        trace.exit("retrieve(ObjectType,Properties)");
        return retrievedData;
    }

    /**
     * This method receives query as a string object and runs it.
     * 
     * @param objectType
     * @param rawQuery
     * @return the retrieved objects' properties
     * @throws VmManagerException
     */
    private List<Properties> retrieve(ObjectType objectType, String rawQuery) throws VmManagerException {
        trace.entry("retrieve(ObjectType,String)");
        
        // Runs the caller's WQL as it stands. Packet privacy is always false on this path.
        List<Properties> retrievedData = new LinkedList<Properties>();
        // Get the namespace from the object type 
        String namespace = objectType.getNamespace();
        
        try {
            List<Properties> allProps = new ArrayList<Properties>();
            if (this.isRemote) {
                allProps = psHandler.executePSGetWMIQueryRemotely(
                        this.login, getSecurePassword(), this.ipAddress, rawQuery, namespace, false, this.timeout);
            } else {
                allProps = psHandler.executePSGetWMIQueryLocally(rawQuery, namespace, this.timeout);
            }
            
            retrievedData.addAll(allProps);
        } catch (VmManagerException e) {
            trace.jlog("retrieve(ObjectType,String)",
                    "Unexpected exception occurred while running the WMI query: " + rawQuery);
            throw e;
        }

        trace.exit("retrieve(ObjectType,String)");

        return retrievedData;
    }
    
    /**
     * Builds a WQL query for the object type and conditions and runs it
     * as a script that expands the given parameter.
     * 
     * @param objectType
     * @param conditionProps
     * @param paramToExpand
     * @return the retrieved objects' properties
     * @throws VmManagerException
     */
    private List<Properties> retrieve(
            ObjectType objectType, Properties conditionProps, String paramToExpand) throws VmManagerException {
        trace.entry("retrieve(ObjectType,Properties,String)");
        
        // Same as the query form, except that it runs the handler's script variant and passes
        // paramToExpand along for it to expand.
        List<Properties> retrievedData = new LinkedList<Properties>();
        // Construct the query
        String query = constructWQLQuery(objectType, conditionProps);
        // Get the namespace from the object type 
        String namespace = objectType.getNamespace();
        
        try {
            if (this.isRemote) {
                retrievedData.addAll(psHandler.executePSGetWMIScriptRemotely(
                        this.login, getSecurePassword(), this.ipAddress, query, namespace, this.timeout, paramToExpand));
            } else {
                retrievedData.addAll(psHandler.executePSGetWMIScriptLocally(query, namespace, this.timeout, paramToExpand));
            }
        } catch (VmManagerException e) {
            trace.jlog("retrieve(ObjectType,Properties,String)",
                    "Unexpected exception occurred while running the WMI query: " + query);
            throw e;
        }

        trace.exit("retrieve(ObjectType,Properties,String)");

        return retrievedData;
    }

    /**
     * Runs CIM query to determine if a given service 
     * is running on the host specified by hostname.
     * 
     * @param serviceName
     * @return true if the service is started, false if not or if it does not exist
     * @throws VmManagerException 
     */
    private boolean isServiceStarted(String serviceName) throws VmManagerException {
        trace.entry("isServiceStarted");
        
        boolean result;
        
        // Matches on the service name only. The value is wrapped in single quotes by
        // constructWQLQuery.
        Properties conditionProps = new Properties();
        conditionProps.put(Win32_Service.NAME.toString(), serviceName);
        List<Properties> serviceProps = retrieve(ObjectType.HOST_SERVICE, conditionProps, false);
        
        // If there is no service with the name serviceName on the host
        // return false
        if (serviceProps.size() == 0) {
            // Returning early skips trace.exit. A missing service counts as not started rather
            // than as an error.
            return false;
        } else if (serviceProps.size() > 1) {
            trace.jlog("isServiceStarted",
                    String.format("Multiple services with name '%s' returned for host %s",
                            serviceName, this.ipAddress));
            throw new VmManagerException("CODVM0000E");
        } else {
            
            // Exactly one row remains at this point.
            Properties serviceAttr = serviceProps.get(0);
            String serviceStarted = serviceAttr.getProperty(Win32_Service.STARTED.toString());
            
            // A row without the Started attribute cannot be read either way, so it is an error
            // rather than false.
            if (serviceStarted == null) {
                trace.jlog("isServiceStarted",
                        String.format("Could not determine if service '%s' started on host %s",
                                serviceName, this.ipAddress));
                throw new VmManagerException("CODVM0000E");
            }
            // Boolean.valueOf is true only for "true" in any case. Any other text reads as false.
            result = Boolean.valueOf(serviceStarted);
        }

        trace.exit("isServiceStarted");
        
        return result;
    }
    
    /**
     * Composes a valid WQL query based on the class name, selected attributes
     * (defined by each class) and specified conditions.
     * 
     * @param objectType
     * @param conditionProps
     *            key-value pairs in the form attribute=value
     * @return the WQL query string
     */
    private String constructWQLQuery(ObjectType objectType, Properties conditionProps) {
        trace.entry("constructWQLQuery");
        
        // Populate select attributes
        Set<String> attributes = objectType.getClassAttributes();
        // Requires at least one attribute. An empty set would make deleteCharAt(-1) throw.
        StringBuffer sb = new StringBuffer();
        for (String attribute : attributes) {
            sb.append(attribute);
            sb.append(",");
        }
        // delete last comma
        sb.deleteCharAt(sb.length() - 1);
        // Example: attributes {a, b} on class C give "SELECT a,b FROM C". The attribute order
        // follows the set's iteration order.
        String result = "SELECT " + sb.toString() + " FROM " + objectType.getClassName();

        // Populate the corresponding conditions
        if (conditionProps != null) {
            StringBuffer condition = new StringBuffer();
            condition.append(" WHERE "); 
            // Keys come from a Properties hash, so the order of the AND clauses is not fixed.
            // Callers pass null when they want no WHERE clause.
            Iterator<Object> iter = conditionProps.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                // Each condition becomes key='value', for example " WHERE k1='v1' AND k2='v2'".
                condition.append(key).append("=").append("'").append(
                        conditionProps.getProperty(key)).append("'");
                if (iter.hasNext()) {
                    condition.append(" AND ");
                }
            }
            result = result + condition.toString();
        }
        
        trace.exit("constructWQLQuery");
        
        return result;
    }
    
    /*
     * Compares two version strings. 
     * 
     * Use this instead of String.compareTo() for a non-lexicographical 
     * comparison that would work for strings like "1.10" and "1.9". 
     * 
     * @param versionA a string of ordinal numbers separated by decimal points. 
     * @param versionB a string of ordinal numbers separated by decimal points.
     * @return The result is a negative integer if versionA is _numerically_ less 
     *         than versionB. The result is a positive integer if versionA is _numerically_ 
     *         greater than versionB. The result is zero if the strings are _numerically_ equal.
     */
    private int compareVersions(String versionA, String versionB) {
        String[] vals1 = versionA.split("\\.");
        String[] vals2 = versionB.split("\\.");
        // Equal leading parts are skipped as strings. Only the first differing part is parsed as a
        // number, so "1.10" against "1.9" compares 10 with 9 and is positive.
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
          i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Integer.valueOf throws NumberFormatException if the differing part is not a plain
            // number.
            return Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
        }
        // When one version is a prefix of the other, the longer one is greater. "6.3" against
        // "6.3.1" gives 2 - 3 = -1, and equal versions give 0.
        return vals1.length - vals2.length;
    }
    
    /**
     * Converts hostname into ip address
     * 
     * @param hostname
     * @return ipAddress
     */
    private String getIpFromHostname(String hostname) {
        trace.entry("getIpFromHostname");

        // check hostname is ip address
        Pattern p1 = Pattern.compile(IP_ADDRESS_PATTERN);
        // A string that is already a dotted quad is returned without a DNS lookup.
        Matcher m = p1.matcher(hostname);
        if(m.matches())
        {
            return hostname;
        }
        
        String ip = hostname;
        try {
            // The raw address bytes are joined with dots to build the address string.
            InetAddress inetAddr = InetAddress.getByName(hostname);
            byte[] addr = inetAddr.getAddress();
            String ipAddr = "";
            for(int i = 0; i < addr.length; i++) {
                if(i > 0) {
                    ipAddr += ".";
                }
                // Java bytes are signed, so masking with 0xFF turns, for example, -64 back into
                // 192.
                ipAddr += addr[i] & 0xFF;
            }
            ip = ipAddr;
        } catch (UnknownHostException e) {
            // If resolution fails, the hostname is returned unchanged and later queries use it as
            // it stands.
            trace.jlog("getIpFromHostname", "Cannot get IP address for hostname: " + hostname);
        }

        trace.exit("getIpFromHostname");

        return ip;
    }
    
    /**
     * Checks whether the given hostname or IPv4 address denotes the local machine.
     * 
     * @param hostnameOrIp
     * @return true if the address is local, also when it is null
     */
    private boolean isLocalhost(String hostnameOrIp) {
        trace.entry("isLocalhost");
        // Null is treated as local, so a missing address leads to local queries.
        if (hostnameOrIp == null) {
            return true;
        }
        
        // Checks the cheap cases first: the literal "localhost" or the IPv4 loopback address.
        if (hostnameOrIp.equalsIgnoreCase("localhost") || hostnameOrIp.equals("127.0.0.1"))
            return true;
        
        try {
            // The local host name is compared without regard to case. If the name cannot be found,
            // the method falls through to the interface scan.
            String localHostname = InetAddress.getLocalHost().getHostName();
            if(localHostname != null && hostnameOrIp.equalsIgnoreCase(localHostname)) {
                return true;
            }
        } catch (UnknownHostException e1) {
            trace.jdebug("isLocalhost", "Cannot retrieve local hostname.");
        }
        
        String ipAddress = null;
        Enumeration<NetworkInterface> net = null;
        try {
            // If the interfaces cannot be listed, the address is treated as remote, which means
            // queries will need credentials.
            net = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            trace.jlog("isLocalhost", "Cannot retrieve list of local network interfaces.");
            return false;
        }

        while(net.hasMoreElements()) {
            NetworkInterface element = net.nextElement();
            Enumeration<InetAddress> addresses = element.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress ip = addresses.nextElement();
                // Only IPv4 addresses are compared, so an IPv6 form of a local address does not
                // count as local.
                if (ip instanceof Inet4Address){
                    ipAddress = ip.getHostAddress();
                    if(ipAddress != null && hostnameOrIp.equalsIgnoreCase(ipAddress)) {
                        return true;
                    }
                }
            }
        }
        
        trace.exit("isLocalhost");
        
        return false;
    }
}
