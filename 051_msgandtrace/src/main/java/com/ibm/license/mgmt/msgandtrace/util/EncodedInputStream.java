/*
 * Wraps a Reader and feeds Properties.load one byte at a time: a character up to 0xff is its own
 * byte, and a higher one is spelled out as six ASCII bytes kept in pending and handed out over the
 * next calls. Only read() is overridden, so bulk reads go through it byte by byte.
 */
package com.ibm.license.mgmt.msgandtrace.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Lets Properties.load read a file written in any character set: the characters of the stream
 * (UTF-8 unless another set is named) come out as ISO-8859-1 bytes, and those beyond it as
 * \\uXXXX escapes, which is the form Properties.load(InputStream) reads.
 */
public class EncodedInputStream extends InputStream {

    public static final String DEFAULT_ENCODING = "UTF-8";

    private final Reader reader;

    /** Bytes of the current character not handed out yet. */
    private final byte[] pending = new byte[6];

    private int pendingPos = 0;

    private int pendingLen = 0;

    /** A byte order mark opening the stream is dropped. */
    private boolean first = true;

    public EncodedInputStream(InputStream in) {
        this(in, DEFAULT_ENCODING);
    }

    public EncodedInputStream(InputStream in, String encoding) {
        this.reader = new InputStreamReader(in, Charset.forName(encoding));
    }

    @Override
    public int read() throws IOException {
        if (pendingPos < pendingLen) {
            return pending[pendingPos++] & 0xff;
        }
        int c = reader.read();
        // Only the very first character is checked; a 0xfeff later in the stream is escaped like
        // any other.
        if (first && c == 0xfeff) {
            c = reader.read();
        }
        first = false;
        if (c < 0) {
            return -1;
        }
        if (c <= 0xff) {
            return c;
        }
        String esc = String.format("\\u%04x", c);
        for (int i = 0; i < esc.length(); i++) {
            pending[i] = (byte) esc.charAt(i);
        }
        pendingPos = 1;
        pendingLen = esc.length();
        return pending[0] & 0xff;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
