package com.ibm.dsml2.parser;

/**
 * The result of a addRequest.
 */
public class AddResponse extends LDAPResult {
}
