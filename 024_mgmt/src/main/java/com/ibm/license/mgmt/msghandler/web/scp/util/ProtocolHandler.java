package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.encryption.ProcessLocker;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.util.Properties;

/**
 * Static class to configure the protocol handlers of the JVM running the MMSA
 * web components in order to use SSL/TSL.
 */
public class ProtocolHandler {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Trace feeder.
     */
    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            ProtocolHandler.class);

	private static final String TRUSTSTORE_FILENAME = "key.jks";

	/**
	 * Key of the encrypted password entry in the password properties file.
	 */
	private static final String TRUST_STORE_PASSWORD = "trustStorePassword";

	private static final String TRUSTSTORE_DIR = "keystore";
    
    private static final String JAVA_PROTOCOL_HANDLER_KEY = 
    	"java.protocol.handler.pkgs";
    private static final String JAVA_PROTOCOL_HANDLER_JSSE = 
    	"com.ibm.net.ssl.internal.www.protocol";
    private static final String JAVA_PROTOCOL_HANDLER_JSSE_2 = 
    	"com.ibm.net.ssl.www2.protocol";
  
    /**
     * Unique constructor.
     */
    private ProtocolHandler() {
    }

    /**
     * Sets the protocol handler for "https" to the IBM JSSE handler (build in
     * the IBM java vm).
     */
    public static final void installIbmHttpsProtocolHanlder() {
      tracer.entry("installIbmHttpsProtocolHanlder");
        
      final String javaVersion = System.getProperty("java.version");
      tracer.jtrace("installIbmHttpsProtocolHanlder", "The java version is " + 
          javaVersion);
      
      // Versions at or above 1.5.0 get the JSSE2 handler package and socket factory; older ones
      // get the older handler package.
      final boolean isAtLeastJvm15 = Version.compareVersion(
          javaVersion, "1.5.0") >= 0;
      
      String protocolHandler = null;
        
      if (isAtLeastJvm15){
        tracer.jtrace("installIbmHttpsProtocolHanlder", "Installing JSSE 2 provider...");
          
        protocolHandler = JAVA_PROTOCOL_HANDLER_JSSE_2;
      } else {
        tracer.jtrace("installIbmHttpsProtocolHanlder", "Installing JSSE provider...");
          
        protocolHandler = JAVA_PROTOCOL_HANDLER_JSSE;
      }
          
      final Properties properties = System.getProperties();
      // Existing handler packages are kept, and this one is put first so it is consulted before
      // them. The result looks like "com.ibm.net.ssl.www2.protocol|existing.pkg". Each call
      // prepends again.
      final String handlers = System.getProperty(JAVA_PROTOCOL_HANDLER_KEY);
      
      if (handlers == null) {
        properties.put(JAVA_PROTOCOL_HANDLER_KEY, 
            protocolHandler);
      } else {
        properties.put(JAVA_PROTOCOL_HANDLER_KEY, 
            protocolHandler.concat("|").concat(handlers));
      }
      
      System.setProperties(properties);
        
      if (isAtLeastJvm15){
        tracer.jtrace("installIbmHttpsProtocolHanlder", "Updating ssl socket factory provider...");
        
        // Pairs the socket factory with the JSSE2 handler package chosen above. The JVM reads this
        // security property only when it first creates the default SSLSocketFactory, so this must
        // run before any SSL connection.
        Security.setProperty("ssl.SocketFactory.provider", 
            "com.ibm.jsse2.SSLSocketFactoryImpl");
      }
      
      tracer.exit("installIbmHttpsProtocolHanlder");
    }

    /**
     * Sets the proxy host and proxy port for the HTTPS protocol. Does not check
     * the validity of the parameters.
     * 
     * @param proxyHost
     *                HTTPS proxy host
     * @param proxyPort
     *                HTTPS proxy port
     */
    public static final void installHttpsProxy(final String proxyHost, 
        final String proxyPort) {
        // Values are stored as given. Properties is a Hashtable, so a null host or port throws
        // NullPointerException.
        final Properties properties = System.getProperties();
        properties.put("https.proxyHost", proxyHost);
        properties.put("https.proxyPort", proxyPort);
        System.setProperties(properties);
    }

    /**
     * Sets the proxy host and proxy port for the HTTP protocol. Does not check
     * the validity of the parameters.
     * 
     * @param proxyHost
     *                HTTP proxy host
     * @param proxyPort
     *                HTTP proxy port
     */
    public static final void installHttpProxy(final String proxyHost, 
        final String proxyPort) {
        final Properties properties = System.getProperties();
        properties.put("http.proxyHost", proxyHost);
        properties.put("http.proxyPort", proxyPort);
        System.setProperties(properties);
    }
    
/**
 * Sets the location where the key.jks is located. This is the MMSA truststore.
 * 
 * @param pwdConfigurationFilename
 *            filename which contains the key.jks password crypted.
 */
public static final void installTruststore(final String pwdConfigurationFilename) {
      
      // Changes go into the system properties and are published in the finally block even when
      // password loading fails.
      Properties properties = System.getProperties();
      
      /*
       * Get the truststore path assuming it is located relatively to the MMSA
       * configuration file path.
       */

		final String baseConfPath = SlmRoot.getInstance().getConfFileLocation();
		String truststoreName = null;

		/*
		 * Go to the keystore directory next to the configuration folder:
		 * the key.jks file is located at $BASE_PATH/conf/../keystore
		 */
		if (baseConfPath.endsWith(File.separator)) {
			// For example, "/opt/x/conf" gives "/opt/x/conf/../keystore/key.jks". The trailing
			// separator check avoids a doubled separator.
			truststoreName = baseConfPath + ".." + File.separator
					+ TRUSTSTORE_DIR + File.separator + TRUSTSTORE_FILENAME;
		} else {
			truststoreName = baseConfPath + File.separator + ".."
					+ File.separator + TRUSTSTORE_DIR + File.separator
					+ TRUSTSTORE_FILENAME;
		}
		
		// The truststore path is set whether or not the file exists.
		properties.put("javax.net.ssl.trustStore", truststoreName);

		Properties pwdProperties = new Properties();
		
		// get the key.jks password
		try {
			
			// The lock is keyed on the directory holding the password file and is released in
			// finally even if reading fails. A bare filename gives a null parent.
			String lockDir = 
				new File(pwdConfigurationFilename).getParent();
			
			tracer.jtrace("installTruststore", 
				"engaging inter-process lock");
			
			ProcessLocker.LockId lock = 
				ProcessLocker.engage(lockDir);
			try {
				FileInputStream fis = 
					new FileInputStream(pwdConfigurationFilename);
				
				pwdProperties.load(fis);
				fis.close();
			} 
			finally {
				tracer.jtrace("installTruststore", 
					"dismissing inter-process lock");
				
				ProcessLocker.dismiss(lock);
			}
			
			final String cryptedTrustStorePassword = 
				pwdProperties.getProperty(TRUST_STORE_PASSWORD);
			
			// Without the password entry, only the truststore path is set, and the JVM opens the
			// store with no password.
			if (cryptedTrustStorePassword != null) {
				properties
						.put("javax.net.ssl.trustStorePassword",
								EncryptionAlgorithm.symmDecryptTrustStorePasswd(cryptedTrustStorePassword));
			} else {
				tracer.log("WARNING: Cannot load key.jks password. The TrustStorePassword is null. But SSL will work the same.");
			}
		} catch (Exception e) { 
			// Any failure, including decryption, is logged and not rethrown, and the truststore
			// path is still published.
			tracer.log("Cannot load key.jks password: " + e.getMessage());
			tracer.error(e);
		} finally {
			System.setProperties(properties);
		}
	}

}
