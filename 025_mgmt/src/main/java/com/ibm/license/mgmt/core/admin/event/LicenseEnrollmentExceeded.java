package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;

/**  
 * The LicenseEnrollmentExceeded class manages the details of the lees.
 * 
 *        This class contains details of license enrollment exceeded
 */
public class LicenseEnrollmentExceeded
{
	/** Separator for indenting details */
	protected static final String SEP  = ", ";
	/** Separator for field and value */
	protected static final String COL  = ": ";
	/** Newline in jlog files */
	protected static final String CRLF  = "\r\n";
	private String description, component;
	private int quantity;
	/**
	 * Peak is a long while quantity is an int.
	 */
	private long peak;
	private Date peakTime;

/*-------------------------------------------------------*/	

public void setQuantity(int value)
{
	quantity=value;
} // end setQuantity

public void setPeak(long value)
{
	peak=value;
} // end setPeak

public void setPeakTime(Date value)
{
	peakTime=value;
} // end setPeakTime

public void setComponent(String value)
{
	component=value;
} // end setComponent

public void setDescription(String value)
{
	description=value;
} // end setDescription

/**
 * @return quantity
 */
public int getQuantity()
{ return quantity; }

/**
 * @return peak
 */
public long getPeak()
{ return peak; }

/**
 * @return peakTime
 */
public Date getPeakTime()
{ return peakTime; }

/**
 * @return component
 */
public String getComponent()
{ return component; }

/**
 * @return description
 */
public String getDescription()
{ return description; }

/** 
* Representation of the object fields as a String
* @return representation of the object fields as a String
*/
public String toString() 
{  
	// One line: license, product, quantity, peak and peak time, separated by SEP. Peak time is
	// printed in GMT and must be set first.
	return LogHandler.getResource("field.license") + COL 
			 + description + SEP + LogHandler.getResource("field.product") 
			 + COL + component + SEP + LogHandler.getResource("field.quantity") 
			 + COL + quantity + SEP + LogHandler.getResource("field.hwm") + COL
			 + peak + SEP + LogHandler.getResource("field.hwmtime")
			 + COL + LogHandler.getGmtTimeFormat().format(peakTime);
  } // end toString
}
