/*
 * Purges one customer's discovered-system data through PurgeManagerBO using a date and force flag
 * set beforehand, and keeps the per-table deletion counts it returns. This action takes no lock
 * around the purge. After doAction has run, getPurgedTables turns the counts into a bean.
 */
package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PurgedTablesBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PurgeDiscoveredSystemsAction extends AbstractCustomerAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Table name to rows deleted; empty until doAction stores the purge result.
	 */
	Map<String, Integer> numberOfRowsDeleted = new HashMap<String, Integer>();

	private Date date;

	private boolean force;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The date and force setters must be called before the action executes, because their
		// values are read only here.
		numberOfRowsDeleted = PurgeManagerBO.purgeDiscoveredSystems(date, getCustomerId(), force);
		trace.exit("doAction");
	}

	public PurgedTablesBean getPurgedTables() {
		PurgedTablesBean purgedTables = new PurgedTablesBean();
		// Builds parallel arrays in the map's key order, so count i matches table name i. Before
		// doAction runs, both arrays are empty.
		int[] rowsDeleted = new int[numberOfRowsDeleted.keySet().size()];
		String[] tableNames = numberOfRowsDeleted.keySet().toArray(new String[0]);
		for (int i=0; i<tableNames.length; i++) {
			rowsDeleted[i] = numberOfRowsDeleted.get(tableNames[i]);
		}
		purgedTables.setRowsDeleted(rowsDeleted);
		purgedTables.setTableNames(tableNames);
		return purgedTables;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @param force the force to set
	 */
	public void setForce(boolean force) {
		this.force = force;
	}
}
