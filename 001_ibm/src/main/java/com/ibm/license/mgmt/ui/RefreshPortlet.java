/*
 * Renders the portlet view through a wrapped response whose writer is a
 * RefreshResponseWriterProxy, and passes actions unchanged to DrStandardPortlet. Both doView and
 * processAction are synchronized on the portlet instance, so only one of them runs at a time for
 * that instance.
 */
package com.ibm.license.mgmt.ui;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.web.RefreshResponseWriterProxy;
import com.ibm.license.mgmt.ui.web.RenderResponseProxyFactory;
import com.ibm.mdr.DrStandardPortlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

    /**
     * Portlet that renders its view through a refresh writer proxy.
     */
    public class RefreshPortlet extends DrStandardPortlet
    {
    	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    	  
        private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RefreshPortlet.class);
        
        
        @Override
        public synchronized void doView(RenderRequest standardRequest, RenderResponse standardResponse) throws PortletException, IOException
        {
            trace.entry("doView");
            
            /*
    	     * The view is written through a proxied writer wrapped in a proxied response.
    	     */
    		standardResponse.setContentType("text/html");
    		// The content type is set first because the Portlet API requires a content type before
    		// getWriter hands out a writer; that raw writer is then wrapped by the proxy.
    		PrintWriter writerProxy = new RefreshResponseWriterProxy(standardResponse.getWriter());
    		RenderResponse proxiedResponse = new RenderResponseProxyFactory().createProxy(standardResponse, writerProxy);

            // The superclass renders into proxiedResponse, so its output reaches the client
            // through writerProxy rather than the raw writer.
            super.doView(standardRequest, proxiedResponse);
            
            trace.exit("doView");
        }
     
        @Override
    	public synchronized void processAction(ActionRequest standardRequest, ActionResponse standardResponse) throws PortletException, IOException 
    	{
    		trace.entry("processAction");
    		
    		super.processAction(standardRequest, standardResponse);
    	    
    		trace.exit("processAction");
    	}
    }
