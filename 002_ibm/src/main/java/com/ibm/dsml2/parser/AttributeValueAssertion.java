/*
 * Base bean for filters that compare one attribute with one value; subclasses such as ApproxMatch
 * add no fields of their own.
 */
package com.ibm.dsml2.parser;

/**
 * An attribute name and a value to compare with.
 */
public class AttributeValueAssertion {
    private String _name;
    private String _value;

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        this._value = value;
    }
}
