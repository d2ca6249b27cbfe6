/*
 * Bean carrying one attribute name, the only content of an attribute element.
 */
package com.ibm.dsml2.parser;

/**
 * An attribute name.
 */
public class AttributeDescription {
    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }
}
