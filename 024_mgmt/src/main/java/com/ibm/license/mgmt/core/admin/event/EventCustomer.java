package com.ibm.license.mgmt.core.admin.event;

/**
 * An abstract EventCustomer.
 *
 */
public abstract class EventCustomer extends Event{
    
    /*
     * (non-Javadoc)
     * Customer name
     */
    private String customerName;
    
    /**
     * Constructor with information about the date of notification and the
     * quantity of possible actions and additional customer name
     * 
     */
    protected EventCustomer(int[] profileNotification, String customerName, 
                            String id) {
    	super(profileNotification, id);
        this.customerName 	= customerName;
    }
    
    /**
     * Getter for customer name
     * 
     * @return customerName
     */
    public String getCustomerName() {
        return customerName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString(){
        // Adds the customer name on a new line after the Event fields. A null customer name prints
        // as "null".
        return super.toString() +
            CRLF + LogHandler.getResource(EventFields.CUSTOMER_NAME) +
    		COL + customerName;
    }
}
