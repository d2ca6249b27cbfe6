/*
 * Formats a long array as one comma-separated line through a static helper; the private
 * constructor blocks instances.
 */
package com.ibm.license.mgmt.util;

/**
 * Prints arrays for messages and traces.
 */
public final class ArrayToString {

	private ArrayToString() {
	}

	/**
	 * @return the values separated by ", ", e.g. "12, 15"; "" for null or empty
	 */
	public static String arrayToString(long[] values) {
		StringBuffer sb = new StringBuffer();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// The separator is written only before the second and later values, so no trailing
				// comma appears.
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(values[i]);
			}
		}
		return sb.toString();
	}
}
