package com.ibm.license.mgmt.topologymgr.resource.dto;

import com.ibm.license.mgmt.util.properties.dto.ExtendedPropertyParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * This class provides properties of a group of type Extended.
 * Besides the basic group properties it holds the parents, children,
 * resources and properties of the group.
 */
public class ExtendedGroupProperties extends GroupProperties {

	public static final String COPYRIGHT =
			    "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Each collection starts empty and is never replaced, only changed through the add and reset
     * methods. The getters hand out read-only views. extensionPoint starts null.
     */
    private Collection parents = new ArrayList();
    private Object extensionPoint;
    private Collection properties = new ArrayList();
    private Collection childs = new ArrayList();
    private Collection resources = new ArrayList();
    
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
	 * @param groupProperties - the basic group properties
	 */
	public ExtendedGroupProperties(GroupProperties groupProperties) {
		// Copies only the five base fields, so collections start empty and extensionPoint is null.
		// A null groupProperties throws NullPointerException.
		super(groupProperties.hierId, groupProperties.groupId, groupProperties.level,
				groupProperties.startTime, groupProperties.endTime);
	}
    
    /**
	 * Returns the parents.
	 * 
	 * @return Collection(ExtendedGroupGroupRelProperties)
	 */
	public Collection getParents() {
		// A read-only view over the live list: later add or reset calls show through it, and
		// modifying it throws UnsupportedOperationException.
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
	 * Returns the childs.
	 * 
	 * @return Collection(ExtendedGroupGroupRelProperties)
	 */
	public Collection getChilds() {
		return Collections.unmodifiableCollection(childs);
	}

	/**
	 * Returns the resources.
	 * 
	 * @return Collection(ExtendedGroupResourceRelProperties)
	 */
	public Collection getResources() {
		return Collections.unmodifiableCollection(resources);
	}
	
	/**
	 * @param parent - the parent to add to the parents collection
	 */
	public void addParent(ExtendedGroupGroupRelProperties parent) {
		parents.add(parent);
	}

	/**
	 * @param property - the property to add to the properties collection
	 */
	public void addProperty(ExtendedPropertyParameters property) {
		properties.add(property);
	}

	/**
	 * @param child - the childs to add to the childs collection
	 */
	public void addChild(ExtendedGroupGroupRelProperties child) {
		childs.add(child);
	}
	
	/**
	 * @param resource - the resource to add to the resources collection
	 */
	public void addResource(ExtendedGroupResourceRelProperties resource) {
		resources.add(resource);
	}

	/**
	 * clears the parents collection
	 */
	public void resetParents() {
		parents.clear();
	}

	/**
	 * clears the properties collection
	 */
	public void resetProperties() {
		properties.clear();
	}

	/**
	 * clears the childs collection
	 */
	public void resetChilds() {
		childs.clear();
	}
	
	/**
	 * clears the resources collection
	 */
	public void resetResources() {
		resources.clear();
	}
	
	/**
	 * Compares another ExtendedGroupProperties with this group
	 * and returns true if all the fields, including
	 * the subcollections: parents, childs, resources, properties
	 * are the same
	 */
	public boolean deepEquals(Object obj) {
		// This does not override equals; plain equals stays GroupProperties.equals on base fields.
		// Collections are compared in both directions with containsAll, so order and repeat counts
		// are ignored, e.g. [a, a, b] matches [b, a]. extensionPoint is not compared.
		if (!(obj instanceof ExtendedGroupProperties))
			return false;
		ExtendedGroupProperties right = (ExtendedGroupProperties) obj;
		if (super.equals(obj) && properties.containsAll(right.properties) &&
				right.properties.containsAll(properties) && 
				parents.containsAll(right.parents) && 
				right.parents.containsAll(parents) &&
				childs.containsAll(right.childs) &&
				right.childs.containsAll(childs) &&
				resources.containsAll(right.resources) &&
				right.resources.containsAll(resources) )
			return true;
		return false;
	}
    
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      // Collections print as sizes only. Relation objects print their group through this method,
      // so printing their contents here would bounce between group and relation.
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ExtendedGroupProperties: ");
      buffer.append(super.toString());
      buffer.append(";extensionPoint="); buffer.append(getExtensionPoint());
      buffer.append(";resources.size="); 
                 buffer.append((resources != null?resources.size() : 0));
      buffer.append(";properties.size="); 
         buffer.append((properties != null?properties.size() : 0));
      buffer.append(";childs.size="); 
         buffer.append((childs != null?childs.size() : 0));
      buffer.append("]");
      return buffer.toString();
    }
}
