package com.ibm.license.mgmt.core.admin.event;

/**
 * Abstract class defining the basic attributes of any event related to a customer.
 * <p></p>
 * 
 *      
 */
public abstract class EventCustomer extends Event
{	
	private String customerName;
/* -------------------------------------------------------*/	
	/**
 	* Constructor
 	* @param profileNotification profiles to notify
 	* @param customerName name of customer involved
 	* @param id of the event
 	*/
	protected EventCustomer(int[] profileNotification, String customerName, String id) 
	{
		super(profileNotification,id);
		// Subclasses read this only through getCustomerName().
		this.customerName = customerName;
	} // end EventCustomer

/* -------------------------------------------------------*/	
/**
* CustomerName
* @return CustomerName
*/
	public String getCustomerName() {
		return customerName;
		} // end getCustomerName

/* -------------------------------------------------------*/	
/** 
 * Representation of the object fields as a String
 * @return representation of the object fields as a String
 */
 public String toString()
 {
 	// Adds a second line with the customer name under the base date, category, name and message
 	// line.
 	final String sentence = super.toString() + CRLF + 
 			LogHandler.getResource("field.customername") + COL + customerName;
	return sentence;
	} // end toString
} // end EventCustomer
