/*
 * Stand-in for the vendor JDK's PKCS#10 request info: the subject name and public key of a
 * certification request.
 */
package com.ibm.security.pkcs10;

import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.x509.X500Name;

import java.security.PublicKey;

public class CertificationRequestInfo {

    private final X500Name subject;

    private final PublicKey publicKey;

    /** The attributes and provider are accepted for callers; the project passes no attributes. */
    public CertificationRequestInfo(X500Name subject, PublicKey publicKey, PKCSAttributes attributes,
            String provider) {
        this.subject = subject;
        this.publicKey = publicKey;
    }

    public X500Name getSubject() {
        return subject;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
