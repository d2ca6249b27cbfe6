/*
 * Stand-in for the vendor JDK's key store factory: hands out the key store of the given type from
 * the installed providers (the CMS type comes from the CMSProvider stand-in).
 */
package com.ibm.spi;

import java.security.KeyStore;
import java.security.KeyStoreException;

public final class IBMKeyStore {

    private IBMKeyStore() {
    }

    public static KeyStore getInstance(String type) throws KeyStoreException {
        return KeyStore.getInstance(type);
    }
}
