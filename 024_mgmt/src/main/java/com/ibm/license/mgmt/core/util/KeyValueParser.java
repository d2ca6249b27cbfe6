package com.ibm.license.mgmt.core.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key-value string parser.<br>
 * The method 'getKeyValue(String keyValueString)' will return an array with 2
 * strings: key and value. The string will be parsed according particular
 * separation char default: "=" sample: <br>
 * 1. input: "xx=y" <br>
 * 2. array:<br>
 * (a) key: "xx" <br>
 * (b) value: "y"
 * 
 * 
 */
public class KeyValueParser {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	public static final String SEP_CHAR = "=";

    /**
     * Splits a string using separation char. Returns an array with 2 strings:
     * key and value. if string cannot be split return null.<br>
     * Example:<br>
     * String keyVal[] = getKeyValue(ab=cdefg);<br>
     * at this point we have array with 2 string<br>
     * 1. keyVal[0] == ab<br>
     * 2. keyVal[1] == cdefg<br>
     * 
     * @param keyValue
     * @return whether you get the array with [key,value] or null if splitting
     *         was not possible
     */
    public static String[] getKeyValue(String keyValue) {
        String[] retVal = null;
        if (keyValue != null) {
            // Splits at the first "=" only, so "a=b=c" gives key "a" and value "b=c". "=x" gives
            // an empty key. Text without "=" returns null.
            int char_ix = keyValue.indexOf(SEP_CHAR);
            if (char_ix > -1) {
                String key = keyValue.substring(0, char_ix).trim();
                String val = "";
                // For "k=" the text after the separator is empty, so the value is "". Both parts
                // are trimmed.
                if (keyValue.length() > char_ix) {
                    val = keyValue.substring(char_ix + 1).trim();
                }

                retVal = new String[] { key, val };
            }
        }
        return retVal;
    }

	/**
	 * @param pPreferences
	 *            a list of string in format: "key=value"
	 * @return Map<String, String> containing key and it's value. key - as
	 *         configuration property name
	 */
	public static Map<String, String> getKeyValueMap(List<String> pPreferences) {
		Map<String, String> result = new HashMap<String, String>();
		// A null list throws. Entries without "=" are skipped, and for duplicate keys the last one
		// wins.
		for (String preference : pPreferences) {
			String[] kv = KeyValueParser.getKeyValue(preference);
			if (kv != null) {
				result.put(kv[0], kv[1]);
			}
		}
		return result;
	}
}
