/*
 * Response whose constructors set the type to "SearchResponse". It adds a list of found entries
 * that insertEntry appends to and getEntries returns directly.
 */
package com.ibm.daml.model;

import com.ibm.directory.Entry;

import java.util.Vector;

public class SearchResponse extends Response{
	private static final long serialVersionUID = -712241910889484412L;
	
	Vector<Entry> entries;
	
	public SearchResponse(){
		
		this("","");
	}
	
	public SearchResponse(String result, String DN){
		
		super("SearchResponse", result, DN);
		entries = new Vector<Entry>();
	}
	
	public SearchResponse(String result, String DN, String errMsg, Vector<String> ref, Vector<Entry> entries){
	
		super("SearchResponse", result, DN, errMsg, ref);	
		// Copies the given entries so the caller's vector is not shared.
		this.entries = new Vector<Entry>(entries);
	}
	
	public void insertEntry(Entry e){
	
		entries.add(e);
	}
	
	public Vector<Entry> getEntries(){
	
		return entries;
	}
}
