/*
 * Counts how many leading characters two strings share, through a static helper.
 */
package com.ibm.license.mgmt.util;

/**
 * Text helpers.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/**
	 * @return the number of leading characters the two strings share, compared exactly; 0 when
	 *         either is null. Example: "/opt/a/b" and "/opt/c" give 5.
	 */
	public static int getCommonPrefixSize(String first, String second) {
		if (first == null || second == null) {
			return 0;
		}
		// Bounded by the shorter string, so a prefix returns its own length; e.g. "ab" and "abc"
		// give 2.
		int max = Math.min(first.length(), second.length());
		int i = 0;
		while (i < max && first.charAt(i) == second.charAt(i)) {
			i++;
		}
		return i;
	}
}
