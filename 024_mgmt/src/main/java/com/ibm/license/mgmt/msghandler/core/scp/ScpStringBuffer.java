/*
 * Wraps a StringBuffer to build one '|'-delimited protocol line, with appendSeparator adding the
 * '|' between fields. append(String) replaces any '|' with '!' so a value cannot split a field,
 * and turns null or empty strings into a single space so the field is kept. Each append returns
 * the underlying StringBuffer rather than this wrapper, so chained calls skip those replacements.
 */
package com.ibm.license.mgmt.msghandler.core.scp;

public class ScpStringBuffer {

	public static final String CONTENTSEPARATOR = "|";

	private static final String CONTENTSEPARATORREPLACED = "!";

	private StringBuffer sb;

	public ScpStringBuffer() {
		sb = new StringBuffer();
	}

	public ScpStringBuffer(String str) {
		sb = new StringBuffer(str);
	}

	public ScpStringBuffer(int i) {
		sb = new StringBuffer(i);
	}

	public StringBuffer append(byte b) {
		return sb.append(b);
	}

	public StringBuffer append(char c) {
		return sb.append(c);
	}

	public StringBuffer append(double d) {
		return sb.append(d);
	}

	public StringBuffer append(float f) {
		return sb.append(f);
	}

	public StringBuffer append(int i) {
		return sb.append(i);
	}

	public StringBuffer append(long l) {
		return sb.append(l);
	}

	/**
	 * A null object appends nothing, and a non-null object's toString is appended without the '|'
	 * replacement done by append(String).
	 */
	public StringBuffer append(Object obj) {
		if (obj != null)
			return sb.append(obj.toString());
		else
			// Do not want to return null in any case...
			return sb.append("");
	}

	/**
	 * Example: "a|b" is stored as "a!b", and both null and "" are stored as " ".
	 */
	public StringBuffer append(String str) {
		if (str != null && str.length() != 0) {
			return sb.append(str.replace(CONTENTSEPARATOR.charAt(0),
					CONTENTSEPARATORREPLACED.charAt(0)));
		}
		// Do not want to store "" or null
		else
			return sb.append(" ");
	}

	public StringBuffer appendSeparator() {
		return sb.append(CONTENTSEPARATOR);
	}

	public StringBuffer append(short s) {
		return sb.append(s);
	}

	public StringBuffer append(boolean b) {
		return sb.append(b);
	}

	public void setLength(int i) {
		sb.setLength(i);
	}

	public String toString() {
		return sb.toString();
	}

}
