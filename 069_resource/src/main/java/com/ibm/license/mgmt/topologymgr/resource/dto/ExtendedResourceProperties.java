package com.ibm.license.mgmt.topologymgr.resource.dto;

import com.ibm.license.mgmt.util.properties.dto.ExtendedPropertyParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * This is a Data Transport Object for the resource
 */
public class ExtendedResourceProperties extends ResourceProperties {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * Collections start empty and only change through the add and reset methods; the getters
	 * return read-only views. extensionPoint starts null.
	 */
	private Collection parents = new ArrayList();
	private Collection properties = new ArrayList();
	private Collection groups = new ArrayList();
	private Object extensionPoint;
    /**
     * Returns the extensionPoint.
     * 
     * @return Object
     */
    public Object getExtensionPoint() {
        return extensionPoint;
    }

	/**
	 * Sets the extensionPoint.
	 * 
	 * @param theExtensionPoint
	 *            The extensionPoint to set
	 */
	public void setExtensionPoint(Object theExtensionPoint) {
		extensionPoint = theExtensionPoint;
	}

	/**
	 * @param resourceProperties - the basic resource properties
	 */
	public ExtendedResourceProperties(ResourceProperties resourceProperties) {
		// Copies id, type, mapName, startTime and endTime only; a null resourceProperties throws
		// NullPointerException.
		super(resourceProperties.id, resourceProperties.type, 
			resourceProperties.mapName, resourceProperties.startTime,
			resourceProperties.endTime);
	}
	
	/**
	 * Returns the parents.
	 * 
	 * @return Collection(ExtendedResourceResourceRelProperties)
	 */
	public Collection getParents() {
		// A read-only live view: later additions show through it, and modifying it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableCollection(parents);
	}

	/**
	 * Returns the properties.
	 * 
	 * @return Collection(ExtendedPropertyParameters)
	 */
	public Collection getProperties() {
		return Collections.unmodifiableCollection(properties);
	}

	/**
	 * @param parent - the parent to add to the parents collection
	 */
	public void addParent(ExtendedResourceResourceRelProperties parent) {
		parents.add(parent);
	}

	/**
	 * @param property - the property to add to the properties collection
	 */
	public void addProperty(ExtendedPropertyParameters property) {
		properties.add(property);
	}


    /**
	 * Returns the groups.
	 * 
	 * @return Collection(ExtendedResourceGroupRelProperties)
	 */
	public Collection getGroups() {
		return Collections.unmodifiableCollection(groups);
	}

	/**
	 * @param group - the group to add to the groups collection
	 */
	public void addGroup(ExtendedResourceGroupRelProperties group) {
		groups.add(group);
	}

	/**
	 * clears the groups collection
	 */
	public void resetGroups() {
		groups.clear();
	}
	
	/**
	 * Compares another ExtendedResourceProperties with this resource
	 * and returns true if all the fields, including
	 * the subcollections: parents, groups, properties
	 * are the same
	 */
	public boolean deepEquals(Object obj) {
		// Base fields go through ResourceProperties.equals, then each collection is checked both
		// ways with containsAll, ignoring order and repeat counts. extensionPoint is private here
		// and never compared, so the superclass cannot include it either.
		if (!(obj instanceof ExtendedResourceProperties))
			return false;
		ExtendedResourceProperties right = (ExtendedResourceProperties) obj;
		if (super.equals(right) && groups.containsAll(right.groups) &&
				right.groups.containsAll(groups) &&
				parents.containsAll(right.parents) &&
				right.parents.containsAll(parents) &&
				properties.containsAll(right.properties) &&
				right.properties.containsAll(properties))
			return true;
		return false;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      // Collections appear as sizes only. Relation objects print their resource through this
      // method, so contents would lead back into them.
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ExtendedResourceProperties: ");
      buffer.append(super.toString());
      buffer.append("extensionPoint="); buffer.append(getExtensionPoint());
      buffer.append(";groups.size="); 
         buffer.append((groups != null?groups.size() : 0));
      buffer.append(";parents.size="); 
         buffer.append((parents != null?parents.size() : 0));
      buffer.append(";properties.size="); 
         buffer.append((properties != null?properties.size() : 0));
      buffer.append("]");
      return buffer.toString();
    }
}
