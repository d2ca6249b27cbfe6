/*
 * Extends the basic user data with a list of property parameters, copying id, name, startTime and
 * endTime from a given UserProperties. Equality needs the base fields equal and each property list
 * to contain every element of the other. hashCode returns a constant, so equal objects always hash
 * alike.
 */
package com.ibm.license.mgmt.topologymgr.resource.dto;

import com.ibm.license.mgmt.util.properties.dto.ExtendedPropertyParameters;

import java.util.ArrayList;

/**
 * This is a Data Transport Object for ExtendedUserProperties
 */
public class ExtendedUserProperties extends UserProperties {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * Only addProperty changes this list; nothing in this class removes entries.
	 */
	private ArrayList properties = new ArrayList();

	/**
	 * @param userProperties - the basic UserProperties
	 */
	public ExtendedUserProperties(UserProperties userProperties) {
		// The new object starts with an empty property list.
		super(userProperties.id, userProperties.name, 
			userProperties.startTime, userProperties.endTime);
	}

	/**
	 * @param property - the property to add to the properties collection
	 */
	public void addProperty(ExtendedPropertyParameters property) {
		properties.add(property);
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ExtendedUserProperties))
			return false;
		ExtendedUserProperties right = (ExtendedUserProperties) obj;
		// Order and duplicates are ignored: lists [a, a, b] and [b, a] count as equal.
		if (super.equals(right) &&
				properties.containsAll(right.properties) &&
				right.properties.containsAll(properties))
			return true;
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return 42;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ExtendedUserProperties: ");
      buffer.append(super.toString());
      buffer.append(";properties.size="); 
         buffer.append((properties != null?properties.size() : 0));
      buffer.append("]");
      return buffer.toString();
    }
}
