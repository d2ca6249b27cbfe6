/*
 * Handles one upload request by reading a "products" table of unrecognized software from the
 * request stream, checking the request end marker and handing the rows, with the agent id, to
 * UploadUnknowsSoftware. doProcess drives the reads in protocol order: skip one line, fetch the
 * table, read the agent id, read the end line, then call the business service. Agents on a
 * protocol older than 7.2 get a code 0 response without any table being read. Every exit path
 * closes the response content with the transport and business return codes.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.blaction.UploadUnknowsSoftware;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.util.system.SlmPropertyNames;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadUnknownSoftwareServer extends ServiceSkeleton implements SlmPropertyNames {	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * Reset at the start of each doProcess call, from whether compareVersion ranks the version in
	 * use at or above "7.2".
	 */
	private boolean isAtLeastVersion7_2; 
	
	public UploadUnknownSoftwareServer() {		
		super("24");
	}

	/*
	 * signature type 24
	 * protocols older than 7.2 are not processed
	 * @see com.ibm.license.mgmt.msghandler.core.scp.ServiceSkeleton#doProcess()
	 */
	@Override
	public int doProcess() {
		
		trace.entry("doProcess");
		
		isAtLeastVersion7_2 = ( Version.compareVersion(getVersionInUse(), "7.2")>=0 );
		
		// default everything fine response code
		int scpReturnCode = 0;
		int logicReturnCode = 0;
		try{
			
			//[1] get all table structure
			// we ignore the table begin tag as it provides no info
			getLine();		
			//[1.1] get List of unknown information
			if( isAtLeastVersion7_2 ) {
				// Rows are read until getComplexLine returns null; the getLine that follows must
				// then hold the request end for isWellEndedRequest to pass.
				List<UploadUnknowsSoftware.UnrecognizedPOJO> list = fetchProducts();
					
				//[1.2] get agent id
				long agentId = getAgentID();
						
				//[2] check end protocol is ok
				getLine();
				if(!isWellEndedRequest()){
					trace.log("Wrong end request : value=" +getLastString());
					scpReturnCode=3;
					// A bad end marker returns code 3 before the business service is created, so
					// none of the fetched rows are handed on.
					closeResponseContent(scpReturnCode,logicReturnCode,SCPerror.getMessage(scpReturnCode));
					return scpReturnCode;
				}	
								
				// (2.2) Processing
				UploadUnknowsSoftware businnessService= new UploadUnknowsSoftware();			
				// (2.2.1) Set data collected
				businnessService.setAgentId(agentId);
				businnessService.setUnknownSoftware(list);
		
				//[3] call the businness service
			    boolean execute = businnessService.execute();
		    
		       	if (execute)
		    		trace.jtrace("doProcess()", "The businness service has been executed with SUCCESS");
		  	  	else
		  	  		trace.jtrace("doProcess()", "The businness service execution FAILED");
				
		  	  	// The business code is sent back even when execute returns false, while the
		  	  	// transport code stays 0, so such failures show only in logicReturnCode.
		  	  	logicReturnCode = businnessService.getReturnCode();
			} else {
				trace.jtrace("doProcess()", "No action due to not supported agent protocol version.");
			}
		
			closeResponseContent(scpReturnCode,logicReturnCode,SCPerror.getMessage(scpReturnCode));
		}catch(IOException e){			
			trace.error(e);			
			// Stream read failures map to code 3, and the exception text is appended to the
			// message after a slash.
			scpReturnCode = 3;
			closeResponseContent(scpReturnCode,logicReturnCode, SCPerror.getMessage(scpReturnCode)+ "/"+e);
			return scpReturnCode;
		}
				
		trace.exit("doProcess");
		return 	 scpReturnCode;	
	}	


	/**
	 *  
	 * @return List of unrecognized Software
	 * @throws IOException 
	 */
	private List<UploadUnknowsSoftware.UnrecognizedPOJO> fetchProducts() throws IOException{
		
		ScpIterator line = null;
		final  String  STARTTABLE = "products";
		final  int  NUMBER_OF_ELEMENTS = 4;

		List<UploadUnknowsSoftware.UnrecognizedPOJO> list = new ArrayList<UploadUnknowsSoftware.UnrecognizedPOJO>(); 

		//fetch begin table
		if( getLine()==null && isStartTable(STARTTABLE)){
			while(( line = getComplexLine() )!=null){
				// Rows without exactly four tokens are skipped without any error or trace; a
				// four-token row is read as vendor, name, version, install directory.
				if( NUMBER_OF_ELEMENTS == line.size()){
					
					String vendor = line.next();
					String name = line.next();
					String version = line.next();
					String installDir = line.next();
					
					UploadUnknowsSoftware.UnrecognizedPOJO product = new UploadUnknowsSoftware.UnrecognizedPOJO();
					product.setInstallPath(installDir);
					product.setVendor(vendor);
					product.setPackageName(name);
					product.setPackageVersion(version);
					
					list.add(product);
					
				}
			}
		}
			
		return list;		
	}
}
