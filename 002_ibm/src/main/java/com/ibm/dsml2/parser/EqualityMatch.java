package com.ibm.dsml2.parser;

/**
 * Matches entries with a value equal to the assertion value.
 */
public class EqualityMatch extends AttributeValueAssertion {
}
