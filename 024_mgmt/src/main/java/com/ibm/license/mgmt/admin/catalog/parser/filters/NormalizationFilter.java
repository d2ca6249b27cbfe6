package com.ibm.license.mgmt.admin.catalog.parser.filters;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XML filter for events normalization.
 * 
 */
public class NormalizationFilter extends XMLFilterImpl
{
   /**
    * Holds the listed elements seen so far. It is popped only when a listed element reappears,
    * never on end events.
    */
   private Stack elementsStack;
   private Set elementList;

   /**
    * Creates a new XML normalization filter.
    */
   public NormalizationFilter(XMLReader reader)
   {
      super(reader);
      elementsStack = new Stack();
      elementList = new HashSet();
   }

   /**
    * Add new element to normalization handler list.
    * 
    * @param elementName
    *           name of the element.
    * @return a reference to this filter so that the caller can build chains of method calls.
    */
   public NormalizationFilter addElement(String elementName)
   {
      elementList.add(elementName);
      return this;
   }

   /**
    * The start of the specified element along with the corresponding attributes.
    */
   public void startElement(String uri, String localName, String name, Attributes attrs)
         throws SAXException
   {
      if (elementList.contains(localName))
      {
         // The attributes are copied because SAX guarantees them only for the duration of the
         // callback, and they are replayed later.
         XMLElement nextEl = new XMLElement(uri, localName, name, new AttributesImpl(attrs));
         // Equality compares uri, local name and qualified name only. Attributes are ignored, so a
         // repeat of an open element is found even when its attributes differ.
         int index = elementsStack.indexOf(nextEl);
         if (index > -1)
         {
            // overwrite first occurrence
            elementsStack.setElementAt(nextEl, index);
            // discard other elements in stack
            while (elementsStack.size() > index + 1)
            {
               // Deeper listed elements recorded after the repeated one are dropped before the
               // chain is replayed.
               elementsStack.pop();
            }
            // push all elements in stack
            for (int i = 0; i <= elementsStack.size() - 1; i++)
            {
               XMLElement el = (XMLElement) elementsStack.get(i);
               // The whole chain is reopened from the bottom, so ancestors start before
               // descendants. The repeated element starts last, with its new attributes.
               super.startElement(el.uri, el.localName, el.qName, el.attrs);
            }
         }
         else
         {
            elementsStack.add(nextEl);
            // The original attrs go downstream. The copy is kept only for replay.
            super.startElement(uri, localName, name, attrs);
         }
      }
      else
      {
         super.startElement(uri, localName, name, attrs);
      }
   }

   /**
    * The end of the element described by the specified URI and local and qualified name.
    */
   public void endElement(String uri, String localName, String name) throws SAXException
   {
      // End events of unlisted elements pass straight through.
      if (elementList.contains(localName))
      {
         XMLElement nextEl = new XMLElement(uri, localName, name);
         // peek needs at least one listed element to have started. An end that does not match the
         // top listed element is swallowed. For example, with A and B listed, <A><B/><B/></A>
         // comes out as <A><B/></A><A><B/></A>.
         if (nextEl.equals(elementsStack.peek()))
         {
            // close elements in stack
            for (int i = elementsStack.size() - 1; i >= 0; i--)
            {
               // Closes the whole chain in reverse order of opening. The stack is kept, so a later
               // repeat can reopen it.
               XMLElement el = (XMLElement) elementsStack.get(i);
               super.endElement(el.uri, el.localName, el.qName);
            }
         }
      }
      else
      {
         super.endElement(uri, localName, name);
      }
   }

   /**
    * Proxy class that describes a XML element.
    */
   private class XMLElement
   {
      String uri;
      String localName;
      String qName;
      Attributes attrs;

      /**
       * Create a new XML element entry.
       * 
       * @param uri
       *           URI for the element.
       * @param localName
       *           local name of the element.
       * @param qName
       *           qualified name of the element.
       * @param attrs
       *           list of attributes available for the element.
       */
      public XMLElement(String uri, String localName, String qName, Attributes attrs)
      {
         this.uri = uri;
         this.localName = localName;
         this.qName = qName;
         this.attrs = attrs;
      }

      /**
       * Create a new XML element entry. Does not create a list of attributes for the element.
       * 
       * @param uri
       *           URI for the element.
       * @param localName
       *           local name of the element.
       * @param qName
       *           qualified name of the element.
       */
      public XMLElement(String uri, String localName, String qName)
      {
         this(uri, localName, qName, null);
      }

      /**
       * Returns true if the object is the same as the obj.
       */
      public boolean equals(Object obj)
      {
         if (obj == null)
         {
            return false;
         }

         if (obj == this)
         {
            return true;
         }

         if (!(obj instanceof XMLElement))
         {
            return false;
         }

         XMLElement other = (XMLElement) obj;
         if (!other.uri.equals(this.uri))
         {
            return false;
         }

         if (!other.localName.equals(this.localName))
         {
            return false;
         }

         if (!other.qName.equals(this.qName))
         {
            return false;
         }

         return true;
      }

      /**
       * @see java.lang.Object#toString()
       */
      public String toString()
      {
         StringBuffer summaryBuff = new StringBuffer();

         summaryBuff.append("element: ").append(localName);
         return summaryBuff.toString();
      }
   }
}
