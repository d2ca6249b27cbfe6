package com.ibm.dsml2.parser;

/**
 * Matches entries with a value less than or equal to the assertion value.
 */
public class LessOrEqual extends AttributeValueAssertion {
}
