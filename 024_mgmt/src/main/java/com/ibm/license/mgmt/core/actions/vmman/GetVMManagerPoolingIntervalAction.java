/*
 * Reads the vmManagerPollingInterval system property and exposes it as an int through
 * getPoolingInterval after execution.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Receives polling period as configured in SlmSystem properties.
 */
public class GetVMManagerPoolingIntervalAction  extends AbstractAction {

  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** VM Manager polling interval received from SlmSystem. */
  private int poolingInterval;
  
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$
    // Integer.valueOf throws NumberFormatException when the property value is null or not a whole
    // number; the result is unboxed into the int field.
    poolingInterval = Integer.valueOf(
        SlmSystem.getInstance().getProperty("vmManagerPollingInterval")); //$NON-NLS-1$
    trace.exit("doAction"); //$NON-NLS-1$
  }

  /**
   * @return the poolingInterval
   */
  public int getPoolingInterval() {
    return poolingInterval;
  }
}
