/*
 * A separate PersistenceException subtype, named for duplicate keys, that adds no state; its three
 * constructors pass the message, the cause or both unchanged to PersistenceException, so callers
 * can catch it apart from other persistence errors.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;

public class DuplicateKeyException extends PersistenceException {

    /**
     * @see PersistenceException#PersistenceException(String)
     */
    public DuplicateKeyException(String message) {
        super(message);
    }
    
    /**
     * @see PersistenceException#PersistenceException(Exception)
     */
    public DuplicateKeyException(Exception cause) {
        super(cause);
    }
    
    /**
     * @see PersistenceException#PersistenceException(String, Exception)
     */
    public DuplicateKeyException(String message, Exception cause) {
        super(message, cause);
    }
}
