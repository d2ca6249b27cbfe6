/*
 * Callback for a parent handler, such as OtherSignatureHandler, to receive body text for its
 * signature.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

public interface IBodyableHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public void setBody(String body);
}
