/*
 * Describes FilterGroup with null as its XML name and marks its compositor as a choice, so the ten
 * element mappings that follow are alternatives; each element name equals the FilterGroup property
 * it fills, such as and for setAnd.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of FilterGroup.
 */
public class FilterGroupDescriptor extends DsmlClassDescriptor {

    public FilterGroupDescriptor() {
        super(FilterGroup.class, null);
        setCompositorAsChoice();
        element("and", "and", And.class);
        element("or", "or", Or.class);
        element("not", "not", Not.class);
        element("equalityMatch", "equalityMatch", EqualityMatch.class);
        element("substrings", "substrings", Substrings.class);
        element("greaterOrEqual", "greaterOrEqual", GreaterOrEqual.class);
        element("lessOrEqual", "lessOrEqual", LessOrEqual.class);
        element("present", "present", Present.class);
        element("approxMatch", "approxMatch", ApproxMatch.class);
        element("extensibleMatch", "extensibleMatch", ExtensibleMatch.class);
    }
}
