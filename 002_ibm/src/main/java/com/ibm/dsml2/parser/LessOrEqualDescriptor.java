/*
 * Maps LessOrEqual to lessOrEqual: name as an attribute and value as a String element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of LessOrEqual.
 */
public class LessOrEqualDescriptor extends DsmlClassDescriptor {

    public LessOrEqualDescriptor() {
        super(LessOrEqual.class, "lessOrEqual");
        attribute("name", "name");
        element("value", "value", String.class);
    }
}
