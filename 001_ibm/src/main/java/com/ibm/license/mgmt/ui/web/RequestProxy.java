/*
 * Gives one interface to either a portlet request or a servlet request, depending on which
 * constructor was used. Each getter asks the portlet request first, then the servlet request. If
 * the wrapped request is null, the string getters return null and getServerPort returns 80.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * RequestProxy - a common wrapper for javax.portlet.PortletRequest and 
 * javax.servlet.http.HttpServletRequest delegating request information
 * calls to whichever request it was created with.
 */
public class RequestProxy {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private PortletRequest portletRequest;
	
	private HttpServletRequest servletRequest;

	/**
	 * Only one of the two fields is ever set; the other stays null.
	 */
	public RequestProxy(PortletRequest portletRequest) {
		this.portletRequest = portletRequest;
	}

	public RequestProxy(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public String getContextPath() {
		if(portletRequest != null) {
			return portletRequest.getContextPath();
		} else if(servletRequest != null) {
			return servletRequest.getContextPath();
		}
		
		return null;
	}
	
	public String getScheme() {
		if(portletRequest != null) {
			return portletRequest.getScheme();
		} else if(servletRequest != null) {
			return servletRequest.getScheme();
		}
		
		return null;
	}

	public String getServerName() {
		if(portletRequest != null) {
			return portletRequest.getServerName();
		} else if(servletRequest != null) {
			return servletRequest.getServerName();
		}
		
		return null;
	}

	public int getServerPort() {
		if(portletRequest != null) {
			return portletRequest.getServerPort();
		} else if(servletRequest != null) {
			return servletRequest.getServerPort();
		}
		
		// Reached only when neither request is set.
		return 80;
	}
	
}
