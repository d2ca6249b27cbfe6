/*
 * Maps And to and, whose children are any number of filterGroup choice containers.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of And.
 */
public class AndDescriptor extends DsmlClassDescriptor {

    public AndDescriptor() {
        super(And.class, "and");
        containers("filterGroup", FilterGroup.class);
    }
}
