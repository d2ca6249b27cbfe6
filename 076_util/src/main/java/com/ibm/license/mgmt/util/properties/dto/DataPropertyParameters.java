package com.ibm.license.mgmt.util.properties.dto;

import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Parent-child data structure to store a data property tree in memory.
 */
public class DataPropertyParameters {
  /**
   * COPYRIGHT
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";

  /**
   * tracer
   */
  static private final ITracer tracer = LoggingHandler.getInstance().
    getTracer(DataPropertyParameters.class);

  protected long id;

  protected String name;

  protected Long intValue = null;

  protected String strValue;

  protected short entityType;

  protected long entityId;

  protected Long parentId = null;

  protected Timestamp startTime;

  protected Timestamp endTime;

  /**
   * keeps pointer to parent property
   */
  protected DataPropertyParameters parent = null;

  /**
   * keeps property's children
   */
  protected ArrayList childs = new ArrayList();

  /**
   * keeps a property child, that is currently being constructed 
   */
  protected DataPropertyParameters currentChild = null;

  /**
   * returns the list of children
   */
  public ArrayList getChilds() {
    return childs;
  }

  /**
   * sets the children list
   */
  public void setChilds(ArrayList childs) {
    // Children already added through addChildProperty stay in the old list and are dropped from
    // this node. A null list makes printAll and addChildProperty on this node throw.
    this.childs = childs;
  }

  /**
   * returns current child of the property
   */
  public DataPropertyParameters getCurrentChild() {
    return currentChild;
  }

  /**
   * sets current child of the property
   */
  public void setCurrentChild(DataPropertyParameters currentChild) {
    this.currentChild = currentChild;
  }

  /**
   * initializes the currentChild pointer to itself
   */
  public DataPropertyParameters() {
    // The root starts as its own current child, so the first addChildProperty attaches directly to
    // the root and the ToChild setters write to the root itself.
    currentChild = this;
  }

  /**
   * returns property end time
   */
  public Timestamp getEndTime() {
    return endTime;
  }

  /**
   * sets property end time
   */
  public void setEndTime(Timestamp endTime) {
    this.endTime = endTime;
  }

  /**
   * returns property entity id
   */
  public long getEntityId() {
    return entityId;
  }

  /**
   * sets property entity id
   */
  public void setEntityId(long entityId) {
    this.entityId = entityId;
  }

  /**
   * returns property entity type
   */
  public short getEntityType() {
    return entityType;
  }

  /**
   * sets property entity type
   */
  public void setEntityType(short entityType) {
    this.entityType = entityType;
  }

  /**
   * returns property id
   */
  public long getId() {
    return id;
  }

  /**
   * sets property id
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * returns property integer value
   */
  public Long getIntValue() {
    return intValue;
  }

  /**
   * sets property integer value
   */
  public void setIntValue(Long intValue) {
    this.intValue = intValue;
  }

  /**
   * returns property name
   */
  public String getName() {
    return name;
  }

  /**
   * sets property name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * returns parent id
   */
  public Long getParentId() {
    return parentId;
  }

  /**
   * sets parent id
   */
  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }

  /**
   * returns property start time
   */
  public Timestamp getStartTime() {
    return startTime;
  }

  /**
   * sets property start time
   */
  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  /**
   * returns property string value
   */
  public String getStrValue() {
    return strValue;
  }

  /**
   * sets property string value
   */
  public void setStrValue(String strValue) {
    this.strValue = strValue;
  }

  /**
   * sets the integer value of the child currently being constructed
   */
  public void setIntValueToChild(Long intValue) {
    // This writes to whatever node is current, which is the root itself if no child has been
    // opened.
    currentChild.setIntValue(intValue);
  }

  /**
   * same as setIntValueToChild, for the string value
   */
  public void setStrValueToChild(String strValue) {
    currentChild.setStrValue(strValue);
  }

  /**
   * attaches the given child to the current child and makes it the current one
   */
  public void addChildProperty(DataPropertyParameters child) {
    // The order matters here. The parent link and the list entry must use the old current child
    // before the pointer moves. Nesting follows the open and close calls, not the receiver object.
    child.parent = currentChild;
    currentChild.childs.add(child);
    // The new child stays current until closeChildProperty, so later addChildProperty calls nest
    // further below it.
    currentChild = child;
  }

  /**
   * moves the current child pointer back to its parent
   */
  public void closeChildProperty() {
    // Closing at the root sets the pointer to the root's parent, which is null for the top object.
    // After that, addChildProperty, closeChildProperty and the ToChild setters throw
    // NullPointerException.
    currentChild = currentChild.parent;
  }

  /**
   * traces this property and all of its children
   */
  public void printAll() {
    tracer.trace("printAll", 
      this.toString() + " name:" + name + " intValue:" + intValue + " strValue:" + strValue +
      " id:" + id + " parentId:" + parentId + " parentChild:" + parent);

    // This recurses into each child, so the call depth equals the tree depth.
    for (int i = 0; i < childs.size(); i++) {
      ((DataPropertyParameters) childs.get(i)).printAll();
    }
  }

  /**
   * constructs and returns an instance of PropertyParameters class based on DataPropertiesParameter
   * contents
   */
  public PropertyParameters getAsProperyParameters() {
    // Only the flat fields are copied; parent, childs and currentChild are left out. parentId is
    // the stored field and is not derived from the parent link.
    PropertyParameters propertyParameters = new PropertyParameters(
      id, name, intValue, strValue, entityId,
      entityType, parentId, startTime, endTime
    );
    return propertyParameters;
  }

  /**
   * constructs and returns a string representation of the object
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[DataPropertyParameters: ");
    buf.append("id=");
    buf.append(this.getId());
    buf.append(";parentId=");
    buf.append(this.getParentId());
    buf.append(";entityId=");
    buf.append(this.getEntityId());
    buf.append(";entityType=");
    buf.append(this.getEntityType());
    buf.append(";currentChild=");
    // only the id, as the current child usually points back to itself
    buf.append(this.getCurrentChild() == null ? null : Long.valueOf(this.getCurrentChild().getId()));
    buf.append(";intValue=");
    buf.append(this.getIntValue());
    buf.append(";strValue=");
    buf.append(this.getStrValue());
    buf.append(";childs.size=");
    // The null check is needed because setChilds accepts null.
    buf.append(childs!=null?childs.size():0);
    buf.append("]");
    return buf.toString();
  }

  static Class dataPropertyParametersClass;
}
