/*
 * Gives other components a Base64 MD5 hash of a string by calling EncryptionAlgorithmBase.encrypt
 * directly rather than going through EncryptionAlgorithm.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.util.copyright.Copyright;

/** 
 * <h1>SlmUtility</h1>
 * This utility class simply exports to other slm components
 * a few pure functions that are tipically used.
 *
 */
public class SlmUtility
{

	  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
	  
	  /**
	   * Performs a hasing of a passed string, using MD5 algorithm and with Base64 conversion, and returns the result.
	   * @param toCode The string to be hashed
	   * @return a string coded with md5hashb64
	   */
	  public static synchronized String generateHash(String toCode)
	  {
		  // Being synchronized on the class, concurrent callers hash one at a time; the literal
		  // equals EncryptionAlgorithm.MD5_BASE_64.
		  return EncryptionAlgorithmBase.encrypt(toCode, "MD5_Base64");
	  }
	    
}
