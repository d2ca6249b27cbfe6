/*
 * Maps AttributeDescriptions to attributes, each attribute child built as an AttributeDescription
 * and added through addAttribute.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of AttributeDescriptions.
 */
public class AttributeDescriptionsDescriptor extends DsmlClassDescriptor {

    public AttributeDescriptionsDescriptor() {
        super(AttributeDescriptions.class, "attributes");
        elements("attribute", "attribute", AttributeDescription.class);
    }
}
