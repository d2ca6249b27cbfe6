package com.ibm.license.mgmt.core.actions.stgtier;

import com.ibm.license.mgmt.bl.TierBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This class contains the logic to be executed for retrieving
 * the tier table version
 */

public class GetTierTableVersionAction extends AbstractAction {

	public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private Date tierTableVersion;
	
	/**
	 * Returns null until doAction has run.
	 */
	public Date getTierTableVersion() {
		return tierTableVersion;
	}
	
	/**
     * The method retrieves the tier table version
     * @throws SlmException if an exception occurs
     */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// The result is kept in a field so that it can be read through getTierTableVersion after
		// the action has executed.
		tierTableVersion = TierBO.getTierTableVersion();
		
		trace.exit("doAction");
	}
}
