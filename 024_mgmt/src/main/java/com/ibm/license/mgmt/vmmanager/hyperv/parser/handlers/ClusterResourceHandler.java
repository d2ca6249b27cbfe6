/*
 * Extends the SOAP envelope parsing to also read private properties of a cluster resource, chosen
 * by the resource type given at construction. Inside a class tag, the element named by
 * MSCluster_Resource.CL_RES_PROPERTIES switches on a private-property mode. In that mode text goes
 * to propertyValue instead of the inherited capture. On each nested end tag the value is stored in
 * props when type and name match: Name and ObjectGUID for "Network Name", VmID for "Virtual
 * Machine". Other types store nothing.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.parser.handlers;

import com.ibm.license.mgmt.vmmanager.hyperv.cim.MSCluster_Resource;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unique parser for Cluster Resource objects requests (cl_res - Windows)
 * allowing to extract VmId attribute of virtual machine accordingly to parent's
 * resource type
 */

public class ClusterResourceHandler extends SOAPEnvelopeHandler {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String clusterResourceType;
	private boolean isPrivateProperty;
	private StringBuffer propertyValue;

	public ClusterResourceHandler(ObjectType myObjectType,
			String myClusterResourceType) {
		super(myObjectType);
		clusterResourceType = myClusterResourceType;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isPrivateProperty) {
			propertyValue.append(ch, start, length);
		} else {
			super.characters(ch, start, length);
		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		// Inherited handling runs first, so when the class tag itself ends, insideClassTag is
		// already false and props handed off, and the block below is skipped.
		super.endElement(uri, localName, qName);
		if (insideClassTag) {
			final String memberName = localName;
			if (memberName.equals(MSCluster_Resource.CL_RES_PROPERTIES
					.toString())) {
				isPrivateProperty = false;
			} else if (isPrivateProperty) {
				// read the private properties of interest for the resource type
				if (clusterResourceType.equals("Network Name")) {
					if (memberName.equals("Name")
							|| memberName.equals("ObjectGUID")) {
						props.setProperty(memberName, propertyValue.toString());
					}
				} else if (clusterResourceType.equals("Virtual Machine")) {
					if (memberName.equals("VmID")) {
						props.setProperty(memberName, propertyValue.toString());
					}

				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		final String memberName = localName;
		if (insideClassTag && memberName.equals(MSCluster_Resource.CL_RES_PROPERTIES
				.toString())) {
			isPrivateProperty = true;
			propertyValue = new StringBuffer();
		} else if (isPrivateProperty) {
			// Each nested start tag clears the buffer, so only text since the latest start tag is
			// kept; e.g. <VmID>abc</VmID> under "Virtual Machine" stores VmID=abc.
			propertyValue = new StringBuffer();
		}
	}

}
