/*
 * Runs a fake SOAP endpoint on a loopback port and drives one connector through a refused login, a
 * good login, an info read, a hierarchy read and a logout against it. The handler picks each
 * answer by searching the request body for operation names. Only the successful login hands out
 * the session cookie, and every later call must send it back. The assertions then check that the
 * three returned objects are linked by their references into a cluster, a host and a guest.
 */
package com.ibm.license.mgmt.vmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.Test;

/**
 * vSphere: the connector logs in to the VI API (SOAP, urn:vim25) and reads the hosts, guests
 * and clusters with one RetrieveProperties in the session, against a vCenter on loopback.
 */
public class VMwareConnectorTest {

    /**
     * The server sets this cookie on a good login and then requires it, exactly as written, in the
     * Cookie header of every call that is not a login.
     */
    private static final String COOKIE = "vmware_soap_session=\"52a0\"";

    @Test
    public void readsTheHierarchyInTheLoginSession() throws Exception {
        // Port 0 lets the system choose a free port, and the URL below is built from the port
        // actually bound.
        HttpServer vcenter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        vcenter.createContext("/sdk", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes next() return the whole request body as one token, so the
                // branches below can search the full SOAP message.
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                String answer;
                // Service content is answered before any session check because the connector asks
                // for it before it logs in; the about block feeds the info string checked later.
                if (body.contains("RetrieveServiceContent")) {
                    answer = "<RetrieveServiceContentResponse xmlns=\"urn:vim25\"><returnval>"
                            + "<rootFolder type=\"Folder\">group-d1</rootFolder><propertyCollector type=\"PropertyCollector\">"
                            + "propertyCollector</propertyCollector><about><fullName>VMware vCenter Server 5.5.0</fullName>"
                            + "<version>5.5.0</version><apiType>VirtualCenter</apiType></about>"
                            + "<sessionManager type=\"SessionManager\">SessionManager</sessionManager></returnval></RetrieveServiceContentResponse>";
                } else if (body.contains("secret</")) {
                    // Reaching this branch means the body carried the right password followed by a
                    // closing tag. Only this branch sets the cookie, so only a good login opens a
                    // session.
                    exchange.getResponseHeaders().set("Set-Cookie", COOKIE + "; Path=/");
                    answer = "<LoginResponse xmlns=\"urn:vim25\"><returnval><userName>admin</userName></returnval></LoginResponse>";
                } else if (body.contains("Login") || !COOKIE.equals(exchange.getRequestHeaders().getFirst("Cookie"))) {
                    // A login that reaches here had a wrong password and gets InvalidLoginFault;
                    // any other call without the cookie gets NotAuthenticatedFault.
                    answer = "<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>refused</faultstring><detail>"
                            + (body.contains("Login") ? "<InvalidLoginFault" : "<NotAuthenticatedFault") + " xmlns=\"urn:vim25\"/>"
                            + "</detail></soapenv:Fault>";
                } else if (body.contains("RetrieveProperties") && body.contains("TraversalSpec")) {
                    // Only a RetrieveProperties that carries a traversal spec gets the inventory.
                    // The cluster lists host-1 and host-1 lists vm-1, so the tree can only be
                    // built by resolving these references.
                    answer = "<RetrievePropertiesResponse xmlns=\"urn:vim25\">"
                            + "<returnval><obj type=\"HostSystem\">host-1</obj>" + property("hardware.systemInfo.uuid", "xsd:string", "4c4c-11")
                            + property("hardware.cpuInfo.numCpuCores", "xsd:short", "8")
                            + property("vm", "ArrayOfManagedObjectReference", "<ManagedObjectReference type=\"VirtualMachine\">vm-1</ManagedObjectReference>")
                            + "</returnval><returnval><obj type=\"VirtualMachine\">vm-1</obj>" + property("config.uuid", "xsd:string", "4211-21")
                            + property("config.hardware.numCPU", "xsd:int", "2")
                            + "</returnval><returnval><obj type=\"ClusterComputeResource\">domain-c7</obj>" + property("name", "xsd:string", "cl-1")
                            + property("host", "ArrayOfManagedObjectReference", "<ManagedObjectReference type=\"HostSystem\">host-1</ManagedObjectReference>")
                            + "</returnval></RetrievePropertiesResponse>";
                } else {
                    answer = "<LogoutResponse xmlns=\"urn:vim25\"/>";
                }
                // The envelope declares the xsd and xsi prefixes that the property values use in
                // their xsi:type attributes.
                byte[] bytes = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + answer + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                // Faults go out with status 500 and everything else with 200; the length is given,
                // so the body is not chunked.
                exchange.sendResponseHeaders(answer.startsWith("<soapenv:Fault") ? 500 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        vcenter.start();
        String url = "http://127.0.0.1:" + vcenter.getAddress().getPort() + "/sdk";
        try {
            // The same connector is reused after the refused login, so a refused login must leave
            // it able to connect again.
            Connector connector = ConnectorFactory.createConnector(VMManagerConstants.VMManagerType.VMWARE_V_SPHERE, null, false);
            try {
                connector.connect(url, "admin", "wrong", 5000);
                fail("login accepted");
            } catch (VmManagerException e) {
                assertEquals("CODVM0003E", e.getErrorCode());
            }
            connector.connect(url, "admin", "secret", 5000);
            // The test expects apiType followed by two version parts: VirtualCenter with 5.5.0
            // gives VirtualCenter 5.5.
            assertEquals("VirtualCenter 5.5", connector.retrieveInfo().getTypeString());
            Root root = connector.retrieveHierarchy();
            // The model is read before disconnect and checked afterwards, so it must keep its data
            // without the session.
            connector.disconnect();

            Cluster cluster = root.getClusters().iterator().next();
            assertEquals("cl-1", cluster.getName());
            Host host = cluster.getHosts().iterator().next();
            // External ids are the UUID properties, not the object ids host-1 and vm-1.
            assertEquals("4c4c-11", host.getExtId());
            assertEquals(8, host.getTotalCores());
            Guest guest = host.getVMs().iterator().next();
            assertEquals("4211-21", guest.getExtId());
            // getCPUNum returns an Integer, so the expected value is boxed; the 2 comes from
            // config.hardware.numCPU.
            assertEquals(Integer.valueOf(2), guest.getCPUNum());
        } finally {
            vcenter.stop(0);
        }
    }

    /**
     * Builds one propSet element. Its xsi prefix only resolves inside the envelope written by the
     * handler.
     */
    private static String property(String name, String type, String value) {
        return "<propSet><name>" + name + "</name><val xsi:type=\"" + type + "\">" + value + "</val></propSet>";
    }
}
