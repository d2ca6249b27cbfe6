/*
 * Runs the shared request cycle for every service. After setScpRequest and setScpResponse,
 * doService checks the protocol version and reads the common header lines from the body through
 * fetchCommonParameters. For agent requests it then checks clock drift, the channel security level
 * and registration through CheckAgent. Only then does it call the subclass's doProcess, refresh
 * the agent's activity when agentID is non-zero, and return doProcess's code. Every reply line is
 * built by closeResponseContent. Header values live in instance fields, so one instance carries
 * the state of one request at a time.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.web.blaction.CheckAgent;
import com.ibm.license.mgmt.msghandler.web.blaction.RefreshAgentActivityAction;
import com.ibm.license.mgmt.msghandler.web.scp.CommunicationSkeleton;
import com.ibm.license.mgmt.msghandler.web.scp.ScpClientCertificateInfo;
import com.ibm.license.mgmt.msghandler.web.scp.ScpRequest;
import com.ibm.license.mgmt.msghandler.web.scp.ScpResponse;
import com.ibm.license.mgmt.util.agentId.AgentIDThreadLocalContainer;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the parent class for all services.<br>
 * It implements the structure of the generic cycle for handling a request.<br>
 * In particular the class fetches the common parameters, perfroms an activation
 * check for the caller agent, and dispatches the actual processing to teh 
 * doProcess method that is implemented by the single extending class. 
 */
abstract public class ServiceSkeleton extends CommunicationSkeleton implements SlmService {

    /** Constant for Copyright notice */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
    
    /** the request Object */
    protected ScpRequest scpRequest = null;
    /** the response Object */
    protected ScpResponse scpResponse = null;
    
    /**
     * Filled from the header by fetchCommonParameters or by setClientTimestamp; zero means no
     * header timestamp has been read yet, which getLocalEventTime checks.
     */
    private long remoteTimestamp = 0; //client timestamp
    private long localTimestamp = 0; //server timestamp
    /**
     * Example: the client sends 1000 and the server clock reads 4000, so the offset is -3000 ms;
     * checkValidTimeOffset compares its absolute value with the configured maximum.
     */
    private long timeOffset = 0; //(remote timastamp  - local timestamp)
    /**
     * tmrName, organizationName and tmrPassword are only filled for TMR requests below protocol
     * 7.2.2; otherwise they stay null.
     */
    private String tmrName  = null;
    private String organizationName  = null;
    private String tmrPassword  = null;
    /**
     * Passed to CheckAgent and RefreshAgentActivityAction so those actions know which service ran.
     */
    private String serviceId  = null;
    //the id can be 0 for the registration/reactivation  service.
    private long agentID=0;
    /**
     * Agent status, read only on the 7.2.2+ header path; it stays zero otherwise and is passed to
     * CheckAgent.
     */
    private long status = 0;
    /**
     * Compared with the organization name of the client certificate when the security level is 2.
     */
    private String customerName = null;    
    
    /** flag for tracing host data */
    protected boolean traceHostData = true;    
    /** flag for tracing user data */
    protected boolean traceUserData = true;    
    /** flag for tracing user group data */
    protected boolean traceGroupData = true;    
    
    /**
     * The default return code, retrieved from the activation check
     */
    private int defaultLogicCode = 0;

    /**
     * structure that keeps the value of the common parameters
     */
    private CommonServiceParametersBean  parameters = null;
    
    
    /**
     * init the object from another one
     * @return the clone
     */
    @Override
    public Object clone() {
            // Delegates entirely to the superclass; nothing here resets the request fields or the
            // parameter bean.
            return super.clone();
    }

    /**
     * method for tracing user data.
     */
    public boolean traceUserDate(){
        // Returns the user-data tracing flag, true unless the four-argument constructor turned it
        // off.
        return traceUserData;
    }
    
    /**
     * retrieve the protocol version used by the service
     */
    @Override
    protected final String getVersionInUse() {
        // Requires setScpRequest to have run first; a null request raises IllegalStateException
        // instead of returning a version.
        if(scpRequest != null){
            return scpRequest.getProtocolVersion();
        } 
        throw new IllegalStateException("The scp request cannot be null");
    }

    
    /**
     * retrieve the service id as a string.
     * @return the service id
     */
    @Override
    public String getServiceId() {
        // The id given to the constructor, also sent to CheckAgent and the activity refresh.
        return serviceId;
    }

    
    /**
     * Constructor for a service.
     * The different constructors allow to customize the 
     * tracing level.
     * 
     * @param serviceId the id to be associated with the service 
     */
    protected ServiceSkeleton(String serviceId) {
        // The trace object is inherited and used before any field of this class is set.
        trace.trace("ServiceSkeleton.init() - Initializing service {0}",new Object[]{serviceId});
        this.serviceId = serviceId;
    }
    
    /**
     * Constructor for a service.
     * The different constructors allow to customize the 
     * tracing level.
     * 
     * @param serviceId the id to be associated with the service 
     * @param traceHostData the flag to decide if host data must be traced
     * @param traceUserData the flag to decide if user data must be traced
     * @param traceGroupData the flag to decide if group data must be traced
     */
    protected ServiceSkeleton(String serviceId, boolean traceHostData,
        boolean traceUserData, boolean traceGroupData) {
        trace.trace("ServiceSkeleton.init() - Initializing service {0} with tracing level host={1},user={2},group={3}", 
        new Object[]{serviceId, new Boolean(traceHostData), new Boolean(traceUserData), new Boolean(traceGroupData)});
        // The three flags default to true, so only this constructor can switch tracing off.
        this.serviceId = serviceId;
        // traceHostData decides whether pre-7.2.2 agent requests log the agent id in clear or as
        // ***.
        this.traceHostData = traceHostData;
        this.traceUserData = traceUserData;
        this.traceGroupData = traceGroupData;
    }

    
    /**
     * retrieve the service implementation
     */
    public abstract int doProcess();
    
    /**
     * Retrieve the message handler status. The status is built by 
     * composing the type of handler and the current version.<br>
     * The result of the invocation of this method is:
     * <pre>
     * TLM Administration Server version 7.5.0.121
     * </pre>
     */
    @Override
    public String getStatus() {
        // Fixed text; it does not depend on any request state.
        StringBuffer sb = new StringBuffer();
        sb.append("TLM ");
        sb.append("Administration Server");
        sb.append(" version ");
        sb.append("7.5.0.121");
        return sb.toString();    
    }

    /**
     * Retrieve the current server timestamp 
     * @return a string describing the server timestamp
     */
    public String getServerTimestamp(){
        // localTimestamp is zero until fetchCommonParameters has read a header.
        StringBuffer sb = new StringBuffer();
        sb.append(" server timestamp=");
        sb.append(localTimestamp);
        return sb.toString();        
    }

    /**
     * Costruct the POST response.
     * 
     * @param systemCode the constant specifying the system code for the response
     * @param resultCode the constant specifying the logic code for the response
     * @param errorMessage the message describing the error, normally it is the message corresponding to the 
     *          system code passed as argument, but it can be a more specific error raised by the code
     */
    protected void closeResponseContent(int systemCode,int resultCode, String errorMessage) {
        // Builds "<response:" system code "," logic code, then "," server time for agents only,
        // then ":" message ">". Example: systemCode 3, resultCode 0, defaultLogicCode 0 on a TMR
        // request gives "<response:3,0:message>".
        String prefix ="<response:";
        try {
            StringBuffer sb = new StringBuffer(prefix);
            sb.append(systemCode);
            sb.append(",");
            // A zero resultCode falls back to defaultLogicCode, so a reply to an agent that passed
            // CheckAgent carries that action's return code.
            sb.append(resultCode==0?defaultLogicCode:resultCode);
            //add the timestamp only for the messages sent to the agent
            if (scpRequest.getType().equals("SLMAgent")){
                sb.append(",");
                sb.append(Long.toString(TimeManager.getTime()));
            }
            sb.append(":");
            sb.append(errorMessage);         
            sb.append(">");
            // The line is sent and then flushed, so the client receives it before the method
            // returns.
            sendControlLine(sb.toString());
            flush();
            trace.data("Service skeleton - response content={0}", sb.toString());
        } catch (Exception e) {
            // Any failure, including a write error, is only logged; callers get no signal that the
            // reply was lost.
            trace.error(e);
        }
    }
    
    /**
     * Overwrites the header timestamp and makes getLocalEventTime leave its "not yet set" branch.
     */
    protected void setClientTimestamp(long clientTimestamp){
        remoteTimestamp = clientTimestamp;
    }

    /**
     * Gets the agent remote timestamp.
     * Normally the timestamp is set when processing the first post message
     * @return the agent timestamp. 
     */
    public long getClientTimestamp() {
        return remoteTimestamp;        
    }

    /**
     * to use in case you have just one timestamp.
     * The remote event time is returned unchanged.
     * @param remoteEventTime the event time sent by the client
     * @return the event time as a long
     */
    protected long getLocalEventTime(String remoteEventTime){
        try {
            // Zero means no header timestamp has been read; this is only logged, and the input is
            // still parsed and returned.
            if (remoteTimestamp == 0){
                trace.debug("Service Skeleton - getLocalEventTime - Error: Client timestamp is not yet set, returning wrong EventTime value !!!");
                return Long.parseLong(remoteEventTime);
            }
            long inputTime = Long.parseLong(remoteEventTime);
            // A zero input yields zero and any other value is returned as parsed, so the result
            // always equals the parsed number.
            if (inputTime != 0)
            {
              return inputTime;
            }
            else{
              return 0;
            }
        } catch (NumberFormatException nfe) {
            // Non-numeric or null input is logged and the NumberFormatException is rethrown to the
            // caller.
            trace.debug("Service Skeleton - getLocaleventTime - Error: the given string=" + remoteEventTime + " is not a long");
            throw nfe;
        }
    }


    /**
     * Only set for TMR requests below 7.2.2; otherwise null.
     */
    protected String getTmrPassword(){
        return tmrPassword;   
    }
    
    /**
     * fetch the data that has been sent in the header of the post message;
     *     format (1-request has a protocol version greater or equal to 7.2.2):
     *     - System timestamp [UTC time in milliseconds]
     *     - Organization name
     *     - Agent ID
     *     - Agent status
     *     - Time of system data collection [UTC time in milliseconds]
     *     (if the version is less than 7.2.2):
     *     format (request coming fromm an Agent):
     *     - System timestamp  [UTC time in milliseconds]
     *     - Organization name
     *     - Agent ID
     *     format (request coming from the TMR):
     *     - System timestamp  [UTC time in milliseconds]
     *     - Organization name
     *     - TMR name
     *     - TMP password
     * 
     * @return false if some problem with the reading has been detected
     * @throws IOException
     */
    protected boolean fetchCommonParameters() throws IOException, SlmException {
        // compareVersion >= 0 selects 7.2.2 and every later version, which all use the fixed
        // five-line header.
        if(Version.compareVersion(scpRequest.getProtocolVersion(), "7.2.2") >= 0){
            List<String> lines = new ArrayList<String>();
            // Exactly five lines are read in order, and null lines are passed on as they are; any
            // SlmException thrown here propagates to doService, which answers system code 3.
            for (int i=0; i<5; i++) {
                lines.add(getLine());
            }
            parameters = AbstractHandler.parseCommonParameters(lines); 
            // This path neither fills the TMR fields nor stores the agent id in the thread-local
            // container.
            customerName = parameters.getCustomerName();
            agentID = parameters.getAgentId();
            remoteTimestamp  = parameters.getTimestamp();
            status = parameters.getAgentStatus();
            // The local time is taken right after reading, so the offset is remote minus local.
            localTimestamp = TimeManager.getTime();
            timeOffset = remoteTimestamp - localTimestamp;
            trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  customerName={1} agentID={2}", 
                       new Object[]{Long.toString(remoteTimestamp), customerName, Long.toString(agentID)});
        } else {
            String remoteTimestampString  = getLine();
            // Only the first line is checked for null; false makes doService reply with code 3.
            if(remoteTimestampString == null){
                trace.log("The first common parameters received is NULL. Most likely the body is NULL");   
                return false;
            }
            // A non-numeric timestamp throws NumberFormatException, which doService turns into
            // code 3.
            remoteTimestamp =Long.parseLong(remoteTimestampString);
            localTimestamp = TimeManager.getTime();
            timeOffset = remoteTimestamp - localTimestamp;
            trace.data("Time offset (remote time - client time) =" + Long.toString(timeOffset) );
            
            // TMR requests read three more lines: organization, TMR name and password; the trace
            // shows only whether a password was present.
            if (scpRequest.getType().equals("TMR")) {
                organizationName = getLine();
                tmrName = getLine();
                tmrPassword = getLine();
                trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0} runtimeName={1} , orgName={2}, isRuntimePasswordPresent={3}", 
                   new Object[]{Long.toString(remoteTimestamp) ,tmrName, organizationName, new Boolean(tmrPassword != null) }); 
            }
            else
            {
                customerName = getLine();
                // A non-numeric agent id throws NumberFormatException, handled in doService as a
                // malformed request.
                agentID = Long.parseLong(getLine());
                // Stores the agent id for code that later runs on the same thread.
                AgentIDThreadLocalContainer.agentIdContainer.set(new Long (agentID));
                // With traceHostData false, the agent id is masked in the trace.
                if (traceHostData) {
                    trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  customerName={1} agentID={2}", 
                       new Object[]{Long.toString(remoteTimestamp), customerName, Long.toString(agentID)}); 
                } else {
                    trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  organizationName={1} agentID=*** ", 
                               new Object[]{Long.toString(remoteTimestamp), customerName});                     
                }
            }
        }
        // Returns true even if later header lines were null.
        return true;
    }
    
    
    /**
     * The context path is in the request field after the registration of the service
     * The context path is used in the registration/reactivation services.
     * @return the context path used to interact with the agent.
     */
    protected String getContextPath(){
        // Valid only after setScpRequest; the value is whatever the request holds.
        return scpRequest.getContextPath();
    }
    
    /**
     * Process the request.
     * Call the response to first fetch from the reauest some data common to multiple requests
     * (the time stamp, for example).
     * <br>Calls the doprocess method to actually execute the service
     */
    @Override
    public int doService() {
        //first of all I check if somebody is trying to use another protocol version
        if (!isProtocolVersionSupported(scpRequest.getProtocolVersion())) { 
            // An unsupported version is answered with system code 5 before any body line is read;
            // a null scpRequest throws on the check above.
            closeResponseContent(5, 0, "Protocol version not supported");
            return 5;
        }
        try {
            // False only when the first line of the old header format is missing.
            if(! fetchCommonParameters() ){
                closeResponseContent(3, 0, "Malformed POST request - Error in common parameters");
                return 3;
            }
        } catch (NumberFormatException ioe) {
            // Raised by parsing the timestamp or the agent id in the old header format.
            trace.jlog("doProcess","NumberFormatException in ServiceSkeleton: " + ioe.getMessage() + " Error in parsing the parameter: wrong format");
            // if some errors occour in fetching the common parameters, a  monformed post request condition is raised
            closeResponseContent(3, 0, "Malformed POST request - Error in the format of common parameters");
            return 3;
        } catch (IOException ioe) {
            trace.jlog("doProcess","IOException in ServiceSkeleton:doProcess() " + ioe.getMessage() + " May be Exception in fetchCommonParameters() method");
            // An I/O failure writes no reply line; only code 2 is returned to the caller.
            return 2;
        } catch (SlmException slme) {
            trace.jlog("doProcess","SlmException in ServiceSkeleton:doProcess() Some required common parameters are missing");
            closeResponseContent(3, 0, "Malformed POST request - Some required common parameters are missing");
            return 3;
        }
        
        //verification for the timestamp offset only if the request is coming from an agent
        if (scpRequest.getType().equals("SLMAgent")){
            // Only agent requests are checked, TMR requests skip it. An excessive offset is
            // answered with system code 0 and logic code 6, and the method returns 6.
            if(! checkValidTimeOffset() ){
                trace.jlog("doProcess","WARNING: time offset (remote time - client time) =" + Long.toString(timeOffset) + " exceeds the maximum availble");
                closeResponseContent(0, 6, SCPerror.getMessage(6));
                return 6;
            }
        }
        
        //security check only if the request is coming from an agent
        if (scpRequest.getType().equals("SLMAgent")){
            // Read on each request; a missing or non-numeric property makes parseShort throw
            // NumberFormatException, which is not caught here.
            short  securityLevel =Short.parseShort(SlmSystem.getInstance().getProperty("agentToServerSecurityLevel"));
            // Level 2 requires a security value other than 0 and 1, then matches the certificate's
            // organization and agent id with the header. Each failure replies system code 0 with a
            // negative logic code (-600 to -603) and returns 0.
            if (securityLevel == 2){
                int retCode =-506;
                if ( scpRequest.getSecurityVal() == 0){
                    retCode =-600;
                    trace.jdebug("doProcess", "The request is coming from a not secure channel");
                    trace.jdebug("doProcess", "Enable the MAX security level on the agent");
                    closeResponseContent(0, retCode, "Enable the MAX security level on the agent");
                    return 0;
                } else if ( scpRequest.getSecurityVal() == 1){
                    trace.jdebug("doProcess", "The request is coming from a secure channel, but without client certificate");
                    trace.jdebug("doProcess", "Deploy the client certificate on the agent or turn to required the clientAuth directive on HTTP server");
                    retCode =-601;
                    closeResponseContent(0, retCode, "Deploy the client certificate on the agent or turn to required the clientAuth directive on HTTP server");
                    return 0;
                } else {
                    //in this case we must verify the mathc of the organizarion name and the agent id
                    ScpClientCertificateInfo scci = scpRequest.getClientCertInfo();
                    // A null customerName from the header never matches, so it is reported as
                    // -602.
                    if (! scci.getOrganizationName().equals(customerName)){
                        trace.jdebug("doProcess", "The organization name in the client certificate doesnt match the organization sent by the agent. The agent configuration has been tampered");
                        trace.jdebug("doProcess", "Align the agent configuration to the certificate info");
                        retCode =-602;
                        closeResponseContent(0, retCode, "Organization certificate mismatch - configuration has been tampered");
                        return 0;
                    } else if (scci.getAgentId() != agentID){
                        trace.jdebug("doProcess", "The agent id in the client certificate doesnt match the id sent by. The agent configuration has been tampered");
                        trace.jdebug("doProcess", "Align the agent configuration to the certificate info");
                        retCode =-603;
                        closeResponseContent(0, retCode, "Agent id certificate mismatch - configuration has been tampered");
                        return 0;
                    }                    
                    
                }
            } else if (securityLevel == 1) {
                int retCode =-506;
                if ( scpRequest.getSecurityVal() == 0){
                    retCode =-600;
                    trace.jdebug("doProcess", "The request is coming from a not secure channel");
                    trace.jdebug("doProcess", "Enable the MED security level on the agent");
                    closeResponseContent(0, retCode, "Enable the MED security level on the agent");
                    return 0;
                }
            }
            //check if the agent id is an id previously registered and not deleted
            CheckAgent checkService = new CheckAgent(getAgentID(), serviceId, status, getVersionInUse());
            boolean checkResult = checkService.execute();
            if (checkResult == false){
                trace.debug("The service has been requested from an unknown agent");
                trace.debug("Error in verifying the agent id");
                // On failure the reply carries CheckAgent's own code as the logic code, while
                // doService returns 0.
                int logicReturnCode = checkService.getReturnCode();
                closeResponseContent(0, logicReturnCode, "Error in verifying the agent id");
                return 0;
            }
            // Kept so that later replies sent with resultCode 0 carry this code.
            defaultLogicCode = checkService.getReturnCode();
        }
        
        //let the real service do the process
        int retCode = doProcess();
        //in case of action that are not "real" requests, the id is zero and mustn't be updated
        if (agentID != 0){
            RefreshAgentActivityAction action = new RefreshAgentActivityAction(agentID, serviceId);
            action.execute();
        }
        //patch for moved services
        if (retCode != 0 &&  scpResponse != null){
            // A non-zero result clears the redirect flag, so a failing service never redirects
            // even after setTemporanyMoved.
            scpResponse.setTemporanyMoved(false);
        }
        return retCode;       
    }
    
    
    /**
     * Filters out protocol versions not supported, returns true if the protocol version is one of the accepted ones.
     * 
     * @param clientScpVersion the protocol version used by the client
     * @return true if the protocol version is supported
     */
    private boolean isProtocolVersionSupported(String clientScpVersion) {
        boolean retVal = false;
        //accept a set of old releases
        retVal = Version.compareVersion(clientScpVersion, "2.3") == 0 
                 || Version.compareVersion(clientScpVersion, "2.3.1") == 0 
                 || Version.compareVersion(clientScpVersion, "2.3.2") == 0 
                 || Version.compareVersion(clientScpVersion, "2.3.3") == 0 
                 || Version.compareVersion(clientScpVersion, "7.1") == 0
                 || Version.compareVersion(clientScpVersion, "7.2") == 0
                 || Version.compareVersion(clientScpVersion, "7.2.1") == 0
                 || Version.compareVersion(clientScpVersion, "7.2.2") == 0
        		 || Version.compareVersion(clientScpVersion, "7.2.2.211") == 0
                 || Version.compareVersion(clientScpVersion, "7.5") == 0
                 || Version.compareVersion(clientScpVersion, "7.5.0.10") == 0
                 || Version.compareVersion(clientScpVersion, "7.5.0.121") == 0
                 || Version.compareVersion(clientScpVersion, "7.5.0.18") == 0;                                 
        return retVal;
    }

    /**
     * Holds the header value, or zero when the header carried no agent id.
     */
    protected long getAgentID(){
        return agentID;
    }

    /**
     * retrieve the structure of the common parameters.
     * @return the structure of common parameters
     */
    protected CommonServiceParametersBean getCommonParameters()
    {
      // Null for requests below 7.2.2; the bean is only set on the five-line header path.
      return parameters;
    }

    /**
     * retrieve the customer name
     * @return customer name
     */
    protected String getCustomerName()
    {
      // Null for TMR requests below 7.2.2, which read an organization name instead.
      return customerName;
    }
    
    /**
     * Method used by services to indicate that the request should
     * be redirected.<br>This method should be used by the service
     * before closing the response.
     * @param location the target of the request 
     */
    protected void setTemporanyMoved(String location){
        // With no response object the redirect is only traced; doService clears it again if
        // doProcess returns non-zero.
        if(scpResponse != null){
            trace.trace("Setting redirection for the service");
            scpResponse.setTemporanyMoved(true);
            scpResponse.setLocation(location);
        } else {
            trace.trace("Trying to redirect a request but some internal problem occurred");
        }
    }

   /**
    * Tests the validity of the offset time .
    * @return true if the absolute time offset does not exceed the configured maximum offset.
    */
   protected boolean checkValidTimeOffset(){
       boolean ret = true;
       long maxOffset = 0;
       // The property is in seconds and is scaled to milliseconds. Example: 300 gives 300000 ms,
       // so an offset of -3000 passes. A missing property throws NumberFormatException.
       maxOffset = Long.parseLong(SlmSystem.getInstance().getProperty ("agentServerMaxOffset"))*1000;
       ret = Math.abs(timeOffset) <= maxOffset; 
       return ret;
   }    
   
   /**
    * Simulate the step of sending data back to the caller. 
    * Useful in case a service generate an error in order to test some
    * condition of the communication with the agent
    */
   protected void sendDummyResponse(){        
   }
   

   

   /**
    * Retrieve the name of the  TMR which is sending the message.
    * @return the name of the TMR, in case the request was TMR specific.
    */
public String getTmrName() {
    // Only filled for TMR requests below 7.2.2; null otherwise.
    return this.tmrName;
}

/**
 * set the object used for managing requests
 * @param scpRequest the request to set
 */
@Override
public void setScpRequest(ScpRequest scpRequest) {
    // Must be called before doService, getVersionInUse or any close method.
    this.scpRequest = scpRequest;
}

/**
 * set the object used for managing responses
 * @param scpResponse the response to set
 */
@Override
public void setScpResponse(ScpResponse scpResponse) {
    // Required for setTemporanyMoved; doService also uses it to clear the redirect flag.
    this.scpResponse = scpResponse;
}

/**
 * Send a successfull response
 */
public void closeResponseWithSuccess(){
    // System code 0 with logic code 0, so agent replies carry defaultLogicCode.
    int scpReturnCode = 0;
    closeResponseContent(scpReturnCode,
                  0, SCPerror.getMessage(scpReturnCode) );
}

/**
 * Send an error response
 * @param code the system code to put into the reposnse
 * @param message the error message
 */
public void closeResponseWithError(int code, String message) {
    // Logic code 0 here is also replaced by defaultLogicCode inside closeResponseContent.
    closeResponseContent(code, 0, message);
}


}
