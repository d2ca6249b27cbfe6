/*
 * Stand-in for the portal programming interface used to open and close console pages: a failure to add or remove a page.
 */
package com.ibm.portal.dynamicui;

public class DynamicUIManagementException extends Exception {

    private static final long serialVersionUID = 1L;

    public DynamicUIManagementException(String message) {
        super(message);
    }
}
