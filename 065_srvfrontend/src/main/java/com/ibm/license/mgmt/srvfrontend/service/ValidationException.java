/*
 * Both constructors hand the key and parameters to the parent's Object-array constructor, with no
 * format label.
 */
package com.ibm.license.mgmt.srvfrontend.service;

public class ValidationException extends ServiceException {

	private static final long serialVersionUID = 4349195307115485118L;

	public ValidationException(String key,MsgParam[] params){
		super(key,params);
	}
	
	public ValidationException(String key, Object[] params){
		super(key,params);
	}

}
