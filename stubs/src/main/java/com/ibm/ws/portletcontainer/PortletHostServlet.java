/*
 * Plain stand-in for the portal that hosts the console's portlets (a host program): a servlet
 * that reads the web application's WEB-INF/portlet.xml, starts each portlet with its init
 * parameters, shows the list of screens (the portlets' titles) as the portal's navigation does,
 * and passes each request for a screen (<host path>/<portlet name>) to its portlet: a POST, or a
 * request with the parameter "_action", as an action request (then the browser is sent back to
 * the screen), any other as a render request, whose markup the host shows in its page below the
 * navigation. Each portlet is one window, whose id is the portlet's name. The portal's pages that
 * the screens open by their unique names (WEB-INF/pages.properties: unique name=portlet name) are
 * the screens of those portlets (PortalPages). No themes, window states other than the normal one,
 * modes other than view, events or resources.
 */
package com.ibm.ws.portletcontainer;

import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.ws.portletcontainer.core.impl.ActionRequestImpl;
import com.ibm.ws.portletcontainer.core.impl.ActionResponseImpl;
import com.ibm.ws.portletcontainer.core.impl.PortletConfigImpl;
import com.ibm.ws.portletcontainer.core.impl.PortletContextImpl;
import com.ibm.ws.portletcontainer.core.impl.PortletURLImpl;
import com.ibm.ws.portletcontainer.core.impl.RenderRequestImpl;
import com.ibm.ws.portletcontainer.core.impl.RenderResponseImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.portlet.Portlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortletHostServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The deployment descriptor of the web application's portlets. */
    public static final String PORTLET_XML = "/WEB-INF/portlet.xml";

    /** The portal's pages that the screens open: unique name=portlet name. */
    public static final String PAGES = "/WEB-INF/pages.properties";

    /** The portlets by name, in the order of portlet.xml. */
    private final Map<String, Portlet> portlets = new LinkedHashMap<String, Portlet>();

    /** The portlets' titles by name. */
    private final Map<String, String> titles = new LinkedHashMap<String, String>();

    private PortletContext context;

    @Override
    public void init() throws ServletException {
        context = new PortletContextImpl(getServletContext(), getServletContext().getServletContextName());
        try {
            InputStream in = getServletContext().getResourceAsStream(PORTLET_XML);
            if (in == null) {
                throw new ServletException(PORTLET_XML + " is missing");
            }
            Document doc;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            NodeList list = doc.getElementsByTagNameNS("*", "portlet");
            for (int i = 0; i < list.getLength(); i++) {
                Element p = (Element) list.item(i);
                String name = text(p, "portlet-name");
                Map<String, String> initParameters = new LinkedHashMap<String, String>();
                NodeList params = p.getElementsByTagNameNS("*", "init-param");
                for (int j = 0; j < params.getLength(); j++) {
                    initParameters.put(text((Element) params.item(j), "name"), text((Element) params.item(j), "value"));
                }
                Map<String, String> info = new LinkedHashMap<String, String>();
                String title = text(p, "title");
                info.put("javax.portlet.title", title != null ? title : name);
                titles.put(name, info.get("javax.portlet.title"));
                Portlet portlet = (Portlet) Class.forName(text(p, "portlet-class"), true,
                        Thread.currentThread().getContextClassLoader()).newInstance();
                portlet.init(new PortletConfigImpl(name, context, initParameters, text(p, "resource-bundle"), info));
                portlets.put(name, portlet);
            }
            bindPages();
        } catch (ServletException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException("cannot start the portlets of " + PORTLET_XML, e);
        }
    }

    /**
     * Binds the portal's page navigation in the naming service: its portlet services and the pages
     * of PAGES under their unique names.
     */
    private void bindPages() throws IOException, NamingException {
        InputStream in = getServletContext().getResourceAsStream(PAGES);
        if (in == null) {
            return;
        }
        Properties pages = new Properties();
        try {
            pages.load(in);
        } finally {
            in.close();
        }
        PortalPages services = new PortalPages();
        Context naming = new InitialContext();
        Context homes = subcontext(naming, "portletservice");
        homes.rebind(DynamicUIManagerFactoryService.class.getName(), services);
        homes.rebind(URLGeneratorFactoryService.class.getName(), services);
        Context uniqueNames = subcontext(naming, "portal:uniquename");
        for (String name : pages.stringPropertyNames()) {
            uniqueNames.rebind(name, new PortalPages.Page(pages.getProperty(name)));
        }
    }

    private static Context subcontext(Context parent, String name) throws NamingException {
        try {
            return (Context) parent.lookup(name);
        } catch (NameNotFoundException e) {
            return parent.createSubcontext(name);
        }
    }

    /** The text of the first descendant element of that name, or null. */
    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        Node node = list.getLength() == 0 ? null : list.item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        String path = request.getPathInfo();
        String name = path == null || path.length() <= 1 ? null : path.substring(1);
        Portlet portlet = name == null ? null : portlets.get(name);
        if (name != null && portlet == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "no screen " + name);
            return;
        }
        String base = request.getContextPath() + request.getServletPath();
        // the portlets keep their state in the session: it is made before the page is written
        request.getSession(true);
        try {
            // Any POST counts as an action here, whereas a portlet container tells an action by
            // the action URL that the portlet made, not by the HTTP method.
            if (portlet != null && ("POST".equals(request.getMethod())
                    || request.getParameter(PortletURLImpl.ACTION_PARAMETER) != null)) {
                ActionResponseImpl actionResponse = new ActionResponseImpl(response, base + "/" + name, name);
                portlet.processAction(new ActionRequestImpl(request, context, name), actionResponse);
                response.sendRedirect(actionResponse.getRedirectLocation());
                return;
            }
            response.setContentType("text/html; charset=UTF-8");
            PrintWriter out = response.getWriter();
            String title = name == null ? "Console" : titles.get(name);
            out.println("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + escape(title)
                    + "</title>\n<style>body{font-family:sans-serif;margin:0;display:flex}"
                    + " nav{min-width:15em;background:#eee;padding:8px} main{padding:8px;flex:1}"
                    + " .message{margin:4px 0;padding:4px;border:1px solid #888}</style>\n</head>\n<body>");
            out.println("<nav id=\"navigation\">\n<ul>");
            for (Map.Entry<String, String> e : titles.entrySet()) {
                out.println("<li><a href=\"" + escape(base + "/" + e.getKey()) + "\">" + escape(e.getValue())
                        + "</a></li>");
            }
            out.println("</ul>\n</nav>\n<main>\n<h1>" + escape(title) + "</h1>");
            if (portlet != null) {
                portlet.render(new RenderRequestImpl(request, context, name),
                        new RenderResponseImpl(response, base + "/" + name, name));
            }
            out.println("\n</main>\n</body>\n</html>");
        } catch (PortletException e) {
            throw new ServletException(e);
        }
    }

    @Override
    public void destroy() {
        for (Portlet portlet : portlets.values()) {
            portlet.destroy();
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
