package com.ibm.dsml2.parser;

/**
 * Matches entries that have the attribute.
 */
public class Present extends AttributeDescription {
}
