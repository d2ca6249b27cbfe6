/*
 * Runs the handler's parse on its own thread: run() parses the stream into the shared store and
 * then closes the input whether or not parsing succeeded.
 */
package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

class DAMLContextSearchResponsePipeLine extends DAMLContextSearchResponseHandler implements Runnable
{
	
	DAMLContextSearchResponsePipeLine(	InputStream parseInput,  
										  	DAMLContextSearchResponseStore entryStore) throws SAXException
	{
		super(	parseInput,
				entryStore );
				
	}
    			
	public void run()
	{
		try {
		    doParse();
		} catch (IOException e) { 
		    Logger.getInstance().logException(Level.DEBUG_MIN, this, "run", e, null);
		} catch (SAXException e) {
		    Logger.getInstance().logException(Level.DEBUG_MIN, this, "run", e, null);
		} finally {
		    try {
	            Logger.getInstance().logText(Level.DEBUG_MAX, this, "run", "closing input stream");
		        // Any Throwable from close is logged and dropped so the thread ends without an
		        // uncaught exception; doParse has already queued the end marker.
		        close();
		    } catch (Throwable t) {
		        Logger.getInstance().logException(Level.DEBUG_MIN, this, "run", t, "closing input stream");
		    }
		}
	}
	
			
}
