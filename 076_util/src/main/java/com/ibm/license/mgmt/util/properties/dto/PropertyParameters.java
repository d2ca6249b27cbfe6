package com.ibm.license.mgmt.util.properties.dto;

import java.sql.Timestamp;

/**
 * Parameters of a single property.
 */
public class PropertyParameters {

  /**
   * Copyright
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";

  /**
   * message identifier referring to this class
   */
  public static String OID_NAME = "LIC.PROPERTY";
  
  private String name;
  private long id;
  /**
   * A Long is used so that a property without an integer value can hold null, unlike id, which
   * defaults to 0.
   */
  private Long intValue;
  private String stringValue;
  private Timestamp startTime;
  private Timestamp endTime;
  private short entityType;
  private long entityId;
  private Long parentId;     //may be null

  
  /**
   * @return String
   */
  public String getName() {
    return name;
  }
  
  /**
   * Set the name of the property
   * @param theName brief desc of the property
   */
  public void setName(String theName) {
    this.name = theName;
  }
  
  /**
   * Get id for this property 
   * @return long property id returned
   */  
  public long getId() {
    return id;
  }
  
  /**
   * Set the property id
   * @param theId setting property id
   */
  public void setId(long theId) {
    this.id = theId;
  }
  
  /**
   * Get the Integer value for this property
   * @return Long the int value
   */
  public Long getIntValue() {
    return intValue;
  }
  
  /**
   * Set the property integer value
   * @param theIntValue value of the property 
   */
  public void setIntValue(Long theIntValue) {
    this.intValue = theIntValue;
  }
  
  /**
   * get the property string value
   * @return String property value
   */
  public String getStringValue() {
    return stringValue;
  }
  
  /**
   * Set the property string value
   * @param theStringValue string representing the value 
   */
  public void setStringValue(String theStringValue) {
    this.stringValue = theStringValue;
  }
  
  /**
   * @return Timestamp - start time for the property
   */
  public Timestamp getStartTime() {
    return startTime;
  }
  
  /**
   * set the start time for the property
   * @param theStartTime the start time
   */
  public void setStartTime(Timestamp theStartTime) {
    this.startTime = theStartTime;
  }
  
  /**
   * Get the end time for the property 
   * @return Timestamp - end time of property
   */
  public Timestamp getEndTime() {
    return endTime;
  }
  
  /**
   * set the end time for the property
   * @param theEndTime end time
   */
  public void setEndTime(Timestamp theEndTime) {
    this.endTime = theEndTime;
  }
  
  /**
   * get the entity type for the property
   * @return short entity type
   */
  public short getEntityType() {
    return entityType;
  }
  
  /**
   * Set entity type for the property
   * @param theEntityType type of entity to set the property to
   */
  public void setEntityType(short theEntityType) {
    this.entityType = theEntityType;
  }

  
  /**
   * get the entity id the property.ie the entity the property belongs to
   * @return long entityid
   */
  public long getEntityId() {
    return entityId;
  }
  
  /**
   * Set the entity id for the property
   * @param theEntityId long entity id
   */
  public void setEntityId(long theEntityId) {
    this.entityId = theEntityId;
  }
  
  /**
   * return the parent id for the property
   * @return Long parent id
   */
  public Long getParentId() {
    return parentId;
  }
  
  /**Sets the parent id for the property
   * @param theParentId property id to set it to
   */
  public void setParentId(Long theParentId) {
    this.parentId = theParentId;
  }
  
  /**
   * constructor
   * @param id property id
   * @param name brief description of the property to link to it 
   * @param intValue property integer value
   * @param stringValue property string value
   * @param entityId id of entity the property belongs to
   * @param entityType id of the entity type
   * @param parentId parent id if property has a parent. (null otherwise)
   * @param startTime start time for property
   * @param endTime end time for property
   */
  public PropertyParameters(
      long id, String name, Long intValue, String stringValue,
      long entityId, short entityType, Long parentId,
      Timestamp startTime, Timestamp endTime
  ) {
    // This is the only constructor, and it performs no checks. Null names and times are accepted,
    // and the Timestamp references are stored as given and stay shared with the caller.
    this.id = id;
    this.name = name;
    this.intValue = intValue;
    this.stringValue = stringValue;
    this.entityId = entityId;
    this.entityType = entityType;
    this.parentId = parentId;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Constructs and returns a string representation of the object
   */
  public String toString() {
    // id and parentId are left out of this text, so two properties that differ only in those
    // fields print the same.
    StringBuffer buf = new StringBuffer();
    buf.append("[PropertyParameters: ");
    buf.append("name=");
    buf.append(this.getName());
    buf.append(";entityId=");
    buf.append(this.getEntityId());
    buf.append(";entityType=");
    buf.append(this.getEntityType());
    buf.append(";intValue=");
    buf.append(this.getIntValue());
    buf.append(";stringValue=");
    buf.append(this.getStringValue());
    buf.append(";startTime=");
    buf.append(this.getStartTime());
    buf.append(";endTime=");
    buf.append(this.getEndTime());
    buf.append("]");
    return buf.toString();
  }

}
