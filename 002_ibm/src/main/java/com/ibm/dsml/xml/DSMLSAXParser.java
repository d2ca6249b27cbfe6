/*
 * Streams a DSML document through a namespace-aware SAX parser, builds one Entry per entry element
 * and passes it to the subclass's entryRead as soon as that element's end tag is read.
 * startElement opens the current entry, attr or objectclass context, and endElement stores what
 * was collected and closes it. The text buffer gathers character data in between and is cleared at
 * each tag boundary. Elements inside a directory-schema subtree are counted by schemaDepth and
 * ignored. An element in the wrong place, or one missing a required attribute, stops the parse
 * with a DSMLSAXParseException that carries the locator.
 */
package com.ibm.dsml.xml;

import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the directory entries of a DSML (version 1) document and hands each one to entryRead as it
 * is completed:
 * <pre>
 * &lt;dsml:dsml xmlns:dsml="http://www.dsml.org/DSML"&gt;&lt;dsml:directory-entries&gt;
 *   &lt;dsml:entry dn="uid=jdoe,o=example"&gt;
 *     &lt;dsml:objectclass&gt;&lt;dsml:oc-value&gt;person&lt;/dsml:oc-value&gt;&lt;/dsml:objectclass&gt;
 *     &lt;dsml:attr name="cn"&gt;&lt;dsml:value&gt;John Doe&lt;/dsml:value&gt;&lt;/dsml:attr&gt;
 *   &lt;/dsml:entry&gt;
 * &lt;/dsml:directory-entries&gt;&lt;/dsml:dsml&gt;
 * </pre>
 * Values with encoding="base64" are decoded (as UTF-8 text). A directory-schema part is skipped.
 */
public abstract class DSMLSAXParser extends DefaultHandler {

    /**
     * Keys of the errors raised below, each prefixed with the fully qualified class name.
     */
    private static final String CLASS_NAME = DSMLSAXParser.class.getName();
    static final String MISSING_DN = CLASS_NAME + ".MISSING_DN";
    static final String MISSING_ATTR_NAME = CLASS_NAME + ".MISSING_ATTR_NAME";
    static final String MISPLACED_ELEMENT = CLASS_NAME + ".MISPLACED_ELEMENT";
    static final String PARSER_CONFIGURATION = CLASS_NAME + ".PARSER_CONFIGURATION";

    /**
     * parse closes this on every exit, normal or failing, so the caller must not close it or read
     * from it again.
     */
    private final Reader reader;
    private Locator locator;

    /**
     * Current entry, attribute and value lists; entry is null outside an entry element and
     * attribute is null outside an attr element, which is what the placement checks test.
     */
    private Entry entry;
    private List<String> objectClasses;
    private List<Attribute> attributes;
    private Attribute attribute;
    private List<String> values;
    /**
     * Set at each value start tag and read at its end tag, so each value is decoded or not on its
     * own.
     */
    private boolean base64;
    private boolean inObjectClass;
    /**
     * Number of elements open inside directory-schema, the schema element included; for example,
     * directory-schema, class, name rises 1, 2, 3 and returns to 0 at the schema end tag.
     */
    private int schemaDepth = 0;
    private StringBuffer text = new StringBuffer();

    public DSMLSAXParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Reads the whole document; entryRead is called for each entry on the way.
     */
    public void parse() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the name argument of the callbacks the local name without the
        // dsml: prefix, which is what the comparisons below use.
        factory.setNamespaceAware(true);
        try {
            // A document with a DOCTYPE then fails with a SAXException, and a parser that lacks
            // this feature fails here instead of parsing.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new InputSource(reader), this);
        } catch (ParserConfigurationException e) {
            throw new DSMLSAXException(PARSER_CONFIGURATION, e);
        } finally {
            reader.close();
        }
    }

    /**
     * Receives each entry read.
     */
    protected abstract void entryRead(Entry entry);

    /**
     * Kept so that parse exceptions can report the position of the offending element.
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    /**
     * One text node may arrive in several chunks, so chunks are appended rather than replacing the
     * buffer.
     */
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public void startElement(String uri, String name, String qName, Attributes attrs) throws SAXException {
        // Cleared at every start tag, so at an end tag the buffer holds only the text after the
        // last tag; whitespace between elements is dropped.
        text.setLength(0);
        // Once inside the schema, every start tag is only counted, even one named entry or attr.
        if (name.equals("directory-schema") || schemaDepth > 0) {
            schemaDepth++;
            return;
        }
        if (name.equals("entry")) {
            String dn = attrs.getValue("dn");
            if (dn == null) {
                throw new DSMLSAXParseException(MISSING_DN, locator);
            }
            // Fresh lists for each entry, because the previous lists were handed over to the
            // previous Entry.
            entry = new Entry();
            entry.setDN(dn);
            objectClasses = new ArrayList<String>();
            attributes = new ArrayList<Attribute>();
        } else if (name.equals("objectclass")) {
            requireEntry(name);
            inObjectClass = true;
        } else if (name.equals("attr")) {
            requireEntry(name);
            String attrName = attrs.getValue("name");
            if (attrName == null) {
                // The message names the DN of the enclosing entry.
                throw new DSMLSAXParseException(MISSING_ATTR_NAME, new Object[] { entry.getDN() }, locator);
            }
            attribute = new Attribute(attrName);
            values = new ArrayList<String>();
        } else if (name.equals("value")) {
            // attribute is non-null only between an attr start tag and its end tag, so a value
            // anywhere else is rejected.
            if (attribute == null) {
                throw new DSMLSAXParseException(MISPLACED_ELEMENT, new Object[] { name }, locator);
            }
            // Compared without regard to case; when the encoding attribute is absent the value is
            // taken as plain text.
            base64 = "base64".equalsIgnoreCase(attrs.getValue("encoding"));
        } else if (name.equals("oc-value")) {
            if (!inObjectClass) {
                throw new DSMLSAXParseException(MISPLACED_ELEMENT, new Object[] { name }, locator);
            }
        }
    }

    public void endElement(String uri, String name, String qName) throws SAXException {
        // Also handles the directory-schema end tag itself, which brings the count back to 0.
        if (schemaDepth > 0) {
            schemaDepth--;
            text.setLength(0);
            return;
        }
        if (name.equals("oc-value")) {
            // Object class names are trimmed, but plain attribute values keep their whitespace.
            objectClasses.add(text.toString().trim());
        } else if (name.equals("objectclass")) {
            inObjectClass = false;
        } else if (name.equals("value")) {
            String value = text.toString();
            if (base64) {
                // The MIME decoder accepts line breaks inside the base64 text, and the bytes are
                // read as UTF-8; for example, "aGk=" gives "hi".
                value = new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
            }
            values.add(value);
        } else if (name.equals("attr")) {
            attribute.setValues(values);
            attributes.add(attribute);
            // Cleared so that a later value element outside an attr fails the placement check.
            attribute = null;
            values = null;
        } else if (name.equals("entry")) {
            entry.setObjectClasses(objectClasses);
            entry.setAttributes(attributes);
            Entry done = entry;
            // State is reset before the callback, so the subclass gets a finished Entry, and a
            // stray objectclass or attr after it fails requireEntry.
            entry = null;
            entryRead(done);
        }
        text.setLength(0);
    }

    /**
     * Throws unless an entry element is open.
     */
    private void requireEntry(String name) throws SAXException {
        if (entry == null) {
            throw new DSMLSAXParseException(MISPLACED_ELEMENT, new Object[] { name }, locator);
        }
    }
}
