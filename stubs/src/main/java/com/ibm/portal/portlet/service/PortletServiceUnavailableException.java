/*
 * Stand-in for the portal programming interface used to open and close console pages: a portlet service that cannot be had.
 */
package com.ibm.portal.portlet.service;

public class PortletServiceUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortletServiceUnavailableException(String message) {
        super(message);
    }
}
