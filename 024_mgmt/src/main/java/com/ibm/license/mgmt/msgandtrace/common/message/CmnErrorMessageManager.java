package com.ibm.license.mgmt.msgandtrace.common.message;

import java.util.Locale;
import java.util.Map;

/**
 * Holds a list factory and a map but sets neither. A subclass must assign them before any lookup
 * that uses them.
 */
public abstract class CmnErrorMessageManager
    extends Object {

  /**
   * Stays null until a subclass assigns it.
   */
  protected CmnErrorMessageListFactory errorMessageListFactory = null;

  /**
   * Raw map whose key and value types are not fixed here. It is never initialised in this class.
   */
  protected Map errorMessagesMap;
  
  /**
   * Constructor
   */
  protected CmnErrorMessageManager() {
  }

  /**
   * @methodtype get
   * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList
   */
  public abstract CmnErrorMessageTemplateList getErrorMessageTemplateList(Locale locale);
  
  /**
   * Gets the default version of the Error message templateList.
   * 
   * @methodtype get
   * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList
   */
  public abstract CmnErrorMessageTemplateList getDefaultErrorMessageTemplateList();
}
