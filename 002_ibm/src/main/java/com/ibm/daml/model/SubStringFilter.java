/*
 * Substring match on one attribute, kept as two parallel lists. Each addInitialAnyFinal call
 * appends a part type and its value at the same position. The INITIAL, ANY and FINAL constants
 * name the part types.
 */
package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

public class SubStringFilter {
	
	public static final String INITIAL = "Initial";
	public static final String ANY = "Any";
	public static final String FINAL = "Final";
	
	private String attributeName;
	private Collection<String> initialAnyFinal = null;
	private Collection<String> subStringFilterType = null;
	
	
	public SubStringFilter(){
		
		this("");  
	}
	
	public SubStringFilter(String attributeName){
	
		this.attributeName = attributeName;
		initialAnyFinal = new ArrayList<String>();
		subStringFilterType = new ArrayList<String>();
	}
	
	public void setAttributeName(String attributeName){
		
		this.attributeName = attributeName;
	}

	public String getAttributeName(){
		
		return attributeName;
	}
	
	public Collection<String> getInitialAnyFinal(){
		
		return initialAnyFinal;
	}
	
	public Collection<String> getSubStringFilterType(){
		
		return subStringFilterType;
	}
	
	/**
	 * Example: addInitialAnyFinal(INITIAL, "ab") then addInitialAnyFinal(FINAL, "yz") gives types
	 * [Initial, Final] and values [ab, yz], paired by index.
	 */
	public void addInitialAnyFinal(String subStringAttributeName,String value){
		
		subStringFilterType.add(subStringAttributeName);
		initialAnyFinal.add(value);
	}
}
