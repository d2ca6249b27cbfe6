/*
 * Keeps the ordered groups in a list that starts empty. getFilterGroup returns a new array on each
 * call, so editing that array leaves the set alone; setFilterGroup replaces the whole list, and a
 * null array leaves it empty.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters joined by an and or or filter.
 */
public class FilterSet {
    private List<FilterGroup> _filterGroup = new ArrayList<FilterGroup>();

    public void addFilterGroup(FilterGroup value) {
        _filterGroup.add(value);
    }

    public FilterGroup[] getFilterGroup() {
        return _filterGroup.toArray(new FilterGroup[_filterGroup.size()]);
    }

    public void setFilterGroup(FilterGroup[] values) {
        _filterGroup.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _filterGroup.add(values[i]);
            }
        }
    }
}
