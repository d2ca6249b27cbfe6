/*
 * Parses a multipart body into ContentElement objects. The first line is taken as the boundary,
 * and its text plus "--" marks the end. Each boundary line closes the current element and starts a
 * new one, and every other line goes to the current element. Parsing stops at the closing boundary
 * or at the end of the stream.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class MultipartContent {

    private InputStream input;
    private boolean debug;
    private byte[] dump;
    private Vector contents;

    public MultipartContent(InputStream in) {
        debug = false;
        input = in;
        dump = null;
    }

    public void setDebug(boolean dbg) {
        debug = dbg;
    }

    public byte[] getDump() {
        return dump;
    }

    public Vector getContents(String enc) throws IOException {
        // The result is built only once; later calls return the same Vector even if they pass a
        // different encoding.
        if (contents == null) {
            contents = new Vector();
            ContentLineReader lineReader = new ContentLineReader(
                    new BufferedInputStream(input), enc, debug);
            ContentLine line = lineReader.readLine();
            if (line == null) { // Empty content
                return contents;
            }

            // The first line always equals the boundary, so an element exists before any other
            // line reaches addToContent.
            String boundaryTag = line.getString();
            String trailingBoundaryTag = boundaryTag + "--";
            boolean end = false;
            ContentElement element = null;

            while (line != null && !end) {
                if (line.equals(boundaryTag)) {
                    if (element != null) {
                        contents.addElement(element);
                    }
                    element = new ContentElement(enc);
                } else if (line.equals(trailingBoundaryTag)) {
                    // An element still open at the end of the stream without a closing boundary is
                    // never added to the result.
                    if (element != null) {
                        contents.addElement(element);
                    }
                    end = true;
                } else {
                    element.addToContent(line);
                }
                line = lineReader.readLine();
            }
            if (debug)
                dump = lineReader.getDump();
        }
        return contents;
    }
}
