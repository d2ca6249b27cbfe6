package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This filter checks the sessionId request parameter against the current
 * session to protect against CSRF (Cross site request forgery).
 **/
public class CrossSiteRequestForgeryFilter {

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(CrossSiteRequestForgeryFilter.class);

    
    
    /**
     * checkSessionId
     * @param request
     * @throws ServiceException
     */
    public static void checkSessionId(HttpServletRequest request) throws ServiceException {
        tracer.entry("checkSessionId");
        // The token is the session id, sent back by the page as the sessionId request parameter.
        String requestSessionId = request.getParameter("sessionId");
        // getSession() creates a session when none exists. The new id cannot match the parameter,
        // so such requests are rejected.
        HttpSession session = request.getSession();
        if (session != null && requestSessionId != null && requestSessionId.equals(session.getId())) {
            tracer.exit("checkSessionId");
            return;
        }
        // A missing parameter, a missing session and a mismatch all raise the same error, and no
        // exit trace is written.
        throw new ServiceException("CODIF1101E", null);
    }

}
