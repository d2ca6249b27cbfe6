/*
 * Enumerates the three actions a ComparablePair can carry. Each is built from an int value and a
 * name through AbstractEnumerator, and VALUES lists them read-only in declaration order.
 */
package com.ibm.license.mgmt.admin.catalog.model.comparator;

import com.ibm.license.mgmt.admin.catalog.domain.enums.AbstractEnumerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComparisonActionType extends AbstractEnumerator
{
  public static final int UNDETERMINED_VALUE = 0;
  public static final int IMPORT_VALUE = 1;
  public static final int SKIP_VALUE = 2;
  
  public static final ComparisonActionType UNDETERMINED = new ComparisonActionType(UNDETERMINED_VALUE, "undetermined");
  public static final ComparisonActionType IMPORT = new ComparisonActionType(IMPORT_VALUE, "import");
  public static final ComparisonActionType SKIP = new ComparisonActionType(SKIP_VALUE, "skip");
  
  private static final ComparisonActionType[] VALUES_ARRAY = new ComparisonActionType[] 
  {
      UNDETERMINED, IMPORT, SKIP               
  };
  public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
  
  public static ComparisonActionType get(String action)
  {
    // Compares the argument with each constant's toString in turn; an unmatched string or null
    // gives null.
    for (int i = 0; i < VALUES_ARRAY.length; i++)
    {
      ComparisonActionType a = VALUES_ARRAY[i];
      if (a.toString().equals(action))
      {
        return a;
      }
    }
    return null;
  }
  
  public static ComparisonActionType get(int value)
  {
    // Maps 0, 1 and 2 to UNDETERMINED, IMPORT and SKIP; any other value returns null rather than
    // throwing.
    switch(value)
    {
      case UNDETERMINED_VALUE:
        return UNDETERMINED;
      case IMPORT_VALUE:
        return IMPORT;
      case SKIP_VALUE:
        return SKIP;
      default:
        return null;
    }
  }
  
  public ComparisonActionType(int value, String name)
  {
    super(value, name);
  }
  
  public boolean equals(Object obj)
  {
    // Only another ComparisonActionType can be equal, and the comparison itself is left to
    // AbstractEnumerator.
    if (obj instanceof ComparisonActionType)
    {
      return super.equals(obj);
    }
    return false;
  }
  
  public int hashCode()
  {
    return super.hashCode();
  }
}
