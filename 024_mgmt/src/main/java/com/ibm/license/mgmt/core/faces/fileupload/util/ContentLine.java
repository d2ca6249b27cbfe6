/*
 * Pairs the raw bytes of one input line with its text decoded without the line terminator.
 * Boundary matching uses the text, while the body copy uses the bytes.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.UnsupportedEncodingException;

public class ContentLine {

    private byte[] bytes;
    private String text;

    /**
     * Drops a trailing LF, or CR LF, before decoding; a lone CR is kept. For example, "--b\r\n"
     * gives "--b". If the encoding is not supported, the platform default charset is used.
     */
    protected static String trimByteArray(byte[] vals, String encoding) {
        int numToTrim = 0;

        if (vals.length > 0
                && vals[vals.length - 1] == '\n') {
            numToTrim = 1;
            if (vals.length > 1
                    && vals[vals.length - 2] == '\r') {
                numToTrim = 2;
            }
        }
        String result = null;
        try {
            result = new String(vals, 0, vals.length - numToTrim, encoding);
        } catch (UnsupportedEncodingException e) {
            result = new String(vals, 0, vals.length - numToTrim);
        }
        return result;
    }

    public ContentLine(byte[] val, String encoding) {
        bytes = val;
        text = trimByteArray(val, encoding);
    }

    public int size() {
        return bytes.length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getString() {
        return text;
    }

    /**
     * Compares the decoded text only, so a line matches a boundary whether it ended in LF, CR LF
     * or at end of stream.
     */
    public boolean equals(String testVal) {
        return testVal.equals(text);
    }
    
    public boolean equalsIgnoreCase(String testVal) {
        return testVal.equalsIgnoreCase(text);
    }
    
}
