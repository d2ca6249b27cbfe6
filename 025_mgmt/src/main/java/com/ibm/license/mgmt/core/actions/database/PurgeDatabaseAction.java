package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.admin.event.PurgeEvent;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Validates the chosen date type, logs a purge event, then runs the action selected by purgeType
 * (1 historical, 2 aggregated, 3 raw, 4 discovered systems, 5 unknown software, 6 usage data).
 */
public class PurgeDatabaseAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Type of the purge (what tables should be cleared)
	 */
	private int purgeType;

	/**
	 * Name of the customer
	 */
	private String customerName;

	/**
	 * Date for purging data
	 */
	private Date purgeDate;

	/**
	 * Age for purge (days) .
	 */
	private Integer purgeAge;

	/**
	 * Name of the Division to delete unknown software from
	 */
	private String divisionName;

	/**
	 * AgentId to delete unknown software from
	 */
	private Long agentId;

	/**
	 * Agent Hostname to delete unknown software from - an alternative to
	 * AgentId.
	 */
	private String hostName;

	/**
	 * Force flag passed on to the purge actions.
	 */
	private boolean force = false;

	/**
	 * Constants for date type choice
	 */
	private static final int PURGE_DEFAULT = 0;

	private static final int PURGE_BEFORE_DATE = 1;

	private static final int PURGE_BY_AGE = 2;

	/**
	 * Used only by the unknown software constructor. No date is computed for it, so
	 * selectedPurgeDate stays null.
	 */
	private static final int PURGE_SKIP = 3;

	/**
	 * Date type selected by user
	 */
	private int selectedDateType = 0;

	/**
	 * Date used for purging
	 */
	private Date selectedPurgeDate = null;

	/**
	 * Opens purge manager with the default purge date.
	 * 
	 * @param force
	 *            - force flag passed on to the purge actions
	 */
	public PurgeDatabaseAction(int purgeType, String customerName, boolean force) {
		selectedDateType = PURGE_DEFAULT;
		this.purgeType = purgeType;
		this.customerName = customerName;
		this.force = force;
	}

	/**
	 * Opens purge manager with specified age.
	 * 
	 * @param purgeAge
	 *            Age in days for purging
	 */
	public PurgeDatabaseAction(int purgeType, String customerName,
			int purgeAge, boolean force) {
		selectedDateType = PURGE_BY_AGE;
		this.purgeType = purgeType;
		this.purgeAge = purgeAge;
		this.customerName = customerName;
		this.force = force;
	}

	/**
	 * Opens purge manager with specified date.
	 * 
	 * @param purgeDate
	 *            Date before which data is purged.
	 */
	public PurgeDatabaseAction(int purgeType, String customerName,
			Date purgeDate, boolean force) {
		selectedDateType = PURGE_BEFORE_DATE;
		this.purgeType = purgeType;
		this.purgeDate = purgeDate;
		this.customerName = customerName;
		this.force = force;
	}

	/**
	 * Only division name XOR AgentId XOR hostname should be used.
	 * 
	 * @param divisionName
	 *            the name of the division to delete unknows software from
	 * @param customerName
	 *            the name of the customer
	 * @param agentId
	 *            the agent to delete unknown software from
	 * @param hostname
	 *            the host name of the agent to delete unknown software from
	 */
	public PurgeDatabaseAction(String divisionName, String customerName,
			Long agentId, String hostname) {
		// unknown software purge
		purgeType = 5;
		// Purge type 5 works from division, agent or host name instead of a date, so no date check
		// is made.
		selectedDateType = PURGE_SKIP;

		this.customerName = customerName;
		this.divisionName = divisionName;
		this.agentId = agentId;
		this.hostName = hostname;
	}

	/**
	 * Raw data (3) and usage data (6) take no force flag, and type 5 ignores the date. Any other
	 * type throws CODIF8075E, but only after the purge event has already been logged.
	 */
	private void purge(int purgeType, String customerName, Date date)
			throws SlmException {
		trace.entry("purge");
		switch (purgeType) {
		case 1: { // historical data
			PurgeHistoricalDataAction actionPHD = new PurgeHistoricalDataAction();
			actionPHD.setCustomerName(customerName);
			actionPHD.setDate(date);
			actionPHD.setForce(force);
			actionPHD.executeNoTransaction();
		}
			break;
		case 2: { // aggregated data
			PurgeAggregatedDataAction actionPAD = new PurgeAggregatedDataAction();
			actionPAD.setCustomerName(customerName);
			actionPAD.setDate(date);
			actionPAD.setForce(force);
			actionPAD.executeNoTransaction();
		}
			break;
		case 3: { // raw data
			PurgeRawDataAction actionPRD = new PurgeRawDataAction();
			actionPRD.setCustomerName(customerName);
			actionPRD.setDate(date);
			actionPRD.executeNoTransaction();
		}
			break;
		case 4: { // discovered systems
			PurgeDiscoveredSystemsAction actionPDS = new PurgeDiscoveredSystemsAction();
			actionPDS.setCustomerName(customerName);
			actionPDS.setDate(date);
			actionPDS.setForce(force);
			actionPDS.executeNoTransaction();
		}
			break;
		case 5: { // unknown software
			PurgeUnknowsSoftwareAction actionPUS = new PurgeUnknowsSoftwareAction();
			actionPUS.setCustomerName(customerName);
			actionPUS.setDivisionName(divisionName);
			actionPUS.setAgentId(agentId);
			actionPUS.setHostName(hostName);
			actionPUS.executeNoTransaction();
		}
			break;
		case 6: { // usage data
			PurgeUsageDataAction actionPUD = new PurgeUsageDataAction();
			actionPUD.setDate(date);
			actionPUD.setCustomerName(customerName);
			actionPUD.executeNoTransaction();
		}
			break;
		default: {
			throw new SlmException("CODIF8075E");
		}
		}
		trace.exit("purge");
	}

	/**
	 * Sets selectedPurgeDate from the chosen date type, and throws before any purge if the input
	 * is unusable.
	 */
	private void validate() throws SlmException {
		switch (selectedDateType) {
		case PURGE_DEFAULT:
			// Customer should exist in database here - there could be only
			// one
			// Let default be the date of last report
			CustomerBO cbo = CustomerBO.findByName(customerName);
			if (cbo == null) {
				throw new SlmException("CODIF8034E");
			}
			// usage data purge defaults to the current date
			if (6 != purgeType) {
				IBMReportBO lastSignedReport = IBMReportBO
						.getLastSignedReport(cbo.getOid());

				if (lastSignedReport == null) {
					trace.jlog("validate",
							"No signed reports. Cannot purge database.");
					throw new SlmException("CODIF8036E");
				}

				selectedPurgeDate = lastSignedReport.getPeriodEnd();
			} else {
				selectedPurgeDate = TimeManager.getDate();
			}
			break;
		case PURGE_BEFORE_DATE:
			// A purge date later than the current GMT time is rejected.
			Date now = TimeManager.getGmtCalendar().getTime();
			if (now.before(purgeDate)) {
				throw new SlmException("CODIF8073E");
			}
			selectedPurgeDate = purgeDate;
			break;
		case PURGE_BY_AGE:
			// Age 0 purges up to now. For example, age 30 gives a date 30 days before the current
			// GMT time.
			if (purgeAge.intValue() < 0) {
				throw new SlmException("CODIF8073E");
			}
			Calendar calendar = TimeManager.getGmtCalendar();
			calendar.add(Calendar.DAY_OF_YEAR, -purgeAge.intValue());
			selectedPurgeDate = calendar.getTime();
			break;
		case PURGE_SKIP:
			break;
		default:
			trace.jlog("validate", "Unknown purge type provided");
			throw new SlmException("CODDB3013E");
		}
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// Validation runs first, so a rejected request neither logs an event nor deletes anything.
		validate();

		// Log purge event
		LogHandler.LogFeeder feeder = new LogHandler.LogFeeder();
		feeder.log(new PurgeEvent());
		feeder.flush();

		purge(purgeType, customerName, selectedPurgeDate);
		trace.exit("doAction");
	}

}
