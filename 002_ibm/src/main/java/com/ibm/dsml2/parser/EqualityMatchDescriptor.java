/*
 * Maps EqualityMatch to the equalityMatch element, declaring name through attribute() and a String
 * value through element().
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of EqualityMatch.
 */
public class EqualityMatchDescriptor extends DsmlClassDescriptor {

    public EqualityMatchDescriptor() {
        super(EqualityMatch.class, "equalityMatch");
        attribute("name", "name");
        element("value", "value", String.class);
    }
}
