package com.ibm.license.mgmt.encryption;

/**
 * A key store file: its path and the password that opens it.
 */
public class KeyStoreFile {

    private final String name;

    private final char[] cph;

    public KeyStoreFile(String name, char[] cph) {
        this.name = name;
        this.cph = cph;
    }

    /** The path of the file. */
    public String getName() {
        return name;
    }

    /** The password of the key store. */
    public char[] getCph() {
        return cph;
    }
}
