package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Product ID root element.
 * 
 */
public class PID extends PersistentObject implements Cloneable {

	/**
	 * Copyright String
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// The Part Number list leaf
	private List<PartNumber> partNumbers;

	/**
	 * Empty constructor for PID.
	 */
	public PID() {
		// Every constructor creates the list, so it is never null.
		this.partNumbers = new ArrayList<PartNumber>();
	}

	/**
	 * Public constructor for PID.
	 */
	public PID(String externalID) {
		this.partNumbers = new ArrayList<PartNumber>();
		this.externalOID = externalID;
	}

	/**
	 * Public constructor for PID with local and external OIDs.
	 */
	public PID(Long localOID, String externalOID) {
		this.partNumbers = new ArrayList<PartNumber>();
		this.localOID = localOID;
		this.externalOID = externalOID;
	}

	/**
	 * Getter for <code>partNumbers<\code>
	 * @return Returns the partNumber list
	 */
	public List<PartNumber> getPartNumbers() {
		// Returns the live list, which callers fill and edit directly.
		return partNumbers;
	}
	
	/**
	 * A PID is never reported as deleted.
	 */
	public boolean isDeleted() {
		return false;
	}
	
	/**
	 * Converts to a String.
	 * 
	 * @return String a string representation of the object.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();

		// Part numbers are not included in the output.
		str.append(" PID[").append("localOid=").append(
				this.localOID).append(
				" externalOid=").append(this.externalOID).append(" ]");

		return str.toString();
	}

}
