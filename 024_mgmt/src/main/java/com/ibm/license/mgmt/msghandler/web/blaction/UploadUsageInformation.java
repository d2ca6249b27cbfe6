package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.UsageCompBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * 
 *  Business logic for uploading usage information
 */

public class UploadUsageInformation extends ServiceNoDataloss {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /** Usage components list. */
	private List<UsageCompBO> usageOfflineSessions = null;
    
	/**
	 * Constructor.
	 */
	public UploadUsageInformation(long agentOid, long messageSendTime) {
		// agentOid is only passed to the superclass, since this class does no agent lookups of its
		// own.
		super(agentOid, 7, messageSendTime);		
	}
	
    /**
     * Executes upload Usage Information service logic.
     * 
     * @return true
     */
	public boolean executeNoDatalossService() throws SlmException {
		trace.entry("executeNoDataLossService()");
		
		/*
		 *  The offline sessions and its components will be processed and stored into DB.
		 */
        if (usageOfflineSessions != null && !usageOfflineSessions.isEmpty()) {
        	// A null or empty list inserts nothing. The method still logs and returns true.
        	UsageCompBO.insertAll(usageOfflineSessions);
        }
		trace.jtrace("executeNoDataLossService","Offline sessions processed");

        return true;
    }

	/**
     * Sets the list of offline usage components. 
	 * @param l - The list of offline usage information components. 
	 */
    public void setUsageOfflineSessions(final List<UsageCompBO> l) {
        this.usageOfflineSessions = l;
    }
    
}
