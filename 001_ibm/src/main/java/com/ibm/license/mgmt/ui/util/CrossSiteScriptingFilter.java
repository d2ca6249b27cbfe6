/*
 * One static helper replaces each of five HTML-special characters with its entity and copies every
 * other character unchanged.
 */
package com.ibm.license.mgmt.ui.util;

/**
 * Protects pages against cross site scripting: request values that are written into a page are
 * HTML-encoded first, so they show as text and never run as markup or script.
 */
public class CrossSiteScriptingFilter {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * @return the value with &amp;, &lt;, &gt;, &quot; and ' encoded as character entities; null
	 *         stays null
	 */
	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		// Sized to the input, which fits the case where nothing needs encoding; the builder grows
		// as entities add characters, so "a<b" becomes "a&lt;b", going from 3 to 6 characters.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			// '&' is handled in the same single pass, so an entity produced here is never encoded
			// twice.
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
