package com.ibm.license.mgmt.catalog.importer.domain;

import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.RelationshipType;

/**
 * Class that represents relationship.
 * 
 * 
 */
public class Relationship extends DomainObject {
  /** Copyright. */
  static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

  
  /** Field type. */
  private RelationshipType type;
  /** Field sourceGuid. */
  private String sourceGuid;
  /** Field sinkGuid. */
  private String sinkGuid;
  /** Field targetType. */
  private ProductRole targetType;
  

  /**
   * Getter for property 'type'.
   *
   * @return value for property 'type'.
   */
  public RelationshipType getType() {
    return type;
  }
  /**
   * Setter for property 'type'.<br/>
   * <br/>
   * Set method for 'type'.
   * 
   * @param type Value to set for property 'type'.
   */
  public void setType(RelationshipType type) {
    this.type = type;
  }
  
  /**
   * Getter for property 'sourceGuid'.
   *
   * @return value for property 'sourceGuid'.
   */
  public String getSourceGuid() {
    // This holds the guid string of the source object, not a reference to it.
    return sourceGuid;
  }
  /**
   * Setter for property 'sourceGuid'.<br/>
   * <br/>
   * Set method for 'sourceGuid'.
   * 
   * @param sourceGuid Value to set for property 'sourceGuid'.
   */
  public void setSourceGuid(String sourceGuid) {
    this.sourceGuid = sourceGuid;
  }
  
  /**
   * Getter for property 'sinkGuid'.
   *
   * @return value for property 'sinkGuid'.
   */
  public String getSinkGuid() {
    // This holds the guid string of the sink object, not a reference to it.
    return sinkGuid;
  }
  /**
   * Setter for property 'sinkGuid'.<br/>
   * <br/>
   * Set method for 'sinkGuid'.
   * 
   * @param sinkGuid Value to set for property 'sinkGuid'.
   */
  public void setSinkGuid(String sinkGuid) {
    this.sinkGuid = sinkGuid;
  }
  
  /**
   * Getter for property 'targetType'.
   *
   * @return value for property 'targetType'.
   */
  public ProductRole getTargetType() {
    // Despite the field name, the value is a ProductRole.
    return targetType;
  }
  /**
   * Setter for property 'targetType'.<br/>
   * <br/>
   * Set method for 'targetType'.
   * 
   * @param targetType Value to set for property 'targetType'.
   */
  public void setTargetType(ProductRole targetType) {
    this.targetType = targetType;
  }
  
  @Override
  public String toString() {
    // targetType is not part of this text.
    return String.format("[%s] type=%s, sourceGuid=%s, sinkGuid=%s, guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s"
        ,this.getClass().getSimpleName(), type, sourceGuid, sinkGuid, guid, lastModificationTimestamp, creationTimestamp, deleted);
  }

}
