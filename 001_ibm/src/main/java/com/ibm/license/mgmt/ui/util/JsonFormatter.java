package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 
 * This class formats the input to the JSON format.
 * 
 */
public class JsonFormatter {
    static final String COPYRIGHT = "(C) Copyright Example Co. 2001, 2014. All rights reserved.";

    /**
     * Shorthand for the paged form below, using the default label "name".
     */
    public static String toJson(ResourceBundle resBundle, Locale locale, int startIndex, int pageSize,  AbstractJsonBean[] currArray, int nmbOfAllRows) {
	return  toJson(resBundle, locale, startIndex, pageSize, currArray, nmbOfAllRows, null);
    }
    
    /**
     * Converts java objects to the JSON format, by returning a JSON string.<br>
     * The configuration of the method enables to publish data to JSON-enabled
     * ItemFileReadStore.
     * 
     * @param currArray
     *            input array of beans to be converted to JSON
     * @param startIndex
     *            start row of returned page
     * @param pageSize
     *            how many rows to return in page
     * @param resBundle
     *            resource bundle containing localizable resources
     * @param nmbOfAllRows
     *            total number of elements in the table
     * @param locale
     *            locale, to be used for number formatting
     * @param message
     *            value of the label entry; "name" is used when null
     * @return a JSON string
     */
    public static String toJson(ResourceBundle resBundle, Locale locale, int startIndex, int pageSize,  AbstractJsonBean[] currArray, int nmbOfAllRows, String message) {

	StringBuilder json = new StringBuilder();

	// start JSON
	json.append("{");

	// ItemFileReadStore settings
                if (null != message) {
                    appendJsonValue(json, "label", message, false);
                } else {
                    appendJsonValue(json, "label", "name", false);
                }
	appendJsonValue(json, "identifier", "id", false);

	// numRows is written as a quoted string, e.g. 250 becomes "numRows": "250". It counts all
	// rows, not only the rows on this page.
	appendJsonValue(json, "numRows", nmbOfAllRows + "", false);

	// data items to be published
	json.append("\"items\": [");

	// Copies at most pageSize beans starting at startIndex and stops at the end of the array. A
	// startIndex at or past the end gives an empty items list. startIndex must not be negative.
	for (int i = startIndex; i < pageSize + startIndex && i < currArray.length; i++) {

	    Map<String, AbstractJsonBean.JsonField> jsonReadyMap = currArray[i].toJsonReadyMap(resBundle);

	    json.append(toJson(locale, jsonReadyMap));
	    json.append(",\n");
	}

	// Each item ends with ",\n", so the last comma sits two characters from the end and is
	// removed. With no items the buffer ends in "[" and nothing is removed.
	deleteTrailingComa(json);
	json.append("]}");

	return json.toString();
    }

    /**
     * Builds one JSON object from the field map, in the map's iteration order. Formattable fields
     * go through NumberFormatHelper with the locale, and null values leave their key out.
     */
    public static String toJson(Locale locale,  Map<String, AbstractJsonBean.JsonField> jsonReadyMap) {
	StringBuilder json = new StringBuilder();
	json.append("{\n");


	for (Map.Entry<String, AbstractJsonBean.JsonField> entry : jsonReadyMap.entrySet()) {
	    AbstractJsonBean.JsonField jsonField = entry.getValue();
	    String value = null;
	    if (jsonField.isFormattable()) {
		value = NumberFormatHelper.formatObject(jsonField.getValue(), locale);
	    }
	    else {
		if (jsonField.getValue() != null) {
		    value = jsonField.getValue().toString();
		} else {
		    value = null;
		}
	    }
	    
        appendJsonValue(json, entry.getKey(), value, jsonField.shouldSkipApostrophe());
	}

	deleteTrailingComa(json);
	json.append("}");

	return json.toString();
    }
    
    /**
     * Uses a null locale. Each string becomes a JsonField with false as its second argument.
     */
    public static String toJson(Map<String, String> map){
        return toJson(null, stringMapToJsonFieldMap(map));
    }
    
    public static Map<String, AbstractJsonBean.JsonField> stringMapToJsonFieldMap(Map<String, String> inputMap){
        Map<String, AbstractJsonBean.JsonField> result = new HashMap<String, AbstractJsonBean.JsonField>();
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            result.put(entry.getKey(), new AbstractJsonBean.JsonField(entry.getValue(), false));
        }
        return result;
    }

    // It adds at the end of the StringBuilder the string: "\t\"%key%\": \"%value%\","
    private static void appendJsonValue(StringBuilder json, String key, String value, boolean skipApostrophe) {
	// if value == null then object does not have this key
	if (value != null) {
	    json.append("\t\"");
	    json.append(key);
	    // With skipApostrophe the value is written raw, without surrounding quotes.
	    json.append(skipApostrophe ? "\":" : "\": \"");
	    // Backslashes are doubled first, so the backslashes added for quotes are not doubled
	    // again. "\r\n" is replaced before "\n", so a CRLF becomes one pair of character
	    // references.
	    json.append(value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r\n", "&#13;&#10;").replace("\n", "&#10;"));
	    json.append(skipApostrophe ? ",\n" : "\",\n");
	}
    }

    private static void deleteTrailingComa(StringBuilder json) {
	// Only a comma at length-2, the one before the final newline, is removed. An earlier comma is
	// left alone.
	if (json.length() > 0 && json.lastIndexOf(",") == json.length() - 2) {
	    json.deleteCharAt(json.lastIndexOf(","));
	}
    }
}
