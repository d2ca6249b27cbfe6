/*
 * Stand-in for the vendor JDK's PKCS#10 certification request: signed with the private key
 * (digest "SHA1" on an RSA key gives SHA1withRSA) by BouncyCastle, written as a PEM file.
 */
package com.ibm.security.pkcs10;

import com.ibm.security.pkcsutil.PKCSException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.PrivateKey;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public class CertificationRequest {

    private final PKCS10CertificationRequest request;

    /** The provider name is accepted for callers; the JDK's providers sign. */
    public CertificationRequest(CertificationRequestInfo info, PrivateKey privateKey, String digestAlgorithm,
            String provider) throws PKCSException {
        String algorithm = digestAlgorithm + "with" + privateKey.getAlgorithm();
        try {
            ContentSigner signer = new JcaContentSignerBuilder(algorithm).build(privateKey);
            request = new JcaPKCS10CertificationRequestBuilder(info.getSubject().asX500Principal(),
                    info.getPublicKey()).build(signer);
        } catch (Exception e) {
            throw new PKCSException("Cannot sign the certification request with " + algorithm, e);
        }
    }

    public byte[] getEncoded() throws IOException {
        return request.getEncoded();
    }

    /** Writes the request, Base64 in PEM armour, to the file. */
    public void writeBASE64(String fileName) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "US-ASCII");
        PemWriter pem = new PemWriter(w);
        try {
            pem.writeObject(new PemObject("NEW CERTIFICATE REQUEST", request.getEncoded()));
        } finally {
            pem.close();
        }
    }
}
