/*
 * Stand-in for the application server's XML security toolkit: checks an XML signature element
 * against a key with the JDK's XML digital signature API (javax.xml.crypto.dsig).
 */
package com.ibm.ws.wssecurity.xss4j.dsig;

import com.ibm.ws.wssecurity.xss4j.AlgorithmFactory;

import java.security.Key;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Element;

public class SignatureContext {

    private IDResolver idResolver;

    private AlgorithmFactory algorithmFactory;

    public void setIDResolver(IDResolver idResolver) {
        this.idResolver = idResolver;
    }

    public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
        this.algorithmFactory = algorithmFactory;
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return algorithmFactory;
    }

    public Validity verify(Element signatureElement, Key key) throws MarshalException, XMLSignatureException {
        DOMValidateContext context = new DOMValidateContext(key, signatureElement);
        if (idResolver != null) {
            idResolver.registerIds(context);
        }
        XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
        boolean core = signature.validate(context);
        boolean signedInfo = signature.getSignatureValue().validate(context);
        return new Validity(core, signedInfo, signedInfo ? "signature value valid" : "signature value invalid");
    }
}
