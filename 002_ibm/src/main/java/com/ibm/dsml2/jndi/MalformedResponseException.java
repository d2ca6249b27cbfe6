/*
 * A narrower DSML2NamingException, so callers can tell unreadable responses apart from error
 * results and still catch both together.
 */
package com.ibm.dsml2.jndi;

/**
 * The DSMLv2 server's response could not be read or lacks the response to the request.
 */
public class MalformedResponseException extends DSML2NamingException {

    public MalformedResponseException(String explanation) {
        super(explanation);
    }

    public MalformedResponseException(String explanation, Throwable cause) {
        super(explanation, cause);
    }
}
