package com.ibm.dsml2.parser;

/**
 * Matches entries with a value greater than or equal to the assertion value.
 */
public class GreaterOrEqual extends AttributeValueAssertion {
}
