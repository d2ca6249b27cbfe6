/*
 * Offers the program's hashing, encryption and password-protection operations as static calls,
 * nearly all of which pass straight through to EncryptionAlgorithmBase. The one method with logic
 * of its own is init. It takes a cross-process file lock in the configuration directory under
 * basePath, lets EncryptionAlgorithmBase set itself up in FIPS or non-FIPS mode, then releases the
 * lock. It also traces the registered security providers before and after that setup. Several
 * password methods trace entry and exit around the delegated call. The decrypt variants turn the
 * bytes they get back into text as UTF-8.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * This class implements various cryptography algorithms.
 */
public final class EncryptionAlgorithm
{
  static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";

  // SUPPORTED ENCRYPTION ALGORITHM TYPES:
  public static final String MD5_HEX = "MD5_Hex";
  public static final String SHA1_HEX = "SHA1_Hex";
  /**
   * MD5_Base64 is the same literal that SlmUtility passes to EncryptionAlgorithmBase.encrypt, so a
   * change here does not reach that caller.
   */
  public static final String MD5_BASE_64 = "MD5_Base64";
  public static final String SHA1_BASE_64 = "SHA1_Base64";
  public static final String TLM_ENCODE = "TLMEncode";

  // ALGORITHM NAMES USED BY THE BASE (digests, ciphers, keys, signatures):
  public static final String MD5 = "MD5";
  public static final String SHA1 = "SHA1";
  public static final String SHA = "SHA";
  public static final String RSA = "RSA";
  public static final String AES = "AES";
  public static final String RC240BIT = "RC2_40";

  /**
   * Used only to decode the byte arrays that the base decrypt methods return; Java requires every
   * platform to support this charset.
   */
  private static final String UTF8_CHARSET = "UTF-8";
  /**
   * Appended to basePath by plain string concatenation, so basePath must end with a separator:
   * with separator / and basePath /opt/app/ the result is /opt/app/WEB-INF/conf, while /opt/app
   * gives /opt/appWEB-INF/conf.
   */
  private static final String CONF_SUBDIR =
       "WEB-INF"+File.separator+"conf";
  /**
   * Read and written only inside the synchronized init, and set only after every step succeeds, so
   * a failed init leaves it false and the next call retries the whole setup.
   */
  private static boolean initialized = false;

  private static final TraceHandler.TraceFeeder tracer=
        new TraceHandler.TraceFeeder(EncryptionAlgorithm.class);

  /**
   * Protected constructor. The object will be never instantiated.
   */
  protected EncryptionAlgorithm()
  {

  }

  /**
   * Initializes the algorithms class.
   * If initialization had already beed performed, this method simply returns.
   * @param fipsMode Boolean value indicating whether FIPS mode should be used.
   * @param basePath Path of the installation-dependant stuff base dir (e.g. password storage files).
   *
   * @throws IllegalArgumentException error, necessary arguments not supplied.
   * @throws NoSuchProviderException error, internal cryptography provider unavailable or corrupted installed.
   * @throws CertificateException error, internal cryptography certificate unavailable or corrupted; or corrupted keystore.
   * @throws KeyStoreException error, internal cryptography keystore unavailable or corrupted.
   * @throws NoSuchAlgorithmException error, required cryptography algorithm not implemented/available to internal providers or corrupted installed.
   * @throws UnrecoverableKeyException error, key for protecting keystore is corrupted or lost.
   * @throws IllegalAccessException error, cannot access internal storage.
   * @throws InstantiationException error, cannot instantiate internal object.
   * @throws ClassNotFoundException error, internal cryptography class unavailable or corrupted installed.
   * @throws IOException error, internal cryptography stored key corrupted or inaccessible, or corrupted keystore.
   * @throws InitializationException error, cannot catch shared lock (too many processes attempting startup in parallel).
   */
  public static final synchronized void init(boolean fipsMode,
                                               String basePath)
               throws IllegalArgumentException,NoSuchProviderException,
                      CertificateException,
                      KeyStoreException,NoSuchAlgorithmException,UnrecoverableKeyException,
                      IllegalAccessException,InstantiationException,
                      ClassNotFoundException,
                      IOException,
                      InitializationException
  {
    tracer.entry("init()");
    // The synchronized modifier keeps threads of this JVM from running init together, while the
    // file lock taken below keeps other processes that use the same conf directory out during base
    // initialization.
    if (! initialized) {
      tracer.jtrace("init","Inizializing security with fips mode="+fipsMode);
      String confAbsDir = basePath + CONF_SUBDIR;
      // Trace the registered security providers before initialization
        Provider[] pr= Security.getProviders();
        // Builds one line numbered from one in registration order, for example 1-A 2-B 3-C for
        // three providers named A, B and C, so the trace shows the provider priority.
        StringBuffer providersList = new StringBuffer();
        for (int j=0; j<pr.length; j++) {
          if (j!=0) providersList.append(" ");
          providersList.append(""+(j+1)+"-").append(pr[j].getName());
        }
        tracer.jtrace("init", "Current providers list="+providersList.toString());
      tracer.jtrace("init","engaging inter-process lock");
      // engage does not wait: if another process already holds the lock it throws
      // InitializationException at once, init ends by that exception and initialized stays false.
      ProcessLocker.LockId admlock = ProcessLocker.engage(confAbsDir);
      try {
        EncryptionAlgorithmBase.init(fipsMode, confAbsDir);
      } finally {
        // Running in finally, the release and the lock-file delete happen whether or not base
        // initialization throws; otherwise a failed setup would leave the file locked until this
        // JVM ended.
        tracer.jtrace("init","dismissing inter-process lock");
        ProcessLocker.dismiss(admlock);
      }
      // Trace the registered security providers after initialization
        pr= Security.getProviders();
        providersList = new StringBuffer();
        for (int j=0; j<pr.length; j++) {
          if (j!=0) providersList.append(" ");
          providersList.append(""+(j+1)+"-").append(pr[j].getName());
        }
        tracer.jtrace("init", "Now the providers list is="+providersList.toString());
      // Reached only when the lock, base initialization and unlock all returned normally.
      initialized = true;
    }else tracer.jlog("init", "Already initialized");
    tracer.exit("init()");
    return;
  }

  /**
   * This method hashes a specified plain-text (UTF-8) string using the MD5 digest algorithm, suitably coded as a positive integer.
   * @param plainText Plain text to be hashed.
   * @return hash The positive integer hash value.
   */
  public static final int md5HashPositiveInt(String plainText)
  {
    // Pure delegation; the hashing and the mapping to a positive int happen in
    // EncryptionAlgorithmBase.
    return EncryptionAlgorithmBase.md5HashPositiveInt(plainText);
  }

  /**
   * <p>This method hashes a specified plain-text (UTF-8) string using the MD5 digest algorithm, suitably coded as a human-readable string of hex characters.</p>
   * @param plainText Plain text to be hashed.
   * @return hash The hex string hash value.
   */
  public static final String md5HashHexString(String plainText)
  {
    // md5HashHexString and md5HashInHex carry the same description but call different base
    // methods, so any difference in their output comes from EncryptionAlgorithmBase.
    return EncryptionAlgorithmBase.md5HashHexString(plainText);
  }

  /**
   * <p>This method hashes a specified plain-text (UTF-8) string using the MD5 digest algorithm, suitably coded as a human-readable string of hex characters.</p>
   * @param plainText Plain text to be hashed.
   * @return hash The hex string hash value.
   */
  public static final String md5HashInHex(String plainText)
  {
    return EncryptionAlgorithmBase.md5HashInHex(plainText);
  }

  /**
   * <p>This method hashes a specified plain-text (UTF-8) string using the MD5 digest algorithm, suitably coded as a human-readable string of hex characters.</p>
   * <p>
   *          The plain-txt string will be salted prior to digest computation.
   * </p>
   * @param plainText Plain text to be hashed.
   * @return hash The hex string hash value.
   */
  public static final String md5HashWithSaltHexString(String plainText)
  {
    // Salting is done inside the base method; callers pass only the plain text.
    return EncryptionAlgorithmBase.md5HashWithSaltHexString(plainText);
  }

  /**
   * <p>This method hashes a specified plain-text (UTF-8) string using the SHA-1 digest algorithm, suitably coded as a human-readable string of hex characters.</p>
   * <p>
   *          The plain-txt string will be salted prior to digest computation.
   * </p>
   * @param plainText Plain text to be hashed.
   * @return hash The hex string hash value.
   */
  public static final String sha1HashWithSaltHexString(String plainText)
  {
    return EncryptionAlgorithmBase.sha1HashWithSaltHexString(plainText);
  }

  /**
  * This method encrypts a string using the selected algorithm.
  * @param plainText Plain text to be encrypted.
  * @param comp_id   The name of the algorithm to be used.
  * @return encryptedText The resulting encrypted text.
  */
  public static final String encrypt(String plainText,String comp_id)
  {

    // comp_id reaches EncryptionAlgorithmBase unchanged and selects the algorithm there.
    return EncryptionAlgorithmBase.encrypt(plainText, comp_id);
  }

  /**
   * This method decrypt a string encrypted using the encrypt method.
   * @param encryptedText Text to be decrypted.
   * @param comp_id The name of the algorithm to be used.
   * @return plainText The resulting plain text.
   */
  public static final String decrypt(String encryptedText,String comp_id)
  {
    // Text from encrypt must come back with the comp_id it was encrypted with, since that is the
    // only hint given to pick the algorithm.
    return EncryptionAlgorithmBase.decrypt(encryptedText, comp_id);
  }

  /**
   * <p>This method symmetric-encrypt a cleartext password using a component ID as key factor.</p>
   * @param clearText Password string in cleartext.
   * @param comp_id The type used for the secret key.
   * @param counter The component ID used as key factor.
   * @return encryptedText The encrypted password.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
public static final String symmEncrypt(String clearText,String comp_id,int counter)
                                     throws UnsupportedEncodingException
  {
    tracer.entry("symmEncrypt");
    // The exit trace is written only when the base call returns; an exception from it propagates
    // with no matching exit entry.
    String ret = EncryptionAlgorithmBase.symmEncrypt(clearText, comp_id, counter);
    tracer.exit("symmEncrypt");
    return ret;
  }

  /**
   * <p>This method symmetric-encrypt the truststore cleartext password.</p>
   * @param clearText TrustStore Password in cleartext.
   * @return base64encryptedPassword The base64-encoded password.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
public static final String symmEncryptTrustStorePasswd(String clearText)
        throws UnsupportedEncodingException
  {
    tracer.entry("symmEncryptTrustStorePasswd");
    // Unlike symmEncrypt, only the text is passed, so no key factor has to be supplied or
    // remembered by the caller for truststore passwords.
    String ret = EncryptionAlgorithmBase.encryptTrustStorePassword(clearText);
    tracer.exit("symmEncryptTrustStorePasswd");
    return ret;
  }

  /**
   * <p>This method symmetric-encrypt the vmmanager cleartext password.</p>
   * @param clearText VMManager Password in cleartext.
   * @return base64encryptedPassword The base64-encoded password.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
  public static final String symmEncryptVMManagerPasswd(String clearText)
        throws UnsupportedEncodingException
  {
    tracer.entry("symmEncryptVMManagerPasswd");
    // Follows the same pattern as the truststore variant, with the VM manager base method.
    String ret = EncryptionAlgorithmBase.encryptVMManagerPassword(clearText);
    tracer.exit("symmEncryptVMManagerPasswd");
    return ret;
  }

  /**
   * <p>This method symmetric-decrypt the truststore password.</p>
   * @param base64encodedPassword The base64-encoded password.
   * @return clearText TrustStore Password in cleartext.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
public static final String symmDecryptTrustStorePasswd(String base64encodedPassword)
        throws UnsupportedEncodingException
  {
    tracer.entry("symmDecryptTrustStorePasswd");
    byte[] ret = EncryptionAlgorithmBase.decryptTrustStorePassword(base64encodedPassword);
    tracer.exit("symmDecryptTrustStorePasswd");
    // The base returns raw bytes, which are decoded here as UTF-8, the encoding the encrypt side
    // is described as using for the cleartext.
    return new String(ret,UTF8_CHARSET);
  }

  /**
   * <p>This method symmetric-decrypt the vmmanager password.</p>
   * @param base64encodedPassword The base64-encoded password.
   * @return clearText VMManager Password in cleartext.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
  public static final String symmDecryptVMManagerPasswd(String base64encodedPassword)
        throws UnsupportedEncodingException
  {
    tracer.entry("symmDecryptVMManagerPasswd");
    byte[] ret = EncryptionAlgorithmBase.decryptVMManagerPassword(base64encodedPassword);
    tracer.exit("symmDecryptVMManagerPasswd");
    // Decodes as UTF-8 like the truststore variant.
    return new String(ret,UTF8_CHARSET);
  }

  /**
   * <p>This method symmetric-decrypt the password input parameter using a given component ID as key factor
   * for the cryptography key.</p>
   * @param encryptedPassword The password to be decrypted.
   * @param comp_id The type used for the secret key.
   * @param counter The component ID used as key factor.
   * @return clearText The decrypted password.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
  public static final String symmDecrypt(String encryptedPassword, String comp_id, int counter) throws UnsupportedEncodingException
  {
    tracer.entry("symmDecrypt");
    // As described above, counter is the key factor, so decryption needs the same comp_id and
    // counter that were given to symmEncrypt for that text.
    byte[] ret = EncryptionAlgorithmBase.symmDecrypt(encryptedPassword, comp_id, counter);
    tracer.exit("symmDecrypt");
    return new String(ret,UTF8_CHARSET);
  }

  /**
   * This method symmetric-encrypts a CLI cleartext password.
   * @param clearText Password string in cleartext.
   * @return encryptedText The encrypted password.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
  public static final String symmEncryptCLIPasswd(String clearText) throws UnsupportedEncodingException
  {
    // Unlike the truststore and VM manager wrappers, this one writes no trace and returns the base
    // result as is.
    return EncryptionAlgorithmBase.encryptCLIPassword(clearText);
  }

  /**
   * This method symmetric-decrypts an encoded CLI password.
   * @param base64encodedPassword The base64-encoded password.
   * @return clearText CLI Password in cleartext.
   * @throws UnsupportedEncodingException Thrown when the cleartext cannot be converted to UTF-8.
   */
  public static final String symmDecryptCLIPasswd(String base64encodedPassword)
        throws UnsupportedEncodingException
  {
    // Decodes the returned bytes as UTF-8 like the other decrypt wrappers, again without tracing.
    byte[] ret = EncryptionAlgorithmBase.decryptCLIPassword(base64encodedPassword);
    return new String(ret,UTF8_CHARSET);
  }


}
