package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuAggrNodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.RvuHWM;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class implements an aggregation object creator for RVU product, which
 * means that it should return new instances of classes which aim is to gather
 * aggregation result data like Highest-Water-Mark, event record from DB,
 * aggregation result output writer.
 * 
 */
public class RvuAggrObjectCreator implements IAggrObjectCreator
{
    /**
     * Copyright statement.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Not used by the HWM or the event records; it is only passed on to the output writer.
     */
    private boolean recalculationContext;

    /**
     * Main constructor.
     * 
     * @param recalculationContext
     *            informs whether the context of recalculation has been enabled
     */
    public RvuAggrObjectCreator(boolean recalculationContext)
    {
        this.recalculationContext = recalculationContext;
    }

    /**
     * Returns new RVU aggregation Highest-Water-Mark object.
     */
    @Override
    public IHWM createNewHWMInstance()
    {
        // Each call returns a new instance, so callers never share HWM state.
        return new RvuHWM();
    }

    /**
     * Returns new RVU aggregation node event record object.
     */
    @Override
    public INodeEventRecord createNewNodeEventRecord()
    {
        return new RvuAggrNodeEventRecord();
    }

    /**
     * Returns new RVU aggregation node event record object, which will be
     * initiated by data from result set.
     */
    @Override
    public INodeEventRecord createNewNodeEventRecord(ResultSet resultSet)
            throws SQLException
    {
        return new RvuAggrNodeEventRecord(resultSet);
    }

    /**
     * Returns RVU aggregation result writer.
     */
    @Override
    public AbstractAggrOutputWriter createAggregationOutputWriter()
    {
        // The writer receives the recalculation flag given at construction.
        return new RvuAggrOutputWriter(recalculationContext);
    }
}
