/*
 * Maps ModifyRequest to modifyRequest: dn and requestID as attributes, and modification as a
 * repeated Modification element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ModifyRequest.
 */
public class ModifyRequestDescriptor extends DsmlClassDescriptor {

    public ModifyRequestDescriptor() {
        super(ModifyRequest.class, "modifyRequest");
        attribute("dn", "dn");
        attribute("requestID", "requestID");
        elements("modification", "modification", Modification.class);
    }
}
