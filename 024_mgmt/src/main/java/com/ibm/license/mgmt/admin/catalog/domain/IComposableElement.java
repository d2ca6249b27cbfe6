package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.IHierarchicalVisitor;

/**
 * This interface must be implemented by all terminal
 * elements of the hierarchical composition (use a Composite pattern)
 */
public interface IComposableElement extends Cloneable
{
	/**
	 * @param visitor IHierarchicalVisitor
	 * @return boolean
	 */
	boolean accept( IHierarchicalVisitor visitor);
	
	/**
	 * Copy element and all its children
	 * @return Object 
	 */
	Object clone();
}
