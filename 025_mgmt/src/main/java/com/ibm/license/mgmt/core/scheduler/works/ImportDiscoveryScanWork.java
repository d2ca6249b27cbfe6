package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.discovery.DiscoveryXMLParser;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * Work for parsing the discovery scan result XML.
 * 
 * 
 */
public class ImportDiscoveryScanWork extends AbstractWork {
		
	final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";
	
	private byte[] xmlZip;
	
	private long customerId;
	
    
	/**
	 * Creates a work for reading discovery scan XML and parsing it. 
	 */
	public ImportDiscoveryScanWork() {
		// The work name differs from this class name. Anything that looks the work up by name must
		// use this string.
		super("com.ibm.license.mgmt.scheduler.works.ImportSoftwareCatalogWork");
	}
	
	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork");
		
		// The decompressed bytes are decoded as UTF-8, the XML default encoding.
		String xmlContents = new String(ZipUtility.decompress(xmlZip), Charset.forName("UTF-8"));
				
		StringReader sr = new StringReader(xmlContents);
		DiscoveryXMLParser xmlParser = new DiscoveryXMLParser(
			SlmRoot.getInstance().getBasePath(), sr,
			customerId);
			
		// Cancellation is checked only once, before parsing. A parse that has started runs to
		// completion.
		if(!isWorkCanceled()) {
			xmlParser.parseDiscoveryXML();
		}
		int parseResult = xmlParser.getParseStatus();
		
		// Map the parse status reported by the parser to the work result.
		switch(parseResult) {
			case DiscoveryXMLParser.PARSE_FAILED_BL:
				throw new SlmException("CODIF8111E");
			case DiscoveryXMLParser.PARSE_FAILED_IO:
				throw new SlmException("CODIF8114E");
			case DiscoveryXMLParser.PARSE_FAILED_XML:
				throw new SlmException("CODIF8114E");
			case DiscoveryXMLParser.PARSE_FAILED_VALIDATION:
				// A location is attached only for a positive line number. Otherwise the message
				// has no line.
				if (xmlParser.getErrorLineNumber() > 0){
					throw new SlmException("CODIF8113E", new Object[] {
							Integer.valueOf(xmlParser.getErrorLineNumber())});
				} else {
					throw new SlmException("CODIF8112E");
				}
			case DiscoveryXMLParser.PARSE_SUCCESSFUL:
				break;
			case DiscoveryXMLParser.PARSE_SUCCESSFUL_BUT_FIELDS_TRUNCATED:
				statusCode = "CODCL7261W";
				break;
			default:
				// Should not happen.
				trace.jlog("doWork", "Unexpected discovery scan XML parse "
					+ "result found: " + parseResult);
				throw new SlmException("CODIF8114E");
		}
		
		
		trace.exit("doWork");
	}
	
	/**
	 * 
	 * Sets the customer Id.
	 * 
	 * @param customerId
	 *                customer Id
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * 
	 * Sets the compressed XML which should be parsed.
	 * 
	 * @param xmlZip
	 * 			compressed XML
	 */
	public void setCompressedXML(byte[] xmlZip) {
		this.xmlZip = xmlZip;
	}

}
