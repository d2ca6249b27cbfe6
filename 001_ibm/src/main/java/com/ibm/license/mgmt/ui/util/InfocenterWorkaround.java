/*
 * The first time execute is called, it opens and closes a connection to the help root on the same
 * scheme, host and port as the incoming request, so the help application is loaded. Nothing is
 * read from the stream. Failures are only traced. The static flag is set whether or not the
 * request succeeded, so later calls only trace entry and exit.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.web.RequestProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility class for infocenter related activities.
 */
public class InfocenterWorkaround {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Root of the help application; HtmlHelpLinkUtil's topic path lies below it.
     */
    private static final String HELP_PATH = "/ibm/help/";
    
    /**
     * Shared by every caller in this class loader and never reset.
     */
    private static boolean infocenterInitialized = false;
    
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            InfocenterWorkaround.class);    

    /**
     * Initialization for infocenter. Opens a stream to the help URL once so
     * that the infocenter gets loaded.
     */
    public static void execute(RequestProxy request) {
        
        tracer.entry("execute");
        //Executed only once
        if (!infocenterInitialized) {
            tracer.jlog("execute", "Executing Infocenter workaround");

            InputStream is = null;
            try {
                URL helpURL;                   
                // Built from the incoming request, so the help server is reached at the same
                // address the client used.
                helpURL = new URL(request.getScheme(),
                                    request.getServerName(),
                                    request.getServerPort(),
                                    HELP_PATH);
                //http://<host>:<port>/ibm/help/    
                tracer.jtrace("execute",
                              "Infocenter URL: " + helpURL);
                is = helpURL.openStream();    

            } catch (MalformedURLException me) {
                tracer.jlog("execute", "Constructing Invocenter URL failed. ");
                tracer.jerror("execute", me);
            } catch (IOException ie) {
                tracer.jlog("execute", "Openong stream to Infocenter URL failed");
                tracer.jerror("execute", ie);
            } finally {
                // Closes the stream on success and failure alike; an error while closing is only
                // traced.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException i) {
                    tracer.jlog("execute", "Closing stream to Infocenter URL failed");
                    tracer.jerror("execute", i);
                }
            }                   
            
            // Set even after a failure, so the request is never retried.
            infocenterInitialized = true;
        }
        
        tracer.exit("execute");
        
    }
    
}
