package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Action for comparing date of version in importing file and in the system.
 * 
 * After executing this action flag <code>isNewer</code> indicates if date of
 * version in the importing file is newer.
 */
public class CompareCatalogVersionAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String versionToBeChecked;

	private String catalogExportTime;

	/** Current data modification value in database */
	private String currentVersion;

	/** Current catalog value in catalog table */
	private String currentCatalogExportTime;

	/** Database instance id from importing file */
	private String databaseInstanceId;

	/** Current record value in database catalog table */
	private String currentDatabaseInstanceId;

	/** Database instance name from importing file */
	private String databaseInstanceName;

	/** Current database instance name */
	private String currentDatabaseInstanceName;

	/** Source type - server/local file */
	private String sourceType;

	/**
	 * After executing this action this flag indicates if version in importing
	 * file is newer than version recorded in database.
	 */
	private boolean isNewer;

	/**
	 * The pattern has no zone field. The GMT calendar makes every parsed value UTC, matching the
	 * GMT calendars compared in compareVersions.
	 */
	private static final SimpleDateFormat xmlFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");
	static {
		// Catalog source uses UTC time, not local time.
		xmlFormat.setCalendar(TimeManager.getGmtCalendar());
	}

	/** Flag indicates if date of version in importing file should be ignored. */
	private boolean forceSource;

	public void doAction() throws SlmException {
		trace.entry("doAction");

		ControlHandlerBO chbo = new ControlHandlerBO();
		currentVersion = chbo
				.getOptValue("LAST_DATA_MODIFICATION");
		currentCatalogExportTime = chbo.getValue("CATALOG_UPDATE");
		currentDatabaseInstanceId = chbo
				.getOptValue("DATABASE_INSTANCE_ID");
		currentDatabaseInstanceName = chbo
				.getOptValue("DATABASE_INSTANCE_NAME");

		// Any non-null sourceType counts as a non-file source here. It is rejected before any
		// instance or version check.
		if (SlmSystem.getInstance().isHSId() && sourceType != null) {
			// in HS Id we can import catalog only from file
			trace.jlog(
					"doAction",
					"Cannot import software catalog retrieved from IBM's website directly into TAD4D. Catalog should be imported into SwKBT and then into TAD4D.");
			throw new SlmException("CODDB2144E");
		}

		// The instance check is skipped when the source is forced or no instance id is recorded
		// yet. Otherwise a file from another instance is rejected with both names and ids in the
		// message.
		if (!forceSource && currentDatabaseInstanceId != null
				&& currentDatabaseInstanceId.length() > 0
				&& !databaseInstanceId.equals(currentDatabaseInstanceId)) {
			trace.jlog("doAction", "Invalid database instance ID in importing file: "
					+ databaseInstanceId);
			throw new SlmException(
					"CODDB2142E",
					new Object[] {
							databaseInstanceName + " ("
									+ "DatabaseInstanceId"
									+ " = " + databaseInstanceId + ")",
							currentDatabaseInstanceName
									+ " ("
									+ "DatabaseInstanceId"
									+ " = " + currentDatabaseInstanceId + ")" });
		}

		compareVersions();

		trace.exit("doAction");
	}

	private void compareVersions() throws SlmException {
		trace.entry("compareVersions");

		// versionToBeChecked is required even on the path that compares only catalog export times.
		if (versionToBeChecked == null) {
			throw new SlmException("CODDB2137E");
		}

		try {

			// With no recorded data modification date, catalog export times are compared.
			// Otherwise the file version is compared with LAST_DATA_MODIFICATION.
			if (currentVersion == null || currentVersion.length() <= 0) {
				// no data modification date recorded

				if (null == catalogExportTime) {
					// importing catalog locally, we should update catalog
					// because there is no
					// data modification date
					isNewer = true;
				} else {
					// check if catalog is newer
					Date exportTime;
					Date currentCatalogExportTimeDate;

					exportTime = xmlFormat.parse(catalogExportTime);
					currentCatalogExportTimeDate = DB2Utility
							.parseDate(currentCatalogExportTime);

					// No stored catalog update date means any file is considered newer.
					if (currentCatalogExportTimeDate == null) {
						isNewer = true;
					} else {
						// if current catalog was updated before importing file
						// was created
						// version is newer
						isNewer = !currentCatalogExportTimeDate
								.after(exportTime);
					}
				}

			} else {
				Calendar xmlVersionCalendar = TimeManager.getGmtCalendar();
				Date parsedXmlVersion = xmlFormat.parse(versionToBeChecked);
				xmlVersionCalendar.setTime(parsedXmlVersion);

				Calendar currentVersionCalendar = TimeManager
						.getGmtCalendar();
				Date parsedCurrentVersion = DB2Utility
						.parseDate(currentVersion);
				currentVersionCalendar.setTime(parsedCurrentVersion);

				// Strictly before, so an equal version is not newer, unlike the export-time path.
				isNewer = currentVersionCalendar.before(xmlVersionCalendar);
			}

		} catch (Exception e) {
			// Every failure in this block, parse errors included, ends as CODDB2137E, the same
			// code used for a missing version.
			trace.jerror("compareVersions", e);
			throw new SlmException("CODDB2137E");
		}

		trace.exit("compareVersions");
	}

	/**
	 * @return Returns version of the importing catalog is newer then current one
	 *         in the system.
	 */
	public boolean isNewer() {
		// Stays false until doAction has completed the comparison.
		return isNewer;
	}

	/**
	 * @param catalogExportTime The catalogExportTime to set.
	 */
	public void setCatalogExportTime(String catalogExportTime) {
		this.catalogExportTime = catalogExportTime;
	}

	/**
	 * @param versionToBeChecked The version to set.
	 */
	public void setVersionToBeChecked(String versionToBeChecked) {
		this.versionToBeChecked = versionToBeChecked;
	}

	/**
	 * @param databaseInstanceId The databaseInstanceId to set.
	 */
	public void setDatabaseInstanceId(String databaseInstanceId) {
		this.databaseInstanceId = databaseInstanceId;
	}

	/**
	 * @param databaseInstanceName The databaseInstanceName to set.
	 */
	public void setDatabaseInstanceName(String databaseInstanceName) {
		this.databaseInstanceName = databaseInstanceName;
	}

	/**
	 * @param sourceType The sourceType to set.
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @param forceSource The forceSource to set.
	 */
	public void setForceSource(boolean forceSource) {
		this.forceSource = forceSource;
	}
}
