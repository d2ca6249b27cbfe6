/*
 * Holds one change of a modify request: the attribute name, one of the three
 * DsmlModificationOperationType constants, and the values in the order they were added. getValue
 * returns a new array on each call; setValue replaces all values, and null leaves none.
 */
package com.ibm.dsml2.parser;

import com.ibm.dsml2.parser.types.DsmlModificationOperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * One modification of a modifyRequest: operation, attribute name and values.
 */
public class Modification {
    private String _name;
    private DsmlModificationOperationType _operation;
    /**
     * Starts empty, so getValue gives an empty array, never null, before any value is added.
     */
    private List<String> _value = new ArrayList<String>();

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public DsmlModificationOperationType getOperation() {
        return _operation;
    }

    public void setOperation(DsmlModificationOperationType value) {
        this._operation = value;
    }

    public void addValue(String value) {
        _value.add(value);
    }

    public String[] getValue() {
        return _value.toArray(new String[_value.size()]);
    }

    public void setValue(String[] values) {
        _value.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _value.add(values[i]);
            }
        }
    }
}
