/*
 * Holds a service's class name and an enabled flag that defaults to true.
 */
package com.ibm.license.mgmt.msghandler.web.scp.util;

public class ServiceBeanConfig {
  private String className = null;

  private boolean enabled = true;
  
  public final String getClassName() {
    return this.className;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setClassName(final String classN) {
    // Repeated calls append rather than replace: "com.X" then "Y" gives "com.XY"; only the first
    // call, while the name is null, sets it outright.
    if (this.className != null) {
      this.className = this.className + classN;
    } else {
      this.className = classN;
    }
  }

  public final void setEnabled(final boolean e) {
    this.enabled = e;
  }
}
