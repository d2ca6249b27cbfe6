package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Base for beans that are turned into JSON. Each subclass builds a map of field key to JsonField
 * in toJsonReadyMap, and shared code turns that map into the JSON string.
 */
public abstract class AbstractJsonBean {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2013. All rights reserved.";

    // Used as a seperator between the id and the additional parameters of a composite id
    protected static final String ID_PARAMS_SEPERATOR = "_";

    /**
     * Constructs a jsonReadyMap that is used to transform in JSON format. Each entry of the map gives a field key, the value of the field, a flag
     * indicating if the field should be formatted and a flag indicating if the apostrophe should be skipped in the JSON string.
     *
     * @param resourceBundle
     *            the resources to format the values
     * @return the jsonReadyMap to transform in JSON format
     */
    public abstract Map<String, JsonField> toJsonReadyMap(ResourceBundle resourceBundle);

    /**
     * Initializes an empty jsonReadyMap used to transform in JSON format
     *
     * @return the initialized jsonReadyMap
     */
    public Map<String, JsonField> createEmptyJsonReadyMap() {
        // A HashMap keeps no insertion order, so the order in which fields are put is not kept in
        // the map.
        return new HashMap<String, JsonField>();
    }

    /**
     * Add a field to the jsonReadyMap. The skip apostrophe flag is not set, to set it use a different version
     * of the putJsonValueToMap method.
     *
     * @param map
     *            the map to add the field value and flags in, if the field key already exists it gets overridden
     * @param key
     *            the field key
     * @param value
     *            the value of the field to transform to JSON format
     * @param shouldFormatValue
     *            a flag indicating if the value should be formatted
     */
    public void putJsonValueToMap(Map<String, JsonField> map, String key, Object value, boolean shouldFormatValue) {
        map.put(key, new JsonField(value, shouldFormatValue));
    }

    /**
     * Add a field to the jsonReadyMap
     *
     * @param map
     *            the map to add the field value and flags in, if the field key already exists it gets overridden
     * @param key
     *            the field key
     * @param value
     *            the value of the field to transform to JSON format
     * @param shouldFormatValue
     *            a flag indicating if the value should be formatted
     * @param shouldSkipApostrophe
     *            a flag indicating if the apostrophe should be skipped in the JSON string
     */
    public void putJsonValueToMap(Map<String, JsonField> map, String key, Object value,
            boolean shouldFormatValue, boolean shouldSkipApostrophe) {
        map.put(key, new JsonField(value, shouldFormatValue, shouldSkipApostrophe));
    }

    /**
     * Builds a composite id from the bean name, then the id, then each extra parameter after an
     * underscore. For example, name "A", id 42 and parameters "x", 7 give "A42_x_7". A null
     * parameter throws NullPointerException.
     */
    protected static String formatId(long id, String beanName, Object... additionalParams) {
        StringBuilder idBuilder = new StringBuilder(beanName);
        idBuilder.append(id);
        for (Object param : additionalParams) {
            idBuilder.append(ID_PARAMS_SEPERATOR).append(param.toString());
        }
        return idBuilder.toString();
    }

    public static String[] parseId(String id) {
        // Splits on the literal underscore, so "A42_x_7" becomes ["A42","x","7"] and then
        // ["42","x","7"]. This only reverses formatId when the bean name is one character and no
        // parameter contains an underscore. An empty id throws StringIndexOutOfBoundsException.
        String[] params = id.split(ID_PARAMS_SEPERATOR);
        // At least one param is expected (the id), additional parameters are optional.
        // Also, the first parameter will contain the bean name as a first character - it needs to be stripped to expose the long value.
        params[0] = params[0].substring(1);
        return params;
    }

    /**
     * Holds one field value with its formatting flags. It has no setters, so the flags are fixed
     * at construction.
     */
    public static class JsonField {

        private Object value;
        private boolean isFormattable;
        private boolean skipApostrophe;

        public JsonField(Object value, boolean isFormattable) {
            this.value = value;
            this.isFormattable = isFormattable;
            // The two-argument form always leaves the apostrophe in place.
            this.skipApostrophe = false;
        }

        public JsonField(Object value, boolean isFormattable, boolean skipApostrophe) {
            this.value = value;
            this.isFormattable = isFormattable;
            this.skipApostrophe = skipApostrophe;
        }

        public Object getValue() {
            return value;
        }

        public boolean isFormattable() {
            return isFormattable;
        }

        public boolean shouldSkipApostrophe() {
            return skipApostrophe;
        }
    }

}
