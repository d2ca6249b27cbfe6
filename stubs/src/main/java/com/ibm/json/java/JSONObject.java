/*
 * Stand-in for the JSON object of the JSON4J library: a map of names to values (String, Long,
 * Double, Boolean, null, JSONObject, JSONArray). Parsing and writing hand on to org.json; whole
 * numbers read back as Long and other numbers as Double.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONObject extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public JSONObject() {
    }

    /** Parses the JSON text of one object. */
    public static JSONObject parse(String str) throws IOException {
        try {
            return fromOrg(new org.json.JSONObject(new JSONTokener(str)));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The JSON text of this object. */
    public String serialize() throws IOException {
        return toString();
    }

    public void serialize(Writer writer) throws IOException {
        writer.write(toString());
    }

    @Override
    public String toString() {
        return toOrg(this).toString();
    }

    static JSONObject fromOrg(org.json.JSONObject o) {
        JSONObject result = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String key = it.next();
            result.put(key, fromOrgValue(o.opt(key)));
        }
        return result;
    }

    static Object fromOrgValue(Object v) {
        if (v == null || v == org.json.JSONObject.NULL) {
            return null;
        }
        if (v instanceof org.json.JSONObject) {
            return fromOrg((org.json.JSONObject) v);
        }
        if (v instanceof org.json.JSONArray) {
            return JSONArray.fromOrg((org.json.JSONArray) v);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte
                    || v instanceof java.math.BigInteger) {
                return Long.valueOf(n.longValue());
            }
            return Double.valueOf(n.doubleValue());
        }
        return v;
    }

    static org.json.JSONObject toOrg(Map<String, Object> map) {
        org.json.JSONObject o = new org.json.JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            o.put(e.getKey(), toOrgValue(e.getValue()));
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static Object toOrgValue(Object v) {
        if (v == null) {
            return org.json.JSONObject.NULL;
        }
        if (v instanceof JSONArray) {
            return JSONArray.toOrg((JSONArray) v);
        }
        if (v instanceof Map) {
            return toOrg((Map<String, Object>) v);
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof String) {
            return v;
        }
        return v.toString();
    }
}
