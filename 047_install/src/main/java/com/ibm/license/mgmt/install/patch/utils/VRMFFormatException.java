/*
 * Checked exception raised by VRMF parsing. Its REASON tells which check failed: null or empty
 * input, too many dots, or a non-numeric component.
 */
package com.ibm.license.mgmt.install.patch.utils;

public class VRMFFormatException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public enum REASON {
		NULL_OR_EMPTY_INPUT,
		TOO_MANY_DOTS,
		NOT_A_NUMBER
	}
	
	private REASON reason;

	public VRMFFormatException(REASON reason) {
		this.reason = reason;
	}
	
	public REASON getReason() {
		return reason;
	}

}
