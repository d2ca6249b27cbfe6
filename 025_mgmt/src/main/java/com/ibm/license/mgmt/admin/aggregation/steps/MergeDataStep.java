/*
 * Merges aggregated events for three product types inside one transaction. aggregate begins the
 * transaction and gets its connection. merge then calls the DAO for PVU, STG and RVU in that fixed
 * order and commits after each one. A TransactionException or SlmException causes a rollback, and
 * the transaction is always ended.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.PrdNodeAggrEventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;

public class MergeDataStep extends AbstractAggregator {
    
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
    
    /** Tracer */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( MergeDataStep.class );
    
    /**
     * Constructor
     * @param aggregatorStep
     * @param dateToAggregate
     */
    public MergeDataStep ( int aggregatorStep , DateValue dateToAggregate )
    {
        super( aggregatorStep , dateToAggregate );
    }

    public void aggregate ()  throws SlmException 
    {
        trace.entry( "aggregate" );
        // Get a transaction object ...
        ITransactionManager tx_mgr = null;      
        tx_mgr = TransactionManagerFactory.getTransactionManager();          
        Connection conn = null;
        try{
        // Begin the tx
        tx_mgr.begin();
        
        // get the db connection of this tx        
        conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
            
        // Merge the aggregated events of each product type
        merge(tx_mgr, conn);
        }catch(TransactionException te){
           tx_mgr.rollback();               
           // After the rollback, the transaction error is rethrown as an SlmException carrying the
           // same message.
           throw new SlmException(te.getMessage());
        }catch(SlmException slme){
           tx_mgr.rollback();
           throw slme;
        }finally{// Terminate the tx
           // Runs on success and on failure.
           tx_mgr.end();
        }
        trace.exit( "aggregate" );
    }
    
    
    /**
     * Because a commit follows each merge, if a later type fails, the earlier types stay merged
     * and the rollback in aggregate undoes only the failing one.
     */
    public void merge(ITransactionManager tx_mgr, Connection conn) throws TransactionException, SlmException
    {
        trace.entry("merge()");
        PrdNodeAggrEventDAO dao = DAOFactory.getPrdNodeAggrEventDAO();
        
        dao.merge(AggrProductType.PVU.getDbValue());
        tx_mgr.commit();
        
        dao.merge(AggrProductType.STG.getDbValue());
        tx_mgr.commit();
        
        dao.merge(AggrProductType.RVU.getDbValue());
        tx_mgr.commit();
        
        trace.exit("merge()");
    }
}
