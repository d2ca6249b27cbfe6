/*
 * Tests the Hyper-V connector against an HttpServer on loopback that plays WinRM. Its handler
 * first completes an NTLM handshake carried in Negotiate headers: it sends a challenge after the
 * type 1 message, then accepts or refuses the type 3 message by its user name. It answers Identify
 * with a product version. Any other call is an enumeration whose WQL "FROM" class selects a canned
 * fragment from items. The connector's host and guest model is checked against those fragments,
 * and factory selection is checked by protocol number.
 */
package com.ibm.license.mgmt.vmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.crypto.provider.IBMJCE;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVConnector;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVPowershellConnector;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Hyper-V over WS-Management: the connector made by the factory authenticates with NTLM and
 * reads the host and its guests with WQL enumerations, against a WinRM on loopback that answers
 * the queries of a standalone host with two guests.
 */
public class HyperVConnectorTest {

    private static final String GUEST1 = "5C7F1A2B-0000-4000-8000-000000000001";
    private static final String GUEST2 = "5C7F1A2B-0000-4000-8000-000000000002";

    /**
     * Started in setUp and stopped in tearDown, so every test gets a new server on a new port.
     */
    private HttpServer winrm;
    private String url;

    @Before
    public void setUp() throws IOException {
        // the vendor JDK's provider (MD4 for NTLM), installed at server start-up
        if (Security.getProvider("IBMJCE") == null) {
            // Added only when missing, since adding a provider that is already installed does not
            // register it a second time.
            Security.addProvider(new IBMJCE());
        }
        // Maps WQL class names to the w:XmlFragment items returned for a query on that class.
        final Map<String, String> items = new HashMap<String, String>();
        items.put("Win32_Service", "<w:XmlFragment><Caption>Hyper-V Virtual Machine Management</Caption><Name>vmms</Name><Started>true</Started></w:XmlFragment>");
        items.put("Win32_ComputerSystem", "<w:XmlFragment><Manufacturer>Example Systems</Manufacturer><Model>X100</Model><Name>HVHOST</Name>"
                + "<NumberOfProcessors>2</NumberOfProcessors><Domain>example.test</Domain></w:XmlFragment>");
        items.put("Win32_Processor", "<w:XmlFragment><Name>Intel(R) Xeon(R) CPU X5670</Name><NumberOfCores>6</NumberOfCores></w:XmlFragment>");
        items.put("Win32_OperatingSystem", "<w:XmlFragment><Version>6.1.7601</Version></w:XmlFragment>");
        // Guests are linked across classes by their GUID: the Name here, the SystemName in the
        // settings data, and the part after "Microsoft:" in the processor InstanceID.
        items.put("Msvm_ComputerSystem", "<w:XmlFragment><Name>" + GUEST1 + "</Name></w:XmlFragment><w:XmlFragment><Name>" + GUEST2 + "</Name></w:XmlFragment>");
        items.put("Msvm_VirtualSystemSettingData", "<w:XmlFragment><SystemName>" + GUEST1 + "</SystemName><BIOSSerialNumber>1111-2222-3333</BIOSSerialNumber></w:XmlFragment>"
                + "<w:XmlFragment><SystemName>" + GUEST2 + "</SystemName><BIOSSerialNumber>4444-5555-6666</BIOSSerialNumber></w:XmlFragment>");
        items.put("Msvm_ProcessorSettingData", "<w:XmlFragment><InstanceID>Microsoft:" + GUEST1 + "\\b637f346</InstanceID><VirtualQuantity>2</VirtualQuantity></w:XmlFragment>"
                + "<w:XmlFragment><InstanceID>Microsoft:" + GUEST2 + "\\b637f347</InstanceID><VirtualQuantity>4</VirtualQuantity></w:XmlFragment>");
        // Port 0 asks for a free ephemeral port; the URL is built from the port actually bound.
        winrm = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        winrm.createContext("/wsman", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization != null && authorization.startsWith("Negotiate ")) {
                    // The MIME decoder also accepts line breaks in the token.
                    byte[] message = Base64.getMimeDecoder().decode(authorization.substring("Negotiate ".length()));
                    // Byte 8 holds the NTLM message type. Type 1 gets a 401 carrying the
                    // challenge; anything else is treated as the type 3 reply.
                    if (message[8] == 1) {
                        exchange.getResponseHeaders().set("WWW-Authenticate", "Negotiate " + Base64.getEncoder().encodeToString(challenge()));
                        answer(exchange, 401, "");
                    } else {
                        // Only the user name is checked; the password is never verified.
                        answer(exchange, "administrator".equals(user(message)) ? 200 : 401, "");
                    }
                    return;
                }
                if (body.contains("Identify")) {
                    answer(exchange, 200, envelope("<wsmid:IdentifyResponse xmlns:wsmid=\"http://schemas.dmtf.org/wbem/wsman/identity/1/wsmanidentity.xsd\">"
                            + "<wsmid:ProtocolVersion>http://schemas.dmtf.org/wbem/wsman/1/wsman.xsd</wsmid:ProtocolVersion>"
                            + "<wsmid:ProductVendor>Microsoft Corporation</wsmid:ProductVendor>"
                            + "<wsmid:ProductVersion>OS: 6.1.7601 SP: 1.0 Stack: 2.0</wsmid:ProductVersion></wsmid:IdentifyResponse>"));
                    return;
                }
                // The class name after FROM selects the reply, and an unknown class yields an
                // empty Items list.
                Matcher from = Pattern.compile("FROM (\\w+)").matcher(body);
                String found = from.find() ? items.get(from.group(1)) : null;
                // A query that mentions ClusSvc gets no items, so the host looks standalone and no
                // cluster is built.
                if (found != null && body.contains("ClusSvc")) {
                    found = null;
                }
                // Every enumeration is answered in a single response that ends with EndOfSequence,
                // so the client never needs a Pull.
                answer(exchange, 200, envelope("<n:EnumerateResponse><w:Items>" + (found == null ? "" : found)
                        + "</w:Items><w:EndOfSequence/></n:EnumerateResponse>"));
            }
        });
        winrm.start();
        url = "http://127.0.0.1:" + winrm.getAddress().getPort() + "/wsman";
    }

    @After
    public void tearDown() {
        // Stops the server at once, without a grace period.
        winrm.stop(0);
    }

    @Test
    public void readsTheStandaloneHostAndItsGuests() throws Exception {
        Connector connector = ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.MICROSOFT_HYPER_V,
                params("administrator@example.test"));
        connector.connect(url, "administrator@example.test", "secret", 5000);
        // The expected "WinRM 6.1" matches the 6.1 version the Identify reply and
        // Win32_OperatingSystem serve.
        assertEquals("WinRM 6.1", connector.retrieveInfo().getTypeString());
        Root root = connector.retrieveHierarchy();

        assertEquals(0, root.getClusters().size());
        assertEquals(1, root.getHosts().size());
        Host host = root.getHosts().iterator().next();
        // The expected id is the Name HVHOST in lower case joined to the Domain.
        assertEquals("hvhost.example.test", host.getExtId());
        // 12 is 2 processors from Win32_ComputerSystem times 6 cores from Win32_Processor.
        assertEquals(12, host.getTotalCores());
        Map<String, Integer> guests = new HashMap<String, Integer>();
        for (Guest guest : host.getVMs()) {
            guests.put(guest.getExtId(), guest.getCPUNum());
        }
        // Guests are keyed by BIOS serial number, and their CPU count comes from VirtualQuantity:
        // 2 for the first GUID and 4 for the second.
        assertEquals(Integer.valueOf(2), guests.get("1111-2222-3333"));
        assertEquals(Integer.valueOf(4), guests.get("4444-5555-6666"));
        assertEquals(2, guests.size());
    }

    @Test
    public void logsInWithALongDomainName() throws Exception {
        // The long domain goes through the same handshake; the server still looks only at the user
        // name.
        String login = "administrator@virtualization-infrastructure.datacenter-operations.headquarters.example.test";
        Connector connector = ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.MICROSOFT_HYPER_V,
                params(login));
        connector.connect(url, login, "secret", 5000);
        assertEquals("WinRM 6.1", connector.retrieveInfo().getTypeString());
    }

    @Test
    public void refusedLoginIsInvalidCredentials() throws Exception {
        Connector connector = ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.MICROSOFT_HYPER_V,
                params("guest@example.test"));
        try {
            // The user "guest" gets 401 on the type 3 message, and the connector must report error
            // code CODVM0003E.
            connector.connect(url, "guest@example.test", "secret", 5000);
            fail("login accepted");
        } catch (VmManagerException e) {
            assertEquals("CODVM0003E", e.getErrorCode());
        }
    }

    @Test
    public void powerShellProtocolChoosesThePowerShellConnector() throws Exception {
        Map<String, Object> params = params("administrator@example.test");
        // Only PROTOCOL changes between the two calls, and no connection is made, so the number
        // alone picks the connector class.
        params.put(ConnectorFactory.PROTOCOL, VMManagerConstants.VMManagerCommunicationInterface.POWERSHELL.getNum());
        assertTrue(ConnectorFactory.createConnector(VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V, params, false)
                instanceof HyperVPowershellConnector);
        params.put(ConnectorFactory.PROTOCOL, VMManagerConstants.VMManagerCommunicationInterface.NTLM.getNum());
        assertTrue(ConnectorFactory.createConnector(VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V, params, false)
                instanceof HyperVConnector);
    }

    /**
     * Fills the factory parameters with the loopback URL, the given login, and fixed values for
     * password, timeout and flags.
     */
    private Map<String, Object> params(String login) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ConnectorFactory.HOSTNAME, url);
        params.put(ConnectorFactory.LOGIN, login);
        params.put(ConnectorFactory.PASSWORD, "secret");
        params.put(ConnectorFactory.TIMEOUT, 5000);
        params.put(ConnectorFactory.SHARE_CREDENTIALS, false);
        params.put(ConnectorFactory.IGNORE_CERT, false);
        return params;
    }

    /** An NTLM type 2 (challenge) message. */
    private static byte[] challenge() {
        byte[] message = new byte[32];
        // The first 8 bytes hold the NTLM signature, and byte 8 holds type 2.
        System.arraycopy("NTLMSSP\0".getBytes(), 0, message, 0, 8);
        message[8] = 2;
        message[20] = 0x01;
        message[21] = 0x02;
        // Offsets 24 to 31 hold the 8-byte server challenge, here the values 1 to 8.
        for (int i = 0; i < 8; i++) {
            message[24 + i] = (byte) (i + 1);
        }
        return message;
    }

    /** The user name of an NTLM type 3 message (Unicode, at the offset of its security buffer). */
    private static String user(byte[] message) {
        // The user field of a type 3 message is a security buffer at offset 36: a little-endian
        // length at 36 and 37, and an offset read from its low two bytes at 40 and 41. A length of
        // 26 bytes is 13 UTF-16LE characters, the size of "administrator".
        int length = (message[36] & 0xff) | (message[37] & 0xff) << 8;
        int offset = (message[40] & 0xff) | (message[41] & 0xff) << 8;
        try {
            return new String(message, offset, length, "UTF-16LE");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Wraps a body in a SOAP 1.2 envelope that declares the n and w prefixes the fragments use.
     */
    private static String envelope(String body) {
        return "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" "
                + "xmlns:n=\"http://schemas.xmlsoap.org/ws/2004/09/enumeration\" "
                + "xmlns:w=\"http://schemas.dmtf.org/wbem/wsman/1/wsman.xsd\"><s:Header/><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml;charset=UTF-8");
        // With HttpServer, -1 means no body and 0 means chunked, so an empty body must send -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Reads the request body until end of stream and decodes it as UTF-8, so that the Identify,
     * FROM and ClusSvc checks can match on text.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
