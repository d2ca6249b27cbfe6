/*
 * Wraps an old agent's socket stream, parses its header lines on the first read and then passes
 * the body through. For a single response, a Content-length header bounds the body so that reading
 * stops after it. A multipart response ignores that header and runs until the agent closes. The
 * peek needs mark and reset, so a stream without them is buffered.
 */
package com.ibm.daml.jndi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response from an agent that does not send a valid HTTP status line: header lines up to
 * an empty line come first, then the DAML body. A single response with a Content-length header
 * ends after that many bytes; a multipart (search) response runs to the end of the stream.
 */
class HttpDamlInputStream extends FilterInputStream {

    /**
     * -1 means unbounded, 0 means the body is done, and any other value is the number of bytes
     * still allowed.
     */
    private long remaining = -1;
    private boolean headersRead = false;
    private final boolean multiPart;

    HttpDamlInputStream(InputStream in, boolean multiPart) {
        super(in.markSupported() ? in : new BufferedInputStream(in));
        this.multiPart = multiPart;
    }

    private void readHeaders() throws IOException {
        if (headersRead) {
            return;
        }
        headersRead = true;
        // Peeks one byte: a stream that ends at once gives an empty body, and a body starting with
        // '<' means no header lines were sent.
        in.mark(1);
        int first = in.read();
        if (first == -1) {
            remaining = 0;
            return;
        }
        in.reset();
        if (first == '<') {
            // no header lines at all
            return;
        }
        String line;
        while ((line = readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            // A later Content-length line overrides an earlier one, and a value that is not a
            // number leaves the body unbounded.
            if (!multiPart && colon > 0
                && line.substring(0, colon).trim().equalsIgnoreCase("Content-length")) {
                try {
                    remaining = Long.parseLong(line.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    remaining = -1;
                }
            }
        }
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    public int read() throws IOException {
        readHeaders();
        if (remaining == 0) {
            return -1;
        }
        int c = in.read();
        // Counting down only positive limits keeps -1 meaning unbounded.
        if (c != -1 && remaining > 0) {
            remaining--;
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        readHeaders();
        if (remaining == 0) {
            return -1;
        }
        // For example, with remaining 10 and len 4096, at most 10 bytes are read.
        if (remaining > 0 && len > remaining) {
            len = (int) remaining;
        }
        int n = in.read(b, off, len);
        if (n > 0 && remaining > 0) {
            remaining -= n;
        }
        return n;
    }

    /**
     * Callers get no mark or reset, even though the wrapped stream supports them.
     */
    public boolean markSupported() {
        return false;
    }
}
