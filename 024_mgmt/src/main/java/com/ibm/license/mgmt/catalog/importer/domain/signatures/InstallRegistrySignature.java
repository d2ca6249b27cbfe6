package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents install registry signature.
 * 
 * 
 */
public class InstallRegistrySignature extends Signature {
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  /** Field value. */
  private String value = null;


  /**
   * Constructor for InstallRegistrySignature.
   */
  public InstallRegistrySignature() {
    // Only the scope is preset. The type stays null until setType is called, and value stays null
    // until setValue.
    this.scope = SignatureScope.SCOPE_RECOGINITION;
  }

  /**
   * Getter for property 'value'.
   *
   * @return value for property 'value'.
   */
  public String getValue() {
    return value;
  }
  /**
   * Setter for property 'value'.<br/>
   * <br/>
   * Set method for 'value'.
   * 
   * @param value Value to set for property 'value'.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Method setName.<br/>
   * <br/>
   * @param name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Method setType.<br/>
   * <br/>
   * @param type
   */
  public void setType(SignatureType type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // value is printed in addition to the common signature fields.
    return String.format("[%s] guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s, platform=%s, type=%s, scope=%s, name=%s, value=%s "
              , this.getClass().getSimpleName(), guid, lastModificationTimestamp, creationTimestamp, deleted, platform, type, scope, name, value
    );
  }
}
