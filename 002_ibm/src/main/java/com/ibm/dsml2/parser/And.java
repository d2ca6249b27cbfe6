package com.ibm.dsml2.parser;

/**
 * The and filter: every filter of the set matches.
 */
public class And extends FilterSet {
}
