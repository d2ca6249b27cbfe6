/*
 * Filter variant holding a list of substring filters that starts empty and grows through
 * addSubStringFilter.
 */
package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

public class SubString extends Filter {
	
	private Collection<SubStringFilter> subStringFilter = null;
	
	public SubString(){
		
		subStringFilter = new ArrayList<SubStringFilter>();
	}
	
	public void addSubStringFilter(SubStringFilter subStringFilterElement){
		
		subStringFilter.add(subStringFilterElement);
	}
	
	public Collection<SubStringFilter> getSubStringFilter(){
		
		return subStringFilter;
	}
	
	public void setSubStringFilter(Collection<SubStringFilter> subStringFilter){
		
		// Stores the collection itself, not a copy, so later additions go into the caller's
		// collection.
		this.subStringFilter = subStringFilter;
	}
}
