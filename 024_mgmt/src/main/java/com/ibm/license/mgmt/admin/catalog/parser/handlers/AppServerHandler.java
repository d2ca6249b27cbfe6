/*
 * Turns an AppServer element into an AppServerSignature when the element closes, imports it, then
 * hands SAX events back to the parent handler.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;

import org.xml.sax.SAXException;

public class AppServerHandler extends AbstractSignatureHandler
{
   public static final String APP_SERVER_TAG = "AppServer";

   /**
    * Attribute names
    */
   public static final String NAME_ATTR = "Name";

   // Cannot instantiate directly
   protected AppServerHandler()
   {
   }

   /**
    * @see com.ibm.license.mgmt.admin.catalog.parser.handlers.ElementHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   @Override
   public void endElement(String uri, String localName, String qName) throws SAXException
   {
      try
      {
         // Closing events of other elements are ignored and leave this handler in control.
         if (qName.equals(APP_SERVER_TAG))
         {
            AppServerSignature appServerSig = SignatureFactory.createAppServerSignature();
            // Set before parseCommonAttrs, which writes the shared fields through this field.
            this.signature = appServerSig;
            parseCommonAttrs();
            appServerSig.setName(currentAttributes.getValue(NAME_ATTR));

            importer.importSignature(appServerSig);
            stopHandlingEvents();
         }
      }
      catch (Exception e)
      {
         // Any failure, including unchecked ones, reaches the parser wrapped as a SAXException.
         throw new SAXException(e);
      }
   }
}
