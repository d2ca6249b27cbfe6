package com.ibm.license.mgmt.msghandler.core.scp.util;

/**
 * Reversible escaping for protocol fields. decode(encode(x)) gives back x for any string and for
 * null.
 */
public class ProtocolEscaping {

	private ProtocolEscaping() {
	}

	final static String VERTICAL_BAR = "&vbar;";

	final static String AMPERSAND = "&amp;";

	final static String OPEN_ANGLE = "&lt;";

	final static String CLOSE_ANGLE = "&gt;";

	final static String CARRIAGE_RETURN = "&cr;";

	final static String LINE_FEED = "&lf;";

	final static String NULL_OBJ = "&nil;";

	final static String EMPTY_STRING = "&es;";

	/**
	 * Performs protocol escaping.
	 * 
	 * @param obj
	 *            The object whose string representation is to be encoded.
	 *            Objects are encoded in the protocol in the following order:
	 *            <strong>NULL_OBJ <i>then</i> EMPTY_STRING <i>then</i>
	 *            everything else</strong>. The "null" object is distinct from
	 *            the result of "". To represent "null objects" a special
	 *            encoding format is necessary. In the same fashion, there must
	 *            be a format for empty strings (versus the actual string
	 *            content). These formats prevent any parsing ambiguities
	 *            between "null", the empty string, and a string whose
	 *            characters are the actual content (not the protocol escaping).
	 *            Converted (within the content) are the following:
	 *            <ul>
	 *            <li>Every vertical line character is converted to &amp;vbar;</li>
	 *            <li>Every left angle bracket is converted to &amp;lt;</li>
	 *            <li>Every right angle bracket is converted to &amp;gt;</li>
	 *            <li>Every hard return is converted to &amp;cr;</li>
	 *            <li>Every line feed is converted to &amp;lf;</li>
	 *            <li>Every ampersand is converted to &amp;amp;</li>
	 *            </ul>
	 *            All other characters are copied unchanged.
	 * @return The encoded string. If the input argument was
	 *         <code>null</code> then this returns
	 *         <code>ProtocolEscaping.NULL_OBJ</code>. If the object is not
	 *         <code>null</code>, then its <code>toString</code> is encoded.
	 *         If its length is 0 then <code>ProtocolEscaping.EMPTY_STRING</code>
	 *         is returned.
	 */
	public final static String encode(Object obj) {

		// Null and empty are checked before escaping, so their markers cannot collide with
		// content: a literal "&nil;" encodes to "&amp;nil;".
		if (obj == null) {
			return NULL_OBJ;
		}

		String str = obj.toString();
		if (str.length() == 0) {
			return EMPTY_STRING;
		}

		final int inputStringLength = str.length();

		// The initial capacity is the input length. The buffer grows when escapes lengthen the
		// text, e.g. "a|b" becomes "a&vbar;b".
		final StringBuffer sb = new StringBuffer(inputStringLength);

		for (int i = 0; i < inputStringLength; i++) {
			final char ch = str.charAt(i);
			switch (ch) {
			case '|':
				sb.append(VERTICAL_BAR);
				continue;
			// '&' must be escaped too, otherwise literal text such as "&lt;" would decode to '<'.
			case '&':
				sb.append(AMPERSAND);
				continue;
			case '<':
				sb.append(OPEN_ANGLE);
				continue;
			case '>':
				sb.append(CLOSE_ANGLE);
				continue;
			case '\r':
				sb.append(CARRIAGE_RETURN);
				continue;
			case '\n':
				sb.append(LINE_FEED);
				continue;

			default:
				sb.append(ch);
			}
		}

		return sb.toString();
	}

	/**
	 * Reverses the protocol escaping as performed by encode.
	 * 
	 * @param inputString
	 *            -- the encoded string that is to be decoded.
	 * @return The decoded string.
	 */
	public final static String decode(String inputString) {

		if (inputString == null) {
			return null;
		}

		// A field maps to null or "" only when it equals a marker exactly. "&nil;" or "&es;"
		// inside longer text counts as an unknown escape and throws.
		if (inputString.equals(NULL_OBJ)) {
			return null;
		} else if (inputString.equals(EMPTY_STRING)) {
			return "";
		}

		StringBuffer decodeBuffer = new StringBuffer();
		int inputStringLength = inputString.length();
		char ch;
		for (int i = 0; i < inputStringLength; i++) {
			ch = inputString.charAt(i);
			switch (ch) {
			case '&':
				StringBuffer word = new StringBuffer();
				word.append(ch);
				// Reads up to and including ';' and leaves i on the ';', so the outer increment
				// moves past it. If the input ends first, the token lacks ';' and matches nothing,
				// so IllegalArgumentException is thrown.
				for (++i; i < inputStringLength
						&& (ch = inputString.charAt(i)) != ';'; ++i)
					word.append(ch);
				if (ch == ';')
					word.append(ch);
				if (word.toString().equals(VERTICAL_BAR)) {
					decodeBuffer.append('|');
				} else if (word.toString().equals(AMPERSAND)) {
					decodeBuffer.append('&');
				} else if (word.toString().equals(OPEN_ANGLE)) {
					decodeBuffer
							.append('<');
				} else if (word.toString().equals(CLOSE_ANGLE)) {
					decodeBuffer
							.append('>');
				} else if (word.toString().equals(CARRIAGE_RETURN)) {
					decodeBuffer.append('\r');
				} else if (word.toString().equals(LINE_FEED)) {
					decodeBuffer.append('\n');
				} else
					throw new IllegalArgumentException(
							"Malformed escaping - wrong token=("
									+ word.toString() + ")");
				break;
			default:
				decodeBuffer.append(ch);
			}
		}
		String decodeString = decodeBuffer.toString();

		return decodeString;
	}

} // end class ProtocolEscaping
