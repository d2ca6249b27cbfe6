package com.ibm.license.mgmt.util.logging.msg;

/**
 * An interface providing TMS warning codes.
 */
public interface IWarningCodes {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";
  /**
   * Warning sent at the end of the archiving task when all log files were 
   * not processed correctly.
   */
  public static final String ARCHIVING_END_WITH_ERRORS = "archivingendwitherrors.W";
}
