/*
 * One side of a ComparablePair, exposed as a tree: a root, children reached by parent and index,
 * and a visitor hook for display.
 */
package com.ibm.license.mgmt.admin.catalog.model.comparator;

import com.ibm.license.mgmt.admin.catalog.domain.IDisplayableElementVisitor;
import com.ibm.license.mgmt.util.copyright.Copyright;

public interface ComparablePairItem
{
  public static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  public Object getRoot();
  
  public int getChildCount(Object parent);
  
  public Object getChild(Object parent, int index);
  
  public void accept(IDisplayableElementVisitor visitor);
}
