/*
 * Maps AddRequest to addRequest, with dn and requestID as XML attributes and attr children added
 * through addAttr.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of AddRequest.
 */
public class AddRequestDescriptor extends DsmlClassDescriptor {

    public AddRequestDescriptor() {
        super(AddRequest.class, "addRequest");
        attribute("dn", "dn");
        attribute("requestID", "requestID");
        elements("attr", "attr", Attr.class);
    }
}
