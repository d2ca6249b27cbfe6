/*
 * Runs a subclass's doAction inside a transaction and commits when it returns true, rolling back
 * when it returns false or throws. execute() uses the msgDataSource data source, while
 * execute(String) begins the transaction on the named one. The transaction manager comes from
 * TransactionManagerFactory when the object is built, and setTransactionManager can replace it
 * before execute runs. When doAction throws, the return code becomes -999 and the method returns
 * false.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

public abstract class BlActTransaction extends BlAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    //transaction manager
    private ITransactionManager tm = TransactionManagerFactory
                                     .getTransactionManager();

    /**
     * Uses the msgDataSource datasource
     * @see BlAction#execute()
     */
    public final boolean execute() {
        return execute("msgDataSource");
    }

    /**
     * Run the action inside a transaction
     * @see BlAction#execute()
     */
    public final boolean execute(String dataSourceName) {

        trace.entry("execute");
        boolean theOverallStatus = false;

        try {
            // begin has to come before doAction so that the action's work is inside the
            // transaction; the finally block calls end on every path, including the early returns
            // in the catch blocks.
            tm.begin(dataSourceName);

            theOverallStatus = doAction();

            if (theOverallStatus) {
                tm.commit();
            } else {
                tm.rollback();
            }
        } catch (TransactionException e) {
            tm.rollback();
            trace.error(e);
            // -999 marks a transaction or action exception, which callers can tell apart through
            // getReturnCode.
            setReturnCode(-999);
            return false;
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        } finally {
            tm.end(dataSourceName);
        }
        // Only the normal path reaches the exit trace, because both catch blocks return early.
        trace.exit("execute");
        return theOverallStatus;
    }

    /**
     * Runs the action without creating a transaction
     */
    public final boolean executeNoTransaction() {

        trace.entry("executeNoTransaction");
        boolean theOverallStatus = false;

        try {
            theOverallStatus = doAction();
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        }
        trace.exit("executeNoTransaction");
        return theOverallStatus;
    }

    public void setTransactionManager(final ITransactionManager tmSet) {
        tm = tmSet;
    }
}
