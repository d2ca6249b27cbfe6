/*
 * Runs the node-aggregation event merge as one aggregation step: aggregate opens a transaction,
 * takes its DB2 transaction and hands the manager and connection to merge, which calls the DAO
 * merge twice, first with false and then with true, committing after each call. A
 * TransactionException or SlmException rolls back and surfaces as SlmException, and the
 * transaction is ended in every case.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.PrdNodeAggrEventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;

public class MergeDataStep extends AbstractAggregator {

	static final String	    COPYRIGHT	= "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace     = new TraceHandler.TraceFeeder(MergeDataStep.class);

	public MergeDataStep(int operationId, DateValue dateToAggregate) {
		super(operationId, dateToAggregate);
	}
	
	@Override
	public void aggregate() throws SlmException {

        trace.entry("aggregate");

        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

        DB2Transaction t = null;

        try
        {

            tm.begin();

            // The cast assumes the manager's current transaction is a DB2Transaction.
            t = (DB2Transaction) tm.getTransaction();

            merge(tm, t.getConnection());

        } catch (TransactionException te) {

            tm.rollback();

        	throw new SlmException(te.getMessage());

        } catch(SlmException se) {

            tm.rollback();

            throw se;

        } finally {

            // Runs after a commit, a rollback or a rethrown exception alike.
            tm.end();

        }

		trace.exit("aggregate");
	}

	/**
	 * Merge operation. Cf the PrdNodeAggrEventDAO class.
	 * 
	 * @param tm the transaction manager used to commit
	 * @param con the connection to the database
	 * 
	 * @throws SlmException 
	 * @throws TransactionException 
	 */
	public void merge(ITransactionManager tm, Connection con) throws TransactionException, SlmException {
		trace.entry("merge()");
		PrdNodeAggrEventDAO daeDAO = DAOFactory.getPrdNodeAggrEventDAO();
		
		// Each merge pass is committed on its own, so the false pass stays committed even if the
		// true pass fails afterwards.
		daeDAO.merge(false);
		tm.commit();

		daeDAO.merge(true);
		tm.commit();

		trace.exit("merge()");
	}
}
