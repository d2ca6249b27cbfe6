/*
 * Maps Filter to the filter element, which holds one filterGroup container of type FilterGroup.
 */
package com.ibm.dsml2.parser;

/**
 * Castor descriptor of Filter.
 */
public class FilterDescriptor extends DsmlClassDescriptor {

    public FilterDescriptor() {
        super(Filter.class, "filter");
        container("filterGroup", FilterGroup.class);
    }
}
