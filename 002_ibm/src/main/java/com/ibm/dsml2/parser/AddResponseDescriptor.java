/*
 * Maps AddResponse to addResponse: requestID and matchedDN as XML attributes, a bound resultCode
 * element and errorMessage text, all through accessors inherited from LDAPResult.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of AddResponse.
 */
public class AddResponseDescriptor extends DsmlClassDescriptor {

    public AddResponseDescriptor() {
        super(AddResponse.class, "addResponse");
        attribute("requestID", "requestID");
        attribute("matchedDN", "matchedDN");
        element("resultCode", "resultCode", ResultCode.class);
        element("errorMessage", "errorMessage", String.class);
    }
}
