package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.parser.ValidationException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A simple XML error handler.
 * 
 */
public class ElementErrorHandler implements ErrorHandler
{
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ElementErrorHandler.class);
	/**
	 * Warnings accumulate for the life of the handler and are never cleared.
	 */
	private ArrayList warningException = new ArrayList(); 
   /**
    * Serializes basic error information to the error log.
    */
   public void warning(SAXParseException e) throws SAXException
   {
	   trace.jerror("warning", e);
	   // Warnings are recorded but do not stop parsing.
	   warningException.add(e); 
   }

   /**
    * Serializes basic error information to the error log and throws an exception.
    */
   public void error(SAXParseException e) throws SAXException
   {
	   trace.jerror("error", e);
	   // Recoverable errors abort parsing just like fatal ones, with the same message code.
	   ValidationException ue = new ValidationException("CODCT3203E", e);
	   throw new SAXException(ue); 
   }

   /**
    * Serializes basic error information to the error log and throws an exception.
    */
   public void fatalError(SAXParseException e) throws SAXException
   {
	   trace.jerror("fatalError", e);
	   ValidationException ue = new ValidationException("CODCT3203E", e);
	   throw new SAXException(ue);
   }
   
   public boolean hasWarnings()
   {
	   if (warningException.isEmpty())
	      return false;
	   return true; 
   }
   
   public ArrayList getWarnings()
   {
	   // Returns the live list, so callers see later additions.
	   return warningException;
   }
}
