/*
 * Labels a selection policy as an archive policy with no extra state; because the inherited equals
 * compares only the times, it can equal an AggregationPolicy with the same bounds.
 */
package com.ibm.license.mgmt.util.dto;

import java.sql.Timestamp;

public class  ArchivePolicy extends SelectionPolicy 
{
  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
  /**
   * Creates a new ArchivePolicy object.<p>
   */
  public ArchivePolicy(
    Timestamp theStartTime, 
    Timestamp theEndTime)
  {
    super(theStartTime, theEndTime);
  }
  

  /**
   * Creates a new ArchivePolicy object.<p>
   */
  public ArchivePolicy()
  {
	  super();
  }

  

   /**
    * Wraps the parent text, giving for example "[ArchivePolicy: [SelectionPolicy:
    * startTime=...;endTime=...]]".
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ArchivePolicy: ");
      buffer.append(super.toString());
      buffer.append("]");
    
      return buffer.toString();
   }
}
