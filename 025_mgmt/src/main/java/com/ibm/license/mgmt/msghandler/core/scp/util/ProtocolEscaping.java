package com.ibm.license.mgmt.msghandler.core.scp.util;

/**
 * <p> The ProtocolEscaping class escapes text going over the wire and is meant to be used
 * internally by the protocol implementation. This class cannot be instantiated.
 * All methods are static.
 *
 */
public class ProtocolEscaping
{
/* escaped versions of the characters with special meaning in the protocol */
    static final String VERTICAL_BAR = "&vbar;";
    /**
     * A literal '&' must be escaped too; otherwise text such as "&lt;" would come back from decode
     * as "<".
     */
    static final String AMPERSAND = "&amp;";
    static final String OPEN_ANGLE = "&lt;";
    static final String CLOSE_ANGLE = "&gt;";
    static final String CARRIAGE_RETURN = "&cr;";
    static final String LINE_FEED = "&lf;";
    /**
     * These two markers stand for a whole field. decode recognises them only when they are the
     * entire input; inside longer text they throw.
     */
    static final String NULL_OBJ = "&nil;";
    static final String EMPTY_STRING = "&es;";
/* translation set characters were borrowed from HTML and SGML syntax
 * characters used in the application are:
 *
 *     | (0x7C) must be escaped to distinguish delimiters from data
 *     & (0x26) must be escaped, convention throughout SGML syntaxes
 *     < (0x3C) must be escaped since it starts a tag
 *     > (0x3E) is escaped for symmetry
 *     CR and LF are escaped since they end a line */
    private ProtocolEscaping(){};
    /**
     * <p> This method takes an Object, assumes it can be converted to a String and performs
     *     text escaping according to the rules:
     *
     *     <p><code> "|" --- &vbar;</code>
     *     <p><code> "&" --- &amp;</code>
     *     <p><code> "<" --- &lt;</code>
     *     <p><code> ">" --- &gt;</code>
     *     <p><code> "\r" --- &cr;</code>
     *     <p><code> "\n" --- &lf;</code>
     *     <p><code> "" --- &es;</code>
     *     <p><code> null --- &nil;</code>
     *
     * @param o the object to escape
     * @return escaped string (or &nil;)
     */
    public static final String encode(Object o)
    {
        // null and "" get distinct markers so decode can tell them apart, and neither encodes to
        // an empty field.
        if (o == null)
        {
            return NULL_OBJ;
        }
        String s = o.toString();
        if (s.length() == 0)
        {
            return EMPTY_STRING;
        }

        int len = s.length();
        // The length is only the starting capacity; each escape adds more characters.
        StringBuffer sb = new StringBuffer(len);
        char ch;
        for (int kk = 0; kk < len; ++kk)
        {
            ch = s.charAt(kk);
            switch(ch)
            {
                case '|' :
                    sb.append(VERTICAL_BAR);
                    break;
                case '&' :
                    sb.append(AMPERSAND);
                    break;
                case '<' :
                    sb.append(OPEN_ANGLE);
                    break;
                case '>' :
                    sb.append(CLOSE_ANGLE);
                    break;
                case '\r' :
                    sb.append(CARRIAGE_RETURN);
                    break;
                case '\n' :
                    sb.append(LINE_FEED);
                    break;
                default :
                    sb.append(ch);
            }
        }
        
        return sb.toString();
    }

    /**
     * <p> This is the inverse of the encode method. Characters that are not escaped are passed
     *     through unchanged; an unknown escape token results in an IllegalArgumentException.
     *
     * @param data the string to be decoded as previously escaped
     * @return decoded string (or null)
     */
    public static final String decode(String data)
    {
        // Both a null argument and the "&nil;" marker decode to null.
        if (data == null)
        {
            return null;
        }
        if (data.equals(NULL_OBJ))
        {
            return null;
        }
        if (data.equals(EMPTY_STRING))
        {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        int numChars = data.length();
        char ch;
        for (int i = 0; i < numChars; ++i)
        {
            ch = data.charAt(i);
            switch(ch)
            {
                case '&':
                    // Collects everything from '&' up to and including the next ';'. Example:
                    // "a&amp;b" decodes to "a&b".
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(ch);
                    ++i;
                    while ( (i < numChars) && ((ch = data.charAt(i)) != ';') )
                    {
                        sb2.append(ch);
                        ++i;
                    }
                    // If the input ends before a ';', the token has no ';', matches nothing, and
                    // throws.
                    if (ch == ';')
                    {
                        sb2.append(ch);
                    }
                    if (sb2.toString().equals(VERTICAL_BAR))
                    {
                        sb.append("|");
                    }
                    else if (sb2.toString().equals(AMPERSAND))
                    {
                        sb.append("&");
                    }
                    else if (sb2.toString().equals(OPEN_ANGLE))
                    {
                        sb.append("<");
                    }
                    else if (sb2.toString().equals(CLOSE_ANGLE))
                    {
                        sb.append(">");
                    }
                    else if (sb2.toString().equals(CARRIAGE_RETURN))
                    {
                        sb.append("\r");
                    }
                    else if (sb2.toString().equals(LINE_FEED))
                    {
                        sb.append("\n");
                    }
                    else
                    {
                        // "&nil;" and "&es;" also end up here when they appear inside a longer
                        // string.
                        throw new IllegalArgumentException("Malformed escaping - wrong token=("+sb2.toString()+")");
                    }
                    // i now points at the ';', and the loop increment moves past it.
                    break;

                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }
}
