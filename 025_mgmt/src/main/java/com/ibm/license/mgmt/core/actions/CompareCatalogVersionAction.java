package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Action used for comparing currently installed software catalog version with the one
 * just imported.
 */
public class CompareCatalogVersionAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
			"All rights reserved.";
	
	private String versionToBeChecked;
	private String catalogExportTime;
	
	private String currentVersion;
	private String currentCatalogExportTime;
	private String databaseInstanceId;
	private String currentDatabaseInstanceId;
	private String databaseInstanceName;
	private String currentDatabaseInstanceName;
	private String sourceType;
	
	private boolean isNewer;
	private boolean forceSource;
	/**
	 * The pattern carries no zone, so the GMT calendar set below decides how catalogExportTime is
	 * read. Without it the JVM default zone would shift the parsed instant.
	 */
	private static final SimpleDateFormat xmlFormat =
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	static{
		xmlFormat.setCalendar(TimeManager.getGmtCalendar());
	}

	/**
	 * Reads the stored control values and rejects the import if either guard fails. Only then does
	 * it compute isNewer, so isNewer stays false whenever this throws.
	 */
	public void doAction() throws SlmException {
		trace.entry("doAction");

		ControlHandlerBO controlHandler = new ControlHandlerBO();
		currentVersion = controlHandler.getOptValue(
				"DATA_VERSION");
		currentCatalogExportTime = controlHandler.getValue(
				"CATALOG_UPDATE");
		currentDatabaseInstanceId = controlHandler.getOptValue(
				"DATABASE_INSTANCE_ID");
		currentDatabaseInstanceName = controlHandler
				.getOptValue("DATABASE_INSTANCE_NAME");

		boolean isHS = SlmSystem.getInstance().isHSId();

		if (isHS) {
			// Any non-null sourceType is rejected when isHSId is true, even an empty one.
			if (sourceType != null) {
				// we should not be able to import catalog retrieved directly from Internet into HS
				trace
						.jlog("doAction",
								"Cannot import software catalog retrieved from IBM's website directly into TAD4D."
										+ " Catalog should be imported into SwKBT and then into TAD4D.");
				throw new SlmException("CODDB2144E");
			}
		}

		// check if catalog is being imported into the right DB.
		if (!forceSource
				&& currentDatabaseInstanceId != null && currentDatabaseInstanceId
						.length() > 0
				&& !(databaseInstanceId.equals(currentDatabaseInstanceId))) {
			// Reached only when forceSource is false and a non-empty stored instance ID differs
			// from the supplied one. An absent or empty stored ID accepts any import.
			trace.jlog("doAction",
					"Invalid database instance ID in importing file: "
							+ databaseInstanceId);
			// catalog is being imported into wrong database!
			Object[] messageParms = {
					databaseInstanceName
							+ " ("
							+ "DatabaseInstanceId"
							+ " = " + databaseInstanceId + ")",
					currentDatabaseInstanceName
							+ " ("
							+ "DatabaseInstanceId"
							+ " = " + currentDatabaseInstanceId + ")" };
			throw new SlmException("CODDB2142E", messageParms);
		}

		compareVersions();
		trace.exit("doAction");
	}

	private void compareVersions() throws SlmException{
		trace.entry("compareVersions");
		// A version string is required even when the export dates end up being compared.
		if(versionToBeChecked == null){
			throw new SlmException("CODDB2137E");
		}
		try {
			//If the current version is not yet stored in the control record,
			//the export dates of the catalogs are compared instead
			if (currentVersion != null && currentVersion.length()>0){
				// Compared as numbers, so "10" is newer than "9" and equal versions give false.
				// Text that is not a number throws and becomes CODDB2137E below.
				Long newVersion = Long.parseLong(versionToBeChecked);
				Long curVersion = Long.parseLong(currentVersion);
				isNewer = newVersion.longValue() > curVersion.longValue();
			} else {
				if (null ==catalogExportTime){
					//export date not sent
					isNewer=true;
				} else {
					// catalogExportTime must match the GMT pattern, while the stored value is
					// parsed by DB2Utility in its own format.
					Date newDate = xmlFormat.parse(catalogExportTime);
					Date currDate = DB2Utility.parseDate(currentCatalogExportTime);
					if (currDate==null){
						isNewer = true;
					} else {
						// Unlike the numeric path, equal timestamps count as newer here:
						// 2010-01-01T00:00:00.000 against the same stored time gives true.
						isNewer= !currDate.after(newDate);
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure is reported with the same code as a missing version.
			trace.jerror("compareVersions", e);
			throw new SlmException("CODDB2137E");
		}
		trace.exit("compareVersions");
	}


	public boolean isNewer() {
		return isNewer;
	}


	public void setCatalogExportTime(String catalogExportTime) {
		this.catalogExportTime = catalogExportTime;
	}


	public void setVersionToBeChecked(String versionToBeChecked) {
		this.versionToBeChecked = versionToBeChecked;
	}

	/**
	 * @param databaseInstanceId
	 *            the databaseInstanceId to set
	 */
	public void setDatabaseInstanceId(String databaseInstanceId) {
		this.databaseInstanceId = databaseInstanceId;
	}

	/**
	 * @param databaseInstanceName
	 *            the databaseInstanceName to set
	 */
	public void setDatabaseInstanceName(String databaseInstanceName) {
		this.databaseInstanceName = databaseInstanceName;
	}

	/**
	 * @param sourceType
	 *            the sourceType to set
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}


	/**
	 * @param forceSource the forceSource to set
	 */
	public void setForceSource(boolean forceSource) {
		this.forceSource = forceSource;
	}

}
