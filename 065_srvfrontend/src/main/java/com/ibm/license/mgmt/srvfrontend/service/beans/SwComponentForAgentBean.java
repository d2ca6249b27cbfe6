package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Holds the install path, the shared-disk flag, and the component and product full names for one
 * entry. Every field is independent and unchecked.
 */
public class SwComponentForAgentBean
{
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
  
  private String installPath;
  /**
   * False until set.
   */
  private boolean installedOnSharedDisk;
  private String componentFullName;
  private String productFullName;
  
  /**
   * @param installPath The installPath to set.
   */
  public void setInstallPath(String installPath)
  {
    // Null is stored as given. None of the setters check their input.
    this.installPath = installPath;
  }
  
  /**
   * @return Returns the installPath.
   */
  public String getInstallPath()
  {
    return this.installPath;
  }
  
  /**
   * @param installedOnSharedDisk The installedOnSharedDisk to set.
   */
  public void setInstalledOnSharedDisk(boolean installedOnSharedDisk)
  {
    this.installedOnSharedDisk = installedOnSharedDisk;
  }
  
  /**
   * @return Returns the installedOnSharedDisk.
   */
  public boolean isInstalledOnSharedDisk()
  {
    return this.installedOnSharedDisk;
  }

  /**
   * @param componentFullName The componentFullName to set.
   */
  public void setComponentFullName(String componentFullName)
  {
    this.componentFullName = componentFullName;
  }
  
  /**
   * @return Returns the componentFullName.
   */
  public String getComponentFullName()
  {
    return this.componentFullName;
  }
  
  /**
   * @param productFullName The productFullName to set.
   */
  public void setProductFullName(String productFullName)
  {
    this.productFullName = productFullName;
  }
  
  /**
   * @return Returns the productFullName.
   */
  public String getProductFullName()
  {
    return this.productFullName;
  }
  
}
