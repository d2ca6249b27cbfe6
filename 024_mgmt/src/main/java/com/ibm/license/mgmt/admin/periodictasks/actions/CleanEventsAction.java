/*
 * Runs the periodic cleanup of stored events by calling EventBO.doCleanup between entry and exit
 * traces.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.SQLException;

/**
 * Deletes old Events (logs data in the database).
 */
public class CleanEventsAction extends AbstractAction {
		
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		try {
			EventBO.doCleanup();
		} catch (SQLException e) {
			// An SQLException from the cleanup is only traced, not rethrown, so doAction still
			// returns normally and reaches the exit trace.
			trace.error(e);
		}
		
		trace.exit("doAction");
	}
	
}
