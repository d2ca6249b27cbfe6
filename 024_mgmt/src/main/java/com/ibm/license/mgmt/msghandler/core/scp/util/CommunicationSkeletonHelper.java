package com.ibm.license.mgmt.msghandler.core.scp.util;

import com.ibm.license.mgmt.msghandler.core.scp.ScpStringBuffer;

import java.util.Iterator;

public class CommunicationSkeletonHelper {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	public final static byte NEWLINEFIRSTCHAR = '\r';

	public final static byte NEWLINESECONDCHAR = '\n';

	public final static String CONTENTSUBSEPARATOR = " ";

	public final static String STARTTAG = "<";

	public final static String ENDTTAG = ">";

	public final static String ENDTABLEPREFIX = "/";

	/*
	 * Translate special characters in a message according to protocol
	 */
	public static String encode(Object obj) {
		return ProtocolEscaping.encode(obj);
	}

	/*
	 * Translate back the special characters in a message according to protocol
	 */
	public static String decode(String enc, String newLine) {
		return ProtocolEscaping.decode(enc);
	}

	/*
	 * Returns the encoded version of the line
	 */
	public static String putLine(String str) {

		return encode(str);
	}

	/**
	 * Only the joined text is encoded, so '=' is kept while a '|' in the value becomes "&vbar;". A
	 * null value is written as the text "null" by string concatenation.
	 */
	public static String putKeyValueLine(String key, String value) {

		return putLine(key + "=" + value);
	}

	
	public static String putKeyValueLine(String key, long value) {
		return putKeyValueLine(key, Long.toString(value));
	}
	
	/**
	 * 
	 * @param complexLine -
	 *            Iterator containing items to be added to a single line of
	 *            protocol communication. The items are assumed to be strings.
	 *            Null components are written with the protocol's null
	 *            encoding.
	 * @return String containing all the items written in one line in protocol
	 *         communication
	 */
	static public String putComplexLine(Iterator<Object> complexLine) {
		// LineAssembler.putComplexLine reads the first item unconditionally, so an empty iterator
		// is handled here and yields a single space.
		if (!complexLine.hasNext()) {
			return CommunicationSkeletonHelper.putLine(" ");
		}
		final ScpStringBuffer sb = LineAssembler.putComplexLine(complexLine);
		return sb.toString();
	}

	/**
	 * 
	 * @param complexLine -
	 *            Iterator containing items to be added to a single line of
	 *            protocol communication. The items are assumed to be strings.
	 *            Null components are written with the protocol's null
	 *            encoding.
	 * @return String containing all the items written in one line in protocol
	 *         communication, followed by a final separator
	 */
	static public String putComplexLineWithFinalSeparator(
			Iterator<Object> complexLine) {
		// Items "a" and "b" give "a|b|". An empty iterator yields " " with no separator.
		if (!complexLine.hasNext()) {
			return CommunicationSkeletonHelper.putLine(" ");
		}
		final ScpStringBuffer sb = LineAssembler.putComplexLine(complexLine);
		sb.appendSeparator();
		return sb.toString();
	}

	/**
	 * The table name is written unescaped, e.g. "T" gives "<T>". The buffer is sized exactly to
	 * the result.
	 */
	public static String openTable(String tableName) {
		StringBuffer sb = new StringBuffer(STARTTAG.length()
				+ tableName.length() + ENDTTAG.length());
		sb.append(STARTTAG);
		sb.append(tableName);
		sb.append(ENDTTAG);
		return sb.toString();

	}

	/**
	 * "T" gives "</T>".
	 */
	public static String closeTable(String tableName) {
		StringBuffer sb = new StringBuffer(tableName.length()
				+ STARTTAG.length() + ENDTABLEPREFIX.length() + ENDTTAG
				.length());
		sb.append(STARTTAG);
		sb.append(ENDTABLEPREFIX);
		sb.append(tableName);
		sb.append(ENDTTAG);
		return sb.toString();
	}

}
