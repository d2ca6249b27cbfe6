/*
 * Maps a symbolic key to a WMI property name of Msvm_ComputerSystem, which toString returns in
 * place of the constant name.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

public enum Msvm_ComputerSystem
{
  VM_ID("Name");
  
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
  
  public static final String TYPE = "Caption";
  public static final String VM_TYPE = "Virtual Machine";
  /**
   * Selects only the name column; rows with EnabledState 2 are kept only when ProcessID is
   * non-null, and every other state is kept.
   */
  public static final String RAW_QUERY = "SELECT name FROM Msvm_ComputerSystem WHERE (EnabledState=2 AND NOT(ProcessID=NULL)) OR NOT(EnabledState=2)";
  
  private String name;
  
  private Msvm_ComputerSystem(String name)
  {
    this.name = name;
  }
  
  @Override
  public String toString()
  {
    return name;
  }
}
