/*
 * Action that either excludes the given discovered systems, recording the comment, or includes
 * them again, for the customer of the base action; the exclude flag chooses which business call
 * runs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Excludes discovered systems, given by their IP addresses, from the customer's systems still
 * missing agents, or includes them again.
 */
public class ExcludeSystemsAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * False unless set, so an action whose flag is never set includes the addresses.
	 */
	private boolean exclude;
	private List<String> addresses;
	private String comments;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The comment is recorded only on exclusion; inclusion clears the exclusion.
		if (exclude) {
			// The addresses and the comment are passed as they were set; neither is checked here.
			SystemDiscoveredBO.exclude(addresses, comments, getCustomerId());
		} else {
			SystemDiscoveredBO.include(addresses, getCustomerId());
		}
		trace.exit("doAction");
	}

	/**
	 * @param exclude true to exclude the systems, false to include them
	 */
	public void setExclude(boolean exclude) {
		this.exclude = exclude;
	}

	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
