/*
 * Supplies the Stg variants of the aggregation objects declared by IAggrObjectCreator: high-water
 * marks, node event records (empty or built from a ResultSet), an output writer and temporary
 * product inventory tables. The recalculation flag given to the constructor is the only state. It
 * is passed unchanged to both the output writer and ProdInventoryUtils.createStgTempTables, so a
 * creator built for a recalculation run puts both of them in recalculation mode.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdInventoryUtils;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrNodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.StgAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.StgHWM;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Factory class used for creating Stg specific variant of aggregation objects.
 * 
 */
public class StgAggrObjectCreator implements IAggrObjectCreator {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Assigned only in the constructor, so it stays fixed for the life of the creator.
     */
    private boolean recalculationContext;

    public StgAggrObjectCreator(final boolean recalculationContext) {
        this.recalculationContext = recalculationContext;
    }

    public IHWM createNewHWMInstance() {
        return new StgHWM();
    }

    public INodeEventRecord createNewNodeEventRecord() {
        return new StgAggrNodeEventRecord();
    }

    public INodeEventRecord createNewNodeEventRecord(final ResultSet recordToCopy) throws SQLException {
        StgAggrNodeEventRecord record = new StgAggrNodeEventRecord(recordToCopy);
        return record;
    }

    public AbstractAggrOutputWriter createAggregationOutputWriter() {
        return new StgAggrOutputWriter(recalculationContext);
    }

    public void createTempProdInvTables(final Set<Long> prodToFilterOn, final DateValue aggrDate)
    throws SlmException, TransactionException {
        ProdInventoryUtils.createStgTempTables(prodToFilterOn, aggrDate, recalculationContext);
    }
}
