/*
 * Serializes a PasswordRulesInfo as UTF-8 XML through a buffered PrintWriter. printXML writes the
 * declaration, the root with its title attribute, then one child per getter in a fixed order,
 * escaping all text through escape. close must then be called, or the buffered text never reaches
 * the stream.
 */
package com.ibm.passwordrules.xml;

import com.ibm.passwordrules.PasswordRulesInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes password rule settings as XML: a passwordRules element with a title attribute and one
 * child element per setting, read back by PasswordRulesSAXParser.
 */
public class PasswordRulesWriter
{
    private PrintWriter out;

    public PasswordRulesWriter(OutputStream os) throws IOException
    {
        // UTF-8 matches the encoding printXML declares; PrintWriter records write failures
        // internally instead of throwing them.
        out = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
    }

    public void printXML(PasswordRulesInfo info, String title)
    {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // A null title is written as an empty attribute.
        out.println("<" + PasswordRulesSAXParser.ROOT + " " + PasswordRulesSAXParser.TITLE + "=\""
                    + escape(title == null ? "" : title) + "\">");
        print("minLength", String.valueOf(info.getMinLength()));
        print("maxLength", String.valueOf(info.getMaxLength()));
        print("minDistinctCharacters", String.valueOf(info.getMinDistinctCharacters()));
        print("minAlphabeticCharacters", String.valueOf(info.getMinAlphabeticCharacters()));
        print("minDigitCharacters", String.valueOf(info.getMinDigitCharacters()));
        print("maxSequentialCharacters", String.valueOf(info.getMaxSequentialCharacters()));
        print("repeatedHistoryLength", String.valueOf(info.getRepeatedHistoryLength()));
        print("reversedHistoryLength", String.valueOf(info.getReversedHistoryLength()));
        print("allowUserID", String.valueOf(info.getAllowUserID()));
        print("allowUserIDCaseInsensitive", String.valueOf(info.getAllowUserIDCaseInsensitive()));
        print("allowUserName", String.valueOf(info.getAllowUserName()));
        print("allowUserNameCaseInsensitive", String.valueOf(info.getAllowUserNameCaseInsensitive()));
        print("allowInDictionary", String.valueOf(info.getAllowInDictionary()));
        // Character-set values may be null; print writes them as empty elements, which the parser
        // reads back as empty strings.
        print("invalidChars", info.getInvalidChars());
        print("requiredChars", info.getRequiredChars());
        print("restrictedToChars", info.getRestrictedToChars());
        print("startsWithChars", info.getStartsWithChars());
        print("minValidityPeriod", String.valueOf(info.getMinValidityPeriod()));
        print("maxValidityPeriod", String.valueOf(info.getMaxValidityPeriod()));
        out.println("</" + PasswordRulesSAXParser.ROOT + ">");
    }

    public void close()
    {
        // Only flushes; the OutputStream stays open and remains the caller's to close.
        out.flush();
    }

    private void print(String name, String value)
    {
        // One setting per indented line, e.g. "  <minLength>8</minLength>".
        out.println("  <" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">");
    }

    /**
     * Replaces the four characters that would break element text or a double-quoted attribute;
     * e.g. a<b&"c becomes a&lt;b&amp;&quot;c. Everything else, apostrophes included, passes
     * through.
     */
    private static String escape(String s)
    {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '<': buff.append("&lt;"); break;
            case '>': buff.append("&gt;"); break;
            case '&': buff.append("&amp;"); break;
            case '"': buff.append("&quot;"); break;
            default: buff.append(c);
            }
        }
        return buff.toString();
    }
}
