package com.ibm.license.mgmt.msgandtrace.common.message;

import java.util.Locale;

/**
 * Builds template lists per locale, plus one default list that takes no locale. Subclasses decide
 * how lists are found and what happens for a locale they do not know.
 */
public abstract class CmnErrorMessageListFactory extends Object {

  /**
   * @param locale
   * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList
   **/
  public abstract CmnErrorMessageTemplateList createErrorMessageTemplateList(Locale locale);
  
  /**
  * Returns the default version of the error message template list.
  * 
  * @return com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList
  */
  public abstract CmnErrorMessageTemplateList createDefaultErrorMessageTemplateList();
}
