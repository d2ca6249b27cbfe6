/*
 * Turns each CLIService method into one SOAP RPC call. A static block fills OPERATIONS through op,
 * one OperationDesc per operation name. createCall builds a fresh Call carrying the stub's cached
 * settings and every type mapping. invoke looks the operation up by name, sends the arguments in
 * order and maps the reply back to a Java value or exception. OPERATIONS is filled once at class
 * load and only read afterwards, so all instances share it. A new operation therefore needs both
 * an op line and a method that passes the same name.
 */
package com.ibm.license.mgmt.cli.service;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerInfoStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.ws.webservices.engine.WebServicesFault;
import com.ibm.ws.webservices.engine.client.Stub;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializerFactory;
import com.ibm.ws.webservices.engine.encoding.ser.BeanSerializerFactory;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.FaultDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;

/**
 * Client stub of the port "CLIService" (SOAP binding, RPC style, SOAP encoding): one method for
 * each CLIService operation, each a SOAP call to the endpoint given by the locator. The beans go
 * through their generated serializers and deserializers (the _Ser, _Deser and _Helper classes
 * beside them); the service's ServiceException comes back as the fault's detail and is thrown as
 * it is, any other fault as a WebServicesFault. The JAX-RPC handlers of the locator's port (the
 * UserTokenHandler) run on each call.
 */
public class CLIServiceSoapBindingStub extends Stub implements CLIService {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Namespace of the operation names: invoke puts every operation element in it.
     */
    private static final String SERVICE_NS = "http://service.cli.mgmt.license.ibm.com";
    /**
     * Namespace of the fault type and of the two classes, MsgParam and ServiceException, that
     * type() places here instead of the beans namespace.
     */
    private static final String SRVFRONTEND_NS = "http://service.srvfrontend.mgmt.license.ibm.com";
    /**
     * Namespace of every other bean type and of their ArrayOf names, as type() and arrayOf() build
     * them.
     */
    private static final String BEANS_NS = "http://beans.service.srvfrontend.mgmt.license.ibm.com";

    /**
     * Short aliases for the Axis schema type names used throughout the operation table.
     */
    private static final QName XSD_STRING = Constants.XSD_STRING;
    private static final QName XSD_INT = Constants.XSD_INT;
    private static final QName XSD_LONG = Constants.XSD_LONG;
    private static final QName XSD_BOOLEAN = Constants.XSD_BOOLEAN;
    /**
     * byte[] parameters and results travel as base64 text under this type.
     */
    private static final QName XSD_BASE64 = Constants.XSD_BASE64;
    /**
     * The only dateTime use is the getTierTableVersion result, which the table maps to Calendar.
     */
    private static final QName XSD_DATETIME = Constants.XSD_DATETIME;
    /**
     * The type every String[] parameter uses; createCall maps String[] to this same name, so the
     * two places must agree.
     */
    private static final QName ARRAY_OF_STRING = new QName(BEANS_NS, "ArrayOf_358514584_nillable_string");
    /**
     * Array of long in the service namespace, used by the long[] parameters and by the
     * getAgentRemapingSummary result; createCall maps long[] to it.
     */
    private static final QName ARRAY_OF_LONG = new QName(SERVICE_NS, "ArrayOf_xsd_long");
    /**
     * Fault name that op registers on every operation; invoke rethrows a fault detail of this type
     * as ServiceException.
     */
    private static final QName SERVICE_EXCEPTION = new QName(SRVFRONTEND_NS, "ServiceException");

    /** The bean types of the service with their (de)serializers; their arrays are ArrayOf<name>. */
    private static final Class[] BEANS = { AgentDetailsBean.class, AgentExclusionBean.class,
            AuditReportStatusBean.class, DeleteAgentStatusBean.class, ExportedReportDetails.class,
            KeyMetaInfoBean.class, KeyValueBean.class, MappingRuleBean.class, OperationStatusBean.class,
            PlatformExclusionBean.class, ServerInfoStatusBean.class, ServerParameterBean.class,
            StdasScanBean.class, ValueBean.class, WorkStatusBean.class, MsgParam.class, ServiceException.class };

    /**
     * Operation name to description. Only op writes it, during class initialization. invoke looks
     * every call up by the string the stub method passes, so a key spelled differently gives
     * setOperation null and makes the later getReturnClass lookup throw NullPointerException.
     */
    private static final Map<String, OperationDesc> OPERATIONS = new HashMap<String, OperationDesc>();

    static {
        // Each line gives the name, the return XML type and class, then triples of parameter name,
        // XML type and Java class in call order. type(KeyValueBean.class) yields KeyValueBean in
        // the beans namespace, the same name createCall registers the bean serializer under.
        op("setAgentConf__4", null, void.class,
                "cfgOption", type(KeyValueBean.class), KeyValueBean.class, "divisionName", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        // purgeDatabase and its __0 to __3 forms are separate keys with different parameter lists;
        // each stub method names its own key and passes its arguments in the order listed here.
        op("purgeDatabase", XSD_STRING, String.class,
                "scanType", XSD_INT, int.class, "customerName", XSD_STRING, String.class);
        // Results declared as base64 come back as byte[], matching the class given next to the
        // type.
        op("generateScripts_hostname", XSD_BASE64, byte[].class,
                "key", XSD_STRING, String.class, "agentID", XSD_STRING, String.class);
        // A single-bean result: invoke returns the deserialized WorkStatusBean, which needs no
        // conversion.
        op("checkWorkStatus", type(WorkStatusBean.class), WorkStatusBean.class,
                "wkId", XSD_STRING, String.class);
        op("convertCertificate", XSD_BASE64, byte[].class,
                "p12ToConvert", XSD_BASE64, byte[].class, "customerName", XSD_STRING, String.class,
                "p12Password", XSD_STRING, String.class, "cmsPassword", XSD_STRING, String.class,
                "isOS400", XSD_BOOLEAN, boolean.class);
        op("purgeDatabase__0", XSD_STRING, String.class,
                "scanType", XSD_INT, int.class, "customerName", XSD_STRING, String.class,
                "forced", XSD_BOOLEAN, boolean.class);
        op("retrieveLogs", XSD_BASE64, byte[].class,
                "traces", XSD_BOOLEAN, boolean.class, "messages", XSD_BOOLEAN, boolean.class,
                "configuration", XSD_BOOLEAN, boolean.class, "events", XSD_BOOLEAN, boolean.class,
                "auditResults", XSD_BOOLEAN, boolean.class);
        op("delAgentConf__4", null, void.class,
                "scope", XSD_STRING, String.class, "divisionName", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class, "lowerTopologyNodesBehavior", XSD_INT, int.class);
        op("getExportedData", XSD_BASE64, byte[].class, "wkId", XSD_STRING, String.class);
        // start and stop are declared long, so the stub's long arguments are boxed to Long and
        // sent as xsd:long.
        op("createAuditReport", null, void.class,
                "start", XSD_LONG, long.class, "stop", XSD_LONG, long.class,
                "customerName", XSD_STRING, String.class);
        // An int result: invoke returns it as a wrapper object, which the stub method unwraps
        // through Number.
        op("getScanGroupType_byId", XSD_INT, int.class, "id", XSD_LONG, long.class);
        // productCodes uses ARRAY_OF_STRING rather than a name built by arrayOf, so String[] needs
        // the separate mapping createCall adds after its bean loop.
        op("generateScripts_scanGroup", XSD_BASE64, byte[].class,
                "key", XSD_STRING, String.class, "divisionName", XSD_STRING, String.class,
                "productCodes", ARRAY_OF_STRING, String[].class);
        op("generateScripts_agentID", XSD_BASE64, byte[].class,
                "key", XSD_STRING, String.class, "agentID", XSD_STRING, String.class);
        op("delAgentConf__1", null, void.class,
                "scope", XSD_STRING, String.class, "customerName", XSD_STRING, String.class);
        op("excludeDirectoryForAgent", null, void.class,
                "hostname", XSD_STRING, String.class, "directory", XSD_STRING, String.class);
        op("purgeDatabase__2", XSD_STRING, String.class,
                "dateValue", XSD_LONG, long.class, "scanType", XSD_INT, int.class,
                "customerName", XSD_STRING, String.class, "forced", XSD_BOOLEAN, boolean.class);
        op("setAgentConf__1", null, void.class,
                "cfgOption", type(KeyValueBean.class), KeyValueBean.class,
                "customerName", XSD_STRING, String.class);
        // No parameters: the triple list is empty, so the loop in op adds none.
        op("getTierTableVersion", XSD_DATETIME, Calendar.class);
        // agentId is declared with the wrapper class Long, not long; the stub passes its Long
        // argument as given.
        op("purgeDatabase__3", XSD_STRING, String.class,
                "divisionName", XSD_STRING, String.class, "customerName", XSD_STRING, String.class,
                "agentId", XSD_LONG, Long.class, "hostname", XSD_STRING, String.class);
        op("scheduleReportExport", XSD_STRING, String.class,
                "customerId", XSD_LONG, long.class, "format", XSD_STRING, String.class,
                "reportName", XSD_STRING, String.class, "params", ARRAY_OF_STRING, String[].class,
                "language", XSD_STRING, String.class);
        op("importValueUnits", XSD_STRING, String.class,
                "file", XSD_BASE64, byte[].class, "customerName", XSD_STRING, String.class);
        // login has neither parameters nor a result, so its description gets the Axis void return
        // type.
        op("login", null, void.class);
        op("delAgentConf__5", null, void.class,
                "scope", XSD_STRING, String.class, "customerName", XSD_STRING, String.class,
                "lowerTopologyNodesBehavior", XSD_INT, int.class);
        op("info", type(ServerInfoStatusBean.class), ServerInfoStatusBean.class);
        op("deleteExclusionForAgent_1", null, void.class,
                "hostname", XSD_STRING, String.class, "directory", XSD_STRING, String.class);
        // Array results use arrayOf: PlatformExclusionBean gives ArrayOfPlatformExclusionBean in
        // the beans namespace, the name createCall registers for PlatformExclusionBean[].
        op("listExclusionsForPlatform", arrayOf(PlatformExclusionBean.class), PlatformExclusionBean[].class,
                "platform", XSD_STRING, String.class);
        op("importAgentRemapingXML", XSD_STRING, String.class, "xml", XSD_BASE64, byte[].class);
        op("getCatalogImportStatus", type(WorkStatusBean.class), WorkStatusBean.class,
                "wkId", XSD_STRING, String.class);
        op("getScanGroupType_byName", XSD_INT, int.class, "divisionName", XSD_STRING, String.class);
        op("getExportedAgentIDs", XSD_BASE64, byte[].class, "wkId", XSD_STRING, String.class);
        op("setHardwareScanGuidRule", null, void.class,
                "customerName", XSD_STRING, String.class, "rule", XSD_STRING, String.class);
        op("excludeDirectoryForAgent_1", null, void.class,
                "agentId", XSD_LONG, long.class, "directory", XSD_STRING, String.class);
        op("dataImport", XSD_STRING, String.class,
                "file", XSD_BASE64, byte[].class, "customerName", XSD_STRING, String.class);
        op("excludeDirectoryForPlatform", null, void.class,
                "platform", XSD_STRING, String.class, "directory", XSD_STRING, String.class);
        op("deleteExclusionForAgent", null, void.class,
                "agentId", XSD_LONG, long.class, "directory", XSD_STRING, String.class);
        op("getAgentConf__4", arrayOf(KeyValueBean.class), KeyValueBean[].class,
                "scope", XSD_STRING, String.class, "divisionName", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("dataExport", XSD_STRING, String.class,
                "dataType", XSD_INT, int.class, "customerName", XSD_STRING, String.class);
        // A void operation whose only input is a base64 document.
        op("importTierTable", null, void.class, "contentXML", XSD_BASE64, byte[].class);
        op("logReload", null, void.class);
        op("setAgentConf__5", null, void.class,
                "cfgOption", type(KeyValueBean.class), KeyValueBean.class,
                "customerName", XSD_STRING, String.class, "lowerTopologyNodesBehavior", XSD_INT, int.class);
        op("deleteAuditReport", null, void.class,
                "start", XSD_LONG, long.class, "stop", XSD_LONG, long.class,
                "customerName", XSD_STRING, String.class, "product", XSD_STRING, String.class);
        op("listExclusionsForAgent", arrayOf(AgentExclusionBean.class), AgentExclusionBean[].class,
                "agentId", XSD_LONG, long.class);
        op("importConfMapping", null, void.class,
                "content", XSD_BASE64, byte[].class, "customerName", XSD_STRING, String.class,
                "force", XSD_BOOLEAN, boolean.class);
        op("deleteAgents", XSD_STRING, String.class,
                "scanType", XSD_INT, int.class, "agentsID", ARRAY_OF_STRING, String[].class,
                "customerName", XSD_STRING, String.class);
        op("setDatabasePassword", null, void.class,
                "oldPwd", XSD_STRING, String.class, "newPwd", XSD_STRING, String.class);
        // Uses both fixed array mappings at once: id as long[] under ARRAY_OF_LONG and hostname as
        // String[] under ARRAY_OF_STRING.
        op("generateAgentIDsByHostnames", XSD_BASE64, byte[].class,
                "authenticator", XSD_STRING, String.class, "id", ARRAY_OF_LONG, long[].class,
                "hostname", ARRAY_OF_STRING, String[].class, "customerName", XSD_STRING, String.class);
        op("getReportsToExportList", arrayOf(ExportedReportDetails.class), ExportedReportDetails[].class,
                "reportName", XSD_STRING, String.class, "language", XSD_STRING, String.class);
        op("getWorkStatus", type(WorkStatusBean.class), WorkStatusBean.class,
                "wkId", XSD_STRING, String.class);
        op("setMappingRule", null, void.class,
                "ruleNumber", XSD_STRING, String.class, "turnOn", XSD_BOOLEAN, boolean.class,
                "customerName", XSD_STRING, String.class);
        // The only result typed ARRAY_OF_LONG; since long[] is not a primitive class, invoke
        // converts the value if it was not deserialized as long[] already.
        op("getAgentRemapingSummary", ARRAY_OF_LONG, long[].class, "wId", XSD_STRING, String.class);
        op("getAgentConf__3", arrayOf(KeyValueBean.class), KeyValueBean[].class,
                "hostName", ARRAY_OF_STRING, String[].class, "scope", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("setAgentConf__6", null, void.class,
                "cfgOption", type(KeyValueBean.class), KeyValueBean.class, "divisionName", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class, "lowerTopologyNodesBehavior", XSD_INT, int.class);
        op("getDeleteAgentSummary", arrayOf(DeleteAgentStatusBean.class), DeleteAgentStatusBean[].class,
                "workId", XSD_STRING, String.class);
        op("listAuditReports", arrayOf(AuditReportStatusBean.class), AuditReportStatusBean[].class,
                "customerName", XSD_STRING, String.class);
        op("generateAgentIDs", XSD_BASE64, byte[].class,
                "authenticator", XSD_STRING, String.class, "noOfAgents", XSD_INT, int.class,
                "customerName", XSD_STRING, String.class);
        // Returns a StdasScanBean, one of the BEANS entries, so its mapping comes from the
        // createCall loop.
        op("importStdasScanResult", type(StdasScanBean.class), StdasScanBean.class,
                "zippedFile", XSD_BASE64, byte[].class);
        op("importDiscovery", XSD_STRING, String.class, "zipped", XSD_BASE64, byte[].class);
        op("getAgentConfMetaInfo", arrayOf(KeyMetaInfoBean.class), KeyMetaInfoBean[].class,
                "agentsVersion", XSD_STRING, String.class, "key", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("getAgentConf__2", arrayOf(KeyValueBean.class), KeyValueBean[].class,
                "agentId", ARRAY_OF_LONG, long[].class, "scope", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("setServerConf", null, void.class,
                "key", XSD_STRING, String.class, "value", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("exportAgentIDs", XSD_STRING, String.class,
                "noOfAgents", XSD_INT, int.class, "customerName", XSD_STRING, String.class);
        op("getAgentConf__1", arrayOf(KeyValueBean.class), KeyValueBean[].class,
                "scope", XSD_STRING, String.class, "customerName", XSD_STRING, String.class);
        op("getServerConf", arrayOf(ServerParameterBean.class), ServerParameterBean[].class,
                "scope", XSD_STRING, String.class, "customerName", XSD_STRING, String.class);
        op("exportConfMapping", XSD_BASE64, byte[].class,
                "agentID", XSD_LONG, long.class, "customerName", XSD_STRING, String.class,
                "forPreview", XSD_BOOLEAN, boolean.class);
        // A long result, handed back as a wrapper and unwrapped by getValueUnitTableVersion.
        op("getValueUnitTableVersion", XSD_LONG, long.class);
        op("purgeDatabase__1", XSD_STRING, String.class,
                "scanType", XSD_INT, int.class, "customerName", XSD_STRING, String.class,
                "days", XSD_INT, int.class, "forced", XSD_BOOLEAN, boolean.class);
        op("deleteExclusionForPlatform", null, void.class,
                "platform", XSD_STRING, String.class, "directory", XSD_STRING, String.class);
        op("importSoftwareCatalog", XSD_STRING, String.class,
                "file", XSD_BASE64, byte[].class, "allSources", XSD_BOOLEAN, boolean.class,
                "allPIDs", XSD_BOOLEAN, boolean.class);
        op("listExclusionsForAgent_1", arrayOf(AgentExclusionBean.class), AgentExclusionBean[].class,
                "hostname", XSD_STRING, String.class);
        op("delAgentConf__6", null, void.class,
                "scope", XSD_STRING, String.class, "divisionName", XSD_STRING, String.class,
                "customerName", XSD_STRING, String.class);
        op("exportReport", XSD_BASE64, byte[].class,
                "start", XSD_LONG, long.class, "stop", XSD_LONG, long.class,
                "customerName", XSD_STRING, String.class, "forced", XSD_BOOLEAN, boolean.class,
                "product", XSD_STRING, String.class);
        op("getHardwareScanGuidRule", XSD_STRING, String.class, "customerName", XSD_STRING, String.class);
        op("getDataImportSummary", arrayOf(OperationStatusBean.class), OperationStatusBean[].class,
                "wkId", XSD_STRING, String.class);
        // The table ends here; every stub method below must use one of these keys.
        op("getMappingRuleStatus", type(MappingRuleBean.class), MappingRuleBean.class,
                "ruleNumber", XSD_STRING, String.class, "customerName", XSD_STRING, String.class);
    }

    /**
     * A null service gets a fresh Axis Service. A non-null one must be an Axis client Service, or
     * the cast throws ClassCastException. The endpoint kept here is what invoke requires and what
     * createCall copies onto each call.
     */
    public CLIServiceSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this.service = service != null ? (org.apache.axis.client.Service) service
                : new org.apache.axis.client.Service();
        this.cachedEndpoint = endpointURL;
    }

    /** The XML type of a bean class. */
    private static QName type(Class beanClass) {
        // MsgParam and ServiceException go in the srvfrontend namespace, every other class in the
        // beans one, always under the simple class name. For example, KeyValueBean.class gives
        // KeyValueBean under BEANS_NS.
        return new QName(beanClass == MsgParam.class || beanClass == ServiceException.class ? SRVFRONTEND_NS
                : BEANS_NS, shortName(beanClass));
    }

    /** The XML type of an array of a bean class. */
    private static QName arrayOf(Class beanClass) {
        // For example, ServiceException gives ArrayOfServiceException under SRVFRONTEND_NS, and
        // AgentDetailsBean gives ArrayOfAgentDetailsBean under BEANS_NS.
        QName type = type(beanClass);
        return new QName(type.getNamespaceURI(), "ArrayOf" + type.getLocalPart());
    }

    private static String shortName(Class beanClass) {
        // Takes the text after the last dot of the class name, so a.b.KeyValueBean gives
        // KeyValueBean; a class with no package keeps its whole name, because lastIndexOf returns
        // -1 and substring then starts at 0.
        return beanClass.getName().substring(beanClass.getName().lastIndexOf('.') + 1);
    }

    /**
     * Describes an operation: its return type and class (null, void.class: none), then for each
     * parameter its name, XML type and class; every operation may fail with a ServiceException.
     * The names are the endpoint's (001 CLIService): the server places each argument by its name.
     */
    private static void op(String name, QName returnType, Class returnClass, Object... parameters) {
        // A new description on each call; a name passed twice would replace the earlier entry in
        // OPERATIONS.
        OperationDesc operation = new OperationDesc();
        operation.setName(name);
        // Walks the varargs in steps of three. A count that is not a multiple of three runs the
        // index past the end, which fails class initialization.
        for (int i = 0; i < parameters.length; i += 3) {
            // Each parameter is IN-only and unqualified; the two false flags keep it out of the
            // request and response headers.
            operation.addParameter(new ParameterDesc(new QName("", (String) parameters[i]), ParameterDesc.IN,
                    (QName) parameters[i + 1], (Class) parameters[i + 2], false, false));
        }
        if (returnType != null) {
            operation.setReturnType(returnType);
            operation.setReturnClass(returnClass);
            // The result element is the operation name plus Return, so purgeDatabase expects
            // purgeDatabaseReturn.
            operation.setReturnQName(new QName("", name + "Return"));
        } else {
            // No return class is set on this branch, so invoke's returnClass == null check returns
            // the result without conversion.
            operation.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        }
        // RPC style with SOAP encoding, matching the encoding style createCall sets on every call.
        operation.setStyle(Style.RPC);
        operation.setUse(Use.ENCODED);
        // Every operation can return the ServiceException fault; the final true marks its type as
        // complex.
        operation.addFault(new FaultDesc(SERVICE_EXCEPTION, ServiceException.class.getName(), SERVICE_EXCEPTION,
                true));
        OPERATIONS.put(name, operation);
    }

    /** A call to the endpoint, through the port's handlers, that knows the service's types. */
    protected Call createCall() throws RemoteException {
        try {
            // A Call is made per operation, so the settings the stub cached through its setters
            // are copied onto each new one.
            Call call = _createCall();
            // Session handling is applied only if it was set explicitly; otherwise the Call keeps
            // its own default.
            if (maintainSessionSet) {
                call.setMaintainSession(maintainSession);
            }
            if (cachedUsername != null) {
                call.setUsername(cachedUsername);
            }
            if (cachedPassword != null) {
                call.setPassword(cachedPassword);
            }
            if (cachedEndpoint != null) {
                call.setTargetEndpointAddress(cachedEndpoint);
            }
            if (cachedTimeout != null) {
                call.setTimeout(cachedTimeout);
            }
            if (cachedPortName != null) {
                call.setPortName(cachedPortName);
            }
            // Properties set on the stub are copied too; each key is cast to String, so a key of
            // another type fails and is rewrapped as an AxisFault below.
            for (Map.Entry<Object, Object> property : cachedProperties.entrySet()) {
                call.setProperty((String) property.getKey(), property.getValue());
            }
            // Set after the copied properties, so it overrides a stub property of the same name:
            // values are written inline instead of as separate referenced elements.
            call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            // SOAP 1.1 encoding, as the Use.ENCODED descriptions require.
            call.setEncodingStyle(Constants.URI_SOAP11_ENC);
            // Each bean class gets a bean mapping under type(bean), and its array class gets one
            // under arrayOf(bean). These are the same names the op lines use, so both sides agree
            // on the wire types.
            for (Class bean : BEANS) {
                QName type = type(bean);
                call.registerTypeMapping(bean, type, new BeanSerializerFactory(bean, type),
                        new BeanDeserializerFactory(bean, type), false);
                // Builds the array class from its component class, so KeyValueBean.class gives
                // KeyValueBean[].class.
                Class array = java.lang.reflect.Array.newInstance(bean, 0).getClass();
                QName arrayType = arrayOf(bean);
                call.registerTypeMapping(array, arrayType, new ArraySerializerFactory(array, arrayType),
                        new ArrayDeserializerFactory(), false);
            }
            // MsgParam[] also gets this second array name in the beans namespace, beside the
            // ArrayOfMsgParam name the loop registered.
            QName msgParams = new QName(BEANS_NS, "ArrayOf_358514584_nillable_MsgParam");
            call.registerTypeMapping(MsgParam[].class, msgParams,
                    new ArraySerializerFactory(MsgParam[].class, msgParams), new ArrayDeserializerFactory(), false);
            // Plain String[] and long[] are not beans, so they get the fixed names from the
            // operation table.
            call.registerTypeMapping(String[].class, ARRAY_OF_STRING,
                    new ArraySerializerFactory(String[].class, ARRAY_OF_STRING), new ArrayDeserializerFactory(),
                    false);
            call.registerTypeMapping(long[].class, ARRAY_OF_LONG,
                    new ArraySerializerFactory(long[].class, ARRAY_OF_LONG), new ArrayDeserializerFactory(), false);
            return call;
        } catch (Exception e) {
            // Any failure while building the call surfaces as an AxisFault, which is a
            // RemoteException, so createCall's declared exception holds.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }

    /**
     * Calls the operation with the arguments given and returns its result, converted to the
     * operation's return class.
     */
    private Object invoke(String operation, Object... arguments) throws RemoteException, ServiceException {
        // Checked before any call is built, so a stub without an endpoint fails at once with the
        // runtime JAXRPCException rather than a RemoteException.
        if (cachedEndpoint == null) {
            throw new javax.xml.rpc.JAXRPCException("No endpoint address for the CLIService port");
        }
        Call call = createCall();
        // The description and the qualified operation name come from the same key: the description
        // supplies parameter and return types, and the name becomes the body element in
        // SERVICE_NS.
        call.setOperation(OPERATIONS.get(operation));
        call.setOperationName(new QName(SERVICE_NS, operation));
        // Every operation sends an empty SOAPAction.
        call.setSOAPActionURI("");
        // Headers and attachments held by the stub are attached before the call; reply attachments
        // are read back right after it returns.
        setRequestHeaders(call);
        setAttachments(call);
        try {
            // Arguments are sent in array order, each matched to the parameter description at the
            // same position; the stub methods pass primitives already boxed.
            Object result = call.invoke(arguments);
            extractAttachments(call);
            // A RemoteException returned as a value rather than thrown is rethrown; if it is an
            // AxisFault, the catch below handles it too.
            if (result instanceof RemoteException) {
                throw (RemoteException) result;
            }
            Class returnClass = OPERATIONS.get(operation).getReturnClass();
            // The result is kept as it is when it is null, when there is no return class, when the
            // return class is primitive (the value arrives as a wrapper the stub method unwraps)
            // or when it already has the declared class.
            if (result == null || returnClass == null || returnClass.isPrimitive() || returnClass.isInstance(result)) {
                return result;
            }
            // Otherwise Axis converts it to the declared class, for example an array deserialized
            // with another component type into the typed bean array the stub method casts to.
            return org.apache.axis.utils.JavaUtils.convert(result, returnClass);
        } catch (AxisFault fault) {
            // Only AxisFault is caught; the JAXRPCException above and other runtime exceptions
            // pass through unchanged.
            if (fault.detail instanceof ServiceException) {
                throw (ServiceException) fault.detail;
            }
            throw new WebServicesFault(fault);
        }
    }

    public void setAgentConf__4(KeyValueBean conf, String agentId, String platform)
            throws RemoteException, ServiceException {
        // The bean fills cfgOption, then agentId and platform fill divisionName and customerName,
        // following the table order for setAgentConf__4.
        invoke("setAgentConf__4", conf, agentId, platform);
    }

    public String purgeDatabase(int daysSince, String exceptionsString)
            throws RemoteException, ServiceException {
        // daysSince is boxed to Integer and fills the int scanType slot; exceptionsString fills
        // customerName. The String result needs only a cast because its class already matches.
        return (String) invoke("purgeDatabase", daysSince, exceptionsString);
    }

    public byte[] generateScripts_hostname(String tool, String arg) throws RemoteException, ServiceException {
        return (byte[]) invoke("generateScripts_hostname", tool, arg);
    }

    public WorkStatusBean checkWorkStatus(String arg) throws RemoteException, ServiceException {
        return (WorkStatusBean) invoke("checkWorkStatus", arg);
    }

    public byte[] convertCertificate(byte[] pkcsData, String pass, String otherPass, String comma, boolean val)
            throws RemoteException, ServiceException {
        return (byte[]) invoke("convertCertificate", pkcsData, pass, otherPass, comma, val);
    }

    public String purgeDatabase__0(int daysSince, String exceptionsString, boolean testMode)
            throws RemoteException, ServiceException {
        // testMode is boxed to Boolean and fills the forced slot that purgeDatabase__0 adds.
        return (String) invoke("purgeDatabase__0", daysSince, exceptionsString, testMode);
    }

    public byte[] retrieveLogs(boolean _private, boolean protec, boolean xmlRange, boolean guidRange, boolean split)
            throws RemoteException, ServiceException {
        // The five booleans fill traces, messages, configuration, events and auditResults, in that
        // order.
        return (byte[]) invoke("retrieveLogs", _private, protec, xmlRange, guidRange, split);
    }

    public void delAgentConf__4(String arg, String arg1, String arg2, int arg3)
            throws RemoteException, ServiceException {
        invoke("delAgentConf__4", arg, arg1, arg2, arg3);
    }

    public byte[] getExportedData(String startAgID) throws RemoteException, ServiceException {
        return (byte[]) invoke("getExportedData", startAgID);
    }

    public void createAuditReport(long year, long month, String parentNode)
            throws RemoteException, ServiceException {
        // year and month fill start and stop, both sent as xsd:long.
        invoke("createAuditReport", year, month, parentNode);
    }

    public int getScanGroupType_byId(long startDate) throws RemoteException, ServiceException {
        // Unwraps the int that invoke returns as a wrapper object.
        return ((Number) invoke("getScanGroupType_byId", startDate)).intValue();
    }

    public byte[] generateScripts_scanGroup(String grName, String tool, String[] args)
            throws RemoteException, ServiceException {
        // args is sent as the String[] productCodes under ARRAY_OF_STRING.
        return (byte[]) invoke("generateScripts_scanGroup", grName, tool, args);
    }

    public byte[] generateScripts_agentID(String agID, String tool) throws RemoteException, ServiceException {
        return (byte[]) invoke("generateScripts_agentID", agID, tool);
    }

    public void delAgentConf__1(String arg0, String arg1) throws RemoteException, ServiceException {
        invoke("delAgentConf__1", arg0, arg1);
    }

    public void excludeDirectoryForAgent(String arg, String arg1) throws RemoteException, ServiceException {
        invoke("excludeDirectoryForAgent", arg, arg1);
    }

    public String purgeDatabase__2(long arg, int arg1, String arg2, boolean arg3)
            throws RemoteException, ServiceException {
        return (String) invoke("purgeDatabase__2", arg, arg1, arg2, arg3);
    }

    public void setAgentConf__1(KeyValueBean conf, String agentId) throws RemoteException, ServiceException {
        invoke("setAgentConf__1", conf, agentId);
    }

    public Calendar getTierTableVersion() throws RemoteException, ServiceException {
        // The dateTime result is already a Calendar, so invoke returns it without conversion.
        return (Calendar) invoke("getTierTableVersion");
    }

    public String purgeDatabase__3(String type, String daysSince, Long percent, String args)
            throws RemoteException, ServiceException {
        // type and daysSince fill divisionName and customerName; percent fills the Long agentId
        // slot and args the hostname one.
        return (String) invoke("purgeDatabase__3", type, daysSince, percent, args);
    }

    public String scheduleReportExport(long reportId, String format, String date, String[] emailAddress, String action)
            throws RemoteException, ServiceException {
        // reportId fills the long customerId; emailAddress is the String[] params slot, sent under
        // ARRAY_OF_STRING.
        return (String) invoke("scheduleReportExport", reportId, format, date, emailAddress, action);
    }

    public String importValueUnits(byte[] data, String format) throws RemoteException, ServiceException {
        return (String) invoke("importValueUnits", data, format);
    }

    public void login() throws RemoteException, ServiceException {
        // No arguments: call.invoke receives an empty array.
        invoke("login");
    }

    public void delAgentConf__5(String arg0, String arg1, int arg2) throws RemoteException, ServiceException {
        invoke("delAgentConf__5", arg0, arg1, arg2);
    }

    public ServerInfoStatusBean info() throws RemoteException, ServiceException {
        // A single bean result that invoke returns without conversion.
        return (ServerInfoStatusBean) invoke("info");
    }

    public void deleteExclusionForAgent_1(String arg0, String arg1) throws RemoteException, ServiceException {
        invoke("deleteExclusionForAgent_1", arg0, arg1);
    }

    public PlatformExclusionBean[] listExclusionsForPlatform(String arg0)
            throws RemoteException, ServiceException {
        // The cast holds because invoke converts the result to PlatformExclusionBean[] when it is
        // not one already.
        return (PlatformExclusionBean[]) invoke("listExclusionsForPlatform", arg0);
    }

    public String importAgentRemapingXML(byte[] data) throws RemoteException, ServiceException {
        return (String) invoke("importAgentRemapingXML", data);
    }

    public WorkStatusBean getCatalogImportStatus(String remapId) throws RemoteException, ServiceException {
        return (WorkStatusBean) invoke("getCatalogImportStatus", remapId);
    }

    public int getScanGroupType_byName(String grName) throws RemoteException, ServiceException {
        // Unwraps the int result through Number.
        return ((Number) invoke("getScanGroupType_byName", grName)).intValue();
    }

    public byte[] getExportedAgentIDs(String arg0) throws RemoteException, ServiceException {
        return (byte[]) invoke("getExportedAgentIDs", arg0);
    }

    public void setHardwareScanGuidRule(String rule, String guid) throws RemoteException, ServiceException {
        invoke("setHardwareScanGuidRule", rule, guid);
    }

    public void excludeDirectoryForAgent_1(long agId, String path) throws RemoteException, ServiceException {
        // agId is boxed to Long for the long agentId slot; the hostname variant of this operation
        // is excludeDirectoryForAgent.
        invoke("excludeDirectoryForAgent_1", agId, path);
    }

    public String dataImport(byte[] data, String format) throws RemoteException, ServiceException {
        return (String) invoke("dataImport", data, format);
    }

    public void excludeDirectoryForPlatform(String platform, String path)
            throws RemoteException, ServiceException {
        invoke("excludeDirectoryForPlatform", platform, path);
    }

    public void deleteExclusionForAgent(long agId, String path) throws RemoteException, ServiceException {
        invoke("deleteExclusionForAgent", agId, path);
    }

    public KeyValueBean[] getAgentConf__4(String arg0, String arg1, String arg2)
            throws RemoteException, ServiceException {
        return (KeyValueBean[]) invoke("getAgentConf__4", arg0, arg1, arg2);
    }

    public String dataExport(int startDate, String finishDate) throws RemoteException, ServiceException {
        // startDate fills the int dataType slot and finishDate fills customerName.
        return (String) invoke("dataExport", startDate, finishDate);
    }

    public void importTierTable(byte[] arg0) throws RemoteException, ServiceException {
        invoke("importTierTable", arg0);
    }

    public void logReload() throws RemoteException, ServiceException {
        invoke("logReload");
    }

    public void setAgentConf__5(KeyValueBean conf, String agentId, int level)
            throws RemoteException, ServiceException {
        invoke("setAgentConf__5", conf, agentId, level);
    }

    public void deleteAuditReport(long year, long month, String parentNode, String nextParent)
            throws RemoteException, ServiceException {
        invoke("deleteAuditReport", year, month, parentNode, nextParent);
    }

    public AgentExclusionBean[] listExclusionsForAgent(long agId) throws RemoteException, ServiceException {
        return (AgentExclusionBean[]) invoke("listExclusionsForAgent", agId);
    }

    public void importConfMapping(byte[] data, String _private, boolean pass)
            throws RemoteException, ServiceException {
        // _private fills customerName and pass fills the boolean force slot.
        invoke("importConfMapping", data, _private, pass);
    }

    public String deleteAgents(int askedPeriod, String[] agentIds, String period)
            throws RemoteException, ServiceException {
        // askedPeriod fills scanType, agentIds is sent as the String[] agentsID and period fills
        // customerName.
        return (String) invoke("deleteAgents", askedPeriod, agentIds, period);
    }

    public void setDatabasePassword(String pass, String databaseName)
            throws RemoteException, ServiceException {
        invoke("setDatabasePassword", pass, databaseName);
    }

    public byte[] generateAgentIDsByHostnames(String guid, long[] agentIds, String[] hostnames, String prefix)
            throws RemoteException, ServiceException {
        // agentIds goes out under ARRAY_OF_LONG and hostnames under ARRAY_OF_STRING, each through
        // the fixed mappings in createCall.
        return (byte[]) invoke("generateAgentIDsByHostnames", guid, agentIds, hostnames, prefix);
    }

    public ExportedReportDetails[] getReportsToExportList(String mode, String arg1)
            throws RemoteException, ServiceException {
        return (ExportedReportDetails[]) invoke("getReportsToExportList", mode, arg1);
    }

    public WorkStatusBean getWorkStatus(String remapId) throws RemoteException, ServiceException {
        return (WorkStatusBean) invoke("getWorkStatus", remapId);
    }

    public void setMappingRule(String type, boolean identity, String password)
            throws RemoteException, ServiceException {
        invoke("setMappingRule", type, identity, password);
    }

    public long[] getAgentRemapingSummary(String arg0) throws RemoteException, ServiceException {
        // The long[] cast holds because invoke converts the array when the deserialized type
        // differs.
        return (long[]) invoke("getAgentRemapingSummary", arg0);
    }

    public KeyValueBean[] getAgentConf__3(String[] arg0, String arg1, String arg2)
            throws RemoteException, ServiceException {
        return (KeyValueBean[]) invoke("getAgentConf__3", arg0, arg1, arg2);
    }

    public void setAgentConf__6(KeyValueBean conf, String agentId, String platform, int level)
            throws RemoteException, ServiceException {
        invoke("setAgentConf__6", conf, agentId, platform, level);
    }

    public DeleteAgentStatusBean[] getDeleteAgentSummary(String deleteId)
            throws RemoteException, ServiceException {
        return (DeleteAgentStatusBean[]) invoke("getDeleteAgentSummary", deleteId);
    }

    public AuditReportStatusBean[] listAuditReports(String parentNodeById)
            throws RemoteException, ServiceException {
        return (AuditReportStatusBean[]) invoke("listAuditReports", parentNodeById);
    }

    public byte[] generateAgentIDs(String grName, int size, String platform)
            throws RemoteException, ServiceException {
        return (byte[]) invoke("generateAgentIDs", grName, size, platform);
    }

    public StdasScanBean importStdasScanResult(byte[] data) throws RemoteException, ServiceException {
        // Returns the StdasScanBean deserialized through the bean mapping from the createCall
        // loop.
        return (StdasScanBean) invoke("importStdasScanResult", data);
    }

    public String importDiscovery(byte[] data) throws RemoteException, ServiceException {
        return (String) invoke("importDiscovery", data);
    }

    public KeyMetaInfoBean[] getAgentConfMetaInfo(String arg0, String arg1, String arg2)
            throws RemoteException, ServiceException {
        return (KeyMetaInfoBean[]) invoke("getAgentConfMetaInfo", arg0, arg1, arg2);
    }

    public KeyValueBean[] getAgentConf__2(long[] arg0, String arg1, String arg2)
            throws RemoteException, ServiceException {
        // arg0 is sent as the long[] agentId under ARRAY_OF_LONG.
        return (KeyValueBean[]) invoke("getAgentConf__2", arg0, arg1, arg2);
    }

    public void setServerConf(String section, String server, String address)
            throws RemoteException, ServiceException {
        invoke("setServerConf", section, server, address);
    }

    public String exportAgentIDs(int format, String format1) throws RemoteException, ServiceException {
        return (String) invoke("exportAgentIDs", format, format1);
    }

    public KeyValueBean[] getAgentConf__1(String arg0, String arg1) throws RemoteException, ServiceException {
        return (KeyValueBean[]) invoke("getAgentConf__1", arg0, arg1);
    }

    public ServerParameterBean[] getServerConf(String section, String server)
            throws RemoteException, ServiceException {
        return (ServerParameterBean[]) invoke("getServerConf", section, server);
    }

    public byte[] exportConfMapping(long format, String verbose, boolean _private)
            throws RemoteException, ServiceException {
        return (byte[]) invoke("exportConfMapping", format, verbose, _private);
    }

    public long getValueUnitTableVersion() throws RemoteException, ServiceException {
        // Unwraps the long result through Number.
        return ((Number) invoke("getValueUnitTableVersion")).longValue();
    }

    public String purgeDatabase__1(int arg0, String arg1, int arg2, boolean arg3)
            throws RemoteException, ServiceException {
        // The four arguments fill scanType, customerName, days and forced, in that order.
        return (String) invoke("purgeDatabase__1", arg0, arg1, arg2, arg3);
    }

    public void deleteExclusionForPlatform(String platform, String path)
            throws RemoteException, ServiceException {
        invoke("deleteExclusionForPlatform", platform, path);
    }

    public String importSoftwareCatalog(byte[] data, boolean fail, boolean success)
            throws RemoteException, ServiceException {
        // fail and success fill allSources and allPIDs, in that order.
        return (String) invoke("importSoftwareCatalog", data, fail, success);
    }

    public AgentExclusionBean[] listExclusionsForAgent_1(String agId)
            throws RemoteException, ServiceException {
        return (AgentExclusionBean[]) invoke("listExclusionsForAgent_1", agId);
    }

    public void delAgentConf__6(String arg0, String arg1, String arg2)
            throws RemoteException, ServiceException {
        invoke("delAgentConf__6", arg0, arg1, arg2);
    }

    public byte[] exportReport(long reportId, long level, String password, boolean skipObsolete, String format)
            throws RemoteException, ServiceException {
        // reportId and level fill start and stop, password fills customerName, skipObsolete fills
        // forced and format fills product.
        return (byte[]) invoke("exportReport", reportId, level, password, skipObsolete, format);
    }

    public String getHardwareScanGuidRule(String rule) throws RemoteException, ServiceException {
        return (String) invoke("getHardwareScanGuidRule", rule);
    }

    public OperationStatusBean[] getDataImportSummary(String arg0) throws RemoteException, ServiceException {
        return (OperationStatusBean[]) invoke("getDataImportSummary", arg0);
    }

    public MappingRuleBean getMappingRuleStatus(String level, String end)
            throws RemoteException, ServiceException {
        // level fills ruleNumber and end fills customerName; the MappingRuleBean result needs no
        // conversion.
        return (MappingRuleBean) invoke("getMappingRuleStatus", level, end);
    }
}
