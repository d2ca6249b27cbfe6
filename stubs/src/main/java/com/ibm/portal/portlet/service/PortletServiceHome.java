/*
 * Stand-in for the portal programming interface used to open and close console pages: the home of a portlet service, looked up under "portletservice/<interface name>".
 */
package com.ibm.portal.portlet.service;

public interface PortletServiceHome {

    Object getPortletService(Class<?> serviceInterface) throws PortletServiceUnavailableException;
}
