package com.ibm.license.mgmt.msgandtrace.common.message;

import java.util.Map;

/**
 * Subclasses look up templates by key and supply a fallback template through
 * getDefaultErrorMessageTemplate.
 */
public abstract class CmnErrorMessageTemplateList
    extends Object {

  /**
   * Raw map; this class never sets it, and subclasses fill it.
   */
  protected Map errorMessageList;

  /**
   * @methodtype get
   * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplate
   * @param key
   */
  public abstract CmnErrorMessageTemplate getErrorMessageTemplate(String key);

  /**
   * Returns the default version of the error message template.
   * 
   * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplate
   */
  public abstract CmnErrorMessageTemplate getDefaultErrorMessageTemplate();

}
