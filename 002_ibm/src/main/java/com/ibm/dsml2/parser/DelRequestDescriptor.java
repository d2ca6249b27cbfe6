/*
 * Maps DelRequest to delRequest, with dn and requestID as XML attributes and no child elements.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of DelRequest.
 */
public class DelRequestDescriptor extends DsmlClassDescriptor {

    public DelRequestDescriptor() {
        super(DelRequest.class, "delRequest");
        attribute("dn", "dn");
        attribute("requestID", "requestID");
    }
}
