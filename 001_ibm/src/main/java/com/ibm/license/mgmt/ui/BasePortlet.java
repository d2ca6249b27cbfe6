/*
 * Renders portlet views through a wrapped response whose writer proxy carries two element
 * processors: a page-loading injector and an empty-date handler for the request locale. After the
 * parent view renders, a tip-event JSP fragment is appended. Action handling is delegated to the
 * parent with entry and exit tracing. The static block sets the user task manager timeout to
 * Long.MAX_VALUE once, when the class loads.
 */
package com.ibm.license.mgmt.ui;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.web.ElementProcessor;
import com.ibm.license.mgmt.ui.web.EmptyDateInjector;
import com.ibm.license.mgmt.ui.web.PageLoadingIndicationInjector;
import com.ibm.license.mgmt.ui.web.RenderResponseProxyFactory;
import com.ibm.license.mgmt.ui.web.ResponseWriterProxy;
import com.ibm.mdr.DrStandardPortlet;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class BasePortlet extends DrStandardPortlet {
    
    /**
     * Shared by all instances; in this class only processAction uses it.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BasePortlet.class);
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
    
    static {
        /*
         * Set the timeout of the UserTaskManager to Max_Long.
         */
    	UserTaskManager.setTimeout(Long.MAX_VALUE);
    }
    
    @Override
    public void doView(RenderRequest standardRequest, RenderResponse standardResponse) throws PortletException,
    IOException {
        // Must come before getWriter below, because a portlet response refuses to hand out a
        // writer until its content type is set.
        standardResponse.setContentType("text/html");

        PageLoadingIndicationInjector injector = new PageLoadingIndicationInjector();
        // Runs before super.doView, so it acts ahead of any page content the parent writes.
        injector.injectPreResponse(standardRequest, standardResponse);
        
        //the second processor handles empty dates in the rendered output
        ElementProcessor injectors[] = { injector, new EmptyDateInjector(standardRequest.getLocale()) };
        
        //wrap the writer to be able to inject the loading indication function call
        ResponseWriterProxy responseWriterProxy = new ResponseWriterProxy(standardResponse.getWriter(), injectors);
        
        //wrap the response to give access to the proxy writer
        super.doView(standardRequest, new RenderResponseProxyFactory().createProxy(standardResponse, responseWriterProxy));

        /*inject the tip event JS fragment */
        PortletContext ctx = getPortletContext();
        // The include receives the unwrapped response rather than the proxy, so this fragment does
        // not pass through the proxy writer's processors.
        PortletRequestDispatcher dispatcher = ctx.getRequestDispatcher("/jsp/tipEvent.jsp");
        dispatcher.include(standardRequest, standardResponse);
    }
    
    @Override
    public void processAction(ActionRequest standardRequest, ActionResponse standardResponse) throws PortletException,
    IOException {
        // The exit trace is written only when the parent returns normally; if it throws, no exit
        // is logged.
        trace.entry("processAction");
        
        super.processAction(standardRequest, standardResponse);
        
        trace.exit("processAction");
    }
    
}
