package com.ibm.license.mgmt.core.report.export;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * XML serializer that writes the document directly to a Writer
 * while the serialization goes on.
 */
public class XmlStreamSerializer {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static final String INDENTATION_SPACE = "  ";
	
	/** Stack of parsed tags */
	private final Stack tags = new Stack();
	/** Types representing empty (w/o children) or not empty elements */
	private static final Short EMPTY_CONTENT_ELEMENT_TYPE = new Short("0");
	private static final Short NOT_EMPTY_CONTENT_ELEMENT_TYPE = new Short("1");
	/** Stack of element types */
	private final Stack elementContentTypes = new Stack();
	
	/** Writer the XML text is written to */
	private Writer writer = null;
	
	/**
	 * Kept for endDocument. It is null until startDocument runs.
	 */
	private String rootTag = null;
	
	private boolean hasDocumentBeenStarted = false;
	
	private final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(getClass());
	
	/**
	 * Constructs a serializer that writes the XML text to the given writer.
	 */	
	public XmlStreamSerializer(Writer writer) {      
		this.writer = writer;        
	}

	/**
	 * Start a document
	 * 
	 * @param rootTag       the XML document root tag 
	 * @param attributes    a set of attributes for the document root element or
	 * 		                NULL 
     * @param xsiURI        XML Schema Instance name space URI or NULL 
     * @param xmlSchemaURI  XML Schema document location URI or NULL
	 * @param xslStylesheetURI 
     * 				        XML stylesheet href or NULL 
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void startDocument(final String rootTag, 
			                        final Map attributes,
			                        final String xsiURI,
			                        final String xmlSchemaURI,
			                        final String xslStylesheetURI) throws SlmException {
		tracer.jdebug("startDocument", "enter startDocument");
		this.rootTag = rootTag;          
		try {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// Character code 10 is a line feed, which ends every written line.
			writer.write(10);
			// The flag must be set before the stylesheet instruction, which refuses to run
			// otherwise. The instruction lands between the XML declaration and the root start tag.
			hasDocumentBeenStarted = true;
			if(xslStylesheetURI != null) {
				addXSLProcessingInstruction(xslStylesheetURI);
			}
			if (xmlSchemaURI == null) {
				writer.write('<');
				// The root tag is written unescaped. Its attributes pass through writeAttributes
				// and are escaped.
				writer.write(rootTag);
				if (attributes != null) {
					writeAttributes(attributes);
				}
				writer.write('>');
				writer.write(10);
			} else {
				writer.write('<');
				writer.write(rootTag);
				if (attributes != null) {
					writeAttributes(attributes);
				}
				writer.write(' ');
				// xsiURI is read only when a schema location is given. Callers passing
				// xmlSchemaURI must also pass it, or the text "null" is written.
				writer.write("xmlns:xsi=\"" + xsiURI + "\"");
				writer.write(' ');
				writer.write("xsi:noNamespaceSchemaLocation=\"" + xmlSchemaURI + "\"");
				writer.write('>');
				writer.write(10);				
			} 
		}
		catch (IOException ioe) {
			tracer.jlog("startDocument", "An IO error occurred while starting document.");
			tracer.jerror("XmlStreamSerializer", ioe);
			throw new SlmException("CODIF1501E");
		}
		tracer.jdebug("startDocument", "exit startDocument");
	} 
	/**
	 * Start a document
	 * 
	 * @param rootTag       the XML document root tag 
     * @param xsiURI        XML Schema Instance name space URI or NULL 
     * @param xmlSchemaURI  XML Schema document location URI or NULL
	 * @param xslStylesheetURI 
     * 				        XML stylesheet href or NULL
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */	
	public final void startDocument(final String rootTag, 
			                        final String xsiURI,
			                        final String xmlSchemaURI,
			                        final String xslStylesheetURI) throws SlmException {
		startDocument(rootTag, null, xsiURI, xmlSchemaURI, xslStylesheetURI);
	} 
	/**
	 * Start a document
	 * 
	 * @param rootTag       the XML document root tag 
     * @param xsiURI        XML Schema Instance name space URI or NULL 
     * @param xmlSchemaURI  XML Schema document location URI or NULL
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */	
	public final void startDocument(final String rootTag, 
			                        final String xsiURI,
			                        final String xmlSchemaURI) throws SlmException {
	
		startDocument(rootTag, xsiURI, xmlSchemaURI, null);             
	}
	/**
	 * Start a document
	 * 
	 * @param rootTag       the XML document root tag 
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */	
	public final void startDocument(final String rootTag) throws SlmException {
		startDocument(rootTag, null, null);
	}
	/**
	 * Start a document with attributes on the root element
	 * 
	 * @param rootTag       the XML document root tag 
     * @param attributes    a Map collection that contains all the attributes 
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */	
	public final void startDocument(final String rootTag, final Map attributes) throws SlmException {
		startDocument(rootTag, attributes, null, null, null);
	}		

	/**
	 * Add an XML style sheet Processing Instruction
	 * 
	 * @param xslStylesheetURI
	 *            XML stylesheet Processing Instruction
	 * @throws SlmException
	 *             if an I/O error occurs while writing
	 * 
	 * @throws IllegalStateException
	 * 			   if the document has not been yet rooted
	 */
	private final void addXSLProcessingInstruction(
	        final String xslStylesheetURI) throws SlmException, IllegalStateException {
	
		if (!hasDocumentBeenStarted) {
			throw new IllegalStateException("XML document root has not been yet created.");
		}
		try {   		
			writer.write("<?xml-stylesheet type=\"text/xsl\" href=\"" + xslStylesheetURI + "\"?>");
			writer.write(10);
		}
		catch (IOException ioE) {
			tracer.jlog("addXSLProcessingInstruction", "An IO error occurred while adding XSL processing instruction.");
			tracer.jerror("addXSLProcessingInstruction", ioE);
			throw new SlmException("CODIF1501E");
		}
	}

	/**
	 * End a document
	 * 
	 * @throws SlmException if an I/O error occurs 
	 */
	public final void endDocument() throws SlmException {   
		tracer.jdebug("startDocument", "enter endDocument");
		try {
			// Uses the root tag stored by startDocument. Elements still open are not closed here,
			// so every endElement call must come first.
			writer.write("</" + rootTag + ">");
			writer.write(10);            
		} catch (IOException ioE) {
			tracer.jlog("endDocument", "An IO error occurred while ending document.");
			tracer.jerror("endDocument", ioE);
			throw new SlmException("CODIF1501E");
		} 
		// Only the started flag is reset. The tag stacks are left as they are.
		hasDocumentBeenStarted = false;					
		tracer.jdebug("startDocument", "exit endDocument");
	}	


	/**
	 * Write a non-empty element start tag
	 * 
	 * @param tag  the tag to be written
	 * @param attributes a Map collection that contains all the attributes
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void startElement(final String tag, final Map attributes) throws SlmException {
		try {			
			indentLine();			
			writer.write('<');
			writer.write(tag);
			if ((attributes != null) && (!attributes.isEmpty())) {
				writeAttributes(attributes);
			}
			
			// store the new tag
			tags.push(tag);					
			// save the info related to the empty state of the tag
			elementContentTypes.push(EMPTY_CONTENT_ELEMENT_TYPE);
		}
		catch (IOException ioE) {
			tracer.jlog("startElement", "An IO error occurred while starting element.");
			tracer.jerror("startElement", ioE);
			throw new SlmException("CODIF1501E");
		} 
	}

	/**
	 * Write a non-empty element start tag
	 * 
	 * @param tag  the tag to be written
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void startElement(final String tag) throws SlmException {
		startElement(tag, null);
	}
	
	/**
	 * Close a new element 
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void endElement() throws SlmException {

		try {
			// If no element is open, nothing is written. Extra calls are ignored, and the root
			// element is closed only by endDocument.
			if (!tags.isEmpty() && !elementContentTypes.isEmpty()) {
				// check if the closed element was not empty
				if (((Short) elementContentTypes.pop()).equals(NOT_EMPTY_CONTENT_ELEMENT_TYPE)) {
					// write an close tag
					int indentAmount = tags.size();
					for (int i=0;i<indentAmount;i++) {
						writer.write(INDENTATION_SPACE);
					}					
					writer.write("</" + (String)tags.pop() + ">");
					writer.write(10);
				} 
				else {//empty element
					/// write an empty close tag
					writer.write("/>");
					writer.write(10);
					tags.pop();
				}
			}
		}
		catch (IOException ioE) {
			tracer.jlog("endElement", "An IO error occurred while ending element.");
			tracer.jerror("endElement", ioE);
			throw new SlmException("CODIF1501E");
		} 
	}

	/**
	 * Write a text node between CD data eg.&lt;![CDATA[ text ]]>
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void writeTextElement(String text) throws SlmException {
		try {
			indentLine();			
			writer.write("<![CDATA[");
			// The text goes into the section unescaped, padded with one space on each side.
			// Readers see those spaces as part of the content.
			writer.write(" " + text + " ");
			writer.write("]]>");
			writer.write(10);
		}
		catch (IOException ioE) {
			tracer.jlog("writeTextElement", "An IO error occurred while writing text element.");
			tracer.jerror("writeTextElement", ioE);
			throw new SlmException("CODIF1501E");
		}
	}
	
	/**
	 * Write a leaf element (ie. without children). This method is 
	 * useful also for writing new elements which contain only text.
	 * An element is the combination of a start element
	 * start tag, (optional) a given text content, and a end element tag
	 * like for example:
	 * <pre>
	 * &lt;rootTag&gt;
	 *      ...
	 * 		&lt;tag attributes&gt;<i>text content</i>&lt;/tag&gt;
	 *      ...
	 * &lt;/rootTag&gt;
     * </pre>
	 * When <code>text</code> is null empty tag is written.
	 * 
	 * @param tag the new element tag
	 * @param attributes Map collection which contains all the attributes 
     * @param text a text node 
	 * 
	 * @throws SlmException if an I/O error occurs 
	 */
	public final void writeLeafElement(final String tag, final Map attributes, final String text) throws SlmException {
		try {
			indentLine();			
			writer.write("<");
			writer.write(tag);
			if ((attributes != null) && (!attributes.isEmpty())) {
				writeAttributes(attributes);
			}	
			if (text != null) {				
				// Only null text gives a self-closing tag. An empty string still gives
				// "<tag></tag>".
				writer.write(">" + escapeText(text) + "</" + tag + ">");
				writer.write(10);
			} else {//empty element
				writer.write("/>");
				writer.write(10);
			}              			
		}
		catch (IOException ioE) {
			tracer.jlog("writeLeafElement", "An IO error occurred while writing leaf element.");
			tracer.jerror("writeLeafElement", ioE);
			throw new SlmException("CODIF1501E");
		} 
	}
	
	/**
	 * Write a leaf element similar to <code>writeLeafElement(String,Map,String)</code>,
	 * with attributes omitted 
	 * 
	 * @throws SlmException if an I/O error occurs 
	 */
	public final void writeLeafElement(final String tag, final String text) throws SlmException {
		writeLeafElement(tag, null, text);
	}

	/**
	 * Add a comment to the XML tree.
	 * 
	 * @param comment any text which can be inserted in a comment tag
	 * 
	 * @throws SlmException if an I/O error occurs while writing
	 */
	public final void writeComment(final String comment) throws SlmException {
		try {	
			indentLine();			
			writer.write("<!--");
			writer.write(" " + comment + " ");
			writer.write("-->");	
			writer.write(10);
		}
		catch (IOException ioE) {
			tracer.jlog("writeComment", "An IO error occurred while writing comment.");
			tracer.jerror("writeComment", ioE);
			throw new SlmException("CODIF1501E");
		}
	}		
	

	// private utility methods

	/**
	 * Write an attributes Map collection in a open element tag 
	 * 
	 * @param attributes
	 */
	private void writeAttributes(Map attributes) throws SlmException {
		Iterator attributesIterator = attributes.keySet().iterator();
		String key = null;
		String value = null;

		try {			
			while (attributesIterator.hasNext()) {				 
				key = attributesIterator.next().toString(); 
				value = (attributes.get(key)).toString();	                
		     
				// After escapeText no raw quote characters remain, so both branches give
				// well-formed output. Values come from toString, so a null value throws
				// NullPointerException. Keys are written unescaped, in the map's iteration order.
				if (value.indexOf('"') == -1) {
					writer.write(" " + key + "=\"" + escapeText(value) + "\"");
				} else {
					writer.write(" " + key + "='" + escapeText(value) + "'");
				}
			}			
		}
		catch (IOException ioE) {
			tracer.jlog("writeAttributes", "An IO error occurred while writing attributes.");
			tracer.jerror("writeAttributes", ioE);
			throw new SlmException("CODIF1501E");
		}
		
	}
	
	/**
	 * Put a new line feed on the XML content. 
	 * The writer will wrap each tag on a line alone.
	 * 
	 */	
	private void indentLine() throws IOException {  		
		if (!tags.isEmpty() && !elementContentTypes.isEmpty()) {
			// indent the line
			int indentAmount = tags.size();
			
			// A child is about to be written under an open element. If that element's start tag is
			// still unfinished, it is completed here with '>' and marked NOT_EMPTY, so endElement
			// writes a full close tag instead of "/>".
			Short fatherNodeTagFormat = (Short)elementContentTypes.peek();	
			if (fatherNodeTagFormat.equals(EMPTY_CONTENT_ELEMENT_TYPE)) {
				// close the opened empty element
				writer.write(">");
				writer.write(10);	
				
				elementContentTypes.pop();
				elementContentTypes.push(NOT_EMPTY_CONTENT_ELEMENT_TYPE);
			} 
			
			for (int i=0;i<indentAmount;i++) {
				writer.write(INDENTATION_SPACE);
			}						
		}
		
		// This extra level is always written, so content sits one level deeper than the open
		// element count. The root is not on the stack, so its children get 2 spaces. With two open
		// elements, a child gets 3 levels, which is 6 spaces.
		writer.write(INDENTATION_SPACE);
	}

	/**
	 * replace Xml control chars
	 */
	protected static String escapeText(String source)
	{
		// A null input gives null rather than an empty string.
		if (source == null) {
            return null;
        }
        int length = source.length();
        StringBuffer strinfBuffer = new StringBuffer(length);  
        char ch = ' ';
        
        for (int i=0; i < length; i++) { 
        	ch = source.charAt(i);
        	switch(ch) {
        	case '&': strinfBuffer.append("&amp;"); 
        		break;
        	case '<': strinfBuffer.append("&lt;");
        		break;
        	case '>': strinfBuffer.append("&gt;");
        		break;
        	case '\'': strinfBuffer.append("&apos;");
        		break;
        	case '\"': strinfBuffer.append("&quot;");
        		break;
        	default: strinfBuffer.append(ch);
        	}
        }            
        return strinfBuffer.toString();
	}
}
