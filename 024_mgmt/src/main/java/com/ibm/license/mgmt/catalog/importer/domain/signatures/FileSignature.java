package com.ibm.license.mgmt.catalog.importer.domain.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;

/**
 * Class that represents file signature.
 * 
 * 
 */
public class FileSignature extends Signature {
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
  
  /** Field fileSize. */
  private int fileSize;

  /**
   * Constructor for FileSignature.
   */
  public FileSignature() {
    // Only the type is preset, and setType can replace it. The scope stays null until setScope is
    // called.
    this.type = SignatureType.TYPE_FILE;
  }
  
  /**
   * Getter for property 'fileSize'.
   *
   * @return value for property 'fileSize'.
   */
  public int getFileSize() {
    return fileSize;
  }

  /**
   * Setter for property 'fileSize'.<br/>
   * <br/>
   * Set method for 'fileSize'.
   * 
   * @param fileSize Value to set for property 'fileSize'.
   */
  public void setFileSize(int fileSize) {
    // fileSize is 0 when never set.
    this.fileSize = fileSize;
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
   * Method setScope.<br/>
   * <br/>
   * @param scope
   */
  public void setScope(SignatureScope scope) {
    this.scope = scope;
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
    // fileSize is printed in addition to the common signature fields.
    return String.format("[%s] guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s, platform=%s, type=%s, scope=%s, name=%s, fileSize=%s "
              , this.getClass().getSimpleName(), guid, lastModificationTimestamp, creationTimestamp, deleted, platform, type, scope, name, fileSize
    );
  }
}
