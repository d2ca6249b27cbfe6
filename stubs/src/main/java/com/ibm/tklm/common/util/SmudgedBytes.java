// Stand-in for the key manager's byte smudging (not served): the called members only. It masks
// the given bytes so that they are not stored in plain form; it is no encryption.
package com.ibm.tklm.common.util;

public class SmudgedBytes {
    /** The smudged bytes. */
    public byte[] contents;

    public SmudgedBytes(byte[] plain) {
        contents = new byte[plain.length];
        int mask = 0x5a;
        for (int i = 0; i < plain.length; i++) {
            contents[i] = (byte) (plain[i] ^ mask);
            mask = (mask * 31 + 17) & 0xff;
        }
    }
}
