/*
 * Holds one comparison result: a left and a right ComparablePairItem plus the ComparisonActionType
 * chosen for them. The action starts as UNDETERMINED until setAction is called, and a merger such
 * as DBCatalogMerger reads it to decide what to persist. Equality and the hash both cover all
 * three fields, so the action is part of a pair's identity.
 */
package com.ibm.license.mgmt.admin.catalog.model.comparator;

import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * DTO to keep relations between elements of two diferent sources
 * This is utilized in components where targer and source elements are compared for update
 * or detecting new elements.
 */
public class ComparablePair
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
  
  private ComparablePairItem leftElement;
  private ComparablePairItem rightElement;
  private ComparisonActionType action = ComparisonActionType.UNDETERMINED;
  
  public ComparablePair(){}
  
  public ComparablePair(ComparablePairItem left, ComparablePairItem right)
  {
    leftElement = left;
    rightElement = right;
  }
  
  /**
   * The return type is Object although the field is a ComparablePairItem, so callers must cast the
   * result to use the item's methods.
   */
  public Object getLeftElement()
  {
    return leftElement;
  }
  
  public Object getRightElement()
  {
    return rightElement;
  }
  
  public void setLeftElement(ComparablePairItem item)
  {
    leftElement = item;
  }
  
  public void setRightElement(ComparablePairItem item)
  {
    rightElement = item;
  }
  
  public ComparisonActionType getAction()
  {
    return action;
  }
  
  public void setAction(ComparisonActionType action)
  {
    // Changing the action changes equals and hashCode, so a pair should not be given a new action
    // while it sits in a hash-based collection.
    this.action = action;
  }
  
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    else if (obj == this)
    {
      return true;
    }
    else if (!(obj instanceof ComparablePair))
    {
      return false;
    }
    ComparablePair other = (ComparablePair)obj;
    return EqualsUtil.areEqual(this.leftElement, other.leftElement) &&
           EqualsUtil.areEqual(this.rightElement, other.rightElement) &&
           EqualsUtil.areEqual(this.action, other.action);
  }
  
  public int hashCode()
  {
    // Starts from 23 and folds in left, right and action in turn through HashCodeUtil, matching
    // the fields that equals compares.
    int result = 23;
    result = HashCodeUtil.hash(result, leftElement);
    result = HashCodeUtil.hash(result, rightElement);
    result = HashCodeUtil.hash(result, action);
    return result;
  }
  
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(" ComparablePair[")
       .append(" action=")
       .append(action)
       .append(" leftElement={")
       .append(leftElement)
       .append("}")
       .append(" rightElement={")
       .append(rightElement)
       .append("}")
       .append(" ]");    
    return buf.toString();
  }  
}
