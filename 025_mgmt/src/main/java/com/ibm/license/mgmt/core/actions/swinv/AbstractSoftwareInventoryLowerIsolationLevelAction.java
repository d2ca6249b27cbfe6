package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

/**
 * This is the abstract action for software inventory module. It is used to retrieve data from the database with a lower
 * isolation level
 * 
 */
public abstract class AbstractSoftwareInventoryLowerIsolationLevelAction
        extends AbstractSoftwareInventoryAction {

    /**
     * Runs doAction in its own transaction at isolation level 1, then puts the previous level
     * back.
     */
    @Override
    public void execute() throws SlmException {

        // 2 is the level restored if begin or getIsolation fails before the current level has been
        // read.
        int transactionIsolationLevel = 2;
        boolean success = false;
        try {
            tm.begin();

            transactionIsolationLevel = tm.getIsolation();
            tm.setIsolation(1);

            doAction();

            tm.commit();
            // success is set only after the commit, so any exception, including a runtime one,
            // leads to rollback.
            success = true;

        } catch (SlmException slme) {
            throw slme;
        } catch (TransactionException te) {
            throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
        } finally {
            if (!success) {
                trace.jdata("execute", "Action failed. The transaction will be rolled back.");
                tm.rollback();
            }
            try {
                tm.setIsolation(transactionIsolationLevel);
            } catch (TransactionException e) {
                // ignored: throwing here could hide a more important exception
            }
            // end is called last on every path, after the rollback and the isolation restore.
            tm.end();
        }
    }

    
}
