/*
 * Maps Modification to modification: name and operation as attributes, and value as a repeated
 * String element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Modification.
 */
public class ModificationDescriptor extends DsmlClassDescriptor {

    public ModificationDescriptor() {
        super(Modification.class, "modification");
        attribute("name", "name");
        attribute("operation", "operation");
        elements("value", "value", String.class);
    }
}
