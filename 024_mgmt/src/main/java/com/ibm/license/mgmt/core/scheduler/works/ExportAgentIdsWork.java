/*
 * Exports agent IDs as a scheduled work. doWork passes the per-file agent count and the customer
 * name to an ExportAgentIDAction, executes it and keeps the zipped bytes it returns.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.ExportAgentIDAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work for exporting Agent IDs.
 * Result is stored as the zipped output of the export action.
 */
public class ExportAgentIdsWork extends AbstractWork {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Kept apart from AbstractWork's private result field, though doWork stores the same array in
     * both. getXMLContent and getResult therefore return one object, or null before a successful
     * run.
     */
    private byte[] result;
    
    private String customerName;
    
    /**
     * Stays 0 unless setNoAgentsPerFile is called before run.
     */
    private int noAgentsPerFile;
     
    public ExportAgentIdsWork() {
        super(AsyncWorkNames.EXPORT_AGENT_IDS_WORK);
    }

    public void doWork() throws SlmException {
        trace.entry("doWork");

        ExportAgentIDAction algorithmAction = new ExportAgentIDAction();
        
        algorithmAction.setNumberOfAgentsPerFile(this.noAgentsPerFile);
        algorithmAction.setCustomerName(this.customerName);
        algorithmAction.execute();

        result = algorithmAction.getZippedOutput();
        setResult(result);
        
        trace.exit("doWork");        
    }

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setNoAgentsPerFile(int noAgentsPerFile) {
		this.noAgentsPerFile = noAgentsPerFile;
	}
    
	public byte[] getXMLContent() {
		return result;
	}     
}
