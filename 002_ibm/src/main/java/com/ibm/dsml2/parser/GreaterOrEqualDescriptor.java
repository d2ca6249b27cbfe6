/*
 * Maps GreaterOrEqual to greaterOrEqual with the same layout as equalityMatch: name as an
 * attribute and value as a String element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of GreaterOrEqual.
 */
public class GreaterOrEqualDescriptor extends DsmlClassDescriptor {

    public GreaterOrEqualDescriptor() {
        super(GreaterOrEqual.class, "greaterOrEqual");
        attribute("name", "name");
        element("value", "value", String.class);
    }
}
