/*
 * Checked exception that carries only a message and no cause, so callers must put every detail
 * into the text.
 */
package com.ibm.license.mgmt.msghandler.web.applet.util;

/**
 * Raised by the installer filter when the properties produced by the server cannot be used.
 */
public class SlmAppletException extends Exception {

	private static final long serialVersionUID = 6171436853229467135L;

	public SlmAppletException(String message) {
		super(message);
	}
}
