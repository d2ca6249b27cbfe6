package com.ibm.license.mgmt.msgandtrace.common.message;

import java.util.Locale;

/**
 * The four-argument constructor stores none of its arguments. A subclass that needs the patterns,
 * cause message or category must keep them itself and return that category from getErrorCategory.
 */
public abstract class CmnErrorMessageTemplate {

  /**
   * Constructor
   */
  protected CmnErrorMessageTemplate(String externalMessagePattern,
      String internalMessagePattern, String technicalErrorCauseMessage,
      int errorCategory) {
  }

  /**
   * Constructor
   */
  public CmnErrorMessageTemplate() {
  }

  /**
   * @param messageParameters
   * @param locale
   * @return java.lang.String
   */
  public abstract String formatExternalMessage(java.lang.Object[] messageParameters,
      Locale locale);

  /**
   * @methodtype get
   * @return int
   */
  public abstract int getErrorCategory();

  /**
   * @param messageParameters
   * @param locale
   * @return java.lang.String
   */
  public abstract String formatInternalMessage(java.lang.Object[] messageParameters,
      Locale locale);

  /**
   * @param messageParameters
   * @param locale
   * @return java.lang.String
   */
  public abstract String formatActionMessage(java.lang.Object[] messageParameters,
      Locale locale);
}
