/*
 * Wraps a list of SoftwareInstance objects as the SoftwareInstances XML root, with an overwrite
 * attribute, and provides the streaming entry point for that root. readBeginingOfXML must run
 * first on a fresh StAX reader: it consumes the prolog and the root start tag and rejects any
 * other root. After that, SoftwareInstance.getInstancesFromXML can read the children in batches.
 * Both methods check for stray non-whitespace text in the same way, and a match only logs a
 * warning.
 */
package com.ibm.license.mgmt.model.entities;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

@XmlRootElement(name = "SoftwareInstances")
@XmlType(name = "SoftwareInstancesType")
public class SoftwareInstanceCollection {

	public static final String COPYRIGHT = "(C) Copyright Example Corp 2001, 2014. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareInstanceCollection.class);
	
	private static final String INSTANCES_TAG = "SoftwareInstances";
	
	private static Pattern PATTERN = Pattern.compile("\\S");
			
	private List<SoftwareInstance> softwareInstaces;
	private boolean overwrite;

	public SoftwareInstanceCollection() {
	}

	public SoftwareInstanceCollection(List<SoftwareInstance> softwareInstaces) {
		this.softwareInstaces = softwareInstaces;
	}

	/**
	 * Returns as soon as the first start element has been checked, whether or not a StartDocument
	 * event came first. If the stream ends with no start element, it returns without error, so
	 * empty input passes; a root with any other name throws.
	 */
	public static void readBeginingOfXML(XMLEventReader reader) throws XMLStreamException, ServiceException {
		XMLEvent event;
		
		boolean foundGarbageChars = false;
		
		//read over document tag if present
        while (reader.hasNext()) {
            event = reader.nextEvent();
            // The inner loop finishes the scan after the document start. The outer break then ends
            // the method, even if the inner loop reached the end of the stream.
            if (event.isStartDocument()) {
                while (reader.hasNext()) {
                    event = reader.nextEvent();
                    if (event.isStartElement()) {
                        readSoftwareInstancesTag(event);
                        break;
                    } else {
    					if((!foundGarbageChars) && (event.isCharacters())) {
    						String tmp = event.asCharacters().getData();
    						if((tmp != null) && (PATTERN.matcher(tmp).find())) {
    							foundGarbageChars = true;
    						}
    					}
                    }
                }
                break;
            } else if (event.isStartElement()) {
                readSoftwareInstancesTag(event);
                break;
            } else if (event.isCharacters()) {
				String tmp = event.asCharacters().getData();
				if((tmp != null) && (PATTERN.matcher(tmp).find())) {
					foundGarbageChars = true;
				}
            }
        }
		
		if(foundGarbageChars)
			trace.jlog("readBeginingOfXML","WARNING! Found some unexpected characters between tags in parsed XML.");
	}

	/**
	 * Only the local name is compared, so a namespaced SoftwareInstances root is accepted. Every
	 * failure logs the event and throws ServiceException with the same message code.
	 */
	private static void readSoftwareInstancesTag(XMLEvent event) throws ServiceException {
		if (event.isStartElement()) {
			StartElement se = event.asStartElement();
			if((INSTANCES_TAG.equals(se.getName().getLocalPart()))) {
				return;//ok
			} else {
				// TRACE: not a software instances tag
				trace.jlog("readSoftwareInstancesTag()", "ERROR! Not a software instances tag: "+se.getName());
				throw new ServiceException("CODDB2017E",null);				
			}
		} else {
			// TRACE: not a start tag of software instances
			trace.jlog("readSoftwareInstancesTag()", "ERROR! Not a start tag of software instances: "+event);
			throw new ServiceException("CODDB2017E",null);				
		}
	}
	
	@XmlElement(name = "SoftwareInstance")
	public List<SoftwareInstance> getSoftwareInstaces() {
		return this.softwareInstaces;
	}

	public void setSoftwareInstaces(List<SoftwareInstance> softwareInstaces) {
		this.softwareInstaces = softwareInstaces;
	}

	/**
	 * Bound as an attribute on the root, separate from each instance's own Overwrite element;
	 * nothing here copies one value to the other.
	 */
	@XmlAttribute(name = "overwrite")
	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	/**
	 * Puts each instance's toString in brackets inside an outer pair. The list must be non-null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (SoftwareInstance si : this.softwareInstaces) {
			sb.append("[");
			sb.append(si.toString());
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}
}
