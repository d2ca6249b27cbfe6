package com.ibm.license.mgmt.util.dto;

import java.sql.Timestamp;

/**
 * Both times are inclusive bounds and stay null until set. Union, contains and equals need them to
 * be non-null.
 */
public class  SelectionPolicy 
{
   public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

   protected Timestamp startTime;
 
   public Timestamp getStartTime()
   {
      return startTime;
   }

   public void setStartTime(Timestamp theStartTime)
   {
      startTime = theStartTime;
   }
 
   protected Timestamp endTime;
 
   public Timestamp getEndTime()
   {
      return endTime;
   }

   public void setEndTime(Timestamp theEndTime)
   {
      endTime = theEndTime;
   }


  /**
   * Construct a new SelectionPolicy object.
   * @param	startTime	The policy start time.
   * @param	endTime	The policy end time.
   */
  public SelectionPolicy( Timestamp startTime, Timestamp endTime )
  {
    this.startTime = startTime;
    this.endTime   = endTime;
  }

  
   public SelectionPolicy() 
   {
   }
   

  /**
   * Generate the union of two policies.
   * @param   left  The first policy.
   * @param   right The second policy.
   * @return  A new policy representing the union.
   */
  public static SelectionPolicy union( SelectionPolicy left, SelectionPolicy right )
  {
    // The result spans both policies and any gap between them, so 1-3 and 5-8 give 1-8. It is
    // always a plain SelectionPolicy.
    SelectionPolicy unionPolicy =
      new SelectionPolicy(left.startTime, left.endTime); 

    if (right.startTime.before(unionPolicy.startTime))
      unionPolicy.startTime = right.startTime;

    if (right.endTime.after(unionPolicy.endTime))
      unionPolicy.endTime = right.endTime;

    return unionPolicy;

  }


  /**
   * Test whether this policy completely contains another policy.
   * @param   other The other policy.
   * @return  true if this policy completely contains the other, else false.
   */
  public boolean contains( SelectionPolicy other )
  {
    // Shared endpoints count as contained, so a policy contains itself.
    return
      !this.startTime.after(other.startTime) &&
      !this.endTime.before(other.endTime);
  }


  /**
   * Test whether this policy is the same as another.
   * @param   obj The other object.
   * @return  True if the other object is a policy with equivalent start
   * and end times.
   */
  public boolean equals( Object obj )
  {
    if ( ! ( obj instanceof SelectionPolicy ) )
      return false;

    SelectionPolicy right = (SelectionPolicy)obj;

    // Timestamp.equals also compares nanoseconds, so times that differ below a millisecond are
    // unequal.
    if ( startTime.equals(right.startTime)
          && endTime.equals(right.endTime) )
      return true;
    else
      return false;
  }

   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[SelectionPolicy: ");
      buffer.append("startTime=");
      buffer.append(getStartTime());
      buffer.append(";endTime=");
      buffer.append(getEndTime());
      buffer.append("]");
    
      return buffer.toString();
   }

   public int hashCode () 
   {
	   // A constant hash stays consistent with equals whatever the times, but every policy falls
	   // in the same hash bucket.
	   return 42;
   }



}
