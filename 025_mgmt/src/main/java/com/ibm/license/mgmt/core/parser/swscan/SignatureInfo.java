package com.ibm.license.mgmt.core.parser.swscan;

import com.ibm.license.mgmt.bl.swcat.SignatureBO;

/**
 * This class represents the information that is saved per signature discovered.
 */
public class SignatureInfo {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * the GUID of the signature
	 */
	private String guid = null;
	/**
	 * the path
	 */
	private String path = null;
	
	/**
	 * the scope of the signature.
	 */
	private SignatureBO.SigScope scope = null;
	
	/**
	 * the type of the signature.
	 */
	private String type = null;
	

	/**
	 * the file name.
	 */
	private String fileName = null;
	
	
	/**
	 * Constructor.
	 * @param theGuid the guid of the signature
	 */
	public SignatureInfo(String theGuid){
		// Only guid is set here. path, scope, type and fileName remain null until their setters
		// run, and setGuid may later replace the guid.
		this.guid = theGuid;
	}
	/**
	 * Return the GUID.
	 * @return the GUID
	 */
	public String getGuid() {
		return guid;
	}
	/**
	 * Return the path.
	 * @return the path.
	 */
	public String getPath() {
		return path;
	}
	/**
	 * Return the scope.
	 * @return the scope of the signature
	 */
	public SignatureBO.SigScope getScope() {
		return scope;
	}
	/**
	 * Return the Type.
	 * @return the type of the signature
	 */
	public String getType() {
		return type;
	}
	/**
	 * Sets the signature scope.
	 * @param scope the scope to set
	 */
	public void setScope(SignatureBO.SigScope scope) {
		this.scope = scope;
	}
	/**
	 * Sets the signature type.
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Sets the signature path.
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Sets the signature guid.
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	/**
	 * Return the fileName.
	 * @return the fileName.
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * Sets the file name.
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Presentation convertion.
	 */
	public String toString() {
		// Shows only guid and path; a null field prints as "null". Scope, type and fileName are
		// omitted.
		StringBuilder builder = new StringBuilder();
		builder.append("guid:").append(guid).append(" path:").append(path);
		return  builder.toString();
	}

}
