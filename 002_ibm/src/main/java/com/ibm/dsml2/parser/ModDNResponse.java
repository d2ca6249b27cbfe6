package com.ibm.dsml2.parser;

/**
 * The result of a modDNRequest.
 */
public class ModDNResponse extends LDAPResult {
}
