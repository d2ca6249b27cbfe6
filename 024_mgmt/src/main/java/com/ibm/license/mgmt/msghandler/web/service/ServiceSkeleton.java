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

/** This class represents the base class for all the services
 *  Basically it handles the common behaviour such as common parameters
 *  handling, time offset control
 */
public  abstract class ServiceSkeleton extends CommunicationSkeleton
    implements SlmService {

  /** Constant for copyright notice */
  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  /**
   * Remote timestamp as fetched from the common parameter
   */
  private long remoteTimestamp = 0;

  /**
   * local timestamp
   */
  private long localTimestamp = 0;

  //si aggiunge il delta del tempo ovvero la differenza tra la
  //lctime dell'agent - lctime del server
  private long timeOffset = 0;
  /**
   * Rutime name (when poll method is called from a runtie)
   */
  private String tmrName = null;

  /**
   * Organization name (when poll method is called from a runtime)
   */
  private String organizationName = null;

  /**
   * Rutime password (when poll method is called from a runtie)
   */
  private String tmrPassword = null;

  /**
   *  service id of the servlet implementing this service
   */
  private String serviceId = null;

/**
   *  Customer (ROA) id
   */
  private long agentID = 0;

/**
   *  Customer (ROA) status fom common parameters
   */
  private long status = 0;

  private String customerName = null;
  protected ScpRequest  scpRequest;
  protected ScpResponse scpResponse;

  // tracing is done by default for the objects in every servlet
  //address, labels (groups)
  protected boolean traceHostData = true;
  protected boolean traceUserData = true;
  protected boolean traceGroupData = true;

  
  /**
   * This property contains the defaule return code to be used 
   * in the return code section for each servlet. 
   * The return code represents the exrcise status
   * of the agent or server exercise.
   */
  private int defaultLogicCode = 0;

  /**
   * Common parameters parsed from protocol 7.2.2 onwards
   */
  private CommonServiceParametersBean parameters = null;
  
/**
 * Constructor
 * @param serviceId Id of the servlet implementing this service
 */
 protected ServiceSkeleton(String serviceId)  {
   // The trace field is used on the next line, so it must be ready once the superclass constructor
   // returns.
   super();
   trace.trace("ServiceSkeleton.init() - Initializing service {0}", new Object[]{serviceId});
   this.serviceId = serviceId;
 }

/**
 * Constructor accepting different level of tracing
 * @param serviceId Id of the servlet implementing this service
 */
 protected ServiceSkeleton(String serviceId,
                           boolean traceHostData,
                           boolean traceUserData,
                           boolean traceGroupData) {
   super();
   trace.trace("ServiceSkeleton.init() - Initializing service {0} with tracing level host={1},user={2},group={3}",
               new Object[]{serviceId, new Boolean(traceHostData), new Boolean(traceUserData),
               new Boolean(traceGroupData)});
   this.serviceId = serviceId;
   this.traceHostData = traceHostData;
   this.traceUserData = traceUserData;
   this.traceGroupData = traceGroupData;
 }

 /**
  * Delegates to the superclass copy, so the copy starts with the same request, response, tracing
  * flags and parsed parameters as this instance.
  */
 public Object clone() {
   return super.clone();
 }
 /**
  * Check if we need to trace User info
  * @return true if user data is traced
  */
 public  boolean  traceUserDate() {
   // Returns the user tracing flag, which is true unless the four-argument constructor turned it
   // off.
   return traceUserData;
 }

 /**
 * Returns the protocol version of the message that is being processed
 * @return The protocol version in use, eg "2.1"
 */
  protected final String getVersionInUse()
  {
    // Only valid after setScpRequest; calling it earlier throws IllegalStateException instead of
    // returning null.
    if (scpRequest!=null)
      return scpRequest.getProtocolVersion();
    else
      throw new IllegalStateException("The scp request cannot be null");
  }

 public String getServiceId() {
   return serviceId;
 }
/**
 *  All servlets derived from this servlet should implement this method
 *   handling the specific implementation of the servlet
 * @return returnCode (0 is ok)
 */
 public abstract int doProcess();

  /**
  * Returns a status from the servlet
  *
  * @return status (eg "TLM Administration Server version 7.2.2.12")
  */

 public String getStatus() {
   // The version text is fixed here and is not read from Version or from the request.
   StringBuffer buffer = new StringBuffer();
   buffer.append("TLM ");
   buffer.append("Administration Server");
   buffer.append(" version ");
   buffer.append("7.2.2.12");
   return buffer.toString();
 }
 public String getServerTimestamp() {
   StringBuffer buffer = new StringBuffer();
   buffer.append(" server timestamp=");
   buffer.append(this.localTimestamp);
   return buffer.toString();
 }

  /**
   * Writes one control line shaped "<response:scp,logic[,time]:message>", for example
   * "<response:0,0:OK>" for a non-agent request. A logic code of 0 is replaced by
   * defaultLogicCode. Any exception, including a null scpRequest, is traced and not rethrown, so
   * callers cannot tell whether the reply was sent.
   */
  protected void closeResponseContent(int scpCode,int logicCode, String message)  {

     String tagName="<response:";
      try {
       StringBuffer buffer=new StringBuffer(tagName);
       buffer.append(scpCode);
       buffer.append(",");
       buffer.append( logicCode == 0 ? defaultLogicCode : logicCode);
       // Only SLMAgent replies carry the current server time between the logic code and the
       // message.
       if (scpRequest.getType().equals("SLMAgent") ) {
         buffer.append(",");
         buffer.append(Long.toString(TimeManager.getTime()));
       }
       buffer.append(":");
       buffer.append(message);
       buffer.append(">");
       sendControlLine(buffer.toString());
       flush();
       trace.data("Service skeleton - response content={0}", buffer.toString());
     } catch (Exception e) {
       trace.error(e);
     }
  }

 protected void setClientTimestamp(long v) {
   remoteTimestamp = v;
 }

 public long getClientTimestamp() {
   return    remoteTimestamp;
 }

 /**
  * Returns v parsed as a long in both branches, and timeOffset is not applied. A zero
  * remoteTimestamp only adds a debug trace. Non-numeric input is traced and the
  * NumberFormatException is rethrown.
  */
 protected long getLocalEventTime(String v) {
    long result;
    long temp;

    try {
      if (remoteTimestamp == 0) {
        trace.debug("Service Skeleton - getLocalEventTime - Error: Client timestamp is not yet set, returning wrong EventTime value !!!");
        return Long.parseLong(v);
      }
      else {
        temp = Long.parseLong(v);
        if (temp != 0) {
          result =  temp;
        }
        else
          result= 0;
        return result;
      }
    }
    catch (NumberFormatException ex) {
       trace.debug("Service Skeleton - getLocaleventTime - Error: the given string=" + v + " is not a long" );
      throw  ex;
     }
    }


 protected String getTmrPassword() {
   return tmrPassword;
 }

 protected boolean fetchCommonParameters() throws IOException, SlmException {

   // From 7.2.2 on, exactly five lines are read and parsed together. Any version below 7.2.2 uses
   // the line-by-line layout in the else branch.
   if ((Version.compareVersion(scpRequest.getProtocolVersion(), "7.2.2") >= 0)) {
     // version 7.2.2 and above
     List lines = new ArrayList();
     for (int i = 0; i < 5; i++)
       lines.add(getLine());
     parameters = AbstractHandler.parseCommonParameters(lines);

     customerName = parameters.getCustomerName();
     agentID = parameters.getAgentId();
     remoteTimestamp = parameters.getTimestamp();
     status = parameters.getAgentStatus();
     localTimestamp = TimeManager.getTime();
     // Remote minus local, in milliseconds. For example, remote 1000500 and local 1000000 give
     // +500, meaning the client clock is ahead. checkValidTimeOffset relies on this value.
     timeOffset= (remoteTimestamp - localTimestamp);
     trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  customerName={1} agentID={2}",
                new Object[]{Long.toString(remoteTimestamp), customerName, Long.toString(agentID)});
     return true;
   }
   else {
     // protocol prior to 7.2.2
     String lineRead = getLine();
     // A null first line means the body is empty. Returning false makes doService reply with SCP
     // code 3.
     if (lineRead == null) {
       trace.log("The first common parameters received is NULL. Most likely the body is NULL");
       return false;
     }
     // A non-numeric timestamp throws NumberFormatException, which doService turns into SCP code
     // 3.
     this.remoteTimestamp = Long.parseLong(lineRead);
     localTimestamp=  TimeManager.getTime();
     timeOffset= (remoteTimestamp - localTimestamp);
     trace.data("Time offset (remote time - client time) =" +
                Long.toString(timeOffset));

     // The order of lines differs by caller. TMR sends organization, runtime name and password,
     // while agents send customer name and agent id.
     if (this.scpRequest.getType().equals("TMR")) {
       // Common parameters for calling from a runtime
       organizationName = getLine(); // Remote organization
       tmrName = getLine();
       tmrPassword = getLine();
       trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0} runtimeName={1} , orgName={2}, isRuntimePasswordPresent={3}",
                  new Object[]{Long.toString(remoteTimestamp), tmrName, organizationName,
                  new Boolean(tmrPassword != null)});
     }
     else {
       // common parameter for calling from an AGENT
       customerName = getLine();
       // The agent id is also kept in a thread-local container so later code on this thread can
       // read it.
       this.agentID = Long.parseLong(getLine());
       AgentIDThreadLocalContainer.agentIdContainer.set(new Long(agentID));
       // With host tracing off, the agent id is written as "***".
       if  (this.traceHostData)
         trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  customerName={1} agentID={2}",
                    new Object[]{Long.toString(remoteTimestamp), customerName, Long.toString(agentID)});
        else trace.data("Service Skeleton - fetched common parameters remoteTimestamp={0}  organizationName={1} agentID=*** ",
                    new Object[]{Long.toString(remoteTimestamp), customerName});
     }
     return true;
   }
 }

 protected String getContextPath() {
   return scpRequest.getContextPath();
 }


 /**
  * Do the service process: checks common parameters, time offset and
  * agent security level, then invokes doProcess
  * @return return code (0 is ok)
  */
public int doService() {
  // The protocol is checked before any body line is read, so an unsupported version consumes
  // nothing from the request.
  if  (!isProtocolVersionSupported(scpRequest.getProtocolVersion())) {
      closeResponseContent(5,0,"Protocol version not supported");
      return (5);
  }
// Fetch common parameters
  try {
    // Common parameters must be fetched first, because the time offset check and the security
    // checks below use timeOffset, customerName and agentID set there.
    if (fetchCommonParameters() == false) {
      closeResponseContent(3, 0,
                           "Malformed POST request - Error in common parameters");
      return (3);
    }
  }
  catch (NumberFormatException ne) {
    trace.jlog("doProcess",
               "NumberFormatException in ServiceSkeleton: " + ne.getMessage() +
               " Error in parsing the parameter: wrong format");
    closeResponseContent(3, 0,
                         "Malformed POST request - Error in the format of common parameters");
    return (3);

  }
  catch (IOException ie) {
    trace.jlog("doProcess",
               "IOException in ServiceSkeleton:doProcess() "
               + ie.getMessage() + " May be Exception in fetchCommonParameters() method");
    // Unlike the other failures, an I/O error sends no response line before returning 2.
    return (2);
  }
  catch (SlmException se) {
    trace.jlog("doProcess",
               "SlmException in ServiceSkeleton:doProcess() Some required common parameters are missing");
    closeResponseContent(3, 0,
                         "Malformed POST request - Some required common parameters are missing");
    return (3);
  }

//Check if time offset between agent and server is valid
  if (scpRequest.getType().equals("SLMAgent")&&  !checkValidTimeOffset()) {
    trace.jlog("doProcess","WARNING: time offset (remote time - client time) =" +
               Long.toString(timeOffset) + " exceeds the maximum availble");
    closeResponseContent(0,  6,SCPerror.getMessage(6));
    return 6;
  }
  
  //Agent to server communication security level
    //Check if the agent is sending the right security level  
if (scpRequest.getType().equals("SLMAgent") ) {
	// The property is parsed on every SLMAgent request. Level 2 requires a secure channel with a
	// client certificate, level 1 only a secure channel, and any other value skips both.
	short agentSecurityParam = Short.parseShort(SlmSystem.getInstance().getProperty("agentToServerSecurityLevel"));
	// 2 = MAX security level
	if (agentSecurityParam == 2) {
		// These rejections send SCP code 0 with a negative logic code and return 0, so doProcess
		// is not run. Security value 0 gives -600 and 1 gives -601.
		int securityError = -506;
		//Trying to open a non secure connection
		if(scpRequest.getSecurityVal() == 0) {
			securityError = -600;
			trace.jdebug("doProcess","The request is coming from a not secure channel");
			trace.jdebug("doProcess","Enable the MAX security level on the agent");
			closeResponseContent(0, securityError,"Enable the MAX security level on the agent");
			return 0;
		}
		// trying to open a secure connection without client certificate
		if(scpRequest.getSecurityVal() == 1) {
			trace.jdebug("doProcess","The request is coming from a secure channel, but without client certificate");
			trace.jdebug("doProcess","Deploy the client certificate on the agent or turn to required the clientAuth directive on HTTP server");
			closeResponseContent(0, -601,"Deploy the client certificate on the agent or turn to required the clientAuth directive on HTTP server");
			return 0;    		
			}
		// The organization and agent id inside the certificate must both equal the common
		// parameters. A mismatch gives -602 or -603.
		ScpClientCertificateInfo cci = scpRequest.getClientCertInfo();
		//Check if the organization name send by the agent is the same as the one in the certificate
		if (!(cci.getOrganizationName().equals(customerName))) {
		
			trace.jdebug("doProcess","The organization name in the client certificate doesnt match the organization sent by the agent. The agent configuration has been tampered");
			trace.jdebug("doProcess","Align the agent configuration to the certificate info");
			closeResponseContent(0, -602,"Organization certificate mismatch - configuration has been tampered");
			return 0;    
		}	
		//Check if the Agent oid send by the agent is the same as the one in the certificate
		if (cci.getAgentId() != agentID) {
			
			trace.jdebug("doProcess","The agent id in the client certificate doesnt match the id sent by. The agent configuration has been tampered");
			trace.jdebug("doProcess","Align the agent configuration to the certificate info");	
			closeResponseContent(0, -603,"Agent id certificate mismatch - configuration has been tampered");
			return 0;    
		}	

	}
	// 1 = MED security level
	else if (agentSecurityParam == 1) {
		int securityError = -506;
		//Trying to open a non secure connection
		if(scpRequest.getSecurityVal() == 0) {
			securityError = -600;
			trace.jdebug("doProcess","The request is coming from a not secure channel");
			trace.jdebug("doProcess","Enable the MED security level on the agent");
			closeResponseContent(0, securityError,"Enable the MED security level on the agent");
			return 0;
		}
}
	//Agent To Server Communication Check
	
    CheckAgent ca = new CheckAgent(getAgentID(),serviceId,status);
    boolean caResp = ca.execute();
     if (!caResp) {
       trace.debug("The service has been requested from an unknown agent");
       trace.debug("Error in verifying the agent id");
     closeResponseContent(0, ca.getReturnCode()	,"Error in verifying the agent id");
     return 0;
     }
     defaultLogicCode = ca.getReturnCode();
     }
  int returnCode = doProcess();
  // Agent activity is refreshed only for a non-zero agent id. TMR requests below 7.2.2 never set
  // agentID, so they leave it at 0.
  if (agentID != 0){
    RefreshAgentActivityAction ra = new RefreshAgentActivityAction(agentID,serviceId);
    ra.execute();
  }

 // A failed service clears any redirection set through setTemporanyMoved.
 if (returnCode != 0 && scpResponse!= null)
   scpResponse.setTemporanyMoved(false);
  return returnCode;

   }
    /**
     * Only exact matches are accepted. For example, "7.2.3" is rejected even though
     * fetchCommonParameters would handle it as 7.2.2 or later.
     */
    private boolean isProtocolVersionSupported(String vers) {
      if ((Version.compareVersion(vers, "2.3") == 0) ||
          (Version.compareVersion(vers, "2.3.1") == 0) ||
          (Version.compareVersion(vers, "2.3.2") == 0) ||
          (Version.compareVersion(vers, "2.3.3") == 0) ||
          (Version.compareVersion(vers, "7.1") == 0)   ||
          (Version.compareVersion(vers, "7.2") == 0)   ||
	  (Version.compareVersion(vers, "7.2.1") == 0) ||
	  (Version.compareVersion(vers, "7.2.2") == 0)
	  )

        return true;
      else
        return false;
    }

  protected long getAgentID() {
    return agentID;
 }

  protected  CommonServiceParametersBean getCommonParameters() {
    return parameters;
 }

 protected String getCustomerName() {
   return customerName;
 }

 /**
  * Does nothing when no response object has been set, apart from a trace line.
  */
 protected void setTemporanyMoved(String value) {

   if (scpResponse != null)
   {
     trace.trace("Setting redirection for the service");
     this.scpResponse.setTemporanyMoved(true);
     this.scpResponse.setLocation(value);
   }
   else
     trace.trace("Trying to redirect a request but some internal problem occurred");
 }

   protected boolean checkValidTimeOffset() {

       boolean flag = true;
       // The property is in seconds and timeOffset is in milliseconds. For example, 300 gives
       // 300000, so an offset of -400000 fails while exactly ±300000 still passes.
       long maxOffsetMilli = Long.parseLong(SlmSystem.
                                        getInstance().getProperty("agentServerMaxOffset") )* 1000;
       if (Math.abs(timeOffset) > maxOffsetMilli)
         flag = false;

       return flag;
  }

  /**
   * Method meant to send back to the agent a "dummy" response.
   * It does nothing here.
   */
  protected void sendDummyResponse() {
    // IGNORE
  }


  public String getTmrName() {
    return tmrName;
  }


  public void setScpRequest(ScpRequest scpRequest) {
    this.scpRequest = scpRequest;

  }
  public void setScpResponse(ScpResponse scpResponse) {
    this.scpResponse= scpResponse;

  }
}
