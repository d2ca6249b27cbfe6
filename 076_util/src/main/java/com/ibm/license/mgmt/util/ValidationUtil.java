/*
 * Validates user input with static checks: a length-range test that treats null according to the
 * caller's choice, and a scan for a fixed set of forbidden characters. Both return booleans rather
 * than throwing, so the caller decides which error to report.
 */
package com.ibm.license.mgmt.util;

/**
 * Checks applied to user input before it is stored.
 */
public final class ValidationUtil {

	/**
	 * Characters refused in free text that is shown back in web pages or written into generated
	 * scripts: they would end the markup or the quoted value they are put in.
	 */
	private static final String NOT_ALLOWED_CHARACTERS = "<>\"'`";

	private ValidationUtil() {
	}

	/**
	 * Same as {@link #checkLength(String, int, int, boolean)} with null not allowed.
	 */
	public static boolean checkLength(String value, int minLength, int maxLength) {
		return checkLength(value, minLength, maxLength, false);
	}

	/**
	 * @return true when the length of value is between minLength and maxLength, both included;
	 *         a null value passes only when nullAllowed is true
	 */
	public static boolean checkLength(String value, int minLength, int maxLength,
			boolean nullAllowed) {
		if (value == null) {
			return nullAllowed;
		}
		int length = value.length();
		// An empty string has length 0 and passes only when minLength is 0 or less; e.g. min 1 and
		// max 3 accept "ab" but refuse "abcd".
		return length >= minLength && length <= maxLength;
	}

	/**
	 * @return true when value holds one of the characters &lt; &gt; " ' or `; null holds none
	 */
	public static boolean containsNotAllowedCharacters(String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Returns at the first forbidden character, so at most one pass is made over value.
			if (NOT_ALLOWED_CHARACTERS.indexOf(value.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}
}
