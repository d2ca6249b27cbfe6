package com.ibm.license.mgmt.core.admin.edi.xml;

import com.ibm.license.mgmt.core.admin.edi.entities.EntityFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XMLReaderEDI
 * Reads the entities of an xml file and hands them to the content handler in blocks.
 */
public final class XMLReaderEDI implements ContentHandler
{
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

/** Default XML Reader  */
private final static String XML_READER = "org.apache.xerces.parsers.SAXParser";

/** List of entities read from the file */
private List entityList = new ArrayList();
		
/** The entity currently under construction */
private XMLEntity currentEntity;

/** The reference to the parser */
private XMLReader parser;

/** The reference to the parent manager */
private XMLContentHandler handler;

/** the string containing the bit of data currently read  */
private String dataValue = "";

/** Date formatter */
private DateFormat dateFormatter;

/** whether external ids are used instead of names */
private boolean useExtId = false;

/** Canvas for writing trace information */
private TraceHandler.TraceFeeder trace = null;

/*-----------------------------------------------------------------------------------------------*/
/**
 * Constructor.
 * Initializes the parser by specifying the entity resolution parameters
 * @param useExtId
 * @exception EdiException if an error occurs during the processing.
 */
public XMLReaderEDI(boolean useExtId) throws EdiException
{
	// The tracer must exist before entry() is called below.
	trace = new TraceHandler.TraceFeeder(XMLReaderEDI.class);
	trace.entry("default constructor");
	try {
		
		this.useExtId = useExtId;
		// Initializing the parser
		parser = XMLReaderFactory.createXMLReader(XML_READER);
		// Validation is on and MyErrorHandler throws on every report, so any validation problem
		// ends the parse.
		parser.setFeature("http://xml.org/sax/features/validation", true);
		// Lets the XML declaration name its encoding with a Java encoding name.
		parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
		// External general entities are never expanded; DTDs are still loaded through the resolver
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// This object keeps per-document state in its fields, so one instance serves one parse at
		// a time.
		parser.setContentHandler(this);
		parser.setErrorHandler(new MyErrorHandler());
		
		// Locates the DTD file
		parser.setEntityResolver( new LMTEntityResolver() ) ;
		
	} catch (SAXException sexc) {
		trace.error(sexc);
		// Also reached when the reader class cannot be created or a feature is not recognised,
		// since both are SAXExceptions.
		throw new EdiException("CODCL7053E");
	} // end try catch
	trace.exit("default constructor");
} // end XMLReaderEDI

/**
 * Must be set before parse(). Both the batch hand-over and endDocument call it.
 */
public void setContentHandler(XMLContentHandler handler) {
	this.handler = handler;
}

/**
 * Passed to every entity created in startElement, so it must be set before parse().
 */
public void setDateFormatter(DateFormat formatter){
  	this.dateFormatter = formatter;
}



/*-----------------------------------------------------------------------------------------*/
/**
* Parses the next document
* @exception EdiException if any fatal error occurs.
* @param xmlFile xml file to be parsed
*/
public void parse(File xmlFile) throws EdiException
{
	
	trace.jlog("parse","start of parsing file: "+ xmlFile.getName());
	
	InputSource is = null;
	try {
		is = new InputSource(xmlFile.toURL().toString());
		// Starts the parsing of the xml file
		parser.parse(is);
	} catch( SAXException sexc){
		// Includes the SAXExceptions raised by MyErrorHandler for warnings, errors and fatal
		// errors.
		trace.jerror("parse",sexc);
		throw new EdiException();
	} catch( Exception exc){
		trace.jerror("parse",exc);
		// Failures of the handler arrive as RuntimeExceptions wrapping the original exception (see
		// callHandler). An EdiException cause is rethrown unchanged; anything else becomes a
		// generic EdiException.
		Throwable cause = exc.getCause();
		if(cause != null && cause instanceof EdiException){
			throw (EdiException) cause;
		}
		throw new EdiException();
	} finally {
		try{
			// Closes a byte stream only if the source holds one. Close failures are ignored so
			// they do not replace the parse outcome.
			InputStream ins = is.getByteStream();
			if(ins != null){
				ins.close();
			} // end if(ins != null)
		} catch(IOException ex){}
		trace.jlog("parse","end of parsing file: "+ xmlFile.getName());
	} // end try catch finally
} // end parse

/**
 * Removes the existing object reference
 */
public void clean()
{
	// Drops pending entities without handing them to the handler.
	entityList.clear();
	currentEntity = null;
	dataValue = "";
}

/*------------------------------------------------------------------------------------------*/
/**	
 * Creates the new entity to be written into the xml file
 * @param namespaceURI
 * @param localName
 * @param qName
 * @param atts
 */
public void startElement( String namespaceURI, String localName,
	                      String qName, Attributes atts )
{
	trace.debug("startElement: localName = "+localName);
	
	// File node
	if (localName.equals("Licenses"))
		throw new RuntimeException("CODCL7047E License");
	
	// The root tag is not taken into account
	
	// Entity node
	if ((localName.equals("ScanGroup")) || (localName.equals("Node")) || (localName.equals("User")) || 
			(localName.equals("agentRemapping"))) {
		// Starting an entity tag replaces any entity still under construction.
		currentEntity = EntityFactory.createXMLEntity(localName, useExtId);
		currentEntity.setDateFormat(dateFormatter);
	} // end if node

	// Deployment
	if (localName.equals("Deployments"))
		currentEntity = EntityFactory.createXMLEntity("Deployment",useExtId);
} // end startElement

/*-----------------------------------------------------------------------------------------*/
/**
* Decide what to do with the just read attribute
 * @param namespaceURI
 * @param localName
 * @param qName
 */
public void endElement( String namespaceURI, String localName, String qName )
{
	trace.debug("endElement: localName = "+localName);

	// Trims away spaces in the read value
	if ( (!localName.equals("HardwareManufacturer")) &&
	     (!localName.equals("HardwareType")) &&
	     (!localName.equals("Name"))) {
		// Text of these three elements keeps its surrounding whitespace. All other values are
		// trimmed.
		dataValue = dataValue.trim();
	} // end if trim accepted
	
	// Got an attribute
	if ( (!localName.equals("ScanGroup")) && (!localName.equals("Node")) && 
		 (!localName.equals("User")) && (!localName.equals("Deployments")) && 
		 (!localName.equals("agentRemapping")) ) {
	    // Container tags are skipped. Any other element is taken as a field of the entity under
	    // construction, so it must sit inside an entity tag.
	    if ( (!localName.equals("ScanGroups")) && (!localName.equals("Nodes")) && 
				 (!localName.equals("Users")) && (!localName.equals("Deployments")) &&
				 (!localName.equals("agentRemappings"))) {
			try {
				currentEntity.setAttribute(localName, dataValue);
			} catch (EdiException exc) {
				trace.jerror("endElement", exc);
				// Ends the parse with no cause attached, so parse() reports a generic
				// EdiException.
				throw new RuntimeException();
			} // end try catch
	    } // end if ( (!localName.equals("ScanGroups")) && (!localName.equals("Nodes")) &&
	} else {	
		// Got the entire entity
		
		// Saves the bean in the list
		entityList.add(currentEntity);
		// The next entity tag creates a fresh entity.
		currentEntity = null;

		// Hands the collection over once it holds 1000 entities
		if (entityList.size() >= 1000)
			callHandler(entityList);
					
	} // end if entity tag
	// Reset after every end tag, so whitespace between tags never reaches the next value.
	dataValue = "";
} // end endElement

/**
* calls the handler with the read array.
* Clears the reader.
* @param entityList
*/
private void callHandler(List entityList) throws RuntimeException
{
	trace.debug("callHandler "+entityList.size());
	
	// Nothing is sent for an empty batch.
	if (entityList.size() == 0)
		return;
	// The array is pre-sized, so toArray fills it instead of allocating another.
	XMLEntity[] ent = new XMLEntity[entityList.size()];
	try {
		handler.handleEntities(
				(XMLEntity[]) entityList.toArray(ent)
		);
	} catch (Exception exc) {
		trace.error(exc);
		// The original exception is kept as the cause so parse() can rethrow an EdiException
		// unchanged.
		throw new RuntimeException(exc);
	} finally {
		// The batch is cleared even when the handler fails, so it is never handed over twice.
		entityList.clear();
	} // end try finally
} // end callHandler

/**
 * Handles parser data 
 * @param ch
 * @param start
 * @param length
 */
public void characters( char[] ch, int start, int length )
{
	// One element's text can arrive in several chunks, so the chunks are appended.
	dataValue += new String (ch, start, length);
} // end characters

/*-------------------------------------------------------------------------------------------*/
/**
 * Ignores parser ignorable data
 * @param ch
 * @param start
 * @param length
 */
public void ignorableWhitespace( char[] ch, int start, int length )
{
} // end ignorableWhitespace

/*-------------------------------------------------------------------------------------------*/
public void endDocument()
{
	trace.debug("endDocument");
		
	// Sends the last batch, which may hold fewer than 1000 entities. endData() is called even when
	// nothing is left.
	try {
		// Calls the final end of data on the handler
		callHandler(entityList);
		handler.endData();
	} catch (EdiException exc) {
		// Only endData() can throw EdiException here; it leaves parse() as a generic EdiException.
		throw new RuntimeException();
	} // end try catch
}// end endDocument

public void endPrefixMapping( String prefix )
{ } // end endPrefixMapping

public void processingInstruction( String target, String data )
{ } // end processingInstruction

public void skippedEntity( String name )
{ } // end skippedEntity

public void startDocument()
{ 
}// end startDocument

public void startPrefixMapping( String prefix, String uri )
{ } // end startPrefixMapping

public void setDocumentLocator( Locator locator )
{ } // end

/*-------------------------------------------------------------------------------------------*/
/**
 * Inner class - error handler implementation, which overrides the default error handler behaviour.
 * Every warning, error and fatal error is traced and turned into an exception thrown to the caller.
 */
class MyErrorHandler implements ErrorHandler
{
	/* ------------------------------------------------- */
	/**
	 * Warning
	 * @param exception
	 */
	public void warning( SAXParseException exception ) throws SAXException 
	{
		// Warnings abort the parse just like errors.
		trace.error(exception);
		throw new SAXException("Validation error at line: "+exception.getLineNumber());
	} // end warning

	/* ------------------------------------------------- */
	/**
	 * Error
	 * @param exception
	 */
	public void error( SAXParseException exception ) throws SAXException 
	{
		trace.error(exception);
		throw new SAXException("Validation error at line: "+exception.getLineNumber());
	} // end error
	
	/**
	 * Fatal error
	 * @param exception
	 */
    public void fatalError (SAXParseException exception)  throws SAXException {
		trace.error(exception);
		throw new SAXException("Validation error at line: "+exception.getLineNumber());
    } // end fatalError	
} // end MyErrorHandler
/*-------------------------------------------------------------------------------------------*/
	
} // end XMLReaderEDI
