/*
 * Holds a substring item for the attribute name: an optional initial part, the middle parts in
 * order, and an optional final part. For the pattern ab*cd*ef these are ab, [cd] and ef. getAny
 * returns a new array; setAny replaces the list, and null leaves none.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A substring filter: initial, any and final parts of a value.
 */
public class Substrings {
    private String _name;
    private String _initial;
    /**
     * The only list; initial and final are single strings, null when absent.
     */
    private List<String> _any = new ArrayList<String>();
    private String _final;

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public String getInitial() {
        return _initial;
    }

    public void setInitial(String value) {
        this._initial = value;
    }

    public void addAny(String value) {
        _any.add(value);
    }

    public String[] getAny() {
        return _any.toArray(new String[_any.size()]);
    }

    public void setAny(String[] values) {
        _any.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _any.add(values[i]);
            }
        }
    }

    public String getFinal() {
        return _final;
    }

    public void setFinal(String value) {
        this._final = value;
    }
}
