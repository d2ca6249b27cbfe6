/*
 * Holds 16 bytes and renders them either as 32 lowercase hex digits or in the hyphenated
 * 8-4-4-4-12 form.
 */
package com.ibm.license.mgmt.util.uuid;

/**
 * A 16 byte globally unique id, as made by {@link GuidFactory}.
 */
public class Guid {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final byte[] octets;

	/**
	 * @param octets the 16 bytes
	 * @param adopt true to keep the given array, false to keep a copy of it
	 */
	public Guid(byte[] octets, boolean adopt) {
		// With adopt true the caller's array is shared, so later changes to it show up in this
		// Guid.
		this.octets = adopt ? octets : octets.clone();
	}

	/** @return a copy of the 16 bytes */
	public byte[] toByteArray() {
		return octets.clone();
	}

	/** @return the 32 hex digits, lower case, without hyphens */
	public String toHexString() {
		StringBuffer sb = new StringBuffer(32);
		for (int i = 0; i < octets.length; i++) {
			// Bytes are signed, so & 0x0F removes sign extension from the shift; e.g. byte -1
			// (0xFF) prints as ff.
			sb.append(HEX[(octets[i] >> 4) & 0x0F]).append(HEX[octets[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** @return the 8-4-4-4-12 form read by {@link GuidFactory#createGuidFromHex(String)} */
	public String toString() {
		String hex = toHexString();
		return hex.substring(0, 8) + '-' + hex.substring(8, 12) + '-' + hex.substring(12, 16)
				+ '-' + hex.substring(16, 20) + '-' + hex.substring(20);
	}
}
