/*
 * Parses password-rule XML with SAX from inside the constructor, filling a PasswordRulesInfo that
 * getRules returns afterwards. startElement records the root's title and opens a fresh text buffer
 * for every element, characters fills it, and endElement turns each child's text into one setter
 * call. Numbers and booleans are trimmed before conversion, while character-set values are passed
 * on untrimmed.
 */
package com.ibm.passwordrules.xml;

import com.ibm.passwordrules.PasswordRulesInfo;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML written by PasswordRulesWriter into a PasswordRulesInfo. Settings that are
 * missing keep their defaults; an unknown element is an error.
 */
public class PasswordRulesSAXParser extends DefaultHandler
{
    static final String ROOT = "passwordRules";
    static final String TITLE = "title";

    /**
     * Created up front and filled in place; getRules hands out this same object.
     */
    private PasswordRulesInfo rules = new PasswordRulesInfo();
    private String title;
    /**
     * Text of the element now open; null after an end tag until the next start tag.
     */
    private StringBuffer text;

    public PasswordRulesSAXParser(InputStream is) throws Exception
    {
        // The parse runs to the end here, so a caller either gets a filled object or sees the
        // parser's exception from the constructor.
        SAXParserFactory.newInstance().newSAXParser().parse(is, this);
    }

    public PasswordRulesInfo getRules()
    {
        return rules;
    }

    public String getTitle()
    {
        return title;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
    {
        if (ROOT.equals(qName))
        {
            title = attributes.getValue(TITLE);
        }
        // Reset for every element, the root included, so a child's value holds only the text after
        // its own start tag.
        text = new StringBuffer();
    }

    public void characters(char[] ch, int start, int length)
    {
        // Skips text arriving after an end tag and before the next start tag, such as whitespace
        // between elements.
        if (text != null)
        {
            text.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String name)
    throws SAXException
    {
        if (ROOT.equals(name))
        {
            // The root carries only its title attribute, already read in startElement, so it
            // yields no setting.
            return;
        }
        String value = text.toString();
        text = null;
        try
        {
            // The element name picks the setter. Numbers go through parseInt or parseLong after
            // trim. Booleans go through Boolean.valueOf, where any text but "true" in any case
            // gives false. The four character-set values keep surrounding spaces as part of the
            // set.
            if ("minLength".equals(name)) rules.setMinLength(Integer.parseInt(value.trim()));
            else if ("maxLength".equals(name)) rules.setMaxLength(Integer.parseInt(value.trim()));
            else if ("minDistinctCharacters".equals(name)) rules.setMinDistinctCharacters(Integer.parseInt(value.trim()));
            else if ("minAlphabeticCharacters".equals(name)) rules.setMinAlphabeticCharacters(Integer.parseInt(value.trim()));
            else if ("minDigitCharacters".equals(name)) rules.setMinDigitCharacters(Integer.parseInt(value.trim()));
            else if ("maxSequentialCharacters".equals(name)) rules.setMaxSequentialCharacters(Integer.parseInt(value.trim()));
            else if ("repeatedHistoryLength".equals(name)) rules.setRepeatedHistoryLength(Integer.parseInt(value.trim()));
            else if ("reversedHistoryLength".equals(name)) rules.setReversedHistoryLength(Integer.parseInt(value.trim()));
            else if ("allowUserID".equals(name)) rules.setAllowUserID(Boolean.valueOf(value.trim()).booleanValue());
            else if ("allowUserIDCaseInsensitive".equals(name)) rules.setAllowUserIDCaseInsensitive(Boolean.valueOf(value.trim()).booleanValue());
            else if ("allowUserName".equals(name)) rules.setAllowUserName(Boolean.valueOf(value.trim()).booleanValue());
            else if ("allowUserNameCaseInsensitive".equals(name)) rules.setAllowUserNameCaseInsensitive(Boolean.valueOf(value.trim()).booleanValue());
            else if ("allowInDictionary".equals(name)) rules.setAllowInDictionary(Boolean.valueOf(value.trim()).booleanValue());
            else if ("invalidChars".equals(name)) rules.setInvalidChars(value);
            else if ("requiredChars".equals(name)) rules.setRequiredChars(value);
            else if ("restrictedToChars".equals(name)) rules.setRestrictedToChars(value);
            else if ("startsWithChars".equals(name)) rules.setStartsWithChars(value);
            else if ("minValidityPeriod".equals(name)) rules.setMinValidityPeriod(Long.parseLong(value.trim()));
            else if ("maxValidityPeriod".equals(name)) rules.setMaxValidityPeriod(Long.parseLong(value.trim()));
            else throw new SAXException("Unknown password rule: " + name);
        }
        catch (NumberFormatException e)
        {
            // A malformed number becomes a SAXException naming the element and its text, e.g.
            // "Invalid value for minLength: ten", and aborts the parse.
            throw new SAXException("Invalid value for " + name + ": " + value, e);
        }
    }
}
