/*
 * Runs one SCP request. It looks up the ServiceFactory for the requested service id in the store
 * shared by all handlers, clones a service and gives it the request, the response and stream
 * wrappers chosen from the content encoding and type. It then calls the service's doService, with
 * start and stop trace lines around the call when tracing is on at that level. It returns 1 for an
 * unknown service and 2 for any exception, closing both streams in those cases. Otherwise it
 * returns the service's own result and flushes the output unless the response was marked for
 * redirect.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmContentStreamFactory;
import com.ibm.license.mgmt.msghandler.web.scp.util.SlmStreamFactory;
import com.ibm.license.mgmt.msghandler.web.service.ServiceConfiguration;
import com.ibm.license.mgmt.msghandler.web.service.SlmService;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents the manager of the actual work for the services.
 * Its doService method is called for each action required to the server.
 * 
 *  
 */
public class ServiceHandler     
{
    /** 
     * This string contains the program's copyright  
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * This is the trace feeder that allows this class to write debug messages. 
	 * 
	 */
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (getClass());

    /**
     * Internal reference to the scp request
     */
    private ScpRequest scpRequest= null;
    
    /**
     * Internal reference to the scp response
     */
    private ScpResponse scpResponse= null;
    
    /** Store of the configured service factories. */
    private static ServiceFactoryStore serviceFactoryStore = ServiceConfiguration.getInstance().getServiceFactoryStore();

    /**
     * Constructor
     */
    public ServiceHandler(ScpRequest scpRequest)
    {
    	// Leaves scpResponse null, so doService will not flush out after the service runs.
    	trace.debug("ServiceHandler("+ scpRequest +")");
        this.scpRequest = scpRequest;
        trace = new TraceHandler.TraceFeeder (getClass());
    }
    
    /**
     * Constructor
     */
    public ServiceHandler(ScpRequest scpRequest, ScpResponse scpResponse)
    {
    	trace.debug("ServiceHandler("+ scpRequest +","+ scpResponse +")");
        this.scpRequest = scpRequest;
        this.scpResponse = scpResponse;
    }

    /**
     * Select the service requested by the client, instantiate it and run it.
     * 
	 * This method is called by method ScpServlet.doPost
	 * 
     * @see TraceHandler to check how to use the trace capability 
     * 
	 * @param in 
	 * 
	 * @param out
	 *
	 *
     * @return int,  it can indicate
     *        - the result of the service 
     *        - a service not configured (1)
     *        - an exception occured (2)
     */
    public int doService( 	InputStream in,
    						OutputStream out
    		 			)
    { 	
    	trace.entry("doService("+ in +","+ out +")");
    	
        int retVal = 0;
        try
        {
	    		/** To find the interface implementation to call. */
	    	    ServiceFactory serviceFactory = this.serviceFactoryStore.getServiceFactory(scpRequest.getService());
	
	    	    // An unknown or unconfigured service id returns 1 and closes both servlet streams
	    	    // without writing a reply.
	    	    if (serviceFactory == null) {
	    	    	/** An unknow or not available service was requested. */
	    	    	retVal= 1;
	    	    	trace.log("Services not inizialized");
	            	closeStream(in, out);
	    	    } else {
	        	
	    	    	StringBuffer bufferTrace = new StringBuffer(100);
		        	
	    	    	SlmService service = serviceFactory.getService();
	    	    	
	    	    	bufferTrace.append("Service ID = ");
	    	    	bufferTrace.append(service.getServiceId());
	    	    	bufferTrace.append(" from ");
	    	    	bufferTrace.append(scpRequest.toString());
	    	    	
	    	    	// posTerminated marks the end of the common prefix. After the service runs,
	    	    	// the text " terminated" is inserted there, so "Service ID = X from R started"
	    	    	// becomes "Service ID = X from R terminated started" in the stop line.
	    	    	int posTerminated = bufferTrace.toString().length();
	        		
	    	       	bufferTrace.append(" started");
	    	       	if (trace.isTraceable(7)) {
	    	        	trace.start(bufferTrace.toString());
	    	        }
	
	    	       	service.setScpRequest(scpRequest);
	    	    	service.setScpResponse(scpResponse);
	
	    	    	// The wrappers are chosen from the request's content-encoding and content
	    	    	// type, the same values ScpServlet echoes in the response headers.
	    	    	SlmStreamFactory streamFactory = SlmContentStreamFactory.getInstance().getStreamByContentPolicy(scpRequest.getContentEncoding(), scpRequest.getContentType());
	    	    	
	    	    	service.setInStream(streamFactory.getSlmInputStream(in));
	    	    	service.setOutStream(streamFactory.getSlmOutputStream(out));
	    	    	
	    	    	// The service's own return code becomes the result of this method.
	    	    	retVal= service.doService();
	
	    	    	bufferTrace.insert(posTerminated," terminated");
	    	       	if (trace.isTraceable(7)) {
	    	       		trace.stop(bufferTrace.toString());
	    	       	}
	
	    	    	// Skipping the flush for a redirect leaves the response uncommitted, so
	    	    	// ScpServlet can still call sendRedirect.
	    	    	if (scpResponse != null && !scpResponse.isTemporanyMoved())
	    	    		out.flush();
	    	    }
        }
        catch(Exception e){
        	// Any exception, including one thrown by the service, returns 2 and closes both
        	// streams instead of reaching the servlet.
        	retVal= 2;
			trace.error(e);
        	closeStream(in, out);
        }
    	trace.exit("doService");
        return retVal;
    }

    /**
     * Force the closing of both streams. Used in case of any error
     * 
     */
    private void closeStream(InputStream in, OutputStream out){
    	trace.entry("closeStream("+ in +","+ out +")");
    	// Each stream is closed in its own try, so a failure to close the input still lets the
    	// output be flushed and closed; errors are only traced.
    	if (in != null) {
    		try {
    			in.close();
    		}
    		catch(Exception e){
    			trace.error(e);
    		}
    	}
    	
   		if (out != null) {
    		try {
    			out.flush();
    			out.close();
    		}catch(Exception e){
    			trace.error(e);
    		}
    	}
    	trace.exit("closeStream");
    }
}
