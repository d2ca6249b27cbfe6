/*
 * Stand-in for the vendor JDK's FIPS cryptography provider "IBMJCEFIPS", which the report signing
 * registers before it signs: offers, under the names the project asks for, the JDK's own
 * implementations (SHA1withRSA signatures, RSA keys, SHA-1).
 */
package com.ibm.crypto.fips.provider;

import java.security.Provider;
import java.security.Security;

public final class IBMJCEFIPS extends Provider {

    private static final long serialVersionUID = 1L;

    public IBMJCEFIPS() {
        super("IBMJCEFIPS", 1.0, "Stand-in handing on to the JDK providers");
        copy("SunRsaSign", "Signature", "SHA1withRSA");
        copy("SunRsaSign", "KeyFactory", "RSA");
        copy("SUN", "MessageDigest", "SHA-1");
    }

    /**
     * A service the named JDK provider lacks is skipped without an error, so asking this provider
     * for it then finds nothing.
     */
    private void copy(String from, String type, String algorithm) {
        Provider p = Security.getProvider(from);
        Provider.Service s = p == null ? null : p.getService(type, algorithm);
        if (s != null) {
            putService(new Provider.Service(this, type, algorithm, s.getClassName(), null, null));
        }
    }
}
