/*
 * Result of a directory operation: a response type, result code, matched DN, error message,
 * referral list and two attribute lists. Shorter constructors chain to fuller ones and fill absent
 * strings with "". The three-argument chain starts an empty referral list, and the five-argument
 * chain copies the one it is given. success() compares the result code case-insensitively with
 * "success".
 */
package com.ibm.daml.model;

import com.ibm.directory.Attribute;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class Response extends Operation implements Serializable {
	private static final long serialVersionUID = 1223938940720953075L;

	private String resultCode;
	private String matchedDN;
	private String errorMessage;
	private String responseType;
	/**
	 * Every constructor creates this vector, so addReferal can append without a null check.
	 */
	private Vector<String> referal = null;//continuationReference
	private Vector<Attribute> unmodAttributes = new Vector<Attribute>();
	/**
	 * Stays null until setReturnAttributes is called, so callers of getReturnedAttributes must
	 * handle null.
	 */
	private Vector<Attribute> returnedAttributes = null;
	
	public Response(){		
		this("", "", "");
	}
	
	public Response(String responseType){
		
		this(responseType, "", "");	
	}
	
	/**
	 * Leaves responseType empty; for example, Response("success", "cn=x") gives a response whose
	 * success() returns true.
	 */
	public Response(String result, String DN){
		
		this("", result, DN);	
	}
	
	public Response(String responseType, String result, String DN){
		
		this.matchedDN = DN;
		this.errorMessage = "";
		this.resultCode = result;	
		this.responseType = responseType;		
		referal = new Vector<String>();
	}
	
	public	Response(String responseType, String result, String DN, String errMsg, Vector<String> ref){
	
		this.resultCode = result;
		this.matchedDN = DN;
		this.errorMessage = errMsg;
		this.responseType = responseType;
		// Copies the referral vector rather than keeping the caller's one.
		this.referal = new Vector<String>(ref);
	}
	
	public	Response(String result, String DN, String errMsg, Vector<String> ref){
		
		this("", result, DN, errMsg, ref);
	}
	
	public boolean success(){
		
		return (resultCode.equalsIgnoreCase("success"));
	}
	
	public String getResponseType(){
		
		return responseType;
	}
	
	public String getResultCode(){
		
		return resultCode;
	}
	
	public String getDN(){
	
		return matchedDN;
	}
	
	public String getErrMessage(){
	
		return errorMessage;
	}
	
	public void addReferal(String referalElement){
	
		referal.addElement(referalElement);
	}	
	public void setResponseType(String responseType){
		
		this.responseType = responseType;
	}
	public void setResultCode(String result){
		
		resultCode = result;
	}
	
	public void setMatchedDN(String DN){
		
		matchedDN = DN;
	}
	
	public void setErrMessage(String errMsg){
		
		errorMessage = errMsg;
	}
	
	public Collection<Attribute> getUnmodAttributes(){
	    return unmodAttributes;
	}
	
	public void setUnmodAttributes(List<Attribute> unmodAttributes){
	    // Copying into a new Vector detaches this response from the caller's list.
	    this.unmodAttributes = new Vector<Attribute>(unmodAttributes); 
	}
	
	public Collection<Attribute> getReturnedAttributes(){
	    return returnedAttributes;
	}
	
	public void setReturnAttributes(Collection<Attribute> returnedAttributes){
	    this.returnedAttributes = new Vector<Attribute>(returnedAttributes); 
	}
}
