/*
 * Reads catalog XML through one SAX reader that is built once in the constructor and reused for
 * both parsing and validation. The reader is a Xerces SAXParser with namespaces on and external
 * entities off, wrapped by two NormalizationFilters and an InheritanceFilter. Events therefore
 * flow from the parser through the first filter, the second filter and the inheritance filter to
 * the content handler. parse switches validation off and installs a Catalog root handler wired to
 * the importer, so catalog elements turn into ICatalogImporter calls. validate switches schema
 * validation on with the stored schema path. Because the reader and its settings are shared, each
 * call sets validation again before reading.
 */
package com.ibm.license.mgmt.admin.catalog.parser;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;
import com.ibm.license.mgmt.admin.catalog.DBIUOException;
import com.ibm.license.mgmt.admin.catalog.importer.ICatalogImporter;
import com.ibm.license.mgmt.admin.catalog.parser.filters.InheritanceFilter;
import com.ibm.license.mgmt.admin.catalog.parser.filters.NormalizationFilter;
import com.ibm.license.mgmt.admin.catalog.parser.handlers.ElementErrorHandler;
import com.ibm.license.mgmt.admin.catalog.parser.handlers.ElementHandler;
import com.ibm.license.mgmt.admin.catalog.parser.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.admin.catalog.parser.handlers.UnknownHandlerException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CatalogParser 
{
  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
  
  private final static String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";  
  private final static String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
  private final static String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
  private final static String SCHEMA_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
  /**
   * This property names a schema for documents without a target namespace; validate fills it from
   * schemaPath.
   */
  private final static String SCHEMA_PROPERTY_ID = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
  private final static String EXTERNAL_GENERAL_ENTITIES_FEATURE_ID = "http://xml.org/sax/features/external-general-entities";
  private final static String EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID = "http://xml.org/sax/features/external-parameter-entities";
  private final static String ROOT_HANDLER_NAME = "Catalog";
  
  private String schemaPath;
  private XMLReader reader = null;
  private ElementHandler handler = null;
  private ICatalogImporter importer = null;
  
  public CatalogParser(ICatalogImporter importer) throws ApplicationException
  {
    this.importer = importer;
    try
    {
      this.createReader();
    }
    catch (SAXException ex)
    {
      trace.jerror("CatalogParser", ex);
      throw new ApplicationException("Unable to create the reader", ex);
    }
  }

  /**
   * Must be set before validate, which hands the stored path to the reader as is.
   */
  public void setSchemaPath(String path)
  {
    this.schemaPath = path;
  }
  
  public void parse(String filename) 
    throws DBIUOException, ParsingException, IOException
  {
    FileInputStream is = null;
    InputStream bis = null;
    try 
    {
      is = new FileInputStream(filename);
      bis = new BufferedInputStream(is);
      parse(bis);
    }
    finally
    {
      // Closing the buffered stream also closes the file stream beneath it. The null check covers
      // a file that failed to open, in which case neither stream exists.
      if (is != null)
      {
        bis.close();
      }
    }
  }
  
  public void parse(InputStream is) 
    throws DBIUOException, ParsingException, IOException
  {
    try
    {
      //Set validation off
      this.setValidation(false);
      // Validation is turned off first because an earlier validate call leaves it on in the shared
      // reader. A new root handler is created for each parse and given the importer that receives
      // the parsed elements.
      handler = ElementHandlerFactory.createRootHandler(ROOT_HANDLER_NAME, 
          this.reader);
      handler.setImporter(importer);
      reader.setContentHandler(handler);
      reader.setErrorHandler(new ElementErrorHandler());
      InputSource isource = new InputSource(is);
      reader.parse(isource);
    }
    catch (UnknownHandlerException ex)
    {
      throw new ParsingException("Unable to create a valid handler.", ex);
    }
    catch (SAXException ex)
    {
      handleSAXException(ex);
    }
  }
  
  public void validate(String filename, ContentHandler handler) 
    throws ValidationException, IOException
  {
    trace.entry("validate");
    FileInputStream is = null;
    InputStream bis = null;
    try 
    {
      is = new FileInputStream(filename);
      bis = new BufferedInputStream(is);
      validate(bis, handler);
    }
    finally
    {
      if (is != null)
      {
        bis.close();
      }
    }
    trace.exit("validate");
  }
  
  public void validate(InputStream is, 
      ContentHandler cHandler) throws ValidationException, IOException
  {
    trace.entry("validate");
    try
    {
      //Set validation on
      this.setValidation(true);
      
      //Set the schema path
      reader.setProperty(SCHEMA_PROPERTY_ID, this.schemaPath);
      
      //Set the content handler
      if (cHandler != null)
      {
        // When no handler is given, the reader keeps whichever content handler it had last, for
        // example the root handler of an earlier parse.
        reader.setContentHandler(cHandler);
      }
      reader.setErrorHandler(new ElementErrorHandler());
      InputSource isource = new InputSource(is);
      reader.parse(isource);
    }
    catch (SAXException ex)
    {
      throw new ValidationException("Error occurred during validation.", ex);
    }
    trace.exit("validate");
  }

  /**
   * @return Returns the reader.
   */
  public XMLReader getReader() 
  {
    return this.reader;
  }
  /**
   * @return Returns the handler.
   */
  public ElementHandler getHandler() 
  {
    return this.handler;
  }
  /**
   * @return Returns the importer.
   */
  public ICatalogImporter getImporter() 
  {
    return this.importer;
  }
  
  private void setValidation(boolean value) throws SAXException
  {
    try
    {
      // The schema and the general validation features are switched together, so parse and
      // validate each leave both in the same state.
      this.reader.setFeature(SCHEMA_FEATURE_ID, value);
      this.reader.setFeature(VALIDATION_FEATURE_ID, value);
    }
    catch (SAXException ex)
    {
      throw new SAXException("Unable to " + (value ? "enable" : "disable") + 
          " validation feature", ex);
    }
  }
  
  private void createReader() throws SAXException
  {
    try 
    {
      //Create a non-validating reader
      this.reader = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
      this.reader.setFeature(NAMESPACES_FEATURE_ID, true);
      //Do not resolve external entities
      this.reader.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE_ID, false);
      this.reader.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE_ID, false);
      
      //Add normalization filter
      NormalizationFilter f = new NormalizationFilter(this.reader);
      // addElement returns the filter, so calls chain. This first filter normalizes Component and
      // CVersion, and the second normalizes Product, Version and Release.
      f.addElement("Component").addElement("CVersion");
      //Normalize Product, Version and Release elements
      NormalizationFilter f2 = new NormalizationFilter(f);
      // Each filter wraps the previous one. The outermost, the inheritance filter, becomes
      // this.reader, so getReader, parse and validate all go through the full chain.
      f2.addElement("Product").
         addElement("Version").
         addElement("Release");
      //Add inheritance filter
      InheritanceFilter f3 = new InheritanceFilter(f2);
      //Only inherit these
      f3.beInheritable("Product", "Name").
         beInheritable("Product", "Description").
         beInheritable("Product", "IsIBM").
         beInheritable("Version", "Name").
         beInheritable("Version", "Description").
         beInheritable("Version", "IsIBM");
      //Use this as the new reader
      this.reader = f3;
    }
    catch (SAXException ex)
    { 
      throw new SAXException("Unable to create an XMLReader instance", ex);
    }
  }
  
  private void handleSAXException(SAXException ex) 
    throws DBIUOException, ParsingException
  {
    Exception e = ex.getException();
    // Only a DBIUOException wrapped inside the SAXException is passed on as itself. Every other
    // failure, including one with no wrapped exception, becomes a ParsingException built from the
    // SAXException.
    if(e != null && e instanceof DBIUOException)
    {
      throw (DBIUOException) e;
    }
    else
    {
      throw new ParsingException("Error occurred during file parsing.", ex);
    }
  }
}
