package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve PID information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class PIDFilters extends FiltersContainer {
    static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";
    
    /**
     * Filter for PID.
     */
    public static final String PID = "pid";
    
    /**
     * Filter for PIDs part number.
     */
    public static final String PART_NUMBER = "part_number";
    
    /**
     * Filter for comments associated with a PID.
     */
    public static final String COMMENTS = "comment";
    
    /**
     * Adds a filter to the filters container.
     * 
     * @see FiltersContainer#addFilter(AbstractFilter)
     */
    @Override
    public void addFilter(AbstractFilter filter) {
        // Only a "strStartsWith" filter that is a plain Filter is rewritten, and the operator name
        // is matched ignoring case. Every other filter is added unchanged in the else branch.
        if (filter.getOperator().equalsIgnoreCase("strStartsWith")
            && filter instanceof Filter) {
            Filter currentFilter = (Filter) filter;
            // The value is cast to String, so a starts-with filter here must carry a string. A
            // null value would be joined as the text "null".
            String filterValue = (String) currentFilter.getValue();
            if (currentFilter.getColumnName().equalsIgnoreCase(PID)) {
                // The PID column is matched with a prefix, so a value of "123" becomes "PID_123".
                currentFilter.setStringValue("PID_" + filterValue);
            } else if (currentFilter.getColumnName()
                .equalsIgnoreCase(PART_NUMBER)) {
                // The part-number column is matched with a prefix, so a value of "A1" becomes
                // "PN_A1". Other columns keep their value.
                currentFilter.setStringValue("PN_" + filterValue);
            }   
            super.addFilter(currentFilter);
        } else {
            super.addFilter(filter);
        }
    }
}
