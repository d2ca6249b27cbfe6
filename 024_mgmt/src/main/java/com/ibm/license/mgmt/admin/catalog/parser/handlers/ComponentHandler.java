package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Processes XML elements that describe components.
 * 
 */
public class ComponentHandler extends ElementHandler
{
   /**
    * Element names
    */
   public static final String COMPONENT_TAG = "Component";

   /**
    * Attribute names
    */
   public static final String NAME_ATTR = "Name";
   public static final String DESCRIPTION_ATTR = "Description";
   public static final String VENDOR_ID_ATTR = "VendorID";

   // Component to map the XML entry to.
   private Component component = null;

   protected ComponentHandler()
   {
      // nothing to do
   }

   /**
    * Stores the attributes for a <code>component</code> element and obtains the next handler for handling
    * <code>component</code> child elements.
    */
   public void startElement(String uri, String localName, String qName, Attributes attrs)
         throws SAXException
   {
      // The Component is created on the first child start, so the CVersion fields survive any
      // later child. endElement creates it when no child started.
      if (component == null)
      {
         component = new Component();
      }

      // consume next event
      if (qName.equals(CVersionHandler.C_VERSION_TAG))
      {
         try
         {
            // This handler is the parent, so CVersionHandler's result comes back through
            // setAttribute.
            ElementHandlerFactory.createHandler(qName, this).startHandlingEvents(qName, attrs);
         }
         catch (UnknownHandlerException e)
         {
            throw new SAXException(e);
         }
      }
      else
      {
         // This replaces currentAttributes, from which endElement later reads Name, Description
         // and VendorID, so the Component's own attributes are put back afterwards.
         Attributes componentAttributes = currentAttributes;
         super.startElement(uri, localName, qName, attrs);
         currentAttributes = componentAttributes;
      }
   }

   /** 
    * Builds the DomainObject and passes it to the parent handler.
    */
   public void endElement(String uri, String localName, String qName) throws SAXException
   {
      try
      {
         // End events of other children reaching this handler are ignored.
         if (qName.equals(COMPONENT_TAG))
         {
            if (component == null)
            {
               component = new Component();
            }
            component.setName(currentAttributes.getValue(NAME_ATTR));
            component.setDescription(currentAttributes.getValue(DESCRIPTION_ATTR));
            
            // The vendor comes from the registry by the VendorID value.
            Vendor vendor = this.getVendor(currentAttributes.getValue(VENDOR_ID_ATTR));
            component.setVendor(vendor);

            importer.importComponent(component);
            component = null;

            stopHandlingEvents();
         }
      }
      catch (RuntimeException e)
      {
         throw e; // don't mask errors
      }
      catch (Exception e)
      {
         throw new SAXException(e);
      }
   }

   /**
    * Collects the component attributes obtained from the <code>CVersion</code> element.
    * 
    * @see com.ibm.license.mgmt.admin.catalog.parser.handlers.CVersionHandler
    */
   protected void setAttribute(String name, Object value) throws SAXException
   {
      // Name, description and vendor are not copied. They come from the Component element itself.
      if (name.equals(CVersionHandler.C_VERSION_TAG))
      {
         Component cv = (Component) value;
         component.setExternalOID(cv.getExternalOID());
         component.setDeleted(cv.isDeleted());
         component.setVersionValue(cv.getVersionValue());
         component.setSimple(cv.isSimple());
         component.setSupportedPlatform(cv.getSupportedPlatform());
         component.setSignatureLinks(cv.getSignatureLinks());
         component.setGuid(cv.getGuid());
      }
   }
}
