/*
 * A bean for the matching-rule filter with four independent properties, each set through its own
 * setter with no validation or cross-checks between them.
 */
package com.ibm.daml.model;

/**
 * Matches with a matching rule (the MatchingRuleAssertion): type, matching rule ID, match value
 * and whether the DN attributes take part.
 */
public class ExtensibleMatch extends Filter {
    private static final long serialVersionUID = 1L;

    /**
     * matchingRule, type and matchValue are null until set and are stored exactly as given.
     */
    private String matchingRule;
    private String type;
    private String matchValue;
    /**
     * Defaults to false, so DN attributes take part only when setDnAttributes(true) is called.
     */
    private boolean dnAttributes = false;

    public String getMatchingRule() {
        return matchingRule;
    }

    public void setMatchingRule(String matchingRule) {
        this.matchingRule = matchingRule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMatchValue() {
        return matchValue;
    }

    public void setMatchValue(String matchValue) {
        this.matchValue = matchValue;
    }

    public boolean isDnAttributes() {
        return dnAttributes;
    }

    public void setDnAttributes(boolean dnAttributes) {
        this.dnAttributes = dnAttributes;
    }
}
