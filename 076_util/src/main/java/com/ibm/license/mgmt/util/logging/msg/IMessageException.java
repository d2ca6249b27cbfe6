/*
 * Declares how an exception exposes its error category, error code, message text, explanation and
 * suggested action.
 */
package com.ibm.license.mgmt.util.logging.msg;

public interface IMessageException {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

	public int getErrorCategory();

	public String getErrorCode();

	public String getMessage();

	public String getExplanation();

	public String getAction();

}
