/*
 * Stand-in for the portlet session of the application server's portlet container: a view of the
 * HTTP session. Attributes of the application scope keep their names; those of the portlet scope
 * are kept as "javax.portlet.p.<window id>?<name>", as the portlet specification names them.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

public class PortletSessionImpl implements PortletSession {

    private final HttpSession session;

    private final PortletContext portletContext;

    private final String prefix;

    public PortletSessionImpl(HttpSession session, PortletContext portletContext, String windowId) {
        this.session = session;
        this.portletContext = portletContext;
        this.prefix = "javax.portlet.p." + windowId + "?";
    }

    /**
     * A null name is not rejected here: in portlet scope it becomes the prefix followed by "null",
     * unlike the portlet API, whose session attribute methods throw IllegalArgumentException for a
     * null name.
     */
    private String key(String name, int scope) {
        return scope == PORTLET_SCOPE ? prefix + name : name;
    }

    public Object getAttribute(String name) {
        return getAttribute(name, PORTLET_SCOPE);
    }

    public Object getAttribute(String name, int scope) {
        return session.getAttribute(key(name, scope));
    }

    public Enumeration<String> getAttributeNames() {
        return getAttributeNames(PORTLET_SCOPE);
    }

    public Enumeration<String> getAttributeNames(int scope) {
        return Collections.enumeration(getAttributeMap(scope).keySet());
    }

    public long getCreationTime() {
        return session.getCreationTime();
    }

    public String getId() {
        return session.getId();
    }

    public long getLastAccessedTime() {
        return session.getLastAccessedTime();
    }

    public int getMaxInactiveInterval() {
        return session.getMaxInactiveInterval();
    }

    public void invalidate() {
        session.invalidate();
    }

    public boolean isNew() {
        return session.isNew();
    }

    public void removeAttribute(String name) {
        removeAttribute(name, PORTLET_SCOPE);
    }

    public void removeAttribute(String name, int scope) {
        session.removeAttribute(key(name, scope));
    }

    public void setAttribute(String name, Object value) {
        setAttribute(name, value, PORTLET_SCOPE);
    }

    public void setAttribute(String name, Object value, int scope) {
        session.setAttribute(key(name, scope), value);
    }

    public void setMaxInactiveInterval(int interval) {
        session.setMaxInactiveInterval(interval);
    }

    public PortletContext getPortletContext() {
        return portletContext;
    }

    public Map<String, Object> getAttributeMap() {
        return getAttributeMap(PORTLET_SCOPE);
    }

    /** The attributes of a scope by their names in that scope. */
    public Map<String, Object> getAttributeMap(int scope) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<String> names = new ArrayList<String>();
        for (Enumeration<?> e = session.getAttributeNames(); e.hasMoreElements();) {
            names.add((String) e.nextElement());
        }
        for (String name : names) {
            if (scope == APPLICATION_SCOPE) {
                map.put(name, session.getAttribute(name));
            } else if (name.startsWith(prefix)) {
                map.put(name.substring(prefix.length()), session.getAttribute(name));
            }
        }
        return map;
    }
}
