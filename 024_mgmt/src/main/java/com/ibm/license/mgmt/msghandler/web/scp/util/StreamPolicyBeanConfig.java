/*
 * Holds a stream policy's class name and label, both null until their setters are called.
 */
package com.ibm.license.mgmt.msghandler.web.scp.util;

public class StreamPolicyBeanConfig {
  private String className = null;
  
  private String labelName = null;

  public final String getClassName() {
    return this.className;
  }

  /**
   * Unlike ServiceBeanConfig, a second call replaces the class name rather than appending to it.
   */
  public final void setClassName(final String classN) {
    this.className = classN;
  }
  /**
   * @return the labelName
   */
  public final String getLabelName() {
    return this.labelName;
  }

  /**
   * @param labelN the labelName to set
   */
  public final void setLabelName(final String labelN) {
    this.labelName = labelN;
  }
}
