/*
 * Maps ModDNRequest to modDNRequest with all five properties as XML attributes, the boolean
 * deleteoldrdn included, and no child elements.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ModDNRequest.
 */
public class ModDNRequestDescriptor extends DsmlClassDescriptor {

    public ModDNRequestDescriptor() {
        super(ModDNRequest.class, "modDNRequest");
        attribute("dn", "dn");
        attribute("newrdn", "newrdn");
        attribute("deleteoldrdn", "deleteoldrdn");
        attribute("newSuperior", "newSuperior");
        attribute("requestID", "requestID");
    }
}
