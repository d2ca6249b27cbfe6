package com.ibm.license.mgmt.hwinfo.business.impl.guid;

/**
 * <pre>
 * Class GuidCommonCalculator.
 * </pre>
 */
public class GuidCommonCalculator {
    // Copyright Header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // Namespace guid
    protected static final byte NAMESPACE_GUID[] = { 
        (byte)0x11, (byte)0x35, (byte)0xE7, (byte)0xF1, (byte)0x51, (byte)0x7B, (byte)0x3A, (byte)0x73, 
        (byte)0x86, (byte)0xFB, (byte)0x97, (byte)0xD7, (byte)0xA6, (byte)0xF3, (byte)0x1B, (byte)0x02 
    };

    /**
     * <pre>
     * Transforms a character to a percent hex string.
     * </pre>
     * @param ch the character to transform.
     * @return the transformed string.
     */    
    protected static String transformChar(char ch){
        // Only called with values up to 255, so two hex digits suffice; for example '=' (0x3D)
        // gives "%3D".
        StringBuffer sb = new StringBuffer(3);
        int val = (int)ch;
        sb.append("%");
        sb.append("0123456789ABCDEF".charAt((val & 240) >>> 4));
        sb.append("0123456789ABCDEF".charAt(val & 15));
        return sb.toString();
    } // End transformChar(char ch)

    /**
     * <pre>
     * Transforms a string for LDAP and URI standards.
     * </pre>
     * @param input the string to transform.
     * @return the transformed string.
     */    
    protected static String transform(String input) {
        StringBuffer output = new StringBuffer();
        int pos = 0;
        // Empty input gives "" since both loops are skipped; null input throws
        // NullPointerException.
        int last = input.length() - 1;

        // LDAP escape rules, leading/trailing space rule
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
            // LDAP escape rules
            case '"':
            case '+':
            case ',':
            case ';':
            case '<':
            case '>':
            case '\\':
                output.append("\\" + c);
                break;

                // LDAP leading/trailing space rule
            case ' ':
                // Only the first and last character get escaped; a lone " " is both and gives "\
                // ".
                if ((pos == 0) || (pos == last))
                    output.append("\\ ");
                else
                    output.append(" ");
                break;

                // LDAP leading hash rule
            case '#':
                if (pos == 0)
                    output.append("\\#");
                else
                    output.append("#");
                break;

            default:
                output.append(c);
                break;
            } // End switch (c)

            pos++;
        } // End for (int i = 0; i < input.length(); i++)

        // URI escapes
        String ldapTransform = output.toString();
        // The URI pass runs after the LDAP pass so the added backslashes are percent-escaped too:
        // "a+b" becomes "a\+b" and then "a%5C+b".
        output = new StringBuffer();

        // URI escape rules
        for (int i = 0; i < ldapTransform.length(); i++) {
            char c = ldapTransform.charAt(i);
            switch (c) {
                // unwise
            case '{':
            case '}':
            case '|':
            case '\\':
            case '^':
            case '[':
            case ']':
            case '`':
            case '~':
                output.append(transformChar(c));
                break;

                // other characters needing escape
            case ';':
            case '/':
            case '?':
            case ':':
            case '@':
            case '=':
            case '&':
                output.append(transformChar(c));
                break;

                // We also escape the escape character
            case '%':

                // URI delimiters
            case '<':
            case '>':
            case '"':

                // URI unwise
            case '#':
            case ' ':
                output.append(transformChar(c));
                break;

            default:
                // Unicode control chars/extended char set, unwise
                int ic = (int) c;
                // Control characters and the 127-255 range are escaped; characters above 255 pass
                // through unchanged.
                if (((0 <= ic) && (ic <= 31)) || ((127 <= ic) && (ic <= 255)))
                    output.append(transformChar(c));
                else
                    output.append(c);
                break;
            }
        } // End for (int i = 0; i < ldapTransform.length(); i++)

        String uriTransform = output.toString();
        return uriTransform;
    } // End transform(String input)

} // End Class GuidCommonCalculator
