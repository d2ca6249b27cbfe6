/*
 * Maps Not to not, holding a single filterGroup container like the one in Filter.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Not.
 */
public class NotDescriptor extends DsmlClassDescriptor {

    public NotDescriptor() {
        super(Not.class, "not");
        container("filterGroup", FilterGroup.class);
    }
}
