package com.ibm.license.mgmt.migration.expmap.utility;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * This abstract class is the superclass of all the entities that belong to the
 * licensing schema, such as product, license, etc. It handles the output of the
 * entities to XML format and lets subclasses to them implement their role
 * whenever they need. Comments <b>must</b> refer to constants or static members
 * of this class. For instance, to programmatically define the default text of a
 * comment, you can use a string like
 * <code>"&lt;!DOCTYPE "+Entity.getNames()+" SYSTEM \""+Entity.getNames()+".dtd\"&gt;</code> .
 */
public abstract class Entity implements EntityDefs
{
/**
 * Subclasses supply the collective tag name through getNames(), which names the root element, the
 * DOCTYPE and the DTD file.
 */
static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

    /**
     * XML validation document field. It defines the DOCTYPE of the document
     * and states the SYSTEM where it will be located. At runtime, it will be
     * something like <code>{@code <!DOCTYPE Licenses SYSTEM "Licenses.dtd">}</code>
     */
    private final String XML_VALIDATION_DOCUMENT
            = "<!DOCTYPE " +
              getNames() +
              " SYSTEM " + "\"" +
              getNames() +
              ".dtd\"" + ">";


    /**
     * An entity defines a set of one or more homogeneous objects. Thus it has a
     * name that corresponds to the name of this set (that is to the tag name)
     * and a name that identifies a single element of the set.
     *
     * @return The collective name of the entity.
     */
    abstract String getNames();


    /**
     * Tells the XML header that has to be used at the beginning of any entity
     * output. The header contains the document as well.
     *
     * @return a string that contains the XML header to be used at the beginning of
     * any entity output.
     */
    public String getXMLHeader()
    {
        // Output is the XML declaration, then the DOCTYPE, each on its own line; the root open tag
        // is left to the subclass.
        StringBuffer sb = new StringBuffer();

        // the header XML data is built
        sb.append(XML_HEADER);
        sb.append(NEW_LINE);

        // the document type declaration is printed too
        sb.append(XML_VALIDATION_DOCUMENT);
        sb.append(NEW_LINE);

        return sb.toString();
    }


    /**
     * Closes the current XML ouput.
     *
     * @return the closing tag for the current XML ouput
     */
    public String closeXML()
    {
        // Only the root close tag is emitted, followed by NEW_LINE because closeTag always appends
        // one.
        StringBuffer sb = new StringBuffer();
        sb.append(closeTag(getNames()));
        return sb.toString();
    }


    /**
     * Utility function that gives you the tag sequence that open the tag for
     * the value passed along.
     *
     * @param tagName an identifier that is the name of the new tag
     *
     * @return the string that contains the opening tag sequence for
     *         the parameter string passed along
     */
    public static final String openTag(String tagName)
    {
        // No NEW_LINE is appended, unlike closeTag; callers add one when the element has nested
        // children. tagName is used verbatim and is not escaped.
        StringBuffer sb = new StringBuffer();
        sb.append(XML_LT_CHAR);
        sb.append(tagName);
        sb.append(XML_GT_CHAR);
        return sb.toString();
    }

    /**
     * Utility function that gives you the tag sequence that closes the tag for
     * the value passed along, followed by a new line.
     * 
     * @param tagName an identifier that is the name of the tag to be closed
     * @return the string that contains the closing tag sequence for
     * the parameter string passed along
     */
    public static final String closeTag(String tagName)
    {
        // Always ends with NEW_LINE, so every element written with closeTag finishes its own line,
        // e.g. closeTag("Id") gives "</Id>" plus the line separator.
        StringBuffer sb = new StringBuffer();
        sb.append(XML_LT_CHAR);
        sb.append(XML_SLASH_CHAR);
        sb.append(tagName);
        sb.append(XML_GT_CHAR);
        sb.append(NEW_LINE);
        return sb.toString();
    }
    
    /**
     * Utility function that returns the XML safe version of the string
     * passed along.
     * 
     * @param xmlContent the string to be verified for XML reserved chars.
     *
     * @return the modified string where the characters normally used
     * in an XML file as markup are escaped
     */
    public static final String toXMLString(String xmlContent)
    {
        // Each replacement entity is inserted at i and the scan resumes at i+1, inside the entity,
        // so its own '&' is never escaped again: "a<b" becomes "a&lt;b". A '&' already in the
        // input is escaped, so "&lt;" becomes "&amp;lt;". SPECIAL_CHARS and SPECIAL_CHARS_ESC must
        // stay index-aligned. A null argument throws NullPointerException from the StringBuffer
        // constructor.
        StringBuffer safeContent = new StringBuffer(xmlContent);
        for (int i = 0; i < safeContent.length(); i++)
            for (int j = 0; j < SPECIAL_CHARS.length; j++)
                if (safeContent.charAt(i) == SPECIAL_CHARS[j]) {
                    safeContent.deleteCharAt(i).insert(i, SPECIAL_CHARS_ESC[j]);
                    break; //take the next character of the xml content
                }
        return safeContent.toString();
    }

}
