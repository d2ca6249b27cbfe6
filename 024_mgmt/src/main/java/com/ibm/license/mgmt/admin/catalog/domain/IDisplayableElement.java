package com.ibm.license.mgmt.admin.catalog.domain;

/**
 * This interface must be implemented by all terminal
 * elements of the element composition. (use a Visitor pattern)
 * 
 * In this context, displayable means it is an element of one
 * of the tree in the UI (either custom or default catalog)
 * 
 */
public interface IDisplayableElement
{
	/**
	 * @param customProductVisitor
	 */
	void accept(IDisplayableElementVisitor customProductVisitor);
}
