/*
 * Carries a message key, which is also the exception message, plus optional parameters and a
 * format label. getMessageParameters returns the parameter values either one per slot or folded
 * into a single string through that label.
 */
package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

/**
 * Exception thrown when error occurs during performing service method or message retrieval.
 */
public class ServiceException extends Exception {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	private static final long serialVersionUID = 1L;
	
	private String msgKey = "";
	private MsgParam[] msgParams = null;
	private String varLenParamFormatStrLabel = null;
	
	public ServiceException(String key,MsgParam[] params,String varLenParamFormatStrLabelArg){
		super(key);
		msgKey = key;
		msgParams = params;
		varLenParamFormatStrLabel = varLenParamFormatStrLabelArg;
	}
	
	public ServiceException(String key, Object[] params){
		super(key);
		msgKey = key;
		setObjParams(params);
	}
	
	public ServiceException(String key, Object[] params, String varLenParamFormatStrLabelArg){
		super(key);
		msgKey = key;
		varLenParamFormatStrLabel = varLenParamFormatStrLabelArg;
		setObjParams(params);
	}
	
	public String getMessageCode() {
		return msgKey;
	}
	
	/**
	 * Returns the held array itself, so edits by the caller change what getMessageParameters later
	 * returns.
	 */
	public MsgParam[] getMsgParams(){
		return this.msgParams;
	}

	public String getVarLenParamFormatStrLabel() {
		return this.varLenParamFormatStrLabel;
	}

	/**
	 * Returns null when there are no parameters. With a label and two or more parameters, the
	 * result has one element: for a, b, c it is label(a, label(b, c)).
	 */
	public Object [] getMessageParameters(){
		Object [] objRet = null;
		if(msgParams != null)
		{
			if(varLenParamFormatStrLabel==null || msgParams.length <= 1)
			{
				objRet = new Object[msgParams.length];
				for(int i=0;i<msgParams.length;i++)
				{
					objRet[i] = msgParams[i].getParam();
				}
				return objRet;
			}
			else
			{
				// all parameters are joined into one using the format label
				objRet = new Object[1];
				objRet[0] = createJoinedParam(0);
			}
		}
		return objRet;
	}
	
	/**
	 * Needs at least two parameters and msgParamIndex at most length - 2. Recursion runs down to
	 * the last pair, which is formatted first and then nested as the right argument.
	 */
	private String createJoinedParam(int msgParamIndex) {
		Object rightParam = null;
		if(msgParamIndex < msgParams.length - 2)
		{
			rightParam = createJoinedParam(msgParamIndex + 1);
		}
		else
		{
			rightParam = msgParams[msgParamIndex + 1].getParam();
		}
		Object[] params = new Object[2];
		params[0] = msgParams[msgParamIndex].getParam();
		params[1] = rightParam;
		return CmdMessagePrinter.getLabelString(varLenParamFormatStrLabel,params);
	}

	private void setObjParams(Object[] objParams){
		if(objParams!=null){
			msgParams = new MsgParam[objParams.length];
			for(int i=0;i<objParams.length;i++){
				msgParams[i] = new MsgParam(objParams[i]);
			}//for end
		}//if end		
	}	
}
