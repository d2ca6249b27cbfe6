/*
 * Counts importable catalog elements during a SAX validation pass and logs parser warnings and
 * errors through the trace feeder. Callers read the running total through
 * getImportableElementsCount once parsing is done, and no method resets it.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidationHandler extends DefaultHandler {

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( this.getClass() );
	private String[] importableElementsArray = {
		"Platform", "Vendor", "WinReg",
		"File", "J2EEApp", "XslmId", "InstReg", "ExtSig", "AppServer",
		"CVersion", "Product" , "PID" , "PartNumber"
	};
	
	private List    importableElementsList = Arrays.asList( importableElementsArray );
	private int     importableElementsCount = 0;
	
	public void startElement( String uri, String localName, String qName, Attributes attrs ) throws SAXException {
		// each Product counts as four importable elements
		if ( "Product".equals( qName ) )  {
			// Product is tested first, so although it is in the list it adds 4, not 5; Vendor,
			// Product and PID give 1 + 4 + 1 = 6. Names are matched against qName,
			// case-sensitively.
			importableElementsCount += 4;
		}
		else if ( importableElementsList.contains( qName ) )  {
			importableElementsCount++;
		}
		
		super.startElement( uri, localName, qName, attrs );
	}

	public int getImportableElementsCount()  {
		return importableElementsCount;
	}
	
	 /**  
    *  Called by the XML reader when a warning occurs
   **/
    public void warning(SAXParseException e) throws SAXException {

    	trace.jlog("warning","Warning during catalog validation: " + e.getMessage());
    	// DefaultHandler.warning does nothing, so a warning is only logged and parsing continues.
    	super.warning(e);
    }

  	 /**  
    *  Called by the XML reader when an error occurs  
   **/
    public void error(SAXParseException e) throws SAXException {

    	trace.jlog("error", "Error during catalog validation: " + e.getMessage());
    	// DefaultHandler.error also does nothing, so validation errors are logged without stopping
    	// the parse.
    	super.error(e);
    }

	/**  
    *  Logs a fatal validation error and passes it on to fatalError
   **/
    public void fatal(SAXParseException e) throws SAXException {

    	trace.jlog("fatal", "Fatal error during catalog validation: " + e.getMessage());
    	// DefaultHandler.fatalError throws the exception it is given, so this logs and then ends
    	// the parse.
    	super.fatalError(e);
    }
}
