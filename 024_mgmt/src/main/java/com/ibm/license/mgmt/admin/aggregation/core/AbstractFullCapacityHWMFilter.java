/*
 * Base for full-capacity high-water-mark filters, whose subclasses write their result into a
 * ProductAggrNodeRelRecord.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.ProductAggrNodeRelRecord;

public abstract class AbstractFullCapacityHWMFilter extends AbstractHWMFilter {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    protected AbstractFullCapacityHWMFilter() {
        super();
    }

    /**
     * The one-argument form passes pvu as false.
     */
    public void fillAggregationRecord(ProductAggrNodeRelRecord rec) {
        fillAggregationRecord(rec, false);
    }
    
    public abstract void fillAggregationRecord(ProductAggrNodeRelRecord rec, boolean pvu);
}
