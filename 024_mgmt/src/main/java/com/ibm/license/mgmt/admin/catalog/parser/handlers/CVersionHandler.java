/*
 * Builds a Component describing one component version from the attributes of a CVersion element
 * and hands it to the parent handler. On the closing event, endElement fills the version fields,
 * then turns four whitespace-separated lists of signature IDs into ComponentSignatureLink entries,
 * each list with its own enabled flag and disabled scope. Each ID is looked up in PORegistry, and
 * IDs with no match are traced and skipped. The result goes to the parent through setAttribute
 * under the CVersion tag, after which SAX events return to the parent.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentSignatureLink;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for processing XML elements that describe the version of a component.
 * 
 */
public class CVersionHandler extends ElementHandler
{
   /**
    * C Version Element name
    */
   public static final String C_VERSION_TAG = "CVersion";
   /**
    * Attribute names
    */
   public static final String ID_ATTR = "ID";
   public static final String IS_DELETED_ATTR = "IsDeleted";
   public static final String IS_SIMPLE_ATTR = "IsSimple";
   public static final String VERSION_VALUE_ATTR = "Value";
   public static final String SUPPORTED_PLATFORM_ATTR = "SupportedPlatform";
   public static final String GUID_ATTR = "Guid";
   /**
    * Rebuilt from scratch on every endElement, so nothing carries over between CVersion elements.
    */
   private Component componentVersion = null;

   /**
    * Default constructor. Should never be called directly.
    */
   protected CVersionHandler()
   {
      // Nothing to initialize
   }

   /**
    * Stores the name and attributes of the current element.
    * 
    */
   public void startElement(String uri, String localName, String qName, Attributes attrs)
         throws SAXException
   {
      super.startElement(uri, localName, qName, attrs);
   }

   /**
    * Processes an association, which is described by an element's attributes.
    */
   private void processSignatures(String currAttrs, boolean enabled, int scope,
         Component compVersion)
   {
      // An absent list attribute adds no links.
      if (currAttrs != null)
      {
         // Default delimiters split on spaces, tabs and line breaks; for "S1  S2" the loop sees
         // two IDs, S1 and S2.
         StringTokenizer st = new StringTokenizer(currAttrs);
         while (st.hasMoreElements())
         {
            String currSigOID = st.nextToken();
            Signature signature = getSignature(currSigOID);

            // An unmatched ID only skips that link; the rest of the list and the component still
            // import.
            if (signature != null)
            {
               ComponentSignatureLink newCLink = new ComponentSignatureLink(signature);
               newCLink.setEnabled(enabled);
               newCLink.setDisabledScope(scope);
               compVersion.addSignatureLink(newCLink);
            }
            else
            {
               trace.jlog("processSignatures", String.format(
                     "Signature cannot be found; skipping association of component %s to signature %s",
                     compVersion.getExternalOID(), currSigOID));
            }
         }
      }
   }

   /**
    * Tries to build a DomainObject from the data collected during event processing. If successful, updates the parent
    * element hierarchy.
    */
   public void endElement(String uri, String localName, String qName) throws SAXException
   {
      try
      {
         // There is no check of the closing tag name, so whichever end event arrives first
         // completes this handler.
         componentVersion = new Component();

         componentVersion.setExternalOID(currentAttributes.getValue(ID_ATTR));
         componentVersion.setDeleted(Boolean.valueOf(currentAttributes.getValue(IS_DELETED_ATTR)));
         componentVersion.setVersionValue(currentAttributes.getValue(VERSION_VALUE_ATTR));
         componentVersion.setSimple(Boolean.valueOf(currentAttributes.getValue(IS_SIMPLE_ATTR)));
         Platform supportedPlatform = this.getPlatform(currentAttributes
               .getValue(SUPPORTED_PLATFORM_ATTR));
         componentVersion.setSupportedPlatform(supportedPlatform);
         componentVersion.setGuid(currentAttributes.getValue(GUID_ATTR));

         // Enabled links use scope 3; the disabled lists use scopes 1, 2 and 3 in order, all
         // appended to the same component in this sequence.
         processSignatures(currentAttributes.getValue("Signatures"), true,
               3, componentVersion);
         processSignatures(currentAttributes.getValue("DisabledMonitoringSignatures"), false,
               1, componentVersion);
         processSignatures(currentAttributes.getValue("DisabledRecognitionSignatures"), false,
               2, componentVersion);
         processSignatures(currentAttributes.getValue("DisabledAnySignatures"), false,
               3, componentVersion);

         // ComponentHandler receives this value and copies its fields, signature links included,
         // onto its own Component.
         parentHandler.setAttribute(C_VERSION_TAG, componentVersion);

         stopHandlingEvents();
      }
      catch (RuntimeException e)
      {
         // Unchecked exceptions pass through unchanged; only checked ones are wrapped for the SAX
         // parser.
         throw e; // don't mask errors
      }
      catch (Exception e)
      {
         throw new SAXException(e);
      }
   }

   /**
    * Returns the signature identified by the specified logical key.
    */
   private Signature getSignature(String objectId)
   {
      return (Signature) PORegistry.getAllBySuperclassExternalOid(Signature.class, objectId);
   }
}
