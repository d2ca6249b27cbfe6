package com.ibm.license.mgmt.encryption;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes an encrypted private key to a key file, as a PEM "ENCRYPTED PRIVATE KEY" block.
 */
public class PrivateKeyCreator {

    public void create(EncryptedPrivateKeyInfo encryptedKey, String keyFileName) throws IOException {
        String base64 = Base64Impl.encode(encryptedKey.getEncoded());
        Writer w = new OutputStreamWriter(new FileOutputStream(keyFileName), "US-ASCII");
        try {
            w.write("-----BEGIN ENCRYPTED PRIVATE KEY-----\n");
            for (int i = 0; i < base64.length(); i += 64) {
                w.write(base64, i, Math.min(64, base64.length() - i));
                w.write('\n');
            }
            w.write("-----END ENCRYPTED PRIVATE KEY-----\n");
        } finally {
            w.close();
        }
    }
}
