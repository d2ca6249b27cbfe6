package com.ibm.license.mgmt.core.admin.event;

/**
 * The AggregationPostponed class manages the details of the 
 * event AggregationPostponed.
 *
 */
public class AggregationPostponed extends EventCustomer 
{
final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
/** Profiles notified of this event */
private static final int[] PROFILE_NOTIFICATION =		{ 
																2, 6
															 };
/*-------------------------------------------------------*/	
/** 
 * Constructor
 * @param customerName name of customer involved
 */
public AggregationPostponed(String customerName) 
{
	// The id is fixed text. Name, category and message are read from resources.
	super(PROFILE_NOTIFICATION, customerName, "Aggregation Postponed");	
	name = LogHandler.getResource("name.aggregationpostponed");
	category = LogHandler.getResource("category.system");
	message = LogHandler.getResource("message.aggregationpostponed");
	// Turns on the only action slot.
	actions[0] = true;
} // end AggregationPostponed

} // end AggregationPostponed
