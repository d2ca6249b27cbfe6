/*
 * Maps Substrings to substrings: name as an attribute, then initial, a repeated any, and final as
 * String elements, declared in that order.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Substrings.
 */
public class SubstringsDescriptor extends DsmlClassDescriptor {

    public SubstringsDescriptor() {
        super(Substrings.class, "substrings");
        attribute("name", "name");
        element("initial", "initial", String.class);
        elements("any", "any", String.class);
        element("final", "final", String.class);
    }
}
