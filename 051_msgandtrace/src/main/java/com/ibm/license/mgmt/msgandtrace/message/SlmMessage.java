package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageImpl;
import com.ibm.license.mgmt.msgandtrace.common.model.Message;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.language.SlmFormatter;

import java.util.Locale;

/**
 * This class represents a message whose text is formatted from a resource bundle chosen by message type.
 */
public class SlmMessage extends CmnMessageImpl implements Message {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private String resource = null;

	private SlmFormatter formatter = null;

	private boolean visible = true;
	
	/**
	 * Relies on the superclass constructor having set type; setResource and the help check both
	 * read it.
	 */
	public SlmMessage(String messageId, Object[] msgParms) {
		super(messageId, msgParms);
		setResource();
		
		// Information messages never offer help, whatever the superclass set.
		if (type.equals(types[2] /*Information*/)){
	        /* information messages have no help */
        	isHelpAvailable = false;
		} 
	}

	/**
	 * This sets resource name depends on message type.
	 */
	private final void setResource() {
		// Any type other than Error or Warning, including an unknown one, uses
		// informationMessages.
		if (type.equals(types[0] /*Error*/)) {
			resource = "errorMessages";
		} else if(type.equals(types[1] /*Warning*/)) {
			resource = "warningMessages";
		} else {
						resource = "informationMessages";
		}
	}

	/**
	 * This sets message text corresponding user locale.
	 * @param userLocale user locale
	 */
	public final void format(Locale userLocale) throws CmnException {
		// A new formatter is built on each call, so the text always follows the latest locale
		// given.
		formatter = new SlmFormatter(userLocale, resource);
		setText(userLocale);
	}

	/**
	 * This sets message text corresponding user locale.
	 * In case of missing messages in resource bundle, the text will be "notAvailable".
	 * @param userLocale user locale
	 * @throws CmnException if some error occured while retrieving message text
	 */
	private final void setText(Locale userLocale) throws CmnException { 
		try {
			text = formatter.format(getTMSID(), msgParms);
		} catch (CmnException cmnE) {
			// Only CODIF6003E (text not found in the bundle) is replaced by the notAvailable text.
			// Every other error goes back to the caller.
			if( !cmnE.getErrorCode().equals("CODIF6003E")) {
				throw cmnE;
			}
			tracer.debug("Potential skew in resource bundle {0}.", resource + ".properties");
			text = DisplayNamesBundle.getStringFromBundle(userLocale, "notAvailable");
		}
	}
	
	/* Return message type.
	 * @return message type (error/warning/information)
	 */
    @Override
	public final String getType() {
		return this.type;
	}


	/**
	 * This gets message's (last used) resource name.
	 * @return resource name
	 */
	public final String getResource() {
		return resource;
	}

	/**
	 * This gets TMS error id.
	 */
        @Override
	public final String getTMSID() {
		return tmsId;
	}

	/** 
	 * This gets message text.
	 */
    @Override
	public final String getText() {
		return text;
	}

	/**
	 * Check if help is available for this message.
	 * @return <code>true</code> if help is available, <code>false</code> otherwise
	 */
	@Override
	public final boolean isHelpAvailable() {
		return isHelpAvailable;
	}

    /**
     * The visibility flag plays no part in equals, hashCode or toString.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
	
	/**
	 * This gets message data as string.
	 */
	@Override
	public String toString() {
		return "TMS_ID: " + tmsId + " / " + "MsgTxt: " + text + " / " +
			"IsHelpAvailable: " + isHelpAvailable;
	}

	/**
	 * This checks if this object is equivalent to an object <code>obj</code>
	 * passed as a parameter.
	 * @param obj compared object
	 * @return <code>true</code> if <code>obj</code> is <code>instanceOf SlmMessage</code> and
	 * <code>TMS ID</code> of the <code>obj</code> object is equal to this.<code>TMS ID</code>.
	 */
	@Override
	public final boolean equals(Object obj) {
		if( ! (obj instanceof SlmMessage) )
			return false;
		// Only the TMS id is compared. Text, parameters and visibility are ignored.
		return tmsId.equals(((SlmMessage)obj).getTMSID());
	}

	/**
    	 * This gets hash code from the numeric part of the message unique identifier.
	 */
	@Override
	public final int hashCode() {
		int start = 0;
		while (!Character.isDigit(tmsId.charAt(start))) {
			start++;
		}
		return Integer.valueOf(tmsId.substring(start, start + 4)).intValue()*13;		
	}
}
