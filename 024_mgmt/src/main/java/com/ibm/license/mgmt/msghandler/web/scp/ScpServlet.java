/*
 * Entry servlet for SCP traffic. init starts the shared system through SlmInit, schedules two
 * periodic tasks, records the local host name and reads whether the message handler services are
 * enabled. doPost refuses every request while SlmInit reports an initialization error or the
 * services are disabled. Otherwise it parses the request into an ScpRequest, writes the response
 * headers and passes the servlet streams to a ServiceHandler, which picks and runs the service. A
 * redirect flag left on ScpResponse turns the outcome into an HTTP redirect. doGet hands off to
 * ScpUtilHandler, and destroy calls SlmInit.terminate.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.core.system.SlmInit;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.CommonServletUtils;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.web.service.ServiceConfiguration;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the main servlet. It is responsible to capture all requests and to 
 * parse them under the SCP protocol.
 * 
 *
 */
public class ScpServlet extends HttpServlet {

	/** 
	 * This string contains the program's copyright  
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final long serialVersionUID = 3106582388432718225L;

	/** 
	 * This is the trace feeder that allows this class to write 
	 * trace lines.
	 * 
	 */
	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (getClass());

	private String type;
	/**
	 * Local host name, set once by initializeHeaders during init and sent as the SubjectID header
	 * and in the disabled-service log line; it stays unset when init returns early on an
	 * initialization error.
	 */
	private String hostname;
	/**
	 * Static, so the value set by init is shared by every instance of this servlet class; while it
	 * is true doPost answers 405.
	 */
	private static boolean isDisabled=false;

	/** 
	 * Default method from Java Servlet API specifications.
	 * 
	 * Initialize the servlet, the system and the constants.
	 * 
	 * If there are critical errors while loading the configuration a 
	 * servlet exception is raised.
	 * 
	 * @exception ServletException
	 */
	public void init() throws ServletException {
		super.init();
		
			// System initialization runs before the entry trace and before the error check, so
			// SlmInit.checkError below reflects its outcome.
			SlmInit.initialize(getServletContext());
			try {
				// A failure to schedule these tasks is only logged, and initialization carries on
				// without them.
				SlmInit.initializePeriodicTasksForRecalculation(new String[]{"com.ibm.license.mgmt.msghandler.web.scheduler.tasks.CatalogBuilderTask",
						"com.ibm.license.mgmt.msghandler.web.scheduler.tasks.RefreshAgentsParametersCacheTask"});
			} catch (SlmException e1) {
				trace.jlog("init", "Unable to initialize application's periodic tasks");
				trace.jerror("init", e1);
			}

		trace.entry("init()");

		// A non-zero code means initialization failed. The servlet still loads so it can be
		// reached for problem determination, but headers and services are never set up, and doPost
		// answers 404.
		if (SlmInit.checkError() != 0) {
			trace.jlog("init", "Error during system initialization... The system will be " + 
					"available only for problem determination purposes");
			return;
		}

		try {
			trace.jtrace("init", "Initializing HTTP headers for the response...");
			initializeHeaders();
			trace.jtrace("init", "Loading services configuration ...");
			// Called for its side effect of loading the service configuration now, so
			// configuration errors surface at startup as a ServletException rather than on the
			// first request.
			ServiceConfiguration.getInstance();
			
			trace.jtrace("init","Loading clients configuration...");
			
			// the SCP services are disabled when the property is set to false
			isDisabled = SlmSystem.getInstance().getProperty("msghandlerServicesEnabled").equalsIgnoreCase(Boolean.toString(false));
			
		} catch (Exception e) {
			trace.jerror("init", e);
			e.printStackTrace();
			// Throwing ServletException from init keeps the container from putting the servlet
			// into service.
			throw new ServletException(e);
		}
		trace.exit("init");
	}

	/** 
	 * Default method from Java Servlet API specifications.
	 *
	 * Handle the service POST requests sent to the servlet from clients via
	 * the HTTP/HTTPS protocol.
	 * 
	 * Build an object ScpRequest associated to each request. The object 
	 * represents the client (SLM Agent or SLM TMR) sending the 
	 * request.
	 * 
	 * Every time a request is sent the related client will wait for a 
	 * response back. The response will be built starting from the 
	 * class ServiceHandler.
	 *  
	 * @see TraceHandler to check how to use the trace capability 
	 * 
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * 
	 * @exception ServletException
	 * @exception IOException
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		trace.entry("doPost(" + request + "," + response + ")");

		// if initialization failed
		if (SlmInit.checkError() != 0){			
			
			// Checked on every request because init returns normally on initialization errors;
			// such requests get 404 instead of reaching the services.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
			
		}

		// check if the SCP Services are disabled
		// by using the 'isDisabled' var (initialized on init())
		if(isDisabled){
			trace.jlog("doPost","Communication services are deactivated. Calling Runtime server: "+hostname);
			// 405 tells the client that the services are switched off on this server.
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); 
			return;
		}
		
		try{
			// name the current thread after the request id, if any
			if (request.getHeader("RequestID") != null){
				CommonServletUtils.setCurrentThreadName( request.getHeader("RequestID") );
			}else{
				CommonServletUtils.setCurrentThreadName( "Communication");
			}
			
			ScpRequest scpRequest = new ScpRequest(request);
			trace.jdata("doPost", "Scp Request: {0}", scpRequest.toString());
			long time = 0;
	
			// A malformed request is only traced: no SCP headers are set and no service runs, so
			// the response carries no SCP body.
			if (!scpRequest.isWellFormed()) {
				trace.jtrace("doPost", "The SCP request is not well formed");
			} else {
				trace.jtrace("doPost", "The SCP request is well formed, go on");
	
				time = TimeManager.getTime();
	
				trace.jtrace("doPost", "Starting the response...");
				// Headers are set before any service writes to the output stream, because once the
				// response is committed they can no longer change.
				setResponseHeaders(scpRequest, response);
		
				ServletInputStream in = request.getInputStream();
				ServletOutputStream out = response.getOutputStream();
		
				ScpResponse scpResponse = new ScpResponse(response);
		
				ServiceHandler serviceHandler = new ServiceHandler(scpRequest, scpResponse);
		
				// The service writes its reply straight to out. Only the redirect flag on
				// scpResponse is read afterwards; the return code of doService is not used here.
				serviceHandler.doService(in, out);
				if (scpResponse.isTemporanyMoved()) {
					trace.jtrace("doPost", "The request will be redirected... goodbye!");
					// sendRedirect needs an uncommitted response, and ServiceHandler skips
					// flushing out when the redirect flag is set, which keeps the response open
					// for this call.
					response.sendRedirect(scpResponse.getLocation());
					return;
				}
			
				// As in setResponseHeaders, the request id is used only for clients that are not
				// SLMAgent. Dividing the TimeManager difference by 1000 gives the printed seconds;
				// for example, 1500 becomes 1.5.
				if(scpRequest.getType().equals("SLMAgent"))
					trace.jdebug("doPost", "SCP-server statistics: " + 
							"service="+scpRequest.getService() +
							" time="+((double)(TimeManager.getTime() - time)/1000) + " seconds"
							);
				else
					trace.jdebug("doPost", "SCP-server statistics: " +
							"service="+scpRequest.getService() +
							" requestId="+ scpRequest.getRequestId() +
							" time="+((double)(TimeManager.getTime() - time)/1000) + " seconds"
							);
				
			}
		}
		catch (Exception e){
			trace.error (e);
			// sendError works only before the response is committed. If the service has already
			// streamed part of the body, the exception is only traced.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		
		trace.exit("doPost");

	}

	/**
	 * @see TraceHandler to check how to use the trace capability 
	 * 
	 * @param request HTTP servlet request
	 * @param response HTTP servlet response
	 * 
	 * @exception ServletException
	 * @exception IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		trace.entry("doGet(" + request + "," + response + ")");

		// A new handler is made for each GET; it has no instance state, so nothing is carried
		// between requests.
		ScpUtilHandler scpUtilHandler = new ScpUtilHandler();
		scpUtilHandler.processRequest(request, response);

		trace.exit("doGet");
	}

	/** 
	 * Default method from Java Servlet API specifications.
	 * 
	 * Destroy the service. The termination work is devoted to the 
	 * method terminate of the class SlmInit.
	 */
	public void destroy() {

		trace.entry("destroy()");
		try {
			// Exceptions from termination are traced and swallowed, so destroy always returns
			// normally.
			SlmInit.terminate();
		} catch (Exception e) {
			trace.jerror( "destroy", e);
			e.printStackTrace();
		}
		trace.exit( "destroy");
		
	}

	/**
	 * Serves only to initialize the hostname that corresponds 
	 * to the Header SubjectID contained in each HTTP response
	 * 
	 * @see TraceHandler to check how to use the trace capability
	 */
	private void initializeHeaders() {
		trace.entry("initializeHeaders()");
		try {
			// Resolved once at init; when the local host cannot be resolved, the fixed text
			// unknownHost is sent instead.
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostname = "unknownHost";
		}
		trace.jdata("initizializeHeaders","Subject SubjectID={0}", new Object[]{hostname});
		
		trace.exit("initializeHeaders");
	}

	/**
	 * @param scpRequest scpRequest is necessary because based on information 
	 *        gathered during the reception some properties into the response 
	 *        header can be required different. 
	 * @param response Object used to fill up the response
	 * 
	 */
	private void setResponseHeaders(ScpRequest scpRequest, HttpServletResponse response) {

		trace.entry("setResponseHeaders(" + scpRequest + "," + response + ")");

		response.setHeader("SubjectType", type);
		response.setHeader("SubjectID", hostname);
		response.setHeader("SCPVersion",
				scpRequest.getProtocolVersion());
		// The response mirrors the request's protocol version, content type, service and encoding,
		// so the client reads the reply with the settings it sent.
		response.setContentType(scpRequest.getContentType());
		response.setHeader("Service",
				scpRequest.getService());

                // The content-encoding is echoed only when the request had one. ServiceHandler
                // uses the same request encoding when it chooses the output stream wrapper.
                if (scpRequest.getContentEncoding() != null)
                {
                    response.setHeader("content-encoding", scpRequest.getContentEncoding());
                }

		// Clients other than SLMAgent get their RequestID echoed back.
		if (!scpRequest.getType().equals("SLMAgent"))
			response.setHeader("RequestID", scpRequest.getRequestId());

		trace.exit("setResponseHeaders");
	}
	
}
