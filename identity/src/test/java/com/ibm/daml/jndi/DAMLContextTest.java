/*
 * Starts a loopback HTTP agent that carries LDAP operations as XML and drives it through the
 * standard directory API with the DAML context factory. The agent records each request body in
 * order. This lets the test check that creating the context sends the bind first, and that a
 * search sends a second request with the translated base, scope and filter. Every answer starts
 * with a successful bind result, and a search answer adds one entry after it.
 */
package com.ibm.daml.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DAMLContextTest {

    /**
     * Put at the front of every answer, so a search answer carries a bind result ahead of its
     * search response.
     */
    private static final String BIND_OK = "<BindResponse><LDAPResult resultCode=\"success\"/></BindResponse>";

    private HttpServer agent;
    /**
     * Request bodies in arrival order: index 0 is the bind and index 1 is the search.
     */
    private final List<String> requests = new ArrayList<String>();

    /** A DAML agent on this machine: it answers binds and searches. */
    @Before
    public void startAgent() throws Exception {
        agent = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        agent.createContext("/daml", (HttpExchange exchange) -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            // Reads the body to its end in 4096-byte pieces before answering, so the whole request
            // is recorded.
            for (int n; (n = in.read(buff)) != -1;) {
                body.write(buff, 0, n);
            }
            String request = body.toString("UTF-8");
            requests.add(request);
            String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LDAPMessage>" + BIND_OK
                + (request.contains("<SearchRequest")
                   ? "<SearchResponse><entry dn=\"uid=jdoe,o=example\"><objectclass><oc-value>USER</oc-value></objectclass>"
                     + "<attr name=\"cn\"><value>John Doe</value></attr></entry><LDAPResult resultCode=\"success\"/></SearchResponse>"
                   : "")
                + "</LDAPMessage>";
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            // The search answer is streamed (chunked), the bind answer has a length.
            exchange.sendResponseHeaders(200, request.contains("<SearchRequest") ? 0 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        agent.start();
    }

    @After
    public void stopAgent() {
        agent.stop(0);
    }

    @Test
    public void bindsAndSearchesAgent() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, DAMLContextFactory.class.getName());
        env.put(Context.PROVIDER_URL, "http://localhost:" + agent.getAddress().getPort() + "/daml");
        env.put(Context.SECURITY_PRINCIPAL, "agent");
        env.put(Context.SECURITY_CREDENTIALS, "secret");
        // Creating the context is enough to send the bind; the first request is checked before any
        // operation is called.
        InitialDirContext ctx = new InitialDirContext(env);
        assertTrue(requests.get(0), requests.get(0).contains("<BindRequest Name=\"agent\" Version=\"2.0\"><SimpleAuthentication Password=\"secret\"/>"));

        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Subtree scope is expected to arrive as WholeSubtree, and the single equality filter as
        // EqualityMatch with the attribute name and value.
        NamingEnumeration results = ctx.search("o=example", "(cn=John Doe)", cons);

        String search = requests.get(1);
        assertTrue(search, search.contains("<SearchRequest BaseObject=\"o=example\" Scope=\"WholeSubtree\""));
        assertTrue(search, search.contains("<EqualityMatch><AttributeValueAssertion><AttributeName>cn</AttributeName>"
                                           + "<AssertionValue>John Doe</AssertionValue>"));
        assertTrue(results.hasMore());
        SearchResult sr = (SearchResult) results.next();
        assertEquals("uid=jdoe,o=example", sr.getName());
        // The objectclass block of the answer becomes an ordinary objectclass attribute holding
        // USER.
        assertEquals("USER", sr.getAttributes().get("objectclass").get());
        assertEquals("John Doe", sr.getAttributes().get("cn").get());
        // The store reports its end only when the end marker is taken.
        assertNull(results.next());
        results.close();
    }
}
