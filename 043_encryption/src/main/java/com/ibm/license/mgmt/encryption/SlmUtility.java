package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Class that provides a user point to the hash functionality.-
 *
 */
public class SlmUtility {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * Method to obtain the MD5 hash of a String, Base 64 encoded.-
     * 
     * @param partName
     * @return the Base 64 encoded MD5 hash
     */
    public static String generateHash(String partName){
        // Gives the same result as EncryptionAlgorithm.encrypt with MD5_BASE_64, which only
        // delegates here.
        return EncryptionAlgorithmBase.encrypt(partName, 
                EncryptionAlgorithm.MD5_BASE_64);
    }

}
