/*
 * Wraps dynamic-proxy HttpServletRequests in ScpRequest and checks isWellFormed for several header
 * combinations. These cover the Accept-Charset list, a charset in content-type, the extra headers
 * service 26 needs and the RequestID a TMR subject needs.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Which agent requests the SCP servlet accepts, from their HTTP headers.
 */
public class ScpRequestTest {

    /** A plain (not TLS) request carrying the given headers, as the web container hands it in. */
    private static HttpServletRequest request(final Map<String, String> headers) {
        // The JDK proxy answers only these four methods and returns null for every other one, so a
        // call to a method with a primitive return type would throw.
        return (HttpServletRequest) Proxy.newProxyInstance(ScpRequestTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        String name = m.getName();
                        if (name.equals("getHeader")) {
                            // Header names are looked up exactly as stored in the HashMap, so a
                            // name in another letter case gives null.
                            return headers.get(args[0]);
                        } else if (name.equals("getHeaderNames")) {
                            return Collections.enumeration(headers.keySet());
                        } else if (name.equals("isSecure")) {
                            // Reported as not secure, which makes the security value NO_SSL.
                            return Boolean.FALSE;
                        } else if (name.equals("getRemoteAddr")) {
                            return "127.0.0.1";
                        }
                        return null;
                    }
                });
    }

    /**
     * These are the headers an agent sends to every service; each case starts from a fresh map and
     * changes single entries.
     */
    private static Map<String, String> agentHeaders(String service) {
        Map<String, String> h = new HashMap<String, String>();
        h.put("SubjectType", "SLMAgent");
        h.put("SubjectID", "host1");
        h.put("SCPVersion", "7.5.0.121");
        h.put("content-type", "text/plain");
        h.put("Service", service);
        return h;
    }

    @Test
    public void headerRules() {
        // Service 8 needs no headers beyond these.
        Map<String, String> h = agentHeaders("8");
        ScpRequest ok = new ScpRequest(request(h));
        assertTrue(ok.isWellFormed());
        assertEquals("8", ok.getService());
        assertEquals(ScpProtocolNames.NO_SSL, ok.getSecurityVal());

        // A list that includes UTF-8 is accepted even after a weighted ISO-8859-1, but utf-8 alone
        // is refused, so the match is case-sensitive.
        h.put("Accept-Charset", "ISO-8859-1;q=0.5, UTF-8");
        assertTrue(new ScpRequest(request(h)).isWellFormed());
        h.put("Accept-Charset", "utf-8");
        assertFalse(new ScpRequest(request(h)).isWellFormed());

        // the file download needs the version and hash of the file the agent holds
        h = agentHeaders("26");
        h.put("FileVersion", "0");
        assertFalse(new ScpRequest(request(h)).isWellFormed());
        h.put("FileHash", "0");
        assertTrue(new ScpRequest(request(h)).isWellFormed());

        // a runtime must name its request, an agent need not
        h = agentHeaders("8");
        h.put("SubjectType", "TMR");
        assertFalse(new ScpRequest(request(h)).isWellFormed());
        h.put("RequestID", "r1");
        assertTrue(new ScpRequest(request(h)).isWellFormed());

        h = agentHeaders("8");
        // A charset parameter in content-type makes the request malformed, so only the bare
        // text/plain passes.
        h.put("content-type", "text/plain; charset=UTF-8");
        assertFalse(new ScpRequest(request(h)).isWellFormed());
    }
}
