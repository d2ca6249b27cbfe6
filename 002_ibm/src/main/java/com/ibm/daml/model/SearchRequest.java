/*
 * Describes a directory search: base object, scope, alias dereferencing, filter, requested
 * attribute names, size and time limits and a types-only flag. The string constants give spellings
 * for scope and dereferencing, but the setters store whatever string they receive. The constructor
 * starts with a fresh default Filter, both limits set to "" and typesOnly set to false.
 */
package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

public class SearchRequest extends Request {

	/**
	 * Values meant for scope; the next four constants are meant for derefAlias.
	 */
	public final static String BASE_OBJECT_SCOPE = "BaseObject";
	public final static String SINGLE_LEVEL_SCOPE = "SingleLevel";
	public final static String WHOLE_SUBTREE_SCOPE = "WholeSubtree"; 
	public final static String NEVER_DEREF = "NeverDerefAliases";
	public final static String IN_SEARCHING_DEREF = "DerefInSearching";
	public final static String FINDING_BASE_OBJECT_DEREF = "DerefFindingBaseObj";
	public final static String ALWAYS_DEREF = "DerefAlways";
	
	private Filter filter;
	private Collection<String> attrName = new ArrayList<String>();
	private String baseObject;
	private String scope;
	private String derefAlias;
	/**
	 * Held as text; the empty string set by the constructor stays until setSizeLimit is called.
	 */
	private String sizeLimit;
	private String timeLimit;
	private Boolean typesOnly;

	public SearchRequest(String baseObject, String scope, String derefAlias){
		
		this.baseObject = baseObject;
		this.scope = scope;
		this.derefAlias = derefAlias;
		this.filter = new Filter();
		this.sizeLimit = "";
		this.timeLimit = "";
		this.typesOnly = new Boolean(false);
	}
	
	public Filter getFilter(){
		
		return filter;
	}
	
	public Collection<String> getAttrName(){
		
		return attrName;
	}
	
	public String getBaseObject(){
		
		return baseObject;
	}
	
	public String getScope(){
		
		return scope;
	}
	
	public String getDerefAlias(){
		
		return derefAlias;
	}
	
	public String getSizeLimit(){
		
		return sizeLimit;
	}
	
	public String getTimeLimit(){
		
		return timeLimit;
	}
	
	public Boolean getTypesOnly(){
		
		return typesOnly;
	}
	
	public void setFilter(Filter filter){
		
		this.filter = filter;
	}
	
	public void setAttrName(Collection<String> attrNames){
			
		// Copies the names so the request owns its list; addAttrName then appends to that copy.
		attrName = new ArrayList<String>(attrNames);
	}
	
	public void setBaseObject(String baseObject){
	
		this.baseObject = baseObject;
	}
	
	public void setScope(String scope){
		
		this.scope = scope;
	}
	
	public void setDerefAlias(String derefAlias){

		this.derefAlias = derefAlias;
	}
	
	public void setSizeLimit(String sizeLimit){

		this.sizeLimit = sizeLimit;
	}
	
	public void setTimeLimit(String timeLimit){
		
		this.timeLimit = timeLimit;
	}
	
	public void setTypesOnly(Boolean typesOnly){
	
		this.typesOnly = typesOnly;
	}
	
	public void addAttrName(String attrNameElement)
	{
		attrName.add(attrNameElement);
	}
}
