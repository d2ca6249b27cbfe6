/*
 * Stand-in for the application server's XML security toolkit: tells which attributes of a
 * document are IDs, so that signature references ("#id") can be followed.
 */
package com.ibm.ws.wssecurity.xss4j.dsig;

import javax.xml.crypto.dsig.dom.DOMValidateContext;

public interface IDResolver {

    /** Registers the ID attributes of the document with the validation context. */
    void registerIds(DOMValidateContext context);
}
