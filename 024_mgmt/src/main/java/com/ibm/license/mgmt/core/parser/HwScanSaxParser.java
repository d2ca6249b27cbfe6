/*
 * Turns a hardware scan XML stream into one HwResultInfo by tracking element depth in level and
 * keeping the objects under construction on a stack. Depth 1 is the Hardware root. Each known
 * child at depth 2 pushes a matching group object, and each supported attribute under it at depth
 * 3 pushes a SimpleElement that gathers text. endElement pops in reverse order: a finished
 * attribute is stored on the group beneath it, and a finished group is set or added on hwResult.
 * Unknown groups and attributes push nothing; only their names are remembered, so their end tags
 * pop nothing.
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
 * XML Parser. Parses a hardware scan XML document into HwResultInfo.
 * <br>
 * Level 1 elements below Hardware are groups (ComponentID, Processor, ...),
 * level 2 elements are attributes of the current group. Groups and attributes
 * which are not supported are skipped.
 */
public class HwScanSaxParser extends AbstractSaxParser
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * HwResultInfo instance
     */
    private HwResultInfo hwResult = null;
   
    
    /**
     * HwScanXmlElement stack  
     */
    private Stack<HwScanXmlElement> stack;

    /**
     * Is stack ready to receive subsequent characters section
     */
    private boolean isStackReadyForText;

    /**
     * Helps to handle group of elements which are not required by SLM
     */
    private String unsupportedGroupStarted = null;
    
    /**
     * Helps to handle attribute of element which is not required by SLM
     */
    private String unsupportedAttributeStarted = null;
    
    /**
     * Current element "depth" in XML document
     */
    private short level = 0;

    /**
     * Constructor
     */
    public HwScanSaxParser()
    {
        // Both are created only here, so parsing a second stream with the same instance feeds the
        // same result object and stack.
        hwResult = new HwResultInfo();
        stack = new Stack<HwScanXmlElement>();
    }

    /**
     * getHwResult
     * 
     * @return HwResultInfo
     */
    public HwResultInfo getHwResult()
    {
        // Filled in as init parses. Before init, or when the root element is not Hardware, it
        // holds only what the constructor gave it.
        return hwResult;
    }
   
    
   /**
    *{@inheritDoc} 
    */
    public void startElement(String namespaceURI, String localname,
            String qname, Attributes openTagAttributes)
            throws SAXException
    {
        // Cleared on every start tag, so text is gathered only for an attribute element pushed
        // just below and whitespace between tags never reaches the stack.
        isStackReadyForText = false; 

        // Hardware element
        if (level == 0 && localname.equals("Hardware")) 
        {
            trace.jdebug("startElement", "Parsing Hardware...");
        	// A root element not named Hardware leaves level at 0, so none of its contents match
        	// any branch and nothing is collected.
        	level++; 
        }
        // Elements of Hardware - ComponentID, Processor and etc. 
        else if (level == 1) { 
        	if (localname.equals("ComponentID")) {
        		trace.jdebug("startElement", "Parsing ComponentID group...");
        		stack.push(new ComponentID());

        	} else if (localname.equals("HostComponentID")) {
        		trace.jdebug("startElement", "Parsing HostComponentID group...");
        		stack.push(new ComponentID());

        	} else if (localname.equals("PhysicalProcessor")) {
        		trace.jdebug("startElement", "Parsing PhysicalProcessor group...");
        		stack.push(new PhysicalProcessor());

        	} else if (localname.equals("Processor")) {
        		trace.jdebug("startElement", "Parsing Processor group...");
        		stack.push(new Processor());

        	} else if (localname.equals("Lpar")) {
        		trace.jdebug("startElement", "Parsing Lpar group...");
        		stack.push(new Lpar());

        	} else if (localname.equals("IPAddress")) {
        		trace.jdebug("startElement", "Parsing IpAddress group...");
        		stack.push(new IpAddress());
         
        	} else if (localname.equals("IPv6Address")) {
        		trace.jdebug("startElement", "Parsing Ipv6Address group...");
        		stack.push(new Ipv6Address());
        	
        	} else if (localname.equals("OperatingSystem")) {
        		trace.jdebug("startElement", "Parsing OperatingSystem group...");
        		stack.push(new OperatingSystem());
        	
        	} else if (localname.equals("VirtualMachine")) {
         		trace.jdebug("startElement", "Parsing VirtualMachine group...");
         		stack.push(new VirtualMachine());
         		
        	} else if (localname.equals("VirtualMachineGuest")) {
        		trace.jdebug("startElement", "Parsing VirtualMachineGuest group...");
        		stack.push(new VirtualMachineGuest());
         		
        	} else if (localname.equals("UNIXSystemParams")) {
        		trace.jdebug("startElement", "Parsing UNIXSystemParams group...");
        		stack.push(new UnixSystemParams());
        		
        	} else if (localname.equals("Partition")) {
        		trace.jdebug("startElement", "Parsing Partition group...");
        		stack.push(new Partition());
        		
        	} else {
        		// Nothing is pushed for an unknown group. Its name is kept so its child elements
        		// are skipped and the matching end tag can clear it.
        		unsupportedGroupStarted = localname;
        	}   
        	// Incremented for known and unknown groups alike, keeping level in step with the end
        	// tags that decrement it.
        	level++;
        }
        // Elements of Hardware - ComponentID/Model, ComponentID/ID,
        // or Attributes of Processor, Lpar and etc. 
        else if (level == 2) {
        	//Attribute
        	if (unsupportedGroupStarted == null && !stack.isEmpty() && stack.peek().isAttributeSupported(localname)) {	
        		// Example: inside Processor, a supported attribute named Speed pushes
        		// SimpleElement("Speed") on top of the Processor object, and the text that follows
        		// is gathered into it.
        		stack.push(new SimpleElement(localname));
        		isStackReadyForText = true;
        	} else {
        		// Covers both an attribute the group does not accept and any attribute of an
        		// unknown group; only the name is kept and nothing is pushed.
        		unsupportedAttributeStarted = localname;
        	}
        	level++;
        }       
    }
    
    
   /**
    * {@inheritDoc} 
    */
    public void endElement(java.lang.String namespaceURI, java.lang.String localname,
            java.lang.String qname)
		throws SAXException
    {
    	isStackReadyForText = false;      
        HwScanXmlElement hwScanXmlElement = null;
        
        // Pops only when the matching start tag pushed something: depth 2 or 3 with no unknown
        // group or attribute open. The Hardware end tag at level 1 pops nothing.
        if(level > 1 && unsupportedGroupStarted == null && unsupportedAttributeStarted == null) {
        	hwScanXmlElement = stack.pop();
        }

        // End of Hardware element
        if (level == 1 && localname.equals("Hardware")) {
        	level--;	
        }
        // End of Elements of Hardware - ComponentID, Processor and etc.
        else if (level == 2) {
        	
        	if (localname.equals("ComponentID")) {
        		// The cast holds because the popped object was pushed by the start tag of the same
        		// name.
        		hwResult.setComponentID((ComponentID)hwScanXmlElement);

        	} else if (localname.equals("HostComponentID")) {
        		hwResult.setHostComponentID((ComponentID)hwScanXmlElement);

        	} else if (localname.equals("PhysicalProcessor")) {
        		hwResult.addPhysicalProcessor((PhysicalProcessor)hwScanXmlElement);
            
        	} else if (localname.equals("Processor")) {
        		hwResult.addProcessor((Processor) hwScanXmlElement);
            
        	} else if (localname.equals("Lpar")) {
        		hwResult.setLpar((Lpar) hwScanXmlElement);
            
        	} else if (localname.equals("IPAddress")) {
        		hwResult.addIpAddress((IpAddress)hwScanXmlElement);
            
        	} else if (localname.equals("IPv6Address")) {
        		hwResult.addIpv6Address((Ipv6Address)hwScanXmlElement);
      
        	} else if (localname.equals("OperatingSystem")) {
        		hwResult.setOperatingSystem((OperatingSystem)hwScanXmlElement);
        		
        	} else if (localname.equals("VirtualMachine")) {
        		hwResult.addVirtualMachine((VirtualMachine)hwScanXmlElement);

        	} else if (localname.equals("VirtualMachineGuest")) {
        		hwResult.setVirtualMachineGuest((VirtualMachineGuest)hwScanXmlElement);
        		
        	} else if (localname.equals("UNIXSystemParams")) {
        		hwResult.setUnixSystemParams((UnixSystemParams)hwScanXmlElement);
        		
        	} else if (localname.equals("Partition")) {
        		hwResult.addPartition((Partition)hwScanXmlElement);
        		
        	} else if (localname.equals(unsupportedGroupStarted)) {
        		unsupportedGroupStarted = null;
        	} 
        
        	level--;
        	// End of Elements of Hardware - ComponentID/Model, ComponentID/ID,
        	// or Attributes of Processor, Lpar and etc. 
        } else if (level == 3) {
        	// Repeats the start-tag test. Since the attribute's SimpleElement has already been
        	// popped, peek now yields the group that owns it.
        	if (unsupportedGroupStarted == null && !stack.isEmpty() && stack.peek().isAttributeSupported(localname)) {
        		SimpleElement simpleElement = (SimpleElement)hwScanXmlElement;
        		// An element with no text never triggers characters, so its value is null and is
        		// stored as an empty string. Example: <Speed>2400</Speed> under Processor stores
        		// Speed=2400 on the Processor object.
        		stack.peek().putAttribute(simpleElement.getName(), simpleElement.getValue() != null ? simpleElement.getValue() : "");
        	} else if (localname.equals(unsupportedAttributeStarted)) {
    			// Clearing the skipped attribute name allows popping again at the next attribute's
    			// end tag.
    			unsupportedAttributeStarted = null;
        	}      	
         	// For <Hardware><Processor><Speed>2400</Speed></Processor></Hardware>, level goes 0,
         	// 1, 2, 3 on the start tags and back 3, 2, 1, 0 on the end tags, provided Processor
         	// accepts Speed.
         	level--;	
        }
    }


    /**
	 * {@inheritDoc}
	 */
    public void characters(char[] ch, int start, int length)
     	throws SAXException
    {
        SimpleElement simpleElement; 
        
        // True only between a supported attribute's start tag and the next tag, so the top of the
        // stack is that SimpleElement and the cast holds.
        if (isStackReadyForText){
        	simpleElement = (SimpleElement)stack.peek();
            // The parser may deliver one text node in several calls, so each chunk is appended to
            // the stored value rather than replacing it; for example, 24 then 00 gives 2400.
            StringBuffer currentValue = new StringBuffer();
            
            if (simpleElement.getValue() != null) {
            	currentValue.append(simpleElement.getValue());
            }
            currentValue.append(ch, start, length);     
            simpleElement.setValue(currentValue.toString());
        } 

    }

}
