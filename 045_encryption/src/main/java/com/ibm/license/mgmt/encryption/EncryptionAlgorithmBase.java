/*
 * Gathers the program's hashing, password encryption, key store, certificate request and signature
 * code into static methods that share one set of static state. That state is the provider choice,
 * digest templates, RSA and AES generators, a JCEKS key store and a map of keys cached by label.
 * One of the init paths must run first. init(boolean, KeyStoreFile) installs FIPS providers when
 * asked and builds the shared objects once, while initWithKeys also creates the key store file,
 * generates missing keys and registers them. The password methods look up a cached key by label,
 * run it through a fresh AES Cipher and Base64-code the result. The hash methods clone a digest
 * template on each call, and the TLM methods map bytes through two tables built in the static
 * initializer.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.jvm.util.ByteArrayOutputStream;
import com.ibm.license.mgmt.encryption.util.VersionUtils;
import com.ibm.security.pkcs10.CertificationRequest;
import com.ibm.security.pkcs10.CertificationRequestInfo;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;
import com.ibm.security.x509.X500Name;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Contains the hashing, encryption and signature algorithms used by the
 * license management.
 */
public class EncryptionAlgorithmBase {

    /**
     * The radix value when creating a BigInteger from string
     */
    private static final int HEX_RADIX = 16;

    /**
     * Charset for every string-to-bytes step of the hashes and the AES password methods; the TLM
     * paths instead use the platform default charset through getBytes() and new String(bytes).
     */
    public static final String UTF8_ENCODING_NAME = "UTF-8";

    /**
     * Equal to the 16-byte MD5 digest length, so the salt and digest BigIntegers XORed in
     * md5HashWithSaltHexString span the same number of bytes.
     */
    private static final int MD5_SALT_LENGTH = 16;

    /**
     * Equal to the 20-byte SHA-1 digest length, for the same XOR in sha1HashWithSaltHexString.
     */
    private static final int SHA1_SALT_LENGTH = 20;

    /**
     * Modulus size in bits given to rsaKeyPairGenerator in init; every pair returned by
     * getRsaKeyPair has this size.
     */
    private static final int RSA_KEY_SIZE = 1024;

    /**
     * The standard provider name. It is the starting value of currentJceProvider and the fixed
     * provider for the shared keystore, getSecureRandom, generateEmptyKeyStore and the private key
     * encryption, even in FIPS mode.
     */
    public static final String IBM_JCE_PROVIDER_NAME = "IBMJCE";

    /**
     * Becomes currentJceProvider only in the pre-1.5 FIPS branch of init; the 1.5-and-later branch
     * inserts the FIPS provider but leaves currentJceProvider on the standard name.
     */
    private static final String IBM_JCE_FIPS_PROVIDER_NAME = "IBMJCEFIPS";

    /**
     * Type of the product key store; JCEKS entries can hold the secret AES keys that generateKeys
     * adds.
     */
    public static final String JCE_TYPE_KEYSTORE = "JCEKS";

    private static final String IBM_JSSE_FIPS_PROVIDER_CLASS = "com.ibm.fips.jsse.IBMJSSEFIPSProvider";

    private static final String IBM_JCE_FIPS_PROVIDER_CLASS = "com.ibm.crypto.fips.provider.IBMJCEFIPS";

    private static final String COM_IBM_JSSE2_JSSEFIPS = "com.ibm.jsse2.JSSEFIPS";

    /**
     * The SSL factory names are used only by the pre-1.5 FIPS branch of init, which points the
     * JVM-wide socket factory security properties at the FIPS factories.
     */
    private static final String SSL_SOCKET_FACTORY = "ssl.SocketFactory.provider";

    private static final String IBM_JSSE_FIPS_SOCKET_FACTORY = "com.ibm.fips.jsse.JSSESocketFactory";

    private static final String SSL_SERVER_SOCKET_FACTORY = "ssl.ServerSocketFactory.provider";

    private static final String IBM_JSSE_FIPS_SERVER_SOCKET_FACTORY = "com.ibm.fips.jsse.JSSEServerSocketFactory";

    /**
     * SecureRandom algorithm requested from a provider by init, getSecureRandom and
     * getCurrentSecureRandom.
     */
    private static final String IBM_SECURE_RANDOM_GENERATOR = "IBMSecureRandom";

    /**
     * JCE provider, it could be standard or FIPS.
     */
    private static String currentJceProvider = IBM_JCE_PROVIDER_NAME;

    /**
     * MD5 message digest used by default on the MD5 algorithms. It is
     * instantiated on initialization.
     */
    private static MessageDigest md5MessageDigest = null;

    /**
     * True if the MD5 message digest can be cloned.
     */
    private static boolean isMd5MessageDigestCloneable = false;

    /**
     * SHA1 message digest used by default on the SHA1 algorithms. It is
     * instantiated on initialization.
     */
    private static MessageDigest sha1MessageDigest = null;

    /**
     * True if the SHA1 message digest can be cloned.
     */
    private static boolean isSha1MessageDigestCloneable = false;

    /**
     * RSA key generator.
     */
    private static KeyPairGenerator rsaKeyPairGenerator;

    /**
     * AES key generator.
     */
    private static KeyGenerator keyGenerator;

    /**
     * True if the algorithm has been initialized.
     */
    private static boolean initialized = false;

    /**
     * Keystore.
     */
    private static KeyStore keyStore = null;
    
    /**
     * Path (getName) and store password (getCph) of the product key store. It is null until init
     * or initWithKeys sets it. registerPasswordKeys, removeAllKeys, generateKeys(PasswordKey...),
     * generateEmptyKeyStore, getCertificate and generateSignature all read it, so they fail with
     * NullPointerException before that.
     */
    private static KeyStoreFile keyStoreFile;

    /**
     * Map of registered keys used to speed up encrypt/decrypt operations.
     */
    private static Map<String, Key> registeredKeys = new HashMap<String, Key>();

    /**
     * Constructor. Prevents class instantiation.
     */
    private EncryptionAlgorithmBase() {
    }

    /**
     * Returns true if the algorithm has been initialized. Once initialized the
     * algorithms cannot go back to an uninitialized status.
     * 
     * @return True if the algorithm has been initialized, false otherwise
     */
    public static synchronized boolean isInitialized() {
        // Read under the class lock that init also holds, so a caller never sees true while init
        // is still part way through.
        return initialized;
    }

    /**
     * Initialization method. Adds the FIPS140-2 provider and related SSL
     * factories if required, stores the keystore file and creates the
     * reusable digests and key generators.
     * 
     * @param fipsMode
     *            true if FIPS must be enabled
     * @param keyStoreFile
     *            the keystore file to use
     * @throws IllegalArgumentException
     *             if an error occurs while adding the FIPS provider
     * @throws IllegalAccessException
     *             if an error occurs while adding the FIPS provider
     * @throws InstantiationException
     *             if an error occurs while adding the FIPS provider
     * @throws ClassNotFoundException
     *             if an error occurs while adding the FIPS provider
     * @throws NoSuchProviderException
     *             if a required provider is not available
     * @throws CertificateException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws IOException
     */
    public static final synchronized void init(boolean fipsMode, KeyStoreFile keyStoreFile)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException, ClassNotFoundException,
            NoSuchProviderException, CertificateException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, IOException {

        // A repeated call returns here at once, so its fipsMode and keyStoreFile arguments are
        // ignored.
        if (initialized) {
            return;
        }

        // With fipsMode false no provider or security property is touched, and later lookups use
        // the standard provider.
        if (fipsMode) {

            final String javaVersion = System.getProperty("java.version");
            // A non-negative compareVersion result is treated as a java.version at or above 1.5.0.
            // That choice picks between inserting the FIPS provider plus a JSSE system property,
            // and the older setup that adds providers and sets socket factory properties.
            final boolean isAtLeastJvm15 = (VersionUtils.compareVersion(javaVersion, "1.5.0") >= 0);
            if (isAtLeastJvm15) {

                // The FIPS provider is inserted right after the standard
                // provider.
                int index = 1;
                // index starts at 1, the most preferred position, and keeps that value when the
                // standard provider is not installed.
                final Provider provider = Security.getProvider(IBM_JCE_PROVIDER_NAME);
                if (provider != null) {
                    // Search the provider index for IBMJCE.
                    final Provider prov[] = Security.getProviders();
                    for (int j = 0; j < prov.length; j++) {
                        if (prov[j].getName().equals(IBM_JCE_PROVIDER_NAME)) {
                            // getProviders is 0-based while insertProviderAt takes 1-based
                            // positions, so j + 1 is the standard provider's own position. For
                            // example, with it at array slot 2, index is 3, the FIPS provider goes
                            // to position 3 and the standard provider moves to 4.
                            index = j + 1;
                            break;
                        }
                    }
                }

                // The provider class is loaded reflectively, so a JVM without it fails here with
                // ClassNotFoundException before any other state of init is set.
                final Provider provider2 = (Provider) Class.forName(IBM_JCE_FIPS_PROVIDER_CLASS).newInstance();
                Security.insertProviderAt(provider2, index);

                // In release >= 1.5 SSL sockets are configured this way.
                System.setProperty(COM_IBM_JSSE2_JSSEFIPS, "true");

            } else {
                // Add the FIPS140-2 crypto provider.
                if (Security.getProvider(IBM_JCE_FIPS_PROVIDER_CLASS) == null) {
                    // Security.addProvider appends at the lowest preference; the FIPS name is
                    // still what later getInstance calls ask for, because currentJceProvider is
                    // switched just below.
                    final Provider provider = (Provider) Class.forName(IBM_JCE_FIPS_PROVIDER_CLASS).newInstance();
                    Security.addProvider(provider);
                }

                // Use the FIPS provider as the current provider
                currentJceProvider = IBM_JCE_FIPS_PROVIDER_NAME;

                // Add the SSL FIPS140-2 crypto provider, necessary to
                // configure SSL sockets.
                if (Security.getProvider(IBM_JSSE_FIPS_PROVIDER_CLASS) == null) {
                    final Provider provider = (Provider) Class.forName(IBM_JSSE_FIPS_PROVIDER_CLASS).newInstance();
                    Security.addProvider(provider);
                }

                // Configure SSL sockets to use the FIPS140-2 SSL socket
                // factory
                Security.setProperty(SSL_SOCKET_FACTORY, IBM_JSSE_FIPS_SOCKET_FACTORY);
                // These are JVM-wide security properties, so they affect every SSL socket factory
                // created afterwards in the process, not only this class's.
                Security.setProperty(SSL_SERVER_SOCKET_FACTORY, IBM_JSSE_FIPS_SERVER_SOCKET_FACTORY);
            }
        }

        // Store the keystore file and create the keystore instance
        EncryptionAlgorithmBase.keyStoreFile = keyStoreFile;

        // The shared keystore is always created with the standard provider. It stays empty until
        // registerPasswordKeys, getCertificate or generateSignature loads the file into it.
        EncryptionAlgorithmBase.keyStore = KeyStore.getInstance(JCE_TYPE_KEYSTORE, IBM_JCE_PROVIDER_NAME);

        // Instantiate reusable MD5 message digest.
        md5MessageDigest = MessageDigest.getInstance(EncryptionAlgorithm.MD5.toString());
        // The MD5 template is requested without a provider name, unlike the SHA-1 one below. A
        // single clone attempt probes whether cloning works. getMessageDigest then either clones
        // the template on each call or falls back to getInstance, so callers never share one
        // digest's running state.
        isMd5MessageDigestCloneable = true;
        try {
            md5MessageDigest.clone();
        } catch (final CloneNotSupportedException cnse) {
            isMd5MessageDigestCloneable = false;
        }

        // Instantiate reusable SHA1 message digest.
        sha1MessageDigest = MessageDigest.getInstance(EncryptionAlgorithm.SHA1.toString(), currentJceProvider);
        isSha1MessageDigestCloneable = true;
        try {
            sha1MessageDigest.clone();
        } catch (final CloneNotSupportedException cnse) {
            isSha1MessageDigestCloneable = false;
        }

        // Instantiate reusable RSA key generator.
        rsaKeyPairGenerator = KeyPairGenerator.getInstance(EncryptionAlgorithm.RSA.toString(), currentJceProvider);

        // The RSA generator gets the 1024-bit size and a SecureRandom from currentJceProvider, and
        // is then reused by every getRsaKeyPair call.
        rsaKeyPairGenerator.initialize(RSA_KEY_SIZE, SecureRandom.getInstance(IBM_SECURE_RANDOM_GENERATOR,
                currentJceProvider));

        // Instantiate keyGenerator;
        keyGenerator = KeyGenerator.getInstance(EncryptionAlgorithm.AES.toString(), currentJceProvider);
        // The AES generator makes 128-bit keys, seeded through getCurrentSecureRandom with the
        // current time in milliseconds. generateRandomKeySpec builds the same generator itself if
        // it is still null.
        keyGenerator.init(128, getCurrentSecureRandom(System.currentTimeMillis()));

        // Set last, so an exception anywhere above leaves initialized false and a later call runs
        // the whole setup again.
        initialized = true;
    }
    
    /**
     * Loads the file named by keyStoreFile into the shared keyStore, reading it with getCph(). For
     * each label it caches, in registeredKeys, the key read with that label's access code; every
     * encrypt and decrypt method finds its key there. init must have run first, since keyStore and
     * keyStoreFile are null before it. A repeated label overwrites its map entry.
     */
    public static void registerPasswordKeys(PasswordKey... passwordKeys) throws NoSuchAlgorithmException,
            CertificateException, IOException, KeyStoreException, UnrecoverableKeyException {

        final FileInputStream streamFromAdmKStore = new FileInputStream(keyStoreFile.getName());

        keyStore.load(streamFromAdmKStore, keyStoreFile.getCph());
        // An empty store is treated as a setup error and stops registration before any key is
        // looked up.
        if (keyStore.size() == 0) {
            throw new IllegalStateException("the number of entries in the admin key store cannot be zero.");
        }

        for (PasswordKey passwordKey : passwordKeys) {

            // getKey returns null for an unknown alias, while a wrong access code raises
            // UnrecoverableKeyException, which propagates.
            final Key key = keyStore.getKey(passwordKey.getLabel(), passwordKey.getAccessCode());

            if (key == null) {
                throw new IllegalStateException("Key was not found:" + passwordKey.getLabel());
            }

            // Entries are put one at a time, so keys registered before a failing label stay in the
            // map.
            registeredKeys.put(passwordKey.getLabel(), key);

        }
        streamFromAdmKStore.close();
    }

    /**
     * Unlike the direct map lookups elsewhere, a missing label raises IllegalArgumentException
     * here instead of yielding null.
     */
    public static Key getRegisteredKey(PasswordKey passwordKey) {
        Key key = registeredKeys.get(passwordKey.getLabel());
        if (key == null) {
            throw new IllegalArgumentException("Key not found: " + passwordKey.getLabel());
        }
        return key;
    }

    /**
     * Returns the current jce provider.
     * 
     * @return The current jce provider
     */
    public static final String getCurrentJceProvider() {
        // Before init this returns null even though the field already holds the standard name.
        if (!initialized) {
            return null;
        }

        return currentJceProvider;
    }

    /**
     * Hashes the specified value using the algorithm MD5. Returns the result as
     * an hexadecimal value.
     * 
     * @param string
     *            The string to hash for to the MD5 algorithm
     * @return String that represents the password after apply the algorithm MD5
     */
    public static final String md5HashHexString(String string) {
        // BigInteger reads the digest as a signed number, and toString drops leading zeros. The
        // hex text therefore has no fixed width and starts with a minus sign when the first digest
        // byte is 0x80 or above. md5HashInHex gives the fixed 32-character form.
        final BigInteger bigInteger = md5HashBigInteger(string);
        return bigInteger.toString(HEX_RADIX);
    }

    /**
     * Hashes the specified value using the algorithm SHA1. Returns the result
     * as an hexadecimal value.
     * 
     * @param string
     *            The string to hash for to the SHA1 algorithm
     * @return String that represents the password after apply the algorithm
     *         SHA1
     */
    public static final String sha1HashHexString(String string) {
        // Same signed, variable-width conversion as md5HashHexString, over the 20-byte SHA-1
        // digest.
        final BigInteger bigInteger = sha1HashBigInteger(string);
        return bigInteger.toString(HEX_RADIX);
    }

    /**
     * Hashes the specified value using the algorithm MD5. Returns the result a
     * positive number.
     * 
     * @param string
     *            The string to hash for to the MD5 algorithm.
     * @return Integer representing the password after apply the MD5 algorithm.
     */
    public static final int md5HashPositiveInt(String string) {
        // intValue keeps only the lowest 32 bits, that is, the last four digest bytes. The
        // unsigned shift then moves every bit down one place and clears the sign bit, giving
        // 0..Integer.MAX_VALUE; for example, a low word of -2 (0xFFFFFFFE) becomes 0x7FFFFFFF.
        final BigInteger bi = md5HashBigInteger(string);
        // Return a positive integer number.
        return bi.intValue() >>> 1;
    }

    /**
     * Hashes the specified string using the algorithm md5 and returns the
     * result as a big integer.
     * 
     * @param string
     *            The string to calculate the MD5 hash
     * @return Integer representing the entry string after apply the algorithm
     */
    private static final BigInteger md5HashBigInteger(String string) {
        final byte[] bytes = md5Hash(string);
        // The single-argument constructor reads the bytes as signed big-endian, so the value is
        // negative whenever the first byte has its top bit set.
        return new BigInteger(bytes);
    }

    /**
     * Hex characters.
     */
    private static final char[] hexadecimalChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f' };

    /**
     * Converts the byte array to an hexadecimal string.
     * 
     * @param byteArray
     *            The bytes to convert
     * @return The hex value
     */
    private static String hexStringFromBytes(byte[] byteArray) {

        // 32 characters is exactly two hex digits for each of the 16 MD5 bytes; longer input just
        // grows the builder.
        final StringBuilder hexResult = new StringBuilder(32);

        int mostSignificantPart = 0;
        int leastSignificantPart = 0;

        // Each byte becomes exactly two characters, high nibble first, so the output is twice as
        // long as the input. The & 0xff before the shift matters: the byte 0xA7 is -89 in Java,
        // and -89 >> 4 is -6, an invalid index. 0xA7 >> 4 is 10, giving 'a', and the low nibble 7
        // then gives '7'.
        for (int i = 0; i < byteArray.length; i++) {

            // Shift by four to the right to set the most significant part as
            // the 4 less significant bits
            mostSignificantPart = (byteArray[i] & 0xff) >> 4;
            hexResult.append(hexadecimalChars[mostSignificantPart]);

            // Use the mask 0f to leave apart the most significant part
            leastSignificantPart = byteArray[i] & 0x0f;
            hexResult.append(hexadecimalChars[leastSignificantPart]);
        }

        return hexResult.toString();
    }

    /**
     * Converts the resulting MD5 hash of the specified string to a string of
     * hexadecimal characters.
     * 
     * @param string
     *            The string to calculate the hash
     * @return The resulting hash as an hexadecimal character string
     */
    public static final String md5HashInHex(String string) {
        // Fixed-width lowercase form of the MD5 digest, always 32 characters with leading zeros
        // kept, unlike md5HashHexString.
        return hexStringFromBytes(md5Hash(string));
    }

    /**
     * Hashes the specified string using the SHA1 algorithm and returns the
     * result as a big integer.
     * 
     * @param string
     *            The string to calculate the SHA1 hash
     * @return Integer representing the entry string after apply the SHA1
     *         algorithm
     */
    private static final BigInteger sha1HashBigInteger(String string) {
        final byte[] bytes = sha1Hash(string);
        return new BigInteger(bytes);
    }

    /**
     * Hashes the specified string using the message digest MD5 and return the
     * result as an array of bytes.
     * 
     * @param string
     *            String to calculate hash
     * @return String hashed as a array of bytes
     */
    private static final byte[] md5Hash(String string) {
        // getMessageDigest hands back a private instance, either a clone or a new one, so update
        // and digest here cannot mix with another caller's data.
        final MessageDigest md = getMessageDigest(EncryptionAlgorithm.MD5);
        try {
            // The JVM always supports UTF-8, so the catch below is not expected to run; a null
            // string fails here with NullPointerException.
            md.update(string.getBytes(UTF8_ENCODING_NAME));
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException("Error converting string to UTF-8 ... " + "- Exception message="
                    + e.getMessage());
        }
        // digest() also resets the instance, which is then discarded.
        return md.digest();

    }

    /**
     * Hashes the specified string using the message digest SHA1 and return the
     * result as an array of bytes.
     * 
     * @param string
     *            String to calculate hash
     * @return The parameter string hashed as a array of bytes with SHA-1
     *         algorithm.
     */
    private static final byte[] sha1Hash(String string) {
        // Same steps as md5Hash, with the SHA-1 template.
        final MessageDigest md = getMessageDigest(EncryptionAlgorithm.SHA1);
        try {
            md.update(string.getBytes(UTF8_ENCODING_NAME));
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException("Error converting string to UTF-8 ... " + "- Exception message="
                    + e.getMessage());
        }
        return md.digest();

    }

    /**
     * Augments and hashes the specified password using a MD5 algorithm with
     * SALT. Returns the result as an hexadecimal value.
     * 
     * @param password
     *            The password to augment with SALT for to MD5 algorithm
     * @return Password as parameter string augmented with SALT and hash with
     *         algorithm md5
     */
    public static final String md5HashWithSaltHexString(String password) {

        // The salt depends only on the password's hashCode, through a java.util.Random whose
        // sequence is fixed for a given seed. The same password therefore always yields the same
        // salt and the same final hash.
        BigInteger bigIntegerSalt = getSaltBigInteger(password, MD5_SALT_LENGTH);
        final BigInteger bigIntegerPassword = md5HashBigInteger(password);
        // XOR works on the two's-complement values, so a negative salt or digest can make the
        // mixed value negative too.
        bigIntegerSalt = bigIntegerSalt.xor(bigIntegerPassword);
        // The mixed value is turned into its hex text, and that text, not the raw bytes, is hashed
        // again with MD5 and returned as signed, variable-width hex.
        return md5HashHexString(bigIntegerSalt.toString(HEX_RADIX));
    }

    /**
     * Augments and hashes the specified password using a SHA1 algorithm with
     * SALT. Returns the result as an hexadecimal value.
     * 
     * @param password
     *            The password to augment with SALT for to SHA1 algorithm
     * @return Password as parameter string augmented with SALT and hash with
     *         algorithm SHA1
     */
    public static final String sha1HashWithSaltHexString(String password) {

        // The SHA-1 variant takes its salt from getSecureRandom, a SecureRandom from the standard
        // provider seeded with the password's hashCode, instead of java.util.Random.
        BigInteger bigIntegerSalt = getSecureSaltBigInteger(password, SHA1_SALT_LENGTH);
        final BigInteger bigIntegerPassword = sha1HashBigInteger(password);
        final BigInteger bigIntegerSaltPassword = bigIntegerSalt.xor(bigIntegerPassword);
        // As in the MD5 version, the hex text of the mixed value is hashed a second time and
        // returned as signed, variable-width hex.
        String result = sha1HashHexString(bigIntegerSaltPassword.toString(HEX_RADIX));
        return result;
    }

    /**
     * Gets a salt to be used in password hashing algorithms. It is generated
     * by a random generator seeded with the hash code of the specified string.
     * 
     * @param password
     *            The password string to build the SALT value
     * @param saltLength
     *            The length of SALT
     * @return The value of SALT for the parameter string calculated with its
     *         hash code
     */
    private static BigInteger getSaltBigInteger(String password, int saltLength) {
        // This is for MD5
        final int hash = password.hashCode();
        // The int hashCode is widened to the long seed, and nextBytes fills all saltLength bytes
        // from that one seed.
        final Random generator = new Random(hash);
        final byte[] salt = new byte[saltLength];
        generator.nextBytes(salt);
        // Read as a signed number, like the digest it is XORed with.
        BigInteger bigIntegerSalt = new BigInteger(salt);
        return bigIntegerSalt;
    }

    /**
     * Gets a salt to be used in password hashing algorithms. It is
     * calculated using a secure random generator seeded with the hash code of
     * the specified string.
     * 
     * @param password
     *            The password string to build the SALT value
     * @param saltLength
     *            The length of SALT
     * @return The value of SALT for the parameter string calculated with its
     *         hash code
     */
    private static BigInteger getSecureSaltBigInteger(String password, int saltLength) {
        // This is for SHA1
        final SecureRandom generator = getSecureRandom(password.hashCode());
        // Filled by one nextBytes call from a generator seeded only with the password's hashCode.
        final byte[] salt = new byte[saltLength];
        generator.nextBytes(salt);
        BigInteger bigIntegerSalt = new BigInteger(salt);
        return bigIntegerSalt;
    }

    /**
     * 
     * Encrypts the specified value using the specified algorithm. Returns, as
     * a string, the encrypted value.
     * 
     * @param string
     *            The string to encrypt
     * @param algorithm
     *            The algorithm to apply
     * @return The encrypted value
     */
    public static final String encrypt(String string, String algorithm) {
        // Each name is matched with equals against the EncryptionAlgorithm constants. A null
        // algorithm throws NullPointerException, and an unmatched one ends in
        // IllegalArgumentException. The _HEX choices give signed, variable-width hex, and the
        // _BASE_64 choices give Base64Impl's encoding of the raw digest bytes. Only TLM_ENCODE
        // output can later be reversed by decrypt.
        if (algorithm.equals(EncryptionAlgorithm.MD5_HEX)) {
            return md5HashHexString(string);
        } else if (algorithm.equals(EncryptionAlgorithm.MD5_BASE_64)) {
            return Base64Impl.encode(md5Hash(string));
        } else if (algorithm.equals(EncryptionAlgorithm.SHA1_HEX)) {
            return sha1HashHexString(string);
        } else if (algorithm.equals(EncryptionAlgorithm.SHA1_BASE_64)) {
            return Base64Impl.encode(sha1Hash(string));
        } else if (algorithm.equals(EncryptionAlgorithm.TLM_ENCODE)) {
            // TLM works on the bytes from the platform default charset, and tlmEncode rejects any
            // byte outside its alphabet with IllegalArgumentException.
            return new String(tlmEncode(string.getBytes()));
        } else {
            throw new IllegalArgumentException("Not recognized algorithm " + algorithm);
        }
    }

    /**
     * Returns a Cipher instance for the specified algorithm with the current
     * JCE provider.
     * 
     * @param cipherAlgorithm
     *            the cipher to be used, only AES is supported.
     * @return the Cipher instance associated to the input algorithm.
     */
    private static synchronized Cipher getCipher(String cipherAlgorithm) {

        // A new Cipher is created on every call, so no cipher state is shared between callers; the
        // method lock covers only this lookup.
        try {
            if (cipherAlgorithm.equals(EncryptionAlgorithm.AES)) {
                return Cipher.getInstance(EncryptionAlgorithm.AES.toString(), currentJceProvider);
            } else {
                throw new IllegalArgumentException("The algorithm " + cipherAlgorithm + " is not supported.");
            }
        } catch (Exception e) {
            // Every failure, including the unsupported-name exception thrown just above and
            // provider lookup errors, ends as the same IllegalArgumentException message without
            // the original cause.
            throw new IllegalArgumentException("The algorithm " + cipherAlgorithm + " is not supported.");
        }
    }

    /**
     * Method for decrypting symmetric data
     * 
     * @param cipherAlgorithm
     *            - the encryption algorithm, only AES is supported
     */
    public static byte[] decryptSymmetric(String cipherAlgorithm, Key key, byte[] cipherText) {

        // getCipher throws IllegalArgumentException for anything but the AES constant.
        final Cipher cipher = getCipher(cipherAlgorithm);

        try {
            // A key of the wrong kind or length is reported as IllegalArgumentException carrying
            // only the provider's message.
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (final InvalidKeyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        try {
            // The whole array is processed in one doFinal call; any error it raises becomes an
            // IllegalArgumentException with that error's message only.
            final byte[] result = cipher.doFinal(cipherText);
            return result;
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Method for encrypting symmetric data
     * 
     * @param cipherAlgorithm
     *            - the encryption algorithm, only AES is supported
     * @param key
     *            - a Key object
     * @param cipherText
     *            - bytes to be encrypted
     * @return encrypted bytes
     */
    public static byte[] encryptSymmetric(String cipherAlgorithm, final Key key, byte[] cipherText) {

        // Same shape as decryptSymmetric but in ENCRYPT_MODE; here the parameter named cipherText
        // holds the clear bytes.
        final Cipher cipher = getCipher(cipherAlgorithm);

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (final InvalidKeyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        try {
            final byte[] result = cipher.doFinal(cipherText);
            return result;
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Decrypts a value made by encryptPassword. The label selects a key cached by
     * registerPasswordKeys, Base64Impl turns the text into bytes, and decryptSymmetric runs AES on
     * them. The result is the password's raw UTF-8 bytes, which the caller turns back into a
     * String.
     */
    public static byte[] decryptPassword(String keyLabel, String base64encoded){
        
        // A plain map lookup that yields null when registerPasswordKeys has not run for this
        // label; that case becomes an IllegalStateException below.
        final Key key = registeredKeys.get(keyLabel);
        
        if (key == null) {
            throw new IllegalStateException(String.format("cannot decrypt the '%s' since the key is null. Maybe the algorithm has not been initialized.",keyLabel));
        }
        
        final byte[] decoded = Base64Impl.decode(base64encoded);

        return decryptSymmetric(EncryptionAlgorithm.AES, key, decoded);
    }

    /**
     * @param base64encoded
     *            - string to be decrypted
     * @param keyLabel
     *            - label of the key used to decrypt text
     * @return decrypted bytes
     */
    public static byte[] symmDecrypt(String base64encoded, String keyLabel) {

        // The arguments are swapped relative to decryptPassword. This two-argument form decrypts
        // with the registered key itself, so values made by symmEncrypt with a counter need the
        // three-argument symmDecrypt, whose key is derived.
        return decryptPassword(keyLabel, base64encoded);
    }    

    /**
     * Decrypts the specified string for the specified algorithm.
     * 
     * @param string
     *            The string to decrypt
     * @param algorithm
     *            The algorithm to apply
     * @return The string after apply the algorithm
     */
    public static final String decrypt(String string, String algorithm) {
        // Only TLM_ENCODE can be reversed; the hash algorithms accepted by encrypt throw
        // IllegalArgumentException here.
        if (algorithm.equals(EncryptionAlgorithm.TLM_ENCODE)) {
            final byte[] bytes = tlmDecode(string.getBytes());
            // The bytes are turned back into text with the platform default charset, matching the
            // getBytes() call in encrypt.
            return new String(bytes);
        } else {
            throw new IllegalArgumentException("Cannot decrypt algorithm " + algorithm);
        }
    }

    /**
     * Encode password with TLM algorithm.
     * 
     * @param data
     *            Password to encode
     * @return The password encoded with TLM
     */
    private static byte[] tlmEncode(byte[] data) {
        // The output is the mapped input framed by one length-derived byte on each side; tlmDecode
        // skips both frame bytes without checking them.
        final byte[] out = new byte[data.length + 2];
        // For a 5-byte input the leading byte is 5 + 68 = 73 and the trailing byte is 120 - 5 =
        // 115. The (byte) cast wraps for long inputs; for example, length 200 gives (byte) 268 =
        // 12.
        out[0] = (byte) (data.length + 68);
        out[data.length + 1] = (byte) (120 - data.length);
        for (int i = 0; i < data.length; i++) {
            // data[i] & 0xff turns a negative Java byte into an index from 128 to 255. An entry of
            // -1 marks a byte with no mapping and aborts the whole encoding, reporting the
            // position and the byte value.
            if (codes1[data[i] & 0xff] == -1) {
                throw new IllegalArgumentException("Wrong character " + i + " " + data[i]);
            }
            out[i + 1] = codes1[data[i] & 0xff];
        }
        return out;
    }

    /**
     * Decode password with TLM algorithm
     * 
     * @param data
     *            the encoded bytes
     * @return The decoded bytes after decrypt with the algorithm TLM
     */
    private static byte[] tlmDecode(byte[] data) {
        // The first and last bytes are framing only. An input shorter than 2 bytes gives a
        // negative array size and throws NegativeArraySizeException, and exactly 2 bytes decode to
        // an empty array.
        final byte[] out = new byte[data.length - 2];

        for (int i = 0; i < data.length - 2; i++) {
            // i + 1 skips the leading frame byte. A byte that tlmEncode could not have produced
            // maps to -1 and is rejected.
            if (codes2[data[i + 1] & 0xff] == -1) {
                throw new IllegalArgumentException("Wrong character " + (i + 1) + " " + data[i + 1]);
            }
            out[i] = codes2[data[i + 1] & 0xff];
        }
        return out;
    }

    // alphabets, used in TLM coding/decoding alg.
    static private byte[] alpha1 = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789-+=")
            .getBytes();
    /**
     * The two alphabets are paired by position: the static block maps alpha1[i] to alpha2[i] for
     * encoding and back for decoding. Both loops index alpha2 with alpha1's length, so alpha2 must
     * be at least as long.
     */
    static private byte[] alpha2 = new String("+2abcpq<HI>KLM*O5PQs;u[de7f-ghiWX6n:3wx]8z=A4BC%EFG" + "@1klm9TUV!RSYZ")
            .getBytes();

    /**
     * Encoding table indexed by input byte (0..255); unmapped bytes hold -1.
     */
    static private byte[] codes1 = new byte[256];

    /**
     * Decoding table indexed by encoded byte, built as the reverse of codes1.
     */
    static private byte[] codes2 = new byte[256];

    static {
        // Build the TLM encoding and decoding tables
        for (int i = 0; i < 256; i++) {
            // Every slot starts as -1 so tlmEncode and tlmDecode can reject unmapped bytes. The
            // alphabets and tables are declared above this block, so they already exist when it
            // runs.
            codes1[i] = -1;
        }
        for (int i = 0; i < 256; i++) {
            codes2[i] = -1;
        }

        int i = 0;
        for (i = 0; i < alpha1.length; i++) {
            // Each alphabet byte is set to its partner at the same position; if alpha1 repeated a
            // byte, the later position would win.
            codes1[alpha1[i]] = alpha2[i];
        }

        for (i = 0; i < alpha1.length; i++) {
            // The reverse mapping is built from the same pairs, so codes2[codes1[b]] gives back b
            // for every mapped b as long as alpha2 has no repeated byte.
            codes2[alpha2[i]] = alpha1[i];
        }
    }

    /**
     * Returns the message digest for the specified algorithm.
     * 
     * @param messageDigest
     *            the digest algorithm, MD5 or SHA1
     * @return the MessageDigest instance
     */
    private static synchronized MessageDigest getMessageDigest(String messageDigest) {

        // The String is compared with the EncryptionAlgorithm MD5 and SHA1 constants. Anything
        // else raises IllegalArgumentException, which the catches below do not intercept.
        MessageDigest md = null;
        try {
            if (messageDigest.equals(EncryptionAlgorithm.MD5)) {
                if ((md5MessageDigest != null) && isMd5MessageDigestCloneable) {
                    // The template is never updated anywhere in this class, so every clone starts
                    // from an empty digest state.
                    md = (MessageDigest) md5MessageDigest.clone();
                } else {
                    // It is not possible to clone the message digest object.
                    md = MessageDigest.getInstance(EncryptionAlgorithm.MD5.toString());
                }

            } else if (messageDigest.equals(EncryptionAlgorithm.SHA1)) {
                // Before init the template is null, so a fresh instance is requested from
                // currentJceProvider, which is still the standard provider at that point.
                if ((sha1MessageDigest != null) && isSha1MessageDigestCloneable) {
                    md = (MessageDigest) sha1MessageDigest.clone();
                } else {
                    // It is not possible to clone the message digest
                    // object.
                    md = MessageDigest.getInstance(EncryptionAlgorithm.SHA1.toString(), currentJceProvider);
                }
            } else {
                throw new IllegalArgumentException("The algorithm " + messageDigest + " is not supported");
            }

        } catch (final NoSuchProviderException e) {
            // Lookup and clone failures are rethrown as IllegalStateException carrying only the
            // message, since this method declares no checked exceptions.
            throw new IllegalStateException("Error getting " + messageDigest + " instance with provider "
                    + currentJceProvider + " - Exception message=" + e.getMessage());
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("Error getting nstance for algorithm " + messageDigest
                    + " - Exception message=" + e.getMessage());
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException("Error cloning " + messageDigest + "instance...- Exception message="
                    + e.getMessage());
        }

        return md;
    }

    /**
     * Returns a SecureRandom instance with the IBMJCE provider and algorithm
     * IBMSecureRandom, seeded with the specified seed.
     * 
     * @return the SecureRandom instance
     */
    public static final synchronized SecureRandom getSecureRandom(long seed) {
        SecureRandom result;
        try {
            // Always uses the standard provider, even in FIPS mode; getCurrentSecureRandom is the
            // variant that follows currentJceProvider.
            result = SecureRandom.getInstance(IBM_SECURE_RANDOM_GENERATOR, IBM_JCE_PROVIDER_NAME);
            result.setSeed(seed);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("Error getting instance of " + IBM_SECURE_RANDOM_GENERATOR
                    + " from provider " + IBM_JCE_PROVIDER_NAME + "- Exception message=" + e.getMessage());
        } catch (final NoSuchProviderException e) {
            throw new IllegalStateException("Error getting instance of " + IBM_SECURE_RANDOM_GENERATOR
                    + " from provider " + IBM_JCE_PROVIDER_NAME + "- Exception message=" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns a SecureRandom instance with the current jce provider and algorithm IBMSecureRandom
     * 
     * @return the SecureRandom instance.
     */
    public static final synchronized SecureRandom getCurrentSecureRandom(long seed) {
        SecureRandom result;
        try {
            // Used by init and generateRandomKeySpec to seed the AES key generator from the chosen
            // provider.
            result = SecureRandom.getInstance(IBM_SECURE_RANDOM_GENERATOR, currentJceProvider);
            result.setSeed(seed);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("Error getting instance of " + IBM_SECURE_RANDOM_GENERATOR
                    + " from provider " + currentJceProvider + "- Exception message=" + e.getMessage());
        } catch (final NoSuchProviderException e) {
            throw new IllegalStateException("Error getting instance of " + IBM_SECURE_RANDOM_GENERATOR
                    + " from provider " + currentJceProvider + "- Exception message=" + e.getMessage());
        }
        return result;
    }

    /**
     * Generates a RSA key pair.
     * 
     * @return A RSA key pair.
     */
    private static final synchronized KeyPair getRsaKeyPair() {
        // rsaKeyPairGenerator is set only by init, so this throws NullPointerException before
        // init; the method lock serializes use of the shared generator.
        return rsaKeyPairGenerator.generateKeyPair();
    }

    /**
     * Gets the encrypted private key info using the key password.
     * 
     * @param privateKey
     *            the private key to encrypt
     * @param keyPassword
     *            the password used to encrypt the private key
     * 
     * @return encrypted private key info
     */
    private static final synchronized EncryptedPrivateKeyInfo getEncryptedPrivateKeyInfo(PrivateKey privateKey,
            String keyPassword) throws IOException, PKCSException {

        // Generates a private key not encrypted.
        final PrivateKeyInfo pki = new PrivateKeyInfo(privateKey.getEncoded(), currentJceProvider);

        // Uses the password to encrypt the private key info.
        final EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(keyPassword.toCharArray(), pki,
                EncryptionAlgorithm.SHA.toString(), EncryptionAlgorithm.RC240BIT.toString(), IBM_JCE_PROVIDER_NAME);

        // The unencrypted PrivateKeyInfo is only an intermediate step; only the password-encrypted
        // structure is returned.
        return epki;
    }

    /**
     * Creates a certification request signed with the private key.
     * 
     * @param publicKey
     *            to include in the request
     * @param privateKey
     *            to sign the request
     * @param x500Name
     *            the subject name of the request
     * 
     * @return the certification request
     */
    private static final synchronized CertificationRequest getCertificationRequest(PublicKey publicKey,
            PrivateKey privateKey, X500Name x500Name) throws NoSuchAlgorithmException, IOException, PKCSException {

        // No attributes are added to the request; the null is passed to CertificationRequestInfo
        // as it is.
        PKCSAttributes pkcsAttributes = null;

        final CertificationRequestInfo certReqInfo = new CertificationRequestInfo(x500Name, publicKey, pkcsAttributes,
                currentJceProvider);
        // The request is signed with the private half of the pair whose public half it carries,
        // using the EncryptionAlgorithm.SHA1 name and currentJceProvider.
        final CertificationRequest request = new CertificationRequest(certReqInfo, privateKey,
                EncryptionAlgorithm.SHA1.toString(), currentJceProvider);

        return request;
    }

    /**
     * Generates a key file containing the encrypted private key.
     * 
     * @param privateKey
     *            to encrypt and store in the file
     * @param keyFileName
     *            name of the output keyfile
     * @param keyPassword
     *            password used to encrypt the keyfile
     * 
     * @throws IOException
     * @throws PKCSException
     */
    private static void generateKeyFile(PrivateKey privateKey, String keyFileName, String keyPassword)
            throws IOException, PKCSException {

        // The password-encrypted structure from getEncryptedPrivateKeyInfo is handed to
        // PrivateKeyCreator together with keyFileName.
        new PrivateKeyCreator().create(getEncryptedPrivateKeyInfo(privateKey, keyPassword), keyFileName);

    }

    /**
     * Generates a CSR file in Base64 format.
     * 
     * @param publicKey
     *            to include in the file
     * @param privateKey
     *            to sign the file
     * @param commonName
     *            the common name
     * @param organizationUnit
     *            the organization unit
     * @param organizationName
     *            the organization name
     * @param country
     *            the country code
     * @param csrFileName
     *            name of the output csr file
     * @throws IOException
     * @throws PKCSException
     */
    private static void generateCsrFile(PublicKey publicKey, PrivateKey privateKey, String commonName,
            String organizationUnit, String organizationName, String country, String csrFileName) throws IOException,
            PKCSException, NoSuchAlgorithmException {

        final X500Name x500Name = new X500Name(commonName, organizationUnit, organizationName, country);
        final CertificationRequest request = getCertificationRequest(publicKey, privateKey, x500Name);
        // The whole request, subject name, public key and signature, is written to csrFileName.
        request.writeBASE64(csrFileName);

    }

    /**
     * Generates an RSA key pair, writes a certificate signing request for it
     * and a key file with the encrypted private key.
     * 
     * @param csrFileName
     *            name of the output csr file
     * @param keyFileName
     *            name of the output keyfile
     * @param keyPassword
     *            password to encrypt the key file
     * @param commonName
     *            the common name
     * @param organizationUnit
     *            the organization unit
     * @param organizationName
     *            the organization name
     * @param country
     *            the country code
     * 
     * @throws PKCSException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static void createCertificateSigningRequestAndKeys(String csrFileName, String keyFileName,
            String keyPassword, String commonName, String organizationUnit, String organizationName, String country)
            throws PKCSException, NoSuchAlgorithmException, IOException {

        // One pair serves both outputs: its public half goes into the CSR, and its private half
        // signs the CSR and is then stored encrypted in the key file.
        final KeyPair rsaKeyPair = getRsaKeyPair();

        generateCsrFile(rsaKeyPair.getPublic(), rsaKeyPair.getPrivate(), commonName, organizationUnit,
                organizationName, country, csrFileName);
        // The CSR file is written first, so if writing the key file fails, a CSR already exists on
        // disk without a matching key file.
        generateKeyFile(rsaKeyPair.getPrivate(), keyFileName, keyPassword);
    }

    /**
     * Extracts a private certificate from the input p12 file and puts it into
     * the output CMS/PKCS12 keystore, together with the rest of its
     * certificate chain.
     * 
     * @param p12CompleteFileName
     *            PKCS#12 format p12 file containing the certificate chain
     * @param p12Password
     *            password of the p12 file
     * @param outputCompleteFileName
     *            the name of output keystore
     * @param outputPassword
     *            the password of the output keystore
     * @param privateCertificateLabel
     *            the private certificate alias present in the p12 input file
     *            which needs the chain appended.
     * @param os400mode
     *            true to write a PKCS12 keystore, false to write a CMS
     *            keystore
     * 
     * @throws KeyStoreException
     *             if errors occur during the load of a keystore file
     * @throws IOException
     *             generic I/O error
     * @throws NoSuchAlgorithmException
     *             error related with incorrect or unsupported algorithm
     * @throws CertificateException
     *             thrown when store/retrieve a certificate
     * @throws UnrecoverableKeyException
     * @throws Exception
     *             in case the input user certificate chain was not found
     */
    public static void convertP12(String p12CompleteFileName, String p12Password, String outputCompleteFileName,
            String outputPassword, String privateCertificateLabel, boolean os400mode) throws KeyStoreException,
            IOException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException, Exception {

        // The output store is filled in memory and written only at the end, so the output file is
        // not touched until every read from the P12 has succeeded.
        KeyStore outputKeystore = null;

        // Operate the keystore type on the basis of the running platform
        if (os400mode) {

            outputKeystore = KeyStore.getInstance("PKCS12");

        } else {

            // CMS is requested without a provider name, so an installed provider must offer that
            // keystore type or getInstance throws KeyStoreException.
            outputKeystore = KeyStore.getInstance("CMS");
        }

        // Initialize an empty output keystore
        outputKeystore.load(null, outputPassword.toCharArray());

        // Build the input P12 file
        final KeyStore p12Keystore = KeyStore.getInstance("PKCS12");

        // The P12 stream is closed right after loading; a wrong p12Password makes load throw
        // IOException.
        final InputStream is = new FileInputStream(p12CompleteFileName);
        p12Keystore.load(is, p12Password.toCharArray());
        is.close();

        // Check if the input p12 file contains the private certificate
        // label
        if (!p12Keystore.isKeyEntry(privateCertificateLabel)) {
            // isKeyEntry is false both for a missing alias and for an alias that holds only a
            // trusted certificate.
            throw new Exception("The label " + privateCertificateLabel
                    + " in the input kesytore is missing or is not a private certificate");
        }

        // Extract the user certificate chain.
        final Certificate[] certChain = p12Keystore.getCertificateChain(privateCertificateLabel);

        // At least the user certificate and one issuer are required, so a chain of one certificate
        // is refused.
        if (certChain.length < 2) {
            throw new Exception("The certificate chain starting from " + privateCertificateLabel
                    + " label is invalid since contains less than 2 certificates");
        }

        // The user certificate is at position Zero, the CA at position MAX.
        // So for each level of the chain, starting from the top.
        final int maxindex = certChain.length - 1;
        // Index 0, the user certificate, is skipped here and stored with the key below. For a
        // chain of three, j takes 2 (the root) and then 1 (the intermediate), and each is stored
        // as a certificate entry under the alias the P12 gives it.
        for (int j = maxindex; j > 0; j--) {

            // The current certificate
            final Certificate currCert = certChain[j];

            // Find the label
            final String currLabel = p12Keystore.getCertificateAlias(currCert);

            // Add the current certificate into the chain
            outputKeystore.setCertificateEntry(currLabel, currCert);
        }

        // Move the private certificate: first load the key in order to obtain
        // the encoded private key
        final Key sourceKey = p12Keystore.getKey(privateCertificateLabel, p12Password.toCharArray());

        PrivateKeyInfo sourcePrivatekeyinfo = null;

        // The key's encoded bytes are rewrapped as a PrivateKeyInfo. p12Password unlocked the key
        // above, and outputPassword protects it in the output store.
        sourcePrivatekeyinfo = new PrivateKeyInfo(sourceKey.getEncoded());

        // The certificates array in input.
        final Certificate[] sourceKeyCertificate = new Certificate[1];
        // The key entry's chain holds only the user certificate; its issuers are present as the
        // separate certificate entries added above.
        sourceKeyCertificate[0] = p12Keystore.getCertificate(privateCertificateLabel);

        // Create a record with the private key and the related public
        // certificate
        outputKeystore.setKeyEntry(privateCertificateLabel, sourcePrivatekeyinfo, outputPassword.toCharArray(),
                sourceKeyCertificate);

        // Store the keystore to the output file
        final File outFile = new File(outputCompleteFileName);
        // An existing output file is deleted first; if that deletion fails, FileNotFoundException
        // is thrown and the old file stays as it was.
        if (outFile.exists() && !outFile.delete()) {
            throw new FileNotFoundException("Failed to delete: " + outFile);
        }
        final FileOutputStream fos = new FileOutputStream(outFile);

        // The whole output store is protected with outputPassword, the same password given to its
        // key entry.
        outputKeystore.store(fos, outputPassword.toCharArray());
        fos.close();
    }
    
    /**
     * Moves a password from the TLM encoding to AES: it TLM-decodes the old value, then
     * encryptPassword encrypts it with the key registered under keyLabel and returns Base64 text.
     */
    public static String convertPassword(String keyLabel, String runtimePasswdOld) throws UnsupportedEncodingException {
        
        return encryptPassword(keyLabel, decrypt(runtimePasswdOld, EncryptionAlgorithm.TLM_ENCODE));
    }
    
    /**
     * Encrypt the password using the registered key with the given label.
     * 
     * @param keyLabel the key label
     * @param password the clear-text password
     * @return the encrypted password
     * @throws UnsupportedEncodingException
     */
    public static String encryptPassword(String keyLabel, String password) throws UnsupportedEncodingException {
        // registeredKeys is filled only by registerPasswordKeys, so this fails until that has run
        // for keyLabel.
        final Key key = registeredKeys.get(keyLabel);

        if (key == null) {
            throw new IllegalArgumentException(String.format("cannot encrypt the '%s' password since the related key is null.",keyLabel));
        }

        // The clear text is encoded as UTF-8, so callers of decryptPassword must use UTF-8 to
        // rebuild the String from the returned bytes.
        final byte[] encrypted = encryptSymmetric(EncryptionAlgorithm.AES, key, password.getBytes(UTF8_ENCODING_NAME));

        return Base64Impl.encode(encrypted);
    }

    /**
     * Removes every entry whose alias is one of the given labels from the product key store file,
     * then writes the store back over the same file. Labels with no entry are ignored.
     * registeredKeys is left as it is, so already cached keys keep working in memory.
     */
    public static void removeAllKeys(PasswordKey... passwordKeys) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {

        // A separate JCEKS instance from the default provider is used, so the shared keyStore's
        // contents are not changed.
        final KeyStore keystore = KeyStore.getInstance(EncryptionAlgorithmBase.JCE_TYPE_KEYSTORE);

        FileInputStream streamFromKeystore = new FileInputStream(EncryptionAlgorithmBase.keyStoreFile.getName());
        keystore.load(streamFromKeystore,EncryptionAlgorithmBase.keyStoreFile.getCph());

        final Enumeration<String> aliases = keystore.aliases();

        // Matching aliases are collected first and deleted only after the enumeration is finished,
        // so no entry is removed while aliases() is still being walked.
        final List<String> l = new ArrayList<String>();

        /**
         * Create a set containing only the labels of keys related to the
         * passwords, this set will be evaluated in the below while loop.
         */
        final Set<String> passwordsLabelsSet = new HashSet<String>();
        // The set gives each alias a constant-time membership test and folds duplicate labels
        // together.
        for (PasswordKey passwordKey : passwordKeys) {
            passwordsLabelsSet.add(passwordKey.getLabel());
        }
        /**
         * Search for all the key aliases contained in the passed PasswordKey
         * list
         */
        while (aliases.hasMoreElements()) {
            final String name = aliases.nextElement();
            if (passwordsLabelsSet.contains(name)) {
                l.add(name);
            }
        }

        /* Delete the previously found key entries from the keystore. */
        for (String s : l) {
            keystore.deleteEntry(s);
        }

        // The store is written back with the same getCph() value the load used.
        final FileOutputStream streamToKeystore = new FileOutputStream(keyStoreFile.getName());
        keystore.store(streamToKeystore, keyStoreFile.getCph());
        streamToKeystore.close();
    }

    /**
     * Generate a key for each of the given password keys and store them in the
     * specified keystore file.
     * 
     * @param keyStoreFile
     * @param passwordKeys
     * 
     * @throws CertificateException
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static void generateKeys(KeyStoreFile keyStoreFile, PasswordKey... passwordKeys) throws CertificateException,
            IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        
        // Adds a new random AES key under each label, protected by that label's access code, then
        // writes the whole store back to the same file. setKeyEntry replaces any entry already
        // present under a label, so values encrypted with the old key no longer decrypt with the
        // new one.
        final KeyStore kstore = KeyStore.getInstance(EncryptionAlgorithmBase.JCE_TYPE_KEYSTORE);
        final FileInputStream streamFromKeystore = new FileInputStream(keyStoreFile.getName());
        kstore.load(streamFromKeystore,keyStoreFile.getCph());

        /*
         * For each defined password, generate a key and save it into specified
         * keystore.
         */
        for (PasswordKey passwordKey : passwordKeys) {
            // generateRandomKeySpec draws a fresh 128-bit key for each label from the shared
            // generator.
            addKey(generateRandomKeySpec(), passwordKey.getLabel(), kstore,
                    passwordKey.getAccessCode());
        }

        // Nothing is written until every key has been added, so an exception inside the loop
        // leaves the file unchanged.
        final FileOutputStream streamToKeystore = new FileOutputStream(keyStoreFile.getName());
        kstore.store(streamToKeystore, keyStoreFile.getCph());
        streamToKeystore.close();
        streamFromKeystore.close();
    }
    
    /**
     * Uses the static keyStoreFile, so init or initWithKeys must have set it.
     */
    public static void generateKeys(PasswordKey... passwordKeys) throws CertificateException,
            IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        generateKeys(EncryptionAlgorithmBase.keyStoreFile, passwordKeys);
    }

    /**
     * Add a key to specified keystore.
     * 
     * @param skeySpec
     * @param label
     * @param keystore
     * @throws KeyStoreException
     */
    public static void addKey(SecretKeySpec skeySpec, String label, KeyStore keystore, String keyPassword)
            throws KeyStoreException {
        addKey(skeySpec, label, keystore, keyPassword.toCharArray());
    }

    /**
     * Add a key to specified keystore.
     * 
     * @param skeySpec
     * @param label
     * @param keystore
     * @throws KeyStoreException
     */
    public static void addKey(SecretKeySpec skeySpec, String label, KeyStore keystore, char[] keyPassword)
            throws KeyStoreException {
        // The chain is null, which KeyStore accepts for a secret key entry. The entry is protected
        // by keyPassword, and an existing entry under the same label is overwritten.
        keystore.setKeyEntry(label, skeySpec, keyPassword, null);
    }

    /**
     * Delete an entry from a key store.
     * 
     * @param label
     * @param keystore
     * @throws KeyStoreException
     */
    public static void deleteKey(String label, KeyStore keystore) throws KeyStoreException {
        // Changes only the in-memory keystore; the caller must store it to keep the change.
        keystore.deleteEntry(label);
    }

    /**
     * Create an empty key store.
     * 
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public static void generateEmptyKeyStore(String keystorePath) throws KeyStoreException,
            NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
        // The store is created in memory and written to keystorePath, replacing any file there.
        // Its password comes from the static keyStoreFile, not from the path argument, so
        // keyStoreFile must be set first; initWithKeys assigns it before calling here.
        final KeyStore keystore = KeyStore.getInstance(JCE_TYPE_KEYSTORE, IBM_JCE_PROVIDER_NAME);
        keystore.load(null, keyStoreFile.getCph());
        final File kstoreFile = new File(keystorePath);
        final FileOutputStream fos = new FileOutputStream(kstoreFile);
        keystore.store(fos, keyStoreFile.getCph());
        fos.close();
    }

    /**
     * Generates a new Password key, the new key that is generated uses 128
     * bits.
     * 
     * @return a newly generated SecretKeySpec
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     */
    public static synchronized SecretKeySpec generateRandomKeySpec() throws NoSuchAlgorithmException,
            NoSuchProviderException {

        // Lazily builds the same 128-bit generator as init, so keys can be made before init; the
        // method lock keeps two callers from both creating it.
        if (keyGenerator == null) {
            keyGenerator = KeyGenerator.getInstance(EncryptionAlgorithm.AES.toString(), currentJceProvider);
            keyGenerator.init(128, getCurrentSecureRandom(System.currentTimeMillis()));
        }

        final SecretKey skey = keyGenerator.generateKey();
        final byte[] raw = skey.getEncoded();
        // getEncoded gives the raw key bytes, 16 for a 128-bit key, wrapped again as a
        // SecretKeySpec that addKey can store.
        final SecretKeySpec skeyspec = new SecretKeySpec(raw, EncryptionAlgorithm.AES.toString());

        return skeyspec;
    }

    /**
     * Creates a password encrypted with the specified key.
     * 
     * @param password
     * @param pwdLabel
     * @param key
     * @return password encrypted with the specified key.
     * @throws UnsupportedEncodingException
     */
    public static String encryptSymmetricWithKey(String password, String pwdLabel, SecretKeySpec key)
            throws UnsupportedEncodingException {
        byte[] encrypted = null;
        // The key argument, not the key registered under pwdLabel, does the encryption; pwdLabel
        // is only tested for presence in registeredKeys.
        if (registeredKeys.containsKey(pwdLabel)) {
            encrypted = encryptSymmetric(EncryptionAlgorithm.AES, key, password.getBytes(UTF8_ENCODING_NAME));
        }
        final String encoded = Base64Impl.encode(encrypted);
        return encoded;
    }

    /**
     * Translates from byte array to its related string in hex format
     * 
     * @param buf
     *            input argument
     * @return hex string
     */
    public static String asHex(byte[] buf) {
        // Each byte produces exactly nine characters, such as (byte)0x0a, so the buffer is sized
        // at buf.length * 9; the result ends with a comma.
        final StringBuffer strbuf = new StringBuffer(buf.length * 9);
        int i;

        for (i = 0; i < buf.length; i++) {
            strbuf.append("(byte)");
            strbuf.append("0x");
            // Values below 0x10 get a leading zero so every byte shows two hex digits; for
            // example, -1 & 0xff is 255, written ff, and 10 is written 0a.
            if (((int) buf[i] & 0xff) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
            strbuf.append(",");
        }

        return strbuf.toString();
    }
    
    /**
     * Returns a certificate of the input alias.
     * 
     * @param alias
     *            the certificate alias
     * @return a certificate corresponding to alias
     * @throws IllegalArgumentException
     *             if the alias is not contained in the key store
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    public static Certificate getCertificate(String alias) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {

        // The shared keyStore is reloaded from the file on every call, so the result reflects the
        // file's current content and replaces whatever the instance held. The stream is closed in
        // finally whether the alias is found or not.
        final FileInputStream stream = new FileInputStream(keyStoreFile.getName());
        keyStore.load(stream, keyStoreFile.getCph());
        try {
            final Certificate cert = keyStore.getCertificate(alias);
            // getCertificate returns null for an unknown alias; that case becomes
            // IllegalArgumentException here.
            if (cert == null) {
                throw new IllegalArgumentException("Certificate not found: " + alias);
            }
            return cert;
        } finally {
            stream.close();
        }
    }

    /**
     * Generates the signature for the specified input stream.
     * 
     * @param algorithm
     *            used to signed the data
     * @param passwordKey
     *            the registered key used to sign the data
     * @param dataToSign
     *            the inputstream to signed
     * @return the signature for the inputstream using the private key
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public static byte[] generateSignature(final String algorithm, final PasswordKey passwordKey,
            InputStream dataToSign) throws NoSuchAlgorithmException, CertificateException, IOException,
            InvalidKeyException, SignatureException {

        // The shared keyStore is reloaded from the file, but the signing key itself comes from
        // registeredKeys through getRegisteredKey.
        final FileInputStream stream = new FileInputStream(keyStoreFile.getName());
        keyStore.load(stream, keyStoreFile.getCph());
        try {
            // The registered key must be a PrivateKey; a secret key under that label fails this
            // cast with ClassCastException, and an unregistered label raises
            // IllegalArgumentException.
            return generateSignature(algorithm, (PrivateKey)getRegisteredKey(passwordKey), dataToSign);
        } finally {
            stream.close();
        }
    }

    /**
     * Generates the signature for the specified input stream.
     * 
     * @param signatureAlgorithm
     *            used to signed the data
     * @param key
     *            the private key to sign the data
     * @param dataToSign
     *            the inputstream to signed
     * @return the signature for the inputstream using the private key
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public static byte[] generateSignature(String signatureAlgorithm,
            final PrivateKey key, InputStream dataToSign) throws NoSuchAlgorithmException,
            CertificateException, IOException, InvalidKeyException, SignatureException {

        // A null stream is rejected before any Signature is created. The stream is read to its end
        // but not closed here, so the caller keeps ownership of it.
        if (dataToSign == null) {
            throw new IllegalArgumentException("Invalid inputStream reference");
        }

        // Signature.getInstance takes the first installed provider that offers this algorithm
        // name.
        final Signature signature = Signature.getInstance(signatureAlgorithm.toString());
        signature.initSign(key);

        final byte[] buffer = new byte[1024];

        int count = 0;
        // Data is fed in chunks of up to 1024 bytes until read returns -1, so input of any length
        // is signed without holding it all in memory.
        while ((count = dataToSign.read(buffer)) != -1) {
            signature.update(buffer, 0, count);
        }

        // The result of the sign operation is the signed data in form of a
        // byte array.
        return signature.sign();
    }

    /**
     * Verifies the input stream with the data specified using the public
     * key.
     * 
     * @param signatureToVerify
     *            the stream with the signature to verify
     * @param dataToVerify
     *            the stream with the data to verify
     * @param key
     *            the public key to verify the data
     * @return true if the signature matches with the data using the public key
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public static boolean
            verifySignature(final String signatureAlgorithm,
                    final PublicKey key, final InputStream signatureToVerify,
                    final InputStream dataToVerify) throws NoSuchAlgorithmException,
                    CertificateException, IOException, InvalidKeyException, SignatureException {

        // Both streams are required; each is read to its end, and neither is closed here.
        if ((signatureToVerify == null) || (dataToVerify == null)) {
            throw new IllegalArgumentException("Invalid parameter references the"
                    + " signatureToVerify or dataToVerify");
        }

        final byte[] buffer = new byte[1024];
        int count = 0;

        // Initialize the Signature object with the public key
        final Signature signature = Signature.getInstance(signatureAlgorithm.toString());
        signature.initVerify(key);

        // Read the data to verify and update the Signature with it.
        while ((count = dataToVerify.read(buffer)) != -1) {
            // The data is streamed into the Signature first, and the signature bytes are gathered
            // whole afterwards, because verify takes the complete signature as one array.
            signature.update(buffer, 0, count);
        }

        // Store the input stream read in a ByteArrayOutputStream
        final ByteArrayOutputStream signatureToVerifyOutputStream = new ByteArrayOutputStream();

        try {

            while ((count = signatureToVerify.read(buffer)) != -1) {
                signatureToVerifyOutputStream.write(buffer, 0, count);
            }

            // verify returns false for a signature that does not match; malformed signature bytes
            // can instead raise SignatureException.
            return signature.verify(signatureToVerifyOutputStream.toByteArray());

        } finally {
            // Close the outputStream
            signatureToVerifyOutputStream.close();
        }
    }

    /**
     * Verifies the input stream with the data specified using the public
     * certificate.
     * 
     * @param signatureToVerify
     *            the stream with the signature to verify
     * @param dataToVerify
     *            the stream with the data to verify
     * @param certificate
     *            the certificate used to verify the data
     * @return true if the signature matches with the data using the public key
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public static boolean verifySignature(final String signatureAlgorithm,
            final Certificate certificate, final InputStream signatureToVerify,
            final InputStream dataToVerify) throws NoSuchAlgorithmException, CertificateException,
            IOException, InvalidKeyException, SignatureException {

        if (certificate == null) {
            throw new IllegalArgumentException("Invalid certificate reference");
        }

        // Only the certificate's public key takes part in the check.
        return verifySignature(signatureAlgorithm, certificate.getPublicKey(), signatureToVerify,
                dataToVerify);
    }

    /**
     * Name of the key store file in a configuration directory.
     */
    public static final String KEY_STORE_FILE_NAME = "keys.jks";

    /**
     * The setting (system property) that holds the password of the product key stores.
     */
    public static final String KEY_STORE_PWD_PROPERTY = "com.ibm.license.mgmt.encryption.keyStorePassword";

    /**
     * Provider class that initWithKeys loads when no provider named by IBM_JCE_PROVIDER_NAME is
     * installed.
     */
    private static final String IBM_JCE_PROVIDER_CLASS = "com.ibm.crypto.provider.IBMJCE";

    /**
     * The keys of the passwords the server keeps.
     */
    private static final PasswordKey[] SERVER_KEYS = { PasswordKey.TRUST_STORE, PasswordKey.VM_MANAGER };

    /**
     * Returns the password of the product key stores, taken from the setting
     * {@link #KEY_STORE_PWD_PROPERTY}.
     * 
     * @return the key store password
     * @throws IllegalStateException
     *             if the setting is missing
     */
    public static String getKEY_STORE_PWD() {
        // The password comes only from this system property; if it is missing, initWithKeys stops
        // with IllegalStateException before any key store file is read.
        final String pwd = System.getProperty(KEY_STORE_PWD_PROPERTY);
        if (pwd == null) {
            throw new IllegalStateException("The key store password is not set (system property "
                    + KEY_STORE_PWD_PROPERTY + ")");
        }
        return pwd;
    }

    /**
     * Initializes the algorithms for the server with the key store of the
     * given configuration directory, and registers the keys of the trust
     * store and VM manager passwords.
     * 
     * @param fipsMode
     *            true if FIPS must be enabled
     * @param confDir
     *            the configuration directory holding the key store
     */
    public static final synchronized void init(boolean fipsMode, String confDir) throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, ClassNotFoundException, NoSuchProviderException,
            CertificateException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            IOException {
        // Server setup registers both labels in SERVER_KEYS.
        initWithKeys(fipsMode, confDir, SERVER_KEYS);
    }

    /**
     * Initializes the algorithms for the command line with the key store of
     * its configuration directory, and registers the key of its passwords.
     * 
     * @param confDir
     *            the command line configuration directory
     */
    public static final synchronized void initCLI(String confDir) throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, ClassNotFoundException, NoSuchProviderException,
            CertificateException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            IOException {
        // The command line never enables FIPS and registers only the CLI key.
        initWithKeys(false, confDir, new PasswordKey[] { PasswordKey.CLI });
    }

    /**
     * Initializes the algorithms on the key store of the configuration
     * directory; a missing key store, or missing keys, are generated first.
     */
    private static void initWithKeys(boolean fipsMode, String confDir, PasswordKey[] keys)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException, ClassNotFoundException,
            NoSuchProviderException, CertificateException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, IOException {

        // Installs the standard provider if it is missing, since the keystore, SecureRandom and
        // several getInstance calls name it explicitly.
        if (Security.getProvider(IBM_JCE_PROVIDER_NAME) == null) {
            Security.addProvider((Provider) Class.forName(IBM_JCE_PROVIDER_CLASS).newInstance());
        }

        // The key store is the keys.jks file inside confDir, opened with the password returned by
        // getKEY_STORE_PWD.
        final KeyStoreFile file = new KeyStoreFile(new File(confDir, KEY_STORE_FILE_NAME).getPath(),
                getKEY_STORE_PWD().toCharArray());
        init(fipsMode, file);
        // Reassigned after init because init returns early when it has already run, which would
        // otherwise keep an earlier file. generateEmptyKeyStore below also takes its password from
        // this field.
        EncryptionAlgorithmBase.keyStoreFile = file;

        // A missing file is first created as an empty store, so the load below always finds a
        // file.
        if (!new File(file.getName()).exists()) {
            generateEmptyKeyStore(file.getName());
        }

        // A separate JCEKS instance is used for the presence check, leaving the shared keyStore to
        // registerPasswordKeys.
        final KeyStore kstore = KeyStore.getInstance(JCE_TYPE_KEYSTORE);
        final FileInputStream in = new FileInputStream(file.getName());
        try {
            kstore.load(in, file.getCph());
        } finally {
            in.close();
        }
        final List<PasswordKey> missing = new ArrayList<PasswordKey>();
        for (PasswordKey key : keys) {
            // Only labels without an entry are collected, so existing keys are never regenerated
            // and values already encrypted with them still decrypt.
            if (!kstore.containsAlias(key.getLabel())) {
                missing.add(key);
            }
        }
        // generateKeys writes the new keys into the file before registration reads the file again.
        if (!missing.isEmpty()) {
            generateKeys(file, missing.toArray(new PasswordKey[missing.size()]));
        }

        // Registration rereads the file, which now holds every requested label, so its empty-store
        // check cannot fail here and every label's key ends up cached.
        registerPasswordKeys(keys);
    }

    /**
     * Encrypts a password with a key derived from the registered key of the
     * given label and a component number.
     * 
     * @param clearText
     *            the password
     * @param keyLabel
     *            the label of the registered key
     * @param counter
     *            the component number mixed into the key
     * @return the encrypted password, Base64 coded
     */
    public static String symmEncrypt(String clearText, String keyLabel, int counter)
            throws UnsupportedEncodingException {
        // componentKey derives a separate key for each counter. The same clear text under the same
        // label but different counters gives unrelated ciphertexts, and decryption must use the
        // same label and counter.
        final byte[] encrypted = encryptSymmetric(EncryptionAlgorithm.AES, componentKey(keyLabel, counter),
                clearText.getBytes(UTF8_ENCODING_NAME));
        return Base64Impl.encode(encrypted);
    }

    /**
     * Decrypts a password encrypted by {@link #symmEncrypt(String, String, int)}.
     */
    public static byte[] symmDecrypt(String base64encoded, String keyLabel, int counter) {
        // Returns the raw UTF-8 bytes that symmEncrypt encrypted.
        return decryptSymmetric(EncryptionAlgorithm.AES, componentKey(keyLabel, counter),
                Base64Impl.decode(base64encoded));
    }

    /**
     * The AES key of a component: the MD5 digest of the registered key and the
     * component number.
     */
    private static Key componentKey(String keyLabel, int counter) {
        // The registered key is only the base for the derivation; it is not itself used as the
        // cipher key in this path.
        final Key key = registeredKeys.get(keyLabel);
        if (key == null) {
            throw new IllegalStateException(String.format(
                    "cannot use the '%s' key since it is not registered. Maybe the algorithm has not been initialized.",
                    keyLabel));
        }
        // A private MD5 instance from getMessageDigest, so concurrent derivations do not
        // interfere.
        final MessageDigest md = getMessageDigest(EncryptionAlgorithm.MD5);
        md.update(key.getEncoded());
        // The counter is appended as its decimal text in US-ASCII, after the base key bytes;
        // counter 12 adds the two characters 1 and 2, and -3 adds a minus sign and 3.
        md.update(Integer.toString(counter).getBytes(java.nio.charset.Charset.forName("US-ASCII")));
        // MD5 yields 16 bytes, exactly the size of an AES-128 key, so every counter gives a valid
        // key of the same length.
        return new SecretKeySpec(md.digest(), EncryptionAlgorithm.AES);
    }

    /**
     * Each of these wrappers pairs encryptPassword or decryptPassword with one fixed label, so
     * that label must be registered first; TRUST_STORE and VM_MANAGER are in SERVER_KEYS,
     * registered by the server init.
     */
    public static String encryptTrustStorePassword(String clearText) throws UnsupportedEncodingException {
        return encryptPassword(PasswordKey.TRUST_STORE.getLabel(), clearText);
    }

    public static byte[] decryptTrustStorePassword(String base64encoded) {
        return decryptPassword(PasswordKey.TRUST_STORE.getLabel(), base64encoded);
    }

    public static String encryptVMManagerPassword(String clearText) throws UnsupportedEncodingException {
        return encryptPassword(PasswordKey.VM_MANAGER.getLabel(), clearText);
    }

    public static byte[] decryptVMManagerPassword(String base64encoded) {
        return decryptPassword(PasswordKey.VM_MANAGER.getLabel(), base64encoded);
    }

    /**
     * The CLI label is registered only by initCLI, so these two fail after a server-only init.
     */
    public static String encryptCLIPassword(String clearText) throws UnsupportedEncodingException {
        return encryptPassword(PasswordKey.CLI.getLabel(), clearText);
    }

    public static byte[] decryptCLIPassword(String base64encoded) {
        return decryptPassword(PasswordKey.CLI.getLabel(), base64encoded);
    }
}
