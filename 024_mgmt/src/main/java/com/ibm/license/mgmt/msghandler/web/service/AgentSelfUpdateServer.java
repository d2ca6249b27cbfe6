/*
 * Serves an agent's self-update request. It first looks up the agent's "update_enabled" setting
 * and rejects the request when that value is 0, then chooses one of two request parsers by the
 * protocol version the request carries. Both paths gather the agent's identity, OS and certificate
 * validity and hand them to AgentSelfUpdate. On success they stream its command lines, a "files"
 * table of URIs, a configuration file name and a serialized file, then close the response.
 * doProcess stores the agent id and the schedule-aware flag in fields that both parsers read, so
 * it must run before either of them.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.handler.AgentUpdateHandler;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.AgentSelfUpdate;
import com.ibm.license.mgmt.util.system.CommonParametersInterface;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AgentSelfUpdateServer extends ServiceSkeleton implements CommonParametersInterface {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Starts false and is set to true in doProcess only for protocol 2.3.2 or later; both paths
	 * forward it to AgentSelfUpdate.
	 */
	private boolean isScheduleAware = false;
	
	/**
	 * Filled from getAgentID() at the start of doProcess and read later by both processing paths.
	 */
	private Long agentId;
	
	public AgentSelfUpdateServer() {
		// Passes service code "12" to ServiceSkeleton's constructor; the other servers here pass
		// "3" and "26".
		super("12");
	}
	
	@Override
	public int doProcess() {
		agentId = getAgentID();
		
		// check whether the self-update is enabled
		try {
			// Asks for only the "update_enabled" key of this one agent.
			GetAgentConfAction action = new GetAgentConfAction();
			action.setAgentIds(new long[] { agentId.longValue() });
			action.setRetrievedKeyname("update_enabled");
			action.executeWithChoosenIsolationLevel(1);
			
			// When no value is stored the update goes ahead; only a stored value of exactly 0
			// rejects the request.
			if(action.getSupportedAgentConfResults().length != 0) {
				if(action.getSupportedAgentConfResults()[0].getValue().getValueLong() == 0) {
					trace.jdebug("doProcess", "Self-update for the agent with id : " + agentId + " is disabled on the server side. " +
										"Rejecting the self-update request.");
					// The rejection reply carries SCP code 0 and service code -5, and the rest of
					// the request is not read.
					closeResponseContent(0, -5,
										SCPerror.getMessage(0) + " : self-update disabled for this agent");
					return 0;
				}
			}
			
		} catch (SlmException e) {
			// A failed lookup is logged and the update proceeds as if it were enabled.
			trace.jlog("doProcess", "Some error occur during checking whether the agent should be self-updated, ingore and continue the self-update.");
			trace.jerror("doProcess", e);
		}
		
		String protocolVersion = scpRequest.getProtocolVersion();
		// agents speaking protocol 2.3.2 or later are schedule aware
		if (Version.compareVersion(protocolVersion, "2.3.2") >= 0) {
			isScheduleAware = true;
		}
		
		// new agent
		if(Version.compareVersion(protocolVersion, "7.2.2") >= 0) {
			trace.jtrace("doProcess", "Protocol version " + protocolVersion + " procesing as '7.2.2 or later'");
			return doProcess722orLater();
		} 
		
		// old agent
		trace.jtrace("doProcess", "Protocol version " + protocolVersion + " processing as 'before 7.2.2'");
		return doProcessBefore722();
	}
	
	/**
	 * Hands all remaining request lines to AgentUpdateHandler, copies the values it parses into
	 * AgentSelfUpdate, then writes the response in a fixed order: commands, the "files" table,
	 * configuration file name, serialized file, close. Any exception yields SCP code 2 with the
	 * exception text appended.
	 */
	public int doProcess722orLater() {
		int scpReturnCode = 0;
		int serviceReturnCode = 0;

		
		CommonServiceParametersBean agentChecklist = new  CommonServiceParametersBean();        
        agentChecklist.setAgentId(agentId);
			
		try {
			final AgentUpdateHandler updater = new AgentUpdateHandler(scpRequest.getProtocolVersion(), agentChecklist);
			// setLines must come before handleInput, which parses the lines given here.
			updater.setLines(getLines());        
			updater.handleInput();
			
			trace.jdata("doProcess722orLater", "AgentSelfUpdate parameter: " +
													"agentId({0}) osName({1})  osArch({2}) agentVersion({3})",
													new Object[]{new Long(updater.getAgentId()),
																	updater.getOsName(),
																	updater.getOsArch(),
																	updater.getAgentVersion()});
			
			trace.jdebug("doProcess722orLater", "Loading the AgentSelfUpdate...");
			
			// prepare businesslogic handler
			final AgentSelfUpdate agentSelfUpdate = new AgentSelfUpdate();
				
			// new Date reads the certificate start and end as epoch milliseconds.
			agentSelfUpdate.setCertificateValidity(new Date(updater.getCertificateStart()), 
														new Date(updater.getCertificateEnd()));
			agentSelfUpdate.setAgentVersion(updater.getAgentVersion());
			agentSelfUpdate.setAgentForceUpdate(updater.getForceUpdate());
			agentSelfUpdate.setAgentId(updater.getAgentId());
			agentSelfUpdate.setOsArch(updater.getOsArch());
			agentSelfUpdate.setOsName(updater.getOsName());
			agentSelfUpdate.setAgentUpdateScheduleAware(isScheduleAware);
			
			boolean status = agentSelfUpdate.execute();
			// scpReturnCode is still 0 here, so the business failure is reported only through the
			// service return code.
			if (!status) {
				closeResponseContent(scpReturnCode, agentSelfUpdate.getReturnCode(), SCPerror.getMessage(scpReturnCode));
				
                return scpReturnCode;
			}
			
			// send the meta-data
			innerSend(agentSelfUpdate.getFullCommands().iterator());
			
			openTable("files");
			
			// send the list of files and their URIs
			innerSend(agentSelfUpdate.getURIs().iterator());
			
			closeTable("files");
			
			putLine(agentSelfUpdate.getConfFileName());
			
			putLine(agentSelfUpdate.getFileSerializedAsString());
			
			// now we can close the communication
			
			trace.jtrace("doProcess722orLater", 
						"AgentSelfUpdate Service successfull. scpReturnCode{0} serviceReturnCode={1}", 
						new Object[]{new Integer(scpReturnCode), 
										new Integer(agentSelfUpdate.getReturnCode())});
			
			closeResponseContent(scpReturnCode, agentSelfUpdate.getReturnCode(), SCPerror.getMessage(scpReturnCode));
		} catch (Exception e) {
			trace.jerror("doProcess722orLater", e);
			// Code 2 marks an unexpected exception; serviceReturnCode stays 0 on this path.
			scpReturnCode = 2;
			
			closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode) + "/" + e);
		}
		
		return scpReturnCode;
	
	}
	
	/**
	 * Reads a fixed, positional list of request lines whose makeup depends on the protocol version
	 * in use and on the OS architecture. Most values are read only to move past them. It then
	 * checks the "spbs" table and the end of the request and writes the same response sequence as
	 * the newer path.
	 */
	public int doProcessBefore722() {   
        int scpReturnCode = 0;
        int serviceReturnCode = 0;
        boolean status = false;
        
        long agentId;
        String osName;
        String osVersion;
        String osArch;
        long certificateStart;
        long certificateEnd;
        
		// Example: for version "7.1" the first two flags are true and the third is false, so the
		// proxy port and stream subversion are read but the LPAR name is not.
		boolean isURIsuppored = Version.compareVersion(getVersionInUse(), "2.2.0.1") >= 0;
        
        boolean isAtLeastProtocol71 = Version.compareVersion(getVersionInUse(), "7.1") >= 0;
		boolean isAtLeastProtocol721 = Version.compareVersion(getVersionInUse(), "7.2.1") >= 0;
        
        try {
        	// Copies the field set by doProcess; this local shadows it for the rest of the method.
        	agentId = this.agentId;
		
        	// The reads must follow the order in which the agent writes its fields; one missing or
        	// extra read shifts every later value.
        	osName = getLine();
        	osVersion = getLine();
        	osArch = getLine();
        	
        	getLine(); //fqfn
            getLine(); //installation path  
            getLine(); //description
            getLine(); //tags
            getLine(); //home
            
            // A non-numeric timestamp throws NumberFormatException, which the catch below turns
            // into SCP code 2.
            certificateStart = Long.parseLong(getLine());
			certificateEnd = Long.parseLong(getLine());
			
			getLine(); //status
			
			if(isAtLeastProtocol71) {
				getLine(); // proxy port
			}
			
			getLine(); //user
			getLine(); //domain
			getLine(); //stream version
			getLine(); //cron minutes
			getLine(); //cron hours
			getLine(); //cron weekday
			getLine(); //cron day
			
			if(isURIsuppored) {
				getLine(); //stream subversion
			}
			
			// s390 agents send three extra lines, or four when the protocol is 7.2.1 or later.
			if(isLinux390(osArch)) {
				getLine(); //Agent specific: AE_ZOSAgentTCPPort
				if(isAtLeastProtocol721) {
					getLine(); //Agent specific: AE_AgentLPARName
				}

				getLine(); //Agent specific: AE_ZOSSubSystemName
				getLine(); //Agent specific: AE_ZOSCMPort
			}
			
			trace.jdata("doProcessBefore722", "AgentSelfUpdate parameter: " +
						"agentId({0}) osName({1}) osVersion({2}) osArch({3})  ",
						new Object[]{new Long(agentId), osName, osVersion, osArch});
			trace.jdata("doProcessBefore722", "... AgentSelfUpdate parameter cont. : " +
						"Certificate Start ({0}) Expiration({1})  ",
						new Object[]{new Date(certificateStart).toString(), new Date(certificateEnd).toString()});
			
			// SPB LIST
        	scpReturnCode = fetchSpbList("spbs");
        	// The table rows are only validated and counted; a non-zero result ends the request
        	// with that code.
        	if (scpReturnCode != 0) {
        		closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode));
        		return scpReturnCode;
        	}

			// Reads the closing line, which isWellEndedRequest then judges and getLastString
			// reports when it is wrong.
			getLine();
			
			//check for the end of request
				
			if(!isWellEndedRequest()) {
				trace.jdebug("doProcessBefore722", "Wrong end request : value {0}",
										getLastString());
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}
			
			// prepare businesslogic handler
			trace.jdebug("doProcessBefore722", "Loading the AgentSelfUpdate...");
			AgentSelfUpdate agentSelfUpdate = new AgentSelfUpdate();

			// Unlike the newer path, the agent version comes from the protocol in use, the OS
			// version is set, and no force-update flag is set.
			agentSelfUpdate.setAgentVersion(getVersionInUse());
			agentSelfUpdate.setAgentId(agentId);
			agentSelfUpdate.setOsArch(osArch);
			agentSelfUpdate.setOsName(osName);
			agentSelfUpdate.setOsVersion(osVersion);
			agentSelfUpdate.setCertificateValidity(new Date(certificateStart), new Date(certificateEnd));
			
			agentSelfUpdate.setAgentUpdateScheduleAware(isScheduleAware);
			
			status = agentSelfUpdate.execute();
			if (!status) {
				closeResponseContent(scpReturnCode, agentSelfUpdate.getReturnCode(), SCPerror.getMessage(scpReturnCode));
                return scpReturnCode;
			}
			
			// send the meta-data
			innerSend(agentSelfUpdate.getFullCommands().iterator());
			
			openTable("files");
			
			// send the list of files and their URIs
			innerSend(agentSelfUpdate.getURIs().iterator());
			
			closeTable("files");
			
			putLine(agentSelfUpdate.getConfFileName());
			
			putLine(agentSelfUpdate.getFileSerializedAsString());
			
			// now we can close the communication
			trace.jtrace("doProcessBefore722", 
						"AgentSelfUpdate Service successfull. scpReturnCode{0} serviceReturnCode={1}", 
						new Object[]{new Integer(scpReturnCode), 
										new Integer(agentSelfUpdate.getReturnCode())});
			
			closeResponseContent(scpReturnCode, agentSelfUpdate.getReturnCode(), SCPerror.getMessage(scpReturnCode));
        } catch (Exception e) {
        	trace.jerror("doProcessBefore722", e);
        	scpReturnCode = 2;
			closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode) + "/" + e);
        }
		
		return scpReturnCode;
	}
	
	/**
	 * Returns 0 when the table is well formed, 3 for a missing start or end marker or a row
	 * without exactly two tokens, and 2 on any exception. Example: rows of 2, 2 and 3 tokens give
	 * count 2 and result 3, and reading stops at the third row.
	 */
	private int fetchSpbList( String tableName ) {
		int result = 0;
		int EXPECTED_NUM_SPBLIST_TOKEN = 2;
		int count = 0;
		
		try {
			ScpIterator iterator;
			
			trace.jtrace( "fetchSpbList()", "Starting to fetch table {0}", tableName );
			// The line read here must come back null before isStartTable is even consulted.
			if ( ( getLine() == null ) && isStartTable( tableName ) ) {
				// reading stops at the first malformed row
				while( ( iterator = getComplexLine() ) != null && result == 0 ) {
					if ( iterator.size() == EXPECTED_NUM_SPBLIST_TOKEN ) {
						count++;
					} else {
						result = 3;
						trace.jlog( "fetchSpbList()", "Wrong Data fetching table " + tableName + ": wrong number of tokens=" + iterator.size() );
					}
				}
				// The end marker is checked only when the rows ran out, not after a malformed row
				// stopped the loop.
				if ( iterator == null ) {
					if ( ! isEndTable( tableName ) ){
						result = 3;
						trace.jlog( "fetchMeasures()", "Wrong Data fetching table " + tableName + ": no end table" );
					}
				}
			} else {
				result = 3;
				trace.jlog( "fetchMeasures()", "Wrong Data fetching table " + tableName + ": no start table" );
			}
			
			trace.jdata( "fetchSpbList()", "Number of items fetched={0}", count );
			trace.jtrace( "fetchSpbList()", "End of the fetch table {0}", tableName );
			
		} catch (Exception e) {
			trace.error(e);
			result = 2;
		}
		
		return result;
	}

	
	/*
	 * writes a list of Strings to a socket
	 */
	private void innerSend(Iterator iter) throws IOException {
		// Each element is cast to String; any other type throws ClassCastException, which reaches
		// the caller's catch.
		while(iter.hasNext()) {
			String line = (String)iter.next();			
			putLine(line);
		}
	}
	
	private boolean isLinux390(String osArch){
		// Matches any architecture name containing "s390", such as "s390x"; osArch must not be
		// null.
		return osArch.indexOf("s390")!=-1;
	}

	/**
	 * Collects every line up to the first null from getLineInternal(true); an empty list results
	 * when the first read is already null.
	 */
	private List<String> getLines() throws IOException {
		List<String> lines = new ArrayList<String>();
		
		String line;
		
		while((line=getLineInternal(true))!=null) {
			lines.add(line);
		}
		
		return lines;
	}
}
