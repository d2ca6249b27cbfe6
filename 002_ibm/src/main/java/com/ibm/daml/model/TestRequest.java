/*
 * Request wrapping a single entry, created empty or filled from a list of attributes; setEntry
 * replaces the whole entry.
 */
package com.ibm.daml.model;

import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.io.Serializable;
import java.util.List;

public class TestRequest extends Request implements Serializable {
    private static final long serialVersionUID = 1298468131995303175L;

    private Entry entry;

    public TestRequest() {
        entry = new Entry();
    }

    /**
     * Builds a new entry and hands it the attribute list through setAttributes.
     */
    public TestRequest(List<Attribute> attributes) {
        entry = new Entry();
        entry.setAttributes(attributes);
    }
    
    public Entry getEntry(){
        return entry;
    }
    
    public void setEntry(Entry entry) {
        this.entry = entry;
    }
}
