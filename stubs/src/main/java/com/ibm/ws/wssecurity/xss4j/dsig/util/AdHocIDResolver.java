/*
 * Stand-in for the application server's XML security toolkit: takes every attribute named "Id",
 * "ID" or "id" in the document as an ID.
 */
package com.ibm.ws.wssecurity.xss4j.dsig.util;

import com.ibm.ws.wssecurity.xss4j.dsig.IDResolver;

import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdHocIDResolver implements IDResolver {

    private final Document document;

    public AdHocIDResolver(Document document) {
        this.document = document;
    }

    public void registerIds(DOMValidateContext context) {
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            NamedNodeMap attrs = e.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Node a = attrs.item(j);
                String local = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
                if ("Id".equals(local) || "ID".equals(local) || "id".equals(local)) {
                    context.setIdAttributeNS(e, ((Attr) a).getNamespaceURI(), local);
                }
            }
        }
    }
}
