/*
 * Maps Or to or, whose filterGroup containers repeat, one per joined filter.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Or.
 */
public class OrDescriptor extends DsmlClassDescriptor {

    public OrDescriptor() {
        super(Or.class, "or");
        containers("filterGroup", FilterGroup.class);
    }
}
