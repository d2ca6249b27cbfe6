/*
 * Maps ExtensibleMatch to extensibleMatch: name, matchingRule and the boolean dnAttributes as
 * attributes, and value as a String child element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ExtensibleMatch.
 */
public class ExtensibleMatchDescriptor extends DsmlClassDescriptor {

    public ExtensibleMatchDescriptor() {
        super(ExtensibleMatch.class, "extensibleMatch");
        attribute("name", "name");
        attribute("matchingRule", "matchingRule");
        attribute("dnAttributes", "dnAttributes");
        element("value", "value", String.class);
    }
}
