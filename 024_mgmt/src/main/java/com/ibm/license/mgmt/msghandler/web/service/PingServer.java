package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.web.blaction.PingAction;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

/**
 * Server of ping service.
 */
public class PingServer extends ServiceSkeleton {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Constructor: initialized with the service id
	 */
	public PingServer(){
		// The argument is the SCP service id of the ping service.
		super("1");
	}

	/**
	 * <p>This method does ping service. This method:
	 * <ul>
	 * <li>reads from socket;</li>
	 * <li>checks the ending of request;</li>
	 * <li>invokes the proper business logic activity to be performed;</li>
	 * <li>writes back to socket the response based on the business logic response;</li>
	 * <li>closes the response.</li>
	 * </ul>
	 * </p>
	 * @return SCP return code.
	 */	
	@Override
	public int doProcess() {
		int intReplyCode = 0;
		int intServiceRetCode = 0;
		// Agents at protocol 7.2.2 or later get no status line in the reply, only the closing
		// return codes.
		boolean useCatEntityCols = (Version.compareVersion(getVersionInUse(), "7.2.2") >= 0);
		try {
			getLine();
			if (!isWellEndedRequest()){
				//request is not terminated as expected
				//setting error code WRONG_END_OF_REQUEST (3 , see SCPerror class)
				trace.jdebug("doProcess()", "Wrong end request : value {0}", getLastString());
				intReplyCode = 3;
				closeResponseContent(intReplyCode, intServiceRetCode, SCPerror.getMessage(intReplyCode));
				return intReplyCode;				
			}	
			//service
			PingAction action = new PingAction(getAgentID());
			boolean attaModified = action.execute();
			int actionRetCode = action.getReturnCode();
			// On failure the SCP code stays 0, and the action's return code is passed as the
			// service code.
			if (!attaModified) {
				trace.jdebug("doProcess()", "Error in ping service execution...");
				closeResponseContent(intReplyCode, actionRetCode, SCPerror.getMessage(intReplyCode));
				return intReplyCode;
			}

			if (!useCatEntityCols){
				putLine(getStatus());
			}
			//everything went fine
			trace.trace("Ping successfull scperror {0} service error {1}", new Object[]{
					new Integer(intReplyCode), new Integer(intServiceRetCode)});

			closeResponseContent(intReplyCode, intServiceRetCode, SCPerror.getMessage(intReplyCode));
			
		}catch (Exception e) {
			// Any exception is answered with code 2 and the exception text.
			trace.error(e);
			intReplyCode = 2;
			closeResponseContent(intReplyCode, intServiceRetCode, SCPerror.getMessage(intReplyCode) + "/" + e);
		}
		return intReplyCode;
	}	
}
