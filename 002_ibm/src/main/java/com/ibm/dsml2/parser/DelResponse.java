package com.ibm.dsml2.parser;

/**
 * The result of a delRequest.
 */
public class DelResponse extends LDAPResult {
}
