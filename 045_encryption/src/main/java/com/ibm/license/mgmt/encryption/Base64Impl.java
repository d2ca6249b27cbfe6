package com.ibm.license.mgmt.encryption;

import java.nio.charset.Charset;

/**
 * Base64 coding of binary data (encrypted passwords, NTLM messages), by the JDK's coder. Decoding
 * skips line breaks and other characters outside the alphabet.
 */
public final class Base64Impl {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private Base64Impl() {
    }

    /** The Base64 text of the bytes; null for null. */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return new String(java.util.Base64.getEncoder().encode(data), ASCII);
    }

    /** The bytes of the Base64 text; null for null. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(text.getBytes(ASCII));
    }
}
