package com.ibm.dsml2.parser;

/**
 * The result of a modifyRequest.
 */
public class ModifyResponse extends LDAPResult {
}
