package com.ibm.license.mgmt.datacollector.util;

public class TextTools {

	/**
	 * Compare two texts. Whitespace characters are ignored.
	 * 
	 * @param textA
	 *            Text to compare.
	 * @param textB
	 *            Text to compare to.
	 * @return True if text are equal (after removing whitespace and differences in upper/lower case); otherwise false.
	 */
	public static boolean areTextsEqual(String textA, String textB) {
		// Null and whitespace-only text both normalize to "", so they compare equal; e.g. "Foo
		// Bar" equals "foobar".
		return normalizeText(textA).equals(normalizeText(textB));
	}

	/**
	 * Check whether text is empty (contains only whitespace). Whitespace characters are ignored. Null is also
	 * considered empty.
	 * 
	 * @param text
	 *            Text to check.
	 * @return True if text is empty (contains only whitespace) or null; otherwise false.
	 */
	public static boolean isEmpty(String text) {
		// \s matches only ASCII whitespace, so a character such as a non-breaking space makes the
		// text non-empty.
		return (text == null) || text.replaceAll("\\s", "").isEmpty();
	}

	/**
	 * Remove whitespace characters and convert to lower case.
	 * 
	 * @param textToNormalize
	 *            Text that should be normalized.
	 * @return Normalized text: without whitespace characters and converted to lower case. Empty string if Text is
	 *         <code>null</code>.
	 */
	static String normalizeText(String textToNormalize) {
		if (textToNormalize == null) {
			return "";
		}
		String result = textToNormalize.replaceAll("\\s", "").toLowerCase();
		return result;
	}

	/**
	 * Removes whitespace characters and dashes ("-") and converts to upper case.
	 * 
	 * @param uuidToNormalize
	 *            UUID that should be normalized.
	 * @return Normalized UUID: without whitespace characters and dashes and converted to upper case. Empty string if
	 *         UUID is <code>null</code>.
	 */
	public static String normalizeUUID(String uuidToNormalize) {
		if (uuidToNormalize == null) {
			return "";
		}
		// Example: "ab-cd 12" becomes "ABCD12". Dashes are removed wherever they appear, not only
		// at UUID separator positions.
		String result = uuidToNormalize.replaceAll("\\s", "").replaceAll("\\-", "").toUpperCase();
		return result;
	}

}
