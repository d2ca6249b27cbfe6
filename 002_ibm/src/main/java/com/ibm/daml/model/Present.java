/*
 * Present filter holding only the attribute name, which the parser sets from an attribute-name
 * child while this filter is open.
 */
package com.ibm.daml.model;

/**
 * Matches entries that have the attribute.
 */
public class Present extends Filter {
    private static final long serialVersionUID = 1L;

    private String attributeName;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
