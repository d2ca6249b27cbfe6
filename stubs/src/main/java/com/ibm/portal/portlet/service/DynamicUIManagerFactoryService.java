/*
 * Stand-in for the portal programming interface used to open and close console pages: hands out the dynamic page control of a request.
 */
package com.ibm.portal.portlet.service;

import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public interface DynamicUIManagerFactoryService {

    DynamicUICtrl getDynamicUICtrl(ActionRequest request, ActionResponse response, String extensionName)
            throws DynamicUIManagementException;
}
