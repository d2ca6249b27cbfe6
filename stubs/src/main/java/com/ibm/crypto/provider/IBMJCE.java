/*
 * Stand-in for the vendor JDK's cryptography provider "IBMJCE": offers, under the names the
 * project asks for, the JDK's own implementations (JCEKS key store, AES, RSA, SHA-1/MD5, MD4 from
 * Bouncy Castle, and
 * "IBMSecureRandom", which is the JDK's SHA1PRNG: seeded before first use, it repeats).
 */
package com.ibm.crypto.provider;

import java.security.Provider;
import java.security.Security;

public final class IBMJCE extends Provider {

    private static final long serialVersionUID = 1L;

    public IBMJCE() {
        super("IBMJCE", 1.0, "Stand-in handing on to the JDK providers");
        copy("SunJCE", "KeyStore", "JCEKS", "JCEKS");
        copy("SunJCE", "Cipher", "AES", "AES");
        copy("SunJCE", "KeyGenerator", "AES", "AES");
        copy("SUN", "SecureRandom", "SHA1PRNG", "IBMSecureRandom");
        copy("SUN", "MessageDigest", "SHA-1", "SHA1");
        copy("SUN", "MessageDigest", "SHA-1", "SHA");
        copy("SUN", "MessageDigest", "MD5", "MD5");
        copy("SunRsaSign", "KeyPairGenerator", "RSA", "RSA");
        copy("SunRsaSign", "KeyFactory", "RSA", "RSA");
        copy("SunRsaSign", "Signature", "SHA1withRSA", "SHA1withRSA");
        // MD4 (NTLM password hashes), which the JDK providers do not offer: Bouncy Castle's
        putService(new Provider.Service(this, "MessageDigest", "MD4",
                "org.bouncycastle.jcajce.provider.digest.MD4$Digest", null, null));
    }

    /**
     * A service the JDK provider lacks is skipped without an error, so asking for that name then
     * finds nothing.
     */
    private void copy(String from, String type, String algorithm, String as) {
        Provider p = Security.getProvider(from);
        Provider.Service s = p == null ? null : p.getService(type, algorithm);
        if (s != null) {
            putService(new Provider.Service(this, type, as, s.getClassName(), null, null));
        }
    }
}
