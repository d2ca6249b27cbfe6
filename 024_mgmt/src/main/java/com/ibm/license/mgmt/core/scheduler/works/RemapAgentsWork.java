package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.UpdateDivisionForAgentsAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is a work that map agents to scan groups
 * given a list of mappings agentID --> Division name (scan group). 
 * After work is done, the list with agent IDs that where not mapped 
 * (because the specified division name didn't match any division) is returned by getResult()
 * 
 */
public class RemapAgentsWork extends AbstractWork {
    
    /** Copyright info. */
    static final String COPYRIGHT = "(C) Copyright Sample Works Ltd 2001,2010. All rights reserved."; //$NON-NLS-1$
	
    /**  
     * The zip file that has the action configuration parameters
     */
    private byte[] compressedXMLcontent;
    
    
    /** Constructor*/
	public RemapAgentsWork() {
	    super("com.ibm.license.mgmt.scheduler.works.RemapAgentsWork");  //$NON-NLS-1$
	}

	/** @see AbstractWork#doWork() */
	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork"); //$NON-NLS-1$
		UpdateDivisionForAgentsAction theAction = new UpdateDivisionForAgentsAction();
		// setCompressedXMLcontent must be called before doWork, otherwise null is passed to the
		// action.
		theAction.setCompressedXMLContent(compressedXMLcontent);
		theAction.execute();
		// The result lists the agent IDs whose division name matched no division.
		setResult(theAction.getNotUpdatedAgentIds());
		trace.exit("doWork"); //$NON-NLS-1$
	}
	
	/**
	 * Stores the array reference as given, without copying it.
	 */
	public void setCompressedXMLcontent(byte[] content) {
	    this.compressedXMLcontent = content;
	}

}
