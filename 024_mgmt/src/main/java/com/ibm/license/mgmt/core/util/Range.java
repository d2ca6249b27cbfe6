package com.ibm.license.mgmt.core.util;

import java.sql.Timestamp;

/**
 * This class represents an interval of time.
 * 
 */
public class Range {
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	
	/**
	 * Where a timestamp falls relative to the start and end of a Range.
	 */
	public enum POSITION {
	    BEFORE,
	    INCLUDES,
	    AFTER
		  }
	
	
	  /**
	   * Either bound may be null, but getPos and equals need both to be non-null.
	   */
	  private Timestamp startTime = null;
	  private Timestamp endTime = null;
	
	  /**
	   * @return Returns the startTime.
	   */
	  public Timestamp getStartTime() {
	    return startTime;
	  }
	
	  /**
	   * @param startTime
	   *            The startTime to set.
	   */
	  public void setStartTime(Timestamp startTime) {
	    this.startTime = startTime;
	  }
	
	  /**
	   * @param endTime
	   *            The endTime to set.
	   */
	  public void setEndTime(Timestamp endTime) {
	    this.endTime = endTime;
	  }
	
	  /**
	   * @return Returns the endTime.
	   */
	  public Timestamp getEndTime() {
	    return endTime;
	  }
	
	  /**
	   * Constructor
	   * 
	   * @param start
	   * @param end
	   */
	  public Range(Timestamp start, Timestamp end) {
	    startTime = start;
	    endTime = end;
	  }
	
	  /**
	   * Checks if objects are equal in terms of dates
	   * 
	   * @param range
	   * @return true if they are equal
	   */
	  public boolean equals(Range range) {
	    // This overloads rather than overrides equals(Object), so collections and equals(Object)
	    // callers compare by identity.
	    if (range == null) {
	      return false;
	    }
	    return (this.startTime.equals(range.getStartTime()) && this.endTime
	        .equals(range.endTime));
	  }
	
	  /**
	   * Method determines the position of the specified timestamp according to the
	   * current interval. For example if timestamp is before start date then the
	   * method will return position {BEFORE}.
	   * @param timestamp
	   * @return position of timestamp according to specified interval
	   */
	  public POSITION getPos(Timestamp timestamp) {
	    // Both bounds are inclusive, so a timestamp equal to start or end is INCLUDES. The end is
	    // checked first, so if start is after end, a timestamp past the end is AFTER.
	    POSITION pos = POSITION.INCLUDES;
	    if (timestamp.after(getEndTime())) {
	      pos = POSITION.AFTER;
	    } else if (timestamp.before(getStartTime())) {
	      pos = POSITION.BEFORE;
	    }
	    return pos;
	  }

}
