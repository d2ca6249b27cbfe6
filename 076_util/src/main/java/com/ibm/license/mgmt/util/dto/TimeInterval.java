package com.ibm.license.mgmt.util.dto;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Bounds are inclusive and stepped in microseconds. An interval is empty only when its start is
 * after its end, so equal times hold one instant.
 */
public class TimeInterval implements Comparable 
{
   public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

   private Timestamp startTime;
 
   public Timestamp getStartTime()
   {
      return startTime;
   }

   private Timestamp endTime;
 
   public Timestamp getEndTime()
   {
      return endTime;
   }

  /**
   * Given two intervals, compute the intersection time interval
   *
   * @param ti1 first time interval
   * @param ti2 second time interval
   *
   * @return a TimeInterval object that represents the intersection
   * of <VAR>ti1</VAR> with <VAR>ti2</VAR>; the result is empty if they do not intersect
   */
  public static TimeInterval intersection(TimeInterval ti1, TimeInterval ti2) 
  {
    // Takes the later start and the earlier end. Disjoint inputs give a start after the end, which
    // isEmpty reports.
    Timestamp startTimeCandidate = ti1.startTime;
    Timestamp endTimeCandidate = ti1.endTime;
    if (ti2.startTime.after(startTimeCandidate)) startTimeCandidate = ti2.startTime;
    if (ti2.endTime.before(endTimeCandidate)) endTimeCandidate = ti2.endTime;

    return (new TimeInterval(startTimeCandidate, endTimeCandidate));

  }

  /**
   * Given two intervals, compute the union then return a time interval object
   *
   * @param ti1 first time interval
   * @param ti2 second time interval
   *
   * @return a TimeInterval object that represents the union
   * of <VAR>ti1</VAR> with <VAR>ti2</VAR>
   */
  public static TimeInterval union(TimeInterval ti1, TimeInterval ti2) 
  {
    
    // Takes the earlier start and the later end, so any gap between the inputs is covered too.
    Timestamp startTimeCandidate = ti1.startTime;
    Timestamp endTimeCandidate = ti1.endTime;
    if (ti2.startTime.before(startTimeCandidate)) startTimeCandidate = ti2.startTime;
    if (ti2.endTime.after(endTimeCandidate)) endTimeCandidate = ti2.endTime;

    return (new TimeInterval(startTimeCandidate, endTimeCandidate));

  }

  /**
   * Test whether this time interval is empty.
   * @return true if the start time is after the end time.
   */
  public boolean isEmpty()
  {
    // all of these are based on millisecond comparison
    return (this.startTime.after(endTime));
  }

  /**
   * Given two intervals, subtract the right from the left then return
   * an array of TimeInterval objects. In the worst case the right interval
   * lies inside the left one, yielding two new intervals: the part before
   * and the part after the right interval.
   *
   * @param ti1 left time interval
   * @param ti2 right time interval
   *
   * @return a TimeInterval[] that represents the remains
   * of <VAR>ti1</VAR> after subtracting <VAR>ti2</VAR> from it
   */
  public static TimeInterval[] subtract(TimeInterval ti1, TimeInterval ti2) 
  {
    // Because the worst case of subtraction requires two intervals, 
    // build the complement of ti2 as two non-overlapping parts, one 
    // covering all time before ti2, and the other all time after.

    TimeInterval leftPolarity =
      new TimeInterval(earliestTime, computePreviousTime(ti2.startTime));
    // Starts one microsecond past ti2's end, just as the left part stops one microsecond before
    // its start, so both ends of ti2 are removed.
    TimeInterval rightPolarity =
      new TimeInterval(computeNextTime(ti2.endTime), latestTime);

    // Intersecting each part of the complement with ti1 gives the
    // remaining pieces; a piece is empty where they don't overlap.
    TimeInterval leftDifference = intersection(ti1, leftPolarity);
    TimeInterval rightDifference = intersection(ti1, rightPolarity);

    // Yields zero, one or two pieces, left before right. For example, 10:00-12:00 minus
    // 11:00-11:30 gives 10:00-10:59:59.999999 and 11:30:00.000001-12:00.
    int neededLength = ((leftDifference.isEmpty()) ? 0 : 1)
                     + ((rightDifference.isEmpty()) ? 0 : 1);

    TimeInterval[] remains = new TimeInterval[neededLength];

    int i = 0;
    if (!(leftDifference.isEmpty())) remains[i++] = leftDifference;
    if (!(rightDifference.isEmpty())) remains[i++] = rightDifference;

    return remains;
  }

  
   public TimeInterval(Timestamp startTime, Timestamp endTime) 
   {
      this.startTime = startTime;
      this.endTime   = endTime;
   }

  public static TimeInterval getUniversalTimeInterval()
  {
    return(new TimeInterval(earliestTime, latestTime));
  }

  /**
   * Earliest time used for interval bounds: the epoch, January 1, 1970 0:00:00.000.
   */
  private static Timestamp earliestTime = new Timestamp(0L); 

  /**
   * Latest time used for interval bounds: the largest millisecond value.
   */
  private static Timestamp latestTime = new Timestamp(Long.MAX_VALUE); 

  /**
   * Given a Timestamp instance, step back by one microsecond,
   * never going before the epoch.
   *
   * @return return a Timestamp which represents the microsecond immediately before tsParam 
   */
  public static Timestamp computePreviousTime(Timestamp tsParam)
  {
    Timestamp returnMe = null;
    // Less than a microsecond of fraction is left, so the step borrows from the whole second and
    // drops those leftover nanoseconds.
    if (tsParam.getNanos() < 1000)
    {
      // Times less than one second after the epoch clamp to the epoch.
      long paramMillis = tsParam.getTime();
      // avoiding a "time warp"
      if (paramMillis >= 1000)
      {
        // Going back a second and setting the fraction to its last microsecond turns
        // 12:00:00.0000005 into 11:59:59.999999.
        returnMe = new Timestamp(paramMillis - 1000L);
        returnMe.setNanos(999999000);
      }
      // we already have reached a boundary condition
      else returnMe = new Timestamp(0L);
    }
    else
    {
      // The fraction is at least 1000 ns here, so subtracting keeps it valid: 12:00:00.000005
      // becomes 12:00:00.000004.
      returnMe = new Timestamp(tsParam.getTime());
      returnMe.setNanos(tsParam.getNanos() - 1000);
    }
    return returnMe;
    
  }

  /**
   * Given a Timestamp instance, step forward by one microsecond,
   * never going past the latest representable time.
   *
   * @return	return a Timestamp which represents the microsecond immediately after tsParam 
   */
  public static Timestamp computeNextTime(Timestamp tsParam)
  {
    Timestamp returnMe = null;
    // The fraction is in the last microsecond of the second, so the step carries into the next
    // second.
    if (tsParam.getNanos() > 999998999)
    {
      // avoiding a "time warp" 
      long paramMillis = tsParam.getTime();
      // if there is room to add a full second, add it and make sure
      // we rid of ANY excess nanoseconds
      if (paramMillis < 9223372036854774807L)
      {
        // The guard is Long.MAX_VALUE minus 1000, so adding a second cannot overflow; past it, the
        // result clamps. 11:59:59.999999 becomes 12:00:00.
        returnMe = new Timestamp(tsParam.getTime() + 1000L);
        returnMe.setNanos(0);
      }
      // uh-oh, here be day 292278994!
      else returnMe = new Timestamp(Long.MAX_VALUE);
    }
    else
    {
      // The fraction stays at most 999999999, the limit setNanos accepts.
      returnMe = new Timestamp(tsParam.getTime());
      returnMe.setNanos(tsParam.getNanos() + 1000);
    }
    return returnMe;
    
  }
  
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[TimeInterval: ");
      buffer.append("startTime=");
      buffer.append(getStartTime());
      buffer.append(";endTime=");
      buffer.append(getEndTime());
      buffer.append("]");
    
      return buffer.toString();
   }

	/**
	 * Compares this time interval with another, first by start time,
	 * then by end time.
	 * <p>	
	 * @param o				Time interval to be compared with
	 * @return int			0 if timeIntervals are the same,
	 * 						1 if this is later than o,
	 * 						-1 if this is earlier than o
	 */
	public int compareTo(Object o)
	{
		// Orders by start, then by end. A non-TimeInterval argument throws ClassCastException.
		int retval = this.startTime.compareTo(((TimeInterval) o).getStartTime());
		if (retval == 0)
		{
		    retval = this.endTime.compareTo(((TimeInterval) o).getEndTime());
		}
		return retval;
	}

	
	
	/**
	*  Advance the entered time by one day, keeping its nanoseconds
	* 
	*
	*  @param time   time in Timestamp
	*
	*/
  	
	  public static Timestamp getNextNormalizeTime(Timestamp time)
	  {
	  	int nanos = time.getNanos();
	    java.util.Calendar cal = java.util.Calendar.getInstance();
	    // The Calendar uses the default time zone, so a day keeps the wall-clock time across
	    // daylight-saving shifts. Nanos are restored because the Calendar holds only milliseconds.
	    cal.setTimeInMillis( time.getTime());

		cal.set(Calendar.DATE, cal.get(Calendar.DATE)+1);
	  	
		time = new Timestamp(cal.getTimeInMillis());
		time.setNanos(nanos);
	  	return time;
	  }
	  
	  public static Timestamp getNextTime (Timestamp time) {
		    java.util.Calendar cal = java.util.Calendar.getInstance();
		    // Unlike getNextNormalizeTime, this keeps only millisecond precision.
		    cal.setTimeInMillis( time.getTime());

			cal.set(Calendar.DATE, cal.get(Calendar.DATE)+1);
		  	
			time = new Timestamp(cal.getTimeInMillis());
		  	return time;
	  }
	  
	  public static Timestamp getDelayTime (Timestamp time, int aggregationDelayDays) {
		    java.util.Calendar cal = java.util.Calendar.getInstance();

		    // A negative day count moves the time forward.
		    cal.setTimeInMillis( time.getTime());
		    /*change the date to be a delay date*/
			cal.set(Calendar.DATE, cal.get(Calendar.DATE)-aggregationDelayDays);
			time = new Timestamp(cal.getTimeInMillis());
		  	return time;
	  }
	  
	  public static Timestamp getPreviousNormalizeEndTime (Timestamp endTime) {
	    java.util.Calendar cal = java.util.Calendar.getInstance();

		// Gives 23:59:59.999999 on the local day before endTime, whatever endTime's time of day.
		cal.setTimeInMillis( endTime.getTime());
		cal.set(Calendar.DATE, cal.get(Calendar.DATE)-1);
	    // Set the time to the end of the previous day - 23:59:59.999999
	    cal.set(Calendar.HOUR_OF_DAY, 23);
	    cal.set(Calendar.MINUTE, 59);
	    cal.set(Calendar.SECOND, 59);
		endTime = new Timestamp(cal.getTimeInMillis());
		endTime.setNanos(999999000);
		return endTime;
	  }
	/**
	* In case the time difference is less than one day, 
	* compare the day of time. 
	* Return True, if day of t1 is greater than day of t2,
	* otherwise return false
	*
	*/

	public static boolean isOnlyDayGreater(Timestamp t1, Timestamp t2) 
	{

    // Only the same year and month count, so t1 on the 1st and t2 on the last day of the previous
    // month gives false.
    java.util.Calendar cal1 = java.util.Calendar.getInstance();
    cal1.setTimeInMillis( t1.getTime());
    int year1 = cal1.get(Calendar.YEAR);
    int month1 = cal1.get(Calendar.MONTH);
    int day1 = cal1.get(Calendar.DATE);


    java.util.Calendar cal2 = java.util.Calendar.getInstance();
    cal2.setTimeInMillis( t2.getTime());
    int year2 = cal2.get(Calendar.YEAR);
    int month2 = cal2.get(Calendar.MONTH);
    int day2 = cal2.get(Calendar.DATE);


		if (year1 == year2 && month1 == month2 && day1 > day2) 
		{
			return true;
		}
		else 
		{
			return false;
		}

	}

}
