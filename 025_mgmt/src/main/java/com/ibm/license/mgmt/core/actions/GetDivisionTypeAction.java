/*
 * Looks up a division by name or by ID and returns its type through getDivisionType. A name lookup
 * is confined to customer 1. A missing or unloaded division raises CODIF8207E.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Returns the type of division
 *
 */
public class GetDivisionTypeAction extends AbstractAction {
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private long divisionId;
	private String divisionName;
	private int divisionType;
	
	public GetDivisionTypeAction (String name) {
		this.divisionName = name;
	}

	public GetDivisionTypeAction (long divisionId) {
		this.divisionId = divisionId;
	}

	public int getDivisionType() {
		return divisionType;
	}

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		DivisionBO dbo = null;
		// The name constructor leaves divisionId at 0 and the ID constructor leaves the name null,
		// so a non-null name selects the lookup by name.
		if (divisionName != null) {
			// look up by name within customer 1
			dbo = DivisionBO.findByNameCustomer(this.divisionName, 1L);
		} else {
			dbo = DivisionBO.findByDivisionId(divisionId);
		}
		// Treats a missing result and a result that did not load as the same error, so
		// divisionType stays 0 in both cases.
		if (dbo == null || !dbo.isLoaded()) {
			SlmException e = new SlmException("CODIF8207E", new Object[]{});
			trace.jerror("doAction", e);
			throw e;
		} else {
			divisionType = dbo.getType();
		}
		trace.exit("doAction");
	}

}
