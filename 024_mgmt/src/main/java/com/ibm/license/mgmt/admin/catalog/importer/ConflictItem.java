/*
 * Holds one signature together with its components and presents them as a tree of depth one for
 * the pair comparator. The signature is the root and the components are its children. Components
 * can be supplied whole or added one at a time, and the list is created on first add.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePairItem;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ConflictItem implements ComparablePairItem
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
	
	private Signature signature;
	@SuppressWarnings("unchecked")
	private List components;
	
	@SuppressWarnings("unchecked")
	public ConflictItem(Signature signature, List components)
	{
		this.signature = signature;
		this.components = components;
	}

	public Signature getSignature()
	{
		return signature;
	}
	
	public void setSignature(Signature signature)
	{
		this.signature = signature;		
	}			
	
	@SuppressWarnings("unchecked")
	public List getComponents()
	{
		return components;
	}
	
	@SuppressWarnings("unchecked")
	public void setComponents(List components)
	{
		this.components = components;
	}
	
	@SuppressWarnings("unchecked")
	public void addComponent(Component component)
	{
		// Created lazily, so an item built with null components still accepts additions.
		if(components == null)
		{
			components =  new ArrayList();
		}
		components.add(component);		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePairItem#getRoot()
	 */
	@Override
	public Object getRoot()
	{
		return signature;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePairItem#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent)
	{
		// Uses identity (==) rather than equals, so only this exact signature instance has
		// children. Component nodes and any other object report zero. When parent is the
		// signature, a component list must already exist.
		if(parent == signature)
		{
			return components.size();
		}
		else
		{
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePairItem#getChild(java.lang.Object, int)
	 */
	@Override
	public Object getChild(Object parent, int index)
	{
		if(parent == signature)
		{
			// The index must lie between 0 and size minus 1, because List.get throws
			// IndexOutOfBoundsException otherwise.
			return components.get(index);
		}
		return null;
	}
	
	@Override
	public void accept(IDisplayableElementVisitor visitor)
	{
	   // The visitor sees only the signature, never the components.
	   signature.accept(visitor);
	}
}
