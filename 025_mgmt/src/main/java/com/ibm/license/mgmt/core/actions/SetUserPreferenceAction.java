/*
 * Stores one preference for a user: the three setters collect the user ID, key and value, then
 * doAction checks that none is null, traces the failure and throws SlmException if any is, and
 * otherwise passes all three to UserPreferenceBO.insertOrUpdate.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.UserPreferenceBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Persists a user preference.
 */
public class SetUserPreferenceAction extends AbstractAction {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/** input values */
	private String userId;

	private String key;

	private String value;

	@Override
	protected void doAction() throws SlmException {
		tracer.entry("doAction");
		// Each setter must be given a non-null value before doAction runs, but an empty string
		// still passes this check.
		if (this.userId == null || this.key == null || this.value == null) {
			trace.jerror(
					"doAction",
					new Throwable(
							"SetUserPreferenceAction: specified userId or key or value are null"));
			throw new SlmException("CODDB3013E");
		}

		UserPreferenceBO.insertOrUpdate(this.userId, this.key, this.value);
		tracer.exit("doAction");
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Tracer.
	 */
	private static TraceFeeder tracer = new TraceFeeder(
			SetUserPreferenceAction.class);

}
