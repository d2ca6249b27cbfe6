/*
 * A TokenStream that the parser pulls from one token at a time, scanning forward from pos. It has
 * two modes selected by inValue. In name mode it skips blanks and reads punctuation, operators and
 * attribute names. After any operator it enters value mode, which only ')' ends. In value mode '='
 * and '(' are ordinary value text, so "(cn=a=b)" yields ATTR cn, EQ, VALUE "a=b", RPAREN.
 */
package com.ibm.dsml2.filter;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Splits an LDAP filter string (RFC 2254) into the tokens LdapFilterParser reads: parentheses,
 * the operators &amp; | ! = ~= &lt;= &gt;= := and *, attribute names (ATTR), ":dn" (DN), ":" (COLON)
 * and values (VALUE). After an operator the text up to ')' or '*' is a value, with \XX escapes
 * decoded (as UTF-8); elsewhere blanks are skipped.
 */
public class LdapFilterLexer implements TokenStream, LdapFilterParserTokenTypes {

    private final String text;
    /**
     * Index of the next unread character; it only ever moves forward.
     */
    private int pos = 0;
    /** True after an operator, until the closing parenthesis. */
    private boolean inValue = false;

    public LdapFilterLexer(String filter) {
        this.text = filter;
    }

    public Token nextToken() throws TokenStreamException {
        if (inValue) {
            // Blanks are not skipped in value mode, so "(cn= a b)" yields the VALUE " a b".
            return valueToken();
        }
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            // Once the text is used up, every further call returns another EOF token.
            return new CommonToken(Token.EOF_TYPE, "");
        }
        char c = text.charAt(pos);
        switch (c) {
        case '(':
            pos++;
            return new CommonToken(LPAREN, "(");
        case ')':
            pos++;
            return new CommonToken(RPAREN, ")");
        case '&':
            pos++;
            return new CommonToken(AMP, "&");
        case '|':
            pos++;
            return new CommonToken(PIPE, "|");
        case '!':
            pos++;
            return new CommonToken(EXCLAIM, "!");
        case '=':
            pos++;
            inValue = true;
            return new CommonToken(EQ, "=");
        case '~':
        case '<':
        case '>':
            // '~', '<' and '>' are only valid as the first half of a two-character operator; "<x"
            // throws.
            if (pos + 1 < text.length() && text.charAt(pos + 1) == '=') {
                pos += 2;
                inValue = true;
                return new CommonToken(c == '~' ? APPROX : c == '<' ? LTE : GTE, c + "=");
            }
            throw new TokenStreamException("Expected '=' after '" + c + "' at " + pos + " in " + text);
        case ':':
            if (pos + 1 < text.length() && text.charAt(pos + 1) == '=') {
                pos += 2;
                inValue = true;
                return new CommonToken(ASSIGN, ":=");
            }
            // ":dn" matches in any case, but only when no name character follows. "cn:dn:=x" gives
            // ATTR, DN, ASSIGN, VALUE, while ":dnx" gives COLON then ATTR "dnx".
            if (text.regionMatches(true, pos, ":dn", 0, 3)
                && (pos + 3 == text.length() || !isNameChar(text.charAt(pos + 3)))) {
                pos += 3;
                return new CommonToken(DN, "dn");
            }
            pos++;
            return new CommonToken(COLON, ":");
        default:
            if (isNameChar(c)) {
                int start = pos;
                while (pos < text.length() && isNameChar(text.charAt(pos))) {
                    pos++;
                }
                return new CommonToken(ATTR, text.substring(start, pos));
            }
            throw new TokenStreamException("Unexpected character '" + c + "' at " + pos + " in " + text);
        }
    }

    private Token valueToken() throws TokenStreamException {
        if (pos >= text.length()) {
            return new CommonToken(Token.EOF_TYPE, "");
        }
        char c = text.charAt(pos);
        if (c == ')') {
            // A closing parenthesis is the only thing that leaves value mode.
            inValue = false;
            pos++;
            return new CommonToken(RPAREN, ")");
        }
        // Value mode stays on after '*', so "(cn=a*b)" gives VALUE a, STAR, VALUE b, RPAREN, and
        // "(cn=*)" gives STAR, RPAREN.
        if (c == '*') {
            pos++;
            return new CommonToken(STAR, "*");
        }
        // Bytes are collected first so that escapes such as "\c3\a9", which form one multi-byte
        // UTF-8 character, decode together at the end.
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        try {
            while (pos < text.length() && text.charAt(pos) != ')' && text.charAt(pos) != '*') {
                c = text.charAt(pos);
                if (c == '\\') {
                    // An escape needs two characters after the backslash, so a backslash among the
                    // last two characters fails.
                    if (pos + 2 >= text.length()) {
                        throw new TokenStreamException("Incomplete escape at " + pos + " in " + text);
                    }
                    // "\2a" writes the single byte 0x2a; non-hex digits raise
                    // NumberFormatException, which is reported below as an invalid escape.
                    value.write(Integer.parseInt(text.substring(pos + 1, pos + 3), 16));
                    pos += 3;
                } else {
                    value.write(String.valueOf(c).getBytes("UTF-8"));
                    pos++;
                }
            }
            return new CommonToken(VALUE, value.toString("UTF-8"));
        } catch (NumberFormatException e) {
            throw new TokenStreamException("Invalid escape at " + pos + " in " + text);
        } catch (UnsupportedEncodingException e) {
            throw new TokenStreamException(e.getMessage());
        } catch (java.io.IOException e) {
            throw new TokenStreamException(e.getMessage());
        }
    }

    /** Letters, digits, '-', '.', ';' (options such as ;binary) and '_'. */
    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == ';' || c == '_';
    }
}
