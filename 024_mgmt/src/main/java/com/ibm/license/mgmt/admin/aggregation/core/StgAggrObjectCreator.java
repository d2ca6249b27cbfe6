/*
 * Factory for the stage-architecture aggregation objects. Each call returns a new stage-specific
 * high-water mark, node event record or output writer, and the temp-table calls delegate to
 * ProdInventoryUtils.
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
 * 
 * This class will create all the specific objects for the Stage Architecture. 
 *
 */
public class StgAggrObjectCreator implements IAggrObjectCreator
{
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Fixed at construction and passed only to the output writer.
     */
    private boolean recalculationContext;

    public StgAggrObjectCreator(
        boolean recalculationContext)
    {
        this.recalculationContext = recalculationContext;
    }

    public IHWM createNewHWMInstance()
    {
        return new StgHWM();
    }

    public INodeEventRecord createNewNodeEventRecord()
    {
        return new StgAggrNodeEventRecord();
    }

    /**
     * Builds the record from the result set's current row.
     */
    public INodeEventRecord createNewNodeEventRecord(
        ResultSet rSet)
        throws SQLException
    {
        return new StgAggrNodeEventRecord(rSet);
    }

    public AbstractAggrOutputWriter createAggregationOutputWriter()
    {
        return new StgAggrOutputWriter(recalculationContext);
    }

    /**
     * Creates the stage temp tables for the given product ids and end timestamp.
     */
    public void createTempProdInvTables(
        Set <Long>productList,
        DateValue endTimeStamp)
        throws SlmException, TransactionException
    {
        ProdInventoryUtils.createStgTempTables(productList, endTimeStamp);
    }

    public void dropTempProdInvTables()
        throws SlmException
    {
        ProdInventoryUtils.dropStgTempTables();
    }
}
