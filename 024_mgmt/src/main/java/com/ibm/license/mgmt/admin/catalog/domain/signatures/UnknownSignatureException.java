/*
 * Reports a signature type that no class matches, naming that type in the message, e.g. Unknown
 * signature type: Foo.
 */
package com.ibm.license.mgmt.admin.catalog.domain.signatures;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;

/**
 * Thrown by the SignatureFactory when no signature class matches the given signature type.
 */
public class UnknownSignatureException extends ApplicationException
{
	public UnknownSignatureException(String sigType)
	{
		super("Unknown signature type: " + sigType);
	}
}
