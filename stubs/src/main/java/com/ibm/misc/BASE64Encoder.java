package com.ibm.misc;

import java.util.Base64;

/**
 * Stand-in for the vendor JDK's Base64 encoder: hands on to java.util.Base64 (MIME form, lines of
 * at most 76 characters, ending in a line break).
 */
public class BASE64Encoder {

    public String encodeBuffer(byte[] buf) {
        return Base64.getMimeEncoder().encodeToString(buf) + "\n";
    }
}
