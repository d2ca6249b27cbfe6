/*
 * A checked exception with only a message, thrown for unauthenticated directive changes.
 */
package com.ibm.itim.authorization;

/**
 * The caller is not allowed to do the request.
 */
public class EnroleAuthorizationException extends Exception {

    public EnroleAuthorizationException(String message) {
        super(message);
    }
}
