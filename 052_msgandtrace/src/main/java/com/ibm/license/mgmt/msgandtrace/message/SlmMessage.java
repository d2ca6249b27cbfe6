package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageImpl;
import com.ibm.license.mgmt.msgandtrace.common.model.Message;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.language.SlmFormatter;

import java.util.Locale;

/**
 * This class is implementation of SLM Message. It is encapsulating all
 * peculiarities connected with Message objects supported by SLM.
 * 
 */
public class SlmMessage extends CmnMessageImpl implements Message {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Contains identification of a bundle containing translations for this
	 * instance of message
	 */
	private String resource = null;

	/**
	 * Instance of SLM message formatter
	 */
	private SlmFormatter formatter = null;
	
	private boolean visible = true;

	/**
	 * This constructor is responsible for creation of message's instance as
	 * well as filling internal message's fields.
	 * 
	 * @param tmsId
	 *            message id
	 * @param msgParms
	 *            parameters for message formatting
	 */
	public SlmMessage(String tmsId, Object[] msgParms) {

		// The type and tmsId fields are read right after this call, so nothing that uses them may
		// move above it. A null type would make the equals calls below throw NullPointerException.
		super(tmsId, msgParms);

		setResource();

		// Only the third type loses help. Other types keep whatever help flag the superclass set.
		if (type.equals(types[2])) {
			isHelpAvailable = false;
		}

	}

	/**
	 * This method is responsible for setting resource variable basing on
	 * message type.
	 */
	private final void setResource() {

		// Any type other than the first two falls through to informationMessages, so every message
		// gets some bundle name.
		if (type.equals(types[0])) {
			resource = "errorMessages";
		} else if (type.equals(types[1])) {
			resource = "warningMessages";
		} else {
			resource = "informationMessages";
		}
	}

	/**
	 * This method is responsible for creation of message formatter instance as
	 * well as obtaining text of the message in specific language.
	 * 
	 * @param userLocale
	 *            language of the client's session.
	 * @throws CmnException
	 */
	public final void format(Locale userLocale) throws CmnException {

		// A new formatter is built on every call, so formatting again with another locale replaces
		// the text. setText reads this field and must run after it.
		formatter = new SlmFormatter(userLocale, resource);
		setText(userLocale);
	}

	/**
	 * This method is responsible for setting internal message's text field. If
	 * proper text was obtainable then its equals to this text otherwise it has
	 * "message not available" string.
	 * 
	 * @param userLocale
	 *            language of the client's session.
	 * @throws CmnException
	 *             exception is thrown when text of the message can't be fetched
	 *             from text bundles even if bundle was found.
	 */
	private final void setText(Locale userLocale) throws CmnException {

		try {
			text = formatter.format(getTMSID(), msgParms);
		} catch (CmnException cmnE) {

			// any error other than a missing bundle entry is passed on
			if (!cmnE.getErrorCode().equals("CODIF6003E")) {
				throw cmnE;
			}
			/*
			 * the text of the message couldn't be fetched from one of the errors
			 * messages. It means potential bundle skew - this is no bad but
			 * client should be informed about it.
			 */
			tracer.debug("Potential skew in resource bundle {0}.", resource
					+ ".properties");
			// For a missing entry the text is set to the notAvailable string in the caller's
			// locale, and no exception is passed up.
			text = DisplayNamesBundle.getStringFromBundle(userLocale,
					"notAvailable");

		}
	}

	/**
	 * Returns type of message
	 * 
	 * @return type of this message
	 */
	public final String getType() {
		return type;
	}

	/**
	 * Returns resource bundle for texts of this message
	 * 
	 * @return resource bundle
	 */
	public final String getResource() {
		return resource;
	}

	/**
	 * Returns id of this message.
	 * 
	 * @return message id
	 */
	public final String getTMSID() {
		return tmsId;
	}

	/**
	 * Returns text of this message.
	 * 
	 * @return message text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Returns true if help for this message is available. A user should be able
	 * to see this property by UI.
	 * 
	 * @return property of having help available (always false for
	 *         informational messages)
	 */
	public final boolean isHelpAvailable() {
		return isHelpAvailable;
	}
	
	/**
	 * Visibility defaults to true and plays no part in equals or toString.
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
	}
	

	public boolean isVisible() {
		return visible;
	}

	public String toString() {
		return "TMS_ID: " + this.tmsId + " / " + "MsgTxt: " + this.text + " / "
				+ "IsHelpAvailable: " + this.isHelpAvailable;
	}

	/**
	 * This method has been overwritten to enable creation of proper
	 * <code>Collection</code> {@link Message} is stored in. Two instances of
	 * {@link Message} are equal when tmsId of each of them is equal.
	 * 
	 * @param obj
	 *            instance of another messages
	 * @return true if both messages have the same tmsId
	 */
	public final boolean equals(Object obj) {
		// Only tmsId is compared, so messages with the same id but different parameters or text
		// are equal, and a Set keeps just one of them. A null tmsId would throw
		// NullPointerException here.
		if (!(obj instanceof SlmMessage)) {
			return false;
		}

		return tmsId.equals(((SlmMessage) obj).getTMSID());
	}

	/**
	 * This method has been overwritten to enable creation of proper
	 * <code>Collection</code> {@link Message} is stored in. Each instance of
	 * {@link Message} is hashed according to internal tmsId field.
	 * 
	 * @return hash of message
	 */
	public final int hashCode() {
		int start = 0;
		while (!Character.isDigit(tmsId.charAt(start))) {
			start++;
		}
		return Integer.valueOf(tmsId.substring(start, start + 4)).intValue() * 13;
	}

}
