/*
 * Calls the session id check with proxy requests whose sessionId parameter and real session id are
 * set per case, and checks the script encoder of the same package.
 */
package com.ibm.license.mgmt.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The CSRF check of the software-inventory servlets: a request passes only when it sends back the
 * id of its own session.
 */
public class CrossSiteRequestForgeryFilterTest {

    /**
     * The request answers only getParameter("sessionId") and getSession; the session answers only
     * getId.
     */
    private static HttpServletRequest request(final String sessionIdParameter, final String sessionId) {
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass0(), new Class<?>[] { HttpSession.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return "getId".equals(m.getName()) ? sessionId : null;
                    }
                });
        return (HttpServletRequest) Proxy.newProxyInstance(getClass0(), new Class<?>[] { HttpServletRequest.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if ("getParameter".equals(m.getName())) {
                            return "sessionId".equals(args[0]) ? sessionIdParameter : null;
                        }
                        return "getSession".equals(m.getName()) ? session : null;
                    }
                });
    }

    private static ClassLoader getClass0() {
        return CrossSiteRequestForgeryFilterTest.class.getClassLoader();
    }

    @Test
    public void ownSessionIdPasses() throws Exception {
        // Parameter equal to the session's id: the check returns without throwing.
        CrossSiteRequestForgeryFilter.checkSessionId(request("S1", "S1"));
    }

    @Test
    public void missingOrForeignSessionIdIsRefused() {
        // A missing, different or empty parameter must each throw the same code; the failure
        // message names the value that was accepted.
        for (String sent : new String[] { null, "S2", "" }) {
            try {
                CrossSiteRequestForgeryFilter.checkSessionId(request(sent, "S1"));
                fail("accepted " + sent);
            } catch (ServiceException e) {
                assertEquals("CODIF1101E", e.getMessageCode());
            }
        }
    }

    @Test
    public void scriptInRequestValuesIsEncoded() {
        // Angle brackets, both quote kinds and the ampersand each become an entity; the space
        // stays as it is.
        assertEquals("&lt;script&gt;alert(&#39;x&#39;)&lt;/script&gt; &amp; &quot;",
                CrossSiteScriptingFilter.encode("<script>alert('x')</script> & \""));
    }
}
