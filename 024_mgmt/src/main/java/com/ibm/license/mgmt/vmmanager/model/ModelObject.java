package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.CompareUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.List;

/**
 * Abstract class to represent object that can consist part of a model in a
 * managed environment
 */
public abstract class ModelObject implements Comparable<ModelObject> {
  
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
  
  /** The external id present in VMM XML */
  protected String extId;

  /** The associated virtualization type */
  protected VirtualizationType type;

  /** Parent of the object */
  protected ModelObject parent = null;

  /**
   * @return external id (what you see in the XML file)
   */
  public String getExtId() {
    return extId;
  }

  /**
   * @param anExtId
   *          sets external id
   */
  public void setExtId(String anExtId) {
    extId = anExtId;
  }

  /**
   * Returns type of virtualization this managed object is from.
   * 
   * @return the virtualization type
   */
  public VirtualizationType getType() {
    return type;
  }

  /**
   * Sets the VMM (as specyfied by <VirtualizationType>)
   * 
   * @param mgType
   */
  public void setType(VirtualizationType mgType) {
    type = mgType;
  }

  /**
   * Returns a parent of this managed object instance.
   * 
   * @return the parent - ModelObject
   */
  public ModelObject getParent() {
    return parent;
  }

  /**
   * Returns list of children of this managed object instance.
   * 
   * @return the list of children
   */
  public abstract List<? extends ModelObject> getChildren();

  /**
   * Sets a parent of this managed object instance.
   * 
   * @param aParent
   *          the aParent to set
   */
  public abstract void setParent(ModelObject aParent);

  /**
   * Identity is extId plus type. Objects of different subclasses with the same pair are equal
   * here, so Host and Root add their own instanceof checks.
   */
  @Override
  public boolean equals(Object other) {

    // This instanceof also rejects null references
    if (!(other instanceof ModelObject))
      return false;

    // Once we know *other* is instance of ModelObject (or its subclass), we can cast it.
    ModelObject otherMO = (ModelObject) other;

    // Check fields that discriminate ME from the rest.
    return EqualsUtil.areEqual(getExtId(), otherMO.getExtId())
        && EqualsUtil.areEqual(getType(), otherMO.getType());
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields as equals, so objects that are equal here hash alike.
    int result = 23;
    result = HashCodeUtil.hash(result, extId);
    result = HashCodeUtil.hash(result, type);
    return result;    
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ModelObject o) {
    // Only objects of exactly the same class compare, and a null argument fails on getClass with
    // NullPointerException. Ordering is by type, then extId. Host equals checks more fields, so a
    // sorted set keeps one host per type and extId pair.
    if (!this.getClass().equals(o.getClass())) {
      throw new IllegalArgumentException(
          "Can't compare managed objects of different type");
    }
    ModelObject mo = o;
    int resultCompareType = CompareUtil.compare(this.getType(), mo.getType());
    if (resultCompareType != 0) {
      return resultCompareType;
    }
    int resultCompareExtId = CompareUtil.compare(this.getExtId(), mo.getExtId());
    return resultCompareExtId;
  }

  /* INTERNAL USE */  
  void setParentNoTrigger(ModelObject modelObject) {
    // Sets only this side of the link; the caller keeps the parent's child set in step.
    parent = modelObject;
  }

}
