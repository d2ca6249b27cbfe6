/*
 * Stand-in for the vendor JDK's PKCS#8 encrypted private key info: the private key encrypted with
 * a password-based cipher (digest "SHA" with cipher "RC2_40" gives the PKCS#12 scheme
 * PBEWithSHA1AndRC2_40), done by the JDK.
 */
package com.ibm.security.pkcs8;

import com.ibm.security.pkcsutil.PKCSException;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncryptedPrivateKeyInfo {

    private static final int ITERATIONS = 2048;

    private final byte[] encoded;

    /** The provider name is accepted for callers; the JDK's providers do the work. */
    public EncryptedPrivateKeyInfo(char[] password, PrivateKeyInfo keyInfo, String digestAlgorithm,
            String cipherAlgorithm, String provider) throws IOException, PKCSException {
        String pbe = "PBEWith" + ("SHA".equalsIgnoreCase(digestAlgorithm) ? "SHA1" : digestAlgorithm) + "And"
                + cipherAlgorithm;
        try {
            byte[] salt = new byte[20];
            new SecureRandom().nextBytes(salt);
            SecretKey key = SecretKeyFactory.getInstance(pbe).generateSecret(new PBEKeySpec(password));
            Cipher cipher = Cipher.getInstance(pbe);
            cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt, ITERATIONS));
            byte[] encrypted = cipher.doFinal(keyInfo.getEncoded());
            encoded = new javax.crypto.EncryptedPrivateKeyInfo(cipher.getParameters(), encrypted).getEncoded();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PKCSException("Cannot encrypt the private key with " + pbe, e);
        }
    }

    /** The DER encoding (PKCS#8 EncryptedPrivateKeyInfo). */
    public byte[] getEncoded() {
        return encoded.clone();
    }
}
