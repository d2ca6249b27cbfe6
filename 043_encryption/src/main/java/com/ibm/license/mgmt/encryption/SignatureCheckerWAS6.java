/*
 * Verifies the XML digital signature in a DOM document against a caller-supplied key, using an
 * xss4j signature context whose algorithms come from the JCE provider that EncryptionAlgorithmBase
 * reports as current. Only the first Signature element in the XML-DSig namespace is checked, with
 * an ID resolver built over the same document. Both core and signed-info validity must hold;
 * otherwise, or when no signature is present, an SlmException is thrown.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler$TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.ws.wssecurity.xss4j.AlgorithmFactory;
import com.ibm.ws.wssecurity.xss4j.dsig.SignatureContext;
import com.ibm.ws.wssecurity.xss4j.dsig.Validity;
import com.ibm.ws.wssecurity.xss4j.dsig.util.AdHocIDResolver;

import java.security.Key;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignatureCheckerWAS6 implements SignatureChecker {
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    protected TraceHandler$TraceFeeder trace = null;

    public SignatureCheckerWAS6() {

        trace = new TraceHandler$TraceFeeder(getClass());
    }

    public void checkXMLSignatureValid(Document dom, Key key)
                                             throws SlmException {

    	boolean valid = false;
    	Validity validity = null;
        // get Signature element node.
        String dsNS = "http://www.w3.org/2000/09/xmldsig#";
        NodeList nodeList;
        nodeList = dom.getElementsByTagNameNS(dsNS, "Signature");
        // A document with no Signature element skips verification, so validity stays null and
        // control falls through to the failure branch below.
        if (nodeList.getLength() != 0) {
	        try {
	            Element signature = (Element) nodeList.item(0);	
	            // create context
	            SignatureContext sigContext = new SignatureContext();
                sigContext.setIDResolver(new AdHocIDResolver(dom));
	            // algorithms are taken from the current JCE provider
	    		class IBMJCEAlgorithmFactory extends AlgorithmFactory{
	    			public IBMJCEAlgorithmFactory() {
	    				super(EncryptionAlgorithmBase.getCurrentJceProvider());
	    			}
	    		}
	            sigContext.setAlgorithmFactory(new IBMJCEAlgorithmFactory());
	            // verify
	            validity = sigContext.verify(signature, key);
	            // Both flags must be true, so a valid signed-info with a failing core check still
	            // counts as invalid.
	            valid = validity.getCoreValidity() && validity.getSignedInfoValidity();
	        } catch (Throwable t) {
	            trace.error(t);
	            throw new SlmException("CODDB2001E");
	        }
        }
        if (!valid) {
        	if (validity != null) {
        		trace.log("C: " + validity.getCoreValidity() + ", S: " + validity.getSignedInfoValidity() + 
        					"(" + validity.getSignedInfoMessage() + ")");
        	} else {
        		trace.log("No signature in imported XML file");
        	}
        	throw new SlmException("CODDB2135E");
        }
    }
}
