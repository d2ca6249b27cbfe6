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
 * Class responsible for importing Software catalog file in Canonical format to database. 
 *
 */
public class ImportCanonicalAction extends AbstractAction {

	/** Copyright. */
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/** Software catalog schema. */
	private static final String CATALOG_SCHEMA = SlmRoot.getInstance().getBasePath() + "webdoc"
			+ File.separator + "xml" + File.separator + "import" + File.separator
			+ "SwKBTCanonicalExchangeFormat.xsd";
	
	/** Software catalog file. */
	private static final String CATALOG_FILE = SlmRoot.getInstance().getBasePath() + "catalog"
			+ File.separator + "SoftwareCatalog.zip";

	/** Old catalog file name suffix. */
	private static final String BACKUPED_CATALOG_FILE_SUFFIX = ".old";
	
	private CatalogManager importer;

	private File catalogFile;

	/**
	 * True means snapshot mode and false means update mode. It is passed unchanged to the catalog
	 * manager.
	 */
	private boolean snapshotMode = true;


	/**
	 * Constructor.
	 * 
	 * @param listener progress listener
	 * @throws SlmException when error occures
	 */
	public ImportCanonicalAction(IProgressListener listener) throws SlmException {
		this.importer = new CatalogManager();
		this.importer.setProgressListener(listener);
	}

	/**
	 * Sets the software catalog file.
	 * 
	 * @param catalogFile the software catalog file
	 */
	public void setSoftwareCatalog(File catalogFile) throws SlmException {
		this.catalogFile = catalogFile;
	}
	
	/**
	 * Sets snapshot mode.
	 * {@code true} - snapshot mode (default).
	 * {@code false} - update mode.
	 * 
	 * @param snapshotMode snapshot mode.
	 */	
	public void setSnapshotMode(boolean snapshotMode) {
		this.snapshotMode = snapshotMode;
	}
	
	/**
	 * Controller method for importing software catalog file
	 * 
	 * <p>{@inheritDoc}
	 */
	@Override
	public void doAction() throws SlmException {
		trace.entry("doAction");
		try {
			// The write lock covers the database import and the file swap. The finally block
			// releases it even when the import throws.
			CatalogReadWriteCoordinator.acquireWrite();
			
			importCatalog();
		} finally {
			CatalogReadWriteCoordinator.releaseWrite();
		}	

		trace.exit("doAction");
	}

	/**
	 * Imports catalog file
	 * 
	 * @throws SlmException when an error occures
	 */
	private void importCatalog() throws SlmException {
		try {
			// Any leftover backup is removed first, so saveCatalogFile can rename the current
			// catalog to the ".old" name.
			deleteBackupedCatalogFile();
			
			// the new update sequence number is the stored one + 1
			ControlHandlerBO handler = new ControlHandlerBO();
			String updateTimeString = handler.getValue("CATALOG_UPDATE_SEQ_NUMBER");
			// A missing or non-numeric stored value makes parseLong throw. The catch below reports
			// that as CODDB2139E. For example, a stored "41" gives 42.
			long updateTime = Long.parseLong(updateTimeString) + 1; 
			
			importer.process(catalogFile.getAbsolutePath(), CATALOG_SCHEMA, snapshotMode, updateTime);
			
			// add CATALOG_UPDATE_SEQ_NUMBER and CATALOG_LAST_MODIFIED to control table
			handler.setValue("CATALOG_UPDATE_SEQ_NUMBER", "" + updateTime); 
			// The new sequence number is stored only after process returns, so a failed import
			// does not use up a number.
			handler.setDateTimeValue("CATALOG_LAST_MODIFIED", TimeManager.getDate());
			
			// Priced instances are filled and then aligned. This happens only after the catalog
			// data is in the database.
			MigrationBO.fillPvuPricedInstances();
			
			ProductInventoryBO.alignPvuAndStgPricedInstances();
			
			// The catalog file is replaced last, only after all database steps have succeeded.
			saveCatalogFile();
		} catch (Exception e) {
			// Every failure, including CODDB3013E from saveCatalogFile, ends up wrapped in
			// CODDB2139E.
			throw new SlmException("CODDB2139E", e);
		}
	}
	
	/**
	 * Deletes old copy of software catalog file saved with name
	 * CATALOG_FILE + ".old"
	 * <p>If it is not possible to delete file throws SLM Exception.
	 * If old catalog file doesn't exist this method do nothing at all.
	 * 
	 * @throws SlmException could be thrown if unrecoverable error occurred
	 */
	private void deleteBackupedCatalogFile() throws SlmException {
		File oldFile = new File(CATALOG_FILE + BACKUPED_CATALOG_FILE_SUFFIX);
		if (oldFile.exists()) {
			FileUtils.deleteFile(oldFile);
		}
	}
	
	/**
	 * Saves Software Catalog File in default location.
	 * 
	 * @throws SlmException could be thrown if unrecoverable error occurred
	 */
	private void saveCatalogFile() throws SlmException {
		//mark old file as backup
		File oldFile = new File(CATALOG_FILE);
		if (oldFile.exists()) {
			// The current catalog is kept as ".old" so it can be restored if zipping the new one
			// fails.
			oldFile = FileUtils.renameFile(oldFile, CATALOG_FILE + BACKUPED_CATALOG_FILE_SUFFIX);
		} else {
			// With no current catalog, this path was already cleared by deleteBackupedCatalogFile,
			// so the exists checks below find nothing.
			oldFile = new File(CATALOG_FILE + BACKUPED_CATALOG_FILE_SUFFIX);
		}
		
		try {
			//save new catalog file
			new ZipUtility().zip(catalogFile, new File(CATALOG_FILE));
			
			// new catalog was saved properly delete backup old catalog file
			if (oldFile.exists()) {
				// The backup is dropped only after the new zip has been written.
				FileUtils.deleteFile(oldFile);
			}
		} catch (Exception e) {
			//there was an error - try to restore old catalog
			trace.jlog("saveCatalogFile", "There was an error during saving new catalog file");
			trace.jerror("saveCatalogFile", e);
			if (oldFile.exists()) {
				try {
					// A failed restore is only logged. The original failure is still thrown as
					// CODDB3013E.
					FileUtils.renameFile(oldFile, CATALOG_FILE);
				} catch (SlmException slme) {
					//a failed restore is only logged
					trace.jlog("saveCatalogFile", "There was an error during restoring the old catalog file");
					trace.jerror("saveCatalogFile", slme);
				}
			} else {
				trace.jlog("saveCatalogFile", "The old catalog file does not exist");
			}
			//some error with saving new catalog file occurred
			throw new SlmException("CODDB3013E", e);
		}
	}	
	
}
