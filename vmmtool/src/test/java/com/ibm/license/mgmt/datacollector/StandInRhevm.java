/*
 * Serves fixed XML documents from an HTTP server bound to loopback, on a port the system picks, so
 * tests can point a collector at getUrl. The documents cover an API root, its clusters, hosts and
 * VMs. The constructor builds the expected Basic credential and the path-to-document map, then
 * registers one handler for everything under /api and starts serving. Each request gets 401 on a
 * credential mismatch, 404 for an unmapped path, or 200 with the mapped document.
 */
package com.ibm.license.mgmt.datacollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * A RHEV-M REST API on loopback (plain http) for the tests: one cluster with one host running
 * two VMs, behind basic authentication.
 */
public class StandInRhevm {

    static final String HOST_ID = "0a1b2c3d-0000-4000-8000-00000000aaaa";
    static final String VM1_ID = "11111111-2222-4333-8444-555555555555";
    static final String VM2_ID = "66666666-7777-4888-8999-aaaaaaaaaaaa";

    private final HttpServer server;
    private final String authorization;

    public StandInRhevm(String user, String password) throws IOException {
        // The header must match this string exactly, so other credentials, a different scheme
        // spelling or a missing Authorization header all get 401.
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        final Map<String, String> documents = new HashMap<String, String>();
        documents.put("/api", "<api><product_info><name>Red Hat Enterprise Virtualization Manager</name>"
                + "<vendor>Red Hat</vendor><version major=\"3\" minor=\"0\" build=\"2\" revision=\"0\"/></product_info></api>");
        documents.put("/api/clusters", "<clusters><cluster id=\"c0ffee00-0000-4000-8000-000000000001\"><name>Default</name></cluster></clusters>");
        documents.put("/api/hosts", "<hosts><host id=\"" + HOST_ID + "\"><name>rhev-host-1</name><type>rhel</type>"
                + "<status><state>up</state></status><cluster id=\"c0ffee00-0000-4000-8000-000000000001\"/>"
                + "<cpu><topology cores=\"4\" sockets=\"2\"/><name>Intel(R) Xeon(R) CPU E5-2670</name></cpu></host></hosts>");
        // vm1 is up and vm2 is down, both on HOST_ID. vm1 has 2 sockets of 1 core and vm2 has 1
        // socket of 2 cores, while the host has 2 sockets of 4 cores, 8 in all.
        documents.put("/api/vms", "<vms>"
                + "<vm id=\"" + VM1_ID + "\"><name>vm1</name><status><state>up</state></status><host id=\"" + HOST_ID + "\"/>"
                + "<cpu><topology cores=\"1\" sockets=\"2\"/></cpu></vm>"
                + "<vm id=\"" + VM2_ID + "\"><name>vm2</name><status><state>down</state></status><host id=\"" + HOST_ID + "\"/>"
                + "<cpu><topology cores=\"2\" sockets=\"1\"/></cpu></vm></vms>");
        // Port 0 lets the system choose a free port, which getUrl reads back, and a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The context matches every path under /api, so the map lookup decides what
                // exists. One trailing slash is dropped, so /api/vms/ finds /api/vms; the query
                // string is ignored, and any other path gives null.
                String document = documents.get(exchange.getRequestURI().getPath().replaceAll("/$", ""));
                int code = 200;
                // Credentials are checked before the null document, so an unknown path with wrong
                // credentials still gets 401 rather than 404.
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    code = 401;
                    document = "<fault><reason>Unauthorized</reason></fault>";
                } else if (document == null) {
                    code = 404;
                    document = "<fault><reason>Not found</reason></fault>";
                }
                byte[] body = document.getBytes(Charset.forName("UTF-8"));
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The API entry point, e.g. http://127.0.0.1:34567/api */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }
}
