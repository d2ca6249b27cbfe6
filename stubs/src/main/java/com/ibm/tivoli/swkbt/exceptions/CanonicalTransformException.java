package com.ibm.tivoli.swkbt.exceptions;

/**
 * Stand-in for the software knowledge base toolkit's transform failure.
 */
public class CanonicalTransformException extends Exception {

    private static final long serialVersionUID = 1L;

    public CanonicalTransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
