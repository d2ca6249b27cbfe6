package com.ibm.license.mgmt.msghandler.web.scp.util;

/**
 * escaping/unescaping for the protocol.
 *
 * <br>Simple replacement scheme for special characters:</br>
 *<br>- the vertical bar '|' to "&amp;vbar;"</br>
 * <br>- the ampersand '&' to "&amp;amp;"</br>
 * <br>- the left angle bracket '&lt;' to "&amp;lt;"</br>
 * <br>- the right angle bracket '&gt;' to "&amp;gt;"</br>
 * <br>- the carriage return '\r' to "&amp;cr;"</br>
 * <br>- the line feed '\n' to "&amp;lf;"</br>
 * <br>null is handled as the string "&amp;nil;"</br>
 * <br>The empty string is handled as the string "&amp;es;"</br>
 * <p>Characters that do not need escaping are passed through.</p>
 * <p>Sequences such as "&amp;vbar;" in the string being escaped are not
 *    treated specially: "&amp;vbar;" is escaped as "&amp;amp;vbar;" and
 *    decoded back to "&amp;vbar;".</p>
 *
 * <p>This form of escaping is used with protocol version 1.2 and higher.</p>
 *
 */
public class ProtocolEscaping {

    /** token for '|'. */
    static final String VERTICAL_BAR    = "&vbar;";
    /** token for '&'. */
    static final String AMPERSAND       = "&amp;";
    /** token for '<'. */
    static final String OPEN_ANGLE      = "&lt;";
    /** token for '>'. */
    static final String CLOSE_ANGLE     = "&gt;";
    /** token for '\r'. */
    static final String CARRIAGE_RETURN = "&cr;";
    /** token for '\n'. */
    static final String LINE_FEED       = "&lf;";
    /** token for null. */
    static final String NULL_OBJ        = "&nil;";
    /** token empty string. */
    static final String EMPTY_STRING    = "&es;";

    /**
     * constructor - hidden to prevent construction of an object. 
     */
    private ProtocolEscaping() {
    	// empty
    }

    /**
	 * encodes the object. Null is encoded as "&amp;nil;" and the empty string
	 * is encoded as "&amp;es;". Simple access.
	 * 
	 * @param pToEscape
	 *            string to escape (take the string value if not null)
     * @return escaped string (never null).
     * @see #decode(String) for reverse operation.
     */
 	public static final String encode(final Object pToEscape) {
        
 		// deal with null
 		if (pToEscape == null) {
 			// The null token lets the receiver tell null apart from the empty string.
 			return NULL_OBJ;
 		}
        
        // String
        final String str = pToEscape.toString();

		// deal with empty string
        if (str.length() == 0) {
        	// An empty field needs its own token because LineAssembler.getComplexLine drops empty
        	// tokens between separators.
        	return EMPTY_STRING;
        }

        final int     len        = str.length();
        final StringBuffer buff = new StringBuffer(len);
        char c;

        /*
         * escape all characters that need it.
          */
        for (int i = 0; i < len; i++) {
            c = str.charAt(i);
            switch (c) {
            case '|':
                // '|' separates fields, so it must never appear raw inside a field.
                buff.append(VERTICAL_BAR);
                break;
            case '&':
                // '&' starts every token, so a literal '&' must be escaped too for decode to read
                // it back.
                buff.append(AMPERSAND);
                break;
            case '<':
                buff.append(OPEN_ANGLE);
                break;
            case '>':
                buff.append(CLOSE_ANGLE);
                break;
            case '\r':
                // CR and LF are escaped so that a value cannot end the line early.
                buff.append(CARRIAGE_RETURN);
                break;
            case '\n':
                buff.append(LINE_FEED);
                break;
            default:
                buff.append(c);
                break;
            }
        }
        return buff.toString();
    }

    /**
	 * Handles a string in escaped form, passing all characters with no problem.
	 * 
	 * <br>"&amp;nil;" translates to null (a return value of null)</br>
	 * <br>"&amp;es;" is the encoding for the empty string ("")</br>
	 * <br>Sequences of '&' and ';' are interpreted, comparing with the list
	 * in this class. Anything else is an error and an
	 * <code>IllegalArgumentException</code> (unchecked exception)is thrown.</br>
	 * <br>After interpretation all escape sequences -- except "&amp;nil;" and
	 * "&amp;es;" -- are translated to the appropriate character,</br>
     * 
     * @param pToUnescape string to unescape
     * @return unescaped string
     * @see #encode(Object) for reverse operation.
     */
    public static final String decode(final String pToUnescape) {

        // A Java null passes through unchanged; on the wire, null is the "&nil;" token.
        if (pToUnescape == null) {
            return null;
        }
    	// check for null and empty string
    	if (pToUnescape.equals(NULL_OBJ)) {
    		// Only a whole field equal to "&nil;" or "&es;" is matched; inside a longer string
    		// these tokens fall through to the exception below.
    		return null;
    	}
    	if (pToUnescape.equals(EMPTY_STRING)) {
    		return "";
    	}
        // String buffer for output
        final StringBuffer buff = new StringBuffer();

        final int len = pToUnescape.length();
        char c;

        for (int i = 0; i < len; i++) {
            c = pToUnescape.charAt(i);
            switch (c) {
            case '&':
                final StringBuffer tok = new StringBuffer();
                tok.append(c);
                // Collects from '&' up to the next ';'. For example, "a&lt;b" yields the token
                // "&lt;" and the output "a<b".
                i++;
                while (i < len && (c = pToUnescape.charAt(i)) != ';') {
                	tok.append(c);
                    i++;
                }
                // Without a closing ';' the token runs to the end of the string, matches nothing
                // and throws.
                if (c == ';') {
                    tok.append(c);
                }
                if (tok.toString().equals(VERTICAL_BAR)) {
                    buff.append("|");
                } else if (tok.toString().equals(AMPERSAND)) {
                    buff.append("&");
                } else if (tok.toString().equals(OPEN_ANGLE)) {
                    buff.append("<");
                } else if (tok.toString().equals(CLOSE_ANGLE)) {
                    buff.append(">");
                } else if (tok.toString().equals(CARRIAGE_RETURN)) {
                    buff.append("\r");
                } else if (tok.toString().equals(LINE_FEED)) {
                    buff.append("\n");
                } else {
                    // An unknown token aborts the whole decode; no partial result is returned.
                    throw new IllegalArgumentException("Malformed escaping"
                            + " - wrong token=(" + tok.toString() + ")");
                }
                // The loop's i++ then moves past the ';'.
                break;
            default:
                buff.append(c);
                break;
            }
        }
        return buff.toString();
    }
}
