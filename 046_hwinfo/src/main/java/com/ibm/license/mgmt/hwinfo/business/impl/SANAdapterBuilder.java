/*
 * Turns the SAN adapter entries of a parsed hardware document into SANAdapterProperties objects
 * and attaches them to the given computer. It skips entries without an id, tags each kept adapter
 * with the computer's id, and returns the same computer object it was given.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.SANAdapterProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.SANAdapterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SANAdapterBuilder extends Builder {
	private AgentStateProperties agentState;
	
	private DocumentRoot root;
	
	SANAdapterBuilder(AgentStateProperties agentState, DocumentRoot root) {
		this.agentState = agentState;
		this.root = root;
	}

	@Override
	HeavyComputerProperties build(HeavyComputerProperties computer) {
		List xmlSANAdapters = root.getHardware().getSANAdapter();
		List sanAdapters = new ArrayList();
		// The list is attached before the null check, so the computer gets an empty list rather
		// than null when the document has no SAN adapters; later adds go through this same
		// reference.
		computer.setSanAdapters(sanAdapters);
		if(null == xmlSANAdapters){
			return computer;
		}
		
		for (Iterator i = xmlSANAdapters.iterator(); i.hasNext();) {
			SANAdapterType xmlSANAdapter = (SANAdapterType) i.next();
			// An entry whose id is null is skipped entirely; it is never added to the list.
			if(null == xmlSANAdapter.getId()) {
				//bad records are dropped
				continue;
			}
			SANAdapterProperties p = new SANAdapterProperties();
			// This copies whatever id the computer holds when build runs, so the id must already
			// be set by then.
			p.setComputerSysId(computer.getId());
			p.setIndex(xmlSANAdapter.getIndex().getValue().intValue());
			p.setId(xmlSANAdapter.getId().getValue());
			p.setDescription(xmlSANAdapter.getDescription());
			p.setModel(xmlSANAdapter.getModel());
			p.setSerial(xmlSANAdapter.getSerialNumber());
			p.setSpeed(xmlSANAdapter.getSpeed());
			p.setState(xmlSANAdapter.getState());
			// The source names differ from the target ones: manufacturer becomes vendor and
			// serialNumber becomes serial.
			p.setVendor(xmlSANAdapter.getManufacturer());
			p.setWWNN(xmlSANAdapter.getWWNN());
			p.setWWPN(xmlSANAdapter.getWWPN());
			sanAdapters.add(p);
		}
		
		return computer;
	}
}
