/*
 * Checks SecurityHelper's decisions against proxy requests reporting a chosen authentication type,
 * session state and role list; every other request or session method answers null.
 */
package com.ibm.license.mgmt.ui.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The role check of the report servlet: open when security is off, otherwise only for an
 * authenticated user in one of the report's roles.
 */
public class SecurityHelperTest {

    /**
     * The single required role used by the authorization cases.
     */
    private static final String[] INVENTORY_ADMIN = { "inventoryadministrator" };

    /**
     * authType null stands for security off; hasSession drives both isRequestedSessionIdValid and
     * whether getSession gives a session, so the two always agree.
     */
    private static HttpServletRequest request(final String authType, final boolean hasSession, final String... roles) {
        final List<String> userRoles = Arrays.asList(roles);
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(SecurityHelperTest.class.getClassLoader(),
                new Class<?>[] { HttpSession.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return null;
                    }
                });
        return (HttpServletRequest) Proxy.newProxyInstance(SecurityHelperTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        String n = m.getName();
                        if ("getAuthType".equals(n)) {
                            return authType;
                        }
                        if ("isUserInRole".equals(n)) {
                            // Boxed explicitly because the proxy must return an object for the
                            // boolean method.
                            return Boolean.valueOf(userRoles.contains(args[0]));
                        }
                        if ("isRequestedSessionIdValid".equals(n)) {
                            return Boolean.valueOf(hasSession);
                        }
                        if ("getSession".equals(n)) {
                            return hasSession ? session : null;
                        }
                        return null;
                    }
                });
    }

    @Test
    public void securityOffLetsEveryoneIn() {
        // No auth type and no session, yet the check passes.
        assertTrue(SecurityHelper.isUserAuthorized(request(null, false), INVENTORY_ADMIN));
    }

    @Test
    public void authenticatedUserNeedsOneOfTheRoles() {
        assertTrue(SecurityHelper.isUserAuthorized(request("FORM", true, "inventoryadministrator"), INVENTORY_ADMIN));
        // Authenticated with a session but holding only another role: refused.
        assertFalse(SecurityHelper.isUserAuthorized(request("FORM", true, "softwareassetmanager"), INVENTORY_ADMIN));
        // Right role but no valid session: refused, so the role alone is not enough.
        assertFalse(SecurityHelper.isUserAuthorized(request("FORM", false, "inventoryadministrator"), INVENTORY_ADMIN));
    }

    @Test
    public void anyConsoleRoleCountsAsConsoleUser() {
        // A console role such as administrator is accepted and a role outside the console's set is
        // not.
        assertTrue(SecurityHelper.isLMTUser(request("FORM", true, "administrator")));
        assertFalse(SecurityHelper.isLMTUser(request("FORM", true, "guest")));
    }
}
