/*
 * A checked exception carrying only a message and no cause.
 */
package com.ibm.itim.concurrency;

/**
 * A named lock could not be created or removed.
 */
public class LockDAOException extends Exception {

    public LockDAOException(String message) {
        super(message);
    }
}
