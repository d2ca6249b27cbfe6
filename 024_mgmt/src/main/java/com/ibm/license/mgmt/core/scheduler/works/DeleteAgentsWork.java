package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.DeleteAgentsAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;

/**
 * Work for deleting Agents.
 */
public class DeleteAgentsWork extends AbstractWork {

	static final String COPYRIGHT =
	    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private int status;
    /**
     * Package-private, unlike the other fields, so classes in this package can set it directly.
     */
    String[] hostnames;
    
    private String customerName;
    
    private DeleteAgentStatusBean[] results = null;

	/**
     * Constructor
     */
    public DeleteAgentsWork() {
        super(AsyncWorkNames.DELETE_AGENTS_WORK);
    }

    /** Agents to be deleted state.
     * @param status allows to filter out which agents should be deleted.
     */
    public void setAgentsStatus(int status) { 
        this.status = status;
    }
    

    /** Hostnames of Agents to delete.
     * @param hostnames 
     */
    public void setHostnames(String[] hostnames) {
        this.hostnames = hostnames;
    }
    
    /** Customer name.
     * @param customerName 
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    /**
     * Null until doWork has completed; the same array is also exposed as the status code params.
     */
    public DeleteAgentStatusBean[] getResluts() {
        return this.results;
    }
    
    /**
     * Method from the AbstractWork class.
     */ 
    public void doWork() throws SlmException {
        DeleteAgentsAction algorithmAction = new DeleteAgentsAction();
        
        algorithmAction.setAgentsStatus(this.status);
        algorithmAction.setHostnameList(this.hostnames);
        
        algorithmAction.setCustomerName(this.customerName);
        
        algorithmAction.execute();

        results = algorithmAction.getDeleteAgentResults();
        
        this.statusCodeParams = results; 
        
        // Clears the status code and sets progress to maxProgress. With the default maxProgress of
        // -1, getProgress then reports -1.
        this.setStatus(maxProgress, null, results);
    }
   
}
