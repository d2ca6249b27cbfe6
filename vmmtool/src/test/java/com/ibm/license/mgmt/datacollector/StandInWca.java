/*
 * Serves one fixed topology XML over HTTPS on loopback, at a port the system picks, for tests of a
 * collector that fetches it with Basic credentials. First the constructor has selfSigned create a
 * key and certificate, write that certificate into the given trust store file and return the
 * server's TLS context. Then it registers the single topology handler and starts. The collector
 * must read the trust store only after construction, and getUrl gives an address whose host
 * matches the certificate.
 */
package com.ibm.license.mgmt.datacollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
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

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A WCA on loopback for the tests: the topology XML (one cluster with one host running two
 * guests, and a host of its own) over HTTPS behind basic authentication, with a self-signed
 * certificate written to a trust store for the collector's JVM.
 */
public class StandInWca {

    /**
     * Clustered wca-host-1 has 2 CPUs of 4 cores, 8 in all, with guests of 2 and 1 logical cores.
     * The standalone wca-host-2 has 1 CPU of 4 cores and one guest of 4.
     */
    private static final String TOPOLOGY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Topology id=\"wca-1\">"
            + "<Cluster id=\"wca-cluster-1\"><Host id=\"wca-host-1\" name=\"esx1\" vendor=\"Example\" model=\"M1\""
            + " cpuVendor=\"Intel\" cpuDescription=\"Xeon\" coresPerCpu=\"4\" cpuNumber=\"2\" type=\"VMware\""
            + " powerState=\"POWERED_ON\" connectionState=\"CONNECTED\">"
            + "<Guest id=\"wca-guest-1\" logicalCores=\"2\"/><Guest id=\"wca-guest-2\" logicalCores=\"1\"/></Host></Cluster>"
            + "<Host id=\"wca-host-2\" name=\"esx2\" vendor=\"Example\" model=\"M1\" cpuVendor=\"Intel\" cpuDescription=\"Xeon\""
            + " coresPerCpu=\"4\" cpuNumber=\"1\" type=\"VMware\""
            + " powerState=\"POWERED_ON\" connectionState=\"CONNECTED\"><Guest id=\"wca-guest-3\" logicalCores=\"4\"/></Host>"
            + "</Topology>";

    private final HttpsServer server;

    /**
     * Every construction creates or overwrites the trust store file with a freshly generated
     * certificate.
     */
    public StandInWca(String user, String password, File trustStore) throws Exception {
        final String authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSigned(trustStore)));
        // Only this path has a handler, so every other path is left to the server's own response.
        server.createContext("/resources/topology", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"WCA\"");
                    // A length of -1 sends no body. The challenge header asks the client to retry
                    // with Basic credentials, and closing the exchange ends the response.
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
        server.start();
    }

    /** The topology resource, e.g. https://127.0.0.1:34567/resources/topology */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/resources/topology";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Builds a self-signed certificate for a new 2048-bit RSA key. It keeps the key and
     * certificate in an in-memory key store for the server and saves only the certificate to
     * trustStore, with both stores sharing one fixed password. The certificate is valid from one
     * minute before now to one hour after, so a client checking dates rejects it once that hour
     * has passed.
     */
    private static SSLContext selfSigned(File trustStore) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        // the collector checks the certificate against the address it connects to
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 3600000), name, pair.getPublic())
                .addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("wca", pair.getPrivate(), "changeit".toCharArray(), new Certificate[] { certificate });
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("wca", certificate);
        OutputStream out = new FileOutputStream(trustStore);
        try {
            trust.store(out, "changeit".toCharArray());
        } finally {
            out.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source fall back to the provider defaults; the key
        // managers supply the certificate the server presents.
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
