/*
 * Holds one found entry: its dn, its request ID and its attributes in the order they were added.
 * getAttr returns a new array on each call, and setAttr replaces the list, with null leaving it
 * empty.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * An entry a search found: its DN and attributes.
 */
public class SearchResultEntry {
    private String _dn;
    private String _requestID;
    private List<Attr> _attr = new ArrayList<Attr>();

    public String getDn() {
        return _dn;
    }

    public void setDn(String value) {
        this._dn = value;
    }

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }

    public void addAttr(Attr value) {
        _attr.add(value);
    }

    public Attr[] getAttr() {
        return _attr.toArray(new Attr[_attr.size()]);
    }

    public void setAttr(Attr[] values) {
        _attr.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _attr.add(values[i]);
            }
        }
    }

    /**
     * Enumerates the live list rather than a copy; the list's iterator is fail-fast, so add no
     * attributes while an enumeration is in use.
     */
    public Enumeration enumerateAttr() {
        return Collections.enumeration(_attr);
    }
}
