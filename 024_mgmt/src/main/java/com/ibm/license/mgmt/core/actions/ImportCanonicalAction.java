package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.migration.MigrationBO;
import com.ibm.license.mgmt.catalog.importer.CatalogManager;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;

/**
 * Imports a software catalog file into the database under the catalog write lock. It then keeps a
 * zipped copy of the imported file as the current catalog file.
 */
public class ImportCanonicalAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
			+ "rights reserved.";

	/**
	 * Paths are built once, at class load, from the base path. The base path is joined without a
	 * separator, so it must end with one.
	 */
	private static final String CATALOG_SCHEMA = SlmRoot.getInstance()
			.getBasePath()
			+ "webdoc"
			+ File.separator
			+ "xml"
			+ File.separator
			+ "import"
			+ File.separator + "SwKBTCanonicalExchangeFormat.xsd";

	private static final String CATALOG_FILE = SlmRoot.getInstance()
			.getBasePath()
			+ "catalog" + File.separator + "SoftwareCatalog.zip";

	/**
	 * This suffix names the copy of the previous catalog file, which is kept while the new one is
	 * written.
	 */
	private static final String BACKUPED_CATALOG_FILE_SUFFIX = ".old";

	/**
	 * the catalog importer
	 */
	private CatalogManager importer;

	/**
	 * Flag used to indicate that the external software catalog is a snapshot of
	 * the software catalog
	 */
	private boolean snapshotMode;

	/**
	 * The catalog file to be imported. It may be a new catalog file or a
	 * delta-catalog file
	 */
	private File catalogFile;

	/**
	 * Constructor
	 * 
	 * @throws <code>SlmException</code>
	 *             if import was not started successfully
	 */
	public ImportCanonicalAction(IProgressListener progressListener)
			throws SlmException {
		// Snapshot mode is the default, so callers importing a delta file must set it to false.
		this.snapshotMode = true;
		this.importer = new CatalogManager();
		this.importer.setProgressListener(progressListener);
	}

	/**
	 * Sets the zip file of the software catalog.
	 * 
	 * @param catalogFile
	 *            file containing the software catalog updates
	 * 
	 * @throws SlmException
	 *             if import was not started successfully
	 */
	public void setSoftwareCatalog(File catalogFile) throws SlmException {
		this.catalogFile = catalogFile;
	}

	/**
	 * Sets the snapshot mode flag. This is used to indicate whether the
	 * external file is a snapshot of a software catalog or is a delta file.
	 * 
	 * @param snapshotMode
	 *            flag used to indicate the mode of the import action
	 */
	public void setSnapshotMode(boolean snapshotMode) {
		this.snapshotMode = snapshotMode;
	}

	/**
	 * Import the specified zip file to external software catalog database. This
	 * method saves a backup copy of the old software catalog file and removes
	 * the old file in order to import directly from file system the new
	 * software catalog file (requested by user). At the end (if everything
	 * works fine) delete the old catalog file, but if a problem occurs bring
	 * back the old software catalog file.
	 * 
	 * @throws <code>SlmException</code>
	 *             if the import of catalog failed
	 */
	public void doAction() throws SlmException {
		trace.entry("doAction");

		try {
			/*
			 * Acquire write permit after this no other thread may read or write
			 * product data
			 */
			CatalogReadWriteCoordinator.acquireWrite();
			// The whole import, including the file save, runs while other readers and writers are
			// held off. The permit is released even when the import fails.
			importCatalog();
		} finally {
			/*
			 * Release write permit - unlocking swCatalogUpdater data shared for
			 * reading use
			 */
			CatalogReadWriteCoordinator.releaseWrite();
		}
		trace.exit("doAction");
	}

	/**
	 * Import the specified zip file to external software catalog database. This
	 * method saves a backup copy of the old software catalog file and removes
	 * the old file in order to import directly from file system the new
	 * software catalog file (requested by user). At the end (if everything
	 * works fine) delete the old catalog file, but if a problem occurs bring
	 * back the old software catalog file.
	 * 
	 * @throws <code>SlmException</code>
	 *             if the import of catalog failed
	 */
	private void importCatalog() throws SlmException {
		try {
			// First delete the backuped software catalog file if any
			this.deleteBackupedCatalogFile();

			// Get current update number of the software catalog
			ControlHandlerBO controlHandler = new ControlHandlerBO();
			// The stored value is text; for example, "41" gives 42. A non-numeric value fails the
			// import before the catalog is processed.
			long newUpdateNumber = Long.parseLong(controlHandler
					.getValue("CATALOG_UPDATE_SEQ_NUMBER")) + 1;
			// Then import the new updated software catalog
			this.importer.process(this.catalogFile.getAbsolutePath(), CATALOG_SCHEMA,
					this.snapshotMode, newUpdateNumber);

			// Set the new update number if update succeeded
			controlHandler.setValue("CATALOG_UPDATE_SEQ_NUMBER",
					newUpdateNumber + "");
			// Set the last modified time of the catalog tables
			controlHandler.setDateTimeValue("CATALOG_LAST_MODIFIED",
					TimeManager.getDate());

			// Check if the new catalog contains PVU priced instances
			MigrationBO.fillPvuPricedInstances();
			ProductInventoryBO.alignPvuAndStgPricedInstances();

			// Save catalog file
			this.saveCatalogFile();
		} catch (Exception e) {
			// Every failure reaches the caller wrapped as CODDB2139E, including the file-save
			// error CODDB3013E and runtime errors. The new sequence number and last-modified time
			// are already stored by then and are not undone here.
			throw new SlmException("CODDB2139E", e);
		}
	}

	private void deleteBackupedCatalogFile() throws SlmException {
		// Check if backuped catalog file exists: the catalog file
		// with extension .old
		File oldFile = new File(CATALOG_FILE
				+ BACKUPED_CATALOG_FILE_SUFFIX);
		// Removes a .old copy left by an earlier run, so the backup rename in saveCatalogFile can
		// use that name.
		if (oldFile.exists()) {
			FileUtils.deleteFile(oldFile);
		}
	}

	private void saveCatalogFile() throws SlmException {
		File targetFile = new File(CATALOG_FILE);
		// Backup software catalog File
		File oldCatalogFile = null;
		// With no previous catalog file, oldCatalogFile names a file that does not exist, so the
		// delete and restore steps below are skipped.
		if (targetFile.exists()) {
			oldCatalogFile = FileUtils.renameFile(targetFile, CATALOG_FILE
					+ BACKUPED_CATALOG_FILE_SUFFIX);
		} else {
			oldCatalogFile = new File(CATALOG_FILE
					+ BACKUPED_CATALOG_FILE_SUFFIX);
		}

		try {
			// Save new catalog file
			ZipUtility zipUtility = new ZipUtility();
			// The imported file is zipped into the fixed catalog path, which the rename above has
			// left free.
			zipUtility.zip(this.catalogFile, new File(CATALOG_FILE));

			// Old software catalog file is removed here
			if (oldCatalogFile.exists()) {
				FileUtils.deleteFile(oldCatalogFile);
			}
		} catch (Exception eIOEx) {
			SlmException dbFilesException = null;
			trace.jlog("saveCatalogFile",
					"There was an error during saving new catalog file");
			trace.jerror("saveCatalogFile", eIOEx);
			if (oldCatalogFile.exists()) {
				try {
					// A failed restore is only traced. The save error is still the one thrown.
					FileUtils.renameFile(oldCatalogFile, CATALOG_FILE);
				} catch (SlmException e1) {
					dbFilesException = e1;
					trace.jlog("saveCatalogFile",
							"There was an error during restoring the old catalog file");
					trace.jerror("saveCatalogFile", dbFilesException);
				}
			} else {
				trace.jlog("saveCatalogFile",
						"The old catalog file does not exist");
			}
			// Anyway throw exception of import
			throw new SlmException("CODDB3013E", eIOEx);
		}
	}
}
