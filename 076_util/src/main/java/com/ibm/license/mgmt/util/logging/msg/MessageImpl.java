/*
 * Holds one message built from an identifier whose last character selects its type, with its
 * parameters, creation time and the name of the class that raised it.
 */
package com.ibm.license.mgmt.util.logging.msg;

import java.util.Date;

public class MessageImpl implements IMessageTypes, IMessage, Cloneable {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";
  
	protected String tmsId = null;
	protected String type = null;
	protected String text = null;
	protected String explanation = null;
	protected String action = null;
	protected Object[] msgParms = null;
	protected Object[] explParms = null;
	protected Object[] actnParms = null;
	protected Date creationTime = null;
	
	protected boolean isHelpAvailable = true;
	
	private String className = null;

	/**
	 * Constructs a message with message ID, and parameters
	 */
	public MessageImpl(String messageId, Object[] msgParms) {
    super();
		creationTime = new Date();
		this.tmsId = messageId;
		this.msgParms = msgParms;
		// The type is the identifier's last character, so "serverstarted.I" gives "I"; an empty
		// identifier makes substring throw.
		type = tmsId.substring(tmsId.length() - 1, tmsId.length());
		if ( !type.equals(IMessageTypes.types[0]) 
		     && !type.equals(IMessageTypes.types[1])
         && !type.equals(IMessageTypes.types[2])
     ) {
			type = IMessageTypes.types[ERROR];
		}
	}
	
	public void setMessageSource(String className) {
		this.className = className;
	}

	public String getTMSID() {
		return tmsId;
	}
	
	public Object clone() {
		try {
			// Object.clone makes a shallow copy, so the clone shares the parameter arrays and
			// Date; the catch cannot occur because the class implements Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public Object[] getTextParameters() {
		return msgParms;
	}

	public boolean isHelpAvailable() {
		return isHelpAvailable;
	}

	public Date getCreationDate() {
		return creationTime;
	}

	public String getClassCreationName() {
		return className;
	}

	public String getType() {
		return type;
	}
	
	
}
