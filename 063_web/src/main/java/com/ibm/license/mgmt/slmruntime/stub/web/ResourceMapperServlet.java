/*
 * Forwards each GET, HEAD and POST request into the message handler's servlet context, keeping its
 * path info and query string. init fetches that context from the SlmRoot singleton once and fails
 * startup when it is absent, so routeRequest can use it without checking. Requests whose path has
 * a WEB-INF or META-INF segment get a 404 instead of being forwarded.
 */
package com.ibm.license.mgmt.slmruntime.stub.web;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Mapper servlet. Forwards requests to the message handler
 * 
 * 
 */
public class ResourceMapperServlet extends HttpServlet {

	private static final long serialVersionUID = -9211686547289864337L;
	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * Set only in init and then only read by all request threads.
	 */
	private ServletContext msgHandlerContext;

	/**
	 * Obtains the message handler context from slm root
	 */
	@Override
	public void init() throws ServletException {
		msgHandlerContext = SlmRoot.getInstance().getContext();
		// Throwing here makes the container refuse to put the servlet in service, so no request
		// ever runs with a null context.
		if (msgHandlerContext == null) {
			trace.jlog("init",
					"Message handler application has not been properly initialized. Unable to reach application context");
			throw new ServletException(
					"Message handler application has not been properly initialized. Unable to reach application context");
		}
		trace.jlog("init", "SlmRuntime stub has been properly initialized");
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		routeRequest(request, response);
	}

	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		routeRequest(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		routeRequest(req, resp);
	}

	/**
	 * Forwards the request to the same path and query in the message handler
	 * context
	 * 
	 * @param req
	 *            request to be forwarded.
	 * @param resp
	 *            in response to the request.
	 * @throws ServletException
	 * @throws IOException
	 */
	private void routeRequest(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {		
		String pathInfo = req.getPathInfo();
		// Checked before forwarding because a request dispatcher can reach a context's WEB-INF and
		// META-INF content, which a direct request cannot.
		if (isProtectedPath(pathInfo)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Example: path /a/b with query x=1 gives /a/b?x=1, and with no query just /a/b.
		String parameters = req.getQueryString() == null ? "" : "?" + req.getQueryString();
		String resourcePath = pathInfo + parameters;
		trace.jlog("routeRequest", String.format("Request is to be redirected: %s", resourcePath));
		msgHandlerContext.getRequestDispatcher(resourcePath).forward(req, resp);
	}

	private static boolean isProtectedPath(String path) {
		if (path == null) {
			return false;
		}
		// Splits on both slash and backslash and compares case-insensitively, so /x/web-inf/y and
		// \META-INF\z both match; empty segments from leading or doubled separators never match.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF")) {
				return true;
			}
		}
		return false;
	}
}
