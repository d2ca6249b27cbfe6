/*
 * JAXB root element VirtualManagers, with each VMStatus written as a VirtualManager child element.
 */
package com.ibm.license.mgmt.datacollector.status.model;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "VirtualManagers")
public class VMStatusList {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

	public void setStatuses(List<VMStatus> statuses) {
		this.statuses = statuses;
	}

	@XmlElement(name = "VirtualManager")
	public List<VMStatus> getStatuses() {
		return statuses;
	}

	/**
	 * Starts as an empty LinkedList, so an instance made without unmarshalling can be added to
	 * directly.
	 */
	private List<VMStatus> statuses = new LinkedList<VMStatus>();

}
