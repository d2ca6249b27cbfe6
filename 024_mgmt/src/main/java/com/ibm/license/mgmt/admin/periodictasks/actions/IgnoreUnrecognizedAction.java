package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

/**
 * This action calls the {@link NativeSWareBO#applyIgnore(long, long)} method for native software 
 * in order to ignore the software that is defined as Native Unrecognized.
 */
public class IgnoreUnrecognizedAction extends AbstractAction {

	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

	/**
	 * The row count limit for processing.
	 */
	private static long MAXROWCOUNT = 1000;

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		/**
		 *  For every n rows call applyIgnore.
		 */
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
		try {
			// Element 0 is used as the lowest oid and element 1 as the highest.
			Long [] minmaxOids= NativeSWareBO.findMinMaxOid();
			//null when there are no products in the system
			if(null!=minmaxOids) {
				
				long startOid = minmaxOids[0];
				// Windows are MAXROWCOUNT apart, and each next start is the previous end plus one.
				// Starting at 1 gives 1–1001, then 1002–2002.
				long endOid = startOid+MAXROWCOUNT;
				// The loop stops once the start passes the highest oid; the last window may end
				// beyond it.
				while (startOid <= minmaxOids[1]) {
					trace.jdebug("doAction", "Processing rows :" + startOid
								+ " to " + endOid);
					// Call for processing from startOid to endOid
					NativeSWareBO.applyIgnore(startOid, endOid);
					startOid = endOid+1;
					endOid = startOid + MAXROWCOUNT;							
					// Each window is committed on its own, so a later failure leaves the earlier
					// windows applied.
					tm.commit();					
				} 
			}
		}catch (TransactionException e) {
			throw new SlmException("CODDB2005E", e);
		}
	}

}
