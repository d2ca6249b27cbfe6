package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.CatalogVersionMappings;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadParameters;
import com.ibm.license.mgmt.msghandler.core.handler.DownloadParametersHandler;
import com.ibm.license.mgmt.util.constants.AgentParams;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This Class is intended to manage the DOWNLOADPARAMETERS SCP service
 * 
 */
public class DownloadParametersServer extends ServiceSkeleton implements AgentParams
{

    // constants
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // data members
    private int returnCode; // return code

    // constructors
    /** constructor */
    public DownloadParametersServer()
    {
        // The argument is the SCP service id answered by this server.
        super("8"); // instantiate superclass
                    // ServiceSkeleton
    }

    // public methods
    /**
     * <p>
     * The service do the following steps:
     * <ul>
     * <li>reads from socket
     * <li>fills in the IN parameters of the business logic
     * <li>invokes the business logic object (DownloadParametersHandler or DownloadParameters)
     * <li>if e.g. database operations fail writes to socket the proper SCP return code indicating
     * e.g. the error in DB
     * <li>writes output data to socket
     * <li>closes the response
     * </ul>
     * 
     * @return SCP error (defined in SCPerror class)
     */
    @Override
    public int doProcess()
    {
        trace.entry("doProcess()");
        // Agents at protocol 7.2.2 or later are served by DownloadParametersHandler, older ones by
        // the DownloadParameters action. For example, a 7.2.1 agent takes the older path.
        boolean isHandlerUsed = (Version.compareVersion(getVersionInUse(), "7.2.2") >= 0);
        int ret = doProcess(isHandlerUsed);
        trace.exit("doProcess");
        return ret;
    }

    public int doProcess(boolean isHandlerUsed)
    {
        trace.entry("doProcess(" + isHandlerUsed + ")");
        trace.data("Agent version: " + getVersionInUse());
        // Reset on every call, because this field keeps the code of any earlier call on the same
        // instance.
        returnCode = 0;
        int serviceRetCode = 0;
        int lineCounter = 0; // counter of lines fetched from stream

        List response = new ArrayList(); // contains the output info
        try
        {

            // The request carries no input data. The first line read must already be the
            // end-of-request marker, or code 3 is returned.
            getLine();
            if (!isWellEndedRequest())
            {
                // request is not terminated as expected
                // setting error code WRONG_END_OF_REQUEST (3 , see SCPerror class)
                trace.log("Wrong end request: value =" + getLastString());
                returnCode = 3;
                closeResponseContent(returnCode, serviceRetCode, SCPerror.getMessage(returnCode));
                return returnCode;
            }
            boolean retValue;
            if (isHandlerUsed)
            {
                DownloadParametersHandler act = new DownloadParametersHandler(getVersionInUse(),
                        getCommonParameters());
                // Both paths map the agent protocol version to a catalog version before running
                // the business logic.
                String catVersion = CatalogVersionMappings
                        .mapAgentProtocolToCatVersion(getVersionInUse());
                act.setCatalogVersion(catVersion);
                act.handleInput();
                retValue = act.getStatus();
                serviceRetCode = act.getReturnCode();
                response = act.getResponse();
            }
            else
            {
                DownloadParameters action = new DownloadParameters();
                action.setAgentOid(getAgentID());
                String catVersion = CatalogVersionMappings
                        .mapAgentProtocolToCatVersion(getVersionInUse());
                action.setCatalogVersion(catVersion);
                action.setProtocolVersion(getVersionInUse());
                retValue = action.execute();
                serviceRetCode = action.getReturnCode();
                response = action.getResponse();
            }
            // returns back the result of the BL invocation
            if (!retValue)
            {
                // On failure the SCP code is still 0. The failure reaches the agent only through
                // serviceRetCode, and no response lines are written.
                trace.jtrace("doProcess", "The businness service execution FAILED");
                closeResponseContent(returnCode, serviceRetCode, SCPerror.getMessage(returnCode));
                return returnCode;
            }
            // everything went fine
            trace.jtrace("doProcess", "The businness service has been executed with SUCCESS");
            // write response strings
            printResponse(response);
            closeResponseContent(returnCode, serviceRetCode, SCPerror.getMessage(returnCode));
            trace.trace("Download Parameters successfull - scp return code={0} service return code={1}",
                    new Object[]
                    { Integer.toString(returnCode), Integer.toString(serviceRetCode) });
        }
        catch (Exception e)
        {
            // Any exception, including one raised while writing response lines, is answered with
            // code 2 and the exception text appended to the message.
            trace.error(e);
            trace.log("Exception during Agent Download Parameters execution...");
            // setting error code GENERIC_SERVER_ERROR (2 , see SCPerror class)
            returnCode = 2;
            // closing response info stream towards the agent
            closeResponseContent(returnCode, serviceRetCode, SCPerror.getMessage(returnCode) + "/"
                    + e);
        }
        // return SCP return code
        trace.exit("doProcess()");
        return returnCode;
    }

    /**
     * Every element of the list must be a String, or the cast throws ClassCastException, which
     * doProcess answers with code 2. Lines are written without encoding.
     */
    private void printResponse(List response) throws IOException
    {
        for (Iterator itr = response.iterator(); itr.hasNext();)
        {
            String line = (String) itr.next();
            putLineWithoutEncoding(line);
        }

    }

}
