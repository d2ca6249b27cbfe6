/*
 * Maps ModDNResponse to modDNResponse: requestID and matchedDN as attributes, resultCode as a
 * nested ResultCode element and errorMessage as a String element.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of ModDNResponse.
 */
public class ModDNResponseDescriptor extends DsmlClassDescriptor {

    public ModDNResponseDescriptor() {
        super(ModDNResponse.class, "modDNResponse");
        attribute("requestID", "requestID");
        attribute("matchedDN", "matchedDN");
        element("resultCode", "resultCode", ResultCode.class);
        element("errorMessage", "errorMessage", String.class);
    }
}
