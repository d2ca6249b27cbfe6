/*
 * Maps ModifyResponse to modifyResponse with the LDAPResult layout: two attributes, requestID and
 * matchedDN, then resultCode and errorMessage elements.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ModifyResponse.
 */
public class ModifyResponseDescriptor extends DsmlClassDescriptor {

    public ModifyResponseDescriptor() {
        super(ModifyResponse.class, "modifyResponse");
        attribute("requestID", "requestID");
        attribute("matchedDN", "matchedDN");
        element("resultCode", "resultCode", ResultCode.class);
        element("errorMessage", "errorMessage", String.class);
    }
}
