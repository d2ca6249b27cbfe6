/*
 * Maps ApproxMatch to approxMatch, with a name attribute and value text inherited from
 * AttributeValueAssertion.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ApproxMatch.
 */
public class ApproxMatchDescriptor extends DsmlClassDescriptor {

    public ApproxMatchDescriptor() {
        super(ApproxMatch.class, "approxMatch");
        attribute("name", "name");
        element("value", "value", String.class);
    }
}
