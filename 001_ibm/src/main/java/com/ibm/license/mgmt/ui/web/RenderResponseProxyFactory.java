/*
 * Builds dynamic RenderResponse proxies whose getWriter returns a supplied PrintWriter, such as a
 * writer proxy from this package, while every other call is forwarded to the wrapped response.
 * Portlet code then writes through the post-processing writer without knowing it. The proxy
 * implements only RenderResponse and is defined in the wrapped response's class loader.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.portlet.RenderResponse;

/**
 * RenderResponseProxyFactory - creates RenderResponse proxies that return
 * the given PrintWriter for postprocessing of portlet response.
 */
public class RenderResponseProxyFactory {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";


	private static TraceHandler.TraceFeeder tracer =
		new TraceHandler.TraceFeeder(RenderResponseProxyFactory.class);

	public RenderResponse createProxy(RenderResponse renderResponse, PrintWriter responseWriter) {
		
		return (RenderResponse) Proxy.newProxyInstance(
		        renderResponse.getClass().getClassLoader(),
		        new Class[] {RenderResponse.class},
		        new RenderResponseProxy(renderResponse, responseWriter));
		
	}
	
	/**
	 * Non-static inner class holding the real response and the replacement writer for one proxy.
	 */
	class RenderResponseProxy implements InvocationHandler {

		private RenderResponse renderResponse;
		
		private PrintWriter responseWriter;
		
	    public RenderResponseProxy(RenderResponse renderResponse, PrintWriter responseWriter) {
	        this.renderResponse = renderResponse;
	        this.responseWriter = responseWriter;
	    }
	 
	    @Override
	    public Object invoke(Object proxy, Method method, Object[] args)
	                                             throws Throwable {
	        Object result = null;
	        
	        try {
	        	// The method is matched by name only, so any getWriter overload returns the
	        	// replacement writer.
	        	if(method.getName().equals("getWriter")) {
	        		tracer.jtrace("RenderResponseProxyFactory.invoke", "Returning PrintWriter proxy");
	        		result = responseWriter;
	        	} else {
	        		// getPortletOutputStream is still forwarded, so bytes written there bypass the
	        		// writer; the warning records this.
	        		if(method.getName().equals("getPortletOutputStream")) {
	        			tracer.jlog("RenderResponseProxyFactory.invoke", 
	        					"Warning: method " + method.getName() + 
	        					" of RenderResponse has been used and will be excluded from processing.");
	        		}
		            // For no-argument methods args is null, which Method.invoke accepts as an
		            // empty argument list.
		            result = method.invoke(renderResponse, args);
	            }
	        } catch (InvocationTargetException ite) {
	        	// The target's exception is logged and not rethrown, so the caller gets null back
	        	// instead.
	        	tracer.jerror("RenderResponseProxy.invoke", ite);
	        }
	        
	        return result;
	    }
	}

}
