/*
 * Turns a hardware scan XML document into one HwResultInfo by reacting to the SAX callbacks that
 * AbstractSaxParser.init drives. The document is read as three nesting levels tracked in level:
 * the Hardware root, group elements below it, and attribute elements inside each group.
 * startElement pushes a group object, then one SimpleElement per supported attribute, and
 * characters accumulates that attribute's text. endElement pops the attribute into its group and,
 * when the group closes, hands the group to hwResult. Unknown groups and attributes are remembered
 * by name instead of being pushed, so their subtree is skipped without touching the stack.
 */
package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.HwResultInfo;
import com.ibm.license.mgmt.core.parser.hwscan.HwScanXmlElement;
import com.ibm.license.mgmt.core.parser.hwscan.IpAddress;
import com.ibm.license.mgmt.core.parser.hwscan.Ipv6Address;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.OperatingSystem;
import com.ibm.license.mgmt.core.parser.hwscan.Partition;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.core.parser.hwscan.Processor;
import com.ibm.license.mgmt.core.parser.hwscan.SimpleElement;
import com.ibm.license.mgmt.core.parser.hwscan.UnixSystemParams;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachine;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class which implements hwscan.xml parser.
 */
public class HwScanSaxParser extends AbstractSaxParser {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Created once in the constructor and never reset, so it gathers the data of every document
     * parsed by this instance; read it after init returns.
     */
    private HwResultInfo hwResult = null;

    /**
     * Normally holds a group object and, while one of its attributes is open, that attribute's
     * SimpleElement on top.
     */
    private Stack<HwScanXmlElement> stack;

    /**
     * True only between the start of a supported attribute element and the next start or end
     * event, so whitespace between elements is never appended to a value.
     */
    private boolean isStackReadyForText;

    /**
     * Name of the group being skipped, or null; while it is set, every child is treated as
     * unsupported.
     */
    private String unsupportedGroupStarted = null;

    private String unsupportedAttributeStarted = null;

    /**
     * Depth within the document: 1 inside Hardware, 2 inside a group, 3 inside an attribute.
     */
    private short level = 0; // 0 means Hardware level

    /**
     * Constructor.
     * 
     */
    public HwScanSaxParser() {
        super();
        hwResult = new HwResultInfo();
        stack = new Stack<HwScanXmlElement>();
    }
    /**
     * Gets the HwResultInfo containing data parsed from xml.
     * 
     * @return the hwResult
     */
    public HwResultInfo getHwResult() {
        return hwResult;
    }

    /**
     * Begin to process an element.
     * 
     * @param uri
     *            Namespace URI for an element
     * @param localName
     *            Local name for element
     * @param qname
     *            Qualified name for element
     * @param attributes
     *            Attributes for element
     * 
     * @throws SAXException
     *             Thrown when exception occurred during parsing
     */
    @Override
    public void startElement(final String uri, final String localName, final String qname,
            final Attributes attributes) throws SAXException {

        isStackReadyForText = false;

        // Compares localName, which the namespace feature enabled in AbstractSaxParser fills in. A
        // root other than Hardware leaves level at 0, so nothing in it is read.
        if (level == 0 && localName.equals("Hardware")) {
            trace.jdebug("startElement", "Parsing Hardware...");
            level++;
        } else if (level == 1) {
            if (localName.equals("ComponentID")) {
                trace.jdebug("startElement", "Parsing ComponentID group...");
                stack.push(new ComponentID());
            } else if (localName.equals("HostComponentID")) {
            	trace.jdebug("startElement", "Parsing HostComponentID group...");
            	// Both ComponentID and HostComponentID produce a ComponentID object; endElement
            	// tells them apart by element name when storing it.
            	stack.push(new ComponentID());
            } else if (localName.equals("PhysicalProcessor")) {
                trace.jdebug("startElement", "Parsing PhysicalProcessor group...");
                stack.push(new PhysicalProcessor());
            } else if (localName.equals("Processor")) {
                trace.jdebug("startElement", "Parsing Processor group...");
                stack.push(new Processor());
            } else if (localName.equals("Lpar")) {
                trace.jdebug("startElement", "Parsing Lpar group...");
                stack.push(new Lpar());
            } else if (localName.equals("IPAddress")) {
                trace.jdebug("startElement", "Parsing IpAddress group...");
                stack.push(new IpAddress());
            } else if (localName.equals("IPv6Address")) {
            	trace.jdebug("startElement", "Parsing Ipv6Address group...");
            	stack.push(new Ipv6Address());
            } else if (localName.equals("OperatingSystem")) {
                trace.jdebug("startElement", "Parsing OperatingSystem group...");
                stack.push(new OperatingSystem());
            } else if (localName.equals("VirtualMachine")) {
                trace.jdebug("startElement", "Parsing VirtualMachine group...");
                stack.push(new VirtualMachine());
            } else if (localName.equals("VirtualMachineGuest")) {
                 trace.jdebug("startElement", "Parsing VirtualMachineGuest group...");
                 stack.push(new VirtualMachineGuest());
            } else if (localName.equals("UNIXSystemParams")) {
                trace.jdebug("startElement", "Parsing UNIXSystemParams group...");
                stack.push(new UnixSystemParams());
            } else if (localName.equals("Partition")) {
                trace.jdebug("startElement", "Parsing Partition group...");
                stack.push(new Partition());
            } else {
                // Nothing is pushed here, which is why endElement must not pop while this is set.
                unsupportedGroupStarted = localName;
            }
            level++;
        } else if (level == 2) {
            // An attribute is accepted only if no group is being skipped and the enclosing group
            // object declares the name; for example, any child of a skipped group goes to the else
            // branch.
            if (unsupportedGroupStarted == null && !stack.isEmpty() 
                    && stack.peek().isAttributeSupported(localName)) {

                stack.push(new SimpleElement(localName));
                isStackReadyForText = true;
            } else {
                // Not pushed; recording the name lets endElement recognise the matching end tag
                // and clear it.
                unsupportedAttributeStarted = localName;
            }
            // Level stops at 3: there is no branch for level 3, so elements nested inside an
            // attribute leave level unchanged.
            level++;
        }
    }

    /**
     * Finishes to process an element.
     * 
     * @param namespaceURI
     *            Namespace URI for an element
     * @param localName
     *            Local name for element
     * @param qName
     *            Qualified name for element
     * 
     * @throws SAXException
     *             Thrown when exception occurs during parsing
     */
    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName)
            throws SAXException {

        isStackReadyForText = false;

        HwScanXmlElement element = null;

        // Pops only at levels 2 and 3 and only when no skip is in progress, because skipped
        // elements and the Hardware root were never pushed.
        if (level > 1 && unsupportedGroupStarted == null && unsupportedAttributeStarted == null) {
            element = stack.pop();
        }

        if (level == 1 && localName.equals("Hardware")) {
            level--;
        } else if (level == 2) { // attribute groups
            // The popped group is cast according to the element name, so each name here must pick
            // the same class that startElement pushed for it.
            if (localName.equals("ComponentID")) {
                hwResult.setComponentID((ComponentID)element);
            } else if (localName.equals("HostComponentID")) {
            	hwResult.setHostComponentID((ComponentID)element);
            } else if (localName.equals("PhysicalProcessor")) {
                hwResult.addPhysicalProcessor((PhysicalProcessor)element);
            } else if (localName.equals("Processor")) {
                hwResult.addProcessor((Processor)element);
            } else if (localName.equals("Lpar")) {
                hwResult.setLpar((Lpar)element);
            } else if (localName.equals("IPAddress")) {
                hwResult.addIpAddress((IpAddress)element);
            } else if (localName.equals("IPv6Address")) {
            	hwResult.addIpv6Address((Ipv6Address)element);
            } else if (localName.equals("OperatingSystem")) {
                hwResult.setOperatingSystem((OperatingSystem)element);
            } else if (localName.equals("VirtualMachine")) {
                hwResult.addVirtualMachine((VirtualMachine)element);
            } else if (localName.equals("VirtualMachineGuest")) {
                hwResult.setVirtualMachineGuest((VirtualMachineGuest)element);
            } else if (localName.equals("UNIXSystemParams")) {
                hwResult.setUnixSystemParams((UnixSystemParams)element);
            } else if (localName.equals("Partition")) {
                hwResult.addPartition((Partition) element);
            } else if (localName.equals(unsupportedGroupStarted)) {
                // Reached for the skipped group's own end tag, after all its children, which ends
                // the skip.
                unsupportedGroupStarted = null;
            }
            level--;

        } else if (level == 3) {
            // Repeats the test from startElement; after the pop, peek returns the enclosing group,
            // which receives the value.
            if (unsupportedGroupStarted == null && !stack.isEmpty() 
                    && stack.peek().isAttributeSupported(localName)) {

                final SimpleElement simpleElement = (SimpleElement)element;
                // An attribute with no text is stored as an empty string rather than null; for
                // example, an empty Name element gives Name="".
                stack.peek().putAttribute(simpleElement.getName(), 
                        (simpleElement.getValue() != null ? simpleElement.getValue() : ""));
            } else if (localName.equals(unsupportedAttributeStarted)) {
                // Clears the marker set when this unsupported attribute started, so the next
                // sibling is judged afresh.
                unsupportedAttributeStarted = null;
            }
            level--;
        }
    }

    /**
     * Processes characters.
     * 
     * @param data
     *            Characters data
     * @param start
     *            Start index
     * @param length
     *            Length of data
     * 
     * @throws SAXException
     *             Thrown when exception occurs during parsing
     */
    @Override
    public void characters(final char[] data, final int start, final int length)
            throws SAXException {

        // SAX may split one element's text across several calls, so each call appends to what
        // earlier calls stored; text "ab" delivered as "a" then "b" ends as "ab".
        if (isStackReadyForText) {
            final SimpleElement element = (SimpleElement)stack.peek();
            final StringBuffer buffer = new StringBuffer();
            if (element.getValue() != null) {
                buffer.append(element.getValue());
            }
            buffer.append(data, start, length);
            element.setValue(buffer.toString());
        }
    }
}
