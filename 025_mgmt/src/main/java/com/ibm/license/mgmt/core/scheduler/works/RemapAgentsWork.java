/*
 * Hands compressed XML content to UpdateDivisionForAgentsAction and publishes the ids of agents
 * the action did not update as the work result. setCompressedXMLcontent must be called before
 * doWork.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.agent.UpdateDivisionForAgentsAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * Remap Agents work.
 * 
 */
public class RemapAgentsWork extends AbstractWork {

	/** Copyright notice. */
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Passed to the action unchanged; it is null if the setter was never called.
	 */
	private byte[] compressedXMLcontent;

	public RemapAgentsWork() {
		super("com.ibm.license.mgmt.scheduler.works.RemapAgentsWork");
	}

	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");

		UpdateDivisionForAgentsAction action = new UpdateDivisionForAgentsAction();
		action.setCompressedXMLContent(compressedXMLcontent);
		action.execute();
		
		long[] notUpdatedAgents = action.getNotUpdatedAgentIds();
		// The caller reads these ids through the work result.
		setResult(notUpdatedAgents);
		
		trace.exit("doWork");
	}

	public void setCompressedXMLcontent(byte[] compressedXMLcontent) {
		this.compressedXMLcontent = compressedXMLcontent;
	}

}
