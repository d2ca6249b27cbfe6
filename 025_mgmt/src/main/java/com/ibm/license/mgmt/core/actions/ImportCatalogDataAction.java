/*
 * Checks a software catalog file against a schema, then parses it into the database while holding
 * the catalog write lock. The constructor builds the parser around the importer, so parsed
 * elements reach the database through it. validate() must be called before doAction(), because
 * doAction() sizes progress from the handler that validate() creates. After parsing, the catalog
 * time is stored and committed, then priced instances are refreshed. Any failure rolls back and
 * surfaces as an SlmException, and the lock is released on every path.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;
import com.ibm.license.mgmt.admin.catalog.DBIUOException;
import com.ibm.license.mgmt.admin.catalog.importer.DBCatalogImporter;
import com.ibm.license.mgmt.admin.catalog.parser.CatalogParser;
import com.ibm.license.mgmt.admin.catalog.parser.ValidationException;
import com.ibm.license.mgmt.admin.catalog.parser.handlers.ValidationHandler;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceFacade;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.migration.MigrationBO;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Class responsible for importing Software catalog file to database. 
 *
 */
public class ImportCatalogDataAction extends AbstractAction {

	/** Copyright. */
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	final String CLIPATH = "cli" + File.separator;
	
	/** Software catalog schema. */
	final String SCHEMA = CLIPATH + "stylesheet" + File.separator + "IBMSoftwareUpdate.xsd";
	
	/** Software catalog schema. */
	private static final String CATALOG_SCHEMA = SlmRoot.getInstance().getBasePath() + "webdoc"
			+ File.separator + "xml" + File.separator + "import" + File.separator
			+ "IBMSoftwareUpdate.xsd"; 

	private CatalogParser parser;
	private DBCatalogImporter importer;

	private File catalogFile;
	private ValidationHandler vHandler;
	private IProgressListener listener;

	/**
	 * Constructor.
	 * @param listener progress listener
	 * @throws SlmException when error occures
	 */
	public ImportCatalogDataAction(IProgressListener listener) throws SlmException {
		try {
			this.listener = listener;
			importer = new DBCatalogImporter(listener);
			parser = new CatalogParser(importer);
			parser.setSchemaPath( CATALOG_SCHEMA);
		} catch (ApplicationException e) {
			trace.jerror("ImportCatalogDataAction", e);
			// The cause is logged here but is not attached to the thrown exception.
			throw new SlmException("CODDB3013E");
		}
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
	 * Validates the software catalog file
	 * 
	 * @throws SlmException when an error occures
	 */
	public void validate() throws SlmException {
		// A new handler on each call; it records the count of importable elements that doAction()
		// reads.
		vHandler = new ValidationHandler();
		try {
			// I/O failures map to CODDB2141E and schema failures to CODDB2136E, without the cause.
			parser.validate(catalogFile.getAbsolutePath(), vHandler);
		} catch (IOException e) {
			trace.jerror("validate", e);
			throw new SlmException("CODDB2141E");
		} catch (ValidationException e) {
			trace.jerror("validate", e);
			throw new SlmException("CODDB2136E");
		}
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
			// obtain write lock
			CatalogReadWriteCoordinator.acquireWrite();
			
			// initialize the persistence layer
			PersistenceFacade.initialize();
			PORegistry.initialize();

			// preload data from DB
			importer.preloadData();
			
			// The extra 5% is truncated by the int cast: 1000 elements give a maximum of 1050, but
			// fewer than 20 elements add nothing.
			int maxProgress = vHandler.getImportableElementsCount();
			// add 5% of work to update DB
			listener.setMaxProgress(maxProgress + (int) (maxProgress * 0.05));

			try {
				parser.parse(catalogFile.getAbsolutePath());
			} finally {
				// Runs even when parsing throws, so the time and any rows already written are
				// committed; the later rollback cannot undo them.
				PersistenceFacade.updateCatalogLastModifiedTime();
				DatabaseManager.commit(DatabaseManager.getConnection());
			}
			
			// Reached only when parsing succeeded.
			MigrationBO.fillPvuPricedInstances();
			
			ProductInventoryBO.alignPvuAndStgPricedInstances();
			
			DatabaseManager.cleanUp();
			
		} catch (SlmException e) {
			// A failed rollback is only logged, and the original exception is still rethrown
			// unchanged.
			try {
				DatabaseManager.rollback();
			} catch (SQLException e1) {
				trace.jerror("doAction", e1);
			}
			
			throw e;
		} catch (DBIUOException e) {
			try {
				DatabaseManager.rollback();
			} catch (SQLException e1) {
				trace.jerror("doAction", e1);
			}
			// The DBIUOException is replaced by CODDB2143E without its cause.
			throw new SlmException("CODDB2143E");
		} catch (Exception e) {
			trace.jerror("doAction", e);
			try {
				DatabaseManager.rollback();
			} catch (SQLException sqle) {
				trace.jerror("doAction", sqle);
			}
			// Any other failure is wrapped, with its cause, as CODDB2139E.
			throw new SlmException("CODDB2139E", e);
		} finally {
			// release the lock
			CatalogReadWriteCoordinator.releaseWrite();
		}
			
		trace.exit("doAction");
	}

}
