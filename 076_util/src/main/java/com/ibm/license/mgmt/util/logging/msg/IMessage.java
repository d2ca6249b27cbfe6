/*
 * Declares a logged message's view: its TMS identifier, text parameters, help flag, creation date
 * and type, plus a setter recording the source class name.
 */
package com.ibm.license.mgmt.util.logging.msg;

import java.util.Date;

public interface IMessage {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

  public void setMessageSource( String className );
  
  public String getTMSID();
  
  public Object[] getTextParameters();
  
  public boolean isHelpAvailable();
  
  public Date getCreationDate();
  
  public String getClassCreationName();
  
  public String getType();

}
