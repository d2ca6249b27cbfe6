/*
 * Converts search filters between their object tree and the parenthesized LDAP string form.
 * genFilterFromString trims and wraps the text, then parse walks it by recursive descent with a
 * one-element int array as a shared cursor. parse descends into And, Or and Not groups and hands
 * each leaf item to parseItem, which picks the filter kind from the operator and decodes values
 * with unescape. Printing runs the other way: append walks the tree, picks the operator by
 * subclass and writes values through escape, producing the \XX form that unescape reads.
 */
package com.ibm.daml.model;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import javax.naming.directory.InvalidSearchFilterException;

/**
 * A search filter of a DAML request (the Filter element). A plain Filter is empty and matches
 * every entry; the subclasses are the LDAP filter kinds. genFilterFromString and
 * genStringFromFilter convert between filters and the LDAP string form (RFC 2254), for example
 * "(&(objectclass=USER)(cn=a*))".
 */
public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;

    public Filter() {
    }

    /**
     * Parses an LDAP filter string. The outer parentheses may be left out for a single item, as in
     * "cn=abc".
     */
    public static Filter genFilterFromString(String filter) throws InvalidSearchFilterException {
        if (filter == null) {
            throw new InvalidSearchFilterException("null filter");
        }
        // Whitespace is trimmed only at the two ends; none is skipped between components, so
        // "(&(a=b) (c=d))" fails at the space.
        String text = filter.trim();
        if (!text.startsWith("(")) {
            text = "(" + text + ")";
        }
        // The cursor is an array so the recursive calls to parse all advance one shared position.
        int[] pos = new int[] { 0 };
        Filter result = parse(text, pos);
        // parse stops after the first complete filter, so leftover text such as the second item of
        // "(a=b)(c=d)" is rejected here rather than ignored.
        if (pos[0] != text.length()) {
            throw new InvalidSearchFilterException("Unexpected text after position " + pos[0] + " in filter " + filter);
        }
        return result;
    }

    /**
     * The LDAP string form of a filter; an empty Filter gives "".
     */
    public static String genStringFromFilter(Filter filter) {
        // A null filter also gives "", since append returns at once on null.
        StringBuffer buff = new StringBuffer();
        append(buff, filter);
        return buff.toString();
    }

    private static void append(StringBuffer buff, Filter filter) {
        if (filter == null) {
            return;
        }
        // Components are written back to back inside one pair of parentheses; for example, an And
        // of two equality items gives "(&(a=1)(b=2))". Any aggregate that is neither And nor Or is
        // written with '!'.
        if (filter instanceof AggregateFilter) {
            buff.append('(').append(filter instanceof AndFilter ? '&' : filter instanceof OrFilter ? '|' : '!');
            for (Filter f : ((AggregateFilter) filter).getFilter()) {
                append(buff, f);
            }
            buff.append(')');
        } else if (filter instanceof EqualityMatch) {
            EqualityMatch f = (EqualityMatch) filter;
            item(buff, f.getAttributeName(), "=", f.getAssertionValue());
        } else if (filter instanceof GreaterOrEqual) {
            GreaterOrEqual f = (GreaterOrEqual) filter;
            item(buff, f.getAttributeName(), ">=", f.getAssertionValue());
        } else if (filter instanceof LessOrEqual) {
            LessOrEqual f = (LessOrEqual) filter;
            item(buff, f.getAttributeName(), "<=", f.getAssertionValue());
        } else if (filter instanceof ApproximateMatch) {
            ApproximateMatch f = (ApproximateMatch) filter;
            item(buff, f.getAttributeName(), "~=", f.getAssertionValue());
        } else if (filter instanceof Present) {
            buff.append('(').append(((Present) filter).getAttributeName()).append("=*)");
        } else if (filter instanceof SubString) {
            // Each SubStringFilter becomes its own item. Pieces are written in stored order, with
            // a '*' before every piece except an initial one and a trailing '*' unless the last
            // piece was final. INITIAL "a" with FINAL "z" gives "(cn=a*z)", INITIAL "a" alone
            // gives "(cn=a*)" and ANY "b" alone gives "(cn=*b*)".
            for (SubStringFilter sf : ((SubString) filter).getSubStringFilter()) {
                buff.append('(').append(sf.getAttributeName()).append('=');
                boolean initial = false;
                boolean last = false;
                // The type list is read in step with the value list, one type per value.
                Iterator<String> types = sf.getSubStringFilterType().iterator();
                for (String value : sf.getInitialAnyFinal()) {
                    String type = types.next();
                    if (SubStringFilter.INITIAL.equals(type)) {
                        initial = true;
                    } else {
                        buff.append('*');
                    }
                    last = SubStringFilter.FINAL.equals(type);
                    buff.append(escape(value));
                }
                // With no pieces at all, this star and the trailing one below give "(cn=**)",
                // which parseItem reads back as a substring filter with no pieces.
                if (!initial && sf.getInitialAnyFinal().isEmpty()) {
                    buff.append('*');
                }
                if (!last) {
                    buff.append('*');
                }
                buff.append(')');
            }
        } else if (filter instanceof ExtensibleMatch) {
            // Written as the type, then ":dn" when set, then ":" and the rule, then ":=" and the
            // value, as in "(cn:dn:r1:=x)"; with no type the item starts with the colon.
            ExtensibleMatch f = (ExtensibleMatch) filter;
            buff.append('(');
            if (f.getType() != null) {
                buff.append(f.getType());
            }
            if (f.isDnAttributes()) {
                buff.append(":dn");
            }
            if (f.getMatchingRule() != null) {
                buff.append(':').append(f.getMatchingRule());
            }
            buff.append(":=").append(escape(f.getMatchValue())).append(')');
        }
    }

    private static void item(StringBuffer buff, String name, String op, String value) {
        buff.append('(').append(name).append(op).append(escape(value)).append(')');
    }

    /**
     * Replaces the characters that carry meaning in filter syntax, and NUL, with a backslash and
     * two lower-case hex digits, so "a*(b)" becomes "a\2a\28b\29".
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '*': buff.append("\\2a"); break;
            case '(': buff.append("\\28"); break;
            case ')': buff.append("\\29"); break;
            case '\\': buff.append("\\5c"); break;
            case 0: buff.append("\\00"); break;
            default: buff.append(c);
            }
        }
        return buff.toString();
    }

    /**
     * Reads one parenthesized filter starting at pos[0] and leaves pos[0] just past its closing
     * parenthesis.
     */
    private static Filter parse(String text, int[] pos) throws InvalidSearchFilterException {
        expect(text, pos, '(');
        if (pos[0] >= text.length()) {
            throw invalid(text, pos);
        }
        char c = text.charAt(pos[0]);
        Filter result;
        if (c == '&' || c == '|' || c == '!') {
            pos[0]++;
            AggregateFilter aggr = (c == '&') ? new AndFilter() : (c == '|') ? new OrFilter() : (AggregateFilter) new NotFilter();
            // Components are read while the next character opens another item; the first other
            // character ends the list and must be the closing parenthesis.
            while (pos[0] < text.length() && text.charAt(pos[0]) == '(') {
                aggr.addFilter(parse(text, pos));
            }
            // Not takes exactly one component, while And and Or need at least one, so "(!)",
            // "(!(a=1)(b=2))" and "(&)" are all rejected.
            if (c == '!' ? aggr.getFilter().size() != 1 : aggr.getFilter().isEmpty()) {
                throw invalid(text, pos);
            }
            result = aggr;
        } else {
            // A leaf item runs to the first ')'. This works because a value can carry parentheses
            // only in the escaped forms \28 and \29.
            int end = text.indexOf(')', pos[0]);
            if (end == -1) {
                throw invalid(text, pos);
            }
            result = parseItem(text.substring(pos[0], end), text);
            // The cursor is left on the ')' so that the expect below consumes it, as for an
            // aggregate.
            pos[0] = end;
        }
        expect(text, pos, ')');
        return result;
    }

    /**
     * item is the text inside the parentheses; text is the whole filter and is used only in error
     * messages.
     */
    private static Filter parseItem(String item, String text) throws InvalidSearchFilterException {
        int eq = item.indexOf('=');
        // eq < 1 covers both an item with no '=' and one starting with '=', which has no attribute
        // name.
        if (eq < 1) {
            throw new InvalidSearchFilterException("Invalid filter item \"" + item + "\" in " + text);
        }
        // The character before the first '=' selects the operator: ':' for extensible match, '>',
        // '<' or '~' for the two-character comparisons, and anything else for plain equality.
        char before = item.charAt(eq - 1);
        String value = item.substring(eq + 1);
        if (before == ':') {
            ExtensibleMatch f = new ExtensibleMatch();
            // The part before ":=" is split on colons, keeping empty parts. "cn:dn:r1:=x" gives
            // ["cn","dn","r1"], so the type is cn, dnAttributes is true and the rule is r1, while
            // ":dn:r1:=x" leaves the type unset. A later non-dn part replaces an earlier rule.
            String[] parts = item.substring(0, eq - 1).split(":", -1);
            if (parts[0].length() > 0) {
                f.setType(parts[0]);
            }
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].equalsIgnoreCase("dn")) {
                    f.setDnAttributes(true);
                } else if (parts[i].length() > 0) {
                    f.setMatchingRule(parts[i]);
                }
            }
            f.setMatchValue(unescape(value, text));
            return f;
        }
        if (before == '>' || before == '<' || before == '~') {
            // Names are trimmed, but values are kept exactly as written apart from unescaping.
            String name = item.substring(0, eq - 1).trim();
            String v = unescape(value, text);
            if (before == '>') {
                GreaterOrEqual f = new GreaterOrEqual();
                f.setAttributeName(name);
                f.setAssertionValue(v);
                return f;
            } else if (before == '<') {
                LessOrEqual f = new LessOrEqual();
                f.setAttributeName(name);
                f.setAssertionValue(v);
                return f;
            }
            ApproximateMatch f = new ApproximateMatch();
            f.setAttributeName(name);
            f.setAssertionValue(v);
            return f;
        }
        String name = item.substring(0, eq).trim();
        // A bare "*", as in "cn=*", is a presence test; any other value containing a star is a
        // substring match.
        if (value.equals("*")) {
            Present f = new Present();
            f.setAttributeName(name);
            return f;
        }
        if (value.indexOf('*') != -1) {
            SubStringFilter sf = new SubStringFilter(name);
            // Splitting happens before unescaping, so only literal stars separate pieces and an
            // escaped \2a stays as data. With limit -1 the empty ends are kept: "a*b*c" gives
            // INITIAL a, ANY b and FINAL c, while "*b*" gives ["","b",""] and so only ANY b, since
            // empty pieces are skipped.
            String[] pieces = value.split("\\*", -1);
            for (int i = 0; i < pieces.length; i++) {
                if (pieces[i].length() == 0) {
                    continue;
                }
                String type = (i == 0) ? SubStringFilter.INITIAL
                              : (i == pieces.length - 1) ? SubStringFilter.FINAL : SubStringFilter.ANY;
                sf.addInitialAnyFinal(type, unescape(pieces[i], text));
            }
            SubString f = new SubString();
            f.addSubStringFilter(sf);
            return f;
        }
        EqualityMatch f = new EqualityMatch();
        f.setAttributeName(name);
        f.setAssertionValue(unescape(value, text));
        return f;
    }

    /**
     * Decodes the \XX escapes of a value, read as UTF-8 bytes.
     */
    private static String unescape(String value, String text) throws InvalidSearchFilterException {
        // A value with no backslash is returned unchanged without any byte work.
        if (value.indexOf('\\') == -1) {
            return value;
        }
        // Bytes are collected so that a multi-byte UTF-8 character spread over several escapes,
        // such as "\c3\a9", decodes to one character.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '\\') {
                    // Exactly two hex digits follow each backslash. Too few characters raise
                    // StringIndexOutOfBoundsException and non-hex digits raise
                    // NumberFormatException; both are reported below as an invalid escape.
                    bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    bytes.write(String.valueOf(c).getBytes("UTF-8"));
                }
            }
            return bytes.toString("UTF-8");
        } catch (NumberFormatException e) {
            throw new InvalidSearchFilterException("Invalid escape in filter " + text);
        } catch (StringIndexOutOfBoundsException e) {
            throw new InvalidSearchFilterException("Invalid escape in filter " + text);
        } catch (UnsupportedEncodingException e) {
            throw new InvalidSearchFilterException(e.getMessage());
        } catch (java.io.IOException e) {
            throw new InvalidSearchFilterException(e.getMessage());
        }
    }

    /**
     * Consumes one required character at the cursor, failing at the end of the text or on any
     * other character.
     */
    private static void expect(String text, int[] pos, char c) throws InvalidSearchFilterException {
        if (pos[0] >= text.length() || text.charAt(pos[0]) != c) {
            throw invalid(text, pos);
        }
        pos[0]++;
    }

    /**
     * Built and returned rather than thrown, so callers write "throw invalid(...)" and the
     * compiler sees each branch end.
     */
    private static InvalidSearchFilterException invalid(String text, int[] pos) {
        return new InvalidSearchFilterException("Invalid filter " + text + " at position " + pos[0]);
    }
}
