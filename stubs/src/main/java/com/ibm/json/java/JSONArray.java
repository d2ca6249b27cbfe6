/*
 * Stand-in for the JSON array of the JSON4J library: a list of JSON values (see JSONObject).
 * Parsing and writing hand on to org.json.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public JSONArray() {
    }

    /** Parses the JSON text of one array. */
    public static JSONArray parse(String str) throws IOException {
        try {
            return fromOrg(new org.json.JSONArray(new JSONTokener(str)));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The JSON text of this array. */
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

    static JSONArray fromOrg(org.json.JSONArray a) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            result.add(JSONObject.fromOrgValue(a.opt(i)));
        }
        return result;
    }

    static org.json.JSONArray toOrg(JSONArray list) {
        org.json.JSONArray a = new org.json.JSONArray();
        for (Object v : list) {
            a.put(JSONObject.toOrgValue(v));
        }
        return a;
    }
}
