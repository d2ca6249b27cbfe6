/*
 * Locates CLIService endpoints and builds client stubs for them on the multiprotocol web services
 * engine. getCLIService() turns getCLIServiceAddress(), which is either a context override or the
 * built-in default, into a URL. It passes that URL to getCLIService(URL), which asks the base
 * class for a stub and stamps it with the current WSDD port name. The generic getPort overloads
 * and getCalls accept only the CLIService port. State shared across calls is the mutable WSDD port
 * name, read whenever a stub is made, plus the lazily built port namespace map and port set.
 */
package com.ibm.license.mgmt.cli.service;

import com.ibm.ws.webservices.engine.client.Stub;
import com.ibm.ws.webservices.engine.utils.QNameTable;
import com.ibm.ws.webservices.multiprotocol.AgnosticService;
import com.ibm.ws.webservices.multiprotocol.GeneratedService;
import com.ibm.ws.webservices.multiprotocol.ServiceContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;

public class CLIServiceServiceLocator extends AgnosticService implements GeneratedService, CLIServiceService {

    /**
     * Names the service by the same namespace and local name that getServiceName returns, then
     * records this class as the locator in the inherited context.
     */
    public CLIServiceServiceLocator() {
        super(QNameTable.createQName("http://service.cli.mgmt.license.ibm.com", "CLIServiceService"));
        this.context.setLocatorName("com.ibm.license.mgmt.cli.service.CLIServiceServiceLocator");
    }

    /**
     * Takes the service identity from the supplied context instead; the locator name is recorded
     * in it just as in the default constructor.
     */
    public CLIServiceServiceLocator(ServiceContext context) {
        super(context);
        this.context.setLocatorName("com.ibm.license.mgmt.cli.service.CLIServiceServiceLocator");
    }

    /**
     * Default endpoint, used whenever the context supplies no override for the CLIService port.
     */
    private final String CLIService_address = "http://localhost:9080/CLIGenerator/services/CLIService";
    /**
     * With no override map, or a map lacking a CLIService entry, the default is returned; a
     * non-null CLIService entry wins over the default.
     */
    public String getCLIServiceAddress() {
        if (context.getOverriddingEndpointURIs() == null)
            return CLIService_address;
        String overriddingEndpoint = context.getOverriddingEndpointURIs().get("CLIService");
        if (overriddingEndpoint != null)
            return overriddingEndpoint;
        return CLIService_address;
    }

    private String CLIServicePortName = "CLIService";

    /**
     * Port name applied to each new stub. Unlike CLIServicePortName it can change at run time, and
     * stubs already handed out keep the name they were given.
     */
    private String CLIServiceWSDDPortName = "CLIService";

    public String getCLIServiceWSDDPortName() {
        return CLIServiceWSDDPortName;
    }

    public void setCLIServiceWSDDPortName(String name) {
        CLIServiceWSDDPortName = name;
    }

    /**
     * A malformed address yields null rather than an exception, so callers, including getPort, can
     * receive null.
     */
    public CLIService getCLIService() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(getCLIServiceAddress());
        } catch (MalformedURLException e) {
            return null;
        }
        return getCLIService(endpoint);
    }

    /**
     * portAddress must be non-null because its toString is taken. getStub receives the fixed port
     * name, that port's binding namespace from getPort2NamespaceMap, the interface, the stub class
     * by its fully qualified name, and the endpoint text.
     */
    public CLIService getCLIService(URL portAddress) throws ServiceException {
        CLIService _stub = (CLIService) getStub(CLIServicePortName, (String)getPort2NamespaceMap().get(CLIServicePortName), CLIService.class, "com.ibm.license.mgmt.cli.service.CLIServiceSoapBindingStub", portAddress.toString());
        // The WSDD port name is applied only when the returned object is an engine Stub; any other
        // implementation is returned unchanged.
        if (_stub instanceof Stub)
            ((Stub) _stub).setPortName(CLIServiceWSDDPortName);
        return _stub;
    }

    /**
     * Any interface assignable to CLIService gets the default-address stub. A Throwable from that
     * path, such as the NullPointerException isAssignableFrom raises for a null argument, is
     * wrapped in ServiceException. An interface that does not match falls through to the WSWS3273E
     * error.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (CLIService.class.isAssignableFrom(serviceEndpointInterface))
                return getCLIService();
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("WSWS3273E: Error: There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * Only the local part of portName is compared, and serviceEndpointInterface is ignored. A port
     * other than CLIService gets a ServiceException with no message, and a null portName throws
     * NullPointerException before any check.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        String inputPortName = portName.getLocalPart();
        if ("CLIService".equals(inputPortName)) {
            return getCLIService();
        }
        else {
            throw new ServiceException();
        }
    }

    /**
     * Rebuilds the WSDD name from the fixed CLIServicePortName, so prefixes do not stack: prefix a
     * then b leaves b/CLIService. It also replaces any name set through setCLIServiceWSDDPortName.
     */
    public void setPortNamePrefix(String prefix) {
        CLIServiceWSDDPortName = prefix + "/" + CLIServicePortName;
    }

    public QName getServiceName() {
        return QNameTable.createQName("http://service.cli.mgmt.license.ibm.com", "CLIServiceService");
    }

    private Map port2NamespaceMap = null;

    /**
     * Built on first use and synchronized so concurrent first callers share one map. Its single
     * entry maps the CLIService port to the SOAP binding namespace, which getCLIService(URL)
     * passes to getStub and getPorts reads for port names.
     */
    protected synchronized Map getPort2NamespaceMap() {
        if (port2NamespaceMap == null) {
            port2NamespaceMap = new HashMap();
            port2NamespaceMap.put("CLIService", "http://schemas.xmlsoap.org/wsdl/soap/");
        }
        return port2NamespaceMap;
    }

    private HashSet ports = null;

    /**
     * Builds the set once from the namespace map's keys, each qualified with the service
     * namespace, so it holds one QName whose local part is CLIService; later calls reuse it.
     */
    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            String serviceNamespace = getServiceName().getNamespaceURI();
            Iterator i = getPort2NamespaceMap().keySet().iterator();
            while (i.hasNext()) {
                ports.add(QNameTable.createQName(serviceNamespace, (String) i.next()));
            }
        }
        return ports.iterator();
    }

    /**
     * A null portName is rejected with WSWS3062E. For the CLIService port, each operation of
     * CLIService gets a Call created from the port, the operation name and that name with a
     * Request suffix, in the interface's declaration order. A new operation needs an entry here
     * too.
     */
    public Call[] getCalls(QName portName) throws ServiceException {
        if (portName == null)
            throw new ServiceException("WSWS3062E: Error: portName should not be null.");
        if (portName.getLocalPart().equals("CLIService")) {
            return new Call[] { createCall(portName, "setAgentConf__4", "setAgentConf__4Request"), createCall(portName,"purgeDatabase", "purgeDatabaseRequest"), createCall(portName,"generateScripts_hostname", "generateScripts_hostnameRequest"), createCall(portName,"checkWorkStatus", "checkWorkStatusRequest"),
            		createCall(portName,"convertCertificate", "convertCertificateRequest"),
            		createCall(portName,"purgeDatabase__0", "purgeDatabase__0Request"),
            		createCall(portName,"retrieveLogs", "retrieveLogsRequest"),
            		createCall(portName,"delAgentConf__4", "delAgentConf__4Request"),
            		createCall(portName,"getExportedData", "getExportedDataRequest"),
            		createCall(portName,"createAuditReport", "createAuditReportRequest"),
            		createCall(portName, "getScanGroupType_byId", "getScanGroupType_byIdRequest"),
            		createCall(portName, "generateScripts_scanGroup", "generateScripts_scanGroupRequest"),
            		createCall(portName,"generateScripts_agentID", "generateScripts_agentIDRequest"),
            		createCall(portName,"delAgentConf__1", "delAgentConf__1Request"),
            		createCall(portName,"excludeDirectoryForAgent", "excludeDirectoryForAgentRequest"),
            		createCall(portName,"purgeDatabase__2", "purgeDatabase__2Request"),
            		createCall(portName,"setAgentConf__1", "setAgentConf__1Request"),
            		createCall(portName, "getTierTableVersion", "getTierTableVersionRequest"),
            		createCall(portName,"purgeDatabase__3", "purgeDatabase__3Request"),
            		createCall(portName, "scheduleReportExport", "scheduleReportExportRequest"),
            		createCall(portName, "importValueUnits", "importValueUnitsRequest"),
            		createCall(portName, "login", "loginRequest"),
            		createCall(portName, "delAgentConf__5", "delAgentConf__5Request"),
            		createCall(portName, "info", "infoRequest"),
            		createCall(portName, "deleteExclusionForAgent_1", "deleteExclusionForAgent_1Request"),
            		createCall(portName, "listExclusionsForPlatform", "listExclusionsForPlatformRequest"),
            		createCall(portName, "importAgentRemapingXML", "importAgentRemapingXMLRequest"),
            		createCall(portName, "getCatalogImportStatus", "getCatalogImportStatusRequest"),
            		createCall(portName, "getScanGroupType_byName", "getScanGroupType_byNameRequest"),
            		createCall(portName, "getExportedAgentIDs", "getExportedAgentIDsRequest"),
            		createCall(portName, "setHardwareScanGuidRule", "setHardwareScanGuidRuleRequest"),
            		createCall(portName, "excludeDirectoryForAgent_1", "excludeDirectoryForAgent_1Request"),
            		createCall(portName, "dataImport", "dataImportRequest"),
            		createCall(portName, "excludeDirectoryForPlatform", "excludeDirectoryForPlatformRequest"),
            		createCall(portName, "deleteExclusionForAgent", "deleteExclusionForAgentRequest"),
            		createCall(portName, "getAgentConf__4", "getAgentConf__4Request"),
            		createCall(portName, "dataExport", "dataExportRequest"),
            		createCall(portName, "importTierTable", "importTierTableRequest"),
            		createCall(portName, "logReload", "logReloadRequest"),
            		createCall(portName, "setAgentConf__5", "setAgentConf__5Request"),
            		createCall(portName, "deleteAuditReport", "deleteAuditReportRequest"),
            		createCall(portName, "listExclusionsForAgent", "listExclusionsForAgentRequest"),
            		createCall(portName, "importConfMapping", "importConfMappingRequest"),
            		createCall(portName, "deleteAgents", "deleteAgentsRequest"),
            		createCall(portName, "setDatabasePassword", "setDatabasePasswordRequest"),
            		createCall(portName, "generateAgentIDsByHostnames", "generateAgentIDsByHostnamesRequest"),
            		createCall(portName, "getReportsToExportList", "getReportsToExportListRequest"),
            		createCall(portName, "getWorkStatus", "getWorkStatusRequest"),
            		createCall(portName, "setMappingRule", "setMappingRuleRequest"),
            		createCall(portName, "getAgentRemapingSummary", "getAgentRemapingSummaryRequest"),
            		createCall(portName, "getAgentConf__3", "getAgentConf__3Request"),
            		createCall(portName, "setAgentConf__6", "setAgentConf__6Request"),
            		createCall(portName, "getDeleteAgentSummary", "getDeleteAgentSummaryRequest"),
            		createCall(portName, "listAuditReports", "listAuditReportsRequest"),
            		createCall(portName, "generateAgentIDs", "generateAgentIDsRequest"),
            		createCall(portName, "importStdasScanResult", "importStdasScanResultRequest"),
            		createCall(portName, "importDiscovery", "importDiscoveryRequest"),
            		createCall(portName, "getAgentConfMetaInfo", "getAgentConfMetaInfoRequest"),
            		createCall(portName, "getAgentConf__2", "getAgentConf__2Request"),
            		createCall(portName, "setServerConf", "setServerConfRequest"),
            		createCall(portName, "exportAgentIDs", "exportAgentIDsRequest"),
            		createCall(portName, "getAgentConf__1", "getAgentConf__1Request"),
            		createCall(portName, "getServerConf", "getServerConfRequest"),
            		createCall(portName, "exportConfMapping", "exportConfMappingRequest"),
            		createCall(portName, "getValueUnitTableVersion", "getValueUnitTableVersionRequest"),
            		createCall(portName, "purgeDatabase__1", "purgeDatabase__1Request"),
            		createCall(portName, "deleteExclusionForPlatform", "deleteExclusionForPlatformRequest"),
            		createCall(portName, "importSoftwareCatalog", "importSoftwareCatalogRequest"),
            		createCall(portName, "listExclusionsForAgent_1", "listExclusionsForAgent_1Request"),
            		createCall(portName, "delAgentConf__6", "delAgentConf__6Request"),
            		createCall(portName, "exportReport", "exportReportRequest"),
            		createCall(portName, "getHardwareScanGuidRule", "getHardwareScanGuidRuleRequest"),
            		createCall(portName, "getDataImportSummary", "getDataImportSummaryRequest"),
            		createCall(portName, "getMappingRuleStatus", "getMappingRuleStatusRequest") };
        }
        else {
            // Any other port local part is rejected with the same WSWS3062E message as a null
            // portName.
            throw new ServiceException("WSWS3062E: Error: portName should not be null.");
        }
    }

    public String getCLIServicePortName() {
        return CLIServicePortName;
    }

}
