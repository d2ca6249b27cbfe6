package com.ibm.license.mgmt.cli.tshell.util;

import com.ibm.license.mgmt.cli.tshellextension.util.CLIProperties;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.UnsupportedEncodingException;

/** 
 * The token designed for handling trust store password.
 * A singleton class, using the singleton Design Pattern.
 */
public class TrustStorePasswordToken {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    // A feeder for the trace utility
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());    
    private static final String DEFAULT_CIPHER = "WebAS";
    private static final String HASH_PREFIX = "{hash}";
    // A string for trust store password
    private String trustStorePassword = null;
    private static TrustStorePasswordToken instance = null;
    
    /**
     * Private constructor
     *
     */
    private TrustStorePasswordToken () { }
    
    /**
     * Returns an instance of the token class
     *
     * @return an instance of <code>TrustStorePasswordToken</code>
     */
    public static TrustStorePasswordToken instance() {
        if (instance == null) {
            instance = new TrustStorePasswordToken();
        }
        return instance;
    }
    
    /**
     * Gets a password of trust store.
     *
     * @return a password as a <code>String</code>
     */
    public String getPassword() {
        // Null until setTrustStorePassword has been called.
        return this.trustStorePassword;
    }
    
    /**
     * Passes the trust store password to the token.
     *
     * @param trustStorePassword - a <code>String</code> with user's password
     * @throws UnsupportedEncodingException if the password can not be encrypted or decrypted.
     */
    public void setTrustStorePassword(String trustStorePassword) throws UnsupportedEncodingException {    	
        // Null or empty input selects DEFAULT_CIPHER, and no property is written.
        if (trustStorePassword == null || trustStorePassword.equals(""))
        { //no password to trust store provided - use the default one
                this.trustStorePassword = DEFAULT_CIPHER;
                trace.jlog("setTrustStorePassword", "No password to trust store provided - using the default one.");
                return;
        }
    	else if (trustStorePassword.startsWith(HASH_PREFIX))
    	{ //trust store password is in the CLI property file and in encrypted
    	  //decrypt the password
    	   String encryptedPassword = trustStorePassword.substring(HASH_PREFIX.length());
    	   // For example, "{hash}abc" passes "abc" to the decryption.
    	   this.trustStorePassword = EncryptionAlgorithm.symmDecryptCLIPasswd(encryptedPassword);
           trace.jlog("setTrustStorePassword", "Encrypted trust store password sucessfully read from conf file.");  
        }
    	else 
    	{//trust store password is in the CLI property file but in raw
    	  //just set the password
    	   this.trustStorePassword = trustStorePassword;
            // update the property file
           String encryptedPassword = HASH_PREFIX + EncryptionAlgorithm.symmEncryptCLIPasswd(trustStorePassword);
            CLIProperties properties = CLIProperties.getInstance();
            properties.setProperty("trustStorePassword", encryptedPassword);
            trace.jlog("setTrustStorePassword", "A new trust store password sucessfully read from conf file.");
        }
    }
}
