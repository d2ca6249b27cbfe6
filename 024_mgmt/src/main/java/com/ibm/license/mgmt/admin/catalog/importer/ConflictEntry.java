/*
 * Pairs a new signature (left element) with an old signature (right element), each wrapped in a
 * ConflictItem that also carries that side's component list. Every accessor casts the matching
 * side back to ConflictItem and delegates to it.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePair;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.List;

@SuppressWarnings("serial")
public class ConflictEntry extends ComparablePair
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
	
	public ConflictEntry()
	{
		// Both sides start with null signature and null components, to be filled later through the
		// setters.
		super(new ConflictItem(null,null), new ConflictItem(null,null));
	}
	
	public ConflictEntry(Signature newSignature, Signature oldSignature)
	{
		// The component lists start as null, so the component getters return null until a list is
		// set or added.
		super(new ConflictItem(newSignature, null), new ConflictItem(oldSignature, null));
	}
	 
	public Signature getNewSignature()
	{
		return ((ConflictItem) getLeftElement()).getSignature();
	}
	
	public void setNewSignature(Signature newSignature)
	{
		((ConflictItem) getLeftElement()).setSignature(newSignature);
	}
	
	public Signature getOldSignature()
	{
		return ((ConflictItem) getRightElement()).getSignature();
	}
	
	public void setOldSignature(Signature oldSignature)
	{
		((ConflictItem) getRightElement()).setSignature(oldSignature);
	}
	
	public List getNewComponents()
	{
		return ((ConflictItem) getLeftElement()).getComponents();
	}
	
	public void setNewComponents(List newComponents)
	{
		((ConflictItem) getLeftElement()).setComponents(newComponents);
	}
	
	/**
	 * The first call creates the left list on demand through ConflictItem.addComponent.
	 */
	public void addNewComponents(Component newComponent)
	{
		((ConflictItem) getLeftElement()).addComponent(newComponent);		
	}
	
	/**
	 * No add method exists for the old side, so this stays null unless setOldComponents was
	 * called.
	 */
	public List getOldComponents()
	{
		return ((ConflictItem) getRightElement()).getComponents();		
	}
	
	public void setOldComponents(List oldComponents)
	{
		((ConflictItem) getRightElement()).setComponents(oldComponents);
	}
}
