package com.ibm.dsml2.parser;

/**
 * The or filter: some filter of the set matches.
 */
public class Or extends FilterSet {
}
