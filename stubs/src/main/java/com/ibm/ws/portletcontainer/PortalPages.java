/*
 * Plain stand-in for the portal's page navigation that the console's screens ask for
 * (com.ibm.license.mgmt.ui.util.PageLauncher): the portlet host binds it in the naming service as
 * the portlet services "portletservice/<interface name>" (the dynamic page control and the URL
 * generator) and binds each page under its unique name ("portal:uniquename/<name>", as the host's
 * WEB-INF/pages.properties names them). A page is one screen of the host; opening it (shared or
 * not) sends the browser to the screen, closing it sends the browser back to the screen it was
 * opened from.
 */
package com.ibm.ws.portletcontainer;

import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.RedirectURLGenerator;
import com.ibm.ws.portletcontainer.core.impl.PortletRequestImpl;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortalPages implements PortletServiceHome, DynamicUIManagerFactoryService, URLGeneratorFactoryService {

    /** With a page's portlet name, the user's session attribute naming the screen it was opened from. */
    private static final String OPENER = PortalPages.class.getName() + ".opener.";

    /** A page: the screen of the portlet of that name. */
    public static class Page implements ObjectID {

        private final String portlet;

        public Page(String portlet) {
            this.portlet = portlet;
        }

        public String getPortlet() {
            return portlet;
        }
    }

    /**
     * Any interface gets this one object, whereas the real portal home returns an implementation
     * of the service interface asked for.
     */
    public Object getPortletService(Class<?> serviceInterface) {
        return this;
    }

    public DynamicUICtrl getDynamicUICtrl(final ActionRequest request, final ActionResponse response,
            String extensionName) {
        return new DynamicUICtrl() {

            // No page is created: the definition is returned as the new page and only its opener
            // is recorded, whereas the portal adds a page instance to its navigation.
            public ObjectID addPage(ObjectID pageDefinition, Object localization, Object parameters) {
                session(request).setAttribute(OPENER + ((Page) pageDefinition).getPortlet(),
                        ((PortletRequestImpl) request).getWindowID());
                return pageDefinition;
            }

            public ObjectID addSharedPage(ObjectID pageDefinition, Object localization, Object parameters) {
                return addPage(pageDefinition, localization, parameters);
            }

            public ObjectID getCurrentPage() {
                return new Page(((PortletRequestImpl) request).getWindowID());
            }

            public boolean canPageBeClosed(ObjectID page) {
                return true;
            }

            // Nothing is removed; the browser is only sent back to the recorded opener, and
            // without one the call does nothing, whereas the portal deletes the dynamic page.
            public void removePage(ObjectID page) {
                Object opener = session(request).getAttribute(OPENER + ((Page) page).getPortlet());
                if (opener != null) {
                    try {
                        response.sendRedirect(url(request, new Page(opener.toString())));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
    }

    public RedirectURLGenerator getURLGenerator(final ActionRequest request, ActionResponse response) {
        return new RedirectURLGenerator() {
            public EngineURL createPageURL(final ObjectID page) {
                return new EngineURL() {
                    public String toString() {
                        return url(request, (Page) page);
                    }
                };
            }
        };
    }

    private static HttpSession session(ActionRequest request) {
        return ((PortletRequestImpl) request).getHttpServletRequest().getSession();
    }

    /** The host's URL of the page's screen. */
    private static String url(ActionRequest request, Page page) {
        HttpServletRequest http = ((PortletRequestImpl) request).getHttpServletRequest();
        return http.getContextPath() + http.getServletPath() + "/" + page.getPortlet();
    }
}
