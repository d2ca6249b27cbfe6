/*
 * Fills a SoftwareInventoryDetailsFilters object, which the caller passes in and which is changed
 * in place, from web UI input. setFilters spreads one search text over name columns and then over
 * either a fixed field list or the visible mapped columns, while populateFilters applies separate
 * per-column criteria, such as the map built by extractFilterCriteria from request parameters
 * ending in "_filter". In both, the exclusion status column becomes a comment filter plus status
 * reason ids, found by matching the text against the localized classification mapping. Both then
 * set ordering, order column and confidence range.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.ui.softinv.SoftwareInventoryPanelBean;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter helper for Web UI
 */
public class WebUiFilterHelper {

    /**
     * Method that set filters for Software Inventory
     * 
     * @param filters
     * @param filter
     *            The filter text applied to the filtered columns
     * @param descending
     * @param orderColumn
     * @param columnFilterMapping
     *            The mapping between columns from the tab and the
     *            "column name"_filter names
     * @param columnVisibility
     *            The column visibility from the tab
     * @param locale
     */
    public static void setFilters(SoftwareInventoryDetailsFilters filters,
            String filter, Boolean descending,
            SoftwareInventoryDetailsFilters.OrderColumn orderColumn,
            int minConfidence, int maxConfidence,
            Map<String, String> columnVisibility,
            Map<String, String> columnFilterMapping, Locale locale) {

        // A null or empty filter adds no text filters, but ordering, order column and confidence
        // range are still applied below.
        if (null == filter || filter.equals("")) { //$NON-NLS-1$
        } else {
            // The text is encoded first, so every filter added below holds the encoded form, not
            // the raw input.
            filter = CrossSiteScriptingFilter.encode(filter);

            // The three name filters are added whatever the column configuration is.
            filters.addFilter("name_product_filter", filter); //$NON-NLS-1$
            filters.addFilter("name_release_filter", filter); //$NON-NLS-1$
            filters.addFilter("name_filter", filter); //$NON-NLS-1$

            // With no mapping, the text goes to every field in the fixed list plus the exclusion
            // reasons, and column visibility is not consulted at all.
            if (columnFilterMapping == null) {
                String[] fieldsToFilter = { "excluded_reason_comment_filter", //$NON-NLS-1$
                        "exclusion_status_filter", "name_host_filter", //$NON-NLS-1$ //$NON-NLS-2$
                        "operating_system_filter", "part_number_filter", //$NON-NLS-1$ //$NON-NLS-2$
                        "partition_id_filter", "path_filter", //$NON-NLS-1$ //$NON-NLS-2$
                        "processor_filter", "scan_group_filter", //$NON-NLS-1$ //$NON-NLS-2$
                        "name_server_filter", //$NON-NLS-1$
                        "server_name_for_peak_filter", //$NON-NLS-1$
                        "server_system_model_filter", //$NON-NLS-1$
                        "server_tier_filter", "vendor_filter" }; //$NON-NLS-1$ //$NON-NLS-2$
                for (String s : fieldsToFilter) {
                    filters.addFilter(s, filter);
                }

                // The status text is matched against the localized classification mapping in
                // "strContains" mode, giving the reason ids to filter on.
                HashMap<String, Integer> mapping = SoftwareInventoryPanelBean
                        .getClassificationMapping(ResourceBundle
                                .getBundle(
                                        "com.ibm.license.mgmt.ui.softinv.SoftwareInventory", locale)); //$NON-NLS-1$
                Integer[] reasonIdsBoxed = TablePagingHelper
                        .translateStatusText(filter, false, "strContains", //$NON-NLS-1$
                                mapping);

                // setReasonIds takes an int array, so the boxed ids are unboxed one by one; a null
                // element would throw NullPointerException here.
                int[] reasonIds = new int[reasonIdsBoxed.length];

                for (int i = 0; i < reasonIdsBoxed.length; i++) {
                    reasonIds[i] = reasonIdsBoxed[i];
                }

                filters.setReasonIds(reasonIds);
            } else {
                for (Map.Entry<String, String> mapEntry : columnFilterMapping
                        .entrySet()) {
                    String key = mapEntry.getKey();
                    // Boolean.valueOf yields true only for "true" in any case, so a column missing
                    // from columnVisibility, or with any other value, counts as hidden and gets no
                    // filter.
                    boolean columnIsVisible = Boolean.valueOf(columnVisibility
                            .get(key));

                    if (columnIsVisible) {
                        String filterName = mapEntry.getValue();
                        // The exclusion status column adds no filter under its own name; it
                        // searches the reason comment and the status reason ids instead.
                        if (filterName.equals("exclusion_status_filter")) { //$NON-NLS-1$
                            filters
                                    .addFilter(
                                            "excluded_reason_comment_filter", filter); //$NON-NLS-1$

                            HashMap<String, Integer> mapping = SoftwareInventoryPanelBean
                                    .getClassificationMapping(ResourceBundle
                                            .getBundle("com.ibm.license.mgmt.ui.softinv.SoftwareInventory", locale)); //$NON-NLS-1$

                            Integer[] reasonIdsBoxed = TablePagingHelper
                                    .translateStatusText(filter, false,
                                            "strContains", //$NON-NLS-1$
                                            mapping);

                            int[] reasonIds = new int[reasonIdsBoxed.length];

                            for (int i = 0; i < reasonIdsBoxed.length; i++) {
                                reasonIds[i] = reasonIdsBoxed[i];
                            }

                            filters.setReasonIds(reasonIds);
                        } else {
                            filters.addFilter(filterName, filter);
                        }

                    }
                }
            }

        }
        // A null descending leaves the ordering already on the filters object unchanged.
        if (descending != null) {
            SoftwareInventoryDetailsFilters.Ordering ordering = descending ? SoftwareInventoryDetailsFilters.Ordering.DESC
                    : SoftwareInventoryDetailsFilters.Ordering.ASC;
            filters.setOrdering(ordering);
        }
        // The order column and confidence range are always set, even when orderColumn is null.
        filters.setOrderColumn(orderColumn);
        filters.setConfidenceFilter(minConfidence, maxConfidence);
    }

    /**
     * Populates filters for Software Inventory from the given filter criteria
     * 
     * @param filters
     * @param filterCriterias
     * @param descending
     * @param orderColumn
     * @param locale
     */
    public static void populateFilters(SoftwareInventoryDetailsFilters filters,
            Map<String, String> filterCriterias, Boolean descending,
            SoftwareInventoryDetailsFilters.OrderColumn orderColumn,
            int minConfidence, int maxConfidence, Locale locale) {

        // A null criteria map adds no column filters, but ordering, order column and confidence
        // range are still applied below.
        if (null != filterCriterias) {
            for (Map.Entry<String, String> mapEntry : filterCriterias
                    .entrySet()) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();

                // Null or empty values are skipped, so no filter with blank text is added.
                if (null == value || value.length() == 0) {
                    continue;
                }

                // This combined key expands into the three separate name filters.
                if (key.equals("product_release_component_filter")) { //$NON-NLS-1$
                    filters.addFilter("name_product_filter", value); //$NON-NLS-1$
                    filters.addFilter("name_release_filter", value); //$NON-NLS-1$
                    filters.addFilter("name_filter", value); //$NON-NLS-1$
                } else if (key.equals("exclusion_status_filter")) { //$NON-NLS-1$

                    // Handled like the exclusion status column in setFilters; the value is passed
                    // on as received, because this method does no encoding of its own.
                    filters
                            .addFilter("excluded_reason_comment_filter", value); //$NON-NLS-1$

                    HashMap<String, Integer> mapping = SoftwareInventoryPanelBean
                            .getClassificationMapping(ResourceBundle
                                    .getBundle("com.ibm.license.mgmt.ui.softinv.SoftwareInventory", locale)); //$NON-NLS-1$

                    Integer[] reasonIdsBoxed = TablePagingHelper
                            .translateStatusText(value, false, "strContains", //$NON-NLS-1$
                                    mapping);

                    int[] reasonIds = new int[reasonIdsBoxed.length];

                    for (int i = 0; i < reasonIdsBoxed.length; i++) {
                        reasonIds[i] = reasonIdsBoxed[i];
                    }

                    filters.setReasonIds(reasonIds);
                } else {
                    // Any other key is used as the filter name unchanged.
                    filters.addFilter(key, value);
                }

            }
        }

        if (descending != null) {
            SoftwareInventoryDetailsFilters.Ordering ordering = descending ? SoftwareInventoryDetailsFilters.Ordering.DESC
                    : SoftwareInventoryDetailsFilters.Ordering.ASC;
            filters.setOrdering(ordering);
        }
        filters.setOrderColumn(orderColumn);

        filters.setConfidenceFilter(minConfidence, maxConfidence);

    }

    /**
     * Input a string with the following format: column1:value1,column2:value2
     * Output a map with the following format: column1 -> value1
     * 
     * @param string
     *            The string in the above mentioned format.
     * @return map of keys to values
     */
    public static Map<String, String> decodeColonKeyValueStringToMap(
            String string) {

        Map<String, String> resultMap = new HashMap<String, String>();
        // Example: "vendor_filter:true,path_filter:" gives {vendor_filter=true, path_filter=""},
        // since the -1 limit keeps the empty trailing value. "a:b:c" gives key a with value b, and
        // the rest is dropped. A later duplicate key overwrites an earlier one. An entry without a
        // colon, including the single empty entry from an empty input string, leaves one element
        // and throws ArrayIndexOutOfBoundsException. A null input throws NullPointerException.
        String[] stringArray = string.split(","); //$NON-NLS-1$
        for (String column : stringArray) {
            String[] keyValune = column.split("[:]", -1); //$NON-NLS-1$
            resultMap.put(keyValune[0], keyValune[1]);
        }

        return resultMap;
    }

    /**
     * Extract filter criteria from parameter list
     * 
     * @param request
     *            servlet request
     * @return filter criteria
     */
    public static Map<String, String> extractFilterCriteria(
            HttpServletRequest request) {
        Map<String, String> filterCriterias = new HashMap<String, String>();

        // Only parameter names ending in "_filter" are kept, each with its first value encoded, so
        // the result can be passed straight to populateFilters.
        final Enumeration<?> parameterNames = request.getParameterNames();

        while (parameterNames.hasMoreElements()) {
            String pName = parameterNames.nextElement().toString();
            if (pName.endsWith("_filter")) //$NON-NLS-1$
                filterCriterias.put(pName, CrossSiteScriptingFilter.encode(
                        request.getParameter(pName)));
        }
        return filterCriterias;
    }

}
