/*
 * Runs a full rebuild of the agents parameters cache as an action; an SlmException from the
 * rebuild propagates, and the previous cache stays in place.
 */
package com.ibm.license.mgmt.core.runtime.cache;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action that refreshes the agents parameters cache.
 * 
 */
public class RefreshAgentsParametersCacheAction extends AbstractAction {
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		AgentsParametersCacheManager.refreshCache();
		trace.exit("doAction");
	}
}
