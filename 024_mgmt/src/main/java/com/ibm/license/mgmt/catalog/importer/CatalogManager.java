/*
 * Imports a catalog XML file in two passes over the same file. The first pass validates it against
 * a schema and counts the importable elements. That count sizes the CatalogImporter, which is
 * built together with the SAX reader, the database session and the handler factory. The second
 * pass streams the file through handlers, starting from the one for the software knowledge base
 * element. process is the entry point and needs setProgressListener called first. Any runtime or
 * import failure rolls back all database work, and importer and database clean-up run on every
 * exit.
 */
package com.ibm.license.mgmt.catalog.importer;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.XmlUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class that represents catalog manager.
 * 
 * 
 */
public class CatalogManager {
  /** Copyright. */
  static final String            COPYRIGHT                = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  /** Field trace. */
  private TraceHandler.TraceFeeder trace                  = new TraceHandler.TraceFeeder(this);
  /** Field DEFAULT_PARSER_NAME. (value is ""org.apache.xerces.parsers.SAXParser"") */
  private static final String    DEFAULT_PARSER_NAME      = "org.apache.xerces.parsers.SAXParser";
  /** Field NAMESPACES_FEATURE_ID. (value is ""http://xml.org/sax/features/namespaces"") */
  private static final String    NAMESPACES_FEATURE_ID    = "http://xml.org/sax/features/namespaces";
  /** Field progressListener. */
  private IProgressListener      progressListener;
  /** Field reader. */
  private XMLReader              reader;
  /** Field importer. */
  private CatalogImporter        importer;
  /** Field snapshotMode. */
  private boolean                snapshotMode             = true;
  /** Field updateTime. */
  private long                   updateTime               = -1l;

  /**
   * Setter for property 'progressListener.<br/>
   * <br/>
   * Set method for 'progressListener'.
   * 
   * @param progressListener Value to set for property 'progressListener'.
   */
  public void setProgressListener(final IProgressListener progressListener) {
    // Must be set before process, which calls setStatus on the listener with no null check.
    this.progressListener = progressListener;
  }

  /**
   * Method process.<br/>
   * <br/>
   * 
   * @param catalogPath - catalog path
   * @param schemaPath - schema path
   * @param snapshotMode - snapshot mode
   * @param updateTime - update time
   * @throws ImportException - import exception
   */
  public void process(final String catalogPath, final String schemaPath, final boolean snapshotMode, final long updateTime) throws ImportException {
    // Kept in fields because initialize, not process, passes them on to the CatalogImporter.
    this.snapshotMode = snapshotMode;
    this.updateTime = updateTime;
    // One start time serves both logged durations, which use integer division into whole seconds,
    // so 2500 ms is logged as 2.
    long startTime = System.currentTimeMillis();
    try {
      // Progress is reported as 50 before validation and 100 once it passes; the second argument
      // is a message key.
      progressListener.setStatus(50, "CODIC0021I");
      // The number of importable elements found while validating is what the importer is later
      // told to expect.
      int validateElementsNumber = validate(catalogPath, schemaPath);
      progressListener.setStatus(100, "CODIC0022I");
      trace.jlog("importCatalog", String
          .format("Catalog validation successful. %d elements is to be processed", validateElementsNumber));
      trace.jlog("importCatalog", String.format("Validation took %d seconds", (System.currentTimeMillis() - startTime) / 1000));
      // Must precede parse, which relies on the reader and the handler factory prepared here.
      initialize(validateElementsNumber);
      trace.jlog("process", String.format("Initialization performed successfully"));
      parse(catalogPath);
      trace.jlog("process", String.format("Catalog import process finished in %d seconds", (System.currentTimeMillis() - startTime) / 1000));
    }
    catch (RuntimeException e) {
      // Rolls back and rethrows the same exception unchanged; the ImportException branch below
      // does the same.
      DatabaseManager.rollbackAll();
      throw e;
    }
    catch (ImportException e) {
      DatabaseManager.rollbackAll();
      throw e;
    }
    finally {
      // importer is still null if validation or reader setup failed before the CatalogImporter was
      // constructed.
      if (importer != null) {
        importer.cleanUp();
      }
      // Runs even when DatabaseManager.initialize was never reached, for example after a
      // validation failure.
      DatabaseManager.cleanUp();
    }
  }

  /**
   * Method validate.<br/>
   * <br/>
   * 
   * @param catalogPath - catalog path
   * @param schemaPath - schema path
   * @return int
   * @throws ImportException - import exception
   */
  private int validate(final String catalogPath, final String schemaPath) throws ImportException {
    // Declared outside the try so the finally block can close it whether validation succeeds or
    // fails.
    BufferedInputStream catalogIs = null;
    try {
      final FileInputStream fis = new FileInputStream(catalogPath);
      catalogIs = new BufferedInputStream(fis);
      CatalogValidator sh = new CatalogValidator();
      // The same validator object is passed twice, so the count read next comes from the object
      // that saw the parse.
      XmlUtil.validate(catalogIs, null, schemaPath, sh, sh);
      return sh.getImportableElementsCount();
    }
    catch (Exception e) {
      // Every failure, including a missing file and a schema violation, surfaces as an
      // ImportException with the original as its cause.
      throw new ImportException("Validation failed", e);
    }
    finally {
      if (catalogIs != null) {
        try {
          catalogIs.close();
        }
        catch (IOException e) {
          // A close failure is only traced, so it does not replace the validation result or the
          // exception already thrown.
          trace.jerror("validate", e);
        }
      }
    }
  }

  /**
   * Method initialize.<br/>
   * <br/>
   * 
   * @param elementsToProcess - elements to process
   * @throws ImportException - import exception
   */
  private void initialize(final int elementsToProcess) throws ImportException {
    try {
      final String parserName = DEFAULT_PARSER_NAME;
      // Creates the Xerces parser by class name and throws SAXException if it cannot be loaded.
      reader = XMLReaderFactory.createXMLReader(parserName);
      reader.setFeature(NAMESPACES_FEATURE_ID, true);
      // do not resolve external entities while parsing the catalog
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (SAXException e) {
      throw new ImportException("Error during initialization", e);
    }
    // Order matters: the importer must exist before the factory is given it, and
    // importer.initialize runs last, after the factory is wired to reader and importer.
    DatabaseManager.initialize();
    importer = new CatalogImporter(progressListener, snapshotMode, updateTime, elementsToProcess);
    ElementHandlerFactory.getInstance().initialize(reader, importer);
    importer.initialize();
  }

  /**
   * Method parse.<br/>
   * <br/>
   * 
   * @param catalogPath - catalog path
   * @throws ImportException - import exception
   */
  private void parse(final String catalogPath) throws ImportException {
    BufferedInputStream catalogIs = null;
    try {
      final FileInputStream fis = new FileInputStream(catalogPath);
      catalogIs = new BufferedInputStream(fis);
      final InputSource catalog = new InputSource(catalogIs);
      // Parsing starts at the handler for the root software knowledge base element.
      final ElementHandler skb = ElementHandlerFactory.getInstance().getHandler(XmlElement.SOFTWARE_KNOWLEDGE_BASE);
      reader.setContentHandler(skb);
      reader.parse(catalog);
    }
    catch (SAXException e) {
      // When an ImportException is carried as the cause of a SAXException, it is unwrapped and
      // rethrown as is rather than wrapped again.
      if (e.getCause() instanceof ImportException) {
        throw (ImportException) e.getCause(); 
      }
      else {
        throw new ImportException("Unknown problem during catalog parsing", e);
      }
    }
    catch (Exception e) {
      // Other failures, such as a missing catalog file, are wrapped with no extra message.
      throw new ImportException(e);
    }
    finally {
      if (catalogIs != null) {
        try {
          catalogIs.close();
        }
        catch (IOException e) {
          trace.jerror("parse", e);
        }
      }
    }
  }
  
}
