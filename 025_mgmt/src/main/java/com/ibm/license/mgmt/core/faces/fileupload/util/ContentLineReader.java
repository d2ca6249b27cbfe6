/*
 * Splits an input stream into ContentLine objects, each holding the bytes up to and including the
 * next LF, decoded with the encoding given at construction. readLine pulls one byte at a time, so
 * a buffered stream keeps it cheap. In debug mode every byte read is also copied into a dump that
 * getDump returns.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
   The purpose of this class is to split the input stream into
   text lines by the LF (or CR/LF), marking the end of the line and
   EOF, marking the end of the stream.
*/
public class ContentLineReader
{
    protected InputStream reader;
    /**
     * Set once read returns -1; from then on readLine returns null.
     */
    private boolean eof;
    private final static char lf='\n';

    // Added for debugging version, to capture evrything from the input
    private boolean debug;        
    private ByteArrayOutputStream dump;

    // added for character encoding. 
    private String encoding;	
	
    /**
     * Without the debug flag dump stays null and getDump returns null.
     */
    public ContentLineReader(InputStream inputStream, String enc)
    {
	reader=inputStream;
	eof=false;
	encoding = enc;
	debug = false; // no debugging 
    }

    /**
       Creates the debugging version of the class, with the dump flag
       set.
     */
    public ContentLineReader(InputStream inputStream,String enc, boolean isDebug)
    {
	reader=inputStream;
	debug = isDebug;                // set the debug flag
	encoding = enc;
	eof = false;                    // init variables
	if (debug)                      // create the dump buffer
	{
	    dump = new ByteArrayOutputStream();
	}
    }

    /**
       Returns a single line of the input stream
     */
    public ContentLine readLine() throws IOException
    {
	boolean eol=false;              // end of line
	int i;                          // variable to read the stream
	ByteArrayOutputStream os=       // output stream 
	    new ByteArrayOutputStream();

	// if the object has nohing else to do
	// return null.
	if (eof)
	{
	    return null;
	}
	
	// read the stream up to and including LF
	// EOF is marking the need to set a stop flag
	while (!eol && !eof)
	{
	    i=reader.read();
	    if (i==-1)
	    {
		eof=true;
	    }
	    else
	    {
		if (debug)              // if in debug mode, collect all
		{
		    dump.write(i);
		}
		os.write(i);
		// End of line detected
		if (i==lf)
		{
		    eol=true;
		}
	    }
	}
	return new ContentLine(os.toByteArray(),encoding);
    }
    
    public byte[] getDump()
    {
	if (!debug) 
	{
	    return null;
	}
	return dump.toByteArray();
    }
}
