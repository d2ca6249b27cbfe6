/*
 * Action whose doAction only traces its entry and exit around
 * DAOSlmSystem.enableServiceProvidersFeature. What gets enabled, and when, is decided entirely
 * inside that call.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Turns on the service providers feature (report groups) once a report group is created: sets
 * the control flags and starts the per report group aggregation. Does nothing when the feature
 * is already on.
 */
public class EnableServiceProvidersFeatureAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		DAOSlmSystem.enableServiceProvidersFeature();
		trace.exit("doAction");
	}
}
