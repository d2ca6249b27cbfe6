package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents signature.
 * 
 * 
 */
public class Signature extends DomainObject {
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
  
  /** Field discoveredItem. */
  protected String discoveredItem;
  /** Field platform. */
  protected String platform;
  /** Field type. */
  protected SignatureType type;
  /** Field scope. */
  protected SignatureScope scope;
  /** Field name. */
  protected String name;
  
  
  /**
   * Getter for property 'discoveredItem'.
   *
   * @return value for property 'discoveredItem'.
   */
  public String getDiscoveredItem() {
    // This class has setters only for discoveredItem and platform. Type, scope and name are
    // assigned by subclasses.
    return discoveredItem;
  }
  /**
   * Getter for property 'platform'.
   *
   * @return value for property 'platform'.
   */
  public String getPlatform() {
    return platform;
  }
  /**
   * Getter for property 'type'.
   *
   * @return value for property 'type'.
   */
  public SignatureType getType() {
    // This may be null, for example for an InstallRegistrySignature before setType, or for a plain
    // Signature instance.
    return type;
  }
  /**
   * Getter for property 'scope'.
   *
   * @return value for property 'scope'.
   */
  public SignatureScope getScope() {
    // This may be null, for example for a FileSignature before setScope is called.
    return scope;
  }
  /**
   * Getter for property 'name'.
   *
   * @return value for property 'name'.
   */
  public String getName() {
    // OtherSignature overrides this to fall back to the guid.
    return name;
  }
  /**
   * Setter for property 'discoveredItem'.<br/>
   * <br/>
   * Set method for 'discoveredItem'.
   * 
   * @param discoveredItem Value to set for property 'discoveredItem'.
   */
  public void setDiscoveredItem(String discoveredItem) {
    this.discoveredItem = discoveredItem;
  }
  /**
   * Setter for property 'platform'.<br/>
   * <br/>
   * Set method for 'platform'.
   * 
   * @param platform Value to set for property 'platform'.
   */
  public void setPlatform(String platform) {
    this.platform = platform;
  }

}
