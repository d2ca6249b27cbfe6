/*
 * Holds one node of a filter tree as ten nullable fields, one per filter kind, each with a plain
 * getter and setter. A reader finds the node's kind by testing the getters until one returns
 * non-null. The composite kinds lead further down, Or through its list of groups and Not through
 * its own filter, so groups nest to any depth.
 */
package com.ibm.dsml2.parser;

/**
 * The choice of filter kinds; exactly one is set.
 */
public class FilterGroup {
    /**
     * Every field starts null and no setter clears another, so keeping just one set is left to
     * whoever fills the group, such as the parser working under FilterGroupDescriptor's choice
     * compositor.
     */
    private And _and;
    private Or _or;
    private Not _not;
    private EqualityMatch _equalityMatch;
    private Substrings _substrings;
    private GreaterOrEqual _greaterOrEqual;
    private LessOrEqual _lessOrEqual;
    private Present _present;
    private ApproxMatch _approxMatch;
    private ExtensibleMatch _extensibleMatch;

    public And getAnd() {
        return _and;
    }

    public void setAnd(And value) {
        this._and = value;
    }

    public Or getOr() {
        return _or;
    }

    public void setOr(Or value) {
        this._or = value;
    }

    public Not getNot() {
        return _not;
    }

    public void setNot(Not value) {
        this._not = value;
    }

    public EqualityMatch getEqualityMatch() {
        return _equalityMatch;
    }

    public void setEqualityMatch(EqualityMatch value) {
        this._equalityMatch = value;
    }

    public Substrings getSubstrings() {
        return _substrings;
    }

    public void setSubstrings(Substrings value) {
        this._substrings = value;
    }

    public GreaterOrEqual getGreaterOrEqual() {
        return _greaterOrEqual;
    }

    public void setGreaterOrEqual(GreaterOrEqual value) {
        this._greaterOrEqual = value;
    }

    public LessOrEqual getLessOrEqual() {
        return _lessOrEqual;
    }

    public void setLessOrEqual(LessOrEqual value) {
        this._lessOrEqual = value;
    }

    public Present getPresent() {
        return _present;
    }

    public void setPresent(Present value) {
        this._present = value;
    }

    public ApproxMatch getApproxMatch() {
        return _approxMatch;
    }

    public void setApproxMatch(ApproxMatch value) {
        this._approxMatch = value;
    }

    public ExtensibleMatch getExtensibleMatch() {
        return _extensibleMatch;
    }

    public void setExtensibleMatch(ExtensibleMatch value) {
        this._extensibleMatch = value;
    }
}
