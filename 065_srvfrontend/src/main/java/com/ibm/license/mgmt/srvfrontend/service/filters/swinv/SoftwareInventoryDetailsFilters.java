/*
 * Gathers column filters, a confidence range, a sort order and reason identifiers for a software
 * inventory details query, on top of FiltersContainer. Callers add equality filters through
 * addFilter, set the other values with setters and read them back with getters. Until a setter
 * runs, the order is ascending on NAME, confidence spans 0 to 100 and reasonIds is null.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters.swinv;

import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SoftwareInventoryDetailsFilters extends FiltersContainer {
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2013. "
            + "All rights reserved.";

    public static final String PATH = "path_filter";
    public static final String NAME = "name_filter";
    public static final String HOSTNAME = "name_host_filter";
    public static final String OPERATING_SYSTEM = "operating_system_filter";
    public static final String SCAN_GROUP = "scan_group_filter";
    public static final String SERVER_NAME = "name_server_filter";
    public static final String PROCESSOR = "processor_filter";
    public static final String RELEASE_NAME = "name_release_filter";
    public static final String PRODUCT_NAME = "name_product_filter";
    public static final String PART_NUMBER_FILTER = "part_number_filter";
    public static final String VENDOR = "vendor_filter";
    public static final String SERVER_NAME_FOR_PEAK = "server_name_for_peak_filter";
    public static final String PARTITION_ID = "partition_id_filter";
    public static final String SERVER_SYSTEM_MODEL = "server_system_model_filter";
    public static final String SERVER_TIER = "server_tier_filter";
    public static final String EXCLUDED_REASON_COMMENT = "excluded_reason_comment_filter";
    public static final String EXCLUSION_STATUS = "exclusion_status_filter";
    public static final String PRODUCT_RELEASE_COMPONENT = "product_release_component_filter";

    public static enum Ordering {
        ASC, DESC
    };

    public static enum OrderColumn {
        NAME, CONFIDENCE
    };

    private Ordering ordering = Ordering.ASC;
    private OrderColumn orderColumn = OrderColumn.NAME;
    private int minimumConfidence = 0;
    private int maximumConfidence = 100;
    private int[] reasonIds;

    public int getMinimumConfidence() {
        return minimumConfidence;
    }

    public int getMaximumConfidence() {
        return maximumConfidence;
    }

    public OrderColumn getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(OrderColumn orderColumn) {
        this.orderColumn = orderColumn;
    }

    public void setOrdering(Ordering ordering) {
        this.ordering = ordering;
    }

    /**
     * Any value other than ASC yields "DESC". This includes null after setOrdering(null).
     */
    public String getOrdering() {
        return (Ordering.ASC == ordering) ? "ASC" : "DESC";
    }

    /**
     * Shorthand for an exact-match filter. For example, addFilter(VENDOR, "x") passes
     * Filter("vendor_filter", "=", "x") to the one-argument addFilter.
     */
    public void addFilter(String columnName, String value) {
        addFilter(new Filter(columnName, "=", value));
    }

    /**
     * Stores both bounds as given. It does not check that minimum is at most maximum or that
     * either stays within 0 to 100.
     */
    public void setConfidenceFilter(int minimum, int maximum) {
        this.minimumConfidence = minimum;
        this.maximumConfidence = maximum;
    }
    
    /**
     * Sets the reason identifiers.
     */
    public void setReasonIds(int[] reasonIds) {
        // Keeps the caller's array reference, so later changes to that array show through
        // getReasonIds; null is accepted.
        this.reasonIds = reasonIds;
    }
    
    public int[] getReasonIds() {
        return reasonIds;
    }
}
