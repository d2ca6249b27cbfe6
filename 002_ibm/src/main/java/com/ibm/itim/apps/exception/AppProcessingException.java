/*
 * Carries only a message up through ApplicationException; JoinDirectiveManagerBean throws it for
 * missing or incomplete input.
 */
package com.ibm.itim.apps.exception;

import com.ibm.itim.apps.ApplicationException;

/**
 * The request could not be processed, for example because its data is incomplete.
 */
public class AppProcessingException extends ApplicationException {

    public AppProcessingException(String message) {
        super(message);
    }
}
