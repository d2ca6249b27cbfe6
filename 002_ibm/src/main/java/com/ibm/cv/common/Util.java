package com.ibm.cv.common;

/**
 * Helpers shared by the credential vault packages.
 */
public final class Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Util() {
    }

    /**
     * Two lower-case hex digits per byte, e.g. {0x0f, 0x10} gives "0f10".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuffer buff = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            buff.append(HEX[(bytes[i] >> 4) & 0x0f]);
            buff.append(HEX[bytes[i] & 0x0f]);
        }
        return buff.toString();
    }
}
