/*
 * Runs a database purge as a scheduled work unit by handing the job to the action supplied at
 * construction, with entry and exit trace records around the call.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.database.PurgeDatabaseAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class PurgeDatabaseWork extends AbstractWork {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

    private PurgeDatabaseAction pda;
    
    public PurgeDatabaseWork(PurgeDatabaseAction pda){
        super("com.ibm.license.mgmt.scheduler.works.PurgeDatabaseWork");
        this.pda = pda;
    }

    @Override
    public void doWork() throws SlmException {
        trace.entry("doWork");
        
        // If the action throws an SlmException, it propagates to the caller and the exit trace
        // below is skipped.
        pda.execute();
        
        trace.exit("doWork");
    }
    
}
