/*
 * Splits a byte stream into ContentLine objects, each ending just after an LF, for
 * MultipartContent to test against the boundary. It can also keep a copy of every byte read when
 * debugging is on.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentLineReader {

    protected InputStream reader;
    private boolean eof;
    private static final char lf = '\n';
    private boolean debug;
    private String encoding;
    private ByteArrayOutputStream dump;

    public ContentLineReader(InputStream inStream, String enc) {
        reader = inStream;
        eof = false;
        encoding = enc;
        debug = false;
    }

    public ContentLineReader(InputStream inStream, String enc, boolean dbg) {
        reader = inStream;
        debug = dbg;
        encoding = enc;
        eof = false;
        if (debug) {
            dump = new ByteArrayOutputStream();
        }
    }

    /**
     * Reads one byte at a time until an LF, which is kept, or the end of stream. At the end it
     * still returns the bytes gathered so far, possibly none, as a last line, and returns null
     * only on later calls.
     */
    public ContentLine readLine() throws IOException {
        boolean startLine = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (eof) {
            return null;
        }
        while ((!startLine) && (!eof)) {
            int intVal = reader.read();
            if (intVal == -1) {
                eof = true;
            } else {
                if (debug) {
                    dump.write(intVal);
                }
                baos.write(intVal);
                if (intVal == lf) {
                    startLine = true;
                }
            }
        }
        return (new ContentLine(baos.toByteArray(), encoding));
    }

    /**
     * The dump exists only when the three-argument constructor was given true; otherwise this
     * returns null.
     */
    public byte[] getDump() {
        if (!debug) {
            return null;
        }
        return dump.toByteArray();
    }

}
