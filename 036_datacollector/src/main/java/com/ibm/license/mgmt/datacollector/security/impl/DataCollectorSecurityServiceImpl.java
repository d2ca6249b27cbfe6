/*
 * Finds or makes the key store and loads it once per process through getInstance, then serves its
 * two keys. The RSA key with its self-signed certificate goes to the JVM SSL key-store properties,
 * or to the trust-store properties in a control-channel client. The AES key encrypts configuration
 * passwords. init makes the store only in the collector, and a client with no store fails.
 * regenerateKeys rewrites the file through the same generateKeyStore and reloads it. Encryption
 * puts a random IV ahead of the cipher text behind a prefix, so both conversions leave a value
 * already in the wanted form unchanged.
 */
package com.ibm.license.mgmt.datacollector.security.impl;

import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.INVALID_KEYSTORE_PATH;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.KEYSTORE_INITIALIZATION_ERROR;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.KEYS_REGENERATION_ERROR;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.VM_MANAGER_PASSWORD_DECRYPOTION_ERROR;

import com.ibm.license.mgmt.datacollector.configuration.ConfigurationHelper;
import com.ibm.license.mgmt.datacollector.exception.DataCollectorSecurityException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Keys of the data collector, kept in the key store keydb/keys.jceks of its home: a private key
 * with its self-signed certificate, by which the control channel (SSL on loopback) is served and
 * trusted, and a secret key with which the VM manager passwords of the configuration files are
 * encrypted. The key store is made on first use by the collector; a client of the control channel
 * ({@link #ifRMI}) only reads it, to trust the collector.
 */
public class DataCollectorSecurityServiceImpl {

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DataCollectorSecurityServiceImpl.class);

	/**
	 * Set when the command line asks for a command served by the running collector (stop, reload,
	 * running status): this process is then a client of the control channel.
	 */
	public static boolean ifRMI = false;

	/**
	 * JCEKS, unlike JKS, can hold the AES secret entry alongside the private key entry.
	 */
	private static final String KEY_STORE_TYPE = "JCEKS";
	/**
	 * One password protects the store file and each of its entries, and init also writes it into
	 * the SSL system properties.
	 */
	private static final char[] KEY_STORE_PASSWORD = "vmmancollector".toCharArray();
	private static final String SSL_KEY_ALIAS = "vmman_ssl";
	private static final String PASSWORD_KEY_ALIAS = "vmman_password";
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	/**
	 * 16 bytes, the AES block size that CBC needs for its IV; decryption splits these bytes off
	 * the front.
	 */
	private static final int IV_LENGTH = 16;
	/** Marks an encrypted password in a configuration file: {AES} and the Base64 of IV and cipher text. */
	private static final String ENCRYPTED_PREFIX = "{AES}";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static DataCollectorSecurityServiceImpl instance;

	private final File keyStoreFile;
	private KeyStore keyStore;
	private final SecureRandom random = new SecureRandom();

	private DataCollectorSecurityServiceImpl(File keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}

	/**
	 * @return the security service, with its key store loaded (made first unless this process is
	 *         a control-channel client) and the SSL system properties pointing at it
	 * @throws DataCollectorSecurityException CODSV0020E when the key store cannot be found or made,
	 *             CODSV0021E when it cannot be read
	 */
	public static synchronized DataCollectorSecurityServiceImpl getInstance() throws DataCollectorSecurityException {
		if (instance == null) {
			File file = new File(ConfigurationHelper.getKeyStoreFilePath());
			if (!file.exists()) {
				// a new key store goes to the home, where the path above finds it afterwards
				file = new File(new File(ConfigurationHelper.getHomePath(), ConfigurationHelper.KEY_STORE_FOLDER),
						ConfigurationHelper.KEY_STORE_FILE);
			}
			// Made absolute so the path handed to the SSL properties does not depend on the
			// working directory.
			DataCollectorSecurityServiceImpl service = new DataCollectorSecurityServiceImpl(file.getAbsoluteFile());
			service.init();
			// Assigned only after init returns, so a failed lookup leaves it null and the next
			// call starts over.
			instance = service;
		}
		return instance;
	}

	private void init() throws DataCollectorSecurityException {
		// A client never makes keys, since new ones could not match the certificate a running
		// collector serves; the missing file is reported instead.
		if (!keyStoreFile.exists()) {
			if (ifRMI) {
				trace.jlog("init()", "No key store at " + keyStoreFile + "; the data collector has never run.");
				throw new DataCollectorSecurityException(INVALID_KEYSTORE_PATH, keyStoreFile.getPath());
			}
			generateKeyStore();
		}
		// Loaded even right after generation, so the copy in memory matches the file.
		keyStore = load(keyStoreFile);
		String path = keyStoreFile.getPath();
		String password = new String(KEY_STORE_PASSWORD);
		if (ifRMI) {
			// a client trusts the certificate of the collector; the collector itself keeps the
			// default trust for the VM managers it connects to
			System.setProperty("javax.net.ssl.trustStore", path);
			System.setProperty("javax.net.ssl.trustStorePassword", password);
			System.setProperty("javax.net.ssl.trustStoreType", KEY_STORE_TYPE);
		} else {
			// The default SSL context reads these properties when it is first built, so they take
			// effect only if set before the first default SSL factory is used, as in the
			// controller's start.
			System.setProperty("javax.net.ssl.keyStore", path);
			System.setProperty("javax.net.ssl.keyStorePassword", password);
			System.setProperty("javax.net.ssl.keyStoreType", KEY_STORE_TYPE);
		}
	}

	private static KeyStore load(File file) throws DataCollectorSecurityException {
		try {
			KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
			InputStream in = new FileInputStream(file);
			try {
				ks.load(in, KEY_STORE_PASSWORD);
			} finally {
				in.close();
			}
			return ks;
		} catch (Exception e) {
			// A wrong password, a corrupt file and an unreadable one all end here as the same
			// initialization error.
			trace.jerror("load(File)", e);
			throw new DataCollectorSecurityException(KEYSTORE_INITIALIZATION_ERROR, file.getPath());
		}
	}

	/**
	 * Writes a new key store with new keys in place of the current one.
	 */
	private void generateKeyStore() throws DataCollectorSecurityException {
		try {
			KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
			// A null stream gives an empty store to fill.
			ks.load(null, KEY_STORE_PASSWORD);

			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			keyPairGenerator.initialize(2048, random);
			KeyPair keyPair = keyPairGenerator.generateKeyPair();
			X500Name name = new X500Name("CN=localhost, OU=VM Manager Data Collector");
			// Valid from a day back, so a clock up to a day behind already accepts the
			// certificate. It lasts 20 years of 365 days: 20 × 365 × 86 400 000 = 630 720 000 000
			// ms, which needs the L because an int overflows past about 2.1 × 10^9.
			Date notBefore = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
			Date notAfter = new Date(System.currentTimeMillis() + 20L * 365 * 24 * 60 * 60 * 1000);
			// Issuer and subject are the same name, which makes the certificate self-signed; the
			// current milliseconds serve as serial number, so each regeneration gets a new one.
			JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
					BigInteger.valueOf(System.currentTimeMillis()), notBefore, notAfter, name, keyPair.getPublic());
			ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
			X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
			ks.setKeyEntry(SSL_KEY_ALIAS, keyPair.getPrivate(), KEY_STORE_PASSWORD, new Certificate[] { certificate });

			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
			// A 128-bit AES key; both password conversions fetch it by alias through passwordKey.
			keyGenerator.init(128, random);
			ks.setEntry(PASSWORD_KEY_ALIAS, new KeyStore.SecretKeyEntry(keyGenerator.generateKey()),
					new KeyStore.PasswordProtection(KEY_STORE_PASSWORD));

			File dir = keyStoreFile.getParentFile();
			// The folder is made when missing; if mkdirs fails, the invalid-path error is thrown
			// before any file is written.
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new DataCollectorSecurityException(INVALID_KEYSTORE_PATH, keyStoreFile.getPath());
			}
			// Overwrites an existing file, which is how regenerateKeys discards the old keys.
			OutputStream out = new FileOutputStream(keyStoreFile);
			try {
				ks.store(out, KEY_STORE_PASSWORD);
			} finally {
				out.close();
			}
			trace.jlog("generateKeyStore()", "New keys written to " + keyStoreFile);
		} catch (DataCollectorSecurityException e) {
			throw e;
		} catch (Exception e) {
			trace.jerror("generateKeyStore()", e);
			throw new DataCollectorSecurityException(INVALID_KEYSTORE_PATH, keyStoreFile.getPath());
		}
	}

	/**
	 * Replaces all keys by new ones. Passwords encrypted with the old key can no longer be read:
	 * the caller decrypts them first and encrypts them again afterwards.
	 * 
	 * @throws DataCollectorSecurityException CODSV0022E when the new keys cannot be stored
	 */
	public synchronized void regenerateKeys() throws DataCollectorSecurityException {
		try {
			generateKeyStore();
			keyStore = load(keyStoreFile);
		} catch (DataCollectorSecurityException e) {
			// Failures both in generating and in reloading become the regeneration error.
			throw new DataCollectorSecurityException(KEYS_REGENERATION_ERROR, keyStoreFile.getPath());
		}
	}

	/**
	 * @param password a password from a configuration file, plain or encrypted
	 * @return the password encrypted with the key of this collector; an encrypted one unchanged
	 */
	public synchronized String encryptIfNotEncrypted(String password) throws DataCollectorSecurityException {
		// null and already-marked values come back unchanged, so repeated calls never encrypt
		// twice.
		if (password == null || isEncrypted(password)) {
			return password;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV per call makes the same password encrypt to a different value each time.
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey(), new IvParameterSpec(iv));
			// PKCS5 padding fills up to a whole 16-byte block: a 10-byte password gives 16 bytes
			// of cipher text, and a 16-byte one gives 32, since a full block of padding is added.
			byte[] cipherText = cipher.doFinal(password.getBytes(UTF8));
			byte[] all = new byte[iv.length + cipherText.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(cipherText, 0, all, iv.length, cipherText.length);
			// For a 10-byte password, 16 IV bytes plus 16 cipher bytes make 32, which Base64
			// writes as 44 characters after the prefix.
			return ENCRYPTED_PREFIX + java.util.Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			trace.jerror("encryptIfNotEncrypted(String)", e);
			throw new DataCollectorSecurityException(KEYSTORE_INITIALIZATION_ERROR, keyStoreFile.getPath());
		}
	}

	/**
	 * @param password a password from a configuration file, plain or encrypted
	 * @return the plain password
	 * @throws DataCollectorSecurityException CODSV0023E when an encrypted password cannot be read
	 *             with the key of this collector
	 */
	public synchronized String decryptIfEncrypted(String password) throws DataCollectorSecurityException {
		if (password == null || !isEncrypted(password)) {
			return password;
		}
		try {
			// Only the text after the prefix is decoded; its first IV_LENGTH bytes are the IV and
			// the rest is cipher text, the layout written by encryptIfNotEncrypted.
			byte[] all = java.util.Base64.getDecoder().decode(password.substring(ENCRYPTED_PREFIX.length()));
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new IvParameterSpec(all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), UTF8);
		} catch (Exception e) {
			trace.jerror("decryptIfEncrypted(String)", e);
			throw new DataCollectorSecurityException(VM_MANAGER_PASSWORD_DECRYPOTION_ERROR, keyStoreFile.getPath());
		}
	}

	private static boolean isEncrypted(String password) {
		// Only the prefix decides, so a plain password that starts with it is taken as encrypted.
		return password.startsWith(ENCRYPTED_PREFIX);
	}

	private SecretKey passwordKey() throws GeneralSecurityException {
		// Read from the loaded store on each call, so after regenerateKeys the new key applies at
		// once.
		Key key = keyStore.getKey(PASSWORD_KEY_ALIAS, KEY_STORE_PASSWORD);
		// Also covers a missing alias, for which getKey returns null.
		if (!(key instanceof SecretKey)) {
			throw new GeneralSecurityException("No password key in " + keyStoreFile);
		}
		return (SecretKey) key;
	}
}
