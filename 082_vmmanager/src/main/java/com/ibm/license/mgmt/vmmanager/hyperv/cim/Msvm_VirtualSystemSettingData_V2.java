/*
 * Each constant carries a Msvm_VirtualSystemSettingData property name that toString returns, so
 * VM_ID concatenates as VirtualSystemIdentifier.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

public enum Msvm_VirtualSystemSettingData_V2
{ 
  VM_ID("VirtualSystemIdentifier"),
  BIOS_SN("BIOSSerialNumber");
  
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 
  
  private String name;
  
  private Msvm_VirtualSystemSettingData_V2(String name)
  {
    this.name = name;
  }
  
  @Override
  public String toString()
  {
    return name;
  }
}
