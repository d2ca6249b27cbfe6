/*
 * Imports a software catalog XML file into the database. The constructor wires a parser to a
 * database importer, setSoftwareCatalog supplies the file, validate checks it against the schema,
 * and doAction parses and stores it. Calls must come in that order, because doAction reads the
 * importable-element count from the handler that validate creates. doAction holds the catalog
 * write lock for the whole import, commits the parsed data and then refreshes priced-instance
 * data. Errors lead to a rollback and are raised as an SlmException.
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
 * This action is responsible of importing catalog data from the ibm software
 * catalog xml and storing it in the database.
 */
public class ImportCatalogDataAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private CatalogParser parser;
    private DBCatalogImporter importer;
    private ValidationHandler vHandler;
    private File catalogFile;

    private IProgressListener listener;

    final String CLIPATH = "cli" + File.separator;
    final String SCHEMA = CLIPATH + "stylesheet" + File.separator
            + "IBMSoftwareUpdate.xsd";
    /**
     * The schema path is resolved once, when the class loads, under the installation base path
     * from SlmRoot.
     */
    private static final String CATALOG_SCHEMA = SlmRoot.getInstance()
            .getBasePath()
            + "webdoc" + File.separator + "xml" + File.separator
            + "import" + File.separator + "IBMSoftwareUpdate.xsd";

    /**
     * Constructs an ImportCatalogDataAction
     * 
     * @param listener
     *            the listener that acts as feedback
     * 
     * @throws SlmException
     *             if the importer and/or parser construction fails.
     */
    public ImportCatalogDataAction(IProgressListener listener)
            throws SlmException
    {
        super();
        try
        {
            this.listener = listener;
            // The importer reports to the listener, and the parser is built around the importer,
            // so the importer must be created first.
            importer = new DBCatalogImporter(listener);
            parser = new CatalogParser(importer);
            parser.setSchemaPath(CATALOG_SCHEMA);
        }
        catch (ApplicationException e)
        {
            // A construction failure is traced and rethrown under the single message code
            // CODDB3013E.
            trace.jerror("ImportCatalogDataAction", e);
            throw new SlmException("CODDB3013E");
        }
    }

    /**
     * Sets the catalog file to be imported
     * 
     * @param catalogFile
     *            the catalog file to set
     */
    public void setSoftwareCatalog(File catalogFile)
            throws SlmException
    {
        this.catalogFile = catalogFile;
    }

    /**
     * A public method to validate the catalog
     * 
     * @throws SlmException
     *             if a validation error or I/O exception is occurred
     */
    public void validate()
            throws SlmException
    {
        // Each call creates a fresh handler, and doAction later reads its importable-element
        // count, so validate must run before doAction.
        vHandler = new ValidationHandler();
        try
        {
            // setSoftwareCatalog must have been called first, because the file is read by its
            // absolute path.
            parser.validate(catalogFile.getAbsolutePath(), vHandler);
        }
        catch (IOException e)
        {
            trace.jerror("validate", e);
            throw new SlmException("CODDB2141E");
        }
        catch (ValidationException e)
        {
            trace.jerror("validate", e);
            throw new SlmException("CODDB2136E");
        }
    }

    /**
     * Import the catalog
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     * @throws SlmException
     *             in the case of any error!
     */
    @Override
    public void doAction()
            throws SlmException
    {
        final String methodName = "doAction";
        trace.entry(methodName);
        try
        {
            // The write lock covers the whole import and is released in the finally block whatever
            // the outcome.
            CatalogReadWriteCoordinator.acquireWrite();

            PersistenceFacade.initialize();
            PORegistry.initialize();

            importer.preloadData();
            
            int importableElementsCount = vHandler.getImportableElementsCount();
            
            // For example, 200 elements give a maximum of 200 + 10 = 210, while for 10 elements
            // the 0.5 is truncated and the maximum stays 10.
            listener.setMaxProgress(importableElementsCount + (int)(importableElementsCount*0.05));
            
            try
            {
                parser.parse(catalogFile.getAbsolutePath());
            }
            finally
            {
                // The timestamp update and the commit run whether parsing succeeds or throws, so
                // rows written before a failure are committed before the outer handlers run.
                PersistenceFacade.updateCatalogLastModifiedTime();
                DatabaseManager.commit(DatabaseManager.getConnection());
            }
            
            // These steps are reached only after a successful parse and commit, and they fill and
            // align the PVU and Stg priced instances against the new catalog.
            MigrationBO.fillPvuPricedInstances();
            ProductInventoryBO.alignPvuAndStgPricedInstances();
            
            DatabaseManager.cleanUp();
        }
        catch (SlmException slme)
        {
            // Application errors keep their own code, and a rollback failure is only traced so
            // that the original exception still propagates.
            try
            {
                DatabaseManager.rollback();
            }
            catch (SQLException sqle1)
            {
                trace.jerror(methodName, sqle1);
            }
            throw slme;
        }
        catch (DBIUOException e)
        {
            try
            {
                DatabaseManager.rollback();
            }
            catch (SQLException sqle2)
            {
                trace.jerror(methodName, sqle2);
            }
            // Database errors raised during the import are reported as CODDB2143E.
            throw new SlmException("CODDB2143E");
        }
        catch (Exception e)
        {
            // Any other exception, unchecked ones included, is traced and wrapped in CODDB2139E
            // together with its cause.
            trace.jerror(methodName, e);
            try
            {
                DatabaseManager.rollback();
            }
            catch (SQLException sqle)
            {
                trace.jerror(methodName, sqle);
            }
            throw new SlmException("CODDB2139E", e);
        }
        finally
        {
            CatalogReadWriteCoordinator.releaseWrite();
        }
        // The exit is traced only on success, because every error path throws.
        trace.exit(methodName);
    }

}
