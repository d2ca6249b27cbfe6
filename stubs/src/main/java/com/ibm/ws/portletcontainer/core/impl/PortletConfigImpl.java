/*
 * Stand-in for the portlet configuration of the application server's portlet container: the
 * name, the init parameters and the resource bundle of one portlet of the web application's
 * portlet.xml; without a resource bundle the portlet's inline information (its title,
 * javax.portlet.title) is the bundle.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.xml.namespace.QName;

public class PortletConfigImpl implements PortletConfig {

    private final String portletName;

    private final PortletContext portletContext;

    private final Map<String, String> initParameters;

    private final String resourceBundle;

    private final Map<String, String> portletInfo;

    public PortletConfigImpl(String portletName, PortletContext portletContext, Map<String, String> initParameters,
            String resourceBundle, Map<String, String> portletInfo) {
        this.portletName = portletName;
        this.portletContext = portletContext;
        this.initParameters = initParameters;
        this.resourceBundle = resourceBundle;
        this.portletInfo = portletInfo;
    }

    public String getPortletName() {
        return portletName;
    }

    public PortletContext getPortletContext() {
        return portletContext;
    }

    public ResourceBundle getResourceBundle(Locale locale) {
        if (resourceBundle != null) {
            return ResourceBundle.getBundle(resourceBundle, locale, Thread.currentThread().getContextClassLoader());
        }
        return new ResourceBundle() {
            protected Object handleGetObject(String key) {
                return portletInfo.get(key);
            }

            public Enumeration<String> getKeys() {
                return Collections.enumeration(portletInfo.keySet());
            }
        };
    }

    public String getInitParameter(String name) {
        return initParameters.get(name);
    }

    public Enumeration<String> getInitParameterNames() {
        return Collections.enumeration(initParameters.keySet());
    }

    /**
     * These methods give fixed answers here, whereas a container reads public render parameters,
     * event names, the default namespace and supported locales from portlet.xml.
     */
    public Enumeration<String> getPublicRenderParameterNames() {
        return Collections.enumeration(Collections.<String>emptyList());
    }

    public String getDefaultNamespace() {
        return javax.xml.XMLConstants.NULL_NS_URI;
    }

    public Enumeration<QName> getPublishingEventQNames() {
        return Collections.enumeration(Collections.<QName>emptyList());
    }

    public Enumeration<QName> getProcessingEventQNames() {
        return Collections.enumeration(Collections.<QName>emptyList());
    }

    public Enumeration<Locale> getSupportedLocales() {
        return Collections.enumeration(Collections.singletonList(Locale.ENGLISH));
    }

    public Map<String, String[]> getContainerRuntimeOptions() {
        return Collections.emptyMap();
    }
}
