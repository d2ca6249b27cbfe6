/*
 * A signature whose type and scope are fixed at construction to application server and monitoring,
 * since the base class has no setters for them. Apart from the inherited fields, only the name can
 * be set.
 */
package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents application server signature.
 * 
 * 
 */
public class ApplicationServerSignature extends Signature {
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  /**
   * Constructor for ApplicationServerSignature.
   */
  public ApplicationServerSignature() {
    this.type = SignatureType.TYPE_APP_SERVER;
    this.scope = SignatureScope.SCOPE_MONITORING;
  }

  /**
   * Method setName.<br/>
   * <br/>
   * @param name
   */
  public void setName(String name) {
    this.name = name;
  }


  @Override
  public String toString() {
    // Lists the inherited fields plus type, scope and name.
    return String.format("[%s] guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s, platform=%s, type=%s, scope=%s, name=%s "
              , this.getClass().getSimpleName(), guid, lastModificationTimestamp, creationTimestamp, deleted, platform, type, scope, name
    );
  }
}
