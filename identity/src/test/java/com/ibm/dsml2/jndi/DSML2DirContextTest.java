/*
 * Runs a loopback DSMLv2 endpoint and drives a DSML2DirContext rooted at o=example through an add
 * and two searches. The endpoint records each request and chooses its answer with one check: a
 * body that contains searchRequest gets one entry and a success code, and anything else gets a
 * successful add response. The tests read the recorded requests to check how names, scopes and
 * LDAP filters become DSMLv2 elements.
 */
package com.ibm.dsml2.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dsml2.net.DSML2Connection;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DSML2DirContextTest {

    private static final String NS = "urn:oasis:names:tc:DSML:2:0:core";

    private HttpServer server;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test and
     * index 0 is that test's first request.
     */
    private final List<String> requests = new ArrayList<String>();

    /** A DSMLv2 server on this machine: it answers adds and searches. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/dsml", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            for (int n; (n = in.read(buff)) != -1;) {
                body.write(buff, 0, n);
            }
            String request = body.toString("UTF-8");
            requests.add(request);
            // Any request without searchRequest in its body gets the add answer.
            String response = request.contains("searchRequest")
                ? "<batchResponse xmlns=\"" + NS + "\"><searchResponse>"
                  + "<searchResultEntry dn=\"uid=jdoe,o=example\"><attr name=\"cn\"><value>John Doe</value></attr>"
                  + "<attr name=\"mail\"><value>jdoe@example.com</value></attr></searchResultEntry>"
                  + "<searchResultDone><resultCode code=\"0\" descr=\"success\"/></searchResultDone>"
                  + "</searchResponse></batchResponse>"
                : "<batchResponse xmlns=\"" + NS + "\"><addResponse><resultCode code=\"0\" descr=\"success\"/></addResponse></batchResponse>";
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void addsAndSearchesEntries() throws Exception {
        DSML2Connection connection = new DSML2Connection("http://localhost:" + server.getAddress().getPort() + "/dsml");
        // Names given to this context are taken relative to o=example.
        DSML2DirContext ctx = new DSML2DirContext("o=example", connection);

        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put("cn", "Ann Smith");
        attrs.put("objectclass", "person");
        // The relative name uid=asmith is joined to the base with a comma and no space, as both
        // the returned name and the request show.
        DirContext created = ctx.createSubcontext("uid=asmith", attrs);
        assertEquals("uid=asmith,o=example", created.getNameInNamespace());
        assertTrue(requests.get(0), requests.get(0).contains("addRequest dn=\"uid=asmith,o=example\""));
        assertTrue(requests.get(0), requests.get(0).contains("<value>Ann Smith</value>"));

        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // An empty name searches from the context's own base, o=example.
        NamingEnumeration results = ctx.search("", "(&(objectclass=person)(cn=J*))", cons);

        String search = requests.get(1);
        assertTrue(search, search.contains("scope=\"wholeSubtree\""));
        // cn=J* becomes a substring filter with only an initial part.
        assertTrue(search, search.contains("<substrings name=\"cn\"><initial>J</initial>"));
        assertTrue(results.hasMore());
        SearchResult sr = (SearchResult) results.next();
        assertEquals("uid=jdoe,o=example", sr.getName());
        assertEquals("jdoe@example.com", sr.getAttributes().get("mail").get());
        // The answer holds one entry, so the enumeration ends after it.
        assertFalse(results.hasMore());
    }

    @Test
    public void sendsEveryMiddlePartOfSubstringFilter() throws Exception {
        DSML2Connection connection = new DSML2Connection("http://localhost:" + server.getAddress().getPort() + "/dsml");
        DSML2DirContext ctx = new DSML2DirContext("o=example", connection);

        // Splitting J*oh*n D*e at the stars gives J as the initial part, oh and n D as any parts
        // in that order, and e as the final part; the inner space stays inside its part.
        ctx.search("", "(cn=J*oh*n D*e)", new SearchControls());

        String search = requests.get(0);
        assertTrue(search, search.contains("<initial>J</initial><any>oh</any><any>n D</any>"));
        assertTrue(search, search.contains("<final>e</final>"));
    }
}
