package com.ibm.license.mgmt.admin.catalog.parser.filters;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter for propagating common inherited data.
 * 
 */

public class InheritanceFilter extends XMLFilterImpl
{
   /**
    * Inheritable attributes, keyed by element name.
    */
   protected Map inheritables;
   /**
    * Common attributes obtained from all parent element of the current element. Modified on startElement() and
    * endElement() events.
    */
   protected Stack attributes;
   /**
    * XML nesting level.
    */
   protected int nestingLevel;
   /**
    * Current element attributes including the inheritable ones.
    */
   private AttributesImpl currentAttributes;

   /**
    * Creates a new inheritance filter.
    */
   public InheritanceFilter(XMLReader reader)
   {
      // The reader becomes this filter's parent. The level starts at 0, so the root element is at
      // level 1 while it is open.
      super(reader);
      nestingLevel = 0;
      inheritables = new HashMap();
      attributes = new Stack();
   }

   /**
    * Add a new inheritable attribute to indicated element.
    * 
    * @param elementName
    *           name of the element.
    * @param attributeName
    *           name of the inheritable attribute.
    * @return a reference to this filter so that the caller can build chains of method calls.
    */
   public InheritanceFilter beInheritable(String elementName, String attributeName)
   {
      // check for existence of some inheritable attributes for element
      if (inheritables.get(elementName) == null)
      {
         Map attrs = new HashMap();
         // The map value is only a presence marker: isInheritable checks keys alone. Registering
         // the same pair twice changes nothing.
         attrs.put(attributeName, this);
         inheritables.put(elementName, attrs);
      }
      else
      {
         ((HashMap) inheritables.get(elementName)).put(attributeName, this);
      }
      return this;
   }

   /**
    * Check whether the specified attribute is inheritable by the given element.
    */
   public boolean isInheritable(String elementName, String attributeName)
   {
      // Lookup uses the element's local name and the attribute's local name. An element with no
      // registrations gives false.
      if (inheritables.get(elementName) != null
            && ((HashMap) inheritables.get(elementName)).containsKey(attributeName))
      {
         return true;
      }

      return false;
   }

   /**
    * The end of the element described by the specified URI and local and qualified name.
    */
   public void endElement(String uri, String localName, String name) throws SAXException
   {
      // discard inherited values obtained from this XML element
      while (attributes.size() > 0
            && ((InheritedAttribute) attributes.peek()).nestingLevel >= nestingLevel)
      {
         // Entries are pushed in document order, so those from this level or deeper sit above the
         // ancestors' entries. Popping stops at the first shallower entry, which keeps the
         // ancestors' values.
         attributes.pop();
      }

      // Decrement only after popping, because each entry is tagged with the level that was current
      // when it was pushed.
      nestingLevel--;
      super.endElement(uri, localName, name);
   }

   /**
    * The start of the specified element along with the corresponding attributes.
    */
   public void startElement(String uri, String localName, String name, Attributes attrs)
         throws SAXException
   {
      // Increment first, so the entries pushed below carry this element's level. For example, with
      // beInheritable("A", "x"), <A x="1"><B><C/></B></A> gives both B and C x="1".
      nestingLevel++;
      currentAttributes = new AttributesImpl(attrs);
      // add inherited attributes from parent elements
      for (int i = attributes.size() - 1; i >= 0; i--)
      {
         // Walking from the top down adds the nearest ancestor's value first. The qName check then
         // skips outer duplicates, and an attribute written on the element itself always wins.
         InheritedAttribute attribute = (InheritedAttribute) attributes.elementAt(i);
         if (currentAttributes.getIndex(attribute.qName) == -1)
         {
            currentAttributes.addAttribute(attribute.uri, attribute.localName, attribute.qName,
                  attribute.type, attribute.value);
         }
      }
      // get and store inherited attributes if any
      for (int i = attrs.getLength() - 1; i >= 0; i--)
      {
         String attrName = attrs.getLocalName(i);
         // Only attributes declared on this element are stored. They reach its descendants, not
         // this element, which already has its own value.
         if (isInheritable(localName, attrName))
         {
            InheritedAttribute attribute = new InheritedAttribute(attrs.getURI(i), attrName,
                  attrs.getQName(i), attrs.getType(i), attrs.getValue(i), nestingLevel);
            attributes.push(attribute);
         }
      }
      // Downstream handlers see the merged copy. The incoming attrs object is left unchanged.
      super.startElement(uri, localName, name, currentAttributes);
   }
}
