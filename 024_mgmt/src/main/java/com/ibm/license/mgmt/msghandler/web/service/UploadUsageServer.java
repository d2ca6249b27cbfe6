/*
 * Handles an upload of offline usage records: it parses an "offline_request" table of six-token
 * rows into UsageCompBO objects, checks the request end marker and hands the list, with the agent
 * and packet ids, to UploadUsageInformation. doProcess calls fetchOfflineInfos, which walks the
 * table and calls fetchOfflineInfo for each row; any nonzero code from the fetch stops processing
 * before the end check. Format errors yield code 3, exceptions code 2, and each path closes the
 * response with the transport and business codes.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.UsageCompBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadUsageInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * UploadUsageServer signature type :<br>
 * - 18  
 */
public class UploadUsageServer extends DataLossServiceSkeleton {	
	
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	
	protected UploadUsageServer() {
		// The second flag is true only when the "storeUser" property equals "true" ignoring case,
		// so "TRUE" also enables it while "yes" does not.
		super("18", true, SlmSystem.getInstance().getProperty("storeUser").equalsIgnoreCase("true"), true);
	}
	
	@Override
	public int doProcess() {
		
		int scpReturnCode=0;
		int logicReturnCode=0;
		
		trace.entry("doProcess()");		

		try{			
			List<UsageCompBO> usageGrantList= new ArrayList<UsageCompBO>();
	
			// fetch a list from scp
			scpReturnCode = fetchOfflineInfos(usageGrantList);
			
			
		    // A fetch code of 3 (bad table shape) or 2 (exception while parsing) returns at once;
		    // no rows reach the business service, even those that parsed.
		    if(scpReturnCode != 0){
		    	closeResponseContent(scpReturnCode,logicReturnCode,SCPerror.getMessage(scpReturnCode));
		    	return scpReturnCode;
		    }

		    //read the end tag
			getLine();
			
			//check end protocol
			if(!isWellEndedRequest()){
				trace.log("Wrong end request : value =" +getLastString());
				scpReturnCode=3;
				closeResponseContent(scpReturnCode,logicReturnCode,SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}
			
			// processing
			UploadUsageInformation businnessService= new UploadUsageInformation(getAgentID(), getPacketID());
			// set data collected
			businnessService.setUsageOfflineSessions(usageGrantList);
			
			//call the businness service
			boolean serviceOK = businnessService.execute();		
			
			// set return codes
			logicReturnCode = businnessService.getReturnCode();	
			
			if (serviceOK)
				trace.trace("The businness service has been executed with SUCCESS");
			else
				trace.trace("The businness service execution FAILED");
			
			trace.trace("Upload Event executed with scp return code={0} service return code={1}",
				new Object[] { Integer.toString(scpReturnCode), Integer.toString(logicReturnCode) });
			
			closeResponseContent(scpReturnCode,logicReturnCode,SCPerror.getMessage(scpReturnCode));
			
		}catch(Exception e){
			trace.error(e);			
			// Any exception here, including from getAgentID, getPacketID or the business service,
			// yields code 2 with the exception text appended after a slash.
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode,logicReturnCode, SCPerror.getMessage(scpReturnCode)+ "/"+e);
			return scpReturnCode;
		}
				
		trace.exit("doProcess()");
		return scpReturnCode;
	}
	
	
	/**
	 * Process the scp lines in order to fetch all the informations
	 * 
	 * @param grantInfos a list of grantInfos
	 * @return scpProtocol return code
	 */
	private int fetchOfflineInfos(List<UsageCompBO> grantInfos){

		final  String  STARTTABLE = "offline_request"; 
		final  int  NUMBER_OF_ELEMENTS = 6;
		ScpIterator inData = null;
		// Counts only rows with the right token count; it is used for the trace alone.
		int fetched = 0;
		
		int localScpReturnCode;
		
		try {
			
			trace.trace("Starting to fetch table {0}", STARTTABLE);

			//		check start table
			if( getLine()==null && isStartTable(STARTTABLE)){
				
				// Start code; the loop below stops at the first line read after this turns
				// nonzero.
				localScpReturnCode =  0;
				//			while Complex scp lines..
				while( (inData = getComplexLine()) != null 
						&& localScpReturnCode ==  0){
					
					
					if(inData.size()==NUMBER_OF_ELEMENTS){
						
						fetchOfflineInfo(inData, grantInfos);
						
						fetched++;
					} 
					else{
						// getComplexLine is evaluated before the code test, so after a bad row one
						// more line is consumed before the loop stops; inData is then non-null and
						// the end-table check below is skipped.
						localScpReturnCode =  3;
						trace.log("Wrong Data fetching table " + STARTTABLE + ": wrong number of tokens="+inData.size());
					}			
				}
				
				//end table reached
				if(inData == null && !isEndTable(STARTTABLE)) {
					// Reached only when the rows ran out with inData null; the current token must
					// then close "offline_request".
					localScpReturnCode =  3;
					trace.log("Wrong Data fetching table " + STARTTABLE 
							  + ": no end table");
				}
				
			} else { //no start table
				// Covers both a non-null first line and a first tag that is not the table start.
				localScpReturnCode =  3;
				trace.log("Wrong Data fetching table " + STARTTABLE + ": no start table");
			}
			
			trace.data("Number of items fetched={0}", fetched);					
			trace.trace("End of the fetch table {0}", STARTTABLE);
			
		} catch(Exception e){			
			trace.error(e);
			// A NumberFormatException from fetchOfflineInfo lands here, so a row with a
			// non-numeric id or time gives code 2 rather than 3.
			localScpReturnCode =  2;
		}
		
		return localScpReturnCode;
	}
	
	/**
	 * process an iterator filling the several variables with the data
	 * @param inData  an iterator
	 */
	private void fetchOfflineInfo(ScpIterator inData, List<UsageCompBO> grantInfoList){
		
		// Tokens are read in fixed order: logon name, transaction id, start, end, component id,
		// scope id; all but the scope id are trimmed.
		String logonName = inData.next().trim();
		long transactionID = Long.parseLong(inData.next().trim());
		String startTime = inData.next().trim();
		String endTime = inData.next().trim();
		long componentID = Long.parseLong(inData.next().trim());
		String scopeID = inData.next();
		// Taken from the request rather than the row, so every row in one request carries the same
		// agent id.
		long agentID = getAgentID();
				
		// Times arrive as milliseconds since the epoch, so "60000" becomes a Date one minute after
		// it.
		Date correctedStartTime = new Date(Long.parseLong(startTime));
		Date correctedEndTime   = new Date(Long.parseLong(endTime));
		
		//debug trace of the parsed identifiers
		if(trace.isTraceable(8)) {
			// The message is built only when trace level 8 is enabled, avoiding the string work
			// otherwise.
			trace.jdata("fetchOfflineInfo(ScpIterator, List, List)", new StringBuffer("Agent id = ")
																		.append(agentID)
																		.append(" Transaction id =")
																		.append(transactionID)
																		.append(" Component id = ")
																		.append(componentID).toString());
		}
		
				
		UsageCompBO usageComp = new UsageCompBO();
		usageComp.setAgtTransactionOid(transactionID);
		
		usageComp.setComponentOid(componentID);
		
		
		usageComp.setScopeOid(scopeID);
		
		usageComp.setAgentOid(agentID);
		
		usageComp.setStartTime(correctedStartTime);
		
		usageComp.setEndTime(correctedEndTime);
		
		// The object is added before its user name is set below; the later setter still takes
		// effect because the list holds this same object.
		grantInfoList.add(usageComp);
		
		
		//the user name is kept and traced only when user data tracing is enabled
		if(traceUserData){
			usageComp.setUserName(logonName);
			trace.jdata("fetchOfflineInfo()", 	  
						"Received usage agent id={0}, logon name={1}, transaction id={2}, start time={3}, " +
						"end time={4}, component id={5}, scope id={6}", 
						new Object[] {Long.toString(agentID), logonName, Long.toString(transactionID), startTime,
									  endTime, Long.toString(componentID), scopeID});	
		} else {
			usageComp.setUserName(null);
			trace.jdata("fetchOfflineInfo()", 
						"Received usage agent id={0}, transaction id={1}, start time={2}, end time={3}, " +
						"component id={4} scope id={5} ", 
						new Object[] {Long.toString(agentID), Long.toString(transactionID), startTime, endTime, 
									  Long.toString(componentID), scopeID});
		}
	}
}
