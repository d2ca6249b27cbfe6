// Stand-in for the vendor JDK's internal BASE64Decoder (not served): hands on to java.util.Base64
// (line breaks in the input are ignored).
package com.ibm.oti.util;

import java.util.Base64;

public final class BASE64Decoder {
    private BASE64Decoder() {
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
