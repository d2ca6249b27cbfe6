/*
 * Labels a selection policy as an aggregation policy; it adds no fields and takes the start and
 * end timestamps, union, containment and equality from SelectionPolicy, changing only the toString
 * output.
 */
package com.ibm.license.mgmt.util.dto;

import java.sql.Timestamp;

public class  AggregationPolicy extends SelectionPolicy 
{
  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
  /**
   * Creates a new AggregationPolicy object.<p>
   */
  public AggregationPolicy(
    Timestamp theStartTime, 
    Timestamp theEndTime)
  {
    super(theStartTime, theEndTime);
  }
  

  /**
   * Creates a new AggregationPolicy object.<p>
   */
  public AggregationPolicy()
  {
	  // Leaves both timestamps null, so the setters must be called before union, contains or
	  // equals dereferences them.
	  super();
  }
  

   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[AggregationPolicy: ");
      buffer.append(super.toString());
      buffer.append("]");
    
      return buffer.toString();
   }
}
