/*
 * Lets DSMLv2 failures surface as JNDI NamingExceptions.
 */
package com.ibm.dsml2.jndi;

import javax.naming.NamingException;

/**
 * A DSMLv2 operation failed: the server reported an error result, or the request could not be
 * sent or its response read (then the cause is the root cause).
 */
public class DSML2NamingException extends NamingException {

    public DSML2NamingException(String explanation) {
        super(explanation);
    }

    public DSML2NamingException(String explanation, Throwable cause) {
        // NamingException takes no cause in its constructor, so the cause is attached as the root
        // cause.
        super(explanation);
        setRootCause(cause);
    }
}
