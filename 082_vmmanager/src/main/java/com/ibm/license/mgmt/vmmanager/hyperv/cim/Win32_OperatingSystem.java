/*
 * Maps VERSION to the Win32_OperatingSystem property Version, which toString returns instead of
 * the constant name.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

public enum Win32_OperatingSystem
{
  VERSION("Version");

  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
  
  private String name;
  
  private Win32_OperatingSystem(String name)
  {
    this.name = name;
  }
  
  @Override
  public String toString()
  {
    return name;
  }
}
