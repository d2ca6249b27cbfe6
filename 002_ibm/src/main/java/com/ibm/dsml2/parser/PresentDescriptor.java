/*
 * Maps Present to present, carrying only the name attribute and no value.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Present.
 */
public class PresentDescriptor extends DsmlClassDescriptor {

    public PresentDescriptor() {
        super(Present.class, "present");
        attribute("name", "name");
    }
}
