/*
 * Periodic-task action that runs a full recalculation only while holding the shared LockSingleton
 * lock. When the lock is refused, the run is skipped and a log entry is written instead.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.admin.aggregation.Recalculation;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.synchronization.LockSingleton;

/** This class initiates the recalculation process
 */
public class RecalculationAction extends AbstractAction
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
  
  /* @see
   * com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  protected void doAction() throws SlmException
  {
    trace.entry("doAction");
    
    
    LockSingleton instance = LockSingleton.getInstance();

    // The recalculation runs, and the lock is released, only when lock reports success.
    if (instance.lock((short) 1))
    {
      try
      {
      Recalculation recalculation = new Recalculation(0);
      recalculation.recalculate();
      }
      finally
      {
        // Unlocking in finally frees the lock even if recalculate throws, so later runs that need
        // the lock are not refused for good.
        instance.unlock();
      }
    }
    else {
		// The skip is only logged: doAction still returns normally and nothing is retried.
		trace.jlog("doAction", "PurgeAggregatedData is currently running Recalculation has been cancelled");
	}
     
    
    trace.exit("doAction");
  }
}
