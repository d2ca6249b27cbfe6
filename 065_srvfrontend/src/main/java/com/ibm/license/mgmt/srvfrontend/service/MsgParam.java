/*
 * Wraps one message parameter as a tagged value. msgType says which of msgString, msgLong or
 * msgDate holds it, and getParam rebuilds a String, Long or Date from that slot. ServiceException
 * uses the Object constructor to turn each raw parameter into a MsgParam.
 */
package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Bean which holds value of the message parameter.
 */
public class MsgParam {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public static final int MESSAGE_STRING = 1;
	public static final int MESSAGE_LONG = 2;
	public static final int MESSAGE_DATE = 3;
	public static final int MESSAGE_UNKNOWN = 4;
	public static final int MESSAGE_NULL = 5;

	/**
	 * -1 matches no MESSAGE_ constant, so a bean that is never set gives null from getParam and
	 * toString.
	 */
	private int msgType = -1;
	private String msgString = null;
	private long msgLong = -1;
	private long msgDate = -1;
	
	public MsgParam(){
	}

	public void setString(String oParam) {
		msgType = MESSAGE_STRING;
		msgString = oParam;
	}

	public void setLong(long oParam) {
		msgType = MESSAGE_LONG;
		msgLong = oParam;
	}

	/**
	 * Takes epoch milliseconds; getParam turns them back into a new Date on each call.
	 */
	public void setDate(long oParam) {
		msgType = MESSAGE_DATE;
		msgDate =oParam;
	}
	
	public void setUnknown(String oParam) {
		msgType = MESSAGE_UNKNOWN;
		msgString = oParam;
	}
	
	public MsgParam(int msgType, String msgString, long msgLong, long msgDate) {
		super();
		this.msgType = msgType;
		this.msgString = msgString;
		this.msgLong = msgLong;
		this.msgDate = msgDate;
	}
	
		
	/**
	 * Only String, Long and Date values keep their type. Anything else is stored as its toString
	 * text under MESSAGE_UNKNOWN, so new MsgParam(Integer.valueOf(5)) makes getParam return the
	 * String "5".
	 */
	public MsgParam(Object obj) {
		super();
		if(obj == null){
			msgType = MESSAGE_NULL;
		} else if(obj instanceof String) {
			this.setString((String)obj);
		}else if(obj instanceof Long) {
			this.setLong(((Long)obj).longValue());
		}else if(obj instanceof Date) {
			this.setDate(((Date)obj).getTime());
		} else {
			this.setUnknown(obj.toString());
		}
	}

	public Object getParam(){
		Object obj = null;
		switch (this.msgType)
		{
			case MESSAGE_STRING:
			case MESSAGE_UNKNOWN:
			{
				obj = this.msgString;
				break;
			}
			case MESSAGE_LONG:
			{
				obj = new Long(this.msgLong);
				break;
			}
			case MESSAGE_DATE:		
			{
				obj = new Date(this.msgDate);
				break;
			}
			case MESSAGE_NULL:
			{
				obj = null;
				break;
			}
		}
		return obj;
	}
	
	/**
	 * Returns null, not the text "null", when the parameter is null or the type is unset.
	 */
	public String toString()
	{
		Object obj = getParam();
		return obj==null?null:obj.toString();
	}
	

	public long getMsgDate() {
		return msgDate;
	}


	public void setMsgDate(long msgDate) {
		this.msgDate = msgDate;
	}


	public long getMsgLong() {
		return msgLong;
	}


	public void setMsgLong(long msgLong) {
		this.msgLong = msgLong;
	}


	public String getMsgString() {
		return msgString;
	}


	public void setMsgString(String msgString) {
		this.msgString = msgString;
	}


	public int getMsgType() {
		return msgType;
	}


	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

}
