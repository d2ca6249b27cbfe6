// Stand-in for the vendor JDK's internal BASE64Encoder (not served): hands on to java.util.Base64.
package com.ibm.oti.util;

import java.util.Base64;

public final class BASE64Encoder {
    private BASE64Encoder() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
