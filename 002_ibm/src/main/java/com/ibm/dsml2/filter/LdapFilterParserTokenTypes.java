/*
 * Fixed token type numbers shared by LdapFilterLexer and the filter parser. The lexer emits LPAREN
 * through ASSIGN, plus Token.EOF_TYPE at the end of input. Changing a value breaks the match with
 * the parser's token tables.
 */
package com.ibm.dsml2.filter;

/**
 * Token types of the LDAP filter parser and tree walker; each value is the index of its name in
 * their _tokenNames.
 */
public interface LdapFilterParserTokenTypes {
    int EOF = 1;
    int NULL_TREE_LOOKAHEAD = 3;
    int COMMA = 4;
    int SUB = 5;
    int PRESENT = 6;
    int LPAREN = 7;
    int RPAREN = 8;
    int AMP = 9;
    int PIPE = 10;
    int EXCLAIM = 11;
    int ATTR = 12;
    int EQ = 13;
    int APPROX = 14;
    int LTE = 15;
    int GTE = 16;
    int VALUE = 17;
    int STAR = 18;
    int DN = 19;
    int COLON = 20;
    int ASSIGN = 21;
    int WS = 22;
    int LETTER = 23;
    int DIGIT = 24;
    int HEXDIGIT = 25;
    int ESCAPE = 26;
}
