/*
 * Maps AttributeDescription to an attribute element whose sole content is the name XML attribute.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of AttributeDescription.
 */
public class AttributeDescriptionDescriptor extends DsmlClassDescriptor {

    public AttributeDescriptionDescriptor() {
        super(AttributeDescription.class, "attribute");
        attribute("name", "name");
    }
}
