/*
 * Imports a compressed discovery scan as a scheduled work. The caller sets the zipped XML bytes
 * and a customer id, then doWork decompresses, decodes and parses the XML. It turns the parser's
 * numeric status into a normal return, a warning status code or an SlmException. AbstractWork.run
 * catches that exception, copies its code and parameters into the status and marks the work
 * failed.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.discovery.DiscoveryXMLParser;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * Work for importing discovery scan results.
 */
public class ImportDiscoveryScanWork  extends AbstractWork {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private byte[] xmlZip;
    
	private long customerId;
	
    /**
     * Constructor.
     */
    public ImportDiscoveryScanWork() {
        super(AsyncWorkNames.IMPORT_SOFTWARE_CATALOG_WORK);
    }
    
    /**
     * Method from the AbstractWork class.
     */ 
    public void doWork() throws SlmException {
        trace.entry("doWork");
        
        byte[] xmlBytes = ZipUtility.decompress(this.xmlZip);
        // Decodes the decompressed bytes as UTF-8, the XML default encoding.
        String xmlString = new String(xmlBytes, Charset.forName("UTF-8"));
        StringReader xmlReader = new StringReader(xmlString);
        
        DiscoveryXMLParser parser = new DiscoveryXMLParser(
        		SlmRoot.getInstance().getBasePath(), xmlReader, this.customerId);
        
        // A cancel before this point skips parsing, but the parse status below is still read and
        // decides the outcome.
        if (!this.isWorkCanceled()) {
            parser.parseDiscoveryXML();
        }
        
        int parseStatus = parser.getParseStatus();
        switch (parseStatus) {
        case 2:
        	throw new SlmException("CODIF8111E");
        case 3:
        	throw new SlmException("CODIF8114E");
        case 4:
        	throw new SlmException("CODIF8114E");
        case 5:
        	if (parser.getErrorLineNumber() > 0)
        		throw new SlmException("CODIF8113E", new Object[] {
        				Integer.valueOf(parser.getErrorLineNumber())});
        	else
        		throw new SlmException("CODIF8112E");
        case 6:
        	break;
        // The work still returns normally here, and run keeps this status code because it only
        // overwrites the status on failure.
        case 7:
        	// do nothing - only a warning
        	statusCode = "CODCL7261W";
        	break;
        default: //others should not occur:
        	trace.jlog("doWork", 
        			"Unexpected discovery scan XML parse result found: " +
        			parseStatus);
        	throw new SlmException("CODIF8114E");
        }
       
        trace.exit("doWork");      		
    }
    
    /**
     * Sets customer's id.
     * @param customerId Customer ID.
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
    
    
    /**
     * @param xmlZip compressed XML.
     */
    public void setCompressedXML(byte[] xmlZip) {
        this.xmlZip = xmlZip;
    }
}
