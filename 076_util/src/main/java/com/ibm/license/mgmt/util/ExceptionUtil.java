package com.ibm.license.mgmt.util;

/**
 * Exception handling utilities
 */
public class ExceptionUtil {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	// Rethrow a runtime exception or wrap the provided throwable in a runtime
	// exception if the provided throwable is not a runtime exception
	public static <T> T rethrowRuntime(Throwable exc) {
		// Never returns normally; the type parameter lets callers write return rethrowRuntime(e)
		// where a value is expected.
		if (exc instanceof RuntimeException) {
			throw (RuntimeException) exc;
		} else {
			throw new RuntimeException(exc);
		}
	}

}
