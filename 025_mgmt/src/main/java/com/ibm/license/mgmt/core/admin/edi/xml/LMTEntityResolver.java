package com.ibm.license.mgmt.core.admin.edi.xml;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.File;
import java.net.MalformedURLException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Entity resolver for ITLM.
 * It intercepts the dtd entities used in the xml files and loads
 * them from the local DTD directory.
 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
 */
public class LMTEntityResolver implements EntityResolver
{
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	* This location is where the product's data path for DTDs and XSCHDs 
	* is located.
	*/
	public static final String DTDFileLocation= SlmRoot.getInstance().getBasePath() +
										"webdoc/xml/import";
										
	/** Only this extension is handled */
	private static final String DTD_EXTENSION = ".dtd";
	
	/** Tracer */
	protected TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(LMTEntityResolver.class);
	
	/** 
	* Resolves an entity with a given publicID and systemID
	* The resolution is done only on dtd files.
	* @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
	*/
	public InputSource resolveEntity(String publicId, String systemId) 
	{
		// Returning null makes the SAX parser resolve the entity itself, so anything that is not a
		// .dtd is read from its original system id.
		InputSource in = null;

		// If this is a dtd file, then exchange the http reference with the local dtd file
		if ( (systemId != null) && (systemId.toLowerCase().endsWith(DTD_EXTENSION)) ) {
			// Everything from the last slash on, slash included, is kept. For a system id ending
			// in /dir/a.dtd, the local file is DTDFileLocation + "/a.dtd".
			int start = systemId.lastIndexOf("/");
			// file name
			File file = new File( DTDFileLocation + systemId.substring(start));
			
			// if the file doesnt exists
			if (!file.exists())
				tracer.jlog("resolveEntity", "Unable to load dtd file: "+file.getAbsolutePath());
				
			// A missing local file is only logged. The source is still returned, so the parser
			// reports the failure when it opens it.
			try {
				in = new InputSource(file.toURL().toString());
			} catch( MalformedURLException mex) {
				// On this path in stays null, so the parser falls back to the original system id.
				tracer.jerror("resolveEntity",mex);
			}

		} // end if ( systemId.toLowerCase().endsWith(DTD_EXTENSION) )
		return in;
	} // end resolveEntity
} // end LMTEntityResolver
