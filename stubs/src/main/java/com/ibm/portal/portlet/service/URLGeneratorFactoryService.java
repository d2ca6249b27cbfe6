/*
 * Stand-in for the portal programming interface used to open and close console pages: hands out the page URL generator of a request.
 */
package com.ibm.portal.portlet.service;

import com.ibm.portal.state.RedirectURLGenerator;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public interface URLGeneratorFactoryService {

    RedirectURLGenerator getURLGenerator(ActionRequest request, ActionResponse response);
}
