package com.ibm.dsml2.parser;

/**
 * The not filter: its filter does not match.
 */
public class Not extends Filter {
}
