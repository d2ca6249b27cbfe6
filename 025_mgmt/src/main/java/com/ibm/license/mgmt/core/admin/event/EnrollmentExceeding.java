package com.ibm.license.mgmt.core.admin.event;

import java.util.Date;
import java.util.List;

/**
 * The EnrollmentExceeding class manages the details of the event EnrollmentExceeding.
 * 
 */
public class EnrollmentExceeding extends EventCustomer {

/**
 * Elements must be LicenseEnrollmentExceeded, since toString casts each one.
 */
private List licenseEnrollmentList;
private Date aggregationDate;
/** Profiles notified of this event */
private static final int[] PROFILE_NOTIFICATION =		{ 
																2,5
															};
/*-------------------------------------------------------*/	
/** 
 * Constructor
 * @param customerName
 */
public EnrollmentExceeding(String customerName) 
{
	super(PROFILE_NOTIFICATION, customerName, "Enrollment Exceeding");	
	name = LogHandler.getResource("name.enrollmentexceeding");
	category = LogHandler.getResource("category.usage");
	message = LogHandler.getResource("message.enrollmentexceeding");
	actions[0] = true;
} // end EnrollmentExceeding

public void setLicenseEnrollmentList(List licEnro)
{ licenseEnrollmentList=licEnro; }

public void setAggregationDate(Date agDate)
{ aggregationDate=agDate; }

/**
 * @return licenseEnrollmentList
 */
public List getLicenseEnrollmentList(){
	return licenseEnrollmentList;
}
/**
 * @return aggregationDate
 */
public Date getAggregationDate()
{ return aggregationDate;}


/** 
* Representation of the object fields as a String
* @return representation of the object fields as a String
*/
public String toString() 
{  
	StringBuffer result = new StringBuffer();
	
	// Composes the final string sentence
	// Add the details specific to this event
	result.append(super.toString());
	result.append(CRLF);
	result.append(LogHandler.getResource("field.customer") + COL 
								+ getCustomerName()+ SEP);
	// Printed in GMT. Both the list and the date must be set before toString is called.
	result.append(LogHandler.getResource("field.hwmday") + COL 
								+LogHandler.getGmtDateFormat().format(aggregationDate));
	// Each exceeded license goes on its own line after the summary line.
	for(int i=0;i<licenseEnrollmentList.size();i++){
		LicenseEnrollmentExceeded lee = (LicenseEnrollmentExceeded) licenseEnrollmentList.get(i);
		result.append(CRLF);
		result.append(lee.toString());
	} // end for
	return result.toString();
} // end toString

} // end class EnrollmentExceeding
