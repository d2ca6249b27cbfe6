package com.ibm.license.mgmt.catalog.importer.domain;

import java.util.List;

/**
 * Class that represents part number.
 * 
 * 
 */
public class PartNumber extends DomainObject {
  /** Copyright. */
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  
  /** Field partNumber. */
  private String partNumber;
  /** Field name. */
  private String name;
  /** Field subCap. */
  private boolean subCap;
  /** Field pvu. */
  private boolean pvu;
  /** Field pids. */
  private List<String> pids;
  

  /**
   * Getter for property 'partNumber'.
   *
   * @return value for property 'partNumber'.
   */
  public String getPartNumber() {
    return partNumber;
  }
  /**
   * Setter for property 'partNumber'.<br/>
   * <br/>
   * Set method for 'partNumber'.
   * 
   * @param partNumber Value to set for property 'partNumber'.
   */
  public void setPartNumber(String partNumber) {
    this.partNumber = partNumber;
  }
  
  /**
   * Getter for property 'name'.
   *
   * @return value for property 'name'.
   */
  public String getName() {
    return name;
  }
  /**
   * Setter for property 'name'.<br/>
   * <br/>
   * Set method for 'name'.
   * 
   * @param name Value to set for property 'name'.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Getter for property 'subCap'.
   *
   * @return value for property 'subCap'.
   */
  public boolean isSubCap() {
    // This is false unless set.
    return subCap;
  }
  /**
   * Setter for property 'subCap'.<br/>
   * <br/>
   * Set method for 'subCap'.
   * 
   * @param subCap Value to set for property 'subCap'.
   */
  public void setSubCap(boolean subCap) {
    this.subCap = subCap;
  }
  
  /**
   * Getter for property 'pvu'.
   *
   * @return value for property 'pvu'.
   */
  public boolean isPvu() {
    // This is false unless set.
    return pvu;
  }
  /**
   * Setter for property 'pvu'.<br/>
   * <br/>
   * Set method for 'pvu'.
   * 
   * @param pvu Value to set for property 'pvu'.
   */
  public void setPvu(boolean pvu) {
    this.pvu = pvu;
  }
  
  /**
   * Getter for property 'pids'.
   *
   * @return value for property 'pids'.
   */
  public List<String> getPids() {
    // The stored list itself is returned, so changes made by callers alter this part number. It is
    // null until setPids is called.
    return pids;
  }
  /**
   * Setter for property 'pids'.<br/>
   * <br/>
   * Set method for 'pids'.
   * 
   * @param pids Value to set for property 'pids'.
   */
  public void setPids(List<String> pids) {
    // The list reference is kept, not copied.
    this.pids = pids;
  }
  
  @Override
  public String toString() {
    // The text includes the inherited guid, timestamps and deleted flag. pvu appears before
    // subCap.
    return String.format("[%s] guid=%s, partNumber=%s, name=%s, pvu=%s, subCap=%s, pids=%s, "
        + "lastModification=%s, creation=%s, deleted=%s"
        ,this.getClass().getSimpleName(), guid, partNumber, name, pvu, subCap, pids, lastModificationTimestamp, creationTimestamp, deleted);
  }

}
