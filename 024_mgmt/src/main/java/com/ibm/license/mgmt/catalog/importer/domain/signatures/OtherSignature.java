package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents other signature.
 * 
 * 
 */
public class OtherSignature extends Signature {
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  
  /** Field body. */
  private String body = null;

  /**
   * Constructor for OtherSignature.
   */
  public OtherSignature() {
    // Every OtherSignature, whichever constructor builds it, is typed TYPE_EXTENDED with
    // recognition scope.
    this.type = SignatureType.TYPE_EXTENDED;
    this.scope = SignatureScope.SCOPE_RECOGINITION;
  }
  /**
   * Constructor for OtherSignature.
   * @param signature FileSignature
   */
  public OtherSignature(FileSignature signature) {
    // The common DomainObject fields plus discoveredItem and platform are copied. The source's
    // type, scope, name and fileSize are not, so getName() falls back to the guid.
    this.type = SignatureType.TYPE_EXTENDED;
    this.scope = SignatureScope.SCOPE_RECOGINITION;
    this.guid = signature.getGuid();
    this.lastModificationTimestamp = signature.getModified();
    this.creationTimestamp = signature.getCreated();
    this.deleted = signature.isDeleted();
    this.discoveredItem = signature.getDiscoveredItem();
    this.platform = signature.getPlatform();
  }
  /**
   * Constructor for OtherSignature.
   * @param signature RegistrySignature
   */
  public OtherSignature(RegistrySignature signature) {
    // The same copy as from a FileSignature. The source's type, scope, name and value are dropped.
    this.type = SignatureType.TYPE_EXTENDED;
    this.scope = SignatureScope.SCOPE_RECOGINITION;
    this.guid = signature.getGuid();
    this.lastModificationTimestamp = signature.getModified();
    this.creationTimestamp = signature.getCreated();
    this.deleted = signature.isDeleted();
    this.discoveredItem = signature.getDiscoveredItem();
    this.platform = signature.getPlatform();
  }

  /**
   * Getter for property 'body'.
   *
   * @return value for property 'body'.
   */
  public String getBody() {
    return body;
  }
  /**
   * Method getName.<br/>
   * <br/>
   * @return String
   * @see com.ibm.license.mgmt.catalog.importer.domain.signatures.Signature#getName()
   */
  @Override
  public String getName() {
    // When no name was set, the guid stands in for it. If both are null, the result is null.
    return name != null ? name : guid;
  }
  /**
   * Setter for property 'body'.<br/>
   * <br/>
   * Set method for 'body'.
   * 
   * @param body Value to set for property 'body'.
   */
  public void setBody(String body) {
    this.body = body;
  }
  
  @Override
  public String toString() {
    // This prints the raw name field, so it shows null where getName() would return the guid. body
    // is not printed.
    return String.format("[%s] guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s, platform=%s, type=%s, scope=%s, name=%s "
              , this.getClass().getSimpleName(), guid, lastModificationTimestamp, creationTimestamp, deleted, platform, type, scope, name
    );
  }
}
