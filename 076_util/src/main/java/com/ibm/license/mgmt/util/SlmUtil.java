/*
 * Joins a string array into one comma-separated line through a static helper that cannot be
 * instantiated.
 */
package com.ibm.license.mgmt.util;

/**
 * Small string helpers shared by the server and its clients.
 */
public final class SlmUtil {

	private static final String SEPARATOR = ", ";

	private SlmUtil() {
	}

	/**
	 * Joins the values with ", ". A null or empty array gives "", a null element prints as
	 * "null". Example: {"A", "B"} gives "A, B".
	 */
	public static String concatenate(String[] values) {
		StringBuffer sb = new StringBuffer();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// The separator goes before every value except the first, so a one-element array
				// prints with no comma.
				if (i > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(values[i]);
			}
		}
		return sb.toString();
	}
}
