/*
 * Splits an uploaded multipart body into ContentElement objects. getContents takes the first line
 * as the boundary, starts a new element at each boundary line and passes every other line to the
 * current element. It stops at the boundary followed by two dashes. The result is cached, so later
 * calls return the same Vector whatever encoding they pass, and setDebug has an effect only before
 * the first call.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Parses a file from the multipart file upload operation. It provides
 * the method getContents() that creates a <code>Vector</code> of objects
 * that represent all individual pieces of data from the uploaded
 * file.
 */
public class MultipartContent
{
    private InputStream is;
    private boolean debug= false; // default for debugging flag

    private byte[] dump;  // the debugging of the input buffer 
    private Vector contents;

    public MultipartContent(InputStream inputStream)
    {
	is=inputStream;
	dump = null;               // no dump buffer
    }

    public void setDebug(boolean isDebug)
    {
	debug = isDebug;
    }

    public byte[] getDump()
    {
	return dump;
    }	
    
    public Vector getContents(String encoding) throws IOException
    {

	if (contents == null)
	{
	    contents=new Vector();
	    ContentLineReader reader = new ContentLineReader(new BufferedInputStream(is),encoding,debug);
	    ContentLine line=reader.readLine();
	    
	    // Check the exception condition which happens when the 
	    // supplied content is empty
	    if (line == null)
	    {
		// Silently exit returning the empty contents object
		return contents;
	    }
	    
	    // The boundary is the first line decoded and without its terminator: for a first line
	    // "--XYZ\r\n" mark is "--XYZ" and endmark is "--XYZ--".
	    String mark= line.getString();
	    String endmark=mark + "--";
	    boolean eoc=false;
	    ContentElement elem=null;
	    
	    while (line!=null && !eoc)
	    {
		// An element is added only when the next boundary or the end marker is seen, so a part cut
		// off by the end of the stream is dropped; lines after the end marker are never read.
		if (line.equals(mark))
		{
		    if (elem != null)
		    {
			contents.addElement(elem);
		    }
		    elem=new ContentElement(encoding);
		}
		else
		{
		    if (line.equals(endmark))
		    {
			if (elem != null)
			{
			    contents.addElement(elem);
			}
			eoc=true;
		    }
		    else
		    {
			// elem is never null here, because the first line read is the mark itself and creates
			// the first element.
			elem.addToContent(line);
		    }
		}
		line=reader.readLine();
	    }
	    // Debugging
	    if (debug) // getting the dump value
	    {
		dump = reader.getDump();
	    }
	}
	return contents;
    }

}
