/*
 * Sets up a key store under a temporary server directory and checks that each kind of password
 * decrypts back to its plain text. The key store password property must be set before init runs.
 * init must run before any encrypt or decrypt call, and it is expected to leave the key store file
 * under WEB-INF/conf.
 */
package com.ibm.license.mgmt.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionRoundTripTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passwordsComeBackAfterEncryption() throws Exception {
        System.setProperty(EncryptionAlgorithmBase.KEY_STORE_PWD_PROPERTY, "test-store-pwd");
        File base = tmp.newFolder("server");
        // init gets the base path with a trailing separator and writes into WEB-INF/conf below it,
        // so that directory has to exist first.
        File conf = new File(base, "WEB-INF" + File.separator + "conf");
        assertTrue(conf.mkdirs());

        EncryptionAlgorithm.init(false, base.getPath() + File.separator);
        assertTrue(new File(conf, EncryptionAlgorithmBase.KEY_STORE_FILE_NAME).isFile());

        // The non-ASCII character checks that the round trip also keeps characters outside ASCII.
        String encrypted = EncryptionAlgorithm.symmEncryptVMManagerPasswd("s3cret-\u00e9");
        assertFalse(encrypted.contains("s3cret"));
        assertEquals("s3cret-\u00e9", EncryptionAlgorithm.symmDecryptVMManagerPasswd(encrypted));
        assertEquals("trust", EncryptionAlgorithm.symmDecryptTrustStorePasswd(
                EncryptionAlgorithm.symmEncryptTrustStorePasswd("trust")));
        // the keys differ per kind of password
        assertFalse(encrypted.equals(EncryptionAlgorithm.symmEncryptTrustStorePasswd("s3cret-\u00e9")));

        // TLM_ENCODE picks another scheme through the generic encrypt/decrypt pair; only its round
        // trip is checked here.
        String encoded = EncryptionAlgorithm.encrypt("Passw0rd", EncryptionAlgorithm.TLM_ENCODE);
        assertEquals("Passw0rd", EncryptionAlgorithm.decrypt(encoded, EncryptionAlgorithm.TLM_ENCODE));
    }
}
