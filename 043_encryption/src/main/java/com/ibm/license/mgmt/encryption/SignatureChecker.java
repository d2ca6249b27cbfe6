/*
 * Declares one check that an XML document's signature verifies under a given key, reporting
 * failure through SlmException.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.security.Key;

import org.w3c.dom.Document;

public interface SignatureChecker {

	public static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	public void checkXMLSignatureValid(Document dom, Key key) throws SlmException;

}
