/*
 * Stand-in for the vendor JDK's PKCS#8 private key info: a private key given by its PKCS#8
 * encoding; it is a java.security.PrivateKey, so a key store can hold it.
 */
package com.ibm.security.pkcs8;

import java.io.IOException;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public class PrivateKeyInfo implements PrivateKey {

    private static final long serialVersionUID = 1L;

    private final byte[] encoded;

    private final String algorithm;

    public PrivateKeyInfo(byte[] encoded) throws IOException {
        this(encoded, null);
    }

    /** The provider name is accepted for callers; the encoding alone is kept. */
    public PrivateKeyInfo(byte[] encoded, String provider) throws IOException {
        org.bouncycastle.asn1.pkcs.PrivateKeyInfo info;
        try {
            info = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(encoded);
        } catch (RuntimeException e) {
            throw new IOException("Not a PKCS#8 private key", e);
        }
        this.encoded = encoded.clone();
        String oid = info.getPrivateKeyAlgorithm().getAlgorithm().getId();
        if (PKCSObjectIdentifiers.rsaEncryption.getId().equals(oid)) {
            algorithm = "RSA";
        } else if (X9ObjectIdentifiers.id_ecPublicKey.getId().equals(oid)) {
            algorithm = "EC";
        } else if (X9ObjectIdentifiers.id_dsa.getId().equals(oid)) {
            algorithm = "DSA";
        } else {
            algorithm = oid;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
