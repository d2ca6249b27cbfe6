/*
 * Answers a GET with the matched signatures of one scan, chosen by the numeric id request
 * parameter and written as plain text to the response. The lookup is a
 * RetrieveMatchedSignaturesAction whose scan id must be set before execute, with the result read
 * after it. Any exception, including a missing or malformed id, becomes an HTTP 500 carrying the
 * exception message.
 */
package com.ibm.license.mgmt.msghandler.web.servlets;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.web.actions.catalog.RetrieveMatchedSignaturesAction;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteInventoryServlet extends HttpServlet {
	
	public static final String MAPPED_SERVLET_NAME = "remoteInventory";
	
	/**
	 * Field COPYRIGHT
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Serial version UID required for all classes that implement Serializable
	 */
	private static final long serialVersionUID = 9119827233138490013L;
	
	/**
	 * Local instance of a Trace.
	 */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
	
	/**
	 * Get Method
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		trace.entry("doGet");
		PrintWriter writer = null;
		try {
			// get the scanInfo Id to use
			String idString = request.getParameter("id");
			// Long.parseLong throws NumberFormatException for a missing or non-numeric id, for
			// example id=abc, and the catch below turns that into a 500 response.
			long id = Long.parseLong(idString);
			// get the matched signature
			RetrieveMatchedSignaturesAction action = new RetrieveMatchedSignaturesAction();
			action.setScanInfoId(id);
			action.execute();
			String matchedSignatures = action.getMatchedSignatures();
			// write them
			writer = response.getWriter();
			writer.append(matchedSignatures);
			writer.flush();
		} catch (Exception e) {
			// The exception is not rethrown, so the trace exit below still runs after the error is
			// sent.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		} finally {
			// The writer stays null when the failure came before getWriter, so it is closed only
			// once it was obtained.
			if (writer != null) {
				writer.close();
			}
		}
		trace.exit("doGet");
	}
}
