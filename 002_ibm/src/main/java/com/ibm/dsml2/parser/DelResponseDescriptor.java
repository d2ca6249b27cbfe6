/*
 * Maps DelResponse to delResponse: requestID and matchedDN attributes, a bound resultCode element
 * and errorMessage text, all through accessors inherited from LDAPResult.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of DelResponse.
 */
public class DelResponseDescriptor extends DsmlClassDescriptor {

    public DelResponseDescriptor() {
        super(DelResponse.class, "delResponse");
        attribute("requestID", "requestID");
        attribute("matchedDN", "matchedDN");
        element("resultCode", "resultCode", ResultCode.class);
        element("errorMessage", "errorMessage", String.class);
    }
}
