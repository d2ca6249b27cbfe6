/*
 * Drives the command-line service with a proxy endpoint context that answers only role questions,
 * and checks which operations refuse which callers by the message code of the ServiceException.
 */
package com.ibm.license.mgmt.cli.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.xml.rpc.server.ServletEndpointContext;

import org.junit.Test;

/**
 * The command line's endpoint as the SOAP runtime drives it (init with the endpoint context, then
 * the operation): a caller without one of the operation's roles is refused before any service
 * runs.
 */
public class CLIServiceRolesTest {

    /**
     * Returns an initialized service whose caller holds exactly the given roles; init runs before
     * any operation, as the SOAP runtime orders it.
     */
    private static CLIService endpoint(String... roles) throws Exception {
        final List<String> userRoles = Arrays.asList(roles);
        ServletEndpointContext context = (ServletEndpointContext) Proxy.newProxyInstance(
                CLIServiceRolesTest.class.getClassLoader(), new Class<?>[] { ServletEndpointContext.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if ("isUserInRole".equals(m.getName())) {
                            return userRoles.contains(args[0]);
                        }
                        // Every other context method answers null, so only the role check is
                        // exercised.
                        return null;
                    }
                });
        CLIService service = new CLIService();
        service.init(context);
        return service;
    }

    @Test
    public void callsWithoutTheRequiredRoleAreRefused() throws Exception {
        // any of the three roles may log in; a user in none may not
        endpoint("softwareassetmanager").login();
        try {
            // With no roles, login must throw rather than succeed.
            endpoint().login();
            fail("login without a role");
        } catch (ServiceException e) {
            assertEquals("CODCL7583E", e.getMessageCode());
        }
        // deleting agents is for the inventory administrator only
        try {
            // Two roles, neither being the inventory administrator, still do not suffice; the call
            // fails on the role check.
            endpoint("softwareassetmanager", "administrator").deleteAgents(0, new String[] { "1" }, null);
            fail("agents deleted without the inventory administrator role");
        } catch (ServiceException e) {
            assertEquals("CODCL7584E", e.getMessageCode());
        }
    }

    @Test
    public void scanGroupTypesAreRefusedWithoutARole() throws Exception {
        try {
            // Both lookups, by name and by id, must fail with the same code as the agent deletion
            // when the caller holds no role.
            endpoint().getScanGroupType_byName("DEFAULT");
            fail("scan group type read by name without a role");
        } catch (ServiceException e) {
            assertEquals("CODCL7584E", e.getMessageCode());
        }
        try {
            endpoint().getScanGroupType_byId(1);
            fail("scan group type read by id without a role");
        } catch (ServiceException e) {
            assertEquals("CODCL7584E", e.getMessageCode());
        }
    }
}
