/*
 * A plain bean that holds the attribute name and assertion value of an approximate-match filter;
 * both stay null until their setters are called.
 */
package com.ibm.daml.model;

/**
 * Matches entries with a value of the attribute approximately equal to the assertion value.
 */
public class ApproximateMatch extends Filter {
    private static final long serialVersionUID = 1L;

    /**
     * Values are stored as given, with no check, so null or empty text is kept.
     */
    private String attributeName;
    private String assertionValue;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAssertionValue() {
        return assertionValue;
    }

    public void setAssertionValue(String assertionValue) {
        this.assertionValue = assertionValue;
    }
}
