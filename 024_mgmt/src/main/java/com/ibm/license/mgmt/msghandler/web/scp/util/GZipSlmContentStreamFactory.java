package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This is a factory that generates GZipped streams.
 *
 */
public class GZipSlmContentStreamFactory implements SlmStreamFactory {
    
    /** copyright statement */    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /** trace */
    private TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(this.getClass());

    /**
     * @param pIn the stream to wrap
     * @return a GZip input stream, or null if it cannot be created
     */
    public final InputStream getSlmInputStream(final InputStream pIn) {

        try {
            // GZIPInputStream reads the gzip header in its constructor. An empty or non-gzip
            // stream therefore fails here with an IOException, and the method returns null.
            return new GZIPInputStream(pIn);
        } catch (IOException exception) {
            // The trace field is replaced by one built for this instance before the error is
            // logged.
            trace = new TraceHandler.TraceFeeder(this);
            trace.error(exception);
        }
        return null;
    }

    /**
     * @param pOut the stream to wrap
     * @return a GZip output stream, or null if it cannot be created
     */
    public final OutputStream getSlmOutputStream(final OutputStream pOut) {

        try {
            // GZIPOutputStream writes its header at once, so a failing underlying stream leads to
            // a null return.
            return new GZIPOutputStream(pOut);
        } catch (IOException exception) {
            trace = new TraceHandler.TraceFeeder(this);
            trace.error(exception);
        }
        return null;
    }

    /**
     * @return string description of stream
     */
    @Override
    public final String toString() {
        return "GZipped streams";
    }

    /**
     *  @return MIME content type for GZip
     */
    public final String getContent() {
    	return "application/x-gzip";        
    }

    /**
     * @return MIME transfer encoding for GZip
     */
    public final String getEncoding() {
    	return "x-gzip";        
    }
}
