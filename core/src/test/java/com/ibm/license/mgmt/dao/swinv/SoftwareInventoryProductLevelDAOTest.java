/*
 * Drives two static parts of SoftwareInventoryProductLevelDAO. applyFiltersAndViewType turns a
 * query template with %...% placeholders into finished SQL for a view type and a level.
 * getRowStart and getRowFinish turn a filter's zero-based offset and row count into inclusive
 * one-based row bounds.
 */
package com.ibm.license.mgmt.dao.swinv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;

import org.junit.Test;

/**
 * The view and filter parts the Software Inventory queries get, and the page bounds.
 */
public class SoftwareInventoryProductLevelDAOTest {

    /**
     * The template holds each kind of placeholder the substitution must fill: the WITH part of the
     * view, the instance filters, the view condition, the name filter inside a LIKE and the sort
     * order.
     */
    private static final String QUERY = "WITH %VIEW_QUERY_PLACEHOLDER_product% SELECT * FROM adm.soft_inv_data soft_inv_data"
            + " %INSTANCE_FILTERS_PLACEHOLDER%%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%"
            + " AND UPPER(x) LIKE '%name_product_filter%' ORDER BY %sort_column_order%";

    @Test
    public void stgViewAndQuotedFilterValues() {
        SoftwareInventoryDetailsFilters filters = new SoftwareInventoryDetailsFilters();
        filters.addFilter(SoftwareInventoryDetailsFilters.HOSTNAME, "o'brien");
        filters.addFilter(SoftwareInventoryDetailsFilters.PRODUCT_NAME, "db%2");
        filters.setOrderColumn(SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE);

        String sql = SoftwareInventoryProductLevelDAO.applyFiltersAndViewType(QUERY, filters,
                SoftwareInventoryViewType.STG_PRODUCTS, SoftwareInventoryProductLevelDAO.INSTANCE_LEVEL);

        assertFalse(sql, sql.contains("%VIEW_") || sql.contains("%INSTANCE_") || sql.contains("%sort_"));
        // The STG products view is expected to bring in the stg_prod_inv source and to open the
        // WHERE clause with the is_stg condition.
        assertTrue(sql.contains("FROM adm.stg_prod_inv stg_prod_inv"));
        assertTrue(sql.contains("WHERE soft_inv_data.is_stg = 1"));
        // Filter values are upper-cased and each single quote is doubled, so o'brien becomes
        // O''BRIEN inside the literal.
        assertTrue(sql.contains("LIKE '%O''BRIEN%'"));
        // The % in db%2 comes out as a space, so a value cannot add its own LIKE wildcard.
        assertTrue(sql.contains("LIKE '%DB 2%'"));
        // The CONFIDENCE column sorts ascending, and display_name follows it as the second sort
        // key.
        assertTrue(sql.endsWith("ORDER BY confidence ASC, display_name"));
        // every quote belongs to a literal: no value breaks out of its quotes
        assertFalse(sql.replace("''", "").replaceAll("'[^']*'", "").contains("'"));
    }

    @Test
    public void pageBounds() {
        SoftwareInventoryDetailsFilters filters = new SoftwareInventoryDetailsFilters();
        // With no bounds set, rows start at 1 and run to Integer.MAX_VALUE, which means all rows.
        assertEquals(1, SoftwareInventoryProductLevelDAO.getRowStart(filters));
        assertEquals(Integer.MAX_VALUE, SoftwareInventoryProductLevelDAO.getRowFinish(filters));
        filters.setRowStart(20);
        filters.setRowCount(10);
        // Offset 20 and count 10 give rows 21 to 30: the start is offset + 1 and the finish is
        // offset + count.
        assertEquals(21, SoftwareInventoryProductLevelDAO.getRowStart(filters));
        assertEquals(30, SoftwareInventoryProductLevelDAO.getRowFinish(filters));
    }
}
