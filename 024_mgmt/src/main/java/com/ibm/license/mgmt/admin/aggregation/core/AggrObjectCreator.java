/*
 * Builds the objects the aggregation core works with: HWM holders, node event records and output
 * writers. It hands creation and removal of the PVU temporary product inventory tables to
 * ProdInventoryUtils. Each create method returns a new instance. The one flag given at
 * construction is stored, and only the output writers receive it.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.AggrNodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.AggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.HWM;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.ProdInventoryUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Wrapper to create HWM, AggrNodeEventRecord and output writer instances
 * 
 */
public class AggrObjectCreator implements IAggrObjectCreator {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Fixed for the creator's lifetime, so every writer it makes gets the same recalculation
     * setting.
     */
    private boolean recalculationContext;

    public AggrObjectCreator(boolean recalculationContext) {
        this.recalculationContext = recalculationContext;
    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#createNewHWMInstance()
     */
    public IHWM createNewHWMInstance() {
        return new HWM();
    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#createNewNodeEventRecord()
     */
    public INodeEventRecord createNewNodeEventRecord() {
        return new AggrNodeEventRecord();
    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#createNewNodeEventRecord(java.sql.ResultSet)
     */
    public INodeEventRecord createNewNodeEventRecord(ResultSet resultSet)
            throws SQLException {
        // Passes the result set straight to the record constructor, and any SQLException it raises
        // reaches the caller; nothing here moves or closes the cursor.
        return new AggrNodeEventRecord(resultSet);
    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#createAggregationOutputWriter()
     */
    public AbstractAggrOutputWriter createAggregationOutputWriter() {
        // A new writer is built on every call, so a caller that needs one shared writer must keep
        // the returned instance.
        return new AggrOutputWriter(this.recalculationContext);
    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#createTempProdInvTables(java.util.Set, com.ibm.license.mgmt.util.date.DateValue)
     */
    public void createTempProdInvTables(Set<Long> agentIdToProcess,
            DateValue parameterStartDate) throws SlmException,
            TransactionException {
        // Passes the agent ids and start date through unchanged; SlmException and
        // TransactionException from the utility reach the caller.
        ProdInventoryUtils.createPvuTempTables(agentIdToProcess,
                parameterStartDate);

    }

    /**
     * @see com.ibm.license.mgmt.admin.aggregation.core.IAggrObjectCreator#dropTempProdInvTables()
     */
    public void dropTempProdInvTables() throws SlmException {
        // Takes no arguments, so whatever temporary tables the utility tracks are dropped;
        // SlmException reaches the caller.
        ProdInventoryUtils.dropPvuTempTables();
    }

}
