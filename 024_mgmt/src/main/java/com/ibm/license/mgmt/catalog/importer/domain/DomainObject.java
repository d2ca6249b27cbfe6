package com.ibm.license.mgmt.catalog.importer.domain;

import java.util.Date;

/**
 * Class that represents domain object.
 * 
 * 
 */
public abstract class DomainObject {
  /** Copyright. */
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  
  /** Field guid. */
  protected String guid;
  /** Field lastModificationTimestamp. */
  protected Date lastModificationTimestamp;
  /** Field creationTimestamp. */
  protected Date creationTimestamp;
  /** Field deleted. */
  protected boolean deleted;
  
  /**
   * Getter for property 'guid'.
   *
   * @return value for property 'guid'.
   */
  public String getGuid() {
    // OtherSignature copies this guid and falls back to it when no name is set.
    return guid;
  }
  /**
   * Setter for property 'guid'.<br/>
   * <br/>
   * Set method for 'guid'.
   * 
   * @param guid Value to set for property 'guid'.
   */
  public void setGuid(String guid) {
    this.guid = guid;
  }
  
  /**
   * Getter for property 'modified'.
   *
   * @return value for property 'modified'.
   */
  public Date getModified() {
    // The property is named 'modified' but is backed by lastModificationTimestamp.
    return lastModificationTimestamp;
  }
  /**
   * Setter for property 'modified'.<br/>
   * <br/>
   * Set method for 'modified'.
   * 
   * @param lastModificationTimestamp Value to set for property 'modified'.
   */
  public void setModified(Date lastModificationTimestamp) {
    // The Date reference is stored as given, so later changes to that Date object show here too.
    this.lastModificationTimestamp = lastModificationTimestamp;
  }
  
  /**
   * Getter for property 'created'.
   *
   * @return value for property 'created'.
   */
  public Date getCreated() {
    // The property is named 'created' but is backed by creationTimestamp.
    return creationTimestamp;
  }
  /**
   * Setter for property 'created'.<br/>
   * <br/>
   * Set method for 'created'.
   * 
   * @param creationTimestamp Value to set for property 'created'.
   */
  public void setCreated(Date creationTimestamp) {
    this.creationTimestamp = creationTimestamp;
  }
  
  /**
   * Getter for property 'deleted'.
   *
   * @return value for property 'deleted'.
   */
  public boolean isDeleted() {
    // This is false unless set.
    return deleted;
  }
  /**
   * Setter for property 'deleted'.<br/>
   * <br/>
   * Set method for 'deleted'.
   * 
   * @param deleted Value to set for property 'deleted'.
   */
  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }
}
