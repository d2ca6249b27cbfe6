package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.database.PurgeDatabaseAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work which purges the database by running the given action
 */
public class PurgeDatabaseWork extends AbstractWork {

	/** Copyright info. */
	static final String COPYRIGHT = "(C) Copyright Sample Works Ltd 2001,2010. All rights reserved."; //$NON-NLS-1$

	/** PurgeDatabaseAction to use */
	private PurgeDatabaseAction pda;

	/** Constructor*/
	public PurgeDatabaseWork(PurgeDatabaseAction pda) {
		super("com.ibm.license.mgmt.scheduler.works.PurgeDatabaseWork"); //$NON-NLS-1$
		// The action is supplied by the caller and is run unchanged on every doWork.
		this.pda = pda;
	}

	/** @see AbstractWork#doWork() */
	@Override
	public void doWork() throws SlmException {
		trace.entry("doWork"); //$NON-NLS-1$
		// just execute the action
		pda.execute();
		trace.exit("doWork"); //$NON-NLS-1$
	}
}
