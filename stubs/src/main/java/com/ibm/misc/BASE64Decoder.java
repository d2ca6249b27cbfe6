package com.ibm.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the vendor JDK's Base64 decoder: hands on to java.util.Base64 (MIME form, line
 * breaks ignored). Malformed input gives an IOException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
