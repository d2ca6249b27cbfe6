/*
 * Bean for one attribute, keeping its values in insertion order.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A DSMLv2 attribute (DsmlAttr): a name and its values.
 */
public class Attr {
    private String _name;
    /**
     * Starts empty, so getValue gives a zero-length array for an attribute with no values.
     */
    private List<String> _value = new ArrayList<String>();

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public void addValue(String value) {
        _value.add(value);
    }

    public String[] getValue() {
        return _value.toArray(new String[_value.size()]);
    }

    /**
     * Replaces every value; null clears them all.
     */
    public void setValue(String[] values) {
        _value.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _value.add(values[i]);
            }
        }
    }

    /**
     * Enumerates the live list, so adding a value during the enumeration makes it throw
     * ConcurrentModificationException.
     */
    public Enumeration enumerateValue() {
        return Collections.enumeration(_value);
    }
}
