/*
 * Checks the enveloped XML signature of a DOM document against a given public key, using the
 * WebSphere xss4j signature classes with algorithms from the JCE provider that
 * EncryptionAlgorithmBase currently reports. The check either returns quietly or throws
 * SlmException. One error code is used when verification itself throws, and another when the
 * signature is missing or does not validate.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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

/**
 * Implementation of a Signature Checker for WebSphere Application Server 6 JRE.
 */
public class SignatureCheckerWAS6 implements SignatureChecker
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  /**
   * Built from the runtime class, so a subclass traces under its own name.
   */
  protected TraceHandler.TraceFeeder trace = null;

  public SignatureCheckerWAS6()
  {
    trace=new TraceHandler.TraceFeeder(this.getClass());
  }

  /**
   * Validates the XML signature of the document.
   * A document without a signature is considered not valid.
   * @param doc The document to validate.
   * @param pubKey The public key used for the signature validation.
   *
   * @throws SlmException Thrown if a check against signature failed.
   */
  @Override
  public void checkXMLSignatureValid(Document doc, Key pubKey) throws SlmException
  {
    boolean valid = false;
    Validity val = null;
    // Look for the enveloped signature.
    NodeList nl = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
    // The search covers the whole document by namespace and local name, so any prefix matches;
    // only the first match is verified and any further Signature elements are ignored.
    if (nl.getLength() != 0) {
      try {
        Element sig = (Element) nl.item(0);
        SignatureContext sc = new SignatureContext();
        // The resolver is built over doc itself, the same tree the Signature element came from.
        sc.setIDResolver(new AdHocIDResolver(doc));
        // Algorithm factory bound to the currently configured JCE provider.
        class IBMJCEAlgorithmFactory extends AlgorithmFactory
        {
          public IBMJCEAlgorithmFactory()
          {
            // The provider is fetched each time checkXMLSignatureValid builds this factory, so a
            // provider change made later by EncryptionAlgorithmBase is picked up on the next
            // check.
            super(EncryptionAlgorithmBase.getCurrentJceProvider());
          }
        }
        sc.setAlgorithmFactory(new IBMJCEAlgorithmFactory());
        val = sc.verify(sig, pubKey);
        // Both must hold: for example, a SignedInfo signature that checks out while a referenced
        // element was changed leaves core validity false, and the document is rejected.
        valid = (val.getCoreValidity()&&val.getSignedInfoValidity());
      }
      catch (Throwable e) {
        // Catching Throwable means even an error such as a missing xss4j class ends as
        // SlmException CODDB2001E, with the cause written only to the trace.
        trace.error(e);
        throw new SlmException("CODDB2001E");
      }
    } // end-if contains-signature branch
    if (!valid) {
      // Log some more information about the file validation failure.
      if (val != null) {
        trace.log("C: "+val.getCoreValidity()+", S: "+
                  val.getSignedInfoValidity()+"("+val.getSignedInfoMessage()+")");
      }
      else { trace.log("No signature in imported XML file"); }
      throw new SlmException("CODDB2135E");
    }
  }
}
