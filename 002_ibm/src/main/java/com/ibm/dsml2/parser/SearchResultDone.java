package com.ibm.dsml2.parser;

/**
 * The result of a search.
 */
public class SearchResultDone extends LDAPResult {
}
