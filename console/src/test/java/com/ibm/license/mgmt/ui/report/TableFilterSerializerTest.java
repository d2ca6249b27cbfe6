/*
 * Round-trips a date column filter with neither bound set through serializeFilters and
 * extractFilters under the same report name.
 */
package com.ibm.license.mgmt.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

import com.ibm.ui.framework.ColumnDateFilterDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;

/**
 * Filter criteria stored in the report links are read back as they were written.
 */
public class TableFilterSerializerTest {

    @Test
    public void dateFilterWithoutDatesIsReadBack() throws Exception {
        TableFilterSerializer serializer = new TableFilterSerializer();
        // The map written here is the only input to the read below, and the same report name is
        // passed to both calls.
        Map<String, String> stored = serializer.serializeFilters("offerings",
                new ColumnFilterDescriptor[] { new ColumnDateFilterDescriptor("ColumnEndDate", null, null) });

        ColumnFilterDescriptor[] filters = serializer.extractFilters("offerings", stored);

        assertEquals(1, filters.length);
        assertEquals("ColumnEndDate", filters[0].getColumnName());
        // Both absent bounds must come back as null, not as some default date.
        assertNull(((ColumnDateFilterDescriptor) filters[0]).getFirstDate());
        assertNull(((ColumnDateFilterDescriptor) filters[0]).getLastDate());
    }
}
