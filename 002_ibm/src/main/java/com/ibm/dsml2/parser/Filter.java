package com.ibm.dsml2.parser;

/**
 * A DSMLv2 search filter: one filter of the filter group.
 */
public class Filter {
    private FilterGroup _filterGroup;

    public FilterGroup getFilterGroup() {
        return _filterGroup;
    }

    public void setFilterGroup(FilterGroup value) {
        this._filterGroup = value;
    }
}
