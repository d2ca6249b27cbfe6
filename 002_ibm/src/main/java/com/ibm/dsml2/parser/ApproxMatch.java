package com.ibm.dsml2.parser;

/**
 * Matches entries with a value approximately equal to the assertion value.
 */
public class ApproxMatch extends AttributeValueAssertion {
}
