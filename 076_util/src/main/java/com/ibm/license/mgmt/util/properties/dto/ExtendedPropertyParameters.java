package com.ibm.license.mgmt.util.properties.dto;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Object used to store extended parameters, as well as children properties.
 * Used as wrapper for a property and append abilities to add children properties
 * @see PropertyParameters
 */
public class ExtendedPropertyParameters {

  /**
   * Copyright
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";
  
  private Collection children;
  private String name;
  private Long intValue;
  private String stringValue;
  private Timestamp startTime;
  private Timestamp endTime;
  
  /**
   * @return Collection
   */
  public Collection getChildren() {
    return children;
  }
  
  /**
   * Set all children properties 
   * @param theChildren the children properties
   */
  public void setChildren(Collection theChildren) {
    this.children = theChildren;
  }
  
  /**
   * @return String
   */
  public String getName() {
    return name;
  }
  
  /**
   * 
   * @param theName name
   */
  public void setName(String theName) {
    this.name = theName;
  }
  
  /**
   * @return Long
   */
  public Long getIntValue() {
    return intValue;
  }
  
  /**
   * @param theIntValue intValue
   */
  public void setIntValue(Long theIntValue) {
    this.intValue = theIntValue;
  }
  
  /**
   * @return String
   */
  public String getStringValue() {
    return stringValue;
  }
  
  /**
   * 
   * @param theStringValue stringValue
   */
  public void setStringValue(String theStringValue) {
    this.stringValue = theStringValue;
  }
  
  /**
   * @return Timestamp
   */
  public Timestamp getStartTime() {
    return startTime;
  }
  
  /**
   * 
   * @param theStartTime startTime
   */
  public void setStartTime(Timestamp theStartTime) {
    this.startTime = theStartTime;
  }
  
  /**
   * @return Timestamp
   */
  public Timestamp getEndTime() {
    return endTime;
  }
  
  /**
   * 
   * @param theEndTime endTime
   */
  public void setEndTime(Timestamp theEndTime) {
    this.endTime = theEndTime;
  }

  /**
   * Adds a nested property to this extended property.
   * @param childProperty the property to nest into this extended property.
   */
  public void addChild(ExtendedPropertyParameters childProperty) {
    children.add(childProperty);
  }

  /**
   * constructor
   * @param propertyProperties contains standard properties of a property
   *        ie name,intValue ect.
   */
  public ExtendedPropertyParameters(
      PropertyParameters propertyProperties
  ) {
    // Only name, values and times are taken over, so id, entity type, entity id and parent id are
    // lost. A null argument throws NullPointerException.
    name = propertyProperties.getName();
    intValue = propertyProperties.getIntValue();
    stringValue = propertyProperties.getStringValue();
    startTime = propertyProperties.getStartTime();
    endTime = propertyProperties.getEndTime();
    
    // Children start empty so addChild works at once. setChildren(null) makes addChild and equals
    // throw.
    children = new ArrayList();
  }


  /**
  * checks all properties including children properties
  * @param obj object that is compared to
  * @return boolean true equals
  */
  public boolean equals(Object obj) {
    if (!(obj instanceof ExtendedPropertyParameters))
      return (false);
    ExtendedPropertyParameters other = (ExtendedPropertyParameters) obj;

    // name, startTime and endTime must be non-null here or this throws. The two values are
    // compared null-safely. Children are compared as sets through mutual containsAll, so order and
    // duplicates are ignored: [a, a, b] equals [b, a].
    if (    name.equals(other.name)
        &&  (stringValue == null ? other.stringValue == null : stringValue.equals(other.stringValue))
        &&  (intValue == null ? other.intValue == null : intValue.equals(other.intValue))
        &&  startTime.equals(other.startTime)
        &&  endTime.equals(other.endTime)
        &&  children.containsAll(other.children) && other.children.containsAll(children)
    ) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Constructs and returns a string representation of the object
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[ExtendedPropertyParameters: ");
    buf.append("name=");
    buf.append(this.getName());
    buf.append(";intValue=");
    buf.append(this.getIntValue());
    buf.append(";stringValue=");
    buf.append(this.getStringValue());
    buf.append(";startTime=");
    buf.append(this.getStartTime());
    buf.append(";endTime=");
    buf.append(this.getEndTime());
    buf.append(";children.size=");
    buf.append(children!=null?children.size():0);
    buf.append("]");
    return buf.toString();
  }

  /**
  * Returns a constant, so that equal objects always share a hash code.
  */
  public int hashCode() {
    // Hash-based collections of these objects degrade to scanning every entry.
    return 42;
  }

}
