/*
 * Stand-in for the portlet URLs of the application server's portlet container: the portlet
 * host's address of one portlet (<context>/<host path>/<portlet name>) with the URL's parameters;
 * an action URL also carries the parameter "_action", which makes the host deliver the request as
 * an action.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;

public class PortletURLImpl implements PortletURL {

    /** The parameter that marks an action URL. */
    public static final String ACTION_PARAMETER = "_action";

    private final String base;

    private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

    public PortletURLImpl(String base, boolean action) {
        this.base = base;
        if (action) {
            parameters.put(ACTION_PARAMETER, new String[] { "1" });
        }
    }

    public void setParameter(String name, String value) {
        parameters.put(name, new String[] { value });
    }

    public void setParameter(String name, String[] values) {
        parameters.put(name, values);
    }

    public void setParameters(Map<String, String[]> map) {
        boolean action = parameters.containsKey(ACTION_PARAMETER);
        parameters.clear();
        if (action) {
            parameters.put(ACTION_PARAMETER, new String[] { "1" });
        }
        parameters.putAll(map);
    }

    /**
     * This stub ignores security, window state, portlet mode and URL properties. A URL never
     * switches to a secure scheme and always reports view and normal, where a container honours
     * setSecure and records the requested mode and state.
     */
    public void setSecure(boolean secure) {
    }

    public Map<String, String[]> getParameterMap() {
        return parameters;
    }

    public void write(Writer out) throws IOException {
        out.write(toString());
    }

    public void write(Writer out, boolean escapeXML) throws IOException {
        out.write(escapeXML ? toString().replace("&", "&amp;") : toString());
    }

    public void addProperty(String key, String value) {
    }

    public void setProperty(String key, String value) {
    }

    public void setWindowState(WindowState windowState) {
    }

    public void setPortletMode(PortletMode portletMode) {
    }

    public PortletMode getPortletMode() {
        return PortletMode.VIEW;
    }

    public WindowState getWindowState() {
        return WindowState.NORMAL;
    }

    public void removePublicRenderParameter(String name) {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(base);
        char separator = '?';
        try {
            for (Map.Entry<String, String[]> e : parameters.entrySet()) {
                for (String value : e.getValue()) {
                    sb.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
