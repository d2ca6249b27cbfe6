package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler$TraceFeeder;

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
 * Facade class providing convenience static methods over the
 * encryption engine.-
 * The EncryptionAlgorithm.init method must be called before the
 * encryption engine is used.
 */
public final class EncryptionAlgorithm {
 
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    public final static String MD5_HEX = "MD5_Hex";
    public final static String SHA1_HEX = "SHA1_Hex";
    public final static String MD5_BASE_64 = "MD5_Base64";
    public final static String SHA1_BASE_64 = "SHA1_Base64";  
    public final static String TLM_ENCODE = "TLMEncode";  
    private static final String UTF8_CHARSET = "UTF-8";
    /**
     * Joined to basePath with no separator, so basePath must end in one: "/srv/app/" gives
     * "/srv/app/WEB-INF/conf" on Unix.
     */
    private static final String CONF_SUBDIR = (new StringBuilder(
            "WEB-INF")).append(File.separator).append("conf").toString();
    /**
     * Read and written only inside init, which holds the class lock, so no other guard is needed.
     */
    private static boolean initialized = false;
	final static private TraceHandler$TraceFeeder tracer = 
	    new TraceHandler$TraceFeeder(EncryptionAlgorithm.class);
	
    /**
     * This class is not default instantiable
     */
    protected EncryptionAlgorithm(){}

	/**
	 * Set up the IKeyman objects 
	 * 
	 * @throws Exception 
	 */
	public static synchronized final void initKmJni() throws Exception {
	   // Shares the class lock with init, so the two never run at once. Unlike init, it is not
	   // guarded by initialized and forwards every call.
	   tracer.entry("initKmJni()");
	   
	   tracer.jtrace("initKmJni()", "Inizializing Ikeyman component");	   
	   EncryptionAlgorithmBase.initKmJni();
	   
	   tracer.exit("initKmJni()");
	}

	/**
     * Initializes the encryption engine once, holding an inter-process
     * lock on the configuration directory while doing so.
     * 
     * @throws IllegalArgumentException
     * @throws NoSuchProviderException 
     * @throws CertificateException 
     * @throws KeyStoreException  
     * @throws NoSuchAlgorithmException 
     * @throws UnrecoverableKeyException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException  
     * @throws InitializationException 
     * @throws IOException 
     */
	public static synchronized final void init(boolean fipsMode, String basePath) 
	            throws IllegalArgumentException, NoSuchProviderException, 
	            CertificateException, KeyStoreException, NoSuchAlgorithmException, 
	            UnrecoverableKeyException, IllegalAccessException, InstantiationException,
	            ClassNotFoundException, IOException, InitializationException {
	   tracer.entry("init()");
	
	   // Only the first successful call initializes. Later calls just log, and their fipsMode and
	   // basePath are ignored.
	   if(!initialized){
	   	  tracer.jtrace("init", 
	   		"Inizializing security with fips mode=" + fipsMode);
          String confAbsDir = basePath + CONF_SUBDIR;
          //The following piece of code looks at the busy encryption providers
          Provider[] pr = Security.getProviders();
          // Lists providers by 1-based position and name, separated by spaces, e.g. "1-A 2-B", so
          // the trace shows what init changes.
          StringBuffer providersList = new StringBuffer();
          for(int j = 0; j < pr.length; j++) {
              if(j != 0){
                  providersList.append(" "); 
              }
              providersList.append((j + 1) +  "-"  +  pr[j].getName()); 
          }
          tracer.jtrace("init", "Current providers list=" + 
                  providersList.toString());
          tracer.jtrace("init", "engaging inter-process lock");
          // Throws InitializationException at once, without waiting, if the lock on the conf
          // directory cannot be taken. In that case initialized stays false.
          ProcessLocker.LockId admlock = ProcessLocker.engage(confAbsDir);
          try{   
              // Runs with the lock held so that processes sharing confAbsDir never initialize at
              // the same time.
              EncryptionAlgorithmBase.init(fipsMode, confAbsDir);
          }finally{
              tracer.jtrace("init", "dismissing inter-process lock");
              // Runs even if the base init throws. An IOException raised here would replace that
              // exception.
              ProcessLocker.dismiss(admlock);
          }
          //The following piece of code looks at the new encryption providers
          pr = Security.getProviders();
          providersList = new StringBuffer();
          for(int j = 0; j < pr.length; j++) {
              if(j != 0){
                  providersList.append(" "); 
              }
              providersList.append((j + 1 ) + "-"  +  
                      pr[j].getName()); 
          }
          tracer.jtrace("init", "Now the providers list is=" + 
                  providersList.toString());
          // Set last: if the base init or the lock release throws, the flag stays false and a
          // later call retries everything.
          initialized = true;
      } else {
          tracer.jlog("init", "Already initialized");
      }   
      tracer.exit("init()");
	}
	
	/**
	 * Method to obtain the positive Integer form of the Md5 hash of the
	 * string passed as a parameter.-
	 * 
	 * @param string string to be hashed
	 * @return the positive Integer form of the Md5 hash of the
	 * string
	 */
	public final static int md5HashPositiveInt(final String string) {
	   // None of the hash and crypt helpers check initialized, so init must have run first, as the
	   // class comment requires.
	   return EncryptionAlgorithmBase.md5HashPositiveInt(string);
	}	
	
	/** 
	 * Method to obtain the Md5 hash of the string passed as a parameter, 
	 * in string form
	 * @param string to be hashed
	 * @return the Md5 hash of the string, in string form
     */
    final public static String md5HashHexString(final String string){
       return EncryptionAlgorithmBase.md5HashHexString(string);
    }
	
    /** 
     * Method to obtain the Md5 hash of the string passed as a parameter, 
     * in Hex string form
     * @param string to be hashed
     * @return the Md5 hash of the string, in Hex string form
     */
    final public static String md5HashInHex(final String string){
      return EncryptionAlgorithmBase.md5HashInHex(string);
    }
	
	
	/**
	 * Method to obtain the result of hashing a
	 * string using both the salt and the MD5. The result is returned in Hex 
	 * string format.
	 *
	 * @param string
	 *            string to be hashed
	 *
	 * @return the salted MD5 hash of the string
	 */
    final public static String md5HashWithSaltHexString(final String string){      
        return EncryptionAlgorithmBase.md5HashWithSaltHexString(string);
    }
    
   /**
   * Method to obtain the result of hashing a
   * string using both the salt and the SHA1. The result is returned in Hex 
   * string format.
   *
   * @param string
   *            string to be hashed
   *
   * @return the salted SHA1 hash of the string
   */
    final public static String sha1HashWithSaltHexString(final String string){      
        return EncryptionAlgorithmBase.sha1HashWithSaltHexString(string);
    }

	/** 
	 * Method to obtain the result of encrypting a
	 * string using a specific encryption algorithm.
	 * @param string
	 *            string to be encrypted
	 * @param encryptAlgId
               encryption algorithm identifier 
     * @return the encrypted string in string form
	 */
	public final static String encrypt(final String string, 
	                final String encryptAlgId) {
       return EncryptionAlgorithmBase.encrypt(string, encryptAlgId);	
   }
    
    /**
     * Method to obtain the result of decrypting a
     * string using a specific encryption algorithm.
     * @param string
     * @param decryptAlgId
     * @return  the decrypted string in string form
     */
    public final static String decrypt(final String string, 
            final String decryptAlgId) {
        return EncryptionAlgorithmBase.decrypt(string, decryptAlgId);
    }
	
	 /**
	 * Symmetric encryption
	 * @param password
	 * @param partModules	
     * @param lkType	 
	 * @return symmetric encrypt
	 * @throws  UnsupportedEncodingException
	 */
	public static final String symmEncrypt(String password, 
	        String partModules, int lkType) throws UnsupportedEncodingException {
	   tracer.entry("symmEncrypt");
	   // If the base call throws, the exit is not traced.
	   String ret = EncryptionAlgorithmBase.symmEncrypt(password, partModules, 
	           lkType);
	   tracer.exit("symmEncrypt");
	   return ret;
	}
	
	/**
	 * Symmetric encryption
	 * @param password
	 * 
	 * @return symmetric encrypt
	 * @throws  UnsupportedEncodingException
	 */
	public static final String symmEncryptTrustStorePasswd(String password) 
	                                   throws UnsupportedEncodingException {
        tracer.entry("symmEncryptTrustStorePasswd");
        String ret = EncryptionAlgorithmBase.encryptTrustStorePassword(password);
        tracer.exit("symmEncryptTrustStorePasswd");
        return ret;
    }
    
    /**
     * Symmetric encryption for the VM manager password.-
     * 
     * @param password
     * @return symmetric encrypt
     * @throws  UnsupportedEncodingException
     */
    public static final String symmEncryptVMManagerPasswd(String password) 
                                       throws UnsupportedEncodingException {
        tracer.entry("symmEncryptVMManagerPasswd");
        String ret = EncryptionAlgorithmBase.encryptVMManagerPassword(password);
        tracer.exit("symmEncryptVMManagerPasswd");
        return ret;
    }    


    /**
     * Symmetric decryption
     * 
     * @param passwordToDecrypt
     * @return symmetric decrypt
     * @throws UnsupportedEncodingException
     */
    public static final String symmDecryptTrustStorePasswd(String 
                                 passwordToDecrypt)throws UnsupportedEncodingException {
        tracer.entry("symmDecryptTrustStorePasswd");
        byte[] ret = EncryptionAlgorithmBase.decryptTrustStorePassword(
                passwordToDecrypt);
        tracer.exit("symmDecryptTrustStorePasswd");
        // Decrypted bytes are read as UTF-8, which every Java runtime supports, so the declared
        // exception cannot come from this decode.
        return new String(ret, UTF8_CHARSET);  
    }

    /**
     * Symmetric decryption for the VM manager password.-
     * 
     * @param passwordToDecrypt
     * @return symmetric decrypt
     * @throws UnsupportedEncodingException
     */
    public static final String symmDecryptVMManagerPasswd(String 
                                 passwordToDecrypt)throws UnsupportedEncodingException {
        tracer.entry("symmDecryptVMManagerPasswd");
        byte[] ret = EncryptionAlgorithmBase.decryptVMManagerPassword(
                passwordToDecrypt);
        tracer.exit("symmDecryptVMManagerPasswd");
        return new String(ret, UTF8_CHARSET);  
    }

	/**
	 * Symmetric decryption
	 * @param encryptedString
	 * @param partModules	
     * @param lkType
	 * @return symmetric decryption
	 * @throws UnsupportedEncodingException
	 */
	public static final String symmDecrypt(final String encryptedString, 
	        final String partModules, int lkType) throws UnsupportedEncodingException {
	   tracer.entry("symmDecrypt");
	   byte[] ret = EncryptionAlgorithmBase.symmDecrypt(encryptedString, 
	           partModules, lkType);
	   tracer.exit("symmDecrypt");
	   return new String(ret, UTF8_CHARSET);
	}

    /**
     * Encrypts a CLI password.-
     * 
     * @param password
     * @return the encrypted password
     * @throws UnsupportedEncodingException
     */
    public static final String symmEncryptCLIPasswd(String password) 
            throws UnsupportedEncodingException {
        // Unlike the other password helpers, the CLI pair is not traced.
        return EncryptionAlgorithmBase.encryptCLIPassword(password);
    }
    
    /**
     * Decrypts a CLI password.-
     * 
     * @param passwordToDecrypt
     * @return the decrypted password
     * @throws UnsupportedEncodingException
     */
    public static final String symmDecryptCLIPasswd(String passwordToDecrypt)
        throws UnsupportedEncodingException {
        byte[] ret = EncryptionAlgorithmBase.decryptCLIPassword(passwordToDecrypt);
        return new String(ret, UTF8_CHARSET);  
    }

}
