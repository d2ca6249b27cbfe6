/*
 * Wraps a list of SoftwareInstance entities so JAXB marshals it as one SoftwareInstances root
 * element holding a SoftwareInstance element per entry.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.license.mgmt.model.entities.SoftwareInstance;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "SoftwareInstances")
@XmlType(name = "SoftwareInstancesType")
public class SoftwareInstanceCollection {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

	private List<SoftwareInstance> softwareInstaces;

	/**
	 * JAXB needs this no-argument constructor to unmarshal; the list then stays null until set.
	 */
	public SoftwareInstanceCollection() {
		super();
	}
	
	public SoftwareInstanceCollection(List<SoftwareInstance> softwareInstaces) {
		this.softwareInstaces = softwareInstaces;
	}
		
	@XmlElement(name = "SoftwareInstance")
	public List<SoftwareInstance> getSoftwareInstaces() {
		return softwareInstaces;
	}
	
	public void setSoftwareInstaces(List<SoftwareInstance> softwareInstaces) {
		this.softwareInstaces = softwareInstaces;
	}

	@Override
	public String toString() {
		StringBuffer sb= new StringBuffer();
		sb.append("[");
		// Throws NullPointerException if the list is still null.
		for(SoftwareInstance si: softwareInstaces) {
			// Each entry gets its own brackets, so two instances give "[[a][b]]" and an empty list
			// gives "[]".
			sb.append("[");
			sb.append(si.toString());
			sb.append("]");
		}
		sb.append("]");
		return sb.toString();
	}
	

}
