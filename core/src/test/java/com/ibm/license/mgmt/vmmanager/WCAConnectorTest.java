/*
 * Serves a fixed topology document over TLS on a loopback port and checks that the connector sends
 * basic credentials and builds clusters, hosts, guests and decommissions from the reply. setUp
 * gives each test a fresh server and tearDown stops it. The server's certificate is generated on
 * every run and signed by no authority, so both tests pass the ignore-certificate flag to the
 * factory.
 */
package com.ibm.license.mgmt.vmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * WCA (CloudBurst): the connector reads the topology XML over HTTPS with basic authentication,
 * validates it against the interchange schema and builds the hierarchy, against a WCA on
 * loopback with a self-signed certificate.
 */
public class WCAConnectorTest {

    /**
     * Holds one cluster with host-1 and its two guests, a host-2 outside any cluster, and one
     * decommission record.
     */
    private static final String TOPOLOGY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Topology id=\"wca1\">"
            + "<Cluster id=\"cluster-1\">"
            + "<Host id=\"host-1\" name=\"esx1\" vendor=\"Example\" model=\"M1\" cpuVendor=\"Intel\" cpuDescription=\"Xeon\""
            + " coresPerCpu=\"4\" cpuNumber=\"2\" type=\"VMware\" powerState=\"POWERED_ON\" connectionState=\"CONNECTED\">"
            + "<Guest id=\"guest-1\" logicalCores=\"2\"/><Guest id=\"guest-2\" logicalCores=\"1\" agentId=\"42\"/></Host>"
            + "</Cluster>"
            + "<Host id=\"host-2\" name=\"esx2\" type=\"VMware\" connectionState=\"NOT_RESPONDING\"/>"
            + "<Decommissioning timestamp=\"2012-05-01T10:00:00Z\" guestId=\"guest-9\" type=\"VMware\"/>"
            + "</Topology>";

    private HttpsServer wca;
    private String url;

    @Before
    public void setUp() throws Exception {
        wca = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        wca.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        // The expected header is the exact basic-credential value for admin with the right
        // password. Any other Authorization value, or none, is refused.
        final String authorization = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes("UTF-8"));
        wca.createContext("/resources/topology", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"WCA\"");
                    // A length of -1 sends the 401 and its challenge with no body at all; the
                    // exchange is then closed and the handler returns.
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                byte[] body = TOPOLOGY.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        wca.start();
        // The port is read back after binding to port 0.
        url = "https://127.0.0.1:" + wca.getAddress().getPort() + "/resources/topology";
    }

    @After
    public void tearDown() {
        wca.stop(0);
    }

    @Test
    public void readsTheTopology() throws Exception {
        Connector connector = ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.WCA, params());
        connector.connect(url, "admin", "secret", 5000);
        Root root = connector.retrieveHierarchy();
        connector.disconnect();

        assertEquals(1, root.getClusters().size());
        Cluster cluster = root.getClusters().iterator().next();
        Host host = cluster.getHosts().iterator().next();
        assertEquals("host-1", host.getExtId());
        // 8 is coresPerCpu 4 times cpuNumber 2 on host-1.
        assertEquals(8, host.getTotalCores());
        assertEquals(2, host.getVMs().size());
        // root.getHosts holds host-2, the host outside the cluster, and its connectionState
        // attribute comes through as NOT_RESPONDING.
        assertEquals(Host.ConnectionState.NOT_RESPONDING, root.getHosts().iterator().next().getConnectionState());
        assertEquals("guest-9", root.getDecomissions().iterator().next().getGuestExtId());
    }

    @Test
    public void wrongPasswordIsInvalidCredentials() throws Exception {
        Connector connector = ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.WCA, params());
        try {
            connector.connect(url, "admin", "wrong", 5000);
            fail("login accepted");
        } catch (VmManagerException e) {
            // The server's 401 is expected to surface as the credentials code CODVM0003E, the same
            // code the SOAP connector test expects.
            assertEquals("CODVM0003E", e.getErrorCode());
        }
    }

    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Set in both tests because the server's certificate is self-signed, so a default trust
        // check would reject it.
        params.put(ConnectorFactory.IGNORE_CERT, true);
        return params;
    }

    /**
     * Builds a server-side TLS context from a fresh RSA key and a certificate that names itself as
     * both issuer and subject.
     */
    private static SSLContext selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        // The certificate is valid from a minute in the past to an hour ahead, so a small clock
        // difference cannot make it not yet valid.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 3600000), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null input creates an empty in-memory store.
        store.load(null, null);
        // The key password given here must match the one given to the key manager factory, or the
        // key cannot be read back.
        store.setKeyEntry("wca", pair.getPrivate(), "pw".toCharArray(), new Certificate[] { certificate });
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; the server needs only
        // its key managers, because it asks for no client certificate.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
