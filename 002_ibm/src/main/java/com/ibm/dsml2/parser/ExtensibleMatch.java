/*
 * Plain bean for an extensible-match item in which no setter checks its value, so name,
 * matchingRule and value may each stay null.
 */
package com.ibm.dsml2.parser;

/**
 * An extensible match: value, optional attribute name and matching rule, and whether DN attributes take part.
 */
public class ExtensibleMatch {
    private String _name;
    private String _matchingRule;
    /**
     * A primitive, so an item whose dnAttributes was never set reads as false, and an unset flag
     * cannot be told from an explicit false.
     */
    private boolean _dnAttributes;
    private String _value;

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public String getMatchingRule() {
        return _matchingRule;
    }

    public void setMatchingRule(String value) {
        this._matchingRule = value;
    }

    public boolean isDnAttributes() {
        return _dnAttributes;
    }

    public void setDnAttributes(boolean value) {
        this._dnAttributes = value;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        this._value = value;
    }
}
